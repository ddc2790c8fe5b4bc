/*
 * Cordova plugin that routes update actions from JavaScript to the host activity's
 * IDXCordovaUpdater and turns each boolean answer into a small JSON reply. hasProcess records
 * whether the action was known, and execute returns it.
 */
package com.daldato.dxcordova.plugins;

import com.daldato.dxcordova.DXCordovaActivity;
import com.daldato.dxcordova.IDXCordovaUpdater;
import com.daldato.dxcordova.IDXCordovaUpdater.IResultCallback;

import ellanix.CallbackContext;
import ellanix.CordovaInterface;
import ellanix.CordovaPlugin;
import ellanix.CordovaWebView;
import ellanix.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DXCordovaUpdater extends CordovaPlugin {

    private IDXCordovaUpdater updater;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        updater = ((DXCordovaActivity)cordova).getDxCordovaUpdater();
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callback) {
        LogUtil.debug("DXCordovaUpdater", "DXCordovaUpdater(" + action + ", " + args.toString() + ")");
        boolean hasProcess = true;
        if ("checkUpdate".equals(action)) {
            updater.checkUpdate(new IResultCallback() {

                @Override
                public void send(boolean hasUpdate) {
                    JSONObject json = new JSONObject();
                    try {
                        // The reply is {"hasNew": hasUpdate}; if put threw, an empty object would
                        // still be sent.
                        json.put("hasNew", hasUpdate);
                    } catch (JSONException e) {}

                    callback.success(json);
                }
            });
        } else if ("doUpdate".equals(action)) {
            updater.doUpdate();
            // Replies as soon as doUpdate returns, with no payload and without waiting for the
            // update to finish.
            callback.success();
        } else if ("updatePerm".equals(action)) {
            updater.updatePerm(new IResultCallback() {

                @Override
                public void send(boolean value) {
                    JSONObject json = new JSONObject();
                    try {
                        // Same shape as the checkUpdate reply, but under the key "value".
                        json.put("value", value);
                    } catch (JSONException e) {}

                    callback.success(json);
                }
            });
        } else
            hasProcess = false;
        // false tells Cordova the action was not handled, and no reply is sent in that case.
        return hasProcess;
    }

}
