package ellanix;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files, or the folders, under a directory, at any depth. Symbolic links to directories are not
 * followed, so a link cannot lead the walk out of the tree or around in a loop.
 */
public class FileLister {

    /**
     * @return the regular files (java.io.File) under path; empty when path is no readable directory
     */
    public List<File> listFiles(String path) {
        List<File> files = new ArrayList<File>();
        addFiles(new File(path), files);
        return files;
    }

    /**
     * @return the directories under path (not path itself); empty when path is no readable
     *         directory
     */
    public List<File> listDirs(String path) {
        List<File> dirs = new ArrayList<File>();
        addDirs(new File(path), dirs);
        return dirs;
    }

    private void addFiles(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!TrashCleanGuard.isSymlink(child)) {
                    addFiles(child, files);
                }
            } else if (child.isFile()) {
                files.add(child);
            }
        }
    }

    private void addDirs(File dir, List<File> dirs) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory() && !TrashCleanGuard.isSymlink(child)) {
                dirs.add(child);
                addDirs(child, dirs);
            }
        }
    }
}
