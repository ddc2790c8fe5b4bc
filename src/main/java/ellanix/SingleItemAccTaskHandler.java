/*
 * Base handler for tasks on a single app. Subclasses supply that app, and getItems wraps it in a
 * one-item list. By default it offers no update task, no task runnable and never reports itself as
 * running.
 */
package ellanix;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleItemAccTaskHandler implements AccTaskHandler
{
    /**
     * 获取单个程序信息

     */
    public abstract AppItem getSingleItem();
    @Override
    /**
     * 返回只含单个程序信息的列表
     */
    public final List getItems()
    {
        AppItem singleItem = getSingleItem();

        if(singleItem != null)
        {
            List itemList = new ArrayList();
            itemList.add(singleItem);
            return  itemList;

        }
        else
        {
            // Returns null rather than an empty list when there is no item, so callers must check
            // for null.
            return null;
        }

    }

    @Override
    /**
     * 不创建更新任务

     */
    public final Runnable createUpdateTask(AppListCallback appListCallback)
    {
        return null;

    }

    @Override
    public final boolean isRunning()
    {
        return false;
    }

    @Override
    public Runnable createTask(int type,List taskList,AccelerateCallback accelerateCallback)
    {
        return null;
    }
}
