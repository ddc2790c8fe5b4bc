/*
 * A background service that dispatches intents by action string to scheduling and cleanup helpers.
 * IntentService handles intents one at a time on a single worker thread. ALARM_EVENT_APP_HANDLER
 * intents wrap the real intent in EXTRA_INTENT, and handleAlarmIntent dispatches that inner intent
 * by its own action. Actions that match nothing are ignored.
 */
package com.daldato.optimizer;

import android.app.IntentService;
import android.content.Intent;
import android.os.Process;

import ellanix.AccCpuReader;
import ellanix.AccMemoryReader;
import ellanix.AccProcessKiller;
import ellanix.AccelerateConfigLoader;
import ellanix.NotificationScheduler;
import ellanix.TaskKillerScheduler;

public class CommonIntentService extends IntentService {

    public CommonIntentService() {
        super(CommonIntentService.class.getSimpleName());
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if ("com.daldato.optimizer.action.ALARM_EVENT_APP_HANDLER".equals(action)) {
            // The alarm's actual intent is carried inside this one. If it is missing,
            // handleAlarmIntent returns without doing anything.
            Intent realIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            handleAlarmIntent(realIntent);
        } else if ("com.daldato.optimizer.action.APP_START".equals(action)) {
            // Config loading runs at background priority. Default priority is restored afterwards
            // because the same worker thread then handles the next queued intent.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            AccelerateConfigLoader.initOnce(this);
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        } else if ("com.daldato.optimizer.action.TK_SCREEN_OFF_KILLER".equals(action)) {
            TaskKillerScheduler.startAutoKill(this);
        } else if ("com.daldato.optimizer.action.TK_MEMORY_LOW_KILLER".equals(action)) {
            // Intervals are in milliseconds: 1800000 is 30 minutes, 3600000 is 1 hour and 86400000
            // is 24 hours. The action string itself is passed on with each interval.
            TaskKillerScheduler.scheduleKiller(this, action, 1800000L, true, true, false);
        } else if ("com.daldato.optimizer.action.TK_ONE_HOUR_KILLER".equals(action)) {
            TaskKillerScheduler.scheduleKiller(this, action, 3600000L, true, true, false);
        } else if ("com.daldato.optimizer.action.TK_APP_CACHE_KILLER".equals(action)) {
            TaskKillerScheduler.scheduleKiller(this, action, 86400000L, true, false, true);
        } else if ("com.daldato.optimizer.action.TK_REMAIN_PIC_KILLER".equals(action)) {
            TaskKillerScheduler.scheduleKiller(this, action, 1800000L, true, false, false);
        }
    }

    private void handleAlarmIntent(final Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if ("com.daldato.optimizer.action.ALARM_EVENT_ONE_DAY_ONE_TIME".equals(action)) {
            TaskKillerScheduler.onTaskKillerStop(this);
        } else if ("com.daldato.optimizer.action.ALARM_EVENT_ACC_KILL_PROCESS".equals(action)) {
            AccProcessKiller.onAlarm(this);
        } else if ("com.daldato.optimizer.action.ALARM_EVENT_ACC_READ_MEMORY".equals(action)) {
            AccMemoryReader.onAlarm(this);
        } else if ("com.daldato.optimizer.action.ALARM_EVENT_ACC_READ_CPU".equals(action)) {
            AccCpuReader.onAlarm(this);
        } else if ("com.daldato.optimizer.action.NOTIFICATION_DELAYED".equals(action)) {
            NotificationScheduler.getInstance(this).showDelayed();
        } else if ("com.daldato.optimizer.action.ALARM_EVENT_NET_SWITCH".equals(action)) {
            AccelerateConfigLoader.startAccelerateCycle(this);
        } else if ("com.daldato.optimizer.action.ALARM_EVENT_REPORT_ALIVE".equals(action)) {
            // This action is the one OptimizerApp.scheduleAliveReport schedules, so each delivery
            // reports alive and books the next report.
            OptimizerApp.scheduleAliveReport(this);
        }
    }
}
