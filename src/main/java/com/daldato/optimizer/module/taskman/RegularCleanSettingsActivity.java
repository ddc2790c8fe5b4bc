package com.daldato.optimizer.module.taskman;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.common.ui.view.DxPreference;

import ellanix.BaseActivity;
import ellanix.OverlayLifecycle;
import ellanix.PreferenceChangeListener;
import ellanix.PrefsCommitter;
import ellanix.TaskKillerScheduler;
import ellanix.TaskManSettingsFragment;
import ellanix.TitleBarHelper;

/**
 * The regular clean settings (layout regular_clean_settings): a master switch and the three
 * automatic kills it allows, when the screen has been off for 10 minutes, every 30 minutes while
 * memory is low, and every hour. Each change is stored and handed to TaskKillerScheduler, which
 * arms or cancels the killers. The static members are the task manager's preference store.
 */
public class RegularCleanSettingsActivity extends BaseActivity implements PreferenceChangeListener, OverlayLifecycle {
    private static final String PREFS_NAME = "task_man_settings";
    private static final String PREF_REGULAR_CLEAN = "pref_regular_clean";
    private static final String PREF_SCREEN_OFF = "pref_screen_off";
    private static final String PREF_LOW_MEMORY = "pref_low_memory";
    private static final String PREF_ONE_HOUR = "pref_one_hour";

    private DxPreference regularCleanPref;
    private DxPreference screenOffPref;
    private DxPreference lowMemoryPref;
    private DxPreference oneHourPref;

    /**
     * The task manager's settings (private mode), shared with TaskManSettingsFragment.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    /**
     * A switch that was never set is off.
     */
    public static boolean isPrefEnabled(Context context, String key) {
        return getBooleanPref(context, key, false);
    }

    private static void setBooleanPref(Context context, String key, boolean value) {
        PrefsCommitter.commit(getPrefs(context).edit().putBoolean(key, value));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regular_clean_settings);
        TitleBarHelper.setup(this, R.id.titlebar, R.string.tk_regular_clean_title, this);

        regularCleanPref = (DxPreference) findViewById(R.id.pref_regular_clean);
        screenOffPref = (DxPreference) findViewById(R.id.pref_screen_off);
        lowMemoryPref = (DxPreference) findViewById(R.id.pref_low_memory);
        oneHourPref = (DxPreference) findViewById(R.id.pref_one_hour);

        // The same defaults as TaskKillerScheduler.applyRegularCleanPref.
        regularCleanPref.setChecked(getBooleanPref(this, PREF_REGULAR_CLEAN, TaskManSettingsFragment.isAutoClean(this)));
        screenOffPref.setChecked(getBooleanPref(this, PREF_SCREEN_OFF, true));
        lowMemoryPref.setChecked(isPrefEnabled(this, PREF_LOW_MEMORY));
        oneHourPref.setChecked(isPrefEnabled(this, PREF_ONE_HOUR));

        // The three kills can be changed only while the master switch is on.
        screenOffPref.setDependence(regularCleanPref);
        lowMemoryPref.setDependence(regularCleanPref);
        oneHourPref.setDependence(regularCleanPref);

        regularCleanPref.setOnPrefenceChangeListener(this);
        screenOffPref.setOnPrefenceChangeListener(this);
        lowMemoryPref.setOnPrefenceChangeListener(this);
        oneHourPref.setOnPrefenceChangeListener(this);
    }

    @Override
    public void onPreferenceChanged(DxPreference preference, Object newValue) {
        boolean checked = ((Boolean) newValue).booleanValue();
        if (preference == regularCleanPref) {
            setBooleanPref(this, PREF_REGULAR_CLEAN, checked);
            // On: every kill follows its own switch again; off: all are dropped.
            TaskKillerScheduler.rescheduleAll(this);
        } else if (preference == screenOffPref) {
            setBooleanPref(this, PREF_SCREEN_OFF, checked);
            TaskKillerScheduler.applyRegularCleanPref(this, PREF_SCREEN_OFF);
        } else if (preference == lowMemoryPref) {
            setBooleanPref(this, PREF_LOW_MEMORY, checked);
            TaskKillerScheduler.applyRegularCleanPref(this, PREF_LOW_MEMORY);
        } else if (preference == oneHourPref) {
            setBooleanPref(this, PREF_ONE_HOUR, checked);
            TaskKillerScheduler.applyRegularCleanPref(this, PREF_ONE_HOUR);
        }
    }

    @Override
    public void onClose() {
        finish();
    }
}
