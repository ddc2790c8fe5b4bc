/*
 * Sorts DownloadItems by createdTime with the newest first; the loader uses it for the installed
 * list.
 */
package ellanix;

import java.util.Comparator;

public class DownloadTimeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareByTime((DownloadItem) o1, (DownloadItem) o2);
    }

    public int compareByTime(DownloadItem o1, DownloadItem o2) {
        // A later time sorts first, and equal times give 0, so a stable sort keeps them in their
        // existing order.
        if (o1.createdTime > o2.createdTime) {
            return -1;
        }
        if (o1.createdTime < o2.createdTime) {
            return 1;
        }
        return 0;
    }

}
