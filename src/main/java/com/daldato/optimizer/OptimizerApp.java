/*
 * Starts the application process. It sets the update provider authority at class load, then on
 * create sets up the engine, app info, backend config and a connectivity receiver. It then starts
 * the main process service and the accessibility service where supported, connects the client, and
 * posts a delayed init task. scheduleAliveReport sends an alive report and schedules the next one.
 */
package com.daldato.optimizer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.backend.DXBackendConfig;
import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;
import com.daldato.optimizer.processeshost.MainProcessService;

import ellanix.AlarmEventManager;
import ellanix.AppContextHolder;
import ellanix.AppInfoManager;
import ellanix.AppUpdateConfig;
import ellanix.ConnectivityReceiver;
import ellanix.DelayedInitTask;
import ellanix.EngineStarter;
import ellanix.MainProcessClient;
import ellanix.StartupInitializer;
import ellanix.StatsReporter;
import ellanix.WorkerHandlers;

public class OptimizerApp extends Application {

    static {
        // Runs when the class loads, before onCreate, so the authority is already set before any
        // code in onCreate uses AppUpdateConfig.
        AppUpdateConfig.setProviderAuthority("com.baidu.mobilesecurity.accelerate.appupdate.provider");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first so that the initializers below can use the stored application context.
        AppContextHolder.init(this);
        EngineStarter.initSdkMode(this, false);
        EngineStarter.startEngine(this, true);
        AppInfoManager.getInstance(this).init();
        AppInfoManager.getInstance(this).setDefaultIcon(R.drawable.def_app_icon);
        DXBackendConfig.configure();
        DXBackendConfig.init();
        registerConnectivityReceiver(this);
        startService(new Intent(OptimizerApp.this,
                MainProcessService.class));
        StartupInitializer.init(this);
        if (DXAccessibilityService.isSupported()) {
            DXAccessibilityService.startServiceIfSupported(this);
        }
        MainProcessClient bgConnectionProxy = MainProcessClient
                .getInstance(OptimizerApp.this);
        bgConnectionProxy.connect();
        // The rest of the startup work runs 500 ms later on a worker handler instead of blocking
        // onCreate.
        WorkerHandlers.postDelayed(new DelayedInitTask(OptimizerApp.this),
                500L);

    }

    public static void scheduleAliveReport(Context context) {
        StatsReporter.getInstance(context).reportAlive();
        // 8 * 3600 * 1000 is 28800000 ms, so the next report is due 8 hours from now. The product
        // fits in an int before it is added to the long timestamp.
        AlarmEventManager.postScheduleEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_REPORT_ALIVE",
                System.currentTimeMillis() + 8 * 3600 * 1000);
    }

    private static void registerConnectivityReceiver(Context context) {
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the Application context, so the receiver stays registered for the life of
        // the process.
        context.registerReceiver(new ConnectivityReceiver(), filter);
    }
}
