/*
 * Exposes the stats service version by stripping the tag prefix from the constant, giving "2.4.3".
 */
package ellanix;

/**
 * Provide access to services version tag.
 * 
 */
public class DXStatsServiceVersion {

    private static final String sVERSION = "VERSION-DXStatsService-2.4.3";

    private static final String sTAG = "VERSION-DXStatsService-";

    public static String getVersion() {
        return sVERSION.substring(sTAG.length());
    }
}
