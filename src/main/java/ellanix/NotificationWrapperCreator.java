package ellanix;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldato.optimizer.utils.notification.NotificationWrapper;

/**
 * Parcelable.Creator of NotificationWrapper.
 */
public class NotificationWrapperCreator implements Parcelable.Creator {

    @Override
    public NotificationWrapper createFromParcel(Parcel source) {
        return new NotificationWrapper(source, this);
    }

    @Override
    public NotificationWrapper[] newArray(int size) {
        return new NotificationWrapper[size];
    }
}
