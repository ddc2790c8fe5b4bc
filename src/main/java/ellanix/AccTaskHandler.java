/*
 * Contract for an object that supplies the items for an acceleration task, builds its dialog and
 * runnables, reports progress and says whether a task is running. The int type argument selects
 * the task kind in each method that takes it.
 */
package ellanix;

import android.app.Dialog;

import java.util.List;

public interface AccTaskHandler
{
    public abstract List getItems();

    public abstract void setCallback(int type, TaskCallback callback);

    public abstract void removeCallback(int type, TaskCallback callback);

    public abstract boolean isEnabled(int type);

    /**
     * May return null, as DefaultAccTaskHandler does, so callers must check before showing the
     * dialog.
     */
    public abstract Dialog createDialog(List items, int type,
                                        TaskCallback callback);

    public abstract Runnable createTask(int type, List items,
                                        AccelerateCallback callback);

    public abstract int countProcesses(List items);

    public abstract Runnable createUpdateTask(AppListCallback appListCallback);

    public void reportProgress(int type, List items, int progress, int total,
                               int total2);

    public abstract boolean isRunning();
}
