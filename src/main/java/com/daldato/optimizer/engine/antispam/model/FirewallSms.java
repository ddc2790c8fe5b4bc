/*
 * A parcelable record of one SMS as the firewall saw it: sender, body, times, read flag, message
 * type, service center, whether it was blocked or intercepted, and the reason, remark, count,
 * extra text and state attached to it. The Parcel constructor reads the fifteen fields in exactly
 * the order writeToParcel writes them, so any field added, removed or moved must change in both
 * places. Booleans travel as ints, 1 for true and 0 for false.
 */
package com.daldato.optimizer.engine.antispam.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ellanix.FirewallSmsCreator;

public class FirewallSms implements Parcelable {
    public int type;

    public String address;

    public String body;

    public long date;

    public boolean read;

    public int msgType;
    
    public String serviceCenter; //service center number

    public long time;

    public boolean isBlocked;
    
    public boolean isIntercepted;//是否被服务器端拦截

    public String reason;

    public String remark;
    
    public int count;
    
    public String extra;

    public int state;

    private FirewallSms() {
    }

    /**
     * The creator argument is ignored; this constructor only gives the creator class a public way
     * into the private Parcel constructor.
     */
    public FirewallSms(Parcel in, FirewallSmsCreator creator) {
        this(in);
    }

    private FirewallSms(Parcel in) {
        type = in.readInt();
        address = in.readString();
        body = in.readString();
        date = in.readLong();
        // Any int other than 1 reads as false, so the 1/0 written by writeToParcel comes back
        // unchanged.
        read = in.readInt() == 1;
        msgType = in.readInt();
        serviceCenter = in.readString();
        time = in.readLong();
        isBlocked = in.readInt() == 1;
        isIntercepted = in.readInt() == 1;
        reason = in.readString();
        remark = in.readString();
        count = in.readInt();
        extra = in.readString();
        state = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(address);
        dest.writeString(body);
        dest.writeLong(date);
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(msgType);
        // TextUtils.isEmpty is true for both null and "", so a null service center is written as
        // "" and reads back as "" rather than null.
        dest.writeString(TextUtils.isEmpty(serviceCenter) ? "" : serviceCenter);
        dest.writeLong(time);
        dest.writeInt(isBlocked ? 1 : 0);
        dest.writeInt(isIntercepted ? 1 : 0);
        dest.writeString(reason);
        dest.writeString(remark);
        dest.writeInt(count);
        dest.writeString(extra);
        dest.writeInt(state);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<FirewallSms> CREATOR =
        new FirewallSmsCreator();
}
