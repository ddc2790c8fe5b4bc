/*
 * A list entry for one app in the protected list: its package, label, icon and two state flags.
 */
package ellanix;

import android.graphics.drawable.Drawable;

/**
 * 受保护应用的条目
 */
public class ProtectedAppItem implements Identifiable {

    // 包名
    public String packageName = null;

    // 应用程序名称
    public String label = null;

    // 应用程序图标
    public Drawable icon = null;

    /**
     * ProtectedAppsFragment sets this when the filter state is 1.
     */
    public boolean isProtected = false;

    /**
     * ProtectedAppsFragment sets this when the filter state is 2.
     */
    public boolean isLocked = false;

    /**
     * Returns 0 for every item, so ids cannot tell entries apart.
     */
    @Override
    public long getId() {
        return 0;
    }
}
