/*
 * Thread whose run loads apps through the AppFilterManager instance for the application context.
 * It passes the flags true, false, false and sends the results to the given callback.
 */
package ellanix;

import android.content.Context;

public class SuperAccUpdateThread extends Thread
{
    private final AppListCallback callback;
    private final Context appContext;
    final AccessibilityGuide owner;

    public SuperAccUpdateThread(AccessibilityGuide guide,Context context,AppListCallback appListCallback)
    {
        super();
        owner = guide;
        callback = appListCallback;
        appContext = context.getApplicationContext();
        return;

    }

    public void run()
    {
        AppFilterManager.getInstance(appContext).loadApps(true, false, false, callback);
    }
}
