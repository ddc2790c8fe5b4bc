/*
 * The kinds of trash; TrashItem special-cases APP_CACHE, and each subclass constructor picks its
 * own kind.
 */
package com.daldato.optimizer.engine.trash;

/**
 * Types of trash.
 */
public enum TrashType {
    INVALID_TYPE, LOG_FILE, TEMP_FILE, EMPTY_FOLDER, MUSIC_FILE, VIDEO_FILE, IMAGE_FILE, APK_FILE, LARGE_FILE, THUMBNAIL, APP_CACHE, UNINSTALLED_APP, APP_TRASH_FILE;
}
