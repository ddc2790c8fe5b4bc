/*
 * Parcelable creator for FirewallSms. It passes the Parcel and itself to the FirewallSms
 * constructor, and newArray allocates an empty array of the requested size.
 */
package ellanix;

import android.os.Parcel;

import com.daldato.optimizer.engine.antispam.model.FirewallSms;

public final class FirewallSmsCreator implements android.os.Parcelable.Creator<FirewallSms> {
    @Override
    public FirewallSms createFromParcel(Parcel in) {
        return createFirewallSms(in);
    }

    @Override
    public FirewallSms[] newArray(int size) {
        return newFirewallSmsArray(size);
    }

    public FirewallSms createFirewallSms(Parcel in) {
        return new FirewallSms(in, this);
    }

    public FirewallSms[] newFirewallSmsArray(int size) {
        return new FirewallSms[size];
    }
}
