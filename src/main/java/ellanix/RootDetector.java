/*
 * Runs privileged package operations. It obtains system service binders through the root helper or
 * the signature path and wraps them as package or activity manager proxies. These are used to
 * force-stop packages and to clear their caches. Killing single processes goes through
 * runRootCommand, which hands a shell command to the root service and waits for the spawned
 * process to exit.
 */
package ellanix;

import android.content.Context;
import android.os.IBinder;
import android.util.SparseIntArray;

import java.util.concurrent.CountDownLatch;

public class RootDetector {

    static final boolean DEBUG = Config2.debugMode;
    /**
     * For these packages, clearPackageCache returns false without asking the package manager.
     */
    private static final String[] IGNORED_PACKAGES = { "com.sec.knox.containeragent" };

    /**
     * Checks whether root is ready
     */
    public static boolean isRootEnabled() {
        return BpRootUtils.isRootReady();
    }

    public static IBinder getService(Context c, String name) {
        // Root helper binders take priority; the signature path serves privileged mode and, after
        // a debug warning, every other case too.
        if (BpRootUtils.isRootAvailable()) {
            return BpRootUtils.getServiceBinder(name);
        }

        if (Config2.getInstance(c).isPrivilegedMode()) {
            return SignatureUtil.getService(name);
        }

        if (DEBUG) {
            Logger.warn("RootUtil", "should not call this method, please check");
        }

        return SignatureUtil.getService(name);
    }

    public static Object getPackageManagerService(Context c) {
        IBinder b = getService(c, "package");
        return b == null ? null : PackageManagerProxy.asInterface(b);
    }

    public static Object getActivityManagerService(Context c) {
        IBinder b = getService(c, "activity");
        return b == null ? null : ActivityManagerProxy.asInterface(b);
    }

    public static boolean killPidsForUid(int uid, SparseIntArray pids) {
        // Uids below 10000 belong to the system on Android, so only app uids are ever killed.
        if (uid < 10000)
            return false;

        boolean haveValidPid = false;
        // One command covers all matching pids, e.g. pids {1201→10050, 1300→10050, 1400→10060}
        // with uid 10050 give "kill -9 1201 1300".
        StringBuilder b = new StringBuilder("kill -9");
        for (int i = 0; i < pids.size(); i++) {
            if (pids.valueAt(i) == uid) {
                haveValidPid = true;
                b.append(" " + pids.keyAt(i));
            }
        }

        if (haveValidPid) {
            if (DEBUG) {
                Logger.debug("RootUtil", "stop " + uid + ": " + b.toString());
            }

            return runRootCommand(b.toString());
        }

        return false;
    }

    public static boolean killPackage(Context c, String pkg) {
        Object am = getActivityManagerService(c);
        if (am == null) {
            return false;
        }

        return ActivityManagerProxy.forceStopPackageViaService(am, pkg);
    }

    /**
     * Clear a package's cache.
     *
     * @param c
     *            the application context
     * @param pkg
     *            the package name
     * @return true if cleared successfully, otherwise false will be returned
     */
    public static boolean clearPackageCache(Context c, String pkg) {
        Object pm = getPackageManagerService(c);
        if (pm == null) {
            return false;
        }

        for (String ignored : IGNORED_PACKAGES) {
            if (ignored.equals(pkg)) {
                return false;
            }
        }

        // The observer writes results[0] and counts down from the binder thread; await has no
        // timeout.
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] results = { false };
        // When the call returns false there is no wait, and results[0] keeps its initial false.
        if (PackageManagerProxy.deleteApplicationCacheFiles(pm, pkg, new CacheClearObserver(results, latch))) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the method returns whatever the observer
                // has written by then.
                Logger.warnWithException("RootUtil",
                        "Unexpected interruption when clean cache", e);
            }
        }

        return results[0];
    }

    private static boolean runRootCommand(String cmd) {
        boolean result = false;
        try {
            IBpService server = BpServiceManagerNative.getInstance();
            if (server == null) {
                Logger.warn("RootUtil", "Failed to run cmd2 because no root");
            } else {
                // A positive return is taken as the spawned command's pid; zero or below leaves
                // the result false.
                int pid = server.invokeCommand(0, cmd);
                if (DEBUG) {
                    Logger.debug("RootUtil", "run BP Cmd: " + cmd
                            + ", result pid: " + pid);
                }

                if (pid > 0) {
                    // The result is whatever waitForProcessExit reports for that pid within a
                    // 25,000 ms limit.
                    result = StackTraceUtil.waitForProcessExit(pid, 25 * 1000L);
                    if (DEBUG) {
                        Logger.debug("RootUtil", "pid exited? " + result);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, remote failures included, is logged and yields false.
            Logger.warnWithException("RootUtil", "Failed to run cmd2: ", e);
        }

        return result;
    }
}
