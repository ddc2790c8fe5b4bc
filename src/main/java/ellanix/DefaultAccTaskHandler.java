/*
 * Base handler that answers the AccTaskHandler contract with inert defaults: an empty item list,
 * no dialog, a zero process count, nothing running and null runnables. Subclasses must still
 * supply removeCallback and isEnabled.
 */
package ellanix;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultAccTaskHandler implements AccTaskHandler
{
    /**
     * 返回空的任务项列表
     */
    public final List getItems()
    {
        // A new list is built on each call, so a caller may add to it without affecting other
        // callers' lists.
        return new ArrayList();
    }

    @Override
    public final void setCallback(int type,TaskCallback taskCallback)
    {
        return;
    }

    @Override
    public final Dialog createDialog(List items,int type,TaskCallback callback)
    {
        return null;
    }

    @Override
    public Runnable createTask(int type,List items,AccelerateCallback callback)
    {
        // Delegates to the final createThread, which returns null, so this yields null unless a
        // subclass overrides createTask.
        return createThread(type,items,callback);
    }

    @Override
    public Runnable createUpdateTask(AppListCallback callback)
    {
        return createUpdateThread(callback);
    }

    @Override
    public final int countProcesses(List items)
    {
        return 0;
    }


    public final Thread createThread(int type,List items,AccelerateCallback callback)
    {
        return null;
    }

    public final Thread createUpdateThread(AppListCallback callback)
    {
        return null;
    }

    @Override
    public final boolean isRunning()
    {
        return false;
    }

    @Override
    public final void reportProgress(int id,List items,int type,int total,int progress)
    {
        return;
    }




}
