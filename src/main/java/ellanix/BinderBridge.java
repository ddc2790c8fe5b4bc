package ellanix;

import android.content.Context;

public class BinderBridge {

    public static final DownloadCallback noOpCallback = new NoOpListener();

    public static DownloadProxy bindProxy(Context context) {
        Context context2 = context.getApplicationContext();

        return DownloadProxy.create(context, new BinderFetcher(context2));
    }

}
