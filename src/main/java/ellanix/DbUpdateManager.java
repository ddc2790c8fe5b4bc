/*
 * Keeps a registry of updatable databases, learns each one's newest server version, download
 * location, checksum and size from a signed request, and downloads and installs newer files.
 * registerDbs must run first, since only registered types are sent to the server and accepted from
 * its reply. refreshDbInfos fetches the server list at most every eight hours unless forced,
 * caching it in DbConfigPrefs and otherwise falling back to that cache; the update methods then
 * compare server and local versions and call downloadDb, which checks the MD5 before installing.
 * registerDbs and refreshDbInfos lock the map itself, while updateDb and updateDbIfAllowed also
 * lock the manager instance.
 */
package ellanix;

import android.content.Context;
import android.os.RemoteException;

import com.daldato.optimizer.engine.impl.LibModuleConfigs;
import com.daldato.optimizer.utils.DxHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbUpdateManager {

    private static final boolean DEBUG = Config2.debugMode;

    /**
     * Double-checked lazy singleton; volatile makes the fully built instance visible to threads
     * that skip the lock.
     */
    private static volatile DbUpdateManager sInstance = null;

    private DxHttpClient httpClient;
    private String downloadingDbType;
    private boolean cancelled;

    private Context appContext;
    /**
     * Registered databases by key; parseDbInfos writes server fields onto these same objects.
     */
    private HashMap<String, TimedConfigItem> dbInfos;
    /**
     * Set once the map has been filled from the server or the stored list, so the stored list is
     * parsed only while this is false.
     */
    private boolean dbInfosLoaded = false;

    private DbUpdateManager(Context context) {
        appContext = context.getApplicationContext();
        dbInfos = new HashMap<String, TimedConfigItem>();
    }

    public static DbUpdateManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DbUpdateManager.class) {
                if (sInstance == null) {
                    // Only the first caller's context is used; context arguments to later
                    // getInstance calls are ignored.
                    sInstance = new DbUpdateManager(context);
                }
            }
        }
        return sInstance;
    }

    public void registerDbs(TimedConfigItem[] dbs) {
        synchronized (dbInfos) {
            for (TimedConfigItem db : dbs) {
                // First registration wins; a later item with the same key is dropped and logged
                // only in debug builds.
                if (!dbInfos.containsKey(db.key)) {
                    dbInfos.put(db.key, db);
                } else if (DEBUG) {
                    Logger.error("UpdateManager", "duplicate db register: " + db.key);
                }
            }
        }
    }

    public boolean autoUpdateDb(String dbType, boolean forceCheck) {
        // Same as autoUpdateDbIfDue with the interval check turned on.
        return autoUpdateDbIfDue(dbType, forceCheck, true);
    }

    public boolean autoUpdateDbIfDue(String dbType, boolean forceCheck, boolean checkInterval) {
        if (DEBUG) {
            Logger.debug("UpdateManager", "trigger auto db update: " + dbType
                    + ", flag: " + forceCheck);
        }

        try {
            // A failed refresh (no network, bad response, bad JSON) ends the call with false; when
            // no refresh is due this only loads the stored list if not yet loaded.
            refreshDbInfos(false);
        } catch (IOException e) {
            Logger.warnWithException("UpdateManager", "failed to init db infos: ", e);
            return false;
        }

        boolean result = false;
        TimedConfigItem db = dbInfos.get(dbType);
        if (db != null) {
            // readStoredTime supplies the last check time and readStoredValue the interval used
            // below.
            long lastCheckTime = db.readStoredTime(appContext);
            long now = System.currentTimeMillis();
            long interval = db.readStoredValue(appContext);
            // With a zero interval and no forced check, the current time is stored and nothing is
            // downloaded.
            if (interval == 0 && !forceCheck) {
                db.writeStoredValue(appContext, now);
            } else if (!checkInterval || now >= lastCheckTime + interval) {
                try {
                    result = updateDbIfAllowed(dbType);
                    // Written after any completed check, even when no newer version existed; an
                    // IOException skips this write so the next call tries again.
                    db.writeStoredValue(appContext, now);

                    if (result) {
                        if (DEBUG) {
                            Logger.info("UpdateManager", "db " + dbType + " updated");
                        }
                    } else {
                        if (DEBUG) {
                            Logger.info("UpdateManager", "db " + dbType + " has no update");
                        }
                    }
                } catch (IOException e) {
                    Logger.warnWithException("UpdateManager", "failed to update DB", e);
                }
            }
        }
        return result;
    }

    public boolean checkDbVersion(String key) throws IOException {
        boolean result = false;
        // Always contacts the server, so this throws IOException when offline or on a bad
        // response.
        refreshDbInfos(true);
        TimedConfigItem db = dbInfos.get(key);
        if (db != null) {
            if (DEBUG) {
                Logger.debug("UpdateManager", db.key + " local dbVer: "
                        + db.getVersion(appContext)
                        + ", server dbVer:" + db.version);
            }
            // True only for a strictly newer server version; the answer is also handed to
            // onSettingChanged.
            result = db.version > db.getVersion(appContext);
            db.onSettingChanged(appContext, result);
        }
        return result;
    }

    /**
     * Synchronized on the manager so this and updateDbIfAllowed never run a download at the same
     * time; the listener is passed through to downloadDb.
     */
    public synchronized boolean updateDb(String dbType, EngineDataUpdateListener l)
            throws IOException {
        refreshDbInfos(false);
        boolean result = false;

        TimedConfigItem db = dbInfos.get(dbType);
        if (db != null) {
            int currentVersion = db.getVersion(appContext);
            // A negative local version or a server version of 0 or less blocks any download.
            if (currentVersion >= 0 && db.version > 0) {
                // Example: local 3 and server 4 downloads; local 4 and server 4 returns false.
                if (db.version > currentVersion) {
                    result = downloadDb(db, l);
                }
            }
        }

        return result;
    }

    /**
     * Same version checks as updateDb but with no listener, and the download is skipped while the
     * item's isEnabled returns false.
     */
    public synchronized boolean updateDbIfAllowed(String dbType) throws IOException {
        refreshDbInfos(false);
        boolean result = false;

        TimedConfigItem db = dbInfos.get(dbType);
        if (db != null) {
            if (DEBUG) {
                Logger.debug("UpdateManager", db.key + " local dbVer: "
                        + db.getVersion(appContext)
                        + ", server dbVer:" + db.version);
            }
            int currentVersion = db.getVersion(appContext);
            if (currentVersion >= 0 && db.version > 0) {
                if (db.version > currentVersion) {
                    if (!db.isEnabled(appContext)) {
                        if (DEBUG) {
                            Logger.debug("UpdateManager", "db " + dbType
                                    + " has new version:" + db.version
                                    + ", but do not auto update it now!");
                        }
                    } else {
                        result = downloadDb(db, null);
                    }
                }
            }
        }

        return result;
    }

    public void refreshDbInfos(boolean forceRefresh) throws IOException {
        synchronized (dbInfos) {
            long lastCheckTime = DbConfigPrefs.getDbDatasLastCheckTime(appContext, 0);
            long now = System.currentTimeMillis();
            // Refreshes when forced or when more than 8 hours (28,800,000 ms) have passed; with a
            // stored time of 0, as on first use, any current time qualifies.
            boolean needRefresh = forceRefresh || (now - lastCheckTime > 8 * 60 * 60 * 1000);
            try {
                if (needRefresh) {
                    // A network type of -1 is treated as offline, failing before any request is
                    // made.
                    if (NetworkUtils.getNetworkType(appContext) == -1) {
                        throw new IOException("no network active");
                    }

                    // The body lists every registered type with its local version, as built by
                    // buildDbRequestParams.
                    String postData = buildDbRequestParams(appContext, dbInfos);
                    String respData = DxHttpUtils.postSignedRequest(
                            appContext, ServerUrls.toolsUrl, postData);
                    if (DEBUG) {
                        Logger.debug("UpdateManager", "checkDb response: " + respData);
                    }

                    JSONObject jsonObj = new JSONObject(respData);
                    // A response that fails ResponseParser's check throws, leaving the stored list
                    // and its timestamp unchanged.
                    if (ResponseParser.isResponseValid(jsonObj)) {
                        JSONObject response = jsonObj.getJSONObject("response");
                        JSONArray datas = response.getJSONArray("datas");
                        if (DEBUG) {
                            Logger.debug("UpdateManager", "server db datas: " + datas.toString());
                        }
                        parseDbInfos(datas, dbInfos);
                        // The raw array is stored and the fetch time recorded only after parsing
                        // succeeded, so a JSON error leads to a new fetch on the next call.
                        DbConfigPrefs.setDbDatas(appContext, datas.toString());
                        DbConfigPrefs.setDbDatasLastCheckTime(appContext, now);
                        dbInfosLoaded = true;
                    } else {
                        throw new IOException("load server data failed, bad response: " + respData);
                    }

                } else if (!dbInfosLoaded) {
                    // With no refresh due, the stored list is used; if none is stored, items keep
                    // only their registration data and the loaded flag stays false.
                    String datas = DbConfigPrefs.getDbDatas(appContext, null);
                    if (datas != null) {
                        if (DEBUG) {
                            Logger.debug("UpdateManager", "local db datas: " + datas);
                        }

                        parseDbInfos(new JSONArray(datas), dbInfos);
                        dbInfosLoaded = true;
                    }
                }
            } catch (JSONException e) {
                // JSON errors from either source surface as IOException, so callers handle a
                // single exception type.
                throw new IOException("init db infos failed!");
            }
        }
    }

    /**
     * Copies server fields onto already registered items only; unknown types and entries whose
     * dt_v differs from the item's getLatestVersion are skipped and keep their previous fields.
     */
    private void parseDbInfos(JSONArray datas, HashMap<String, TimedConfigItem> dbInfos)
            throws JSONException {
        if (datas != null) {
            int len = datas.length();
            JSONObject item;
            for (int i = 0; i < len; i++) {
                item = datas.getJSONObject(i);
                String type = item.getString("type");
                TimedConfigItem configItem = this.dbInfos.get(type);
                if (configItem == null) {
                    if (DEBUG) {
                        Logger.debug("UpdateManager", "db " + type + " not registered!");
                    }
                } else {
                    int givenVersion = item.getInt("dt_v");
                    if (givenVersion != configItem.getLatestVersion(appContext)) {
                        if (DEBUG) {
                            Logger.debug("UpdateManager", "skip not matched DB format: "
                                    + type
                                    + ", server formatVer: " + givenVersion
                                    + ", local formatVer: "
                                    + configItem.getLatestVersion(appContext));
                        }
                    } else {
                        // Mapping: url into label, md5 into summary, db_v into version, size into
                        // lastUpdate; downloadDb reads label and summary. A missing key throws
                        // JSONException and stops parsing of the remaining entries.
                        configItem.label = item.getString("url");
                        configItem.summary = item.getString("md5");
                        configItem.version = item.getInt("db_v");
                        configItem.lastUpdate = item.getLong("size");
                        dbInfos.put(type, configItem);
                    }
                }
            }
        }
    }

    private static String buildDbRequestParams(Context context,
            HashMap<String, TimedConfigItem> dbInfos) {
        // Types "a" at version 2 and "b" at version 5 give "type=a,b&db_v=2,5"; both lists follow
        // the same iteration so positions line up, and a null or empty map gives an empty string.
        StringBuilder sbTypes = new StringBuilder();
        StringBuilder sbVers = new StringBuilder();
        if (dbInfos != null && !dbInfos.isEmpty()) {
            sbTypes.append("type=");
            sbVers.append("&db_v=");
            Iterator<TimedConfigItem> itr = dbInfos.values().iterator();
            while (itr.hasNext()) {
                TimedConfigItem item = itr.next();
                if (item != null) {
                    // The comma is left out only after the final element.
                    if (itr.hasNext()) {
                        sbTypes.append(item.key).append(",");
                        sbVers.append(item.getVersion(context)).append(",");
                    } else {
                        sbTypes.append(item.key);
                        sbVers.append(item.getVersion(context));
                    }
                }
            }
        }
        return sbTypes.append(sbVers).toString();
    }

    /**
     * Downloads to a temp file in the private "ye_download" directory, checks its MD5 against the
     * server value, installs it and records the new version; a given listener is told of the start
     * and the install outcome.
     */
    private boolean downloadDb(TimedConfigItem db, EngineDataUpdateListener l) throws IOException {
        downloadingDbType = db.key;
        File baseDir = appContext.getDir("ye_download", Context.MODE_PRIVATE);
        File tmpFile = new File(baseDir, "db_" + db.key);
        TrashCallbackAdapter cb = null;
        try {
            if (l != null) {
                l.onUpdateStart();
                cb = new TrashCallbackAdapter(l);
            }
            httpClient = DxHttpClient.getInstance();
            String signedUrl = DxHttpUtils.buildSignedUrl(appContext, db.label);
            httpClient.downloadFile(appContext, signedUrl, tmpFile, "UTF-8",
                    null, null, null, cb);
            if (cancelled) {
                cancelled = false;
                return false;
            }
            String md5 = Md5Utils.md5Hex(IoUtils.readFileBytes(tmpFile));
            // A checksum mismatch throws IOException; the finally block still deletes the temp
            // file.
            if (!md5.equalsIgnoreCase(db.summary)) {
                throw new IOException("md5 not matched: " + db.key + ", md5: " + md5);
            }
            boolean isSuccess = db.installFile(appContext, tmpFile);
            if (l != null) {
                // cb is non-null exactly when l is, so the same null check guards this call.
                cb.onUpdateFinished(isSuccess);
            }
            if (!isSuccess) {
                if (DEBUG) {
                    Logger.debug("UpdateManager", "failed to update db: "
                            + db.key
                            + ", from local dbVer: "
                            + db.getVersion(appContext) + ", to server dbVer: "
                            + db.version);
                }
                // A failed install reports false to onEnabledChanged and leaves the stored local
                // version unchanged.
                db.onEnabledChanged(appContext, isSuccess);
                return false;
            }
            if (DEBUG) {
                Logger.debug("UpdateManager", "succeeded to update db: "
                        + db.key
                        + ", from local dbVer: "
                        + db.getVersion(appContext) + ", to server dbVer: "
                        + db.version);
            }

            // The local version moves forward only after a verified, successful install, so a
            // failure leaves the item eligible for the next attempt.
            db.setVersion(appContext, db.version);
            db.onEnabledChanged(appContext, isSuccess);

            // The success event is reported only for keys whose module LibModuleConfigs marks as
            // supported.
            if (LibModuleConfigs.getInstance(appContext).isModuleSupported(
                    LibModuleConfigs.getModuleId(db.key))) {
                StatsReporter2.getInstance(appContext).reportEvent(
                        "ye_db_us", db.key, 1);
            }
        } catch (RemoteException e) {
            // A RemoteException from the listener ends the update with false instead of
            // propagating.
            return false;
        } finally {
            // Runs on every exit path, including thrown exceptions, so the temp file is removed
            // and the downloading state cleared.
            File tmpFile2 = new File(baseDir, "db_" + db.key);
            tmpFile2.delete();
            downloadingDbType = null;
            httpClient = null;
        }
        return true;
    }
}
