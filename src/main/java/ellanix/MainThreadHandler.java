/*
 * Handler that AccAppDownloader binds to the main looper. Message 1 runs handleStart there, so the
 * download decision happens on the main thread whichever thread called startDownload. Other
 * message codes are ignored.
 */
package ellanix;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainThreadHandler extends Handler {
    final AccAppDownloader downloader;

    MainThreadHandler(AccAppDownloader accAppDownloader, Looper looper) {
        super(looper);
        this.downloader = accAppDownloader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.downloader.handleStart();
                return;
            default:
                return;
        }
    }
}
