/*
 * Queues antispam events on the device and uploads them to the report server in batches, and also
 * runs single SMS scans against the cloud engine. The entry points store a message or report
 * upload in AntiSpamDb, or a ring-once number or block count in AntiSpamPrefs, and then call
 * scheduleReport, which starts at most one ReportTask at a time through the reporting flag. The
 * task calls collectReportJson, which copies every queued item into the pending fields, and then
 * sendWithRetry; when the send succeeds, clearPendingReports removes exactly those copied items. A
 * successful response also carries achievement data, which parseAchieveResult stores and
 * broadcasts.
 */
package ellanix;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daldato.optimizer.engine.antispam.model.AchieveInfo;
import com.daldato.optimizer.engine.antispam.model.AchieveInfo.PhoneLabel;
import com.daldato.optimizer.engine.antispam.model.Category;
import com.daldato.optimizer.engine.antispam.model.SmsInMessage;
import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;
import com.daldato.optimizer.engine.antispam.utils.Report.ReportUpload;
import com.daldato.optimizer.engine.dxmaster.DxbbReporter;
import com.daldato.optimizer.engine.dxmaster.DxbbReporter.ReportException;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntiSpamReporter {
    private static final boolean DEBUG = Config2.debugMode;
    /**
     * Checked and set under the class lock in scheduleReport and cleared by ReportTask when its
     * run ends; volatile so that the cleared value is seen by the next caller.
     */
    static volatile boolean reporting = false;
    /**
     * The messages returned by the last collectReportJson call, kept so that clearPendingReports
     * deletes only those rows.
     */
    private static ArrayList pendingEvents;
    /**
     * The same for the report uploads, ring-once numbers and block count read with them.
     */
    private static ArrayList pendingReports;
    private static ArrayList pendingRingonce;
    /**
     * The block count as it stood when collectReportJson ran.
     */
    private static int pendingBlockCount;

    /**
     * An event takes precedence when both arguments are given; when both are null, only a send of
     * what is already queued is scheduled.
     */
    public static void report(Context context, InterceptMessage event, ReportUpload reportUpload) {
        if (event == null && reportUpload == null) {
            scheduleReport(context);
        } else if (event != null) {
            reportEvent(context, event);
        } else if (reportUpload != null) {
            reportUpload(context, reportUpload);
        }
    }

    public static void reportEvent(Context context, InterceptMessage event) {
        Context appContext = context.getApplicationContext();
        // A positive row id counts as a stored message; a failed insert schedules nothing.
        boolean success = AntiSpamDb.getInstance(appContext).insertMessage(event) > 0;
        if (success) {
            scheduleReport(appContext);
        }
    }

    public static void reportUpload(Context context, ReportUpload reportUpload) {
        boolean success = AntiSpamDb.getInstance(context).insertReport(reportUpload) > 0;
        if (success) {
            scheduleReport(context);
        }
    }

    public static void reportRingonce(Context context, String number) {
        if (DEBUG) {
            Log.i("AntiSpamReporter", "reportRingonce");
        }
        // While the configuration is not loaded, the number is not stored and no report is
        // scheduled.
        if (Config2.getInstance(context).isLoaded()) {
            AntiSpamPrefs.getInstance(context).appendRingonceNumber(number);

            scheduleReport(context);
        }
    }

    public static void reportBlockCount(Context context) {
        if (DEBUG) {
            Log.i("AntiSpamReporter", "reportBlockCount");
        }
        if (Config2.getInstance(context).isLoaded()) {
            AntiSpamPrefs.getInstance(context).incrementBlockCallCount();

            scheduleReport(context);
        }
    }

    public static void scheduleReport(Context context) {
        final Context appContext = context.getApplicationContext();

        // The check and the set happen together under the lock, so two callers cannot both start a
        // task. Calls made while a task runs return here, and their items stay queued for a later
        // run.
        synchronized (AntiSpamReporter.class) {
            if (reporting) {
                return;
            }
            reporting = true;
        }
        // The task runs on the background pool with priority 6.
        ThreadPools.getInstance().executeBkgWithPriority(new ReportTask(appContext), 6);
    }

    /**
     * 查询短信状态
     */
    public static SpamSmsInfo scanSms(Context context, SmsInMessage event) {
        SpamSmsInfo spamSmsInfo = null;
        // Without a network connection, nothing is sent or queued and null is returned.
        if (NetworkUtils.isNetworkConnected(context)) {
            InterceptMessage interceptMessage = new InterceptMessage();

            if (event != null) {
                interceptMessage.address = event.address;
                interceptMessage.body = event.body;
                // A date that is zero or negative is replaced by the current time.
                if (event.date > 0) {
                    interceptMessage.date = event.date;
                } else {
                    interceptMessage.date = System.currentTimeMillis();
                }
                interceptMessage.serviceCenter = event.serviceCenter;
            }

            // The id is generated from the message after its fields have been filled in from the
            // event.
            interceptMessage.setId(interceptMessage.generateId());

            interceptMessage.appVersion = AntiSpamFileUtils.getAppVersion(context);
            interceptMessage.installId = DeviceIdProvider.getInstallId(context);

            interceptMessage.channel = AntiSpamFileUtils.getChannel(context);
            interceptMessage.locale = AntiSpamFileUtils.getLocale(context);
            if (event != null) {
                interceptMessage.msgType = event.msgType;
            }

            JSONArray array = new JSONArray();
            array.put(interceptMessage.toScanJson());
            // The batch always holds exactly one scan entry.
            if (array.length() > 0 && DEBUG) {
                Logger.debug("AntiSpamReporter", "getScanJson encrypt: " + array.toString());
            }

            spamSmsInfo = requestSmsScan(context, array);
        }
        return spamSmsInfo;
    }

    /**
     * 发送扫描请求
     */
    private static SpamSmsInfo requestSmsScan(Context context, JSONArray event) {
        SpamSmsInfo spamSmsInfo = null;
        if (event != null && event.length() != 0) {
            try {
                // Uses reportWithOptions with the values 3000 and 2000, unlike the batch path,
                // which uses report.
                JSONObject response = DxbbReporter.reportWithOptions(context, event, 3 * 1000, 2 * 1000);

                if (DEBUG) {
                    Logger.debug("AntiSpamReporter", "postSmsMessageForCloudEngine got response for event:" + event
                                     + ", response=" + response.toString());
                }
                // Only status 200 is parsed. Any other status, a JSONException or a
                // ReportException leaves the result null.
                if (response.getJSONObject("responseHeader").getInt("status") == 200) {
                    spamSmsInfo = parseSmsScanResult(context, response);
                }
            } catch (JSONException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } catch (ReportException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return spamSmsInfo;
    }

    private static SpamSmsInfo parseSmsScanResult(Context context, JSONObject response) {
        SpamSmsInfo spamSmsInfo = null;
        if (response != null) {
            if (response.has("response")) {
                Category category = null;
                response = response.optJSONObject("response");
                // The result object exists as soon as "response" is present, even when "datas" is
                // missing or empty.
                spamSmsInfo = new SpamSmsInfo(3, 52);
                JSONArray datas = response.optJSONArray("datas");
                if (datas != null && datas.length() >= 1) {
                    // Only the first entry of "datas" is read.
                    JSONObject dataObj = datas.optJSONObject(0);
                    // category
                    if (dataObj.has("category")) {
                        JSONObject categoryObj = dataObj.optJSONObject("category");
                        if (categoryObj != null) {
                            category = spamSmsInfo.category = new Category(categoryObj.optString("cid"), categoryObj
                                    .optString("name"));
                        }
                    }
                    // spam
                    if (dataObj.has("spam")) {
                        JSONObject spamObj = dataObj.optJSONObject("spam");
                        if (spamObj != null) {
                            // 是否确认是垃圾短信
                            int spamType = 1;
                            // Worked cases: {"spam":true} gives 1; {"spam":false,"unsure":true}
                            // gives 2; {} or {"unsure":false} gives 3. A confirmed 1 is never
                            // lowered to 2.
                            if (!spamObj.has("spam") || !spamObj.optBoolean("spam", false)) {
                                spamType = 3;
                            }
                            // 是否可能是垃圾短信
                            if (spamType != 1 && spamObj.has("unsure") && spamObj.optBoolean("unsure", false)) {
                                spamType = 2;
                            }
                            // 拦截原因
                            if (spamObj.has("reason")) {
                                spamSmsInfo.serverInterceptReason = spamObj.optInt("reason", 0);
                            }

                            // The verdict is assigned only when a spam object is present;
                            // otherwise the constructor value stays. The server's reason is the
                            // kind of spam, such as 4 for a pseudo base station.
                            spamSmsInfo.isSpam = spamType;
                            spamSmsInfo.spamType = spamSmsInfo.serverInterceptReason;
                        }
                    }
                    // phones
                    if (dataObj.has("phones")) {
                        JSONObject phonesObj = dataObj.optJSONObject("phones");
                        if (phonesObj != null) {
                            // Each key is a phone number. Example: {"111":{"reports":[{"id":5}]}}
                            // gives [{"phoneNumber":"111","tagId":5}]; numbers with no reports are
                            // left out.
                            Iterator<String> it = phonesObj.keys();
                            JSONArray phoneArr = new JSONArray();
                            while (it.hasNext()) {
                                Object n = it.next();
                                if (n instanceof String) {
                                    String key = (String) n;
                                    JSONObject value = phonesObj.optJSONObject(key);
                                    if (value != null) {
                                        if (value.has("reports")) {
                                            JSONArray arr = value.optJSONArray("reports");
                                            if (arr != null && arr.length() >= 1) {
                                                JSONObject o = arr.optJSONObject(0);
                                                // optInt yields 0 when the first report has no id.
                                                int tagId = o.optInt("id");
                                                JSONObject result = new JSONObject();
                                                try {
                                                    result.put("phoneNumber", key);
                                                    result.put("tagId", tagId);
                                                } catch (JSONException e) {
                                                    if (DEBUG) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                
                                                phoneArr.put(result);
                                            }
                                        }
                                    }
                                }
                            }

                            // When a "phones" object is present but no number has reports, this is
                            // "[]" rather than unset.
                            spamSmsInfo.scanNumberResultJson = phoneArr.toString();

                            if (DEBUG) {
                                Log.d("AntiSpamReporter", "scanNumberResultJson String: "
                                        + phonesObj
                                        + " result: "
                                        + phoneArr.toString());
                            }
                        }
                    }
                    // url
                    if (dataObj.has("url")) {
                        JSONObject urlObj = dataObj.optJSONObject("url");
                        if (urlObj != null) {
                            // Each key is a URL mapped to its level. Example: {"u1":{"level":2}}
                            // gives [{"url":"u1","level":2}]; a missing level becomes 0.
                            Iterator<String> it = urlObj.keys();
                            JSONArray urlArr = new JSONArray();
                            while (it.hasNext()) {
                                Object n = it.next();
                                if (n instanceof String) {
                                    String key = (String) n;
                                    JSONObject value = urlObj.optJSONObject(key);
                                    if (value != null) {
                                        int level = value.optInt("level");
                                        JSONObject result = new JSONObject();
                                        try {
                                            result.put("url", key);
                                            result.put("level", level);
                                        } catch (JSONException e) {
                                            if (DEBUG) {
                                                e.printStackTrace();
                                            }
                                        }
                                        urlArr.put(result);
                                    }
                                }
                            }

                            spamSmsInfo.scanUrlResultJson = urlArr.toString();

                            if (DEBUG) {
                                Log.d("AntiSpamReporter", "scanUrlResultJson String: "
                                        + urlObj.toString()
                                        + " result: "
                                        + urlArr.toString());
                            }
                        }
                    }
                }
                if (DEBUG) {
                    Logger.debug("AntiSpamReporter", "spamSmsInfo: " + spamSmsInfo + "  category: " + category);
                }
            }
        }
        return spamSmsInfo;
    }

    static void clearPendingReports(Context context) {
        // Messages, report uploads, ring-once numbers and the block count are removed as far as
        // collectReportJson read them, so what came in during the send stays queued. Pop-mark
        // numbers are cleared in full.
        AntiSpamDb.getInstance(context).deleteMessages(pendingEvents);
        AntiSpamDb.getInstance(context).deleteReportUploadRows(pendingReports);
        AntiSpamPrefs.getInstance(context).removeRingonceNumbers(
                pendingRingonce == null ? 0 : pendingRingonce.size());
        AntiSpamPrefs.getInstance(context).decreaseBlockCallCount(pendingBlockCount);
        AntiSpamPrefs.getInstance(context).clearPopMarkDialogNumber();
    }

    static boolean sendWithRetry(Context context, JSONArray event) {
        if (event == null || event.length() == 0) {
            // An empty batch counts as success, so the task clears the queue and does not schedule
            // a retry.
            return true;
        }

        final int MAX_RETRIES = 3;
        // The counter is raised at the start of each attempt, which gives at most three requests.
        for (int r = 0; r < MAX_RETRIES; ) {
            try {
                ++r;
                JSONObject response = DxbbReporter.report(context, event);

                if (DEBUG) {
                    Logger.debug("AntiSpamReporter", "got response for event:" + event + ", response=" + response.toString());
                }
                // A response with any status other than 200 falls through to the wait, just as an
                // exception does.
                if (response.getJSONObject("responseHeader").getInt("status") == 200) {
                    parseAchieveResult(context, response);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ReportException e) {
                e.printStackTrace();
            }

            try {
                // The 5-second wait also follows the third failed attempt, so a batch that fails
                // completely spends about 15 seconds waiting on top of the request time.
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                if (DEBUG) {
                    Logger.error("AntiSpamReporter", "Interrupted during retry report request");
                }
                // An interrupt stops the retries and reports failure, so the task schedules its
                // next attempt 12 hours later.
                return false;
            }
        }
        return false;
    }

    public static AchieveInfo parseAchieveResult(Context context, JSONObject response) {
        AchieveInfo info = null;
        response = response.optJSONObject("response");
        if (response != null) {
            // Without "rank", the method returns null and leaves the stored achievement info
            // unchanged.
            if (response.has("rank")) {
                // The stored object is updated in place and then saved back, so fields this
                // response lacks keep their previous values.
                info = AchieveInfoManager.getInstance(context).getAchieveInfo();
                // 累计举报短信数量
                info.reportSmsCount = response.optInt("msg_sum");
                // 标记电话
                info.markNumberCount = response.optInt("phone_sum");
                JSONObject rankObj = response.optJSONObject("rank");
                if (rankObj != null) {
                    info.rankPercent = (float) rankObj.optDouble("score");
                    info.rankNumber = rankObj.optLong("defeated");
                    JSONObject levelObj = rankObj.optJSONObject("level");
                    if (levelObj != null) {
                        // The numeric level id is stored as text; id 3 becomes "3".
                        info.level = levelObj.optInt("id") + "";
                        info.levelName = levelObj.optString("name");
                        info.currentLevelCount = levelObj.optInt("currlevelsum");
                        info.nextLevelCount = levelObj.optInt("nextlevelsum");
                        info.isupgrade = levelObj.optBoolean("upgrade", false);
                    }
                }
                JSONObject shareObj = response.optJSONObject("share");
                if (shareObj != null) {
                    info.helpOtherCount = shareObj.optInt("sum");
                    JSONArray phoneTagArr = shareObj.optJSONArray("top");
                    ArrayList<PhoneLabel> labelList = new ArrayList<PhoneLabel>();
                    if (phoneTagArr != null) {
                        final int length = phoneTagArr.length();

                        for (int i = 0; i < length; i += 1) {
                            JSONObject phoneTagObj = phoneTagArr.optJSONObject(i);
                            if (phoneTagObj == null) {
                                // Reading stops at the first entry that is not an object; [obj, 5,
                                // obj] yields one label.
                                break;
                            }

                            PhoneLabel l = PhoneLabel.fromJson(phoneTagObj);
                            labelList.add(l);
                        }
                    }
                    // When "share" is present but has no "top" array, the stored list is replaced
                    // with an empty one.
                    info.setShowLogList(labelList);
                }

                if (DEBUG) {
                    Logger.debug("AntiSpamReporter", "upgrade: " + info.isupgrade + "\n====\n"
                            + info.toString());
                }

                // 数据拉取成功刷新成功时间
                info.lastRefershTime = System.currentTimeMillis();

                AchieveInfoManager.getInstance(context).setAchieveInfo(info);

                if (info != null) {
                    // The broadcast tells listeners whether this response reported an upgrade.
                    Intent intent = new Intent("com.daldato.optimizer.engine.action.ANTISPAM_ACHIEVE_REFRESH");
                    intent.putExtra("extra.antispam.isupgrade", info.isupgrade);
                    AntiSpamFileUtils.sendBroadcast(context, intent);
                }
            }
        }
        return info;
    }

    public static JSONArray collectReportJson(Context context) {
        JSONArray array = new JSONArray();

        // Replaces the pending fields as a side effect. clearPendingReports relies on this, so
        // collect must run before clear.
        AntiSpamReporter.pendingEvents = AntiSpamDb.getInstance(context).queryMessages();
        pendingReports = AntiSpamDb.getInstance(context).queryReportUploads(null);
        pendingRingonce = AntiSpamPrefs.getInstance(context).getRingonceList();
        pendingBlockCount = AntiSpamPrefs.getInstance(context).getBlockCallCount();
        ArrayList popMarkdialogArray = AntiSpamPrefs.getInstance(context).getPopMarkDialogNumberList();

        // Entries go into the batch in this order: messages, report uploads, ring-once numbers,
        // the block count and pop-mark numbers.
        for (InterceptMessage e : (ArrayList<InterceptMessage>) pendingEvents) {
            array.put(e.toReportJson());
        }
        for (ReportUpload r : (ArrayList<ReportUpload>) pendingReports) {
            array.put(r.toJson());
        }

        // ringonce
        if (pendingRingonce != null) {
            for (String item : (ArrayList<String>) pendingRingonce) {
                array.put(buildRingonceJson(item));
            }
        }
        // block count
        if (pendingBlockCount > 0) {
            array.put(buildBlockCountJson(pendingBlockCount));
        }

        // Pop-mark numbers are not kept in a pending field, which is why clearPendingReports
        // clears all of them.
        if (popMarkdialogArray != null) {
            for (String item : (ArrayList<String>) popMarkdialogArray) {
                array.put(buildPhoneLabelJson(item));
            }
        }

        if (array != null && array.length() > 0 && DEBUG) {
            Logger.debug("AntiSpamReporter", "encrypt: " + array.toString());
        }

        return array;
    }

    /**
     * Produces {"phone": number, "type": 8}; the block count entry uses type 7 with a "count"
     * field, and the pop-mark entry uses type 10.
     */
    private static JSONObject buildRingonceJson(String number) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("phone", number);
            result.put("type", 8);
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static JSONObject buildBlockCountJson(int count) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("type", 7);
            result.put("count", count);
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static JSONObject buildPhoneLabelJson(String number) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("phone", number);
            result.put("type", 10);
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
