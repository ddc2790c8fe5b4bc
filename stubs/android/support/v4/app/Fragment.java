/*
 * Stand-in for the support library's Fragment (the library is served only as AARs and lacks the
 * members that the files call). The platform Fragment does the work: its FragmentManager hosts it.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
