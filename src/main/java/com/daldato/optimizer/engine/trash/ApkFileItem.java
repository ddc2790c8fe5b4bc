package com.daldato.optimizer.engine.trash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import ellanix.PackageUtils;

import java.lang.ref.SoftReference;

/**
 * Description of a single apk file.
 */
public class ApkFileItem extends TrashItem {
    private static final long serialVersionUID = 1L;

    public final static int FLAG_BROKEN = 1; // Unusable apk file.

    public final static int FLAG_OLD = 1 << 1; // An old version of this apk file.

    public final static int FLAG_INSTALLED = 1 << 2; // An installed version of this apk file.

    public final static int FLAG_NEW = 1 << 3; // A newer version of this apk file.

    public final static int FLAG_DUPLICATE = 1 << 4; // Duplicated.

    public final static int FLAG_DUPLICATE_FIRST = 1 << 5; // Prefered copy in duplicated files.

    public int versionCode;

    public String versionName;

    public int flag;

    private transient SoftReference appIcon;

    public ApkFileItem() {
        super();
        this.trashType = TrashType.APK_FILE;
    }

    public Drawable getAppIcon(Context context) {
        Drawable icon = null;
        if (appIcon != null) {
            icon = (Drawable) appIcon.get();
        }

        // Try to load icon from file only if the icon is not available in cache.
        if (icon == null) {
            icon = PackageUtils.getApkIcon(context, filePath);
            if (icon != null) {
                appIcon = new SoftReference(icon);
            }
        }

        return icon;
    }

    public Drawable getCachedAppIcon() {
        return appIcon == null ? null : (Drawable) appIcon.get();
    }

    public void setAppIcon(Drawable icon) {
        if (icon != null) {
            appIcon = new SoftReference(icon);
        }
    }

    public boolean hasFlag(int flag0) {
        return (flag & flag0) == flag0;
    }

    public boolean hasOneOfFlags(int flag0) {
        return (flag & flag0) > 0;
    }

    public boolean isAppInstalled() {
        return hasOneOfFlags(FLAG_OLD | FLAG_INSTALLED | FLAG_NEW);
    }

    public void refreshInstallStatus(Context context) {
        flag &= ~(FLAG_OLD | FLAG_INSTALLED | FLAG_NEW);

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            if (pi != null) {
                if (versionCode < pi.versionCode) {
                    flag |= FLAG_OLD;

                } else if (versionCode == pi.versionCode) {
                    flag |= FLAG_INSTALLED;

                } else {
                    flag |= FLAG_NEW;
                }
            }

        } catch (PackageManager.NameNotFoundException ex) {
            // Ignore.
        }
    }
}
