/*
 * Receives the show type and mark flag that the update dialogs report through dispatchResult.
 */
package ellanix;

public interface UpdateCallback {
    void onResult(int resultCode, boolean mark);
}
