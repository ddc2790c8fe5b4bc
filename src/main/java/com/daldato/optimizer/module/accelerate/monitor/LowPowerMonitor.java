package com.daldato.optimizer.module.accelerate.monitor;

import android.content.Context;

import ellanix.SuperAccPrefs;

/**
 * The low power monitor switch of the task manager settings. The setting is kept in
 * SuperAccPrefs (on until the user turns it off).
 */
public class LowPowerMonitor {

    public static boolean isEnabled(Context context) {
        return SuperAccPrefs.isLowPowerMonitor(context);
    }

    public static void setEnabled(Context context, boolean enabled) {
        SuperAccPrefs.setLowPowerMonitor(context, enabled);
    }
}
