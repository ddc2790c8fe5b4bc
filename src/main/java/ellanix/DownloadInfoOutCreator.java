package ellanix;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldato.lib.apkdownloader.DownloadInfoOut;

/**
 * Parcelable.Creator of DownloadInfoOut.
 */
public class DownloadInfoOutCreator implements Parcelable.Creator {

    @Override
    public DownloadInfoOut createFromParcel(Parcel source) {
        return new DownloadInfoOut(source);
    }

    @Override
    public DownloadInfoOut[] newArray(int size) {
        return new DownloadInfoOut[size];
    }
}
