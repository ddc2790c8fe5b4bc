package ellanix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * An installed package as AppInfoManager gives it, read from its ApplicationInfo. Label and icon
 * are loaded from the package manager on first use; an app without an icon of its own shows the
 * default icon set with AppInfoManager.setDefaultIcon.
 */
public class InstalledApp {
    private final Context context;

    private final ApplicationInfo info;

    private final int defaultIcon;

    private String label;

    private Drawable icon;

    InstalledApp(Context context, ApplicationInfo info, int defaultIcon) {
        this.context = context;
        this.info = info;
        this.defaultIcon = defaultIcon;
    }

    public String getPackageName() {
        return info.packageName;
    }

    public int getUid() {
        return info.uid;
    }

    public boolean isSystemApp() {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public String getLabel() {
        if (label == null) {
            label = context.getPackageManager().getApplicationLabel(info).toString();
        }
        return label;
    }

    public Drawable getIcon() {
        if (icon == null) {
            PackageManager pm = context.getPackageManager();
            if (info.icon == 0 && defaultIcon != 0) {
                icon = context.getResources().getDrawable(defaultIcon);
            } else {
                icon = pm.getApplicationIcon(info);
            }
        }
        return icon;
    }
}
