/*
 * Passes each of the activity's result items to the filter manager. Each item gets its own
 * callback, which posts the filtered item back to the activity's handler.
 */
package ellanix;

import java.util.ArrayList;

class LoadItemsRunnable implements Runnable
{
    final AccelerateActivity owner;

    LoadItemsRunnable(AccelerateActivity accelerateActivity)
    {
        super();
        owner = accelerateActivity;
    }

    @Override
    public void run()
    {
        ArrayList list = (ArrayList) owner.resultItems;

        for (int i = 0; i < list.size(); i++)
        {
            AppItem item = (AppItem) list.get(i);
            ItemLoadCallback itemLoadCallback = new ItemLoadCallback(this);
            owner.filterManager.filterApp(item, itemLoadCallback);
        }

    }
}
