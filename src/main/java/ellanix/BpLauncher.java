package ellanix;

import android.content.Context;

/**
 * Starts the root daemon "bp" and tells its state. Stand-in: launching the daemon or getting it root
 * needs a su binary, which a phone without root (this host) lacks, so start always reports failure.
 * The state is read from the platform's service manager: 1 (available) only while a daemon is
 * registered there.
 */
public class BpLauncher {

    private static final int STATE_NOT_AVAILABLE = 0;
    private static final int STATE_AVAILABLE = 1;

    /**
     * @param clientId the caller's id with the daemon (10 for this app)
     */
    public static int getState(int clientId) {
        return ServiceStub.getDefault() != null ? STATE_AVAILABLE : STATE_NOT_AVAILABLE;
    }

    /**
     * Launches the daemon for the client and reports through the callback. Without root nothing
     * can be launched: the callback gets notifyStatus with the daemon's state after the attempt.
     */
    public static void start(Context context, int clientId, BpStartCallback callback, boolean silent,
            int flags) {
        callback.notifyStatus(getState(clientId));
    }
}
