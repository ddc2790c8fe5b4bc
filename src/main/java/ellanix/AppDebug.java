/*
 * Holds one global debug switch, which MainProcessClient copies into its DEBUG flag when that
 * class loads.
 */
package ellanix;

public class AppDebug {

    public static boolean debug = false;

    public AppDebug() {
        super();
    }

}
