package ellanix;

import java.io.File;

/**
 * Waits for a process of any owner (such as a command run by the root daemon) to end, by watching
 * its /proc entry.
 */
public class StackTraceUtil {

    private static final long POLL_INTERVAL = 100;

    /**
     * @return true if the process has exited within the timeout
     */
    public static boolean waitForProcessExit(int pid, long timeoutMs) {
        File proc = new File("/proc/" + pid);
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (proc.exists()) {
            if (System.currentTimeMillis() >= deadline) {
                return false;
            }
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return !proc.exists();
            }
        }
        return true;
    }
}
