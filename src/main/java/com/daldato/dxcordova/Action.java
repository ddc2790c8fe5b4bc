/*
 * Sorts incoming keys into action categories held in an enum. Plain keys such as "sms" go through
 * getCodeByKey. Plugin calls are looked up as "plugin:action" by getCodeByKeyAndAction, falling
 * back to a "plugin:*" wildcard, so an exact entry overrides the wildcard. parseCode turns a
 * numeric string into an enum constant by its ordinal.
 */
package com.daldato.dxcordova;

import java.util.HashMap;

public class Action {

    public enum Code {
        UNKNOWN,
        ACTIVITY,
        SERVICE,
        BROADCAST,
        PAGE,
        SMS,
        TEL,
        SHARE,
        DOWNLOAD,
        INSTALL,
        QUERY,
        INFO,
        SIGNATURE,
        UPDATE
    }

    /**
     * Number of enum constants, 14 here; parseCode uses it as the exclusive upper bound for
     * ordinals.
     */
    public final static int codeCount = Code.values().length;

    /**
     * Raw HashMap, so get returns Object and each lookup casts it to Code.
     */
    private static HashMap codeMap = new HashMap<String, Code>();

    static {
        codeMap.put("activity", Code.ACTIVITY);
        codeMap.put("service", Code.SERVICE);
        codeMap.put("broadcast", Code.BROADCAST);
        codeMap.put("page", Code.PAGE);
        codeMap.put("sms", Code.SMS);
        codeMap.put("tel", Code.TEL);
        codeMap.put("share", Code.SHARE);

        codeMap.put("DXCordovaIntent:startActivity", Code.ACTIVITY);
        codeMap.put("DXCordovaIntent:startService", Code.SERVICE);
        codeMap.put("DXCordovaIntent:sendBroadcast", Code.BROADCAST);
        codeMap.put("DXCordovaIntent:query", Code.QUERY);

        // Exact entries mapped to UNKNOWN shadow the wildcard below: "DXCordovaDownload:init"
        // yields UNKNOWN, while "DXCordovaDownload:pause" falls to "*" and yields DOWNLOAD.
        codeMap.put("DXCordovaDownload:init", Code.UNKNOWN);
        codeMap.put("DXCordovaDownload:installStart", Code.INSTALL);
        codeMap.put("DXCordovaDownload:*", Code.DOWNLOAD);

        codeMap.put("DXCordovaUpdater:*", Code.UPDATE);

        codeMap.put("DXCordovaShare:query", Code.QUERY);
        codeMap.put("DXCordovaShare:*", Code.SHARE);

        codeMap.put("DXCordovaInfo:getVersionCode", Code.UNKNOWN);
        codeMap.put("DXCordovaInfo:*", Code.INFO);

        codeMap.put("DXCordovaUtils:signatureApiUrl", Code.SIGNATURE);
        codeMap.put("DXCordovaUtils:getPackageInfo", Code.INFO);
        codeMap.put("DXCordovaUtils:setCustomData", Code.INFO);
        codeMap.put("DXCordovaUtils:getCustomData", Code.INFO);
        codeMap.put("DXCordovaUtils:*", Code.UNKNOWN);
    }

    public static Code getCodeByKey(String key) {
        Code code = (Code) codeMap.get(key);
        return code == null ? Code.UNKNOWN : code;
    }

    public static Code getCodeByKeyAndAction(String key, String action) {
        // Tries the exact key first, then the wildcard, so "DXCordovaShare:query" gives QUERY and
        // "DXCordovaShare:open" gives SHARE; a plugin with no entries gives UNKNOWN.
        Code code = (Code) codeMap.get(key + ":" + action);
        if (null == code) {
            code = (Code) codeMap.get(key + ":*");
        }

        return code == null ? Code.UNKNOWN : code;
    }

    public static Code parseCode(String code) {
        int intcode = -1;
        try {
            intcode = Integer.parseInt(code.trim());
            // Ordinal 0 is UNKNOWN, so it is excluded here and reaches the same result below: "3"
            // gives BROADCAST, " 13 " gives UPDATE, and "14" or "abc" gives UNKNOWN. A null
            // argument throws inside the try and is caught, so it also gives UNKNOWN.
            if (intcode > 0 && intcode < codeCount) {
                return Code.values()[intcode];
            }
        } catch (Exception e) {
        }
        return Code.UNKNOWN;
    }
}
