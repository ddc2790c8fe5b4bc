package com.daldato.optimizer.processeshost;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import ellanix.MainProcessStub;
import ellanix.PrimaryBinder;
import ellanix.ServiceThread;
import ellanix.StatsReporter;

/**
 * The main-process service. Other components bind it by the action
 * com.daldato.optimizer.action.MAIN_PROCESS_SERVICE and get a MainProcessStub, which hands out the
 * sub-binders (downloads, anti-spam, trash, notifications) and answers settings and stats calls.
 * Started once by the Application so that it stays up.
 */
public class MainProcessService extends Service {

    private MainProcessStub binder;

    @Override
    public void onCreate() {
        super.onCreate();
        this.binder = new MainProcessStub(this);
        // What the sub-binders load from disk is prepared off the main thread.
        new ServiceThread(this, "MPServiceInit").start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public static Context getServiceContext(MainProcessService service) {
        return service;
    }

    public static StatsReporter getStatsReporter(MainProcessService service) {
        return StatsReporter.getInstance(service);
    }

    /**
     * Runs on the ServiceThread: opens the download service, which takes back the download rows
     * left running by an earlier process.
     */
    public static void initialize(MainProcessService service, Context context) {
        PrimaryBinder.create(context);
    }
}
