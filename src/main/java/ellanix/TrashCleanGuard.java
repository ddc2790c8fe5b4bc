package ellanix;

import android.content.Context;
import android.os.Environment;

import com.daldato.optimizer.engine.trash.AppTrashItem;

import java.io.File;
import java.io.IOException;

/**
 * Deletes and measures trash files without leaving the tree they are in: symbolic links are
 * removed or skipped, never followed, and the file system root, the system and data partitions and
 * the sdcard root itself are never deleted.
 */
public class TrashCleanGuard {

    /**
     * Deletes the file, or the directory with everything in it.
     *
     * @return whether the file is gone; false for a protected path
     */
    public static boolean deleteFile(File file) {
        if (isProtected(file)) {
            Logger.warn("TrashCleanGuard", "refused to delete " + file);
            return false;
        }
        return delete(file);
    }

    private static boolean delete(File file) {
        if (file.isDirectory() && !isSymlink(file)) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * The bytes that deleting the file (or directory) frees; a symbolic link counts 0. The
     * context and item are not needed to measure.
     */
    public static long getFileSize(File file, Context context, AppTrashItem item) {
        return sizeOf(file);
    }

    private static long sizeOf(File file) {
        if (isSymlink(file)) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * True when the file is a symbolic link: its canonical path differs from its path once its
     * parent is resolved.
     */
    static boolean isSymlink(File file) {
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent == null) {
                return false;
            }
            File inCanonicalParent = new File(parent.getCanonicalFile(), file.getName());
            return !inCanonicalParent.getCanonicalFile().equals(inCanonicalParent.getAbsoluteFile());
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isProtected(File file) {
        try {
            File target = file.getCanonicalFile();
            File[] roots = { new File("/"), Environment.getRootDirectory(),
                    Environment.getDataDirectory(), Environment.getExternalStorageDirectory() };
            for (File root : roots) {
                if (root != null && target.equals(root.getCanonicalFile())) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return true;
        }
    }
}
