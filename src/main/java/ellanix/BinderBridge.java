/*
 * Builds a DownloadManager that gets its binder from the main-process service through a
 * BinderFetcher. It also exposes one shared callback that ignores every download event.
 */
package ellanix;

import android.content.Context;

public class BinderBridge {

    public static final DownloadCallback noOpCallback = new NoOpListener();

    public static DownloadManager bindProxy(Context context) {
        Context context2 = context.getApplicationContext();

        // The fetcher keeps the application context, while DownloadManager.create receives the
        // context as passed in.
        return DownloadManager.create(context, new BinderFetcher(context2));
    }

}
