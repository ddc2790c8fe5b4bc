package ellanix;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

/**
 * The host of a hybrid web page as its plugins see it (Cordova 3's CordovaInterface): the
 * activity, and a thread pool for plugin work off the UI thread.
 */
public interface CordovaInterface {

    public Activity getActivity();

    public ExecutorService getThreadPool();
}
