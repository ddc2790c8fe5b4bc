/*
 * Adapts launchInstallOrUpdate's varargs callback to the helper: args[0] is an Integer show type
 * and args[1] a Boolean mark, both forwarded to dispatchResult.
 */
package ellanix;

class UpdateCallbackAdapter implements ActionCallback2 {
    final UpdateDialogHelper helper;

    UpdateCallbackAdapter(UpdateDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAction(Object... args) {
        int showType = (Integer) args[0];
        boolean cacheOnly = (Boolean) args[1];
        UpdateDialogHelper.dispatchResult(helper, showType, cacheOnly);
    }
}
