package com.daldato.optimizer.engine.antispam.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import ellanix.DataRefreshHelper;

/**
 * The user's report achievements as the report server last sent them (AntiSpamReporter), kept by
 * AchieveInfoManager as a serialized file. It also holds the two number-label models of the
 * anti-spam data.
 */
public class AchieveInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 累计举报短信数量
     */
    public int reportSmsCount;
    /**
     * 标记电话数量
     */
    public int markNumberCount;
    public float rankPercent;
    /**
     * How many users this user is ahead of.
     */
    public long rankNumber;
    public String level;
    public String levelName;
    public int currentLevelCount;
    public int nextLevelCount;
    public boolean isupgrade;
    /**
     * How many users this user's marks have helped.
     */
    public int helpOtherCount;
    public long lastRefershTime;
    /**
     * The numbers this user marked that helped others most.
     */
    private List<PhoneLabel> showLogList;

    public void setShowLogList(List<PhoneLabel> showLogList) {
        this.showLogList = showLogList;
    }

    @Override
    public String toString() {
        return "AchieveInfo [reportSmsCount=" + reportSmsCount + ", markNumberCount="
                + markNumberCount + ", rankPercent=" + rankPercent + ", rankNumber=" + rankNumber
                + ", level=" + level + ", levelName=" + levelName + ", currentLevelCount="
                + currentLevelCount + ", nextLevelCount=" + nextLevelCount + ", isupgrade="
                + isupgrade + ", helpOtherCount=" + helpOtherCount + ", lastRefershTime="
                + lastRefershTime + ", showLogList=" + showLogList + "]";
    }

    /**
     * A label that users gave a number (phone_label), or the detailed label of a special number
     * (voip_label). The label text of a phone_label row comes from the tag mapping of the label
     * data (index to name).
     */
    public static class PhoneLabel implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The type of a label that names the company behind the number.
         */
        public static final int TYPE_COMPANY = 3;

        private String number;
        private String label;
        private int labelIndex;
        private int count;
        private String tip;
        private String logourl;
        private String source;
        private String companyName;
        private int type;

        public String getNumber() {
            return number;
        }

        public String getLabel() {
            return label;
        }

        public int getLabelIndex() {
            return labelIndex;
        }

        public int getCount() {
            return count;
        }

        public String getTip() {
            return tip;
        }

        public String getLogourl() {
            return logourl;
        }

        public String getSource() {
            return source;
        }

        public String getCompanyName() {
            return companyName;
        }

        public int getType() {
            return type;
        }

        /**
         * True for the numbers the phone reports for a hidden caller: empty, "-1" (unknown), "-2"
         * (private) and "-3" (pay phone).
         */
        public static boolean isUnknownNumber(String number) {
            return TextUtils.isEmpty(number) || "-1".equals(number) || "-2".equals(number)
                    || "-3".equals(number);
        }

        /**
         * One entry of the label data file, "number,labelIndex,count" such as
         * "13812345678,2,57"; null for any other text.
         */
        public static PhoneLabel fromString(String data) {
            if (data == null) {
                return null;
            }
            String[] fields = data.trim().split(",");
            if (fields.length != 3 || TextUtils.isEmpty(fields[0])) {
                return null;
            }
            PhoneLabel l = new PhoneLabel();
            try {
                l.number = fields[0];
                l.labelIndex = Integer.parseInt(fields[1]);
                l.count = Integer.parseInt(fields[2]);
            } catch (NumberFormatException e) {
                return null;
            }
            return l;
        }

        /**
         * One entry of the report server's "top" list: phone, tag, tagid, count.
         */
        public static PhoneLabel fromJson(JSONObject obj) {
            PhoneLabel l = new PhoneLabel();
            l.number = obj.optString("phone");
            l.label = obj.optString("tag");
            l.labelIndex = obj.optInt("tagid");
            l.count = obj.optInt("count");
            return l;
        }

        /**
         * A phone_label row in the order of PhoneLabelTable.columns: _id, number, label (the
         * label index), count.
         */
        public static PhoneLabel create(Context context, Cursor cursor) {
            PhoneLabel l = new PhoneLabel();
            l.number = cursor.getString(1);
            l.labelIndex = cursor.getInt(2);
            l.count = cursor.getInt(3);
            l.label = DataRefreshHelper.getLabel(context, l.labelIndex);
            return l;
        }

        /**
         * A voip_label row in the order of LabelDetailTable.columns: _id, number, labelindex,
         * count, name, tip, extStr1 (logo url), extStr2 (source). Its name is the company behind
         * the number; without one, the label text comes from the tag mapping.
         */
        public static PhoneLabel createSpecialCallModel(Context context, Cursor cursor) {
            PhoneLabel l = new PhoneLabel();
            l.number = cursor.getString(1);
            l.labelIndex = cursor.getInt(2);
            l.count = cursor.getInt(3);
            l.label = cursor.getString(4);
            l.tip = cursor.getString(5);
            l.logourl = cursor.getString(6);
            l.source = cursor.getString(7);
            if (TextUtils.isEmpty(l.label)) {
                l.label = DataRefreshHelper.getLabel(context, l.labelIndex);
            } else {
                l.companyName = l.label;
                l.type = TYPE_COMPANY;
            }
            return l;
        }

        @Override
        public String toString() {
            return "PhoneLabel [number=" + number + ", label=" + label + ", labelIndex="
                    + labelIndex + ", count=" + count + "]";
        }
    }

    /**
     * A public (service) number: its name, type and source (public_label), or a point-of-interest
     * number with its name and show count (public_number).
     */
    public static class PhoneLabelPublicModel {
        private String number;
        private String name;
        private int type = -1;
        private String source;
        private String iconUrl;
        private long updateDate;
        private String numberActions;
        private int scoreFlag;
        private int showCount;

        public String getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getSource() {
            return source;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public long getUpdateDate() {
            return updateDate;
        }

        public String getNumberActions() {
            return numberActions;
        }

        public int getScoreFlag() {
            return scoreFlag;
        }

        public int getShowCount() {
            return showCount;
        }

        /**
         * A public_label row in the order of NumberInfoTable.columns: _id, number, label, type,
         * source, icon_url, actions, update_date, scoreFlag.
         */
        public static PhoneLabelPublicModel create(Cursor cursor) {
            PhoneLabelPublicModel m = new PhoneLabelPublicModel();
            m.number = cursor.getString(1);
            m.name = cursor.getString(2);
            m.type = cursor.getInt(3);
            m.source = cursor.getString(4);
            m.iconUrl = cursor.getString(5);
            m.numberActions = cursor.getString(6);
            m.updateDate = cursor.getLong(7);
            m.scoreFlag = cursor.getInt(8);
            return m;
        }

        /**
         * A public_number row in the order of PublicNumberTable.columns: _id, number, name, count.
         */
        public static PhoneLabelPublicModel createFromCursor(Cursor cursor) {
            PhoneLabelPublicModel m = new PhoneLabelPublicModel();
            m.number = cursor.getString(1);
            m.name = cursor.getString(2);
            m.showCount = cursor.getInt(3);
            return m;
        }

        /**
         * One line of the public number data file, "number\tname\tcount"; null for any other
         * text.
         */
        public static PhoneLabelPublicModel fromString(String data) {
            if (data == null) {
                return null;
            }
            String[] fields = data.trim().split("\t");
            if (fields.length != 3 || TextUtils.isEmpty(fields[0])) {
                return null;
            }
            PhoneLabelPublicModel m = new PhoneLabelPublicModel();
            try {
                m.number = fields[0];
                m.name = fields[1];
                m.showCount = Integer.parseInt(fields[2]);
            } catch (NumberFormatException e) {
                return null;
            }
            return m;
        }

        @Override
        public String toString() {
            return "PhoneLabelPublicModel [number=" + number + ", name=" + name + ", type=" + type
                    + "]";
        }
    }
}
