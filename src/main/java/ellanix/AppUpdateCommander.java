package ellanix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;

import com.daldato.lib.apkdownloader.DownloadInfo;
import com.daldato.optimizer.update.DownloadActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The self-update engine. A check asks the update server for a version newer than the installed
 * one and keeps the answer (prefs "dxupdate_info"); the archive is fetched through the download
 * service and opened in the platform installer. Results go out as broadcasts: the UI commands
 * (UPDATE_UICMD_CALLBACK, only to holders of this package's UPDATE permission) and the download
 * progress (DOWNLOAD_PROGRESS_LISTENER), both with the callback's name in "extra-method".
 */
public class AppUpdateCommander {
    private static volatile AppUpdateCommander instance;

    static final String CHECK_URL = "http://update.vendor.example/appupdate/check";
    static final String ACTION_UI_CALLBACK = "com.daldato.appupdate.intent.UPDATE_UICMD_CALLBACK";
    static final String ACTION_DOWNLOAD_PROGRESS = "com.daldato.appupdate.DOWNLOAD_PROGRESS_LISTENER";
    private static final String PREFS = "dxupdate_info";
    private static final String KEY_INFO = "info";
    private static final String KEY_ARCHIVE = "archive";
    private static final String PROJECT = "appupdate";

    /** Bumped by stopCheck so that a running check drops its answer. */
    private volatile int checkSerial;

    private final Context context;

    private AppUpdateCommander(Context context) {
        this.context = context;
    }

    public static AppUpdateCommander getInstance(Context context) {
        if (instance == null) {
            synchronized (AppUpdateCommander.class) {
                if (instance == null) {
                    instance = new AppUpdateCommander(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Asks the server in the background; answers with method-onNetworkError, method-onNoUpate or
     * method-onUpdateAvailable (the info is then kept for getUpdateInfo).
     */
    public void startCheck() {
        final int serial = ++checkSerial;
        ThreadPools.getInstance().executeBkg(new Runnable() {
            @Override
            public void run() {
                runCheck(serial);
            }
        });
    }

    public void stopCheck() {
        checkSerial++;
    }

    private void runCheck(int serial) {
        int current = VersionManager.getInstance().getVersionCode(context, 0);
        JSONObject answer;
        try {
            answer = new JSONObject(httpGet(CHECK_URL + "?pkg=" + context.getPackageName() + "&vc=" + current));
        } catch (IOException e) {
            answer = null;
        } catch (JSONException e) {
            answer = null;
        }
        if (serial != checkSerial) {
            return;
        }
        if (answer == null) {
            broadcastUi("method-onNetworkError");
        } else if (answer.optInt("versionCode", 0) > current) {
            prefs().edit().putString(KEY_INFO, answer.toString()).remove(KEY_ARCHIVE).commit();
            broadcastUi("method-onUpdateAvailable");
        } else {
            prefs().edit().remove(KEY_INFO).remove(KEY_ARCHIVE).commit();
            broadcastUi("method-onNoUpate");
        }
    }

    private static String httpGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Fetches the archive of the known update through the download service, with the progress
     * screen open; when it is complete the installer opens.
     */
    public void startDownload() {
        final JSONObject json = storedInfo();
        if (json == null) {
            return;
        }
        broadcastUi("method-onStartDownload");
        Intent screen = new Intent(context, DownloadActivity.class);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(screen);
        ThreadPools.getInstance().executeBkg(new Runnable() {
            @Override
            public void run() {
                try {
                    BinderBridge.bindProxy(context).download(archiveInfo(json), new ArchiveListener());
                } catch (RemoteException e) {
                    onArchiveEnd(null, false);
                }
            }
        });
    }

    /**
     * Stops the archive's download and drops what was fetched of it.
     */
    public void cancelDownload() {
        final JSONObject json = storedInfo();
        if (json == null) {
            return;
        }
        ThreadPools.getInstance().executeBkg(new Runnable() {
            @Override
            public void run() {
                try {
                    BinderBridge.bindProxy(context).removeDownload(archiveInfo(json));
                } catch (RemoteException ignore) {
                }
            }
        });
    }

    private DownloadInfo archiveInfo(JSONObject json) {
        DownloadInfo info = new DownloadInfo();
        info.project = PROJECT;
        info.pkgName = context.getPackageName();
        info.savePath = AccConstants.DOWNLOAD_DIR;
        info.versionCode = json.optInt("versionCode");
        info.versionName = json.optString("versionName");
        info.apkSize = json.optLong("size");
        info.apkUrl = json.optString("url");
        return info;
    }

    void onArchiveEnd(String path, boolean success) {
        if (success) {
            prefs().edit().putString(KEY_ARCHIVE, path).commit();
        }
        Intent progress = progressIntent("method-complete");
        progress.putExtra("success", success);
        context.sendBroadcast(progress);
        UpdateDialogHelper.getInstance().clearDownloading();
        if (success) {
            startInstall();
        }
    }

    Intent progressIntent(String method) {
        Intent intent = new Intent(ACTION_DOWNLOAD_PROGRESS);
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra-method", method);
        return intent;
    }

    /**
     * Opens the platform installer on the fetched archive.
     */
    public void startInstall() {
        String path = prefs().getString(KEY_ARCHIVE, null);
        if (path == null) {
            return;
        }
        broadcastUi("method-onStartToInstall");
        IntentFactory.startInstall(context, path);
    }

    /**
     * The known update is no longer offered without a user request.
     */
    public void markUpdateDeclined() {
        JSONObject json = storedInfo();
        if (json != null) {
            try {
                json.put("state", 0);
            } catch (JSONException ignore) {
            }
            prefs().edit().putString(KEY_INFO, json.toString()).commit();
        }
    }

    public boolean isArchiveReady() {
        String path = prefs().getString(KEY_ARCHIVE, null);
        return path != null && new File(path).isFile();
    }

    /**
     * The newer version the last check found, or null when none (or it is installed by now).
     */
    public UpdateInfo getUpdateInfo() {
        JSONObject json = storedInfo();
        if (json == null) {
            return null;
        }
        UpdateInfo info = new UpdateInfo();
        info.versionCode = json.optInt("versionCode");
        info.versionName = json.optString("versionName");
        info.description = json.optString("description");
        info.showType = json.optInt("showType");
        info.state = json.optInt("state");
        info.extraJson = json.optString("extra", null);
        info.extras = new HashMap();
        info.extras.put("update-file-size", String.valueOf(json.optLong("size")));
        return info;
    }

    /**
     * The update was installed (PackageChangeReceiver): the info and the archive are dropped.
     */
    void onUpdateInstalled() {
        String path = prefs().getString(KEY_ARCHIVE, null);
        if (path != null) {
            new File(path).delete();
        }
        prefs().edit().remove(KEY_INFO).remove(KEY_ARCHIVE).commit();
    }

    private JSONObject storedInfo() {
        String text = prefs().getString(KEY_INFO, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void broadcastUi(String method) {
        Intent intent = new Intent(ACTION_UI_CALLBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra-method", method);
        context.sendBroadcast(intent, context.getPackageName() + ".permission.UPDATE");
    }

    /**
     * Passes the download service's progress on as DOWNLOAD_PROGRESS_LISTENER broadcasts.
     */
    private class ArchiveListener extends DownloadListener {
        @Override
        public void onQueued(boolean joined, int state) {
            context.sendBroadcast(progressIntent("method-start"));
        }

        @Override
        public void onNamedProgress(String pkgName, long downloaded, long total, int state) {
            onProgress(downloaded, total, state);
        }

        @Override
        public void onProgress(long downloaded, long total, int state) {
            Intent intent = progressIntent("method-progress");
            intent.putExtra("downloaded", downloaded);
            intent.putExtra("total", total);
            context.sendBroadcast(intent);
        }

        @Override
        public void onDownloadEnd(String path, boolean success, int state, String msg, int reason) {
            onArchiveEnd(path, success);
        }
    }

    /**
     * The apps offered beside the update; none while no update is known.
     */
    public List<UpdateItem> getUpdateItems(UpdateInfo info) {
        return new ArrayList<UpdateItem>();
    }

    public void sendCommand(String method) {
        sendCommandWithExtras(method, new HashMap());
    }

    /**
     * Notes from the UI ("dl-ck": the prompt was shown, "cm" with "pkg": an offered app was
     * opened) are counted locally, one event per command and extra value.
     */
    public void sendCommandWithExtras(String method, Map extras) {
        StatsReporter stats = StatsReporter.getInstance(context);
        stats.reportEvent(context, "sau", method, 1);
        for (Iterator it = extras.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            stats.reportEvent(context, "sau", method + "_" + entry.getValue(), 1);
        }
    }
}
