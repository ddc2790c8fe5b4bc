/*
 * Int ids for shared text strings, sorted by name, with values rising in the same order. As
 * compile-time constants they are copied into any class that reads them, so a changed value
 * reaches callers only once those are recompiled.
 */
package ellanix;

public final class StringIds
{
    public static final int common_apply = 2131427357;
    public static final int common_cancel = 2131427359;
    public static final int common_loading_short = 2131427375;
    public static final int common_loading_with_percent = 2131427376;
    public static final int common_ok = 2131427381;
    public static final int common_open_tips = 2131427383;
    public static final int common_percent = 2131427384;
    public static final int common_pick_hint = 2131427385;
    public static final int common_select_all = 2131427386;
    public static final int common_state_off = 2131427388;
    public static final int common_state_on = 2131427389;
    public static final int common_tip_new = 2131427393;
    public static final int common_toast_tips = 2131427394;
}
