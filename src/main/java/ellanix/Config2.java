package ellanix;

import android.content.Context;
import android.os.Process;

/**
 * YhdsEngine configure.
 */
public class Config2 {

    /**
     * True if verbose log is enabled.
     */
    public static boolean debugMode = false;

    /**
     * Debug flag read once by classes that cache it; it takes debugMode's value when this class loads.
     */
    public static boolean DEBUG = debugMode;

    /**
     * True if production mode is used.
     */
    public static boolean productionMode = true;

    static {
        setProductionMode(productionMode);
    }

    public static boolean startupReported = false;

    public static boolean offlineMode = false;

    public static boolean optOut = false;

    public static String defaultHost;

    public static String defaultPath;

    private static volatile Config2 instance = null;

    private Context appContext;
    private Boolean uidIsSystem = null;
    private Boolean systemPrefEnabled = null;

    private Boolean autoStartEnabled = true;

    /**
     * True if configuration is loaded.
     */
    private boolean loaded = false;
    /**
     * True if it's the first time to run.
     */
    private boolean firstRun = true;

    /**
     * True if working on test environment.
     */
    private boolean testMode = false;

    private Config2(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Config2 getInstance(Context context) {
        if (instance == null) {
            synchronized (Config2.class) {
                if (instance == null) {
                    instance = new Config2(context);
                }
            }
        }
        return instance;
    }

    public static void setProductionMode(boolean b) {
        productionMode = b;
        if (productionMode) {
            defaultHost = "";
            defaultPath = "";
        } else {
            defaultHost = "";
            defaultPath = "";
        }
    }

    public boolean isPrivilegedMode() {
        if (systemPrefEnabled == null) {
            systemPrefEnabled = GlobalPrefs.isSystemEnabled(appContext);
        }
        if (systemPrefEnabled) {
            if (uidIsSystem == null) {
                uidIsSystem = appContext.getApplicationInfo().uid == Process.SYSTEM_UID;
            }
            return uidIsSystem || RootDetector.isRootEnabled();
        } else {
            return false;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Set by the engine start once the licence and module configuration are read.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    public void clearFirstRun() {
        firstRun = false;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
