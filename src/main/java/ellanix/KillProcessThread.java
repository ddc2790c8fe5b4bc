/*
 * Thread that kills the processes of each listed app in order. It reads the process uids once,
 * before the loop, and tells the optional callback about each app and the final result.
 */
package ellanix;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class KillProcessThread extends Thread {
    private AccelerateCallback listener;
    private List items;
    private final Context appContext;

    public KillProcessThread(Context context,List list,AccelerateCallback accelerateCallback)
    {
        this.listener = accelerateCallback;
        this.items = list;
        appContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        if (items == null)
            items = new ArrayList();

        SparseIntArray uidArray;
        boolean needNotify = false;

        uidArray = ProcessUidReader.getProcessUids();

        // A null callback turns off every notification, but the kills still run.
        needNotify = listener != null;

        for (int i = 0;i < items.size();i++)
        {
            AppItem item = (AppItem)items.get(i);
            if(needNotify)
            {
                listener.onProcessStart(item.packageName);
            }
            ProcessKiller.kill(appContext, item.packageName, uidArray);
            if (needNotify) {
                // The index is zero-based, so with 3 items the progress calls report 0, 1 and 2
                // out of 3.
                listener.onProgress(i, items.size());
                listener.onProcessEnd(item.packageName);
            }
        }

        System.gc();
        System.runFinalization();
        System.gc();
        // The 500 ms sleep after garbage collection delays onResult by at least half a second.
        SystemClock.sleep(500);

        if(needNotify)
        {
            listener.onResult(true);

        }

    }
}
