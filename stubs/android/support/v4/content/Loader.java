/*
 * Stand-in for the support library's Loader: the type that LoaderCallbacks hands around.
 */
package android.support.v4.content;

public class Loader {
}
