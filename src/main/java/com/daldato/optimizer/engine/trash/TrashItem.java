/*
 * The base trash entry, whose trashType chooses both its description and how clean removes it;
 * subclasses set the type in their constructors.
 */
package com.daldato.optimizer.engine.trash;

import android.content.Context;

import ellanix.AppCacheTrash;
import ellanix.TrashCleanGuard;

import java.io.File;
import java.io.Serializable;

public class TrashItem implements Serializable {
    
    private static final long serialVersionUID = 1L;

    public TrashType trashType;

    public String filePath;

    public String appName;

    public String pkgName;

    public long size;

    protected boolean cleanedFlag;

    public String getTrashDesc() {
        if (trashType == TrashType.APP_CACHE) {
            return appName;
        } else {
            return filePath;
        }
    }

    public void clean(Context context) {
        // APP_CACHE clears the package's cache by pkgName. Every other type, including null,
        // deletes filePath, which must then be non-null.
        if (trashType == TrashType.APP_CACHE) {
            AppCacheTrash.cleanAppCache(context, pkgName);
        } else {
            TrashCleanGuard.deleteFile(new File(filePath));
        }

        // Skipped if either call throws, which leaves isCleaned false.
        cleanedFlag = true;
    }

    public boolean isCleaned() {
        return cleanedFlag;
    }

}
