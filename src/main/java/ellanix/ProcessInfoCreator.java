/*
 * Parcelable.Creator that rebuilds ProcessInfo objects from a Parcel and allocates ProcessInfo
 * arrays. The untyped interface methods forward to the typed ones.
 */
package ellanix;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldato.optimizer.module.accelerate.util.ProcessInfo;

public final class ProcessInfoCreator
        implements Parcelable.Creator
{

    public ProcessInfoCreator() {
    }

    /**
     * The Parcel must have been written in the layout the ProcessInfo(Parcel) constructor reads.
     */
    public Object createFromParcel(Parcel parcel) {
        return createProcessInfo(parcel);
    }

    public Object[] newArray(int i) {
        return newProcessInfoArray(i);
    }

    public ProcessInfo[] newProcessInfoArray(int i) {
        return new ProcessInfo[i];
    }

    public ProcessInfo createProcessInfo(Parcel parcel) {
        return new ProcessInfo(parcel);
    }
}
