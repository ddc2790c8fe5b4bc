/*
 * Binder callback for a cache deletion request: it stores the success flag in the first slot of
 * the shared array, then releases the latch so the caller blocked in await can read it.
 */
package ellanix;

import android.content.pm.IPackageDataObserver;

import java.util.concurrent.CountDownLatch;

final class CacheClearObserver extends IPackageDataObserver.Stub {
	final boolean[] results;

	final CountDownLatch latch;

	CacheClearObserver(boolean[] results, CountDownLatch latch) {
		this.results = results;
		this.latch = latch;
	}

	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
		results[0] = succeeded;
		if (RootDetector.DEBUG) {
			Logger.debug("RootUtil", "clear cache: " + packageName
					+ (succeeded ? ", succeeded" : ", failed"));
		}

		latch.countDown();
	}
}
