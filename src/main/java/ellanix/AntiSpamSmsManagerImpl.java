/*
 * Screens incoming SMS through one shared instance and either lets each message through or
 * intercepts it, recording what it blocks. Messages enter by handleSmsEvent: op 1 takes the
 * SMS_RECEIVED broadcast, merges multipart PDUs per sender and skips a repeated broadcast by
 * checksum, while op 2 reads the newest unread inbox row and skips it if the broadcast path saw
 * the same sender within four seconds. Both feed processSms, which picks one of two settings sets
 * by a timer window, tries cloud and local fraud classification, then walks whitelist, blacklist,
 * contact, stranger, keyword and smart rules in that order. A blocked message is stopped by
 * aborting the broadcast or deleting its provider row, then recorded by interceptSms, which for
 * category-tagged blocks runs reportSpamSms to store, count, notify the listener and upload.
 * start() must run first, since it loads the number lists, keywords and profiles and registers the
 * receiver and the provider observer.
 */
package ellanix;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.optimizer.engine.antispam.AntiSpamConstants;
import com.daldato.optimizer.engine.antispam.SmsReceiver;
import com.daldato.optimizer.engine.antispam.model.Category;
import com.daldato.optimizer.engine.antispam.model.SmsInMessage;
import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;
import com.daldato.optimizer.engine.impl.LibModuleConfigs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.zip.CRC32;

/**
 * One instance per process, built by getInstance; the static fields below are shared by every
 * caller, and the instance fields hold the registered receiver, observer and the dedupe state used
 * between the two input paths.
 */
public class AntiSpamSmsManagerImpl {

    /**
     * Read once when the class is initialised; besides logging it also drops the sender permission
     * required of the SMS broadcast in registerSmsReceiver.
     */
    private static boolean DEBUG = Config2.debugMode;

    /**
     * CRC32 of the last handled pdus extra; a broadcast whose pdus hash to the same value is
     * ignored. Starts at 0, which is also what computeChecksum returns when serialization fails.
     */
    private static long lastPduHash = 0;
    /**
     * Filled on first use by getSpamStore and then reused for the life of the process.
     */
    private static TextSpamFilter spamStore = null;
    /**
     * Filled on first use by getSettingsStore; used for local categorisation of message bodies.
     */
    private static SmsCategorizer settingsStore = null;

    private static AntiSpamSmsManagerImpl instance;

    /**
     * Kept so repeated start() calls reuse the same observer object instead of creating a new one.
     */
    private SmsContentObserver contentObserver;
    /**
     * Non-null once registration has been attempted; registerSmsReceiver only registers while this
     * is null.
     */
    private SmsReceiver smsReceiver;

    /**
     * Always the application context, set by getInstance, so it is not tied to the lifetime of any
     * activity or receiver.
     */
    private Context context;

    private SpamSmsCallback spamSmsListener;

    /**
     * 缓存地址是否为联系人或受信任号码
     */
    HashMap addressBlockCache;

    /**
     * Sender of the first merged record and the time the broadcast path handled it;
     * interceptInboxSms reads both to avoid handling the same message a second time from the
     * provider.
     */
    private String lastAddress = null;
    private long lastSmsTime = -1;
    /**
     * Capacity 10 is only the initial size; the map grows as checkAndIntercept caches more
     * addresses.
     */
    private AntiSpamSmsManagerImpl(Context ctx) {
        addressBlockCache = new HashMap(10);
        this.context = ctx;
    }

    /**
     * The context argument is used only on the first call; later calls return the existing
     * instance whatever context they pass.
     */
    public static synchronized AntiSpamSmsManagerImpl getInstance(Context ctx) {
        if (instance == null) {
            instance = new AntiSpamSmsManagerImpl(ctx.getApplicationContext());
        }

        return instance;
    }


    /**
     * Static and unsynchronised lazy init; the store is obtained once from RemoteSpamChecker and
     * reused by querySpamInfo.
     */
    private static final TextSpamFilter getSpamStore(Context ctx) {
        if (spamStore == null) {
            spamStore = RemoteSpamChecker.getInstance(ctx);
        }

        return spamStore;
    }

    /**
     * Same lazy pattern as getSpamStore, over AntiSpamManager2; processSms and handleDeliverySms
     * call categorize on it.
     */
    private static final SmsCategorizer getSettingsStore(Context ctx) {
        if (settingsStore == null) {
            settingsStore = AntiSpamManager2.getInstance(ctx);
        }

        return settingsStore;
    }


    /**
     * Lists and profiles are loaded before the receiver and observer are registered so the first
     * message handled already sees them.
     */
    public void start() {
        // 载入黑白名单、关键词和机型配置, 名单和关键词变化时重新载入
        BlackWhiteNumberStore.load(context);
        KeywordFilter.load(context);
        AntiSpamFileUtils.reloadProfiles(context);
        // 注册短信广播
        registerSmsReceiver();
        // 注册短信provider变化
        registerSmsObserver();

    }

    /**
     * 注册短信广播接收器
     */
    private void registerSmsReceiver() {

        IntentFilter filter = null;
        try {//注册短信广播
            // The null check keeps a second start() from registering a second receiver for the
            // same action.
            if (smsReceiver == null) {//如果短信广播对象空的话才注册短信广播
                smsReceiver = new SmsReceiver();
                filter = new IntentFilter();
                filter.addAction("android.provider.Telephony.SMS_RECEIVED");
                // SMS_RECEIVED is an ordered broadcast, so the highest priority lets this receiver
                // run before lower-priority ones and makes the later abortBroadcast calls
                // effective.
                filter.setPriority(Integer.MAX_VALUE);//设置拦截器的优先级最大,优先处理短信
                // 调试模式下不要求发送方持有广播权限
                String broadcastPermission = !DEBUG ? "android.permission.BROADCAST_SMS" : null;
                // The returned sticky intent is only logged; SMS_RECEIVED is not normally sticky,
                // so it is usually null.
                Intent stickyIntent = context.registerReceiver(smsReceiver, filter, broadcastPermission, null);
                if (DEBUG) {
                    Logger.info("AntiSpamSmsMangerImpl", "stick receiver" + " ===== " + stickyIntent);
                }
            }
        } catch (Exception e) {
            // Any registration failure is swallowed. Because smsReceiver was assigned before
            // registerReceiver ran, a later call sees it non-null and does not try again.
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    private void registerSmsObserver() {
        if (contentObserver == null) {
            // new Handler() binds to the calling thread's Looper, so registerSmsObserver must run
            // on a thread that has one, and observer callbacks are delivered on that thread.
            contentObserver = new SmsContentObserver(this, new Handler());
            if (DEBUG) {
                Logger.info("AntiSpamSmsMangerImpl", "register SmsContentObserver" + " ===== ");
            }
        }
        // notifyForDescendants is true so changes to individual message URIs under smsUri also
        // trigger the observer. This runs on every call, not only when the observer was just
        // created.
        context.getContentResolver().registerContentObserver(
                SmsContract.smsUri, true, contentObserver);

    }

    /**
     * Sets who is told of each intercepted message (null for no one).
     */
    public void setSpamSmsListener(SpamSmsCallback listener) {
        spamSmsListener = listener;
    }

    /**
     * 根据号码和短信内容查询垃圾短信信息
     *
     * @param number            号码
     * @param smsContent        短信的内容
     */
    public SpamSmsInfo querySpamInfo(String number, String smsContent) {
        SpamSmsInfo spamSmsInfo = null;
        // Classification by number and body through the RemoteSpamChecker store; used as the local
        // fallback in processSms and for the smart rule in checkAndIntercept.
        spamSmsInfo = getSpamStore(context).classify(number, smsContent);
        return spamSmsInfo;
    }

    /**
     * Returns null for a null message without scanning. The traffic tag is set only around the
     * AntiSpamReporter.scanSms call and cleared right after it.
     */
    public SpamSmsInfo scanMessage(SmsInMessage msg) {
        SpamSmsInfo result = null;
        if (msg != null) {
            Tracer.setTrafficTag(12298);
            result = AntiSpamReporter.scanSms(context, msg);
            Tracer.clearTrafficTag();
        }
        return result;
    }

    /**
     * 处理各种的短信内容的
     *
     * @param receiver
     * @param intent
     * @param op     操作:1是receiver从广播里拦截短信,2是从短信的database里拦截短信
     */
    public void handleSmsEvent(BroadcastReceiver receiver, Intent intent, int op) {
        // When the anti-spam module is disabled, both input paths are ignored entirely.
        if(!LibModuleConfigs.isModuleEnabled(LibModuleConfigs.ModuleId.MODULE_ID_ANTI_SPAM)){
            return;
        }
        // 如果是从广播的地方来的短信
        if (1 == op) {
            // op 1 needs the receiver, since interceptSms calls abortBroadcast on it; processSms
            // returns early if it is null.
            handleSmsReceived(receiver, intent);
        }
        // 从系统的短信数据库取短信
        else if (2 == op) {
            // op 2 ignores receiver and intent and reads the provider instead; any op other than 1
            // or 2 does nothing.
            interceptInboxSms();
        }
    }

    /**
     * while it is mostly duplicate of handleSmsReceived(),they are from different
     * sources,for first one,we get sms from broadcast,for second one,we get sms
     * from database,this maybe a place for improvement
     */
    private void interceptInboxSms() {
        // Looks at only the newest row of the SMS provider, so several rows arriving together
        // before the observer fires are not each examined.
        Cursor cursor = null;
        // Stay at -1 when no row is read, which is what the debug log after the try shows in that
        // case.
        int read = -1, type = -1;
        try {
            String[] projection = new String[]{
                    "_id", "address", "body",
                    "date", "read", "type", "service_center"
            };
            // The sort string carries "limit 1", so the query returns at most the single highest
            // _id.
            cursor = this.context.getContentResolver().query(SmsContract.smsUri, projection, null, null, "_id desc" +
                    " limit 1");

            // Empty defaults make a missing row end at the isEmpty check below.
            String address = "", body = "", serviceCenter = "";
            long date = 0;
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes follow the projection order: 0 _id, 1 address, 2 body, 3 date, 4
                // read, 5 type, 6 service_center.
                address = cursor.getString(1);
                body = cursor.getString(2);
                date = cursor.getLong(3);
                read = cursor.getInt(4);
                type = cursor.getInt(5);
                serviceCenter = cursor.getString(6);
            }


            // 判断address是不是为空
            if (TextUtils.isEmpty(address)) {
                return;
            }

            //确保和handleSmsReceived方法同时触发能够返回
            long currentTime = System.currentTimeMillis();
            long currentTimeBetWeenLastTime = currentTime - this.lastSmsTime;//当前的和上一次的短信时间
            // Example: the broadcast path handles sender A at time t; the observer fires at t+1500
            // for A, the gap 1500 is under 4000, so this returns. At t+5000, or for another
            // sender, processing continues.
            if (address.equals(lastAddress) && currentTimeBetWeenLastTime < 4000) {//同一地址4秒内的短信已由广播处理
                return;
            }

            // read 0 is an unread row and type 1 is the inbox type in the Telephony provider, so
            // sent, draft and already-read rows are left alone.
            if (read == 0 && type == 1) {
                // The cursor is still positioned on the row read above; it is closed only in
                // finally.
                long id = cursor.getLong(0);
                Uri uri = ContentUris.withAppendedId(SmsContract.smsUri, id);
                SmsRecord record = new SmsRecord(this, address, body, date);
                // The service-center value travels through setBody and is read back with getBody
                // into the serviceCenter fields later.
                record.setBody(serviceCenter);
                // The row URI is passed so interceptSms can delete this exact message when it is
                // blocked.
                processSms(uri, record, null, null, 2);
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            // Runs on every exit from the try, including the early returns, so the cursor is
            // closed on each path.
            IoUtils.close(cursor);
        }
        if (DEBUG) {
            Logger.info("AntiSpamSmsMangerImpl", "AntiSpamUtils interceptSmsFromInbox: sms{read: " + read + " type: " + type + "}");
        }
    }

    private void handleSmsReceived(BroadcastReceiver receiver/*系统发的广播*/, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Broadcasts without an action are dropped before any pdus are read.
        if (TextUtils.isEmpty(action)) {//action如果为空的,过
            return;
        }
        if (!SmsEnabledChecker.isSmsActionEnabled(context, action)) {
            return;
        }

        //拿到pdu数据,计算校验值,避免重复处理同一广播
        Serializable pdus = intent.getSerializableExtra("pdus");
        // Serialises the pdus extra and takes its CRC32, so a redelivered broadcast with identical
        // PDUs gives the same value and is skipped.
        long pduHash = computeChecksum(pdus);
        if (lastPduHash == pduHash) {
            return;
        }

        // Updated before parsing, so even a broadcast that yields no records counts as seen.
        lastPduHash = pduHash;
        String format = intent.getStringExtra("format");
        // The format extra is passed along with the pdus; it may be absent, in which case null is
        // passed.
        SmsMessage[] messages = DeviceIdProvider.getPduMessages(pdus, format);
        // Parts from the same sender are joined into one record, so each sender yields one record
        // per broadcast.
        SmsRecord[] records = parseSmsMessages(messages);//同一地址的多段短信合并为一条

        //如果是空的,直接返回
        if (records == null || records.length == 0) {//如果短信的条数等于0的话,返回,
            // Both null (no messages) and an empty merge end here without touching lastAddress.
            return;
        }

        //记住第一条短信的地址,记住当前时间
        lastAddress = records[0].number;
        // Record order follows HashMap iteration, so with several senders in one broadcast the
        // address stored above is not necessarily the one that arrived first.
        this.lastSmsTime = System.currentTimeMillis();

        //对结果集遍历
        for (SmsRecord record : records) {
            if (DEBUG) {
                Logger.warn("AntiSpamSmsMangerImpl", "spam message:" + record.number + "->"
                        + record.content);
            }
            // processSms may already abort the broadcast for a blocked record; the block below can
            // abort it again based on settings alone.
            processSms(null, record, receiver, intent, 1);
        }

        // Independently of the per-record verdicts, the broadcast is aborted whenever
        // shouldBlockAddress holds for the remembered address, stopping delivery to lower-priority
        // receivers.
        if (receiver != null && shouldBlockAddress(context, lastAddress)) {//如果短信广播不为空，并且需要地址阻塞
            if (DEBUG) {
                Logger.info("AntiSpamSmsMangerImpl", "need abort broadcast for delivery message");
            }
            receiver.abortBroadcast();//放弃广播
        } else {
            if (DEBUG) {
                Logger.info("AntiSpamSmsMangerImpl", "not need abort broadcast for delivery message,"
                        + " Because smsReceiver is " + receiver + " or sms enabled is "
                        + SmsEnabledChecker.isSmsEnabled(context));
            }
        }
    }

    /**
     * 按拦截设置处理一条短信
     *
     * @param record 短信
     * @param from   1来自广播,2来自数据库
     */
    private void processSms(Uri uri, SmsRecord record, BroadcastReceiver receiver, Intent intent, int from) {
        //系统的短信来自广播，但是接收器却传了个空，直接返回
        if ((1 == from) && receiver == null) {
            if (DEBUG) {
                Logger.debug("AntiSpamSmsMangerImpl", "smsReceiver should not be null when the para from is " +
                        "LibAntiSpamContants.INTERCEPTSMS_FROM_RECEIVER");
            }
            return;
        }
        //系统的短信来自数据库，但是uri却是空的，直接返回
        if ((2 == from) && uri == null) {
            if (DEBUG) {
                Logger.debug("AntiSpamSmsMangerImpl", "uri is should not be null when the para from is " +
                        "LibAntiSpamContants.INTERCEPTSMS_FROM_RECEIVER");
            }
            return;
        }
        // Each flag is read from the second settings set while the current time is inside the
        // timer-block window, otherwise from the normal set; checkAndIntercept makes the same
        // choice, so a new switch needs adding in both places.
        boolean isSmartBlock;
        boolean isBlackList;
        boolean isWhiteList;
        boolean isStranger;
        boolean isContact;
        boolean isKeywords;
        boolean isSmartCloudMark;
        //1.判断短信是否进行拦截的时间段内的短信
        if (AntiSpamFileUtils.isInTimerBlock(context, new GregorianCalendar())) {
            isSmartBlock = AntiSpamSettings.getInstance(context).isSmartBlock2Enabled();
            isBlackList = AntiSpamSettings.getInstance(context).isBlacklistBlock2Enabled();
            isWhiteList = AntiSpamSettings.getInstance(context).isWhitelistDischarge2Enabled();
            isStranger = AntiSpamSettings.getInstance(context).isStrangerBlock2Enabled();
            isContact = AntiSpamSettings.getInstance(context).isContactBlock2Enabled();
            isKeywords = AntiSpamSettings.getInstance(context).isKeywordsBlock2Enabled();
            isSmartCloudMark = AntiSpamSettings.getInstance(context).isSmartCloudBlock2Enabled();
            if (DEBUG) Logger.warn("AntiSpamSmsMangerImpl", "timer block");
        } else {
            isSmartBlock = AntiSpamSettings.getInstance(context).isSmartBlockEnabled();
            isBlackList = AntiSpamSettings.getInstance(context).isBlacklistBlockEnabled();
            isWhiteList = AntiSpamSettings.getInstance(context).isWhitelistDischargeEnabled();
            isStranger = AntiSpamSettings.getInstance(context).isStrangerBlockEnabled();
            isContact = AntiSpamSettings.getInstance(context).isContactBlockEnabled();
            isKeywords = AntiSpamSettings.getInstance(context).isKeywordsBlockEnabled();
            isSmartCloudMark = AntiSpamSettings.getInstance(context).isSmartCloudBlockEnabled();
            if (DEBUG) Logger.warn("AntiSpamSmsMangerImpl", "normal block");
        }
        String address = record.number;
        String content = record.content;
        // Both forms are used: the contact check tries raw and normalised, the whitelist is
        // checked on the raw address for local classification but on the normalised one in
        // shouldInterceptSmart.
        String strippedAddress = PhoneNumbers.normalize(address);

        if (DEBUG) {
            Logger.warn("AntiSpamSmsMangerImpl", "isSmartBlock:" + isSmartBlock + "\n" + "isBlackList:" + isBlackList
                    + "\n" + "isWhiteList:" + isWhiteList + "\n" + "isStranger:" + isStranger + "\n" + "isContact:"
                    + isContact + "\n" + "address:" + address + "\n" + "strippedAddress:" + strippedAddress);
        }

        // A number counts as known if either form is a contact or trusted number.
        boolean isKnownNumber = AntiSpamFileUtils.isContactOrTrusted(context, address) || AntiSpamFileUtils.isContactOrTrusted(context, strippedAddress);
        // This block only reports statistics; it changes no flag and no decision.
        if(LibModuleConfigs.getInstance(context).isModuleSupported(LibModuleConfigs.ModuleId.MODULE_ID_ANTI_SPAM)){
            if (!isKnownNumber) {
                // 所有非联系人，受信任用户发来的短信
                StatsReporter2.getInstance(context).reportEvent("ye_as_ctg", "as_sdk_rssc", 1);
                if (PhoneNumbers.isNotMobileNumber(strippedAddress)) {
                    if (DEBUG) {
                        Logger.warn("AntiSpamSmsMangerImpl", "is public number");
                    }
                    // Prefix match on the normalised number; the debug text labels these as
                    // carrier numbers, and one extra counter is reported for them.
                    if (strippedAddress.startsWith("10086") || strippedAddress.startsWith("10010") || strippedAddress.startsWith("10000")) {

                        if (DEBUG) {
                            Logger.warn("AntiSpamSmsMangerImpl", "is carrieroperator number");
                        }
                        StatsReporter2.getInstance(context).reportEvent("ye_as_ctg", "as_sdk_rcosc", 1);
                    }
                    StatsReporter2.getInstance(context).reportEvent("ye_as_ctg", "as_sdk_rpsc", 1);
                }
            } else {
                StatsReporter2.getInstance(context).reportEvent("ye_as_ctg", "as_sdk_rcsc", 1);
            }
        }

        SmsInMessage corpus = new SmsInMessage(address, content);
        // The service center read from the record through getBody goes with the message for
        // scanning.
        corpus.serviceCenter = record.getBody();
        SpamSmsInfo spamInfo = null;
        // Cloud scan happens first and only when shouldInterceptSmart holds; scanType 1 marks this
        // as a cloud scan request.
        if (shouldInterceptSmart(isKnownNumber, address, isSmartBlock, isSmartCloudMark)) {//由云端引擎扫描
            if (DEBUG) {
                Logger.debug("AntiSpamSmsMangerImpl", "scan sms by cloud engine");
            }
            corpus.scanType = 1;
            spamInfo = scanMessage(corpus);
            // When the cloud result leads to a fraud block, processing stops here. A non-null
            // result that does not block is kept in spamInfo and suppresses the local
            // classification below.
            if (spamInfo != null && tryBlockCategory(uri, record, receiver, from, strippedAddress, isKnownNumber, spamInfo.category, spamInfo, true)) {
                return;
            }
        }

        Category category = null;
        SpamSmsInfo classifiedInfo = null;
        // Local classification runs only when there is no cloud result and the sender is neither
        // known nor whitelisted on its raw address; otherwise category and classifiedInfo stay
        // null.
        if (spamInfo == null && !isKnownNumber && !BlackWhiteNumberStore.isWhiteNumber(address)) {
            category = getSettingsStore(context).categorize(corpus);//本地分类
            classifiedInfo = querySpamInfo(strippedAddress, content);
        }

        //按欺诈短信分类拦截
        if (tryBlockCategory(uri, record, receiver, from, address, isKnownNumber, category, classifiedInfo, false)) {
            // Second fraud check on the local result, with upload suppression off (isCloudReport
            // false). With both null it never blocks.
            return;
        }

        //智能反扰未开启
        if (!isSmartBlockEnabled()) {
            // With the master switch off no rule applies; the message is delivered, possibly with
            // classification attached.
            handleDeliverySms(intent, isSmartBlock, isSmartCloudMark, strippedAddress, isKnownNumber, corpus, spamInfo);
        //智能反扰开启,白名单短信放行
        } else if (isWhiteList && BlackWhiteNumberStore.isWhiteNumber(address)) {
            // A whitelisted sender is delivered before any blacklist, contact or keyword rule is
            // tried, so a number on both lists passes when whitelist release is on.
            if (LibModuleConfigs.getInstance(context).isModuleSupported(LibModuleConfigs.ModuleId.MODULE_ID_ANTI_SPAM) && !isKnownNumber) {
                StatsReporter2.getInstance(context).reportEvent("ye_as_ctg", "as_sdk_dsbwc", 1);
            }
            handleDeliverySms(intent, isSmartBlock, isSmartCloudMark, strippedAddress, isKnownNumber, corpus, spamInfo);
        //黑名单拦截
        } else if (isBlackList && (BlackWhiteNumberStore.isBlackForSms2(address)
                || BlackWhiteNumberStore.isBlackForSmsInContext(context, address)
                || !isContact && BlackWhiteNumberStore.isBlackSegmentForSms(address))) {
            // Java binds && before ||, so this reads: on the SMS blacklist, or blacklisted in
            // context, or matching a blacklisted segment while contact blocking is off. Status 55
            // marks a blacklist block.
            record.status = 55;
            interceptSms(uri, record, receiver, from, null, false);
        //联系人拦截
        } else if (isKnownNumber) {
            // Known senders stop at this branch: blocked with status 56 when contact blocking is
            // on, delivered otherwise, and never checked against the stranger, keyword or smart
            // rules.
            if (isContact) {
                record.status = 56;
                interceptSms(uri, record, receiver, from, null, false);
            } else {
                handleDeliverySms(intent, isSmartBlock, isSmartCloudMark, strippedAddress, isKnownNumber, corpus, spamInfo);
            }
        //陌生号码拦截开启
        } else if (isStranger && !isKnownNumber) {
                // Reaching this branch already means the sender is unknown, so the stranger switch
                // alone decides; status 57.
                record.status = 57;
                interceptSms(uri, record, receiver, from, null, false);
        //关键词屏蔽,开启了关键词拦截的,并且短信中的内容包含了关键词就执行屏蔽
        } else if (isKeywords && KeywordFilter.containsKeyword(content)) {
            // Status 58 marks a keyword block; the match is done by KeywordFilter on the body.
            record.status = 58;
            interceptSms(uri, record, receiver, from, null, false);
        } else {
            //智能拦截,需要反扰服务判断
            if (isSmartBlock) {
                // The smart rule needs the service to be available and the normalised number not
                // to be known to it; otherwise the message is delivered.
                if (!AntispamServiceClient.getInstance(context).isAvailable() || isKnownNumber(strippedAddress)) {
                    handleDeliverySms(intent, isSmartBlock, isSmartCloudMark, strippedAddress, isKnownNumber, corpus, spamInfo);
                    return;
                }
                if (spamInfo != null) {
                    if (DEBUG) {
                        Logger.debug("AntiSpamSmsMangerImpl", "spamInfo:[isSpam="
                                + spamInfo.isSpam + ",reason=" + spamInfo.reason + "]");
                    }
                    // A cloud spam verdict with spamType 4 gets status 61, any other cloud spam
                    // verdict status 60; both pass isReported true, which skips the upload step in
                    // reportSpamSms.
                    if (spamInfo.isSpam == 1 && spamInfo.spamType == 4) {
                        record.status = 61;
                        interceptSms(uri, record, receiver, from, null, true);
                        return;
                    }
                    if (spamInfo.isSpam == 1) {
                        record.status = 60;
                        interceptSms(uri, record, receiver, from, null, true);
                        return;
                    }
                } else if (classifiedInfo != null) {
                    if (DEBUG) {
                        Logger.debug("AntiSpamSmsMangerImpl", "spamInfo:[isSpam="
                                + classifiedInfo.isSpam + ",reason=" + classifiedInfo.reason + "]");
                    }
                    // For the local verdict the classifier's own reason becomes the status, and
                    // the block may be uploaded.
                    if (classifiedInfo.isSpam == 1) {
                        record.status = classifiedInfo.reason;
                        interceptSms(uri, record, receiver, from, null, false);
                        return;
                    }
                }
            }
            // Messages matching no rule, or smart-checked and found clean, end here.
            handleDeliverySms(intent, isSmartBlock, isSmartCloudMark, strippedAddress, isKnownNumber, corpus, spamInfo);
        }
    }

    /**
     * Does nothing unless a delivery mode holds. It may replace the spamInfo passed in with a
     * fresh cloud scan or a local category, then attaches the result to the intent; for the inbox
     * path the intent is null, so nothing is attached.
     */
    private void handleDeliverySms(Intent intent, boolean isSmartBlock, boolean isSmartCloudMark, String strippedAddress, boolean isKnownNumber, SmsInMessage corpus, SpamSmsInfo spamInfo) {
        if (isLegacyDeliveryMode() || isKitKatDeliveryMode()) {
            // The passed-in spamInfo is kept only when the cloud path applied and URL-number
            // scanning is on; every other case recomputes it.
            if (!shouldInterceptSmart(isKnownNumber, strippedAddress, isSmartBlock, isSmartCloudMark)
                    || !AntiSpamSettings.getInstance(context).isCloudScanUrlNumberEnabled()) {
                // Example: with URL-number scanning off, this if is entered but
                // shouldInterceptAsSpam is false, so the body is categorised locally and wrapped
                // without a message.
                if (shouldInterceptAsSpam(isSmartBlock, isSmartCloudMark, strippedAddress, isKnownNumber, corpus)) {
                    corpus.scanType = 1;
                    spamInfo = scanMessage(corpus);
                } else {
                    Category category = getSettingsStore(context).categorize(corpus);
                    // The info carries only the category; no SmsInMessage is attached.
                    spamInfo = new SpamSmsInfo(category, null);
                }
            }
            if (intent != null) {
                AntiSpamFileUtils.attachSpamInfo(context,
                        intent, spamInfo);
            }
        } else {
            if (DEBUG)
                Logger.info("AntiSpamSmsMangerImpl",
                        "not delivery mms");
        }
    }

    /**
     * 低于4.4时短信功能是否可用
     */
    private boolean isLegacyDeliveryMode() {
        // Before KitKat both the global SMS check and the SMS mode profile must be ready.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                && SmsEnabledChecker.isSmsEnabled()
                && AntiSpamFileUtils.isSmsModeReady(context);
    }

    /**
     * From KitKat on only the context-based SMS check is needed.
     */
    private boolean isKitKatDeliveryMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && SmsEnabledChecker.isSmsEnabled(context);
    }

    /**
     * All four checks must hold; used as the last gate of shouldInterceptAsSpam.
     */
    private boolean canUseSmartBlock() {
        return SmsEnabledChecker.isSmsEnabled()
                && SmsEnabledChecker.isSmsEnabled(context)
                && AntiSpamSettings.getInstance(context).isOpenMmsService()
                && AntiSpamFileUtils.isSmsModeReady(context);
    }

    // === 通用的检查拦截 ===

    private boolean shouldBlockAddress(Context context, String address) {
        // The middle clause reduces to isKitKatSmsAllowed on KitKat and later and to
        // needsRawAddressCheck on older versions; the other three checks apply on both.
        return (SmsEnabledChecker.isSmsEnabled()
                && AntiSpamSettings.getInstance(context).isOpenMmsService()
                && (needsRawAddressCheck(context, address) || isKitKatSmsAllowed(context))
                && AntiSpamFileUtils.isSmsModeReady(context));
    }

    /** 从缓存查看地址，无则从存储中查看 */
    private boolean isKnownAddress(Context context, String address) {
        // The map holds the known-number flag cached by checkAndIntercept, keyed by raw address; a
        // miss falls back to stored data.
        if (addressBlockCache.containsKey(address)) {
            return (Boolean) addressBlockCache.get(address);
        }
        return AntiSpamFileUtils.isKnownAddressStored(context, address);
    }

    private boolean needsRawAddressCheck(Context context, String address) {
        // Only before KitKat. Example: in partial mode a valid number not known as an address
        // returns true; in full mode any address returns true; any other mode returns false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                && ((AntiSpamSettings.getInstance(context).getReceivePartialMmsMode() == AntiSpamSettings.MMS_MODE_PARTIAL
                && AntiSpamFileUtils.isValidNumber(address)
                && !isKnownAddress(context, address)) || AntiSpamSettings.getInstance(context)
                .getReceivePartialMmsMode() == AntiSpamSettings.MMS_MODE_FULL);
    }

    private boolean isKitKatSmsAllowed(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && SmsEnabledChecker.isSmsEnabled(context);
    }


    /**
     * All five checks must hold, ending with network type and canUseSmartBlock; only isKnownNumber
     * and corpus among the parameters are read.
     */
    private boolean shouldInterceptAsSpam(boolean isSmartBlock, boolean isSmartCloudMark, String strippedAddress, boolean isKnownNumber, SmsInMessage corpus) {
        return !isKnownNumber
                && AntiSpamSettings.getInstance(context).isCloudScanUrlNumberEnabled()
                && containsPhoneNumber(corpus)
                && isSmsModeAllowed() && canUseSmartBlock();
    }

    /** 网络类型是否为1、3或5 */
    private boolean isSmsModeAllowed() {
        boolean isSmsModeAllowed = false;
        int network = NetworkUtils.getNetworkType(context);
        // True only for these three values from getNetworkType; any other network type returns
        // false.
        if (1 == network || 3 == network || 5 == network) {
            isSmsModeAllowed = true;
        }
        return isSmsModeAllowed;
    }

    private boolean containsPhoneNumber(SmsInMessage corpus) {
        boolean result = false;
        // A null or empty body returns false without matching.
        String content = corpus.body;
        if (!TextUtils.isEmpty(content)) {
            Matcher mobileMatcher = AntiSpamConstants.MOBILE_PATTERN.matcher(content);
            // Only the first mobile-pattern match is measured; later matches in the body are not
            // checked.
            if (mobileMatcher.find()) {//matcher类的匹配函数
                int mobileLength = mobileMatcher.group().length();//匹配到的号码长度
                if (DEBUG) {
                    Logger.debug("AntiSpamSmsMangerImpl", "len: " + mobileLength);
                }
                // Example: an 11-character match returns true; a 6-character one fails this test
                // and the body is then tried against the landline pattern.
                if (mobileLength >= 7 && mobileLength <= 14) {//是在7-14位的号码？
                    return true;
                }
            }

            Matcher landlineMatcher = AntiSpamConstants.LANDLINE_PATTERN.matcher(content);
            return landlineMatcher.find();//固话也找找,
        }

        return result;
    }
    // === 两个入口点的应用条件 ===
    /**
     * 非已知号码、网络类型为1、非白名单号码,并且满足下面两个之一 <br>
     * 1. 智能反扰开启 && 智能拦截开关 && 云扫描开关 <br>
     * 2. 阻止欺诈开关 && 云扫描开关
     */
    private boolean shouldInterceptSmart(boolean isKnownNumber, String strippedAddress, boolean isSmartBlock, boolean isSmartCloudMark) {
        // Java binds && before ||, so the middle clause is either the smart switches plus cloud
        // marking, or fraud prevention plus cloud marking. Network type must be exactly 1, and the
        // whitelist is checked on the normalised address.
        return !isKnownNumber
                && NetworkUtils.getNetworkType(context) == 1
                && (isSmartBlockEnabled() && isSmartBlock && isSmartCloudMark || AntiSpamSettings
                .getInstance(context).isSmartPreventCheatBlockEnabled() && isSmartCloudMark)
                && !BlackWhiteNumberStore.isWhiteNumber(strippedAddress);
    }

    /** 反扰模块、反扰开关和短信开关是否都已开启 */
    final boolean isSmartBlockEnabled() {
        // All three switches must be on; the module check is the same static one handleSmsEvent
        // uses, the other two are read on each call.
        boolean result = false;
        boolean isModuleEnabled = (LibModuleConfigs.isModuleEnabled(LibModuleConfigs.ModuleId.MODULE_ID_ANTI_SPAM));
        boolean isAntiSpamEnabled = AntiSpamSettings.getInstance(context).isAntiSpamEnabled();
        boolean isSmsModeOpen = SmsEnabledChecker.isSmsEnabled(context);
        if (isModuleEnabled && isAntiSpamEnabled && isSmsModeOpen/*短信拦截开启*/) {
            result = true;
        }
        return result;
    }

    /**
     * Returns true when it intercepted the message, so the caller stops. Both blocking cases use
     * status 59.
     */
    private boolean tryBlockCategory(Uri uri, SmsRecord record, BroadcastReceiver receiver,
                                     int from, String address, boolean isKnownNumber,
                                     Category category, SpamSmsInfo spamInfo, boolean isCloudReport) {
        boolean result = false;
        // With fraud prevention off, no category-based block happens whatever the classifications
        // say.
        if (!AntiSpamSettings.getInstance(context).isSmartPreventCheatBlockEnabled()) {
        //智能防欺诈关闭,直接返回false
            return result;
        //云检测结果为垃圾短信且本地分类为欺诈短信,直接拦截为伪基站短信类型
        } else if (spamInfo != null && 1 == spamInfo.isSpam && 4 == spamInfo.spamType
                && category != null && category.getId().equals("cheat")) {
            // First case: a cloud spam verdict of spamType 4 together with a "cheat" category.
            // From processSms the category here is the cloud result's own category.
            result = true;
            // The id "pseudobase" makes addSpamSmsMessage store the row with its category and bump
            // that category's counter.
            Category pseudobaseCategory = new Category("pseudobase", "\u4f2a\u57fa\u7ad9\u77ed\u4fe1");
            record.status = 59;
            interceptSms(uri, record, receiver, from, pseudobaseCategory, isCloudReport);
        } else if (isPseudobaseSpam(spamInfo, category)) {
        //分类结果为欺诈短信
            //号码前后5位为已知号码时按伪基站短信拦截,且不上报
            if (isPseudoAddress(record)) {
                // When the sender, or its first or last five characters, is known to the service,
                // the category becomes "pseudobase" and the upload is skipped.
                category = new Category("pseudobase", "\u4f2a\u57fa\u7ad9\u77ed\u4fe1");
                isCloudReport = false;
            }
            record.status = 59;
            result = true;
            interceptSms(uri, record, receiver, from, category, isCloudReport);
        }
        return result;
    }

    /**
     * True only for category id "cheat" with isSpam 1; TextUtils.equals tolerates a null id.
     */
    private boolean isPseudobaseSpam(SpamSmsInfo spamInfo, Category category) {
        return category != null && spamInfo != null
                && TextUtils.equals(category.getId(), "cheat")
                && spamInfo.isSpam == 1;
    }

    /**
     * 按拦截设置检查短信信息,需要拦截时记录并上报
     *
     * @return 是否被拦截
     */
    public boolean checkAndIntercept(SpamSmsInfo spamSmsInfo) {
        // Applies the same rule chain as processSms to an info built elsewhere, but never aborts a
        // broadcast or deletes a row; it only sets the reason and runs reportSpamSms. Returns
        // false when the info or its message is null.
        boolean isIntercepted = false;
        boolean isSmartBlock;
        boolean isBlackList;
        boolean isWhiteList;
        boolean isStranger;
        boolean isContact;
        boolean isKeywords;
        if (spamSmsInfo == null) {
            return isIntercepted;
        } else if (spamSmsInfo.spamSms == null) {
            return isIntercepted;
        }

        // Same timer-window choice of settings as processSms, without the cloud-marking flag.
        if (AntiSpamFileUtils.isInTimerBlock(context, new GregorianCalendar())) {
            isSmartBlock = AntiSpamSettings.getInstance(context).isSmartBlock2Enabled();
            isBlackList = AntiSpamSettings.getInstance(context).isBlacklistBlock2Enabled();
            isWhiteList = AntiSpamSettings.getInstance(context).isWhitelistDischarge2Enabled();
            isStranger = AntiSpamSettings.getInstance(context).isStrangerBlock2Enabled();
            isContact = AntiSpamSettings.getInstance(context).isContactBlock2Enabled();
            isKeywords = AntiSpamSettings.getInstance(context).isKeywordsBlock2Enabled();
            if (DEBUG)
                Logger.warn("AntiSpamSmsMangerImpl", "timer block");
        } else {
            isSmartBlock = AntiSpamSettings.getInstance(context).isSmartBlockEnabled();
            isBlackList = AntiSpamSettings.getInstance(context).isBlacklistBlockEnabled();
            isWhiteList = AntiSpamSettings.getInstance(context).isWhitelistDischargeEnabled();
            isStranger = AntiSpamSettings.getInstance(context).isStrangerBlockEnabled();
            isContact = AntiSpamSettings.getInstance(context).isContactBlockEnabled();
            isKeywords = AntiSpamSettings.getInstance(context).isKeywordsBlockEnabled();
            if (DEBUG)
                Logger.warn("AntiSpamSmsMangerImpl", "normal block");
        }

        String address = spamSmsInfo.spamSms.address;
        String content = spamSmsInfo.spamSms.body;
        String strippedAddress = PhoneNumbers.normalize(address);

        if (DEBUG) {
            Logger.warn("AntiSpamSmsMangerImpl", "isSmartBlock:" + isSmartBlock + "\n"
                    + "isBlackList:" + isBlackList + "\n" + "isWhiteList:" + isWhiteList
                    + "\n" + "isStranger:" + isStranger + "\n" + "isContact:" + isContact
                    + "\n" + "address:" + address + "\n" + "strippedAddress:"
                    + strippedAddress);
        }

        // Whitelisted senders return before the known-number flag is computed, so no cache entry
        // is written for them.
        if (isWhiteList && BlackWhiteNumberStore.isWhiteNumber(address)) {
            return isIntercepted;
        } else {
            boolean isKnownNumber = AntiSpamFileUtils.isContactOrTrusted(context, address)
                    || AntiSpamFileUtils.isContactOrTrusted(context, strippedAddress);
            // This cache entry is what isKnownAddress reads later for shouldBlockAddress; entries
            // are never removed.
            addressBlockCache.put(address, isKnownNumber);
            // Same precedence as in processSms: the segment check counts only while contact
            // blocking is off.
            if (isBlackList
                    && (BlackWhiteNumberStore.isBlackForSms2(address)
                    || BlackWhiteNumberStore.isBlackForSmsInContext(context, address)
                    || (!isContact && BlackWhiteNumberStore
                    .isBlackSegmentForSms(address)))) {
                spamSmsInfo.reason = 55;//基于黑名单短信拦截
                reportSpamSms(spamSmsInfo, false);
                isIntercepted = true;
            } else if (isKnownNumber) {
                // A known sender with contact blocking off returns false here without reaching the
                // stranger, keyword or smart rules.
                if (isContact) {
                    spamSmsInfo.reason = 56;  //基于联系人短信拦截
                    reportSpamSms(spamSmsInfo, false);
                    isIntercepted = true;
                }
            } else if (isStranger && !isKnownNumber) {
                spamSmsInfo.reason = 57;  //基于陌生人短信拦截
                reportSpamSms(spamSmsInfo, false);
                isIntercepted = true;
            } else if (isKeywords && KeywordFilter.containsKeyword(content)) {
                spamSmsInfo.reason = 58;  //基于关键字短信拦截
                reportSpamSms(spamSmsInfo, false);
                isIntercepted = true;
            } else if (isSmartBlock) {
                // Queried before the availability check, so the classification runs even when the
                // result is then unused.
                SpamSmsInfo spamInfo = querySpamInfo(strippedAddress, content);
                if (DEBUG) {
                    Logger.debug("AntiSpamSmsMangerImpl", "spamInfo:[isSpam=" + spamInfo.isSpam + ","
                            + "reason=" + spamInfo.reason + "]");
                }
                if (AntispamServiceClient.getInstance(context).isAvailable()) {
                    // A number known to the service is never intercepted by the smart rule, nor is
                    // a message the classifier does not mark as spam.
                    boolean isPseudoAddress = isKnownNumber(strippedAddress);
                    if (isPseudoAddress || spamInfo.isSpam != 1) {
                        return isIntercepted;
                    }
                    // The classifier's reason replaces any reason already on the info before it is
                    // reported.
                    spamSmsInfo.reason = spamInfo.reason;
                    reportSpamSms(spamSmsInfo, false);
                    isIntercepted = true;
                }
            }
        }
        return isIntercepted;
    }

    /**
     * 拦截短信并记录
     */
    private void interceptSms(Uri uri, SmsRecord record, BroadcastReceiver receiver,
                              int from, Category category, boolean isReported) {
        // 1.来自广播时终止广播,来自数据库时删除该短信
        if (1 == from) {
            // For the broadcast path the receiver is non-null here because processSms returns
            // early otherwise; the inbox path deletes the provider row through its URI.
            receiver.abortBroadcast();
        } else if (2 == from) {
            context.getContentResolver().delete(uri, null, null);
        }
        // 2.文件存储
        SmsInMessage sms = new SmsInMessage(record.number, record.content);
        // The interception time is stored, not the date carried in the SmsRecord.
        sms.date = System.currentTimeMillis();
        sms.status = AntiSpamFileUtils.getSmsStatus(context);
        // getBody returns the service-center value set on the record, as in processSms.
        sms.serviceCenter = record.getBody();
        sms.label = record.label;
        // from 1 or 2 gives type 1, from 3 gives 2, anything else keeps 1. Type 2 makes
        // reportSpamSms upload the label instead of the body.
        int sms_msg_type = 1;
        if (from == 1
                || from == 2) {
            sms_msg_type = 1;
        } else if (from == 3) {
            sms_msg_type = 2;
        }
        SpamSmsInfo spamSmsInfo;
        // Category-tagged blocks go through reportSpamSms; the rest go to
        // AntiSpamFileUtils.storeSpamInfo, so the listener call and the steps in reportSpamSms are
        // not run here for them.
        if (category != null) {
            if (DEBUG) {
                Logger.debug("AntiSpamSmsMangerImpl", "\u9ad8\u5371\u8bc8\u9a97\u77ed\u4fe1\u62e6\u622a");
            }
            spamSmsInfo = new SpamSmsInfo(category, sms);
            spamSmsInfo.reason = record.status;
            spamSmsInfo.msgType = sms_msg_type;
            reportSpamSms(spamSmsInfo, isReported);
        } else {
            if (DEBUG) {
                Logger.debug("AntiSpamSmsMangerImpl", "\u666e\u901a\u5783\u573e\u77ed\u4fe1\u62e6\u622a");
            }
            // The record status is passed as the second constructor argument; with a category it
            // is set as the reason instead.
            spamSmsInfo = new SpamSmsInfo(1, record.status, sms);
            spamSmsInfo.msgType = sms_msg_type;
            AntiSpamFileUtils.storeSpamInfo(context, spamSmsInfo, isReported);
        }
        if (DEBUG)
            Logger.debug("AntiSpamSmsMangerImpl", "spamSmsInfo.msg_type: " + spamSmsInfo.msgType);
    }

    private boolean isKnownNumber(String address) {
        // A non-null revert result counts as known to the service; null means unknown.
        String spamNumber = AntispamServiceClient.getInstance(context).revert(address);
        return spamNumber != null;
    }

    private boolean isPseudoAddress(SmsRecord record) {
        boolean result = false;
        // A null record gives false; the full number is checked before the partial forms.
        if (record != null && isKnownNumber(record.number)) {
            return true;
        }
        // Under five characters only the full-number check above applies.
        if (record != null && record.number != null && record.number.length() >= 5) {//如果电话号码的长度不小于5的话,
            String address = record.number;
            String addressPrefix = address.substring(0, 5);//就截取电话的前5位,
            int length = address.length();
            // Example: "1065812345678" gives prefix "10658" and suffix "45678"; for a
            // five-character number both are the whole number.
            String addressSuffix = address.substring(length - 5, length);//再截取最后的5位
            if (DEBUG) {
                Logger.debug("AntiSpamSmsMangerImpl", "addressPrefix: " + addressPrefix + " addressSuffix: " + addressSuffix);
            }
            if (isKnownNumber(addressPrefix) || isKnownNumber(addressSuffix)) {//前5位或后5位是已知号码
                result = true;
            }
        }
        return result;
    }

    /**
     * 记录被拦截的短信,通知监听者,并按需上报
     *
     * @param spamSmsInfo
     */
    public void reportSpamSms(SpamSmsInfo spamSmsInfo, boolean isReported) {
        // Both the info and its message must be present; addSpamSmsMessage below reads fields of
        // the message.
        if (spamSmsInfo == null || spamSmsInfo.spamSms == null) {
            return;
        }
        // 1.放入“已拦截”标签中
        addSpamSmsMessage(spamSmsInfo);

        // The row is inserted before this call, so the listener already sees the id set by
        // addSpamSmsMessage. The call runs synchronously on the caller's thread.
        if (spamSmsListener != null) {//被拦截短信的监听者存在的话,就通知短信被拦截
            spamSmsListener.onSpamSms(spamSmsInfo);
        }

        // 2.上报拦截信息
        if (!isReported && Config2.getInstance(context).isLoaded()
                && (AntiSpamFileUtils.shouldReportReason(spamSmsInfo.reason)
                || AntiSpamFileUtils.shouldReportInfo(spamSmsInfo)
                || AntiSpamFileUtils.isPopupWorthy(spamSmsInfo))) {
            // Built only when isReported is false, the config is loaded and at least one of the
            // three reporting checks passes.
            InterceptMessage reportMessage = new InterceptMessage();
            reportMessage.address = spamSmsInfo.spamSms.address;
            int msg_type = spamSmsInfo.msgType;
            // msgType 2 uploads the label, 1 the body; any other type leaves the body unset.
            if (2 == msg_type) {
                reportMessage.body = spamSmsInfo.spamSms.label;
            } else if (1 == msg_type) {
                reportMessage.body = spamSmsInfo.spamSms.body;
            }
            reportMessage.msgType = msg_type;//记住msg的类型
            reportMessage.date = spamSmsInfo.spamSms.date;
            reportMessage.type = 5;
            reportMessage.useDbVersion = AntiSpamFileUtils.getCategoryTag(context);
            Category category = spamSmsInfo.category;
            if (category != null && !TextUtils.isEmpty(category.getId())) {
                reportMessage.categoryId = category.getId();
            }
            // The message status value set in interceptSms is sent as cellId.
            reportMessage.cellId = spamSmsInfo.spamSms.status;
            reportMessage.serviceCenter = spamSmsInfo.spamSms.serviceCenter;
            reportMessage.deviceId = DeviceIdProvider.getDeviceId(context);
            AntiSpamReporter.report(context, reportMessage, null);
        }

        // 3.统计上报
        if (LibModuleConfigs.getInstance(context).isModuleSupported(LibModuleConfigs.ModuleId.MODULE_ID_ANTI_SPAM)) {
            // isReported true selects one of two counters, chosen by whether the info is a "cheat"
            // spam verdict.
            if (isReported) {
                if (!isPseudobaseSpam(spamSmsInfo, spamSmsInfo.category)) {
                    StatsReporter2.getInstance(context).reportEvent("ye_as_ctg", "as_sdk_bssbcc", 1);
                } else {
                    StatsReporter2.getInstance(context).reportEvent("ye_as_ctg", "as_sdk_bcsbcc", 1);
                }
            } else {
                // Example: reasons 55, 56 and 57 share one counter and 58 has its own; other
                // reasons, such as classifier reasons, add nothing here.
                switch (spamSmsInfo.reason) {
                    case 55:
                    case 56:
                    case 57:
                        StatsReporter2.getInstance(context).reportEvent("ye_as_ctg", "as_sdk_bsbbc", 1);
                        break;
                    case 58:
                        StatsReporter2.getInstance(context).reportEvent("ye_as_ctg", "as_sdk_bsbkc", 1);
                        break;
                    default:
                        break;
                }

                if (AntiSpamFileUtils.isPopupWorthy(spamSmsInfo)) {
                    StatsReporter2.getInstance(context).reportEvent("ye_as_ctg", "as_sdk_bpbsbcc", 1);
                }
            }
        }
    }

    /**
     * 按来源地址合并多段短信
     *
     * @param smsArr
     * @return
     */
    private final SmsRecord[] parseSmsMessages(SmsMessage[] smsArr) {
        // Null input returns null, which handleSmsReceived treats like an empty result.
        SmsRecord[] result = null;
        if (smsArr != null) {
            HashMap smsMap = new HashMap();
            // A part that throws while being read is skipped, so a failing part can leave a gap in
            // the joined text.
            for (SmsMessage tmp : smsArr) {
                try {
                    String number = tmp.getOriginatingAddress();//来源地址
                    String content = tmp.getDisplayMessageBody();//短信的体
                    long when = tmp.getTimestampMillis();//时间戳
                    String SC = tmp.getServiceCenterAddress();

                    if (!smsMap.containsKey(number)) {
                        SmsRecord record = new SmsRecord(this, number, content, when);
                        record.setBody(SC);
                        smsMap.put(number, record);
                    } else {
                        // Example: parts "Hel" and "lo" from the same sender become one record
                        // "Hello". Bodies join in PDU order; timestamp and service center come
                        // from the last part seen.
                        StringBuilder sb = new StringBuilder();
                        sb.append(((SmsRecord)smsMap.get(number)).content);
                        sb.append(content);

                        SmsRecord record = new SmsRecord(this, number, sb.toString(), when);
                        record.setBody(SC);
                        smsMap.put(number, record);
                    }
                } catch (Exception ex) {
                }
            }

            // Output order follows HashMap iteration, not PDU arrival order.
            Iterator iterator = smsMap.keySet().iterator();
            ArrayList smsList = new ArrayList();
            while (iterator.hasNext()) {
                smsList.add(smsMap.get(iterator.next()));
            }
            result = (SmsRecord[]) smsList.toArray(new SmsRecord[0]);
        }
        return result;
    }

    /**
     * Serialises the object with Java serialization and returns its CRC32, a value from 0 to
     * 2^32-1 held in a long. A null object still serialises, so it hashes consistently; an
     * IOException gives 0.
     */
    private final static long computeChecksum(Serializable obj) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(baos);
            out.writeObject(obj);
            byte[] bytes = baos.toByteArray();
            CRC32 crc = new CRC32();
            crc.update(bytes);
            return crc.getValue();
        } catch (IOException e) {
            return 0;
        } finally {
            try {
                out.close();
                baos.close();
            } catch (IOException ex) {
                // ignore close exception
            }
        }
    }

    /**
     * 将拦截的短信插入数据库并更新计数
     *
     * @param spamSmsInfo 拦截的短信信息
     */
    public void addSpamSmsMessage(SpamSmsInfo spamSmsInfo) {
        // Assumes spamSms is non-null; reportSpamSms checks this before calling.
        String address = spamSmsInfo.spamSms.address;
        String content = spamSmsInfo.spamSms.body;
        long date = spamSmsInfo.spamSms.date;
        int reason = spamSmsInfo.reason;
        Category category = spamSmsInfo.category;
        int status = spamSmsInfo.spamSms.status;
        String ICC = spamSmsInfo.spamSms.serviceCenter;
        int msg_type = spamSmsInfo.msgType;
        long rowId;
        if (DEBUG) {
            Log.d("AntiSpamSmsMangerImpl", "addSpamSmsMessage category: " + category);
        }
        // Only the ids "cheat" and "pseudobase" get the category-aware insert and a per-category
        // counter; every other case, including a null category, uses the generic insert and unread
        // counter.
        if (category != null &&
                (category.getId().equals("cheat")
                        || category.getId().equals("pseudobase"))) {
            String categoryID = category.getId();
            // The message date is passed both as block date and as SMS date.
            rowId = saveSpamSmsWithType(address, content, date, reason, date, categoryID, status, ICC, msg_type);
        } else {
            rowId = saveSpamSms(address, content, date, reason, date, status, ICC, msg_type);
        }
        // Stores the returned row id on the message, -1 when no row was inserted.
        spamSmsInfo.spamSms.id = rowId;
    }


    private long saveSpamSms(String address, String body, long blockDate,
                             int blockReason, long smsDate, int status, String ICC, int msg_type) {

        // A null address inserts nothing and returns -1, so the unread count is not touched.
        if (address == null) {
            return -1;
        }
        // The address is trimmed for storage, while the flag lookup is given the untrimmed
        // address.
        long rowId = AntiSpamDb.getInstance(context).insertInterceptSms(address.trim(), body, blockDate,
                blockReason, null, smsDate, AntiSpamFileUtils.isFlaggedNumber(context, address), false, false, status,
                ICC, msg_type);
        // The unread count rises only when the insert returned a row id.
        if (rowId > -1) {
            incrementSmsCount();
        }

        return rowId;
    }

    /**
     * Read, increment and write back of the stored unread count, done as separate calls.
     */
    private void incrementSmsCount() {
        int unreadCount = AntiSpamPrefs.getInstance(context).getSmsUnreadLogsCount();
        unreadCount++;
        AntiSpamPrefs.getInstance(context).setSmsUnreadLogsCount(unreadCount);
    }

    /**
     * Same as saveSpamSms but the row carries the category id and the counter is kept per
     * category.
     */
    private long saveSpamSmsWithType(String address, String body, long blockDate, int blockReason,
                                     long smsDate, String category, int status, String ICC, int msg_type) {

        if (address == null) {
            return -1;
        }
        long rowId = AntiSpamDb.getInstance(context).insertInterceptSmsWithCategory(address.trim(), body, blockDate,
                blockReason, null, smsDate, AntiSpamFileUtils.isFlaggedNumber(context, address), false,
                false, category, status, ICC, msg_type);
        if (rowId > -1) {
            incrementSmsCountFor(category);
        }

        return rowId;
    }

    /**
     * The category id itself is the settings key, so "cheat" and "pseudobase" each keep their own
     * unread count.
     */
    private void incrementSmsCountFor(String category) {
        int unreadCount = AntiSpamPrefs.getInstance(context).getIntSetting(category);
        unreadCount++;
        AntiSpamPrefs.getInstance(context).setIntSetting(category, unreadCount);
    }

}
