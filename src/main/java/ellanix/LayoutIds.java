/*
 * Int ids for layouts, sorted by name; the values rise one by one through dx_toast_view2, then
 * jump by six for the last entry. As compile-time constants they are copied into callers when
 * those are compiled, so if a value changes, ChoiceDialog keeps the old one until it is rebuilt.
 */
package ellanix;

public final class LayoutIds
{
    public static final int dx_action_button = 2130903045;
    public static final int dx_bottom_three_buttons = 2130903046;
    public static final int dx_bottom_two_buttons = 2130903047;
    public static final int dx_bottom_two_buttons_with_checkbox = 2130903048;
    public static final int dx_dialog = 2130903049;
    public static final int dx_dialog_buttons = 2130903050;
    public static final int dx_dialog_list_item_checkbox = 2130903051;
    /**
     * Row layout for ChoiceDialog's SimpleAdapter path, whose list is built with a checked
     * position; it must hold a view with id ViewIds.text to receive each item's text.
     */
    public static final int dx_dialog_list_item_checkedtext = 2130903052;
    public static final int dx_dialog_list_item_checkedtextimage = 2130903053;
    /**
     * Row layout for ChoiceDialog's ArrayAdapter path; ArrayAdapter throws while building a row if
     * its ViewIds.text view is missing or is not a TextView.
     */
    public static final int dx_dialog_list_item_text = 2130903054;
    public static final int dx_dialog_list_item_two_text = 2130903055;
    public static final int dx_divider_horizontal = 2130903056;
    public static final int dx_divider_horizontal_card = 2130903057;
    public static final int dx_divider_horizontal_with_margin = 2130903058;
    public static final int dx_divider_settings = 2130903059;
    public static final int dx_divider_vertical = 2130903060;
    public static final int dx_empty_view = 2130903061;
    public static final int dx_fragment_tab_activity = 2130903062;
    public static final int dx_ios_progress_dialog = 2130903063;
    public static final int dx_list_header = 2130903064;
    public static final int dx_list_item_checkbox = 2130903065;
    public static final int dx_list_item_icon_text = 2130903066;
    public static final int dx_list_vew_rooter = 2130903067;
    public static final int dx_loading_inside = 2130903068;
    public static final int dx_loading_view = 2130903069;
    public static final int dx_main_screen_list_item = 2130903070;
    public static final int dx_notification_two_line_text = 2130903071;
    public static final int dx_notification_two_line_text_ellipsize_middle = 2130903072;
    public static final int dx_notification_update_bigviews = 2130903073;
    public static final int dx_page_bottom_button = 2130903074;
    public static final int dx_page_tips_common = 2130903075;
    public static final int dx_preference = 2130903076;
    public static final int dx_tapaction_layout = 2130903077;
    public static final int dx_title_flow_indicator = 2130903078;
    public static final int dx_title_flow_indicator_v2 = 2130903079;
    public static final int dx_titlebar = 2130903080;
    public static final int dx_toast_view1 = 2130903081;
    public static final int dx_toast_view2 = 2130903082;
    /**
     * The only name without the dx_ prefix, and the only gap in the sequence: six above
     * dx_toast_view2 rather than one.
     */
    public static final int number_picker_with_selector_wheel = 2130903088;
}
