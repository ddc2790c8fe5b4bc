/*
 * Polls the foreground activity once a second while running and sends local broadcasts when the
 * user enters or leaves the home screen. onStartCommand starts the loop. Each check sorts the top
 * package into launcher (0), this app (3) or other (2), combines that with screen, keyguard and
 * call state, and flips two flags, broadcasting only on changes. The launcher list is built on
 * creation and rebuilt whenever a refresh message arrives. updateService starts or stops the
 * service from the float window preferences.
 */
package com.daldato.optimizer.module.external;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.daldato.optimizer.floatwindow.QuickHeplerFloatWindow;

import ellanix.Logger;
import ellanix.AppInfoManager;
import ellanix.FloatWindowPrefs;
import ellanix.HomeMonitorEventListener;
import ellanix.LocalBroadcastHelper;
import ellanix.MessageCallback;
import ellanix.AppEventListener;
import ellanix.TopActivityHelper;
import ellanix.UiHandler;

import java.util.ArrayList;
import java.util.List;

public class HomeMonitorService extends Service implements MessageCallback {
    private static final int MSG_BASE = 100;
    private static final int MSG_REFRESH_HOME_APPS = MSG_BASE;
    private static final int MSG_CHECK_HOME = MSG_BASE + 1;

    /**
     * Holds package names on Lollipop and later, and package/activity pairs before that, matching
     * the key form that getHomeState builds.
     */
    private ArrayList homePackages = new ArrayList();
    /**
     * True while a launcher is on top.
     */
    private boolean homeEntered = false;
    /**
     * True while either a launcher or this app is on top.
     */
    private boolean homeOwnEntered = false;
    /**
     * False until the first check runs, which forces that check to broadcast a state even when the
     * flags already match it.
     */
    private boolean stateInitialized = false;
    private ActivityManager activityManager;
    private PowerManager powerManager;
    private KeyguardManager keyguardManager;
    private TelephonyManager telephonyManager;
    private Handler handler;

    private AppEventListener homeListener = new HomeMonitorEventListener(this);

    /**
     * Exposes the private handler to other classes.
     */
    public static Handler getHandler(HomeMonitorService service) {
        return service.handler;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == MSG_REFRESH_HOME_APPS) {
            refreshHomePackages();
        } else if (msg.what == MSG_CHECK_HOME) {
            // Drops any queued check before rescheduling, so repeated start commands don't stack
            // several polling loops.
            handler.removeMessages(MSG_CHECK_HOME);
            int state = getHomeState();

            // Example: with a launcher on top, the screen on, the device unlocked and no call, the
            // state is 0, and ENTER_HOME and ENTER_HOME_AND_OWN each fire once. If this app then
            // comes to the front, the state is 3: the own flag stays set and only EXIT_HOME is
            // sent.
            if (isScreenUnlocked() && isCallIdle() && (state == 0 || state == 3)) {
                // enter or resume home
                if (state == 0 && (!homeEntered || !stateInitialized)) {
                    broadcastHomeChange(true);
                    homeEntered = true;
                    stateInitialized = true;
                }

                // Always true inside this branch, because the own flag covers both the launcher
                // and this app.
                if (state == 0 || state == 3) {
                    if (!homeOwnEntered || !stateInitialized) {
                        broadcastHomeOwnChange(true);
                        homeOwnEntered = true;
                        stateInitialized = true;
                    }
                }

                // Moving from the launcher to this app leaves "home" but not "home and own".
                if (state == 3) {
                    if (homeEntered) {
                        broadcastHomeChange(false);
                        homeEntered = false;
                    }
                }
            } else if (homeEntered || homeOwnEntered || !stateInitialized) {
                // leave home
                broadcastHomeChange(false);
                // Both exit broadcasts go out together, even if only one flag was set. They are
                // also sent on the very first check, before any state exists.
                broadcastHomeOwnChange(false);
                homeEntered = false;
                homeOwnEntered = false;
                stateInitialized = true;
            }

            // Re-arms the one-second poll; onDestroy removes it.
            handler.sendEmptyMessageDelayed(MSG_CHECK_HOME, 1000);
        }
    }

    private void broadcastHomeChange(boolean enter) {
        String action = enter ? "com.daldato.optimizer.action.ENTER_HOME"
                : "com.daldato.optimizer.action.EXIT_HOME";
        Intent intent = new Intent(action);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastHomeOwnChange(boolean enter) {
        String action = enter ? "com.daldato.optimizer.action.ENTER_HOME_AND_OWN"
                : "com.daldato.optimizer.action.EXIT_HOME_AND_OWN";
        Intent intent = new Intent(action);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Returns 2 when the top package is unknown and 3 for this app's package. Otherwise it returns
     * 0 only if the built key is in the launcher list.
     */
    private int getHomeState() {
        final int ACTION_STATE_HOME = 0;
        final int ACTION_STATE_OTHER = 2;
        final int ACTION_STATE_OWN = 3;

        Pair<String, String> pair = TopActivityHelper.getTopActivityPair(activityManager);
        String pkgName = pair.first;
        String activityName = pair.second;

        if (pkgName == null) {
            return ACTION_STATE_OTHER;
        } else if (pkgName.equals("com.baidu.mobilesecurity.accelerate")) {
            return ACTION_STATE_OWN;
        } else {
            String pkg;
            // Before Lollipop the key includes the activity class, to match the entries written by
            // refreshHomePackages.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                pkg = pkgName + "/" + activityName;
            } else {
                pkg = pkgName;
            }

            if (homePackages.contains(pkg)) {
                return ACTION_STATE_HOME;
            } else {
                return ACTION_STATE_OTHER;
            }
        }
    }

    private boolean isCallIdle() {
        return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    private boolean isScreenUnlocked() {
        // The screen must be on and no input-restricting keyguard may be showing.
        return powerManager.isScreenOn() && !keyguardManager.inKeyguardRestrictedInputMode();
    }

    @Override
    public void onCreate() {
        Logger.debug("HomeMonitorService", "service started");
        super.onCreate();

        handler = new UiHandler(HomeMonitorService.this);
        AppInfoManager.getInstance(HomeMonitorService.this).addListener(homeListener);
        refreshHomePackages();
        // These services are fetched before any check can run. Checks use them, and they only
        // start from onStartCommand.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command triggers one immediate check, which then reschedules itself.
        handler.sendEmptyMessage(MSG_CHECK_HOME);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("action.show.only_on_home_on"));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("action.show.only_on_home_off"));
        AppInfoManager.getInstance(this).removeListener(homeListener);
        // Removing pending messages ends the self-rescheduling loop once the service is destroyed.
        handler.removeMessages(MSG_CHECK_HOME);
        handler.removeMessages(MSG_REFRESH_HOME_APPS);
    }

    /**
     * Rebuilds the list from every activity that answers MAIN/HOME. Clearing first means
     * uninstalled launchers drop out.
     */
    private void refreshHomePackages() {
        synchronized (homePackages) {
            homePackages.clear();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            List<ResolveInfo> l = getPackageManager().queryIntentActivities(intent, 0);
            if (l != null) {
                for (ResolveInfo info : l) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        homePackages.add(info.activityInfo.packageName);
                    } else {
                        homePackages.add(info.activityInfo.packageName + "/" + info.activityInfo.name);
                    }
                }
            }
        }
    }

    /**
     * Re-syncs the float window first. Then it runs this monitor only when the float window is on
     * and set to show only on home; otherwise it stops it.
     */
    public static void updateService(Context context) {
        QuickHeplerFloatWindow.syncServiceState(context);

        Intent i = new Intent(context, HomeMonitorService.class);
        if (FloatWindowPrefs.isFloatWindowOn(context) && FloatWindowPrefs.isFloatWindowOnlyOnHome(context)) {
            context.startService(i);
        } else {
            context.stopService(i);
        }
    }
}
