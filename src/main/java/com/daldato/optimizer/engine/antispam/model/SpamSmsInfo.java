/*
 * Holds the spam verdict for one message, with its reason code, number and URL scan results,
 * optional category and message type. It carries all of these across a Parcel, writing the nested
 * SmsInMessage and Category as parcelables. The Parcel constructor tolerates a nested object that
 * fails to unparcel: it leaves that field null, prints the error only in debug mode, and goes on
 * reading. serverInterceptReason is never parcelled, so it is 0 in any copy rebuilt from a Parcel.
 */
package com.daldato.optimizer.engine.antispam.model;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import ellanix.Config2;
import ellanix.SpamSmsInfoCreator;

/**
 * A spam verdict paired with the message it applies to. It is parcelled in the order spamType,
 * reason, the two JSON strings, spamSms, category, msgType, isSpam.
 */
public class SpamSmsInfo implements Parcelable {
    /**
     * Read once, when the class loads; it only decides whether swallowed unparcelling errors print
     * a stack trace.
     */
    public static final boolean DEBUG = Config2.debugMode;

    /**
     * The verdict of the classifiers and of the cloud scan: 1 spam, 2 unsure, 3 not spam.
     */
    public int isSpam;

    public int spamType; // 垃圾短信类型
    
    public int reason;
    
    public String scanNumberResultJson; // 箱子号码扫描结果
    
    public String scanUrlResultJson; 
    
    public SmsInMessage spamSms; // 需要被拦截的短信
    
    public Category category;

    public int serverInterceptReason;

    public int msgType;

    public SpamSmsInfo(Parcel in, SpamSmsInfoCreator creator) {
        this(in);
    }

    /**
     * spamType, msgType and category stay at 0 or null until a caller sets them.
     */
    public SpamSmsInfo(int isSpam, int reason, SmsInMessage spamSms) {
        this.isSpam = isSpam;
        this.reason = reason;
        this.spamSms = spamSms;
    }

    /**
     * With no message attached, spamSms stays null, and writeParcelable then writes it as a null
     * parcelable.
     */
    public SpamSmsInfo(int isSpam, int reason) {
        this.isSpam = isSpam;
        this.reason = reason;
    }

    /**
     * Category-based entries always carry reason 59, and isSpam and spamType stay 0.
     */
    public SpamSmsInfo(Category category, SmsInMessage spamSms) {
        reason = 59;
        this.category = category;
        this.spamSms = spamSms;
    }

    private SpamSmsInfo(Parcel in) {
        spamType = in.readInt();
        reason = in.readInt();
        scanNumberResultJson = in.readString();
        scanUrlResultJson = in.readString();
        // Any exception while reading spamSms leaves it null instead of failing the whole object.
        // Both catch branches act the same way.
        try {
            spamSms = in.readParcelable(SmsInMessage.class.getClassLoader());
        } catch (BadParcelableException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        // The same tolerance applies to category, so a Category that cannot be rebuilt still
        // yields a SpamSmsInfo with category null.
        try {
            category = in.readParcelable(Category.class.getClassLoader());
        } catch (BadParcelableException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        // msgType and isSpam come last, matching the last writes in writeToParcel.
        msgType = in.readInt();
        isSpam = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(spamType);
        dest.writeInt(reason);
        dest.writeString(scanNumberResultJson);
        dest.writeString(scanUrlResultJson);
        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE. A null spamSms or category is
        // written as a null marker and reads back as null.
        dest.writeParcelable(spamSms, 1);
        dest.writeParcelable(category, 1);
        dest.writeInt(msgType);
        dest.writeInt(isSpam);
    }

    public static final Parcelable.Creator<SpamSmsInfo> CREATOR =
        new SpamSmsInfoCreator();

    /**
     * serverInterceptReason is printed here even though it does not survive parcelling.
     */
    @Override
    public String toString() {
        return " [isSpam = " + isSpam + ", spamType = " + spamType + ", msg_type: " + msgType
                + ", reason = " + reason + ", scanNumberResultJson = "
                + scanNumberResultJson + ", scanUrlResultJson = "
                + scanUrlResultJson + ", spamSms = " + spamSms + ", category = "
                + category + ", serverInterceptReason: " + serverInterceptReason
                + "]";
    }
}
