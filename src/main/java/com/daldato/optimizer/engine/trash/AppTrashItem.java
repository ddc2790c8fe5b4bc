/*
 * A trash entry for a file under an app's folders, tagged with its file kind, the app's kind and a
 * cleaning suggestion, each taken from the int constants declared here.
 */
package com.daldato.optimizer.engine.trash;

import java.io.Serializable;

/**
 * Trash item belonging to an application's files.
 */
public class AppTrashItem extends TrashItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int FILE_TYPE_UNKNOWN = 0;

    public static final int FILE_TYPE_MUSIC = 1;

    public static final int FILE_TYPE_VIDEO = 2;

    public static final int FILE_TYPE_IMAGE = 3;

    public static final int FILE_TYPE_DATA = 4;

    public static final int FILE_TYPE_CACHE = 5;

    public static final int FILE_TYPE_DOWNLOAD = 6;

    /**
     * Negative, so it stays apart from the file kinds 0 to 6.
     */
    public static final int FILE_TYPE_COMMON_FOLDER = -1;

    public static final int APP_TYPE_OTHERS = 0;

    public static final int APP_TYPE_NETWORK = 1;

    public static final int APP_TYPE_MEDIA = 2;

    public static final int APP_TYPE_MAP = 3;

    /**
     * Zero is also what an unset cleanSuggest field holds.
     */
    public static final int CLEAN_SUGGEST_UNKNOWN = 0;

    public static final int CLEAN_SUGGEST_RESERVE = 1;

    public static final int CLEAN_SUGGEST_CLEAN = 2;

    public int fileType; // Files' common type;

    public int appType; // Type of the application that the file belongs to;

    public String pathDesp;

    public String deleteEffect;

    public int cleanSuggest;

    /**
     * Runs after TrashItem's implicit constructor, so trashType ends as APP_TRASH_FILE.
     */
    public AppTrashItem() {
        this.trashType = TrashType.APP_TRASH_FILE;
    }
}
