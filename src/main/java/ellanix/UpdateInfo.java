package ellanix;

import java.util.Map;

/**
 * What the update engine knows about a newer version of the app: its version, the prompt texts
 * and how it is to be shown.
 */
public class UpdateInfo {
    public int versionCode;

    public String versionName;

    /** JSON with the prompt's "diog_msg" and "diog_btn". */
    public String description;

    /** How the prompt is shown (1 and 2: the user may not skip it). */
    public int showType;

    /** Further values, e.g. "update-file-size". */
    public Map extras;

    /** JSON with the prompt's placement ("alt_pos"). */
    public String extraJson;

    /** State of the update; 1 and 2 ask for the prompt without a user request. */
    public int state;
}
