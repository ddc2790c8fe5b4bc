/*
 * Sorts DownloadItems by totalSize with the largest first; the loader uses it for the pending
 * list.
 */
package ellanix;

import java.util.Comparator;

public class DownloadSizeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareBySize((DownloadItem) o1, (DownloadItem) o2);
    }

    public int compareBySize(DownloadItem o1, DownloadItem o2) {
        // Descending order: 500 before 200 gives -1. Equal sizes give 0, and a stable sort keeps
        // them in list order.
        if (o1.totalSize > o2.totalSize) {
            return -1;
        }

        if (o1.totalSize < o2.totalSize) {
            return 1;
        }

        return 0;
    }

}
