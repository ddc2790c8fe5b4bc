/*
 * Accepts directory entries whose name starts with the given prefix, compared case-sensitively,
 * and ignores the directory argument.
 */
package ellanix;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilter implements FilenameFilter {

    final String prefix;
    final AbstractUpdater manager;

    PrefixFilter(AbstractUpdater mgr, String p) {
        manager = mgr;
        prefix = p;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(prefix);
    }
}
