/*
 * Name and expected size of one download tracked in pendingDownloads.
 */
package ellanix;

class PendingDownload {
    public String name;
    public long size;

    public PendingDownload(String name, long size) {
        this.name = name;
        this.size = size;
    }
}
