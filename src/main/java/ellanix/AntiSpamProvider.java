/*
 * Exposes the anti-spam SQLite database as a content provider under one authority. A UriMatcher
 * routes each URI to a table and, for item URIs, to an _id condition. Even match codes address a
 * whole table; odd codes address one row or, for keywords and category, a value in the last path
 * segment. For query and delete, the spamsms collection URI is limited to sms rows whose tag is
 * not 59 and the category URI to rows whose tag is 59; insert and update add no tag condition.
 * Each insert, delete or update that changes a row notifies observers of the request URI. Unknown
 * URIs give null from query and insert but throw from delete and update.
 */
package ellanix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class AntiSpamProvider extends ContentProvider {

    /**
     * Base URI for the authority; the table holder classes below append one path segment to it,
     * such as smsreport or poidata.
     */
    public static final Uri authorityUri = Uri.parse("content://com.daldato.optimizer.channel.engine.antispam.provider");

    private static final boolean debug = Config2.debugMode;
    /**
     * Filled once in the static block and shared by all provider instances; match returns
     * UriMatcher.NO_MATCH (-1) for anything not registered, which lands in each method's default
     * branch.
     */
    private static final UriMatcher uriMatcher;
    private SQLiteOpenHelper databaseHelper;

    static {
        // Codes come in pairs: the even code is the collection path and the next odd code is the
        // same path plus one segment. A # segment matches only digits, which lets the id helpers
        // put it into SQL unquoted. A * segment matches any text, so keywords and category values
        // are escaped where they are used.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "spamsms", 0);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "spamsms/#", 1);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "keywords", 2);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "keywords/*", 3);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "category", 4);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "category/*", 5);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "spamcall", 6);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "spamcall/#", 7);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "strangercall", 8);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "strangercall/#", 9);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "labeldata", 10);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "labeldata/#", 11);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "poidata", 12);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "poidata/#", 13);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "servicenumber", 14);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "servicenumber/#", 15);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "specialnumber", 16);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "specialnumber/#", 17);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "blacklist", 18);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "blacklist/#", 19);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "smsreport", 20);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "smsreport/#", 21);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "numberreport", 22);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "numberreport/#", 23);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "marklabel", 24);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "marklabel/#", 25);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "familyguard", 26);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "familyguard/#", 27);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "poirating", 28);
        uriMatcher.addURI("com.daldato.optimizer.channel.engine.antispam.provider", "poirating/#", 29);

    }

    @Override
    public boolean onCreate() {
        // Only keeps the helper returned by AntiSpamDatabase; the database itself is opened by the
        // getReadableDatabase or getWritableDatabase calls in the request methods.
        databaseHelper = AntiSpamDatabase.getInstance(getContext());
        return true;
    }

    /**
     * Used by query for the spamsms collection: only sms rows whose tag differs from 59. Delete
     * builds the same condition as text for that code.
     */
    private void appendNormalSmsFilter(SQLiteQueryBuilder builder) {
        builder.setTables("sms");
        builder.appendWhere("tag != " + String.valueOf(59));
    }

    /**
     * Counterpart used by query for the category collection: only sms rows whose tag equals 59.
     */
    private void appendSpamSmsFilter(SQLiteQueryBuilder builder) {
        builder.setTables("sms");
        builder.appendWhere("tag = " + String.valueOf(59));
    }

    /**
     * Takes the second path segment as the row id: for spamsms/42 the clause becomes (_id = 42).
     * It is left unquoted, which works because every caller handles a # code, so the segment is
     * all digits.
     */
    private void appendIdFilter(Uri uri, SQLiteQueryBuilder builder) {
        String id = uri.getPathSegments().get(1);
        builder.appendWhere("(_id = " + id + ")");
    }

    /**
     * Delete-side id condition. The id goes through Integer.parseInt, so a digit string beyond the
     * int range throws NumberFormatException. With path blacklist/7 and selection read=0 the
     * result is (_id=7) AND (read=0); a null or empty selection leaves just _id=7.
     */
    private String concatIdWhere(Uri uri, String selection) {
        String id = uri.getPathSegments().get(1);
        String idWhere = "_id=" + Integer.parseInt(id);
        selection = DatabaseUtils.concatenateWhere(idWhere, selection);
        return selection;
    }

    /**
     * Update-side id condition; unlike concatIdWhere, the segment is used as text with no int
     * conversion.
     */
    private String idSelection(Uri uri) {
        String id = uri.getPathSegments().get(1);
        return "_id=" + id;
    }

    /**
     * A null observer excludes no one, so every ContentObserver registered for a matching URI is
     * told of the change.
     */
    private void notifyUriChanged(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        if (debug) {
            Logger.debug("AntiSpamProvider", "query uri: " + uri + ", projection: " + projection
                    + ", selection: " + selection + ", selectionArgs: " + selectionArgs + ", sortOrder: " + sortOrder);
        }

        Cursor cursor = null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Each case only chooses the table and any fixed condition. SQLiteQueryBuilder later ANDs
        // the appended condition with the caller's selection.
        switch (uriMatcher.match(uri)) {

            case 0:
                appendNormalSmsFilter(builder);
                break;

            // The item URI adds only the id condition, not the tag filter, so an sms row is found
            // by id whatever its tag.
            case 1:
                builder.setTables("sms");
                appendIdFilter(uri, builder);
                break;

            case 2:
                builder.setTables("userkeywords");
                break;

            case 3:
                String keywords = uri.getPathSegments().get(1);
                builder.setTables("userkeywords");
                builder.appendWhere("(keywords = " + DatabaseUtils.sqlEscapeString(keywords) + ")");
                break;

            case 4:
                appendSpamSmsFilter(builder);
                break;

            case 5:
                // The category text from the path is compared as a quoted string with categoryId
                // across all sms rows, whatever their tag.
                String type = uri.getPathSegments().get(1);
                builder.setTables("sms");
                builder.appendWhere("(categoryId = " + DatabaseUtils.sqlEscapeString(type) + ")");
                break;

            case 6:
                builder.setTables("blocklogs");
                break;

            case 7:
                builder.setTables("blocklogs");
                appendIdFilter(uri, builder);
                break;

            case 8:
                builder.setTables("stranger_call_logs");
                break;

            case 9:
                builder.setTables("stranger_call_logs");
                appendIdFilter(uri, builder);
                break;

            case 10:
                builder.setTables("phone_label");
                break;

            case 11:
                builder.setTables("phone_label");
                appendIdFilter(uri, builder);
                break;

            case 12:
                builder.setTables("public_number");
                break;

            case 13:
                builder.setTables("public_number");
                appendIdFilter(uri, builder);
                break;

            case 14:
                builder.setTables("public_label");
                break;

            case 15:
                builder.setTables("public_label");
                appendIdFilter(uri, builder);
                break;
            case 16:
                builder.setTables("voip_label");
                break;
            case 17:
                builder.setTables("voip_label");
                appendIdFilter(uri, builder);
                break;
            case 18:
                // 调用通话黑名单的表名 "keyword"
                builder.setTables("keyword");
                break;
            case 19:
                // 调用通话黑名单的表名 "keyword"
                builder.setTables("keyword");
                appendIdFilter(uri, builder);
                break;
            case 20:
                builder.setTables("smsreport");
                break;
            case 21:
                builder.setTables("smsreport");
                appendIdFilter(uri, builder);
                break;

            case 22:
                builder.setTables("upload_report");
                break;

            case 23:
                builder.setTables("upload_report");
                appendIdFilter(uri, builder);
                break;
            case 24:
                builder.setTables("report_number");
                break;
            case 25:
                builder.setTables("report_number");
                appendIdFilter(uri, builder);
                break;
            case 26:
                builder.setTables("family_guard");
                break;
            case 27:
                builder.setTables("family_guard");
                appendIdFilter(uri, builder);
                break;
            case 28:
                builder.setTables("poi_rating");
                break;
            case 29:
                builder.setTables("poi_rating");
                appendIdFilter(uri, builder);
                break;
            // Unrecognised URIs return null instead of throwing, unlike delete and update.
            default:
                if (debug) {
                    Logger.error("AntiSpamProvider", "query invalid request: " + uri);
                }
                return cursor;
        }

        // A non-empty sortOrder from the caller wins; otherwise sms rows come newest first by
        // date, and other tables get no ORDER BY, so their order is left to SQLite.
        String orderBy;
        if (!TextUtils.isEmpty(sortOrder)) {
            orderBy = sortOrder;
        } else if ("sms".equals(builder.getTables())) {
            orderBy = "date DESC";
        } else {
            orderBy = null;
        }

        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // groupBy and having are null; the URI condition appended above and the selection are
        // joined with AND inside the builder.
        cursor = builder.query(db, projection, selection, selectionArgs, null,
                null, orderBy);

        if (debug) {
            Logger.debug("AntiSpamProvider", "query result cursor: " + cursor);
            if (cursor != null) {
                Logger.debug("AntiSpamProvider", "query result count: " + cursor.getCount());
            }
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (debug) {
            Logger.debug("AntiSpamProvider", "getType uri: " + uri);
        }

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (debug) {
            Logger.debug("AntiSpamProvider", "insert uri : " + uri + ", values: " + values);
        }

        // Null values are rejected before the URI is matched, so even an unknown URI returns null
        // here without logging.
        if (null == values) {
            return null;
        }

        long rowId = -1;
        Uri rowUri = null;
        String table;
        // Only collection URIs (even codes) are accepted; item and value URIs such as spamsms/5 or
        // keywords/x fall to default.
        switch (uriMatcher.match(uri)) {

            case 0:
                table = "sms";
                break;

            case 2:
                table = "userkeywords";
                break;

            // Both spamsms and category insert into sms with no tag added, so the row's tag comes
            // only from the supplied values.
            case 4:
                table = "sms";
                break;

            case 6:
                table = "blocklogs";
                break;

            case 8:
                table = "stranger_call_logs";
                break;

            case 10:
                table = "phone_label";
                break;

            case 12:
                table = "public_number";
                break;

            case 14:
                table = "public_label";
                break;
            case 16:
                table = "voip_label";
                break;
            case 18:
                // 调用通话黑名单的表名 "keyword"
                table = "keyword";
                break;
            case 20:
                table = "smsreport";
                break;
            case 22:
                table = "upload_report";
                break;

            case 24:
                table = "report_number";
                break;

            case 26:
                table = "family_guard";
                break;
            case 28:
                table = "poi_rating";
                break;
            default:
                if (debug) {
                    Logger.error("AntiSpamProvider", "insert invalid request: " + uri);
                }
                return rowUri;
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 when the row could not be written, which the rowId > 0
        // test treats as failure.
        rowId = db.insert(table, null, values);
        if (rowId > 0) {
            // Example: a row stored through blacklist with id 12 yields blacklist/12 under the
            // same authority; observers are notified on the collection URI, not on this row URI.
            rowUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
            notifyUriChanged(uri);
            if (debug) {
                Logger.debug("AntiSpamProvider", "insert " + uri + " succeeded !");
            }
        } else {
            if (debug) {
                Logger.error("AntiSpamProvider", "insert: failed! " + values.toString());
            }
        }

        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (debug) {
            Logger.debug("AntiSpamProvider", "delete uri : " + uri + ", selection: " + selection
                    + ", selectionArgs: " + selectionArgs);
        }

        int count = 0;
        int match = uriMatcher.match(uri);
        // The writable database is opened before matching, so it is opened even when the URI turns
        // out unknown and the default branch throws.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        switch (match) {

            case 0:
                String filter = "tag!=" + String.valueOf(59);
                // Example: a null selection becomes just tag!=59, and date<100 becomes (tag!=59)
                // AND (date<100), so deletes through spamsms skip rows tagged 59.
                selection = DatabaseUtils.concatenateWhere(filter, selection);
                count = db.delete("sms", selection, selectionArgs);
                break;

            case 1:
                selection = concatIdWhere(uri, selection);
                count = db.delete("sms", selection, selectionArgs);
                break;

            case 2:
                count = db.delete("userkeywords", selection, selectionArgs);
                break;

            case 3:
                String id = uri.getPathSegments().get(1);
                // The keyword text from the path is escaped and quoted, then ANDed in front of the
                // caller's selection.
                selection = DatabaseUtils.concatenateWhere("keywords="
                        + DatabaseUtils.sqlEscapeString(id), selection);
                count = db.delete("userkeywords", selection, selectionArgs);
                break;

            case 4:
                filter = "tag=" + String.valueOf(59);
                // Mirror of case 0: deletes through category reach only rows tagged 59, whatever
                // selection is passed.
                selection = DatabaseUtils.concatenateWhere(filter, selection);
                count = db.delete("sms", selection, selectionArgs);
                break;

            case 5:
                String type = uri.getPathSegments().get(1);
                selection = DatabaseUtils.concatenateWhere(
                        "categoryId=" + DatabaseUtils.sqlEscapeString(type), selection);
                count = db.delete("sms", selection, selectionArgs);
                break;

            case 6:
                count = db.delete("blocklogs", selection, selectionArgs);
                break;

            case 7:
                selection = concatIdWhere(uri, selection);
                count = db.delete("blocklogs", selection, selectionArgs);
                break;
            case 8:
                count = db.delete("stranger_call_logs", selection, selectionArgs);
                break;

            case 9:
                selection = concatIdWhere(uri, selection);
                count = db.delete("stranger_call_logs", selection, selectionArgs);
                break;

            case 10:
                count = db.delete("phone_label", selection, selectionArgs);
                break;

            case 11:
                selection = concatIdWhere(uri, selection);
                count = db.delete("phone_label", selection, selectionArgs);
                break;

            case 12:
                count = db.delete("public_number", selection, selectionArgs);
                break;

            case 13:
                selection = concatIdWhere(uri, selection);
                count = db.delete("public_number", selection, selectionArgs);
                break;

            case 14:
                count = db.delete("public_label", selection, selectionArgs);
                break;

            case 15:
                selection = concatIdWhere(uri, selection);
                count = db.delete("public_label", selection, selectionArgs);
                break;
            case 16:
                count = db.delete("voip_label", selection, selectionArgs);
                break;
            case 17:
                selection = concatIdWhere(uri, selection);
                count = db.delete("voip_label", selection, selectionArgs);
                break;

            case 18:
                count = db.delete("keyword", selection, selectionArgs);
                break;

            case 19:
                selection = concatIdWhere(uri, selection);
                count = db.delete("keyword", selection, selectionArgs);
                break;
            case 20:
                count = db.delete("smsreport", selection, selectionArgs);
                break;

            case 21:
                selection = concatIdWhere(uri, selection);
                count = db.delete("smsreport", selection, selectionArgs);
                break;
            case 22:
                count = db.delete("upload_report", selection, selectionArgs);
                break;

            case 23:
                selection = concatIdWhere(uri, selection);
                count = db.delete("upload_report", selection, selectionArgs);
                break;
            case 24:
                count = db.delete("report_number", selection, selectionArgs);
                break;
            case 25:
                selection = concatIdWhere(uri, selection);
                count = db.delete("report_number", selection, selectionArgs);
                break;
            case 26:
                count = db.delete("family_guard", selection, selectionArgs);
                break;
            case 27:
                selection = concatIdWhere(uri, selection);
                count = db.delete("family_guard", selection, selectionArgs);
                break;
            case 28:
                count = db.delete("poi_rating", selection, selectionArgs);
                break;
            case 29:
                selection = concatIdWhere(uri, selection);
                count = db.delete("poi_rating", selection, selectionArgs);
                break;
            // Unknown URIs throw IllegalArgumentException here, whereas query and insert return
            // null.
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        // Observers are notified only when at least one row was removed.
        if (count > 0) {
            notifyUriChanged(uri);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        if (debug) {
            Logger.debug("AntiSpamProvider", "update uri : " + uri + ", selection: " + selection
                    + ", selectionArgs: " + selectionArgs);
        }

        int count = 0;
        // Stays null for collection URIs, leaving only the caller's selection as the WHERE clause.
        String where = null;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String table;

        switch (uriMatcher.match(uri)) {

            // Neither spamsms nor category (case 4) adds a tag condition here, so an update
            // through either reaches every sms row its selection matches.
            case 0:
                table = "sms";
                break;

            case 1:
                table = "sms";
                where = idSelection(uri);
                break;

            case 2:
                table = "userkeywords";
                break;

            case 3:
                // The path value is escaped and quoted just as in query and delete, then compared
                // with the keywords column.
                String id = uri.getPathSegments().get(1);
                where = "keywords = " + DatabaseUtils.sqlEscapeString(id);
                table = "userkeywords";
                break;

            case 4:
                table = "sms";
                break;

            case 5:
                String type = uri.getPathSegments().get(1);
                where = "categoryId = " + DatabaseUtils.sqlEscapeString(type);
                table = "sms";
                break;

            case 6:
                table = "blocklogs";
                break;

            case 7:
                table = "blocklogs";
                where = idSelection(uri);
                break;

            case 8:
                table = "stranger_call_logs";
                break;

            case 9:
                table = "stranger_call_logs";
                where = idSelection(uri);
                break;

            case 10:
                table = "phone_label";
                break;
            case 11:
                where = idSelection(uri);
                table = "phone_label";
                break;

            case 12:
                table = "public_number";
                break;

            case 13:
                where = idSelection(uri);
                table = "public_number";
                break;
            case 14:
                table = "public_label";
                break;
            case 15:
                table = "public_label";
                where = idSelection(uri);
                break;
            case 16:
                table = "voip_label";
                break;
            case 17:
                table = "voip_label";
                where = idSelection(uri);
                break;

            case 18:
                // 调用通话黑名单的表名 "keyword"
                table = "keyword";
                break;

            case 19:
                table = "keyword";
                where = idSelection(uri);
                break;

            case 20:
                table = "smsreport";
                break;

            case 21:
                table = "smsreport";
                where = idSelection(uri);
                break;

            case 22:
                table = "upload_report";
                break;

            case 23:
                table = "upload_report";
                where = idSelection(uri);
                break;
            case 24:
                table = "report_number";
                break;
            case 25:
                table = "report_number";
                where = idSelection(uri);
                break;
            case 26:
                table = "family_guard";
                break;
            case 27:
                table = "family_guard";
                where = idSelection(uri);
                break;
            case 28:
                table = "poi_rating";
                break;
            case 29:
                table = "poi_rating";
                where = idSelection(uri);
                break;
            // Unknown URIs throw UnsupportedOperationException, a different type from the one
            // delete throws.
            default:
                throw new UnsupportedOperationException("URI " + uri + " not supported");
        }

        // Selection comes first, then the URI condition: with selection read=0 and blacklist/7 the
        // clause is (read=0) AND (_id=7). If both are null, concatenateWhere returns null and
        // every row of the table is updated.
        count = db.update(table, values,
                DatabaseUtils.concatenateWhere(selection, where), selectionArgs);
        if (count > 0) {
            notifyUriChanged(uri);
        }
        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Runs the per-row inserts inside one transaction on the helper's writable database, so
        // they are committed together when the loop finishes.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            int numOps = values.length;

            for (int i = 0; i < numOps; i++) {
                // Each row goes through insert, which matches the URI and notifies observers per
                // stored row; a null entry or an unknown URI is skipped without error.
                insert(uri, values[i]);
            }

            db.setTransactionSuccessful();
            // Returns the array length, not the number of rows insert actually wrote.
            return numOps;
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; an exception
            // thrown inside the loop rolls back every row inserted so far.
            db.endTransaction();
        }
    }
}
