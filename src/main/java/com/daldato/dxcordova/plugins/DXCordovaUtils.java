/*
 * Cordova plugin with small helpers for pages: signing API URLs through the host's
 * IDXApiSignature, reading another installed package's version, and storing string key-value
 * pairs. The pairs live in SharedPreferences named after the host of the page currently shown, so
 * each site has its own store. Signing runs on Cordova's thread pool and replies from there; the
 * other actions reply synchronously at the end of execute.
 */
package com.daldato.dxcordova.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.daldato.dxcordova.DXCordovaActivity;
import com.daldato.dxcordova.IDXApiSignature;

import ellanix.CallbackContext;
import ellanix.CordovaInterface;
import ellanix.CordovaPlugin;
import ellanix.CordovaWebView;
import ellanix.LogUtil;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DXCordovaUtils extends CordovaPlugin {

    IDXApiSignature apiSignature;

    private final Pattern urlPattern = Pattern.compile("^((\\*|[a-z-]+)://)?(\\*|((\\*\\.)?[^*/:]+))?(:(\\d+))?(/.*)?");

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        apiSignature = ((DXCordovaActivity) cordova).getDxApiSignature();
    }

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callback) {
        LogUtil.debug("DXCordovaUtils", "DXCordovaUtils(" + action + ", " + args.toString() + ")");
        JSONObject jsonResult = new JSONObject();
        try {
            if (action.equals("signatureApiUrl")) {
                // Runs off the calling thread; execute returns true at once and the Runnable sends
                // the reply.
                cordova.getThreadPool().execute(new Runnable() {

                    public void run() {
                        JSONObject result = new JSONObject();
                        try {
                            JSONObject obj = args.getJSONObject(0);
                            String url = obj.getString("url");
                            // params and body fall back to null when absent, and a body object
                            // that is present is passed as its JSON text.
                            String params = obj.optString("params", null);
                            JSONObject bodyObj = obj.optJSONObject("body");
                            String body = null;
                            if (bodyObj != null) {
                                body = bodyObj.toString();
                            }
                            result.put("url", apiSignature.appendDxUrlParams(url, params, body));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed request, with no object or no url, gets an error reply
                            // carrying an empty object.
                            callback.error(result);
                            return;
                        } catch (Exception e) {
                            try {
                                // Other failures, such as one from appendDxUrlParams, get an error
                                // reply of {"code": 1, "msg": message}.
                                result.put("code", 1);
                                result.put("msg", e.getMessage());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            callback.error(result);
                            return;
                        }
                        callback.success(result);
                    }
                });
                return true;
            } else if ("getPackageInfo".equals(action)) {
                String packageName = args.getString(0);
                // Replaces jsonResult with versionName and versionCode, or with an empty object if
                // the package is not installed.
                jsonResult = buildPackageInfo(packageName);
            } else if ("setCustomData".equals(action)) {
                JSONObject kvJson = args.getJSONObject(0);
                Iterator<String> it = kvJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Each pair is committed as it is read, so if a later key throws, the earlier
                    // keys stay saved and the reply is still success.
                    String value = kvJson.getString(key);
                    putCustomData(key, value);
                }
            } else if ("getCustomData".equals(action)) {
                String key = args.getString(0);
                String value = readCustomData(key);
                // readCustomData returns null for a missing key, and org.json's put removes a key
                // given null, so the reply is then an empty object.
                jsonResult.put("value", value);
            } else {
                return false;
            }
        } catch (JSONException e) {
            // JSON errors here are only logged; the success call below still runs with whatever
            // jsonResult holds.
            e.printStackTrace();
        }
        callback.success(jsonResult);

        return true;
    }

    private JSONObject buildPackageInfo(String packageName) {
        JSONObject json = new JSONObject();
        Activity activity = cordova.getActivity();
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            json.put("versionName", packageInfo.versionName);
            json.put("versionCode", packageInfo.versionCode);
        } catch (NameNotFoundException e) {
            // not package exist
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void putCustomData(String key, String value) {
        Editor editor = customPrefs().edit();
        editor.putString(key, value);
        // commit writes before returning, so a getCustomData that follows sees the new value.
        editor.commit();
    }

    private String readCustomData(String key) {
        return customPrefs().getString(key, null);
    }

    // preferences are kept per host of the current page
    private SharedPreferences customPrefs() {
        // The URL is read on each call, so the store follows whichever page is loaded when the
        // action runs.
        String url = ((DXCordovaActivity) cordova).getCurrentUrl();
        Matcher matcher = urlPattern.matcher(url);
        String domain = null;
        if (matcher.matches())
            domain = matcher.group(3);
        String prefsName = (domain == null ? "localhost" : domain);
        // MODE_PRIVATE keeps the file to this app, and the preference file name is the host string
        // itself.
        return cordova.getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
