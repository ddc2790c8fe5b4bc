/*
 * Keeps one row per action in an "events" SQLite table and arms an AlarmManager alarm for each
 * event, so pending events can be re-armed later from the stored rows. The public calls
 * postScheduleEvent and restoreEventsAsync hand their work to a background pool through
 * ScheduleEventTask and ScheduleAllTask, which call back into scheduleEvent and
 * scheduleAllPending. Each alarm holds a PendingIntent that starts EngineIntentService with the
 * event's action as the intent action. cancelEvent rebuilds that same intent to cancel the alarm,
 * then deletes the row. All methods share one writable database, opened lazily on first use.
 */
package ellanix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.daldato.optimizer.engine.EngineIntentService;

/**
 * Saves and restores pending events.
 */
public class AlarmEventManager {
    /**
     * Read once when the class initializes, so later changes to Config2.debugMode do not switch
     * this logging on or off.
     */
    private static final boolean debug = Config2.debugMode;

    /**
     * Guards only the first opening of the database; after that, readers go through the volatile
     * field without locking.
     */
    private static Object dbLock = new Object();
    /**
     * Volatile so that, under the double-checked locking in getDatabase, another thread never sees
     * a half-published reference.
     */
    private static volatile SQLiteDatabase database;

    /**
     * Request the manager to restore pending events.
     */
    public static void restoreEventsAsync(Context ctx) {
        // The background task keeps this context, so the application context is used rather than a
        // shorter-lived one such as an Activity.
        ctx = ctx.getApplicationContext();
        ThreadPools.getInstance().executeBkgWithPriority(new ScheduleAllTask(ctx), 6);
    }

    /**
     * Double-checked locking: the common path skips the lock, and the second null check inside the
     * lock stops two threads from each opening a helper.
     */
    private static SQLiteDatabase getDatabase(Context ctx) {
        if (database == null) {
            synchronized (dbLock) {
                if (database == null) {
                    EventDbHelper helper = new EventDbHelper(ctx);
                    database = helper.getWritableDatabase();
                }
            }
        }
        return database;
    }

    /* package */
    static void scheduleAllPending(Context ctx) {
        try {
            if (debug) {
                Logger.debug("AlarmEventMgr", "schedule all pending events");
            }

            SQLiteDatabase db = getDatabase(ctx);
            // The projection order sets the cursor indexes: 0 is the action and 1 is the trigger
            // time, as read below.
            Cursor c = db.query("events",
                    new String[]{"action", "trigger_time"},
                    null, null, null, null, null);
            while (c.moveToNext()) {
                String action = c.getString(0);
                long triggerTime = c.getLong(1);
                // Re-arms the alarm from the stored row without rewriting the row, so restoring
                // leaves the table unchanged.
                setAlarm(ctx, action, triggerTime);
            }
            c.close();
        } catch (SQLiteException e) {
            Logger.warn("AlarmEventMgr", "unexpected DB error when reading: " + e);
        }
    }

    /**
     * Schedule an event.
     */
    public static void postScheduleEvent(Context ctx, String action, long triggerTime) {
        ctx = ctx.getApplicationContext();
        ThreadPools.getInstance().executeBkgWithPriority(new ScheduleEventTask(ctx, action, triggerTime), 6);
    }

    /* package */
    static void scheduleEvent(Context ctx, String action, long triggerTime) {
        // The alarm is armed first, then the row is replaced, then the handler is told. A database
        // failure is only logged, so the alarm stays armed even when saving fails.
        setAlarm(ctx, action, triggerTime);
        saveEventRecord(ctx, action, triggerTime);
        EventActionHandler.onEventScheduled(ctx, action);
    }

    /**
     * Whether an event with this action has been posted and not canceled since: its row stays
     * until then, also once the alarm has gone off.
     */
    public static boolean isEventPosted(Context ctx, String action) {
        try {
            SQLiteDatabase db = getDatabase(ctx);
            Cursor c = db.query("events", new String[]{"action"}, "action=?",
                    new String[]{action}, null, null, null);
            // Any matching row counts as posted. saveEventRecord keeps at most one row per action,
            // so the count is 0 or 1.
            boolean posted = c.getCount() > 0;
            c.close();
            return posted;
        } catch (SQLiteException e) {
            Logger.warn("AlarmEventMgr", "unexpected DB error when reading: " + e);
            // A read error is reported as not posted.
            return false;
        }
    }

    /**
     * Cancel a scheduled event.
     */
    public static void cancelEvent(Context ctx, String action) {
        if (debug) {
            Logger.info("AlarmEventMgr", "event canceled: " + action);
        }

        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel matches alarms by intent, and the intent is built from the context
        // and action alone, so the trigger time passed here does not affect which alarm is
        // cancelled.
        am.cancel(buildEventIntent(ctx, action, 0));
        deleteEventRecord(ctx, action);
        EventActionHandler.onEventCanceled(ctx, action);
    }

    private static PendingIntent buildEventIntent(Context ctx, String action, long triggerTime) {
        Intent i = new Intent(ctx, EngineIntentService.class);
        i.setAction(action);
        // Request code 0 is shared, so PendingIntents for different events differ only by action.
        // For the same action, FLAG_UPDATE_CURRENT reuses the existing one, and AlarmManager.set
        // replaces any earlier alarm with that intent.
        return PendingIntent.getService(ctx, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void setAlarm(Context ctx, String action, long triggerTime) {
        if (debug) {
            Logger.info("AlarmEventMgr", "event scheduled: " + action);
        }

        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // RTC takes wall-clock milliseconds and does not wake the device. The alarm fires once the
        // device is next awake at or after triggerTime.
        am.set(AlarmManager.RTC, triggerTime, buildEventIntent(ctx, action, triggerTime));
    }

    private static void saveEventRecord(Context ctx, String action, long triggerTime) {
        try {
            SQLiteDatabase db = getDatabase(ctx);
            // Deleting before inserting keeps one row per action. For example, posting action A at
            // 1000 and then at 2000 leaves a single row, A with 2000.
            db.delete("events", "action=?", new String[]{String.valueOf(action)});

            ContentValues cv = new ContentValues();
            cv.put("action", action);
            cv.put("trigger_time", triggerTime);
            db.insert("events", null, cv);
        } catch (SQLiteException e) {
            Logger.warn("AlarmEventMgr", "unexpected DB error when updating: " + e);
        }
    }

    private static void deleteEventRecord(Context ctx, String action) {
        try {
            SQLiteDatabase db = getDatabase(ctx);
            db.delete("events", "action=?", new String[]{String.valueOf(action)});
        } catch (SQLiteException e) {
            Logger.warn("AlarmEventMgr", "unexpected DB error when updating: " + e);
        }
    }

    /**
     * Uses the caller's database handle rather than the shared one. It reads only the first row
     * the unordered query returns and reports that action as scheduled without arming any alarm. A
     * null action is skipped.
     */
    public static void restoreFirstEvent(SQLiteDatabase db, Context context
    ) {
        try {
            Cursor c = db.query("events", new String[]{"trigger_time", "action"}, null, null, null, null, null);
            if (c.moveToNext()) {
                String action = c.getString(1);
                if (action != null) {
                    EventActionHandler.onEventScheduled(context, action);
                }
            }
            c.close();
        } catch (SQLiteException e) {
            Logger.warn("AlarmEventMgr", "unexpected DB error when initConfigRecord: " + e);
        }
    }
}
