/*
 * Extends the download record with runtime progress fields: a state, the bytes downloaded so far,
 * and creation and update times. Its parcel layout is the 13 base fields followed by state,
 * downloadedSize, createTime and updateTime.
 */
package com.daldato.lib.apkdownloader;

import android.os.Parcel;
import android.os.Parcelable;

import ellanix.DownloadInfoOutCreator;

public class DownloadInfoOut extends DownloadInfo {

    /**
     * Hides the base CREATOR so that unmarshalling produces this subclass, with its extra fields.
     */
    public static final Parcelable.Creator CREATOR = new DownloadInfoOutCreator();

    /**
     * -1 until a state is assigned or read from a parcel.
     */
    public int state = -1;
    public long downloadedSize;
    public long createTime;
    public long updateTime;

    public DownloadInfoOut() {
    }

    public DownloadInfoOut(Parcel in) {
        super(in);
        state = in.readInt();
        downloadedSize = in.readLong();
        createTime = in.readLong();
        updateTime = in.readLong();
    }

    public DownloadInfoOut(DownloadInfo info) {
        // Copies only the base fields, so state stays -1 and the size and time fields stay 0.
        info.copyTo(this);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DownloadInfoOut[");
        b.append(super.toString());
        b.append(", state=").append(state);
        b.append(", downloadedSize=").append(downloadedSize);
        b.append(", createTime=").append(createTime);
        b.append(", updateTime=").append(updateTime);
        b.append("]");
        return b.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written first, matching the order in which the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);

        dest.writeInt(state);
        dest.writeLong(downloadedSize);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
    }
}
