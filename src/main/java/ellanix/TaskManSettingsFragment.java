/*
 * Drives the task-manager settings screen. initPrefs looks up each preference view and shows or
 * hides the options that depend on root access, the accessibility service and device admin. It
 * also loads their checked state and registers this fragment as the click and change listener.
 * initPrefs runs after the content view is created and again on every resume, so states changed
 * elsewhere, such as a device-admin grant, are picked up when the screen returns. onClick handles
 * the clickable entries, onPreferenceChanged writes switch changes to their stores, and
 * onFragmentDestroy unregisters the accessibility guide receiver if one was created.
 */
package ellanix;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.common.ui.view.DxPreference;
import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;
import com.daldato.optimizer.module.accelerate.monitor.LowPowerMonitor;
import com.daldato.optimizer.module.diagnostic.items.AntiUninstallAdmin;
import com.daldato.optimizer.module.taskman.RegularCleanSettingsActivity;

public class TaskManSettingsFragment extends BaseFragment implements View.OnClickListener, PreferenceChangeListener {
   /**
    * Cached for the process from the first context passed in.
    */
   private static SharedPreferences sharedPrefs = null;
   private DxPreference regularCleanPref;
   private DxPreference createShortcutPref;
   private DxPreference superAccPref;
   private DxPreference talkPref;
   private DxPreference lowPowerPref;
   private DxPreference killOnExitPref;
   private DxPreference lockScreenPref;
   private View talkDivider;
   private View lockDivider;
   public AccessibilityGuideReceiver guideReceiver;

    @Override
    public void onFragmentCreate(Bundle savedInstanceState) {
        super.onFragmentCreate(savedInstanceState);
    }

    private static SharedPreferences getPrefs(Context context) {
        if(sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("task_man_settings", Context.MODE_PRIVATE);
        }

        return sharedPrefs;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.task_man_settings, container, false);
        return this.rootView;
    }

    /**
     * Returns false when the pref_auto_clean key has never been written.
     */
    public static boolean isAutoClean(Context context) {
        return getPrefs(context).getBoolean("pref_auto_clean", false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        this.initPrefs();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        this.initPrefs();
    }

    private void initPrefs() {
        this.createShortcutPref = (DxPreference)this.findView(R.id.pref_create_shortcut);
        this.regularCleanPref = (DxPreference)this.findView(R.id.pref_regular_clean);
        this.regularCleanPref.setVisibility(View.GONE);
        this.lowPowerPref = (DxPreference)this.findView(R.id.pref_is_low_power_monitor);
        this.killOnExitPref = (DxPreference)this.findView(R.id.pref_kill_app_by_app_exit);
        this.killOnExitPref.setOnPrefenceChangeListener(this);
        boolean killOnExit = SuperAccPrefs.isKillByAppExit(this.getActivity());
        this.killOnExitPref.setChecked(killOnExit);
        // The lock-screen option appears either with root or when the stored flag says the
        // accessibility service is running.
        if(RootUtil.hasRootPermission() || SuperAccPrefs.isAccServiceRun(this.getActivity())) {
            this.lockScreenPref = (DxPreference)this.findView(R.id.pref_auto_acc_by_lock_screen);
            this.lockScreenPref.setVisibility(View.VISIBLE);
            this.lockScreenPref.setOnPrefenceChangeListener(this);
            boolean killOnLock;
            // without root the option needs an active device admin
            if(RootUtil.hasRootPermission() && SuperAccPrefs.isKillByAppLockScreen(this.getActivity())) {
                killOnLock = true;
            } else if(this.isAdminActive3() && SuperAccPrefs.isKillByAppLockScreen(this.getActivity())) {
                killOnLock = true;
            } else {
                // When neither condition holds, the stored flag is cleared. For example, if the
                // option is shown without root and the admin screen was declined, the user returns
                // to find it unchecked and stored as false.
                SuperAccPrefs.setKillByAppLockScreen(this.getActivity(), false);
                killOnLock = false;
            }

            this.lockScreenPref.setChecked(killOnLock);
            this.lockDivider = this.findView(R.id.pref_kill_app_lock_setting_div);
            this.lockDivider.setVisibility(View.VISIBLE);
        }

        // Accessibility-based entries are offered only without root and only when the service is
        // supported. superAccPref's label switches to its close text while the service is flagged
        // as running.
        if(!RootUtil.hasRootPermission() && DXAccessibilityService.isSupported()) {
            this.talkPref = (DxPreference)this.findView(R.id.pref_talk_setting);
            this.talkPref.setVisibility(View.VISIBLE);
            this.talkPref.setOnClickListener(this);
            this.talkDivider = this.findView(R.id.pref_talk_setting_div);
            this.talkDivider.setVisibility(View.VISIBLE);
            this.superAccPref = (DxPreference)this.findView(R.id.pref_superacc_setting);
            this.superAccPref.setVisibility(View.VISIBLE);
            if(SuperAccPrefs.isAccServiceRun(this.getActivity())) {
                this.superAccPref.setName(R.string.pref_superacc_setting_close_acc);
            }

            this.superAccPref.setOnClickListener(this);
        }

        this.regularCleanPref.setOnClickListener(this);
        this.createShortcutPref.setOnClickListener(this);
        // The low-power switch needs root or accessibility support. Without either, it and its
        // divider are hidden and it gets no change listener.
        if(!RootUtil.hasRootPermission() && !DXAccessibilityService.isSupported()) {
            this.findView(R.id.pref_low_power_monitor_div).setVisibility(View.GONE);
            this.lowPowerPref.setVisibility(View.GONE);
        } else {
            this.lowPowerPref.setChecked(LowPowerMonitor.isEnabled(this.getActivity()));
            this.lowPowerPref.setOnPrefenceChangeListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if(view == this.regularCleanPref) {
            this.startActivityWithAnim(new Intent(this.getActivity(), RegularCleanSettingsActivity.class));
        } else if(view == this.createShortcutPref) {
            TaskKillerScheduler.onTaskKillerStart(this.activity);
            ToastHelper.showToastResource(this.getActivity(), R.string.acc_create_shortcut, 0);
        } else if(view == this.superAccPref) {
            // The status matters only when the service is not flagged as running. A status of 0 or
            // 2 then shows the setup guide, and any other value just sets the flag.
            int status = DXAccessibilityService.getServiceStatus(this.getActivity());
            if(!SuperAccPrefs.isAccServiceRun(this.getActivity())) {
                if(status != 0 && 2 != status) {
                    SuperAccPrefs.setAccServiceRun(this.getActivity(), true);
                } else {
                    // The receiver is kept in a field so that onFragmentDestroy can unregister it.
                    this.guideReceiver = new AccessibilityGuideReceiver(this.getActivity());
                    this.guideReceiver.checkAndShowGuide();
                }
            }

            // Reported on every tap, including when the service was already flagged as running.
            StatsReporter.getInstance(this.getActivity()).reportEvent("superacc", "pa_st_on", Integer.valueOf(1));
        } else if(view == this.talkPref) {
            ;
        }

    }

    private boolean isAdminActive3() {
        // device_policy is the DevicePolicyManager system service name; the check is made against
        // this app's AntiUninstallAdmin component.
        return ((DevicePolicyManager)this.getActivity().getSystemService("device_policy")).isAdminActive(new ComponentName(this.getActivity(), AntiUninstallAdmin.class));
    }

    private void requestDeviceAdmin() {
        // Runs only while admin is inactive and the option is checked, so turning the option off
        // never opens the admin screen.
        if(!this.isAdminActive3() && this.lockScreenPref.isChecked()) {
            ComponentName admin = new ComponentName(this.getActivity(), AntiUninstallAdmin.class);
            Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
            intent.putExtra("android.app.extra.DEVICE_ADMIN", admin);
            intent.putExtra("android.app.extra.ADD_EXPLANATION", this.getActivity().getResources().getString(R.string.anti_uninsntall_extra));
            // The activation screen is started only if some activity resolves the intent;
            // otherwise nothing happens here.
            if(AntiUninstallAdmin.canResolveIntent(this.getActivity(), intent)) {
                this.getActivity().startActivity(intent);
            }
        }

    }

    @Override
    public void onPreferenceChanged(DxPreference preference, Object newValue) {
        // newValue must be a Boolean. The kill-on-exit and lock-screen branches store the view's
        // isChecked() instead of this value.
        boolean checked = ((Boolean)newValue).booleanValue();
        if(preference == this.lowPowerPref) {
            LowPowerMonitor.setEnabled(this.getActivity(), checked);
        } else if(preference == this.killOnExitPref) {
            SuperAccPrefs.setKillByAppExit(this.getActivity(), this.killOnExitPref.isChecked());
        } else if(preference == this.lockScreenPref) {
            SuperAccPrefs.setKillByAppLockScreen(this.getActivity(), this.lockScreenPref.isChecked());
            // With root no device admin is requested, which matches the root check in initPrefs.
            if(!RootUtil.hasRootPermission()) {
                this.requestDeviceAdmin();
            }
        }

    }

   @Override
   public void onFragmentDestroy() {
      super.onFragmentDestroy();
      // guideReceiver is set only by the accessibility click path, so it is null unless that path
      // ran.
      if(this.guideReceiver != null) {
         this.guideReceiver.unregisterConnectReceiver();
      }

   }
}
