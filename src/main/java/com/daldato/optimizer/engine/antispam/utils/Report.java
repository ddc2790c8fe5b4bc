/*
 * Describes one user action on a phone number's tag, either adding a tag or undoing one, as a
 * serializable ReportUpload. The object is built either from stored table columns or from values,
 * and toJson turns it into the JSON object used for upload. Adding and undoing differ only in
 * type, and toJson picks the fields from that.
 */
package com.daldato.optimizer.engine.antispam.utils;

import android.database.Cursor;

import ellanix.Config2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Report {
    /**
     * Decides whether a JSONException swallowed in toJson prints its stack trace.
     */
    static final boolean DEBUG = Config2.debugMode;

    public static class ReportUpload implements Serializable {
        /**
         * The fixed serialVersionUID keeps serialized instances readable for as long as the fields
         * stay compatible.
         */
        private static final long serialVersionUID = -7669157245246435961L;
        private long mId;
        private String mNumber;
        private String mLabel;
        private int mIndex;
        private int mType;
        // 0.增加标记 1.撤销标记
        public static final int ADD_REPORT = 0;
        public static final int DELETE_REPORT = 1;
        /**
         * Used by create, which fills every field straight from the cursor.
         */
        private ReportUpload(){}
        /**
         * The argument order (number, index, label, type) differs from the column order that
         * create reads.
         */
        public ReportUpload(String number, int index, String label, int type){
            mNumber = number;
            mIndex = index;
            mLabel = label;
            mType = type;
        }
        /**
         * Reads the columns by position: 0 row id, 1 index, 2 number, 3 label, 4 type. The cursor
         * must already sit on a row.
         */
        public static ReportUpload create(Cursor c)
        {
            ReportUpload t = new ReportUpload();
            t.mId = c.getLong(0);
            t.mIndex = c.getInt(1);
            t.mType = c.getInt(4);
            t.mNumber = c.getString(2);
            t.mLabel = c.getString(3); 
            return t;
        }
        /**
         * The stored row's id; 0 for a report not read from the table.
         */
        public long getId(){
            return mId;
        }
        public String getNumber(){
            return mNumber;
        }
        public String getLable(){
            return mLabel;
        }
        public int getIndex(){
            return mIndex;
        }
        public int getType(){
            return mType;
        }
        /**
         * Only type 0 counts as an add; every other value, not just 1, is treated as an undo by
         * toJson.
         */
        public boolean isAdd(){
            return mType == ADD_REPORT;
        }
        /**
         * For example, an add with index 3 and label "L" gives phone, type 6, tagid 3 and tag "L".
         * An undo gives phone, type 6 and undo 1, with no tag fields. If a put throws, the partly
         * filled object is still returned.
         */
        public JSONObject toJson(){
            JSONObject obj = new JSONObject();
            try {
                obj.put("phone",mNumber);
                obj.put("type",6);
                if(!isAdd()){
                    obj.put("undo",1);
                } else {
                    obj.put("tagid",mIndex);
                    obj.put("tag", mLabel);
                }
            } catch (JSONException e) {
                if (Report.DEBUG) {
                    e.printStackTrace();
                }
            }
            return obj;
        }
    }
}
