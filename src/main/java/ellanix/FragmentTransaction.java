/*
 * Abstract fragment transaction contract: each change method returns a FragmentTransaction so
 * calls can be chained, and both commit methods return an int; all behavior comes from subclasses.
 */
package ellanix;

import android.support.v4.app.Fragment;

public abstract class FragmentTransaction {
    public abstract int commit();

    public abstract int commitAllowingStateLoss();

    public abstract FragmentTransaction setCustomAnimations(int enter, int exit);

    public abstract FragmentTransaction add(Fragment fragment);

    public abstract FragmentTransaction addWithTag(int containerViewId, Fragment fragment,
            String tag);

    public abstract FragmentTransaction replace(int containerViewId, Fragment fragment);

    public abstract FragmentTransaction replaceWithTag(int containerViewId, Fragment f, String tag);

    public abstract FragmentTransaction remove(Fragment fragment);

    public abstract FragmentTransaction addToBackStack(String s);
}
