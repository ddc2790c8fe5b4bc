/*
 * A clean listener for the thumbnail job that ignores progress events; onFinish counts down the
 * latch that TrashScheduler.cleanThumbnails waits on after starting the clean.
 */
package ellanix;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashType;

import java.util.concurrent.CountDownLatch;

final class ThumbnailCleanCallback implements TrashCleanListener {

    final CountDownLatch latch;

    ThumbnailCleanCallback(CountDownLatch countDownLatch) {
        latch = countDownLatch;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onTypeStart(TrashType type) {
    }

    @Override
    public void onItemFound(int index, TrashItem item) {
    }

    @Override
    public void onTypeFinish(TrashType type) {
    }

    @Override
    public void onFinish() {
        latch.countDown();
    }

}
