/*
 * Parcelable.Creator for FragmentTabHost.SavedState. The untyped createFromParcel and newArray
 * delegate to typed helpers, which rebuild a state from a Parcel and allocate an empty array of
 * the requested size.
 */
package ellanix;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentTabHost;

public final class SavedStateCreator implements Parcelable.Creator {
    public FragmentTabHost.SavedState createSavedState(Parcel in) {
        return new FragmentTabHost.SavedState(in, null);
    }

    public FragmentTabHost.SavedState[] createSavedStateArray(int size) {
        return new FragmentTabHost.SavedState[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return createSavedState(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createSavedStateArray(size);
    }
}
