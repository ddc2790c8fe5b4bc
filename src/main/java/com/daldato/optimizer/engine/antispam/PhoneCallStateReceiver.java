/*
 * Stores the number of each new outgoing call in a static field and then notifies the call handler
 * of the listener fetched with -1, by passing that number to its onStop. PhoneCallStateListener
 * reads the stored number back when an outgoing call ends.
 */
package com.daldato.optimizer.engine.antispam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.impl.PhoneCallStateListener;

import ellanix.AntiSpamCallManager;
import ellanix.AntiSpamItemCallback;
import ellanix.Logger;
import ellanix.PhoneLabelInfo;
import ellanix.Config2;

/**
 * 呼出电话的广播接收类
 */
public class PhoneCallStateReceiver extends BroadcastReceiver {

	private static final boolean debug = Config2.debugMode;
	
	/**
	 * Shared by every instance and overwritten on each outgoing call, so it always holds the most
	 * recent dialled number.
	 */
	private static String phoneNumber = "";  // 自己呼出的电话号码

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			handleNewOutgoingCall(context, intent);
		}
	}

	private void handleNewOutgoingCall(Context context, Intent intent) {
		// May be null if the intent has no number extra.
		phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

		if (debug) {
			Logger.debug("PhoneCallStateReceiver", "PhoneCallStateReceiver mPhoneNumber: " + phoneNumber);
		}
		
		// Either the listener or its call handler may be absent, and in that case nothing is
		// notified.
		PhoneCallStateListener phoneListener = AntiSpamCallManager.getInstance(context).getListener(-1);
		if (phoneListener != null) {
			AntiSpamItemCallback callHandler = phoneListener.getCallHandler();
			if (callHandler != null) {
				callHandler.onStop(new PhoneLabelInfo(phoneNumber, null, false, -1, -1));				
			} 
		}
	}
	
	public static String getPhoneNumber() {
		return phoneNumber;
	}
}
