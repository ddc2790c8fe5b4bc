/*
 * Follows the phone call state for anti-spam handling. Each state change first runs per-state
 * actions in handleCallState. resolveStateTransition then compares it with the stored previous
 * state to find a pick-up, an outgoing dial or a hang-up, and handleStateChange acts on that step.
 * A ringing number is either processed by the intercept manager or announced to the call handler,
 * and an unanswered call that rings for less than a threshold is recorded as ringing once. At
 * hang-up, unlisted numbers are queued for a background lookup and may prompt a report, and
 * outgoing numbers come from PhoneCallStateReceiver's static field.
 */
package com.daldato.optimizer.engine.antispam.impl;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.optimizer.engine.antispam.PhoneCallStateReceiver;
import com.daldato.optimizer.engine.antispam.model.AchieveInfo;

import ellanix.AntiSpamCallManager;
import ellanix.AntiSpamFileUtils;
import ellanix.AntiSpamItemCallback;
import ellanix.AntiSpamPrefs;
import ellanix.AntispamServiceClient;
import ellanix.CallControl;
import ellanix.CallStateListener;
import ellanix.Logger;
import ellanix.ItemCache;
import ellanix.PhoneLabelInfo;
import ellanix.PhoneLabelLookupTask;
import ellanix.NumberCache;
import ellanix.Config2;
import ellanix.ThreadPools;

public class PhoneCallStateListener extends CallStateListener {

    private static final boolean debug = Config2.debugMode;

    private AntiSpamCallManager interceptManager;

    /**
     * Set on an IDLE to OFFHOOK step and cleared on ringing or after an outgoing hang-up is
     * processed; it selects the outgoing branch of handleHangUp.
     */
    private boolean isOutGoingCall = false;

    /**
     * Number used for list and cache lookups: the raw number when isUnknownNumber says so,
     * otherwise the stripped form.
     */
    private String stripPhoneNumber;

    private String incomingNumber;

    private Handler handler;

    private Context context;

    /**
     * True from ringing until hang-up is processed, and cleared when OFFHOOK follows IDLE; in the
     * IDLE case it separates incoming calls from outgoing ones.
     */
    private boolean isCallActive;

    /**
     * Set only when OFFHOOK follows RINGING, that is, when an incoming call was answered.
     */
    private boolean isPickedUp;

    private AntiSpamItemCallback callHandler;

    /**
     * Set when a call is processed at ringing or blocked as ringing once; hang-up then skips
     * logging and reporting for it.
     */
    private boolean isHandled;

    /**
     * Previous state. It starts at 0, which equals CALL_STATE_IDLE, so an OFFHOOK before any
     * ringing counts as outgoing.
     */
    private int callState;

    /**
     * Zeroed when a call is processed at ringing, which makes the elapsed time at idle very large.
     */
    private long ringStartTime;

    private static long ringOnceThreshold;
    
    static {
        // Ring time in milliseconds below which an unanswered, unhandled call rings once; for
        // example, with 1000, a call that goes idle after 800 ms leads to blockRingingCall.
        if (debug) {
            ringOnceThreshold = 3000;
        } else {
            ringOnceThreshold = 1000;
        }
    }

    /**
     * @param handler told (an empty message) each time a stranger call has been looked up
     * @param callHandler told the steps of each call; may be null
     */
    public PhoneCallStateListener(Context context, AntiSpamCallManager interceptManager,
            Handler handler, AntiSpamItemCallback callHandler) {
        this.context = context;
        this.interceptManager = interceptManager;
        this.handler = handler;
        this.callHandler = callHandler;
    }
    
    public static boolean isDebugEnabled() {
        return debug;
    }
    
    /**
     * These static accessors expose a listener's handler, stripped number and context;
     * addToStrangerCallLog passes this listener to PhoneLabelLookupTask.
     */
    public static Handler getHandler(PhoneCallStateListener phoneListener) {
        return phoneListener.handler;
    }
    
    public static String getStripPhoneNumber(PhoneCallStateListener phoneListener) {
        return phoneListener.stripPhoneNumber;
    }
    
    public static Context getContext(PhoneCallStateListener phoneListener) {
        return phoneListener.context;
    }
    
    public AntiSpamItemCallback getCallHandler() {
        return callHandler;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber, int slotId) {
        if (debug) {
            Logger.info("PhoneCallStateListener", "onCallStateChanged incomingNumber :"
                    + incomingNumber + ",slot = " + slotId);
        }
        handleCallState(state, incomingNumber, slotId);
    }

    /**
     * The per-state actions run before resolveStateTransition updates callState, so inside this
     * switch callState still holds the previous state, which the IDLE check needs.
     */
    public void handleCallState(int state, String incomingNumber, int slotId) {
        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
            if (debug) {
                Logger.info("PhoneCallStateListener", "CALL_STATE_IDLE:" + this.incomingNumber);
            }
            
            // Only an incoming call gets here, because OFFHOOK after IDLE cleared the flag for an
            // outgoing one.
            if (isCallActive) {
                long dstTime = System.currentTimeMillis()-ringStartTime;
                
                if (!isHandled && !isPickedUp && dstTime < ringOnceThreshold) {
                    if (debug) {
                        Logger.info("PhoneCallStateListener", "ringonce:" + dstTime);
                    }
                    blockRingingCall();
                }
                ringStartTime = 0;
            }
            
            // A non-idle previous state means a call has just ended; onFailure is told whether it
            // was handled.
            if (callState != TelephonyManager.CALL_STATE_IDLE && callHandler != null) {
                // for an outgoing call the number comes from the outgoing-call receiver
                if (!isCallActive) {
                    this.incomingNumber = PhoneCallStateReceiver.getPhoneNumber();

                    Logger.info("PhoneCallStateListener", "outgoing CALL_STATE_IDLE:"
                            + this.incomingNumber);
                }
                PhoneLabelInfo phoneInfo = new PhoneLabelInfo(this.incomingNumber, null, isCallActive, -1);
                phoneInfo.setEnabled(isHandled);

                callHandler.onFailure(phoneInfo);
            }
            break;

        case TelephonyManager.CALL_STATE_RINGING:
            isCallActive = true;

            isOutGoingCall = false;
            this.incomingNumber = incomingNumber;
            // Unknown numbers are kept as they are rather than stripped.
            if (AchieveInfo.PhoneLabel.isUnknownNumber(this.incomingNumber)) {
                this.stripPhoneNumber = this.incomingNumber;
            } else {
                this.stripPhoneNumber = AntiSpamFileUtils.stripPhoneNumber(this.incomingNumber);
            }

            if (debug) {
                Logger.info("PhoneCallStateListener", "CALL_STATE_RINGING:"
                        + this.incomingNumber);
            }
            
            ringStartTime = System.currentTimeMillis();

            PhoneLabelInfo info = interceptManager.getCallInfo(this.stripPhoneNumber);
            int ringSlotId = CallControl.getInstance(context).getSlotId(slotId);
            if(debug) {
                Logger.info("PhoneCallStateListener", "CALL_STATE_RINGING  ringSlotId :"
                        + ringSlotId);
            }
            
            // An enabled result means the call is intercepted: it is processed on the mapped slot
            // and marked handled so hang-up skips it, and the zeroed start time keeps the
            // ring-once check out.
            if (info.isEnabled()) {
                ringStartTime = 0;
                
                this.isHandled = true;
                interceptManager.processCall(this.incomingNumber, ringSlotId, 0);
                if (callHandler != null) {
                    callHandler.onFinish(info);
                }
            } else {
                if (callHandler != null) {
                    callHandler.onStart(new PhoneLabelInfo(this.incomingNumber, null, isCallActive,
                            -1, ringSlotId));
                }
            }
            break;

        case TelephonyManager.CALL_STATE_OFFHOOK:
            if (debug) {
                Logger.info("PhoneCallStateListener", "CALL_STATE_OFFHOOK:" + this.incomingNumber);
            }

            if (isCallActive && callHandler != null) {
                callHandler.onSuccess(new PhoneLabelInfo(this.incomingNumber, null, isCallActive, -1));
            }

            break;

        default:
            break;
        }

        // Runs for every state; states not listed resolve to NONE and change nothing.
        handleStateChange(resolveStateTransition(state));
    }

    private void blockRingingCall() {
        isHandled = true;
        PhoneLabelInfo info = interceptManager.recordIncomingCall(incomingNumber);
        if (callHandler != null) {
            callHandler.onFinish(info);
        }
    }

    private void handleStateChange(PhoneState stateTransition) {
        switch (stateTransition) {
        case PICK_UP:
            isPickedUp = true;
            break;
        case HANG_UP:
            // handleHangUp runs before the flag is cleared, so reportStrangerCall still sees an
            // incoming call as active.
            handleHangUp();
            isCallActive = false;
            break;
        case OUT_GOING:
            isOutGoingCall = true;
            break;
        case NONE:
            break;
        }
    }

    /**
     * Example: RINGING then OFFHOOK gives PICK_UP, IDLE then OFFHOOK gives OUT_GOING, and any
     * non-idle state then IDLE gives HANG_UP; every other pairing gives NONE.
     */
    PhoneState resolveStateTransition(int state) {
        PhoneState stateTransition = PhoneState.NONE;

        switch (state) {
        case TelephonyManager.CALL_STATE_OFFHOOK:
            if (callState == TelephonyManager.CALL_STATE_RINGING) {
                stateTransition = PhoneState.PICK_UP;
            } else if (callState == TelephonyManager.CALL_STATE_IDLE) {
                stateTransition = PhoneState.OUT_GOING;
                isCallActive = false;
            }
            callState = state;
            break;

        case TelephonyManager.CALL_STATE_RINGING:
            callState = state;
            break;

        case TelephonyManager.CALL_STATE_IDLE:
            if (callState != TelephonyManager.CALL_STATE_IDLE) {
                stateTransition = PhoneState.HANG_UP;
            }
            callState = state;
            break;

        default:
            break;
        }
        
        return stateTransition;
    }

    private void handleHangUp() {
        if (isOutGoingCall) {
            this.incomingNumber = PhoneCallStateReceiver.getPhoneNumber();

            if (debug) {
                Logger.info("PhoneCallStateListener", "mIsOutGoingCall mPhoneNumber: "
                        + this.incomingNumber + " mStripPhoneNumber: " + this.stripPhoneNumber);
            }

            // Empty numbers and numbers containing * or # end the outgoing handling here.
            if (TextUtils.isEmpty(this.incomingNumber) || this.incomingNumber.contains("*")
                    || this.incomingNumber.contains("#")) {
                return;
            }

            if (AchieveInfo.PhoneLabel.isUnknownNumber(this.incomingNumber)) {
                this.stripPhoneNumber = this.incomingNumber;
            } else {
                this.stripPhoneNumber = AntiSpamFileUtils.stripPhoneNumber(this.incomingNumber);
            }

            boolean containWhiteList = AntiSpamFileUtils.isNumberInList(context, this.incomingNumber);
            
            // A number found by isNumberInList is neither logged nor checked for a missed call;
            // any other number is logged with type 2.
            if (!containWhiteList) {
                addToStrangerCallLog(2);
            }
            
            if (!TextUtils.isEmpty(this.stripPhoneNumber) && !containWhiteList) {
                boolean isMissCall = AntiSpamFileUtils.isMissedCall(context, this.stripPhoneNumber);
                if (debug) {
                    Logger.info("PhoneCallStateListener", "isMissCall:" + isMissCall
                            + "-" + this.stripPhoneNumber);
                }
                // An outgoing number that matches a missed call leads to a report prompt.
                if (isMissCall) {
                    reportStrangerCall();
                }
            }
            
            isOutGoingCall = false;
            
            return;
        }

        // Incoming hang-up path; with no number, only the flags are reset.
        if (TextUtils.isEmpty(this.incomingNumber)) {
            isHandled = false;
            isPickedUp = false;
            return;
        }
            
        // A call blocked or processed at ringing is not logged, and only its flag is cleared.
        if (isHandled) {
            isHandled = false;  
            return;
        }
        
        if (AntiSpamFileUtils.isNumberInList(context, stripPhoneNumber)) {
            isPickedUp = false;
            return;
        }
        
        // Only an answered stranger call prompts a report, but every unlisted incoming call is
        // logged with type 1.
        if (isPickedUp) {
            reportStrangerCall();
            isPickedUp = false;
        }
        addToStrangerCallLog(1);
    }

    private void reportStrangerCall() {
        // Numbers of six characters or fewer are never reported; a ten-digit number passes this
        // check. Each of the next three lookups that returns a non-empty value means the number is
        // already known, so no prompt follows.
        if (TextUtils.isEmpty(this.stripPhoneNumber) || this.stripPhoneNumber.length() <= 6) {
            return;
        }
        
        if (!TextUtils.isEmpty(ItemCache.get(stripPhoneNumber))) {
            return;
        }

        if (!TextUtils.isEmpty(AntispamServiceClient.getInstance(context).revert(this.stripPhoneNumber))) {
            return;
        }

        if (!TextUtils.isEmpty(NumberCache.getName(context, this.stripPhoneNumber))) {
            return;
        }
        
        // A number gets at most one report prompt, as recorded in the preferences.
        if (AntiSpamPrefs.getInstance(context).isAlreadyShownReportDialog(this.incomingNumber)) {
            if (debug) {
                Logger.info("PhoneCallStateListener", "the number already show report dialog");
            }
            return;
        }

        if (this.callHandler != null) {
            PhoneLabelInfo info = new PhoneLabelInfo(this.incomingNumber, null, isCallActive, -1);
            callHandler.onProgress(info);
        }
    }

    /**
     * @param callType
     *            1 for an incoming call, 2 for an outgoing call
     */
    private void addToStrangerCallLog(int callType) {
        if (debug) {
            Log.d("PhoneCallStateListener", "addToStrangerCallLog ====== callType: " + callType);
        }

        // The lookup runs through the thread pool at priority 4 and receives this listener along
        // with the call type.
        ThreadPools.getInstance().executeUiWithPriority(new PhoneLabelLookupTask(this,callType), 4);
    }

    /**
     * The step a call-state change makes: none, ringing answered, dialled out, or hung up.
     */
    public enum PhoneState {
        NONE, PICK_UP, OUT_GOING, HANG_UP
    }
}
