/*
 * Adapts dual-SIM call control to a Motorola model whose second radio is a separate "phone2"
 * system service. The constructor fetches the second telephony manager, both telephony services
 * and a secondary SMS manager, then decides from the primary manager's phone type which side is
 * CDMA and which is GSM. Index 0 means the CDMA side and 1 the GSM side. getMappedPhone resolves
 * an index to a telephony manager for listener registration, and getPhone resolves it to a
 * telephony service for endCall and isRinging. Outcomes reach the observer through notifyResult
 * with call-type codes.
 */
package com.daldato.optimizer.engine.dualsim.compat;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.motorola.telephony.SecondaryPhoneStateListener;

import ellanix.BaseDualSimTelephonyManager;
import ellanix.DualSimHelper;
import ellanix.DualSimObserver;
import ellanix.SecondaryPhoneStateListenerProxy;
import ellanix.TelephonyServiceHelper;

import java.util.HashMap;

public class BrandMotoXT800TelephonyManager extends BaseDualSimTelephonyManager {
    /**
     * Set by reflection from whichever SecondarySmsManager class exists; stays null if neither
     * does.
     */
    private Object secondarySmsManager = null;
    
    private Object secondaryTelephony = null;
    private final String cdmaKey = "cdma";
    private final String gsmKey = "gsm";

    /**
     * Telephony managers keyed "cdma" and "gsm"; filled only when both the primary and "phone2"
     * managers exist.
     */
    private HashMap phonesByType;

    /**
     * Telephony services keyed "cdma" and "gsm"; rebuilt on every getPhone call.
     */
    private HashMap phonesByNetwork;

    /**
     * True when the primary manager is not GSM and is therefore taken as the CDMA side.
     */
    private boolean phoneTypesSwapped;

    private PhoneStateListener phoneStateListener;

    /**
     * Returns the listener stored by the most recent registPhoneStateListener call, even if that
     * registration failed.
     */
    public static PhoneStateListener getPhoneStateListener(
            BrandMotoXT800TelephonyManager instance) {
        return instance.phoneStateListener;
    }

    public BrandMotoXT800TelephonyManager(Context context,
            DualSimObserver dmObsv, TelephonyManager tm, Object telephonyObj) {
        super(context, dmObsv, tm, telephonyObj);
        phonesByType = new HashMap();
        phonesByNetwork = new HashMap();
        phoneTypesSwapped = false;
        phoneStateListener = null;
        initPhones();
    }

    /**
     * secondaryTelephony must be fetched before mapPhoneTypes, which does nothing without it. The
     * result is reported as call type 0, where success means a second telephony manager was found.
     */
    private void initPhones() {
        Exception error = null;
        if (secondaryTelephony == null) {
            try {
                secondaryTelephony = context
                        .getSystemService("phone2");
            } catch (Exception e) {
                ignoreError(e);
                error = e;
            }
        }
        initTelephonyServices();
        initSecondarySmsManager();
        boolean hasSecondaryPhone = secondaryTelephony != null;
        mapPhoneTypes();
        notifyResult(0, hasSecondaryPhone, error);
    }

    private void initTelephonyServices() {
        if (phoneService == null) {
            try {
                phoneService = TelephonyServiceHelper.getTelephony("phone");
            } catch (Exception e) {
                ignoreError(e);
            }
        }
        if (this.secondPhoneService == null) {
            try {
                this.secondPhoneService = TelephonyServiceHelper
                        .getTelephony("phone2");
            } catch (Exception e) {
                ignoreError(e);
            }
        }
    }

    /**
     * Tries the two class names in turn, and the first one found is used.
     */
    private void initSecondarySmsManager() {
        if (secondarySmsManager == null) {
            Class clazz = null;
            try {
                clazz = Class
                        .forName("com.motorola.android.telephony.SecondarySmsManager");
            } catch (ClassNotFoundException cnf) {
                try {
                    clazz = Class
                            .forName("com.motorola.telephony.SecondarySmsManager");
                } catch (ClassNotFoundException cnf2) {
                    cnf2.printStackTrace();
                }
            }
            if (clazz != null) {
                secondarySmsManager = DualSimHelper.invokeMethod(
                        clazz, "getDefault", null, null);
            }
        }
    }

    /**
     * Retries fetching the services whenever either one is missing. Example: primary type GSM, so
     * not swapped; index 0 gets the "phone2" service and index 1 gets the "phone" service. Any
     * other index gives null.
     */
    private Object getPhone(int index) {
        if (phoneService == null || secondPhoneService == null) {
            initTelephonyServices();
        }

        if (phoneTypesSwapped) {
            phonesByNetwork.put("cdma", phoneService);
            phonesByNetwork.put("gsm", secondPhoneService);
        } else {
            phonesByNetwork.put("cdma", secondPhoneService);
            phonesByNetwork.put("gsm", phoneService);
        }

        Object obj = null;
        if (index == 0) {
            obj = phonesByNetwork.get("cdma");
        } else if (index == 1) {
            obj = phonesByNetwork.get("gsm");
        }
        return obj;
    }

    /**
     * flag picks the side (0 CDMA, 1 GSM) and also the listener form. Flag 0 passes the caller's
     * listener directly, and flag 1 passes a Motorola SecondaryPhoneStateListener taken from a
     * proxy built around this manager. Any other flag finds no phone and returns false. simId is
     * not used.
     */
    @Override
    public boolean registPhoneStateListener(long simId, PhoneStateListener listener, int events,
            int flag) {
        Object dualPhone = getMappedPhone(flag);
        boolean returnValue = false;
        phoneStateListener = listener;
        if (dualPhone == null) {
            returnValue = false;
        } else {
            Class[] paramTypes = new Class[2];
            Object[] params = new Object[2];
            if (flag == 0) {
                paramTypes[0] = PhoneStateListener.class;
                paramTypes[1] = Integer.TYPE;
                params[0] = listener;
                params[1] = events;
            } else if (flag == 1) {
                SecondaryPhoneStateListenerProxy secondaryPhoneStateListenerProxy = new SecondaryPhoneStateListenerProxy(
                        this);
                paramTypes[0] = SecondaryPhoneStateListener.class;
                paramTypes[1] = Integer.TYPE;
                params[0] = secondaryPhoneStateListenerProxy.getListener();
                params[1] = events;
            }
            Object obj = DualSimHelper.invokeMethod(dualPhone, "listen",
                    paramTypes, params);
            // listen is expected to return nothing, so any non-null result is treated as an error
            // object and the result stays false.
            if (obj != null) {
                try {
                    Exception e = (Exception) obj;
                } catch (Exception e) {
                    ignoreError(null);
                }
            } else {
                returnValue = true;
            }
        }
        return returnValue;
    }

    @Override
    public int getBrand() {
        return 2;
    }

    @Override
    public boolean endCall(int slot) {
        Object obj = null;
        if (phonesByNetwork != null) {
            obj = getPhone(slot);
        }
        // Call type 3, with a Boolean expected; a null or non-Boolean result gives false.
        obj = DualSimHelper.invokeMethod(obj, "endCall", null, null);
        Object returnValue = convertResult(obj, 3, 2);
        return returnValue == null ? false : (Boolean) returnValue;
    }

    @Override
    public boolean isRinging(int slot) {
        Object obj = null;
        if (phonesByNetwork != null) {
            obj = getPhone(slot);
        }
        obj = DualSimHelper.invokeMethod(obj, "isRinging", null, null);
        Object returnValue = convertResult(obj, 19, 2);
        return returnValue == null ? false : (Boolean) returnValue;
    }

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

    private void ignoreError(Exception e) {
    }

    /**
     * getPhoneType is read through convertResult as call type 12. Only a result of 1 (GSM) keeps
     * the primary manager on the GSM side. Any other value, including -1 from a failed read, puts
     * it on the CDMA side and sets phoneTypesSwapped.
     */
    private void mapPhoneTypes() {
        if (telephonyManager != null) {
            if (secondaryTelephony != null) {
                int currentMainPhoneType = -1;
                Object returnValue = DualSimHelper.invokeMethod(telephonyManager, "getPhoneType",
                        null, null);
                if (returnValue != null) {
                    returnValue = convertResult(returnValue, 12,
                            0);
                    if (returnValue != null) {
                        currentMainPhoneType = (Integer) returnValue;
                    }
                }
                if (currentMainPhoneType == TelephonyManager.PHONE_TYPE_GSM) {
                    phonesByType.put("cdma", secondaryTelephony);
                    phonesByType.put("gsm", telephonyManager);
                } else {
                    phonesByType.put("cdma", telephonyManager);
                    phonesByType.put("gsm", secondaryTelephony);
                    phoneTypesSwapped = true;
                }
            }
        }
    }

    /**
     * Returns null when mapPhoneTypes did not fill the map, or for any index other than 0 or 1.
     */
    private Object getMappedPhone(int index) {
        Object obj = null;
        if (phonesByType != null) {
            if (index == 0) {
                obj = phonesByType.get("cdma");
            } else if (index == 1) {
                obj = phonesByType.get("gsm");
            }
        }
        return obj;
    }
    
    /**
     * valueType 0 casts to Integer, 1 to String and 2 to Boolean; any other valueType succeeds
     * with null. A null obj reports failure with no error, and a failed cast reports obj as the
     * error if it is an Exception.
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
}
