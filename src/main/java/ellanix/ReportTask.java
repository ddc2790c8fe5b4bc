/*
 * Runs one batch upload in the background: when the network is up, it collects the queued antispam
 * items and sends them with retries. It then cancels the pending report alarm and either posts a
 * new one on failure or clears the sent items on success. Finally it clears the reporting flag so
 * that scheduleReport can start another run.
 */
package ellanix;

import android.content.Context;

import org.json.JSONArray;

final class ReportTask implements Runnable {
    final Context context;

    ReportTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        boolean success = false;
        JSONArray request = null;
        if (NetworkUtils.isNetworkConnected(context)) {
            request = AntiSpamReporter.collectReportJson(context);
            success = AntiSpamReporter.sendWithRetry(context, request);
        }

        // The alarm is cancelled in both outcomes, so at most one report alarm stays posted after
        // this run.
        AlarmEventManager.cancelEvent(context, "com.daldato.optimizer.engine.action.ANTISPAM_REPORT");
        if (!success) {
            // retry in 12 hours
            final long time = System.currentTimeMillis() + 12 * 60 * 60 * 1000L;
            AlarmEventManager.postScheduleEvent(context, "com.daldato.optimizer.engine.action.ANTISPAM_REPORT", time);
        } else {
            AntiSpamReporter.clearPendingReports(context);
        }
        // Cleared last, so a scheduleReport call made during the run cannot start a second task.
        AntiSpamReporter.reporting = false;
    }
}
