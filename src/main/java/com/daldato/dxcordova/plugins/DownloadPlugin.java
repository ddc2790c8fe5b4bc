/*
 * A Cordova plugin that lets a web page start downloads, cancel them and install the results,
 * using a downloader from the hosting activity's factory. The page must call "init" first; that
 * call's callback context becomes the single channel for all later events, and each one is sent
 * with keep-callback set. "downloadStart" copies every Info key from the JSON argument into a
 * SparseArray, gives the download a new id and registers a DXWebDownloader that starts at once.
 * The downloader's callbacks become numbered status messages: 4 started, 5 progress, 1 succeeded,
 * 2 failed, 3 canceled, 8 install started, 6 installed and 7 install failed.
 */
package com.daldato.dxcordova.plugins;

import android.content.Context;
import android.util.SparseArray;

import com.daldato.dxcordova.DXCordovaActivity;
import com.daldato.dxcordova.IDXCordovaDownloadFactory;
import com.daldato.dxcordova.IWebDownloadCallback;
import com.daldato.dxcordova.IWebDownloader;
import com.daldato.dxcordova.IWebDownloader.Info;

import ellanix.CordovaPlugin;
import ellanix.CordovaInterface;
import ellanix.LogUtil;
import ellanix.CallbackContext;
import ellanix.CordovaWebView;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPlugin extends CordovaPlugin {

    private static final PluginResult.Status okStatus = PluginResult.Status.OK;
    private static final PluginResult.Status errorStatus = PluginResult.Status.ERROR;

    /**
     * Set in initialize and read by each DXWebDownloader constructor, so downloads can only start
     * after initialize has run.
     */
    IDXCordovaDownloadFactory downloadFactory;
    /**
     * Maps download id to its DXWebDownloader. It is created by "init", so a second "init"
     * replaces it and earlier ids can no longer be found.
     */
    private SparseArray downloaders;
    /**
     * The callback context of the "init" call. Every status, progress and error message goes
     * through it, not through the context of the action that caused it.
     */
    private CallbackContext callbackContext;

    /**
     * Static, so ids keep rising across plugin instances. The pre-increment in nextId makes the
     * first id 1, which is why the lookups treat 0 and negative ids as invalid.
     */
    private static int downloadIdSeed = 0;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The cast requires the host to be a DXCordovaActivity; any other CordovaInterface throws
        // ClassCastException here.
        downloadFactory = ((DXCordovaActivity)cordova).getDxCordovaDownloadFactory();
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
        LogUtil.debug("DownloadPlugin", "DownloadPlugin(" + action + ", " + data.toString() + ")");

        // "init" sends no reply of its own. It only stores the event channel and an empty id map,
        // then falls through to return true.
        if ("init".equals(action)) {
            this.callbackContext = callbackContext;
            downloaders = new SparseArray<DXWebDownloader>();
        } else if (!isReady()) {
            reportNotInitialized();
        } else {
            try {
                if ("downloadStart".equals(action)) {
                    try {
                        JSONObject downloadInfo = data.getJSONObject(0);
                        SparseArray params = new SparseArray();
                        for (Info i : Info.values()) {
                            // A missing key is stored as null rather than an empty string, so the
                            // downloader sees which properties were absent.
                            params.append(i.ordinal(), downloadInfo.optString(i.toString(), null));
                        }
                        startDownload(params, callbackContext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when data has no JSON object at index 0. The error goes to the
                        // init channel with code 1, and execute still returns true.
                        sendMessage(1, "download failed: wrong url", true);
                    }
                } else if ("downloadCancel".equals(action)) {
                    // The id arrives as a string. A non-numeric value throws
                    // NumberFormatException, which the outer catch reports.
                    cancelDownload(Integer.parseInt(data.getString(0)));
                } else if ("installStart".equals(action)) {
                    installDownload(Integer.parseInt(data.getString(0)));
                } else {
                    // An unknown action returns false, telling Cordova the action is not handled.
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Every other exception from these branches is reported here with code 2 and the
                // same message.
                sendError(2, "download cancel failed: wrong id");
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean isReady() {
        return callbackContext != null && downloaders != null;
    }

    private void startDownload(SparseArray schemeProperties, CallbackContext callbackContext) {
        // The downloader is built before it is put in the map, and its constructor already starts
        // the download. Callbacks that arrive during construction therefore find no entry for this
        // id.
        int id = nextId();

        downloaders.append(id, new DXWebDownloader(this, id, schemeProperties));

        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("status", 4);
            json.put("url", schemeProperties.get(Info.APK_URL.ordinal()));
            callbackContext.success(json);

            sendResult(json, okStatus);
        } catch (JSONException e) {
            sendError(3, "download failed: internel error!");

            // Drops the entry so the id can no longer be canceled or installed.
            removeDownloader(id);
        }
    }

    private synchronized int nextId() {
        return ++downloadIdSeed;
    }

    /**
     * Sends status 5 with a 0–100 percentage that the caller has already computed.
     */
    private void reportProgress(int progress, int downloadId) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", downloadId);
            json.put("status", 5);
            json.put("progress", progress);

            sendResult(json, okStatus);
        } catch (JSONException e) {
            e.printStackTrace();
            sendError(3, "download failed: internel error!");
        }
    }

    private void cancelDownload(int downloadId) {
        // Non-positive or unknown ids are ignored and nothing is reported. The entry stays in the
        // map after cancel.
        if (downloadId > 0 && downloaders != null) {
            DXWebDownloader downloader = (DXWebDownloader)downloaders.get(downloadId);
            if (downloader != null) {
                downloader.cancel();
            }
        }
    }

    private void installDownload(int downloadId) {
        if (downloadId > 0 && downloaders != null) {
            DXWebDownloader downloader = (DXWebDownloader)downloaders.get(downloadId);
            if (downloader != null) {
                // Status 8 goes out before install is called, so the page hears "install started"
                // before any install callback arrives.
                notifyStatus(8, downloadId);
                downloader.install();
                return;
            }
        }

        // Reached only when the id is non-positive or not in the map; it is reported as code 3.
        sendMessage(3, "download not completed", true);
    }

    private void removeDownloader(int downloadId) {
        if (downloadId > 0 && downloaders != null) {
            downloaders.delete(downloadId);
        }
    }

    /**
     * Adds id and status to the passed object itself, so any extra fields the caller put there,
     * such as code or package, travel in the same message.
     */
    private void sendStatus(int status, int downloadId, JSONObject result) {
        try {
            result.put("id", downloadId);
            result.put("status", status);
            sendResult(result, okStatus);
        } catch (JSONException e) {
            sendError(3, "download failed: internel error!");
        }
    }

    final void notifyStatus(int status, int downloadId) {
        sendStatus(status, downloadId, new JSONObject());
    }

    private void sendStatusWithCode(int status, int downloadId, int code) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("code", code);
            sendStatus(status, downloadId, extra);
        } catch (JSONException e) {
            e.printStackTrace();
            sendError(3, "download failed: internel error!");
        }
    }

    /**
     * Keep-callback leaves the init callback registered so it can receive later events. Without an
     * init the message is dropped silently.
     */
    private void sendResult(JSONObject json, PluginResult.Status status) {
        if (callbackContext != null) {
            PluginResult result = new PluginResult(status, json);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        }
    }

    private void sendError(int code, String msg) {
        sendMessage(code, msg, true);
    }

    private void reportNotInitialized() {
        sendMessage(0, "Need init!", false);
    }

    /**
     * With flag true the message is sent as an ERROR result with keep-callback set. With flag
     * false callbackContext.error is used, which does not keep the callback.
     */
    private void sendMessage(int code, String msg, boolean flag) {
        if (callbackContext != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                json.put("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (flag) {
                PluginResult result = new PluginResult(errorStatus, json);
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            } else {
                callbackContext.error(json);
            }
        }
    }

    final Context getActivityContext() {
        return this.cordova.getActivity();
    }

    /**
     * Bridges one download's IWebDownloadCallback events to the plugin, tagging each with the
     * plugin's download id. The downloader's own tag and taskId values are not used.
     */
    static class DXWebDownloader implements IWebDownloadCallback {
        final DownloadPlugin plugin;

        private IWebDownloader downloader;
        private int downloadId;

        public DXWebDownloader(DownloadPlugin self, int id, SparseArray properties) {
            plugin = self;
            downloadId = id;
            downloader = self.downloadFactory.getDownloader();
            // Starts the download inside the constructor, using the activity as Context and the
            // property array built from the JSON.
            downloader.download(self.getActivityContext(), properties, this);
        }

        public void cancel() {
            downloader.cancel();
        }

        public void install() {
            downloader.install();
        }

        @Override
        public void onDownloadProgressUpdate(String tag, int code, long downloaded, long total) {
            // When total is 0 the progress is 0, which avoids dividing by zero. Otherwise the
            // multiply is done in long before the divide: 512 of 2048 gives 51200 / 2048 = 25.
            int progress = total == 0 ? 0 : (int)(100 * downloaded / total);
            plugin.reportProgress(progress, downloadId);
        }

        @Override
        public void onDownloadSucceed(long taskId) {
            plugin.notifyStatus(1, downloadId);
        }

        @Override
        public void onDownloadFailed(int errorCode, long taskId) {
            // A download failure becomes status 2 with the downloader's error code as "code".
            plugin.sendStatusWithCode(2, downloadId, errorCode);
        }

        @Override
        public void onDownloadCanceled(long taskId) {
            plugin.notifyStatus(3, downloadId);
        }

        @Override
        public void onInstallFailed(int errorCode) {
            plugin.sendStatusWithCode(7, downloadId, errorCode);
        }

        @Override
        public void onInstallSucceed(String packageName) {
            // A successful install becomes status 6 with the installed package name under
            // "package".
            JSONObject extra = new JSONObject();
            try {
                extra.put("package", packageName);
                plugin.sendStatus(6, downloadId, extra);
            } catch (JSONException e) {
                e.printStackTrace();

                plugin.sendError(3, "Josn exception!");
            }
        }
    }
}
