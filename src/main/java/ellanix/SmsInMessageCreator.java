/*
 * Parcelable creator for SmsInMessage. createFromParcel passes the Parcel and this creator to the
 * SmsInMessage constructor, and newArray allocates an empty array of the requested size.
 */
package ellanix;

import android.os.Parcel;

import com.daldato.optimizer.engine.antispam.model.SmsInMessage;

public final class SmsInMessageCreator implements android.os.Parcelable.Creator<SmsInMessage> {
    @Override
    public SmsInMessage createFromParcel(Parcel in) {
        return createSmsInMessage(in);
    }

    @Override
    public SmsInMessage[] newArray(int size) {
        return newSmsInMessageArray(size);
    }

    public SmsInMessage createSmsInMessage(Parcel in) {
        return new SmsInMessage(in, this);
    }

    public SmsInMessage[] newSmsInMessageArray(int size) {
        return new SmsInMessage[size];
    }
}
