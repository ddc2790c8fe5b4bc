/*
 * Adapts BpStartCallback to a ResultCallback: a plain status reports failure, a status delivered
 * with a service reports success.
 */
package ellanix;

final class RootCheckCallbackImpl implements BpStartCallback
{

    final ResultCallback listener;

    final boolean checkAgain;

    RootCheckCallbackImpl(ResultCallback resultCallback, boolean shouldReturn) {
        listener = resultCallback;
        checkAgain = shouldReturn;
    }

    /**
     * The status value is ignored; reaching this method alone reports false.
     */
    public void notifyStatus(int status) {

        if (listener != null) {
            listener.onResult(false);
        }

        if (checkAgain) {

        }
    }

    @Override
    public void notifyStatusWithService(int status, IBpService service) {
        if (listener != null) {
            listener.onResult(true);
        }

        if (checkAgain && !RootUtil.hasRootPermission()) {

        }

    }
}
