package com.daldato.optimizer.engine;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import ellanix.AlarmEventManager;
import ellanix.AntiSpamKeywordsManager;
import ellanix.AntiSpamNbcManager;
import ellanix.AntiSpamPhoneLabelCategoryUpdater;
import ellanix.AntiSpamProfilesManager;
import ellanix.AntiSpamReporter;
import ellanix.Config2;
import ellanix.LicenseLoader;
import ellanix.Logger;
import ellanix.PhoneLabelDataUpdateManager;
import ellanix.PhoneLocationDataUpdateManager;
import ellanix.PublicPhoneNumberDataUpdateManager;
import ellanix.TrashScheduler;

/**
 * The engine's work queue. It takes the engine start (APP_START, from EngineStarter) and every event
 * alarm that AlarmEventManager sets: the engine's own events run here, one at a time off the main
 * thread; the app's events go on to the app's handler service (CommonIntentService) as
 * ALARM_EVENT_APP_HANDLER, with the fired intent in Intent.EXTRA_INTENT.
 */
public class EngineIntentService extends IntentService {
    private static final boolean DEBUG = Config2.debugMode;

    private static final String ACTION_APP_START = "com.daldato.optimizer.engine.action.APP_START";

    private static final String ACTION_ANTISPAM_KEYWORDS_UPDATE =
            "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_KEYWORDS_UPDATE";
    private static final String ACTION_ANTISPAM_NBC_UPDATE =
            "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_NBC_UPDATE";
    private static final String ACTION_ANTISPAM_PROFILES_UPDATE =
            "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PROFILES_UPDATE";
    private static final String ACTION_ANTISPAM_PHONELABEL_UPDATE =
            "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELABEL_UPDATE";
    private static final String ACTION_ANTISPAM_PHONELOCATION_UPDATE =
            "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELOCATION_UPDATE";
    private static final String ACTION_ANTISPAM_PUBLIC_PHONENUMBER_UPDATE =
            "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PUBLIC_PHONENUMBER_UPDATE";
    private static final String ACTION_ANTISPAM_PHONELABEL_CATEGORY =
            "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELABEL_CATEGORY";
    private static final String ACTION_ANTISPAM_REPORT = "com.daldato.optimizer.engine.action.ANTISPAM_REPORT";
    private static final String ACTION_APP_CACHE_CLEAN = "com.daldato.optimizer.action.ALARM_EVENT_APP_CACHE_CLEAN";
    private static final String ACTION_THUMBNAIL_CLEAN = "com.daldato.optimizer.action.ALARM_EVENT_THUMBNAIL_CLEAN";

    /**
     * The data updates and the label categories: at the engine start each runs once, as when its
     * alarm goes off, and sets its alarm again.
     */
    private static final String[] ANTISPAM_UPDATE_ACTIONS = {
            ACTION_ANTISPAM_KEYWORDS_UPDATE, ACTION_ANTISPAM_NBC_UPDATE,
            ACTION_ANTISPAM_PROFILES_UPDATE, ACTION_ANTISPAM_PHONELABEL_UPDATE,
            ACTION_ANTISPAM_PHONELOCATION_UPDATE, ACTION_ANTISPAM_PUBLIC_PHONENUMBER_UPDATE,
            ACTION_ANTISPAM_PHONELABEL_CATEGORY
    };

    private static final String ACTION_APP_HANDLER = "com.daldato.optimizer.action.ALARM_EVENT_APP_HANDLER";
    /**
     * The app's handler service. The engine imports no app class, so it names it.
     */
    private static final String APP_HANDLER_SERVICE = "com.daldato.optimizer.CommonIntentService";

    public EngineIntentService() {
        super("EngineIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (DEBUG) {
            Logger.debug("EngineIntentService", "handle: " + action);
        }

        if (ACTION_APP_START.equals(action)) {
            onAppStart(intent.getBundleExtra("params"));
        } else if (ACTION_ANTISPAM_KEYWORDS_UPDATE.equals(action)) {
            AntiSpamKeywordsManager.getInstance(this).scheduleKeywordUpdate();
        } else if (ACTION_ANTISPAM_NBC_UPDATE.equals(action)) {
            AntiSpamNbcManager.getInstance(this).scheduleNbcUpdate();
        } else if (ACTION_ANTISPAM_PROFILES_UPDATE.equals(action)) {
            AntiSpamProfilesManager.getInstance(this).scheduleProfileUpdate();
        } else if (ACTION_ANTISPAM_PHONELABEL_UPDATE.equals(action)) {
            PhoneLabelDataUpdateManager.getInstance(this).scheduleUpdate();
        } else if (ACTION_ANTISPAM_PHONELOCATION_UPDATE.equals(action)) {
            PhoneLocationDataUpdateManager.getInstance(this).scheduleUpdate();
        } else if (ACTION_ANTISPAM_PUBLIC_PHONENUMBER_UPDATE.equals(action)) {
            PublicPhoneNumberDataUpdateManager.getInstance(this).scheduleUpdate();
        } else if (ACTION_ANTISPAM_REPORT.equals(action)) {
            // Both null: send what is queued.
            AntiSpamReporter.report(this, null, null);
        } else if (ACTION_ANTISPAM_PHONELABEL_CATEGORY.equals(action)) {
            AntiSpamPhoneLabelCategoryUpdater.getInstance(this).updateCategory();
        } else if (ACTION_APP_CACHE_CLEAN.equals(action)) {
            TrashScheduler.onAppCacheCleanTriggered(this);
        } else if (ACTION_THUMBNAIL_CLEAN.equals(action)) {
            TrashScheduler.onThumbnailCleanTriggered(this);
        } else if (action != null) {
            handOverToApp(intent);
        }
    }

    /**
     * Loads the SDK licence unless the starter's params say "sdk_lc" = false, then sets the alarms
     * of the events posted before (they are kept in the events table) and queues the anti-spam data
     * updates. The trash engine's cleans are posted at the first start.
     */
    private void onAppStart(Bundle params) {
        boolean checkLicense = params == null || params.getBoolean("sdk_lc", true);
        if (checkLicense) {
            LicenseLoader.load(this);
        }
        // The engine's configuration is in place: from now on the anti-spam engine reports.
        Config2.getInstance(this).setLoaded(true);

        AlarmEventManager.restoreEventsAsync(this);
        // Queued behind this start, so they run on this thread once the licence is read.
        for (String update : ANTISPAM_UPDATE_ACTIONS) {
            startService(new Intent(this, EngineIntentService.class).setAction(update));
        }
        // The trash cleans are posted once; after that each re-arms itself when it fires.
        if (!AlarmEventManager.isEventPosted(this, ACTION_APP_CACHE_CLEAN)) {
            TrashScheduler.scheduleAppCacheClean(this, false);
        }
        if (!AlarmEventManager.isEventPosted(this, ACTION_THUMBNAIL_CLEAN)) {
            TrashScheduler.scheduleThumbnailClean(this, false, false);
        }
    }

    private void handOverToApp(Intent event) {
        Intent i = new Intent(ACTION_APP_HANDLER);
        i.setClassName(this, APP_HANDLER_SERVICE);
        i.putExtra(Intent.EXTRA_INTENT, event);
        startService(i);
    }
}
