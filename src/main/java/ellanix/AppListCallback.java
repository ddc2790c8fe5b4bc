/*
 * Callback for loading an app list: start, per-position item changes, then the finished list.
 */
package ellanix;

import java.util.List;

public interface AppListCallback {
    void onLoadStart();
    void onItemChanged(AppItem app, int position);
    void onListReady(List apps);
}
