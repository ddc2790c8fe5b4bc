/*
 * Callback that receives a single AppItem per call.
 */
package ellanix;

public interface AppItemCallback {
    void onAppItem(AppItem app);
}
