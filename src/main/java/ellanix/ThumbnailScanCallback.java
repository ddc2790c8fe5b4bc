/*
 * A scan listener for the thumbnail job. Only onResult acts: it stores the found items under the
 * thumbnail type in the shared map and releases the latch, after which
 * TrashScheduler.cleanThumbnails hands that same map to the clean step.
 */
package ellanix;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class ThumbnailScanCallback implements TrashScanListener {

    final Map<TrashType, List<TrashItem>> map;
    final CountDownLatch latch;

    ThumbnailScanCallback(Map<TrashType, List<TrashItem>> result, CountDownLatch countDownLatch) {
        map = result;
        latch = countDownLatch;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPathScanned(int index, String path) {
    }

    @Override
    public void onResult(List<TrashItem> list) {
        // The put comes before countDown, so the thread released by the latch sees the list.
        map.put(TrashType.THUMBNAIL, list);
        latch.countDown();
    }

    @Override
    public void onItemFound(TrashItem item) {
    }

}
