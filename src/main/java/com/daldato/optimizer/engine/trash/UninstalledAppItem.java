/*
 * An abstract leftover entry for uninstalled packages, typed UNINSTALLED_APP. Its files split into
 * a keep list and a trash list, each with its own clean, cleaned-state and clean-choice methods
 * for subclasses to supply.
 */
package com.daldato.optimizer.engine.trash;

import java.io.Serializable;
import java.util.List;

/**
 * Leftover files of an uninstalled app, split into keep files and trash files.
 */
public abstract class UninstalledAppItem extends TrashItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int groupId;

    /**
     * An array, so one entry can stand for several package names.
     */
    public String[] uninstalledPkgNames;

    public String appTag;

    public long keepSize;

    public UninstalledAppItem() {
        super();
        this.trashType = TrashType.UNINSTALLED_APP;
    }

    public abstract void cleanTrashFiles();

    public abstract void cleanKeepFiles();

    public abstract List getKeepFiles();

    public abstract List getTrashFiles();

    public abstract boolean isKeepFilesCleaned();

    public abstract boolean isTrashFilesCleaned();

    public abstract void setKeepFilesCleaned();

    public abstract void setTrashFilesCleaned();

    public abstract void setCleanKeepFiles(boolean clean);

    public abstract void setCleanTrashFiles(boolean clean);

}
