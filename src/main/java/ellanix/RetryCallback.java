/*
 * Pauses the "predl" download for the listener's package. Any RemoteException other than
 * DeadObjectException reposts this same callback on the UI pool, so it repeats until the pause
 * succeeds or the remote process is dead.
 */
package ellanix;

import android.os.DeadObjectException;
import android.os.RemoteException;

class RetryCallback implements Runnable {

	final PredownloadListener listener;
	
	RetryCallback(PredownloadListener listener) {
		super();
		this.listener = listener; 
	}

	@Override
	public void run() {
		try {
			DownloadNotifier.getDownloader(listener.parentTask.context).pauseDownload("predl", listener.recommendation.packageName);
		} catch (RemoteException ex) {
			if (!(ex instanceof DeadObjectException)) {
				ThreadPools.getInstance().executeUi(this);
			}
		}
	}
	
}
