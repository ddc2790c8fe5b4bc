package ellanix;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldato.lib.apkdownloader.DownloadInfo;

/**
 * Parcelable.Creator of DownloadInfo.
 */
public class DownloadInfoCreator implements Parcelable.Creator {

    @Override
    public DownloadInfo createFromParcel(Parcel source) {
        return new DownloadInfo(source);
    }

    @Override
    public DownloadInfo[] newArray(int size) {
        return new DownloadInfo[size];
    }
}
