package com.daldato.optimizer.engine.trash;

import java.util.Locale;

/**
 * The categories a large file is sorted into when it is offered for cleaning, told by its
 * extension.
 */
public enum TrashFileType {
    VIDEO, MUSIC, IMAGE, ARCHIVE, APK, OTHER;

    private static final String[] VIDEO_EXTENSIONS = { ".mp4", ".mkv", ".avi", ".mov", ".3gp",
            ".flv", ".wmv", ".rmvb", ".m4v", ".mpg" };

    private static final String[] MUSIC_EXTENSIONS = { ".mp3", ".aac", ".flac", ".wav", ".wma",
            ".ogg", ".m4a", ".amr" };

    private static final String[] IMAGE_EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp",
            ".webp" };

    private static final String[] ARCHIVE_EXTENSIONS = { ".zip", ".rar", ".7z", ".tar", ".gz" };

    /**
     * The category of a file with this name.
     */
    public static TrashFileType fromFileName(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (endsWithAny(lower, VIDEO_EXTENSIONS)) {
            return VIDEO;
        } else if (endsWithAny(lower, MUSIC_EXTENSIONS)) {
            return MUSIC;
        } else if (endsWithAny(lower, IMAGE_EXTENSIONS)) {
            return IMAGE;
        } else if (endsWithAny(lower, ARCHIVE_EXTENSIONS)) {
            return ARCHIVE;
        } else if (lower.endsWith(".apk")) {
            return APK;
        }
        return OTHER;
    }

    private static boolean endsWithAny(String name, String[] extensions) {
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
