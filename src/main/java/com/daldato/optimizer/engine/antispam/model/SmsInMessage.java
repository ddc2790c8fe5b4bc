/*
 * A parcelable SMS from the inbox: sender, body, date, read flag, service center, category,
 * status, message type and sub-type, plus a label and scan flag used when reporting. Only id,
 * body, address, date, read, serviceCenter, msgType and msgSub cross a Parcel. category, status,
 * label, scanType and publicLocation are not written, so a copy rebuilt from a Parcel has them at
 * null or 0. The read order in the Parcel constructor must match the write order in writeToParcel.
 */
package com.daldato.optimizer.engine.antispam.model;

import android.os.Parcel;
import android.os.Parcelable;

import ellanix.SmsInMessageCreator;

/**
 * 收信箱短信
 */
public class SmsInMessage implements Parcelable {
    public long id;

    public String body;

    public String address;

    public long date;

    public boolean read;
    
    public String serviceCenter;

    public String category;

    public int status;

    public int msgType;    
    
    public String msgSub;

    /**
     * The label sent instead of the body when a report has message type 2.
     */
    public String label;

    /**
     * 1 when the message is sent to the cloud scan.
     */
    public int scanType;
    
    private String publicLocation;
    
    /**
     * The creator argument is ignored; this only exposes the private Parcel constructor to the
     * creator class.
     */
    public SmsInMessage(Parcel in, SmsInMessageCreator creator) {
        this(in);
    }

    private SmsInMessage(Parcel in) {
        id = in.readLong();
        body = in.readString();
        address = in.readString();
        date = in.readLong();
        // The read flag travels as an int; only 1 reads back as true.
        read = in.readInt() == 1;
        serviceCenter = in.readString();
        msgType = in.readInt();
        msgSub = in.readString();
    }
    
    public SmsInMessage() {
    }

    /**
     * Fills only the sender and body; id and date stay 0, read stays false and the other fields
     * stay null or 0.
     */
    public SmsInMessage(String address, String body) {
        this.address = address;
        this.body = body;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(body);
        dest.writeString(address);
        dest.writeLong(date);
        dest.writeInt(read ? 1 : 0);
        dest.writeString(serviceCenter);
        dest.writeInt(msgType);
        dest.writeString(msgSub);
    }
    
    public static final Parcelable.Creator<SmsInMessage> CREATOR =
        new SmsInMessageCreator();

    @Override
    public String toString() {
        // publicLocation appears here even though nothing in this class sets it and it is not
        // parcelled.
        return "SmsMessage [id=" + id + ", body=" + body + ", address="
                + address + ", date=" + date + ", read=" + read
                + ", service_center=" + serviceCenter + ", publicLocation="
                + publicLocation + ", msg_type: " + msgType + ", msg_sub: "
                + msgSub + "]";
    }
}
