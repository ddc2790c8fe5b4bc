/*
 * Hands every SMS broadcast to the anti-spam SMS manager's handleSmsEvent with type 1. On KitKat
 * and later, an SMS_DELIVER broadcast first turns the open-MMS-service setting on when
 * SmsEnabledChecker reports enabled. When debug is set, the handling time is logged in
 * milliseconds.
 */
package com.daldato.optimizer.engine.antispam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ellanix.AntiSpamSettings;
import ellanix.AntiSpamSmsManagerImpl;
import ellanix.Logger;
import ellanix.Config2;
import ellanix.SmsEnabledChecker;

/**
 * 短信拦截广播类
 */
public final class SmsReceiver extends BroadcastReceiver {

    private static boolean debug = Config2.debugMode;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Begin stays 0 unless debug is set, and it is read only under debug.
        long begin = 0;
        
        if (debug) {
            begin = System.currentTimeMillis();
            Logger.info("SmsReceiver", "onReceive start handle: " + begin);
        }
        
        // on KitKat and later, an SMS_DELIVER broadcast turns the setting on if it is still off
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && intent != null
                && "android.provider.Telephony.SMS_DELIVER".equals(intent.getAction())) {
            // The setting is written only when it is currently false, which avoids a redundant
            // write on each message.
            if (SmsEnabledChecker.isEnabled(context)) {
                if (!AntiSpamSettings.getInstance(context).isOpenMmsService()) {
                    AntiSpamSettings.getInstance(context).setOpenMmsService(true);
                }
            }
            
        }
        // Runs for every intent, including null and non-deliver actions, and this receiver is
        // passed along with it.
        AntiSpamSmsManagerImpl.getInstance(context).handleSmsEvent(this, intent, 1);
        
        if (debug) {
            long end = System.currentTimeMillis();
            Logger.info("SmsReceiver", "onReceive end handle: " + end);
            Logger.info("SmsReceiver", "onReceive cost time: " + (end - begin));
        }
    }
}
