/*
 * Stores and reads the app's anti-spam data: intercepted SMS, number labels, pending SMS and
 * number reports, marked labels, blocked and stranger calls, the system call log, contact lookups
 * and public or service numbers. A single lazily created instance reaches every table through the
 * application ContentResolver. Each method builds ContentValues or a selection, passes it to the
 * resolver and maps cursor rows into model objects. Most failures are turned into a default return
 * (-1, 0, null or an empty list), with stack traces printed only in debug mode. Only insertLabels,
 * deleteAllPhoneLabels and insertPublicNumbers rethrow. Successful writes in updateReportLabel,
 * insertPublicNumberInfo and deleteNumberInfo also update the in-memory ItemCache or NumberCache
 * so those caches follow the tables.
 */
package ellanix;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.model.AchieveInfo;
import com.daldato.optimizer.engine.antispam.utils.Report.ReportUpload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AntiSpamDb {
    /**
     * Holds the application context set in the constructor. It is used for the resolver and passed
     * to the model factories that build labels from cursors.
     */
    private Context context;
    /**
     * Filled lazily by getResolver, so read it through that method rather than directly.
     */
    private ContentResolver resolver;

    /**
     * Static, so the one instance lives as long as the class; only getInstance assigns it.
     */
    private static AntiSpamDb instance;
    
    /**
     * Copied once when the class loads; when false, every caught failure is dropped with no trace
     * at all.
     */
    static final boolean DEBUG = Config2.debugMode;
    
    private AntiSpamDb(Context context){
        // The singleton is static, so keeping the application context rather than the caller's
        // avoids holding an Activity or Service beyond its life.
        this.context = context.getApplicationContext();
    }
    
    /**
     * Synchronized so two threads calling at once cannot each build an instance. The context
     * argument is used only on the first call and ignored afterwards.
     */
    public static synchronized AntiSpamDb getInstance(Context context){
        if (instance == null){
            instance = new AntiSpamDb(context);
        }
        return instance;
    }
    
    private ContentResolver getResolver(){
        if (resolver == null){
            resolver = context.getContentResolver();
        }
        return resolver;
    }
    
    /**
     * 记录被拦截的短信
     */
    public long insertInterceptSms(String address, String body, long date, int tag, String desc, 
    		long interceptDate, String contact, boolean isReport, boolean interceptRead, int cellId, String serviceCenter, int msgType){
        try {
            ContentValues values = new ContentValues();
            values.put("address", address);
            values.put("body", body);
            values.put("date", Long.valueOf(date));
            values.put("tag", Integer.valueOf(tag));
            // desc and contact are left out when null or empty, so those columns take the provider
            // default instead of an empty string. serviceCenter, by contrast, is put even when
            // null.
            if (!TextUtils.isEmpty(desc)){
                values.put("desc", desc);
            }
            values.put("interceptDate", interceptDate);
            if (!TextUtils.isEmpty(contact)){
                values.put("contact", contact);
            }
            // Booleans are stored as the integers 1 or 0.
            values.put("isReport", Integer.valueOf(isReport ? 1 : 0));
            values.put("interceptRead", Integer.valueOf(interceptRead ? 1 : 0));
            values.put("cellId", cellId);
            values.put("serviceCenter", serviceCenter);
            values.put("msg_type", msgType);
            
            Uri dst = SmsUris.spamSmsUri;
            if (tag == 59){
            	// tag 为 59 的短信存入另一个表
            	dst = SmsUris.categoryUri;
            }
            // insert returns the new row's URI, and parseId reads its trailing number; for
            // example, a URI ending in /42 gives 42.
            Uri uri = getResolver().insert(dst, values);
            if (uri != null){
                return ContentUris.parseId(uri);
            }
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        }
        // Here -1 means an exception or a null URI. Most other insert methods in this class return
        // 0 for the same cases, so callers must check the right value.
        return -1;
    }
    
    /**
     * 记录被拦截的短信及其细分
     */
    public long insertInterceptSmsWithCategory(String address, String body, long date, int tag, String desc,
    		long interceptDate, String contact, boolean isReport, boolean interceptRead, String categoryId, int cellId, String serviceCenter, int msgType){
        try {
            ContentValues values = new ContentValues();
            values.put("address", address);
            values.put("body", body);
            values.put("date", Long.valueOf(date));
            values.put("tag", Integer.valueOf(tag));
            if (!TextUtils.isEmpty(desc)){
                values.put("desc", desc);
            }
            values.put("interceptDate", interceptDate);
            if (!TextUtils.isEmpty(contact)){
                values.put("contact", contact);
            }
            values.put("isReport", Integer.valueOf(isReport ? 1 : 0));
            values.put("interceptRead", Integer.valueOf(interceptRead ? 1 : 0));
            // Same columns and tag-59 routing as insertInterceptSms, plus categoryId, which is put
            // even when null, unlike desc and contact.
            values.put("categoryId", categoryId);
            values.put("cellId", cellId);
            values.put("serviceCenter", serviceCenter);
            values.put("msg_type", msgType);
            
            Uri dst = SmsUris.spamSmsUri;
            if (tag == 59){
            	// tag 为 59 的短信存入另一个表
            	dst = SmsUris.categoryUri;
            }
            Uri uri = getResolver().insert(dst, values);
            if (uri != null){
                return ContentUris.parseId(uri);
            }
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        }
        return -1;
    }
    
    /***
     * 插入号码的标记信息
     */
    public void insertPhoneLabel(AchieveInfo.PhoneLabel phoneLabel) {
        try {
            // A null label is ignored. Only number, label index and count reach the label table;
            // insertLabelDetail also stores name, tip, logo URL and source.
            if (phoneLabel != null) {
                ContentValues values = new ContentValues();
                values.put("number", phoneLabel.getNumber());
                values.put("label", phoneLabel.getLabelIndex());
                values.put("count", phoneLabel.getCount());

                getResolver().insert(PhoneLabelTable.labelDataUri, values);
            }
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        }
    }

    /***
     * 保存号码的精细标记信息
     */
    public void insertLabelDetail(AchieveInfo.PhoneLabel phoneLabel) {
        try {
            if (phoneLabel != null) {
                ContentValues values = new ContentValues();
                values.put("number", phoneLabel.getNumber());
                // This table calls the index column labelindex, while the plain label table stores
                // the same value under label.
                values.put("labelindex", phoneLabel.getLabelIndex());
                values.put("count", phoneLabel.getCount());
                values.put("name", phoneLabel.getLabel());
                values.put("tip", phoneLabel.getTip());
                // Logo URL and source go into the generic columns extStr1 and extStr2, so whatever
                // reads this table must map them back the same way.
                values.put("extStr1", phoneLabel.getLogourl());
                values.put("extStr2", phoneLabel.getSource());
                getResolver().insert(LabelDetailTable.specialNumberUri, values);
            }
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        }
    }

    /***
     * 精细标记接口
     *
     * @return 查询到的标记对象
     */
    public AchieveInfo.PhoneLabel queryLabelDetail(String number) {
        AchieveInfo.PhoneLabel phoneLabel = null;
        Cursor cursor = null;
        try {
            // A null or empty number skips the query and returns null, the same result as no match
            // or a failure.
            if (!TextUtils.isEmpty(number)) {
                String selection = "number = ?";
                String[] selectionValues = {number};
                cursor = getResolver().query(LabelDetailTable.specialNumberUri, LabelDetailTable.columns, selection, selectionValues, null);
                // Only the first matching row is used; moveToFirst is false on an empty cursor,
                // which leaves the result null.
                if (cursor != null && cursor.moveToFirst()) {
                    phoneLabel = AchieveInfo.PhoneLabel.createSpecialCallModel(context, cursor);
                }
            }
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        } finally {
            // Runs on success, on no match and on an exception alike, so the cursor is never left
            // open.
            closeCursor(cursor);
        }
        return phoneLabel;
    }

    /***
     * 删除精细标记
     * @return 删除的数据行数
     */
    public int deleteLabelDetail(String number) {
        int deleteCount = 0;
        try {
            // An empty number returns 0 without calling the provider, so a blank argument never
            // turns into an unfiltered delete.
            if (!TextUtils.isEmpty(number)) {
                String selection = "number = ?";
                String[] selectionValues = {number};
                deleteCount = getResolver().delete(LabelDetailTable.specialNumberUri, selection, selectionValues);
            }
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        }
        return deleteCount;
    }

    /**
     * 本地标记功能：将标记分批保存到数据库中
     */
    public void insertLabels(List labelList) {
        // Consumes the list: each element read is removed from it, so after return or a failure
        // the caller's list holds only what was not reached. Elements must be String records that
        // PhoneLabel.fromString accepts.
        if (labelList != null && !labelList.isEmpty()) {
            try {
                final int totalCount = labelList.size();
                // Batches hold at most 3000 rows and the count rounds up. For example, 7000 items
                // give 7000 / 3000 = 2 full batches plus 1 for the leftover 1000, so batchSize is
                // 3.
                final int itemPerBatch = 3000;
                final boolean hasLeftOvers = totalCount % itemPerBatch != 0;
                final int batchSize = totalCount / itemPerBatch + (hasLeftOvers ? 1 : 0);
                for (int i = 0; i < batchSize; ++i) {
                    ContentValues[] valuesBatch;
                    if (i == batchSize - 1) {
                        // The last batch is sized to the remainder; with 7000 items and i = 2 that
                        // is 7000 - 6000 = 1000 slots.
                        valuesBatch = new ContentValues[totalCount - i * itemPerBatch];
                    } else {
                        valuesBatch = new ContentValues[itemPerBatch];
                    }
                    // Each pass starts a fresh iterator at the head. Earlier passes removed what
                    // they read, so the head is always the next unprocessed record.
                    Iterator<String> iterator = labelList.iterator();
                    int j = 0;
                    while (iterator.hasNext() && j < valuesBatch.length) {
                        String data = iterator.next();
                        // The record is removed before it is parsed. One that fails to parse is
                        // dropped without filling a slot, so a batch may read more records than it
                        // has slots and a later batch may find the list short.
                        iterator.remove();
                        AchieveInfo.PhoneLabel phoneLabel = AchieveInfo.PhoneLabel.fromString(data);
                        if (phoneLabel != null) {
                            ContentValues values = new ContentValues();
                            values.put("number", phoneLabel.getNumber());
                            values.put("label", phoneLabel.getLabelIndex());
                            values.put("count", phoneLabel.getCount());
                            valuesBatch[j] = values;
                            ++j;
                        }
                    }
                    if (j < valuesBatch.length) {
                        // Trims unfilled trailing slots so bulkInsert never receives null entries;
                        // j counts only the records that parsed.
                        valuesBatch = Arrays.copyOf(valuesBatch, j);
                    }
                    getResolver().bulkInsert(PhoneLabelTable.labelDataUri, valuesBatch);
                }
            } catch (Exception e) {
                if (DEBUG){
                    e.printStackTrace();
                }
                // Any failure is reported to the caller with a message even though the method
                // declares no exception. Batches already passed to bulkInsert are not undone here.
                throw rethrowUnchecked(new Exception("insert label data exception:" + e.getMessage()));
            }
        }
    }

    /**
     * Looks up the plain label for one number and builds it with PhoneLabel.create from the first
     * matching row. Returns null for an empty number, no match or any failure.
     */
    public AchieveInfo.PhoneLabel queryPhoneLabel(String phoneNumber) {
        AchieveInfo.PhoneLabel phoneLabel = null;
        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(phoneNumber)) {
                String selection = "number = ?";
                String[] selectionValues = {phoneNumber};
                cursor = getResolver().query(PhoneLabelTable.labelDataUri, PhoneLabelTable.columns, selection, selectionValues, null);
                if (cursor != null && cursor.moveToFirst()) {
                    phoneLabel = AchieveInfo.PhoneLabel.create(context, cursor);
                }
            }
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return phoneLabel;
    }

    /**
     * Deletes the plain label rows for one number and returns how many were removed. An empty
     * number or a failure gives 0.
     */
    public int deletePhoneLabel(String number) {
        int deleteCount = 0;
        try {
            if (!TextUtils.isEmpty(number)) {
                String selection = "number = ?";
                String[] selectionValues = {number};
                deleteCount = getResolver().delete(PhoneLabelTable.labelDataUri, selection, selectionValues);
            }
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        }
        return deleteCount;
    }

    public void deleteAllPhoneLabels() {
        try {
            // A null selection targets every row of the label table. A failure is rethrown wrapped
            // with a message, so the caller learns the table may not be empty.
            getResolver().delete(PhoneLabelTable.labelDataUri, null, null);
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
            throw rethrowUnchecked(new Exception("delete phone label data exception:" + e.getMessage()));
        }
    }
    
    /**
     * 记录上报信息，并返回短信记录id
     */
    public long insertMessage(InterceptMessage sms){
        try{
            ContentValues values = new ContentValues();
            values.put("address", sms.address);
            values.put("body", sms.body);
            values.put("date", sms.date);
            values.put("type", sms.type);
            // The stored hash comes from getHash, and queryMessages puts it back with setHash.
            values.put("hash", sms.getHash());
            if (!TextUtils.isEmpty(sms.categoryId)){
                values.put("categoryId", sms.categoryId);
            }
            values.put("useDbVersion", sms.useDbVersion);
            values.put("cellId", sms.cellId);
            values.put("service_center", sms.serviceCenter);
            values.put("isp", sms.isp);
            values.put("msg_type", sms.msgType);
            // reason is written only when positive; zero or below leaves the column to the
            // provider's default.
            if (sms.reason > 0) {
            	values.put("reason", sms.reason);
            }
            Uri uri = getResolver().insert(InterceptMessageTable.smsReportUri, values);
            if (uri != null){
                return ContentUris.parseId(uri);
            }
        } catch (Exception e){
            if (DEBUG){
                e.printStackTrace();
            }
        }
        // Here 0, not -1, means an exception or a null URI.
        return 0;
    }
    
    /**
     * Returns InterceptMessage objects, or an empty list when the query fails.
     */
    public ArrayList queryMessages(){
        Cursor cursor = null;
        // Created before the try so that a failed query still returns a list and never null.
        ArrayList messages = new ArrayList();
        try{
            cursor = getResolver().query(InterceptMessageTable.smsReportUri, InterceptMessageTable.columns, null, null, null);
            // The null check is part of the loop condition, so a null cursor yields an empty list.
            while(cursor != null && cursor.moveToNext()){
                InterceptMessage sms = new InterceptMessage();
                // Columns are read by position 0 to 12, so InterceptMessageTable.columns must list
                // them in exactly this order. Reordering that array alone would put values into
                // the wrong fields.
                sms.address = cursor.getString(0);
                sms.body = cursor.getString(1);
                sms.date = cursor.getLong(2);
                sms.type = cursor.getInt(3);
                sms.setHash(cursor.getString(4));
                sms.id = cursor.getInt(5);
                sms.categoryId = cursor.getString(6);
                sms.useDbVersion = cursor.getString(7);
                sms.cellId = cursor.getInt(8);
                sms.reason = cursor.getInt(9);
                sms.serviceCenter = cursor.getString(10);
                sms.isp = cursor.getInt(11);
                sms.msgType = cursor.getInt(12);
                messages.add(sms);
            }
        } catch(Exception e){
            if (DEBUG){
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return messages;
    }
    
    public void deleteMessages(ArrayList messages){
        if (messages == null || messages.size() == 0){
            return;
        }

        try{
            // The leading 0 keeps the list well formed whatever follows; messages with ids 5 and 9
            // give _id in (0,5,9). The ids are numbers written straight into the clause, so no
            // selection arguments are needed.
            StringBuilder sb = new StringBuilder("_id in (0");
            // The cast means every element must be an InterceptMessage. Otherwise the
            // ClassCastException is caught below before the delete runs, and nothing is removed.
            for (InterceptMessage sms : (ArrayList<InterceptMessage>) messages) {
                sb.append(",").append(sms.id);
            }
            sb.append(")");
            getResolver().delete(InterceptMessageTable.smsReportUri, sb.toString(), null);
        } catch (Exception e){
            if (DEBUG){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 插入待上报的信息
     */
    public long insertReport(ReportUpload report){
        try{
            ContentValues values = new ContentValues();
            // Maps the report's index, number, label and type onto the columns idx, number, label
            // and type. Returns the new row id, or 0 for a failure or a null URI.
            values.put("idx", report.getIndex());
            values.put("number", report.getNumber());
            values.put("label", report.getLable());
            values.put("type", report.getType());
            Uri uri = getResolver().insert(ReportUploadTable.numberReportUri, values);
            if (uri != null){
                return ContentUris.parseId(uri);
            }
        } catch (Exception e){
            if (DEBUG){
                e.printStackTrace();
            }
        }
        return 0;
    }
    
    /**
     * 查询待上报的信息
     */
    public ArrayList queryReportUploads(String number){
        Cursor cursor = null;
        ArrayList reportUploads = new ArrayList();
        try{
            String selection = null;
            String[] selectionValues = null;
            // A null or empty number leaves the selection null, so every pending report is
            // returned.
            if (!TextUtils.isEmpty(number)){
                selection = "number = ?";
                selectionValues = new String[]{number};
            }
            cursor = getResolver().query(ReportUploadTable.numberReportUri, ReportUploadTable.columns, selection, selectionValues, null);
            while(cursor != null && cursor.moveToNext()){
                // Each row becomes a ReportUpload through its create factory.
                // deleteReportUploadRows later deletes these by their getId.
                reportUploads.add(ReportUpload.create(cursor));
            }
        } catch (Exception e){
            if (DEBUG){
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return reportUploads;
    }
    
    /**
     * 删除号码上报信息
     * @param number 可以为null
     */
    /**
     * Deletes the rows of these reports, read by queryReportUploads. Null deletes nothing.
     */
    public void deleteReportUploadRows(ArrayList reportUploads){
        if (reportUploads == null){
            return;
        }
        // Each row is deleted inside its own try, so one failing delete does not stop the rest.
        // The caller gets back no count and no sign of which rows failed.
        for (ReportUpload report : (ArrayList<ReportUpload>) reportUploads) {
            try{
                // The id is bound as a selection argument; for example, getId 17 becomes _id = ?
                // with the string 17.
                getResolver().delete(ReportUploadTable.numberReportUri, "_id = ?",
                        new String[]{String.valueOf(report.getId())});
            } catch (Exception e){
                if (DEBUG){
                    e.printStackTrace();
                }
            }
        }
    }

    public int deleteReportUploads(String number){
        int deleteCount = 0;
        try{
            String selection = null;
            String[] selectionValues = null;
            // A null or empty number passes no selection, so the provider is asked to delete every
            // pending report rather than none.
            if (!TextUtils.isEmpty(number)){
                selection = "number = ?";
                selectionValues = new String[]{number};
            }
            deleteCount = getResolver().delete(ReportUploadTable.numberReportUri, selection, selectionValues);
        } catch (Exception e){
            if (DEBUG){
                e.printStackTrace();
            }
        }
        return deleteCount;
    }
    
    /**
     * 更新标记
     */
    public long updateReportLabel(String numbet, String label){
        // Despite its name, this holds the number of rows update changed, not a row id.
        long updatedId = 0;
        try{
            if (DEBUG){
                Logger.debug("AntiSpamDB", "updateReportNumber number : " + numbet + " label: " + label);
            }
            ContentValues values = new ContentValues();
            values.put("label", label);
            
            String selection = "number = ?";
            String[] selectionValues = new String[]{numbet};
            updatedId = getResolver().update(ReportTable.markLabelUri, values, selection, selectionValues);
            if (updatedId > 0){ //更新对数据库有影响的数据时更新内存
                // The cache entry's type is derived from the label through
                // DataRefreshHelper.getType, so the cache holds the new label together with its
                // type. If no marked row matches the number, the cache is left as it was.
                CacheEntry entry = new CacheEntry();
                entry.setNumber(numbet);
                entry.setLabel(label);
                entry.setType(DataRefreshHelper.getType(label));
                ItemCache.put(entry);
            }
        } catch (Exception e){
            if (DEBUG){
                e.printStackTrace();
            }
            // Reset so that any failure reports 0, even if it happened in the cache step after
            // update had already changed rows.
            updatedId = 0;
        }
        return updatedId;
    }

    /**
     * 更新通话记录中号码公共字段信息
     */
    public long updateCallLogPublicInfo(String numbet, AchieveInfo.PhoneLabelPublicModel publicInfo){
        long updatedId = 0;
        try{
            if (DEBUG){
                Logger.debug("AntiSpamDB", "updateStrangerCallLog ");
            }
            // With a null publicInfo, an empty name and type -1 are still written, so the number's
            // public fields are overwritten rather than left alone.
            String label = "";
            int type = -1;
            if (publicInfo != null) {
                label = publicInfo.getName();
                type = publicInfo.getType();
            }
            ContentValues values = new ContentValues();
            values.put("p_location", label);
            values.put("p_location_type", type);

            String selection = "number = ?";
            String[] selectionValues = new String[]{numbet};
            // Returns how many stranger-call rows for the number were changed, or 0 on failure.
            updatedId = getResolver().update(StrangerCallTable.uri, values, selection, selectionValues);
        } catch (Exception e){
            if (DEBUG){
                e.printStackTrace();
            }
        }
        return updatedId;
    }
    
    /**
     * 查询标记列表
     */
    public ArrayList queryReports(String number){
        Cursor cursor = null;
        ArrayList reports = new ArrayList();
        try{
            String selection = null;
            String[] selectionValues = null;
            if (!TextUtils.isEmpty(number)){
                // A null or empty number leaves the query unfiltered and returns every marked
                // label.
                selection = "number = ?";
                selectionValues = new String[]{number};
            }
            cursor = getResolver().query(ReportTable.markLabelUri, ReportTable.columns, selection, selectionValues, null);
            while(cursor != null && cursor.moveToNext()){
                // Each row becomes a CacheEntry, the same type that updateReportLabel puts into
                // ItemCache.
                reports.add(CacheEntry.fromCursor(cursor));
            }
        } catch (Exception e){
            if (DEBUG){
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return reports;
    }
    
    /**
     * 插入被拦截的电话记录
     */
    public long insertBlockedCall(String number, String location, int type){
        try{
            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("type", type);
            values.put("location", location); 
            // The date is taken at insert time rather than passed in, and interceptread always
            // starts at 0.
            values.put("date", System.currentTimeMillis());
            values.put("interceptread", 0);
            Uri uri = getResolver().insert(BlockedCallTable.uri, values);
            if (uri != null){
                return ContentUris.parseId(uri);
            }
        } catch (Exception e){
            if (DEBUG){
                e.printStackTrace();
            }
        }
        return 0;
    }
    
    /**
     * 插入陌生电话记录
     */
    public long insertCallLog(String number, String location, String p_location, int callType, int locationType){
        try{
            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("location", location); 
            values.put("p_location", p_location);
            // The date is the moment of insertion; the caller supplies only the number, both
            // location strings and the two type codes.
            values.put("date", System.currentTimeMillis());
            values.put("call_type", callType);
            values.put("p_location_type", locationType);
            Uri uri = getResolver().insert(StrangerCallTable.uri, values);
            if (uri != null){
                return ContentUris.parseId(uri);
            }
        } catch (Exception e){
            if (DEBUG){
                e.printStackTrace();
            }
        }
        return 0;
    }
    
    /**
     * 查询陌生电话
     */
    public ArrayList queryCallLogs(int pastDay, int type, int exceptType, String number, int limit, boolean orderByDate){
        Cursor cursor = null;
        ArrayList callLogs = new ArrayList();
        try{
            // Starting from a fixed _id > 0 condition lets each optional filter below be appended
            // with a leading and, without tracking which filter comes first.
            StringBuilder selection = new StringBuilder("_id > 0");
            String[] selectionValues = null;
            String order = "date DESC";
            if (!orderByDate){
                order = "_id DESC";
            }
            String sortOrder = order;
            if (pastDay > 0){
                // pastDay counts days back from now. The 1000l literal makes the product a long,
                // so 30 days gives 86400000 * 30 = 2592000000 ms, a value that would overflow an
                // int.
                selection.append(" and ").append("date")
                .append(" > ").append(System.currentTimeMillis() - 24 * 60 * 60 * 1000l * pastDay);
            }
            // type takes precedence: exceptType is applied only when type is 0 or below, so the
            // two filters never combine.
            if (type > 0){
                selection.append(" and ").append("type")
                .append(" = ").append(type);
            } else if (exceptType > 0){
                selection.append(" and ").append("type")
                .append(" != ").append(exceptType);
            }
            // Only the number goes through a bound argument. The check is for null alone, so an
            // empty string still filters for an empty number.
            if (number != null){
                selection.append(" and ").append("number")
                .append(" = ?");
                selectionValues = new String[]{number};
            }
            if (limit > 0){
                // The limit is carried on the sort order string; for example, limit 20 with date
                // order gives date DESC LIMIT 20.
                sortOrder = order + " LIMIT " + limit;
            }
            cursor = getResolver().query(CallLogTable.CALL_LOG_URI, CallLogTable.CALL_LOG_PROJECTION, selection.toString(), 
                    selectionValues, sortOrder);
            while(cursor != null && cursor.moveToNext()){
                callLogs.add(SystemCallLog.fromCursor(cursor));
            }
        } catch (Exception e){
            if (DEBUG){
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return callLogs;
    }
    
    /**
     * Deletes system call log rows by the ids of the given SystemCallLog objects in one IN clause;
     * for example, ids 3 and 8 give _id IN (3,8). Returns the rows deleted, or 0 for null or empty
     * input or a failure.
     */
    public int deleteCallLogs(ArrayList callLogs){
        Uri uri = CallLogTable.CALL_LOG_URI;
        if (callLogs != null){
            int count = callLogs.size();
            if (count > 0){
                Long[] ids = new Long[count];
                for (int i=0; i<count; ++i){
                    SystemCallLog callLog = (SystemCallLog) callLogs.get(i);
                    Long id = callLog.getId();
                    ids[i] = id;
                }
                String where = "_id IN (" + TextUtils.join(",", ids) + ")";
                try {
                    return getResolver().delete(uri, where, null);
                } catch (Exception e) {
                    if (DEBUG){
                        e.printStackTrace();
                    }
                    return 0;
                }
            }
        }
        return 0;
    }
    
    /**
     * 查询号码的标记
     */
    public ArrayList queryNumberTags(String number){
        Cursor cursor = null;
        ArrayList tags = new ArrayList();
        try{
            // Uri.encode makes the number a single escaped path segment of the lookup URI, so
            // characters such as + or spaces cannot break the path.
            Uri uri = Uri.withAppendedPath(NumberTagTable.PHONE_LOOKUP_URI, Uri.encode(number));
            cursor = getResolver().query(uri, NumberTagTable.PHONE_PROJECTION, null, null, null);
            while(cursor != null && cursor.moveToNext()){
                // A number can match several rows, and each one becomes a ContactNumber.
                tags.add(ContactNumber.fromCursor(cursor));
            }
        } catch (Exception e){
            if (DEBUG){
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return tags;
    }

    /**
     * 插入公共号码信息数据
     */
    public void insertPublicNumberInfo(AchieveInfo.PhoneLabelPublicModel publicNumberInfo) {
        try {
            // A null model is ignored. Here the name goes into the label column, while
            // insertPublicNumbers writes it as name into a different table.
            if (publicNumberInfo != null) {
                ContentValues values = new ContentValues();
                values.put("number", publicNumberInfo.getNumber());
                values.put("label", publicNumberInfo.getName());
                values.put("type", publicNumberInfo.getType());
                values.put("source", publicNumberInfo.getSource());
                values.put("icon_url", publicNumberInfo.getIconUrl());
                values.put("update_date", publicNumberInfo.getUpdateDate());
                values.put("actions", publicNumberInfo.getNumberActions());
                values.put("scoreFlag", publicNumberInfo.getScoreFlag());

                Uri uri = getResolver().insert(NumberInfoTable.serviceNumberUri, values);
                // NumberCache is updated only after the provider reports a positive row id, so the
                // cache never gets an entry the insert did not produce.
                if (ContentUris.parseId(uri) > 0) {
                    NumberCache.put(publicNumberInfo);
                }
            }
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the service number rows for one number and drops it from NumberCache only when
     * something was deleted. An empty number or a failure returns 0.
     */
    public int deleteNumberInfo(String number) {
        int deleteCount = 0;
        try {
            if (!TextUtils.isEmpty(number)) {
                String selection = "number = ?";
                String[] selectionValues = {number};
                deleteCount = getResolver().delete(NumberInfoTable.serviceNumberUri, selection, selectionValues);
                if (deleteCount > 0) {
                    NumberCache.remove(number);
                }
            }
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        }
        return deleteCount;
    }

    /**
     * Reads every service number row into PhoneLabelPublicModel objects, or returns an empty list
     * on failure.
     */
    public ArrayList queryNumberInfos() {
        Cursor cursor = null;
        ArrayList poiList = new ArrayList();
        try {
            cursor = getResolver().query(NumberInfoTable.serviceNumberUri, NumberInfoTable.columns, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                poiList.add(AchieveInfo.PhoneLabelPublicModel.create(cursor));
            }
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return poiList;
    }

    /**
     * Uses the same consuming 3000-per-batch scheme as insertLabels, but parses with
     * PhoneLabelPublicModel.fromString and writes into the public number table. A failure is
     * rethrown with a message.
     */
    public void insertPublicNumbers(List publicNumberList) {
        if (publicNumberList != null && !publicNumberList.isEmpty()) {
            try {
                final int totalCount = publicNumberList.size();
                final int itemPerBatch = 3000;
                final boolean hasLeftOvers = totalCount % itemPerBatch != 0;
                final int batchSize = totalCount / itemPerBatch + (hasLeftOvers ? 1 : 0);
                for (int i = 0; i < batchSize; ++i) {
                    ContentValues[] valuesBatch;
                    if (i == batchSize - 1) {
                        valuesBatch = new ContentValues[totalCount - i * itemPerBatch];
                    } else {
                        valuesBatch = new ContentValues[itemPerBatch];
                    }
                    Iterator<String> iterator = publicNumberList.iterator();
                    int j = 0;
                    while (iterator.hasNext() && j < valuesBatch.length) {
                        String data = iterator.next();
                        // As in insertLabels, a record that fails to parse is still removed from
                        // the list but leaves no slot in the batch.
                        iterator.remove();
                        AchieveInfo.PhoneLabelPublicModel publicModel = AchieveInfo.PhoneLabelPublicModel.fromString(data);
                        if (publicModel != null) {
                            ContentValues values = new ContentValues();
                            values.put("number", publicModel.getNumber());
                            values.put("name", publicModel.getName());
                            // The show count, not a label index, fills this table's count column.
                            values.put("count", publicModel.getShowCount());
                            valuesBatch[j] = values;
                            ++j;
                        }
                    }
                    if (j < valuesBatch.length) {
                        valuesBatch = Arrays.copyOf(valuesBatch, j);
                    }
                    getResolver().bulkInsert(PublicNumberTable.poiDataUri, valuesBatch);
                }
            } catch (Exception e) {
                if (DEBUG){
                    e.printStackTrace();
                }
                throw rethrowUnchecked(new Exception("insert public number data exception:" + e.getMessage()));
            }
        }
    }

    /**
     * Deletes the public number rows for one number and returns how many were removed. An empty
     * number or a failure gives 0.
     */
    public int deletePublicNumber(String number) {
        int deleteCount = 0;
        try {
            if (!TextUtils.isEmpty(number)) {
                String selection = "number = ?";
                String[] selectionValues = {number};
                deleteCount = getResolver().delete(PublicNumberTable.poiDataUri, selection, selectionValues);
            }
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        }
        return deleteCount;
    }

    /**
     * Returns the first matching public number built by createFromCursor, or null for an empty
     * number, no match or a failure.
     */
    public AchieveInfo.PhoneLabelPublicModel queryPublicNumber(String number) {
        AchieveInfo.PhoneLabelPublicModel label = null;
        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(number)) {
                cursor = getResolver().query(PublicNumberTable.poiDataUri, PublicNumberTable.columns, "number = ? ",  new String[] {number}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    label = AchieveInfo.PhoneLabelPublicModel.createFromCursor(cursor);
                }
            }
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return label;
    }

    /**
     * Clears the public number table. Unlike deleteAllPhoneLabels, a failure here is swallowed, so
     * the caller cannot tell whether the table was emptied.
     */
    public void deleteAllPublicNumbers() {
        try {
            getResolver().delete(PublicNumberTable.poiDataUri, null, null);
        } catch (Exception e) {
            if (DEBUG){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * A null-safe close that swallows any failure, so calling it from a finally block never
     * replaces the method's own result or exception.
     */
    static void closeCursor(Cursor cursor){
        try{
            if (cursor != null){
                cursor.close();
            }
        } catch (Exception e){
            
        }
    }

    // 抛出受检异常而无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so Java asks for no throws clause;
        // the cast is erased and the checked Exception passed in propagates unchanged. The method
        // never returns, and callers put throw before the call only so that code after it counts
        // as unreachable.
        throw (T) thrown;
    }

}
