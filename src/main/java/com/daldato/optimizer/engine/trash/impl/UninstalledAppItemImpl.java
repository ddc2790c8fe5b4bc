/*
 * Holds the leftover file paths of an uninstalled app, split into a trash list and a keep list,
 * and deletes them through TrashCleanGuard.deleteFile. clean reads the two switches set by
 * setCleanTrashFiles and setCleanKeepFiles, or the isDeleteDirectly field, to choose which groups
 * to delete. Each group's clean method turns its path strings into File objects and sets its own
 * flag, and isCleaned combines those flags with a whole-item flag.
 */
package com.daldato.optimizer.engine.trash.impl;

import android.content.Context;

import com.daldato.optimizer.engine.trash.UninstalledAppItem;

import ellanix.TrashCleanGuard;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UninstalledAppItemImpl extends UninstalledAppItem {

    private final static long serialVersionUID = 5830412041655004249L;

    private boolean isCleanTrashFiles;
    private boolean isCleanKeepFiles;
    private boolean trashFilesCleanedFlag;
    private boolean keepFilesCleanedFlag;
    
    // 如果true，则trash files和keep files无差别删除
    public boolean isDeleteDirectly;

    private boolean cleanedFlag;

    public List uninstalledPaths = new ArrayList();
    public List keepPaths = new ArrayList();
    public List keepFileTypes = new ArrayList();

    public void clean(final Context context) {

        // With both switches on, or isDeleteDirectly set, both groups are deleted and cleanedFlag
        // is set, so every isXxxCleaned query then returns true from that one flag.
        boolean isDeleteAll = isDeleteDirectly || (isCleanKeepFiles && isCleanTrashFiles);
        if (isDeleteAll) {
            cleanTrashFiles();
            cleanKeepFiles();
            cleanedFlag = true;
            return;
        }

        // Otherwise each group is deleted only if its switch is on; with both switches off nothing
        // is deleted and no flag changes.
        if (isCleanTrashFiles) {
            cleanTrashFiles();
        }
        if (isCleanKeepFiles) {
            cleanKeepFiles();
        }
    }

    /**
     * True after a full clean, or once both group flags are set, whether by deletion or by
     * setTrashFilesCleaned and setKeepFilesCleaned.
     */
    public boolean isCleaned() {
        return cleanedFlag || (keepFilesCleanedFlag && trashFilesCleanedFlag);
    }

    public void setCleanKeepFiles(boolean b) {
        isCleanKeepFiles = b;
    }

    public void setCleanTrashFiles(boolean b) {
        isCleanTrashFiles = b;
    }

    public void cleanKeepFiles() {

        List keepFiles = getKeepFiles();

        for (Iterator iter = keepFiles.iterator(); iter.hasNext();) {
            File element = (File)iter.next();
            TrashCleanGuard.deleteFile(element);
        }
        // The flag is set once the loop ends; the outcome of each deleteFile call is not checked.
        keepFilesCleanedFlag = true;
    }

    public void cleanTrashFiles() {
        List trashFiles = getTrashFiles();

        for (Iterator iter = trashFiles.iterator(); iter.hasNext();) {
            File element = (File)iter.next();
            TrashCleanGuard.deleteFile(element);
        }
        trashFilesCleanedFlag = true;
    }

    /**
     * Builds a new File list from keepPaths on each call; an element that is not a String makes
     * the cast throw ClassCastException.
     */
    public List getKeepFiles() {
        List ret = new ArrayList();
        for (Iterator it = keepPaths.iterator(); it.hasNext();) {
            String fullName = (String)it.next();
            ret.add(new File(fullName));
        }
        return ret;
    }

    public List getTrashFiles() {
        List ret = new ArrayList();
        for (Iterator it = uninstalledPaths.iterator(); it.hasNext();) {
            String fullName = (String)it.next();
            ret.add(new File(fullName));
        }
        return ret;
    }

    public boolean isTrashFilesCleaned() {
        return cleanedFlag || trashFilesCleanedFlag;
    }

    public boolean isKeepFilesCleaned() {
        return cleanedFlag || keepFilesCleanedFlag;
    }

    /**
     * Marks the trash group as cleaned without deleting any file.
     */
    public void setTrashFilesCleaned() {
        trashFilesCleanedFlag = true;
    }

    public void setKeepFilesCleaned() {
        keepFilesCleanedFlag = true;
    }

}
