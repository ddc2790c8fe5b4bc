package ellanix;

/**
 * Outcome of a BpLauncher.start: notifyStatus when the root daemon could not be started,
 * notifyStatusWithService with the running daemon otherwise.
 */
public interface BpStartCallback {

    void notifyStatus(int status);

    void notifyStatusWithService(int status, IBpService service);
}
