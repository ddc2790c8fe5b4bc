/*
 * Cordova plugin that forwards share requests to the host activity's IDXCordovaShare. share passes
 * the URI straight to shareTo and replies with an empty object. query turns its argument into a
 * target code, checks the range, and replies later from the provider's callback.
 */
package com.daldato.dxcordova.plugins;

import com.daldato.dxcordova.DXCordovaActivity;
import com.daldato.dxcordova.DXCordovaURI;
import com.daldato.dxcordova.IDXCordovaShare;
import com.daldato.dxcordova.IDXCordovaShare.IResultCallback;

import ellanix.CallbackContext;
import ellanix.CordovaInterface;
import ellanix.CordovaPlugin;
import ellanix.CordovaWebView;
import ellanix.LogUtil;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DXCordovaShare extends CordovaPlugin {

    private IDXCordovaShare shareProvider;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        shareProvider = ((DXCordovaActivity)cordova).getDxCordovaShare();
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callback) {
        LogUtil.debug("DXCordovaShare", "DXCordovaShare(" + action + ", " + args.toString() + ")");
        JSONObject jsonResult = new JSONObject();
        try {
            if (action.equals("share")) {
                shareProvider.shareTo(args.getString(0));
            } else if (action.equals("query")) {
                // The argument may be a numeric code or a name; if getInt fails,
                // DXCordovaURI.getShareCode maps the string to a code.
                int shareTo = -1;
                try {
                    shareTo = args.getInt(0);
                } catch (JSONException e) {
                    String value = args.getString(0);
                    shareTo = DXCordovaURI.getShareCode(value);
                }
                // Accepted codes run from SUPPORT_LIST (-1) to SHARE_MAX - 1 (12); a code of 13 or
                // -2, for example, gets an empty object and canShare is not called.
                if (shareTo >= IDXCordovaShare.SHARE_MAX || shareTo < IDXCordovaShare.SUPPORT_LIST) {
                    callback.success(jsonResult);
                    return true;
                }
                shareProvider.canShare(shareTo, new IResultCallback() {

                    @Override
                    public void send(JSONObject result) {
                        callback.success(result);
                    }

                    @Override
                    public void send(boolean result) {
                        // A boolean answer is wrapped as {"value": result}, while a JSONObject
                        // answer goes out as the provider built it.
                        JSONObject jsonResult = new JSONObject();
                        try {
                            jsonResult.put("value", result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.success(jsonResult);
                    }
                });
                // Skips the shared reply at the end, since the callback sends the reply.
                return true;
            } else
                return false;
        } catch (Exception e) {
            // Catches a URISyntaxException from shareTo and JSON errors such as a missing
            // argument, replying with the MALFORMED_URL_EXCEPTION status.
            callback.sendPluginResult(new PluginResult(PluginResult.Status.MALFORMED_URL_EXCEPTION));
            return true;
        }
        // Reached only after a share call that did not throw.
        callback.success(jsonResult);
        return true;
    }

}
