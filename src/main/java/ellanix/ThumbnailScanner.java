package ellanix;

import android.content.Context;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashType;

import java.io.File;
import java.util.List;

/**
 * Finds the thumbnail caches the gallery keeps in DCIM/.thumbnails on each sdcard: one item per
 * such folder that holds data. The gallery makes new thumbnails when it needs them.
 */
public class ThumbnailScanner extends TrashScanner2 {

    private final String[] dirs;

    public ThumbnailScanner(Context ctx, TrashScanListener listener, String[] dirs) {
        super(ctx, listener);
        this.dirs = dirs;
    }

    @Override
    public void scan(List result, int from, int to) {
        for (int i = 0; i < dirs.length && !cancelled; i++) {
            File thumbnails = new File(dirs[i], "DCIM/.thumbnails");
            callback.onPathScanned(from + (to - from) * i / dirs.length, thumbnails.getPath());
            long size = TrashCleanGuard.getFileSize(thumbnails, context, null);
            if (size > 0) {
                TrashItem item = new TrashItem();
                item.trashType = TrashType.THUMBNAIL;
                item.filePath = thumbnails.getPath();
                item.size = size;
                result.add(item);
                callback.onItemFound(item);
            }
        }
    }
}
