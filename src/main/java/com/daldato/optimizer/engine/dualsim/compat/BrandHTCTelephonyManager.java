/*
 * Adapts dual-SIM call control to HTC phones by calling HTC-specific TelephonyManager and
 * telephony-service methods through reflection. The constructor reads whether dual GSM is enabled
 * and the main and sub phone types, and from these decides whether the two are swapped. endCall
 * and isRinging then map slot 0 or 1 to a phone type through that decision and pass it to an
 * "...Ext" method. convertResult casts each reflective result, and every outcome, success or
 * failure, goes to the observer with a call-type code. Phone state listeners for several SIMs
 * share one proxy registered with the system, and the static map phoneStateListeners, keyed by
 * simId, routes events to each SIM's listener.
 */
package com.daldato.optimizer.engine.dualsim.compat;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import ellanix.BaseDualSimTelephonyManager;
import ellanix.DualSimHelper;
import ellanix.DualSimObserver;
import ellanix.TelephonyServiceHelper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * HTC双卡
 */
public class BrandHTCTelephonyManager extends BaseDualSimTelephonyManager {
    /* HTC Dual SIM */
    private boolean dualGsmEnabled = false;

    /**
     * Stays -1 until getMainPhoneType returns an Integer; resolvePhoneIndex hands this value to
     * the Ext methods as their index.
     */
    private int mainPhoneType = -1;

    private int subPhoneType = -1;

    /**
     * Decided once in initPhoneTypes and never reset.
     */
    private boolean phoneTypesSwapped = false;

    private PhoneStateListenerProxy listenerProxy;

    private SmsManager smsManager;

    /**
     * Static, so every instance of this manager shares one listener table. Keys are Long simIds
     * and values are PhoneStateListenerCollect.
     */
    static ConcurrentHashMap phoneStateListeners = new ConcurrentHashMap();

    public BrandHTCTelephonyManager(Context context, DualSimObserver dmObsv, TelephonyManager tm, Object telephony) {
        super(context, dmObsv, tm, telephony);
        initPhoneTypes();
    }

    /**
     * Fetches the telephony service lazily on first use. If that fails, phoneService stays null
     * and invokePhoneMethod returns null, so the call reports failure.
     */
    private void initTelephony() {
        if (phoneService == null) {
            try {
                phoneService = TelephonyServiceHelper.getDefaultTelephony();
            } catch (Exception e) {
                ignoreError(e);
            }
        }
    }

    private void initSmsManager() {
        if (smsManager == null) {
            try {
                smsManager = SmsManager.getDefault();
            } catch (Exception e) {
                ignoreError(e);
            }
        }
    }

    private void initPhoneTypes() {
        if (telephonyManager != null) {
            initSmsManager();
            Class[] paramTypes = new Class[1];
            paramTypes[0] = Integer.TYPE;
            Object[] params = new Object[1];
            params[0] = 0;
            Object returnValue = DualSimHelper.invokeMethod(telephonyManager,
                    "dualGSMPhoneEnable", null, null);
            // The type getters are tried only when dualGSMPhoneEnable returns something. A
            // non-Boolean result throws on the cast, lands in the outer catch, and leaves both
            // types at -1.
            if (returnValue != null) {
                try {
                    dualGsmEnabled = (Boolean) returnValue;
                    Object mainTypeValue = DualSimHelper.invokeMethod(telephonyManager,
                            "getMainPhoneType", null, null);
                    if (mainTypeValue != null) {
                        try {
                            mainPhoneType = (Integer) mainTypeValue;
                        } catch (Exception e) {
                            ignoreError(e);
                            logFailure(mainTypeValue);
                        }
                    }
                    Object subTypeValue = DualSimHelper.invokeMethod(telephonyManager, "getSubPhoneType", null, null);
                    if (subTypeValue != null) {
                        try {
                            subPhoneType = (Integer) subTypeValue;
                        } catch (Exception e) {
                            ignoreError(e);
                            logFailure(subTypeValue);
                        }
                    }
                } catch (Exception e) {
                    ignoreError(e);
                    logFailure(returnValue);
                }
            }
        }
        // With PHONE_TYPE_GSM = 1 and PHONE_TYPE_CDMA = 2: dual GSM on with sub type 1 means
        // swapped, and dual GSM off with sub type 2 means not swapped. Dual GSM off with sub type
        // left at -1 also counts as swapped.
        if (dualGsmEnabled) {
            if (subPhoneType == TelephonyManager.PHONE_TYPE_GSM) {
                phoneTypesSwapped = true;
            }
        } else {
            if (subPhoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                phoneTypesSwapped = true;
            }
        }
    }

    /**
     * Reports call type 0 as a failure only when obj really is an Exception. For any other object
     * the cast throws, the error is swallowed, and nothing is reported.
     */
    private void logFailure(Object obj) {
        try {
            this.notifyResult(0, false, (Exception) obj);
        } catch (Exception e) {
            ignoreError(e);
        }
    }

    /**
     * The proxy is registered with the system only when it is first created, using the events of
     * that first call; later calls only add map entries. The result is false, and reported as call
     * type 1, only when there is no telephonyManager. flag is not used.
     */
    @Override
    public boolean registPhoneStateListener(long simId, PhoneStateListener listener, int events,
            int flag) {
        boolean success = false;
        if (telephonyManager != null) {
            if (listenerProxy == null) {
                listenerProxy = new PhoneStateListenerProxy(this);
                telephonyManager.listen(listenerProxy, events);
            }
            // The events mask is passed in the parameter that updateListener names subId.
            updateListener(simId, listener, events);
            success = true;
        }
        notifyResult(1, success, null);
        return success;
    }

    @Override
    public int getBrand() {
        return 1;
    }

    @Override
    public boolean endCall(int slot) {
        // Call type 3, with a Boolean expected; a null or non-Boolean result gives false.
        initTelephony();
        Object returnValue = convertResult(
                invokePhoneMethod("endCallExt", slot, phoneService), 3,
                2);
        return returnValue == null ? false : (Boolean) returnValue;
    }

    @Override
    public boolean isRinging(int slot) {
        initTelephony();
        Object returnValue = convertResult(
                invokePhoneMethod("isRingingExt", slot, phoneService),
                19, 2);
        return returnValue == null ? false : (Boolean) returnValue;
    }

    /**
     * LISTEN_NONE removes the SIM's entry. Once the map is empty, the proxy is unregistered and
     * dropped, so the next registration creates and registers a fresh one. For any other mask, the
     * first listener stored for a simId is kept and later ones for the same simId are ignored.
     */
    private void updateListener(long simId, PhoneStateListener listener, int subId) {
        if (phoneStateListeners == null) {
            phoneStateListeners = new ConcurrentHashMap();
        }
        if (subId == PhoneStateListener.LISTEN_NONE) {
            if (phoneStateListeners.containsKey(simId)) {
                phoneStateListeners.remove(simId);
            }
            if (phoneStateListeners.isEmpty()) {
                telephonyManager.listen(listenerProxy,
                        PhoneStateListener.LISTEN_NONE);
                listenerProxy = null;
            }
        } else {
            if (!phoneStateListeners.containsKey(simId)) {
                phoneStateListeners.put(simId, new PhoneStateListenerCollect(this,
                        listener, subId));
            }
        }
    }

    /**
     * Calls methodName(int) on dualPhone with the phone index chosen by resolvePhoneIndex. It
     * returns null when there is no method name or no service.
     */
    private Object invokePhoneMethod(String methodName, int slot, Object dualPhone) {
        Object returnValue;
        if (methodName == null || dualPhone == null) {
            returnValue = null;
        } else {
            int currentSlot = resolvePhoneIndex(slot);
            Class[] paramTypes = new Class[1];
            paramTypes[0] = Integer.TYPE;
            Object[] params = new Object[1];
            params[0] = currentSlot;
            returnValue = DualSimHelper.invokeMethod(dualPhone, methodName, paramTypes,
                    params);
        }
        return returnValue;
    }

    /**
     * valueType 0 casts to Integer, 1 to String and 2 to Boolean; any other valueType counts as
     * success with a null result. A null obj reports failure with no error. When the cast fails,
     * obj itself is reported as the error if it is an Exception.
     */
    private Object convertResult(Object obj, int callType, int valueType) {
        Object result = null;
        boolean success = false;
        Exception error = null;
        if (obj != null) {
            try {
                switch (valueType) {
                    case 0:
                        result = (Integer) obj;
                        break;
                    case 1:
                        result = (String) obj;
                        break;
                    case 2:
                        result = (Boolean) obj;
                        break;
                    default:
                        break;
                }
                success = true;
            } catch (Exception e) {
                ignoreError(e);
                success = false;
                result = null;
            }
            if (!success) {
                try {
                    error = (Exception) obj;
                } catch (Exception e) {
                    ignoreError(e);
                }
            }
        }
        notifyResult(callType, success, error);
        return result;
    }

    /**
     * Example: dual GSM off, main 1, sub 2, so not swapped. Slot 0 gives 1 and slot 1 gives 2, and
     * any other slot is treated as slot 0. When swapped, the two values trade places.
     */
    private int resolvePhoneIndex(int slot) {
        int type;
        if (slot == 0) {
            type = getMainSlot();
        } else if (slot == 1) {
            type = getSubSlot();
        } else {
            type = getMainSlot();
        }
        return type;
    }

    private int getMainSlot() {
        return phoneTypesSwapped ? subPhoneType : mainPhoneType;
    }

    private int getSubSlot() {
        return phoneTypesSwapped ? mainPhoneType : subPhoneType;
    }

    /**
     * The observer receives only the exception's toString, meaning its class and message. Nothing
     * is sent when no observer is set.
     */
    public void notifyResult(int callType, boolean success, Exception error) {
        if (observer != null) {
            if (error != null) {
                Throwable th = error.fillInStackTrace();
                String stack = null;
                if (th != null) {
                    stack = th.toString();
                }
                DualSimHelper.notifyResult(observer, callType, success, stack);
            } else {
                DualSimHelper.notifyResult(observer, callType, success,
                        null);
            }
        }
    }

    /**
     * Has no body, so any exception passed here is dropped.
     */
    private void ignoreError(Exception e) {
    }

    /**
     * The one listener registered with the HTC telephony for both SIMs. It hands each call state
     * to the listener of the SIM the call is on: a ringing call to the SIM the phone says rings
     * (the lowest registered simId when it cannot tell), and the states after it to that same SIM
     * until the phone is idle again. A call dialled from idle goes to the lowest simId.
     */
    static class PhoneStateListenerProxy extends PhoneStateListener {
        private final BrandHTCTelephonyManager manager;

        /**
         * The simId of the call in progress, null while idle.
         */
        private Object activeSimId;

        PhoneStateListenerProxy(BrandHTCTelephonyManager manager) {
            this.manager = manager;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // A new ringing state, or any state while no call is tracked, picks the SIM again.
            // Otherwise the SIM chosen at that point keeps receiving the call's states.
            if (state == TelephonyManager.CALL_STATE_RINGING || activeSimId == null) {
                activeSimId = findSim(state);
            }
            PhoneStateListenerCollect collect = activeSimId == null ? null
                    : (PhoneStateListenerCollect) phoneStateListeners.get(activeSimId);
            if (collect != null) {
                collect.onCallStateChanged(state, incomingNumber);
            }
            // The tracked SIM is cleared only after the idle state has been delivered, so that
            // SIM's listener sees the call end.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                activeSimId = null;
            }
        }

        /**
         * simIds are narrowed to int and used as slots for isRinging. If more than one SIM rings,
         * the first in the map's unsorted iteration order wins. With no listeners registered the
         * result is null, and the event is dropped.
         */
        private Object findSim(int state) {
            Long lowest = null;
            for (Object key : phoneStateListeners.keySet()) {
                Long simId = (Long) key;
                if (state == TelephonyManager.CALL_STATE_RINGING
                        && manager.isRinging(simId.intValue())) {
                    return simId;
                }
                if (lowest == null || simId < lowest) {
                    lowest = simId;
                }
            }
            return lowest;
        }
    }

    /**
     * One SIM's listener and the events it asked for. The manager is the one it was registered
     * with; the proxy does the routing, so it is not kept.
     */
    static class PhoneStateListenerCollect {
        private final PhoneStateListener listener;
        private final int events;

        PhoneStateListenerCollect(BrandHTCTelephonyManager manager, PhoneStateListener listener,
                int events) {
            this.listener = listener;
            this.events = events;
        }

        /**
         * Only listeners that asked for LISTEN_CALL_STATE receive the call state; other event
         * kinds are not delivered through this path.
         */
        void onCallStateChanged(int state, String incomingNumber) {
            if ((events & PhoneStateListener.LISTEN_CALL_STATE) != 0) {
                listener.onCallStateChanged(state, incomingNumber);
            }
        }
    }
}
