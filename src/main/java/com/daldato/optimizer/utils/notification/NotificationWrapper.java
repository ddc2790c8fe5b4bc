/*
 * Carries an Android Notification across a Parcel together with its id, a type code, an ongoing
 * flag and two timestamps. writeToParcel and the private Parcel constructor must handle the six
 * fields in the same order: type, notification, lastUpdate, id, ongoing, createdTime. CREATOR is a
 * NotificationWrapperCreator. The public (Parcel, NotificationWrapperCreator) constructor forwards
 * to the private one, so code outside the class can rebuild an instance.
 */
package com.daldato.optimizer.utils.notification;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;

import ellanix.NotificationWrapperCreator;

public class NotificationWrapper implements Parcelable {
    public int type = 1;
    public Notification notification;
    public long lastUpdate;
    public int id;
    public boolean ongoing;
    public long createdTime;

    public NotificationWrapper(Parcel p, NotificationWrapperCreator creator) {
        this(p);
    }

    public NotificationWrapper(int id, Notification notification) {
        this.id = id;
        this.notification = notification;
    }

    private NotificationWrapper(Parcel p) {
        type = p.readInt();
        notification = (Notification) p.readParcelable(getClass().getClassLoader());
        lastUpdate = p.readLong();
        id = p.readInt();
        // ongoing travels as one byte: 1 for true, 0 for false. Any non-zero byte reads back as
        // true.
        ongoing = p.readByte() != 0;
        createdTime = p.readLong();
    }

    public static final Parcelable.Creator CREATOR = new NotificationWrapperCreator();

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeParcelable(notification, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        out.writeLong(lastUpdate);
        out.writeInt(id);
        out.writeByte((byte)(ongoing ? 1 : 0));
        out.writeLong(createdTime);
    }
}
