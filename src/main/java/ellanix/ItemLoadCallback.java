/*
 * Forwards each filtered app item to the activity's handler as message 1414, with the item
 * attached. The item is therefore processed on the handler's thread rather than on the caller's
 * thread.
 */
package ellanix;

import android.os.Message;

class ItemLoadCallback implements AppItemCallback
{
    final LoadItemsRunnable owner;

    ItemLoadCallback(LoadItemsRunnable loadItemsRunnable)
    {
        super();
        owner = loadItemsRunnable;
        return;
    }

    @Override
    public void onAppItem(AppItem item)
    {
        Message message = owner.owner.handler.obtainMessage();
        message.what = 1414;
        message.obj = item;
        owner.owner.handler.sendMessage(message);
    }
}
