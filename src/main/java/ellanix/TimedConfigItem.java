package ellanix;

import android.content.Context;

import java.io.File;

/**
 * This class represents the config info about an automatically updatable item.
 */
public abstract class TimedConfigItem {
    public String key;
    public String label;
    public String summary;
    public long expireMillis;
    public long lastUpdate;
    public int version;

    /**
     * Create a config item with a default interval of seven days.
     */
    public TimedConfigItem(String key) {
        this.key = key;
        this.expireMillis = 1000l * 86400 * 7;
    }

    /**
     * Reads the stored update interval, falling back to {@link #expireMillis}.
     */
    public long readStoredTime(Context ctx) {
        return DbConfigPrefs.getUpdateInterval(ctx, key, expireMillis);
    }

    public long readStoredValue(Context ctx ) {
        return DbConfigPrefs.getDbCheckTime(ctx, key, 0);
    }

    public void writeStoredValue(Context ctx, long time) {
        DbConfigPrefs.setDbCheckTime(ctx, key, time);
    }

    public boolean isEnabled(Context context) {
        return true;
    }

    /**
     * Does nothing by default; subclasses may override.
     */
    public void onSettingChanged(Context cntx, boolean value) {
    }

    /**
     * Does nothing by default; subclasses may override.
     */
    public void onEnabledChanged(Context ctx, boolean isEnabled) {
    }

    public abstract int getVersion(Context cntx);
    public abstract void setVersion(Context cntx, int version);

    public abstract boolean installFile(Context context, File file);
    public abstract int getLatestVersion(Context ctx);
}
