/*
 * Handles the ordered broadcast that carries a parcelled SpamSmsInfo, in two roles. The first
 * receiver to see it, when no result data has been set yet, decides whether to intercept the
 * message and writes that decision into the broadcast result. A receiver that sees a result
 * already set reads the decision back and reports the message when it was not intercepted.
 */
package com.daldato.optimizer.engine.antispam;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

import ellanix.AntiSpamConstants2;
import ellanix.AntiSpamSmsManagerImpl;
import ellanix.Logger;
import ellanix.Config2;

public class InterceptSmsReceiver extends BroadcastReceiver {
    private static final boolean debug = Config2.optOut;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (debug) {
            Log.d("InterceptSmsReceiver", "InterceptSmsReceiver onReceive ======== ");
        }

        // Broadcasts with no action are ignored before the extra is read.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        // A broadcast without the spam info extra does nothing, whatever its action.
        SpamSmsInfo spamSmsInfo = (SpamSmsInfo) intent.getParcelableExtra(AntiSpamConstants2.INTERCEPT_SPAM_INFO_EXTRA);
        if (spamSmsInfo == null) {
            return;
        }

        if ("com.daldato.optimizer.engine.action.ANTISPAM_PROCESS_SMS".equals(intent.getAction())) {
            // Process sms
            if (debug) {
                Logger.info("InterceptSmsReceiver", "InterceptSmsReceiver onReceive action: action_dispatch_sms smsInfo: "
                        + spamSmsInfo);
            }

            // Null result data means no earlier receiver in the ordered broadcast has set a
            // result, so this receiver makes the intercept decision.
            if (getResultData() == null) {
                boolean intercept = AntiSpamSmsManagerImpl.getInstance(context).checkAndIntercept(spamSmsInfo);
                // processed sms
                Bundle data = new Bundle();
                data.putBoolean(AntiSpamConstants2.INTERCEPT_RESULT_EXTRA, intercept);
                // The string result data is what later receivers test for null, and the boolean
                // decision travels in the result extras.
                setResult(Activity.RESULT_OK, AntiSpamConstants2.INTERCEPT_RESULT_DATA_EXTRA, data);
            } else {
                // Passing false means no empty extras bundle is created when none exists, so a
                // missing bundle skips the report entirely.
                Bundle data = getResultExtras(false);
                if (data != null) {
                    boolean intercept = data.getBoolean(AntiSpamConstants2.INTERCEPT_RESULT_EXTRA, false);
                    // A missing key counts as not intercepted, so such a message is also reported.
                    if (!intercept) {
                        AntiSpamSmsManagerImpl.getInstance(context).reportSpamSms(spamSmsInfo, false);
                    }
                    if (debug) {
                        Log.i("InterceptSmsReceiver", "InterceptSmsReceiver onReceive Bundle: " + intercept );
                    }
                }
            }
        }
    }
}
