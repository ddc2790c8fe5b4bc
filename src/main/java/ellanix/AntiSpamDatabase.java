/*
 * Owns the SQLite file antispam.db at schema version 12 through one shared SQLiteOpenHelper. On a
 * fresh install onCreate builds every table with its current columns, then hands a background task
 * the job of copying rows out of older database files. On an existing install onUpgrade walks the
 * version steps in order, each adding the columns or tables that version introduced. The two file
 * helpers at the end serve that import task: one finds a non-empty old database file, the other
 * deletes it with its journal.
 */
package ellanix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class AntiSpamDatabase extends SQLiteOpenHelper {

    /**
     * Application context, used for getDatabasePath lookups; keeping the application rather than
     * the caller's context stops this long-lived singleton from holding on to an activity or
     * service.
     */
    private Context context;
    /**
     * volatile so the unlocked first check in getInstance sees a fully constructed helper
     * published by another thread.
     */
    private volatile static AntiSpamDatabase instance = null;

    private AntiSpamDatabase(Context context) {
        // Version 12 is compared against the version stored in the file: an older file goes
        // through onUpgrade, a missing one through onCreate. Nothing is opened here; that happens
        // on the first getReadableDatabase or getWritableDatabase.
        super(context.getApplicationContext(), "antispam.db", null, 12);
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking: the class lock is taken only while no instance exists, and the inner
     * check stops two threads that both saw null from building two helpers. Calls after the first
     * ignore their context argument.
     */
    static AntiSpamDatabase getInstance(Context context) {
        if (null == instance) {
            synchronized (AntiSpamDatabase.class) {
                if (null == instance) {
                    instance = new AntiSpamDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each create method writes the final-version schema directly, so a new install never
        // passes through onUpgrade; a column added in an upgrade step must also be added to the
        // matching create method, or new installs will lack it.
        createSmsTables(db);
        createPhoneLabelTable(db);
        createSmsReportTable(db);
        createReportNumberTable(db);
        createUploadReportTable(db);
        createBlockLogsTable(db);
        createStrangerCallLogsTable(db);
        createKeywordTable(db);
        createPublicLabelTable(db);
        createUserKeywordsTable(db);
        createVoipLabelTable(db);
        createPublicNumberTable(db);
        createFamilyGuardTable(db);
        createPoiRatingTable(db);
        // Runs last so every table the import copies into already exists; the copying itself
        // happens on another thread.
        importLegacyDatabases();
    }

    private void createSmsTables(SQLiteDatabase db) {
        // read, tag, interceptRead and isReport default to 0 and msg_type to 1, so inserts may
        // leave them out.
        String createSmsTableStatement = "CREATE TABLE sms ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "thread_id INTEGER," + "address TEXT," + "date LONG,"
                + "read INTEGER DEFAULT 0," + "body TEXT," + "tag INTEGER DEFAULT 0,"
                + "desc TEXT," + "interceptDate LONG,"
                + "interceptRead INTEGER DEFAULT 0," + "isReport INTEGER DEFAULT 0,"
                + "contact TEXT," + "categoryId TEXT," + "cellId INTEGER,"
                + "serviceCenter TEXT,"
                + "msg_type INTEGER DEFAULT 1" + ");";
        db.execSQL(createSmsTableStatement);
        // Lets queries that filter on interceptRead use an index instead of scanning every
        // message.
        db.execSQL("CREATE INDEX sms_intercept_read_index ON sms (interceptRead);");
    }

    private void createPhoneLabelTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // UNIQUE ON CONFLICT REPLACE on number: inserting a number already present deletes the old
        // row and inserts the new one with a fresh _id, so the table holds at most one row per
        // number. label and count must be supplied or the insert fails.
        sb.append("CREATE TABLE ").append("phone_label").append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("number TEXT UNIQUE ON CONFLICT REPLACE,")
                .append("label INTEGER NOT NULL,").append("count INTEGER NOT NULL")
                .append(");");

        db.execSQL(sb.toString());
    }

    private void createVoipLabelTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // Same one-row-per-number rule as phone_label; labelindex and count are required, the text
        // columns are optional.
        sb.append("CREATE TABLE ").append("voip_label").append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("number TEXT UNIQUE ON CONFLICT REPLACE,")
                .append("labelindex INTEGER NOT NULL,")
                .append("count INTEGER NOT NULL,")
                .append("name TEXT,").append("tip TEXT,")
                .append("extStr1 TEXT,").append("extStr2 TEXT")
                .append(");");

        db.execSQL(sb.toString());
    }

    private void createReportNumberTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // One row per number, replaced on conflict; labelindex is -1 whenever an insert leaves it
        // out.
        sb.append("CREATE TABLE ").append("report_number").append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("number TEXT UNIQUE ON CONFLICT REPLACE,")
                .append("label TEXT NOT NULL,").append("date LONG NOT NULL,")
                .append("labelindex INTEGER DEFAULT -1")
                .append(");");

        db.execSQL(sb.toString());
    }

    private void createSmsReportTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // Rows are unique by hash, not by address, so two messages from one sender both stay
        // unless their hashes match.
        sb.append("CREATE TABLE ").append("smsreport").append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("hash TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,")
                .append("address TEXT NOT NULL,").append("body TEXT NOT NULL,")
                .append("date LONG NOT NULL,").append("type INTEGER NOT NULL,")
                .append("categoryId TEXT,").append("useDbVersion TEXT NOT NULL,")
                .append("cellId INTEGER,").append("reason INTEGER,")
                .append("service_center TEXT,").append("isp INTEGER,")
                .append("msg_type INTEGER DEFAULT 1")
                .append(");");

        db.execSQL(sb.toString());
    }

    private void createUploadReportTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // The conflict clause belongs to the UNIQUE constraint only: a duplicate number replaces
        // the old row, while a null number still fails NOT NULL.
        sb.append("CREATE TABLE ").append("upload_report").append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("number TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,")
                .append("label TEXT NOT NULL,").append("idx INTEGER NOT NULL,")
                .append("type INTEGER NOT NULL")
                .append(");");

        db.execSQL(sb.toString());
    }

    private void createBlockLogsTable(SQLiteDatabase db) {
        // number has no unique constraint here, so every block of the same number adds its own
        // row.
        String createBlockLogsTableStatement = "CREATE TABLE blocklogs"
                + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "number TEXT NOT NULL," + "date LONG NOT NULL,"
                + "type INTEGER NOT NULL," + "location TEXT,"
                + "interceptread INTEGER DEFAULT 0" + ");";
        db.execSQL(createBlockLogsTableStatement);
    }

    private void createStrangerCallLogsTable(SQLiteDatabase db) {
        // number is unique with replace, so only the latest row per number is kept;
        // p_location_type is -1 when not given.
        String createBlockLogsTableStatement = "CREATE TABLE stranger_call_logs"
                + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "number TEXT UNIQUE ON CONFLICT REPLACE,"
                + "date LONG NOT NULL,"

                + "location TEXT,"
                + "p_location TEXT," + "call_type INTEGER,"
                + "p_location_type INTEGER DEFAULT -1" + ");";
        db.execSQL(createBlockLogsTableStatement);
    }

    private void createKeywordTable(SQLiteDatabase db) {
        // Read through the provider's blacklist path by BlackWhiteNumberStore, whose style value
        // decides how word is keyed; word is not unique, and style defaults to 0.
        String createKeywordTableStatement = "CREATE TABLE keyword (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "word TEXT NOT NULL," + "date LONG NOT NULL,"
                + "remark TEXT," + "type INTEGER NOT NULL,"
                + "style INTEGER DEFAULT 0" + ");";
        db.execSQL(createKeywordTableStatement);
    }

    private void createPublicLabelTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // One row per number; a duplicate insert replaces the whole row, so columns left out of
        // the new insert lose their old values.
        sb.append("CREATE TABLE ").append("public_label").append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("number TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,")
                .append("label TEXT,").append("type INTEGER DEFAULT -1,")
                .append("source TEXT,")
                .append("icon_url TEXT,")
                .append("actions TEXT,")
                .append("scoreFlag INTEGER,")
                .append("update_date LONG")
                .append(");");

        db.execSQL(sb.toString());
    }

    private void createUserKeywordsTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // KeywordFilter reads the keywords column through the provider; inserting a keyword
        // already present replaces its row and date.
        sb.append("CREATE TABLE ").append("userkeywords").append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("keywords TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,")
                .append("date LONG NOT NULL").append(");");

        db.execSQL(sb.toString());
    }

    private void createPublicNumberTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // count starts at 0 when an insert leaves it out.
        sb.append("CREATE TABLE ").append("public_number").append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("number TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,")
                .append("name TEXT," + "count INTEGER DEFAULT 0").append(");");
        db.execSQL(sb.toString());
    }

    private void createFamilyGuardTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // No unique constraint, so the same guard/cared-for pair can be stored more than once.
        sb.append("CREATE TABLE ").append("family_guard").append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("guard_number TEXT NOT NULL,")
                .append("becare_number TEXT NOT NULL," + "pass_state TEXT NOT NULL,")
                .append("extStr1 TEXT,")
                .append("extStr2 TEXT,")
                .append("extStr3 TEXT")
                .append(");");
        db.execSQL(sb.toString());
    }

    private void createPoiRatingTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // score and count are stored as TEXT, so callers write and read them as strings.
        sb.append("CREATE TABLE ").append("poi_rating").append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("number TEXT NOT NULL,")
                .append("score TEXT NOT NULL,")
                .append("count TEXT NOT NULL,")
                .append("extStr1 TEXT,")
                .append("extStr2 TEXT")
                .append(");");
        db.execSQL(sb.toString());
    }

    private void importLegacyDatabases() {
        // Scheduled rather than run inline because onCreate executes inside the helper's open
        // transaction and the task's ATTACH cannot run inside one; the task opens the database
        // itself through getWritableDatabase.
        ThreadPools pools = ThreadPools.getInstance();
        pools.executeBkgWithPriority(
                new LegacyImportTask(this),
                4);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (AntiSpamDb.DEBUG) {
            Logger.debug("AntiSpamDB", "onUpgrade from oldVersion " + oldVersion
                    + " to newVersion " + newVersion);
        }
        // Steps are cumulative: each block tests the old version on its own, so an upgrade from 8
        // runs the steps for below 9, below 10, below 11 and the final one, in that order. Only
        // version 1 takes this first step, which drops and rebuilds userkeywords and so loses its
        // rows.
        if (oldVersion == 1) {
            db.execSQL("drop table if exists userkeywords");
            createUserKeywordsTable(db);
            db.execSQL("ALTER TABLE stranger_call_logs ADD COLUMN call_type INTEGER DEFAULT 1");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE smsreport ADD COLUMN categoryId TEXT");
            db.execSQL("ALTER TABLE smsreport ADD COLUMN useDbVersion TEXT");
            db.execSQL("ALTER TABLE sms ADD COLUMN categoryId TEXT");
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE smsreport ADD COLUMN cellId INTEGER");
            db.execSQL("ALTER TABLE smsreport ADD COLUMN reason INTEGER");
            db.execSQL("ALTER TABLE smsreport ADD COLUMN service_center TEXT");
            db.execSQL("ALTER TABLE smsreport ADD COLUMN isp INTEGER");
            db.execSQL("ALTER TABLE report_number ADD COLUMN labelindex INTEGER DEFAULT -1");
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE sms ADD COLUMN cellId INTEGER");
            db.execSQL("ALTER TABLE sms ADD COLUMN serviceCenter TEXT");
            db.execSQL("ALTER TABLE stranger_call_logs ADD COLUMN p_location_type  INTEGER DEFAULT 3");
            db.execSQL("ALTER TABLE public_label ADD COLUMN type  INTEGER DEFAULT 3");
        }
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE public_label ADD COLUMN source TEXT");
            db.execSQL("ALTER TABLE public_label ADD COLUMN icon_url TEXT");
        }

        if (oldVersion < 7) {
            // voip_label did not exist before version 7, so it is created whole rather than
            // altered.
            createVoipLabelTable(db);
        }

        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE sms ADD COLUMN msg_type  INTEGER DEFAULT 1");
            db.execSQL("ALTER TABLE smsreport ADD COLUMN msg_type  INTEGER DEFAULT 1");
        }

        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE public_label ADD COLUMN actions TEXT");
            db.execSQL("ALTER TABLE public_label ADD COLUMN update_date LONG");
            // public_number is new in version 9 and is created with its full schema.
            createPublicNumberTable(db);
        }

        if (oldVersion < 10) {
            db.execSQL("ALTER TABLE blocklogs ADD COLUMN interceptread  INTEGER DEFAULT 0");
        }

        if (oldVersion < 11) {
            createFamilyGuardTable(db);
        }

        // onUpgrade is reached here only with an old version below 12, so this step runs on every
        // upgrade, including from 11.
        if (oldVersion != 12) {
            db.execSQL("ALTER TABLE public_label ADD COLUMN scoreFlag  INTEGER ");
            createPoiRatingTable(db);
        }

    }

    /**
     * Resolves name inside the app's database directory; a zero-length file is treated like a
     * missing one, so LegacyImportTask skips it and leaves it where it is.
     */
    File getExistingDatabaseFileOrNull(String name) {
        File file = context.getDatabasePath(name);
        if (file.exists() && file.length() > 0) {
            // only a non-empty existing file counts
            return file;
        } else {
            return null;
        }
    }

    void deleteDatabaseFiles(File file) {
        // The journal is removed only after the main file is gone, so a failed delete leaves both
        // in place; the journal's own delete result is ignored, which also covers a journal that
        // does not exist.
        boolean deleted = file.delete();
        if (deleted) {
            File journalFile =
                    new File(file.getAbsolutePath() + "-journal");
            journalFile.delete();
        }
    }

}
