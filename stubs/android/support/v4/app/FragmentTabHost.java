/*
 * Stand-in for the support library's FragmentTabHost: only the saved state that SavedStateCreator
 * reads back from a parcel (the current tab's tag).
 */
package android.support.v4.app;

import android.os.Parcel;
import android.view.View;

public class FragmentTabHost {

    public static class SavedState extends View.BaseSavedState {
        String curTab;

        public SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            curTab = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(curTab);
        }
    }
}
