package com.daldato.optimizer.module.taskman;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import ellanix.AppFilterManager;
import ellanix.MemoryUtils;
import ellanix.ProcessKillerMessageHandler;

/**
 * The task manager's automatic kill, started by TaskKillerScheduler.startAutoKill with action
 * androidoptimizer.action.TKAutoKiller: it stops the running background apps that the process
 * filter marks (not on the whitelist, not in front, not the home screen or the input method),
 * then toasts how many it stopped and how much memory came free.
 */
public class ProcessKillService extends IntentService {
    private static final String ACTION_AUTO_KILL = "androidoptimizer.action.TKAutoKiller";

    /**
     * Message 1 of ProcessKillerMessageHandler: arg1 = free memory (KB) before the kill, arg2 =
     * number of apps stopped.
     */
    private static final int MSG_KILL_RESULT = 1;

    public ProcessKillService() {
        super(ProcessKillService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_AUTO_KILL.equals(intent.getAction())) {
            return;
        }

        int beforeMemFree = MemoryUtils.getMemoryInfo()[0];
        AppFilterManager filter = AppFilterManager.getInstance(this);
        // enabled = true: apps in front, the home screen and the input method are left running.
        List marked = filter.loadApps(false, false, true, null);
        filter.queryItems(marked, null);

        // The toast is shown on the main thread, after this service may already be gone.
        new ResultHandler(getApplicationContext())
                .obtainMessage(MSG_KILL_RESULT, beforeMemFree, marked.size()).sendToTarget();
    }

    /**
     * Hands the kill result to ProcessKillerMessageHandler on the main thread.
     */
    private static class ResultHandler extends Handler {
        private final Context context;

        ResultHandler(Context context) {
            super(Looper.getMainLooper());
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            ProcessKillerMessageHandler.handleMessage(context, msg);
        }
    }
}
