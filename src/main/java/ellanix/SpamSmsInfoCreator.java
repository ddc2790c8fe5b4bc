/*
 * Parcelable creator for SpamSmsInfo. It reads an instance from the Parcel together with this
 * creator, and newArray allocates an empty array of the requested size.
 */
package ellanix;

import android.os.Parcel;

import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

public final class SpamSmsInfoCreator implements android.os.Parcelable.Creator<SpamSmsInfo> {
    @Override
    public SpamSmsInfo createFromParcel(Parcel in) {
        return createSpamSmsInfo(in);
    }

    @Override
    public SpamSmsInfo[] newArray(int size) {
        return newSpamSmsInfoArray(size);
    }

    public SpamSmsInfo createSpamSmsInfo(Parcel in) {
        return new SpamSmsInfo(in, this);
    }

    public SpamSmsInfo[] newSpamSmsInfoArray(int size) {
        return new SpamSmsInfo[size];
    }
}
