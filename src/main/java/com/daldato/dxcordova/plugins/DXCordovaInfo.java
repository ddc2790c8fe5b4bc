/*
 * Cordova plugin that answers JavaScript requests for device, client, user and single-key info by
 * asking the host activity's IDXCordovaInfo provider. The provider is fetched once in initialize.
 * Each provider action replies later through a callback wrapped around the CallbackContext, while
 * execute returns true at once. getVersionCode is answered directly.
 */
package com.daldato.dxcordova.plugins;

import com.daldato.dxcordova.DXCordovaActivity;
import com.daldato.dxcordova.IDXCordovaInfo;
import com.daldato.dxcordova.IDXCordovaInfo.IResultCallback;

import ellanix.CallbackContext;
import ellanix.CordovaInterface;
import ellanix.CordovaPlugin;
import ellanix.CordovaWebView;
import ellanix.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DXCordovaInfo extends CordovaPlugin {

    private IDXCordovaInfo infoProvider;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The cast requires the CordovaInterface to be a DXCordovaActivity; Cordova calls
        // initialize before execute, so infoProvider is set by the time any action arrives.
        infoProvider = ((DXCordovaActivity)cordova).getDxCordovaInfo();
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callback) {
        LogUtil.debug("DXCordovaInfo", "DXCordovaInfo(" + action + ", " + args.toString() + ")");
        // Only getVersionCode fills this object; it is sent at the end, and is still sent as it
        // stands if a put throws.
        JSONObject jsonResult = new JSONObject();
        try {
            if (action.equals("getVersionCode")) {
                // Fixed number reported to pages as the plugin's version code.
                jsonResult.put("versionCode", 2);
            } else if (action.equals("getDeviceInfo")) {
                infoProvider.getDeviceInfo(new IResultCallback() {

                    @Override
                    public void send(String result) {
                    }

                    @Override
                    public void send(JSONObject result) {
                        // adjustResult returns the same object, so the provider's JSON reaches
                        // JavaScript unchanged.
                        JSONObject json = adjustResult(result, 0);
                        callback.success(json);
                    }
                });
                // Returning here skips the shared success call at the end; the reply comes from
                // the callback instead.
                return true;
            } else if (action.equals("getClientInfo")) {
                infoProvider.getClientInfo(new IResultCallback() {

                    @Override
                    public void send(String result) {
                    }

                    @Override
                    public void send(JSONObject result) {
                        JSONObject json = filterClientInfo(result, 0);
                        callback.success(json);
                    }
                });
                return true;
            } else if (action.equals("getUserInfo")) {
                infoProvider.getUserInfo(new IResultCallback() {

                    @Override
                    public void send(String result) {
                    }

                    @Override
                    public void send(JSONObject result) {
                        JSONObject json = filterUserInfo(result, 0);
                        callback.success(json);
                    }
                });
                return true;
            } else if (action.equals("getInfo")) {
                // optString gives an empty string instead of throwing when no argument is passed,
                // so the provider always gets a non-null key.
                String key = args.optString(0);
                infoProvider.getInfo(key, new IResultCallback() {

                    @Override
                    public void send(String result) {
                        // Both overloads forward the provider's value, so getInfo can answer with
                        // a plain string or a JSON object.
                        callback.success(result);
                    }

                    @Override
                    public void send(JSONObject result) {
                        callback.success(result);
                    }
                });
                return true;
            } else
                return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for getVersionCode and after a JSONException; both reply with jsonResult.
        callback.success(jsonResult);
        return true;
    }

    /**
     * Returns its argument unchanged whatever the flag.
     */
    private JSONObject adjustResult(JSONObject result, int flag) {
        return result;
    }

    /**
     * Same pass-through as adjustResult, applied to client info.
     */
    final JSONObject filterClientInfo(JSONObject result, int flag) {
        return result;
    }

    final JSONObject filterUserInfo(JSONObject result, int flag) {
        return result;
    }
}
