/*
 * A trash entry typed LARGE_FILE for a large file or large directory, which can list a directory's
 * contents on demand.
 */
package com.daldato.optimizer.engine.trash;

import ellanix.FileLister;

import java.io.Serializable;
import java.util.List;

/**
 * Description of a large file.
 *
 */
public class LargeFileItem extends TrashItem implements Serializable {
    
    private static final long serialVersionUID = 1L;

    public boolean isFolder = false; // 是否大目录

    public TrashFileType largeFileType; // 所在的大文件清理类别

    public String largeDirName; // 大目录的名称

    public String largeDirDesc; // 大目录的描述

    public LargeFileItem() {
        super();
        this.trashType = TrashType.LARGE_FILE;
    }

    /**
     * Scan for directory's subfile.
     */
    public List getLargeDirSubFileList() {
        // Creates a fresh lister on each call, so the directory is rescanned every time and
        // nothing is cached here.
        FileLister subFilersLister = new FileLister();
        return subFilersLister.listFiles(filePath);
    }
}
