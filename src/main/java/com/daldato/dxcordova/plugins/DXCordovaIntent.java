/*
 * Cordova plugin that turns a URI string from JavaScript into an Android Intent through
 * DXCordovaURI. It then uses that intent to start an activity or a service, send a broadcast, or
 * check whether any activity can take it. Each known action replies once, with success or an error
 * status, and returns true.
 */
package com.daldato.dxcordova.plugins;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.daldato.dxcordova.DXCordovaURI;

import ellanix.CallbackContext;
import ellanix.CordovaInterface;
import ellanix.CordovaPlugin;
import ellanix.CordovaWebView;
import ellanix.LogUtil;

import java.net.URISyntaxException;
import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DXCordovaIntent extends CordovaPlugin {

    /**
     * Application context taken in initialize; every intent is started or sent through it.
     */
    private Context context;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        context = cordova.getActivity().getApplicationContext();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callback) {
        LogUtil.debug("DXCordovaIntent", "DXCordovaIntent(" + action + ", " + args.toString() + ")");
        JSONObject jsonResult = new JSONObject();
        Intent intent = null;
        try {
            // The intent is built before the action is checked, so a bad URI produces the error
            // reply and a return of true for any action name.
            intent = buildIntent(args);
            if (action.equals("startActivity")) {
                // Android requires this flag when an activity is started from a non-activity
                // context such as the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (action.equals("startService")) {
                context.startService(intent);
            } else if (action.equals("sendBroadcast")) {
                context.sendBroadcast(intent);
            } else if (action.equals("query")) {
                boolean canResolve = canResolve(intent);
                // Replies {"value": true} when at least one activity matches and {"value": false}
                // otherwise.
                jsonResult.put("value", canResolve);
            } else
                return false;
            callback.success(jsonResult);
        } catch (JSONException e) {
            LogUtil.error("DXCordovaIntent", e.toString());
            // JSON errors, such as a missing first argument, map to the JSON_EXCEPTION status.
            callback.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            LogUtil.error("DXCordovaIntent", e.toString());
            // Any other failure, including a URISyntaxException from building the intent or an
            // exception from starting it, is reported as MALFORMED_URL_EXCEPTION.
            callback.sendPluginResult(new PluginResult(PluginResult.Status.MALFORMED_URL_EXCEPTION));
        }
        return true;
    }

    private Intent buildIntent(JSONArray args) throws URISyntaxException, JSONException {
        // Only the first argument is read, and it holds the whole URI.
        String uri = args.getString(0);
        return DXCordovaURI.getIntent(uri);
    }

    private boolean canResolve(Intent intent) {
        boolean result = false;
        if (intent != null) {
            PackageManager pm = context.getPackageManager();
            // MATCH_DEFAULT_ONLY counts only activities that declare the default category, which
            // are the ones an implicit startActivity can launch.
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                result = true;
            }
        }
        return result;
    }
}
