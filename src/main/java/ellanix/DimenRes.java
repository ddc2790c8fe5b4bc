/*
 * Holds dimension resource ids as public static final int fields for code that needs a dimen id.
 * Most carry a constant initializer. Five are blank finals that the static block assigns:
 * common_dialog_margin_left, common_progressbar_right_margin, common_text_size_middle,
 * common_action_button_height and common_action_button_width. Those five are loaded from this
 * class when read, while the rest are copied into callers at compile time. The class holds no
 * state beyond these values and has no methods.
 */
package ellanix;

/**
 * Dimen resource ids.
 */
public final class DimenRes {

    /**
     * This is a constant expression, so javac inlines 0x7f09000c into any code that reads it, and
     * a caller keeps the old number until it is recompiled. The same applies to every initialized
     * field here.
     */
    public static final int common_anti_text_margin = 0x7f09000c;

    public static final int common_app_icon_size = 0x7f09000d;

    public static final int common_bottombtn_bottom_radius_has = 0x7f09000e;

    public static final int common_bottombtn_bottom_radius_none = 0x7f09000f;

    public static final int common_bottombtn_corner_radius = 0x7f090010;

    public static final int common_checkbox_padding = 0x7f090011;

    public static final int common_checkbox_size = 0x7f090012;

    public static final int common_checkbox_small_padding = 0x7f090013;

    public static final int common_dialog_button_height = 0x7f090014;

    public static final int common_dialog_buttons_half_margin = 0x7f090015;

    public static final int common_dialog_buttons_margin = 0x7f090016;

    public static final int common_dialog_content_margin_horizontal = 0x7f090017;

    public static final int common_dialog_content_margin_vertical = 0x7f090018;

    public static final int common_dialog_content_padding_horizontal = 0x7f090019;

    public static final int common_dialog_content_padding_vertical = 0x7f09001a;

    public static final int common_dialog_corner_radius = 0x7f09001b;

    public static final int common_dialog_list_item_height = 0x7f09001c;

    public static final int common_dialog_margin_bottom = 0x7f09001d;

    /**
     * This blank final is assigned in the static block. It is not a constant variable, so it
     * cannot be a switch case label, and each read goes through this class.
     */
    public static final int common_dialog_margin_left;

    public static final int common_dialog_margin_top = 0x7f09001f;

    public static final int common_dialog_padding_bottom = 0x7f090020;

    public static final int common_dialog_padding_horizontal = 0x7f090021;

    public static final int common_dialog_titlebar_height = 0x7f090022;

    public static final int common_dialog_width = 0x7f090023;

    public static final int common_divider_horizontal_margin = 0x7f090024;

    public static final int common_divider_line_size = 0x7f090025;

    public static final int common_expandable_list_group_indicator_left = 0x7f090026;

    public static final int common_expandable_list_padding_left = 0x7f090027;

    public static final int common_list_action_panel_left_margin = 0x7f090029;

    public static final int common_list_card_divider_height = 0x7f09002a;

    public static final int common_list_card_margin_horizontal = 0x7f09002b;

    public static final int common_list_card_margin_vertical = 0x7f09002c;

    public static final int common_list_card_padding_horizontal = 0x7f09002d;

    public static final int common_list_card_padding_vertical = 0x7f09002e;

    public static final int common_list_header_height = 0x7f09002f;

    public static final int common_list_header_padding_left = 0x7f090030;

    public static final int common_list_item_app_icon_left_margin = 0x7f090031;

    public static final int common_list_item_app_icon_right_margin = 0x7f090032;

    public static final int common_list_item_app_icon_size = 0x7f090033;

    public static final int common_list_item_height = 0x7f090034;

    public static final int common_list_item_left_padding = 0x7f090035;

    public static final int common_list_item_right_padding = 0x7f090036;

    public static final int common_list_item_text_left_margin = 0x7f090037;

    public static final int common_list_item_three_line_height = 0x7f090038;

    public static final int common_list_item_two_line_first_top_margin = 0x7f090039;

    public static final int common_list_item_two_line_second_top_margin = 0x7f09003a;

    public static final int common_list_sperator_height = 0x7f09003b;

    public static final int common_loading_view_width = 0x7f09003c;

    public static final int common_module_page_margin_bottom = 0x7f09003d;

    public static final int common_module_page_margin_left = 0x7f09003e;

    public static final int common_module_page_margin_right = 0x7f09003f;

    public static final int common_notification_left_icon_size = 0x7f090040;

    public static final int common_notification_margin_horizontal = 0x7f090041;

    public static final int common_page_bottom_button_height = 0x7f090042;

    public static final int common_page_bottom_button_layout_height = 0x7f090043;

    public static final int common_page_bottom_button_left_margin = 0x7f090044;

    public static final int common_page_bottom_one_button_margin = 0x7f090045;

    public static final int common_page_header_animator_height = 0x7f090046;

    public static final int common_page_header_height = 0x7f090047;

    public static final int common_page_left_margin = 0x7f090048;

    public static final int common_page_margin_width = 0x7f090049;

    public static final int common_page_shadow_height = 0x7f09004a;

    public static final int common_page_top_height = 0x7f09004b;

    /**
     * This blank final gets 0x7f09004c in the static block, which falls between its initialized
     * neighbours 0x7f09004b and 0x7f09004d.
     */
    public static final int common_progressbar_right_margin;

    public static final int common_radiobutton_size = 0x7f09004d;

    public static final int common_roundbtn_corner_radius = 0x7f09004e;

    public static final int common_roundbtn_height = 0x7f09004f;

    public static final int common_roundbtn_stroke_width = 0x7f090050;

    public static final int common_select_switch_corner_radius = 0x7f090051;

    public static final int common_select_switch_radius_has = 0x7f090052;

    public static final int common_select_switch_radius_none = 0x7f090053;

    public static final int common_status_bar_height = 0x7f090054;

    public static final int common_tab_footer_line_height = 0x7f090055;

    public static final int common_tab_height = 0x7f090056;

    public static final int common_tab_indicator_height = 0x7f090057;

    public static final int common_text_size_large = 0x7f090058;

    public static final int common_text_size_large_1 = 0x7f090059;

    /**
     * This blank final is assigned 0x7f09005a in the static block, which places it between
     * common_text_size_large_1 and common_text_size_middle_1 by value.
     */
    public static final int common_text_size_middle;

    public static final int common_text_size_middle_1 = 0x7f09005b;

    public static final int common_text_size_middle_2 = 0x7f09005c;

    public static final int common_text_size_small = 0x7f09005d;

    public static final int common_text_size_small_1 = 0x7f09005e;

    public static final int common_text_size_small_2 = 0x7f09005f;

    public static final int common_tips_dot_edge_size = 0x7f090060;

    public static final int common_tips_dot_radius = 0x7f090061;

    public static final int common_tips_dot_size = 0x7f090062;

    public static final int common_tips_roundbtn_corner_radius = 0x7f090063;

    public static final int common_tips_text_edge_size = 0x7f090064;

    public static final int common_tips_text_height = 0x7f090065;

    public static final int common_tips_text_radius = 0x7f090066;

    public static final int common_titlebar_action_width = 0x7f090067;

    public static final int common_titlebar_corner_radius = 0x7f090068;

    /**
     * This is the last initialized entry. Across the initialized fields, values rise in
     * declaration order from 0x7f09000c up to 0x7f090069.
     */
    public static final int common_titlebar_height = 0x7f090069;

    /**
     * Although it is declared near the end, this field holds the lowest value in the class,
     * 0x7f09000a, below common_anti_text_margin's 0x7f09000c. Declaration order does not follow
     * value order for the two trailing fields.
     */
    public static final int common_action_button_height;

    /**
     * This is a blank final like the one above, and its value 0x7f09000b also comes before every
     * initialized field.
     */
    public static final int common_action_button_width;

    static {
        // Each of the five blank finals must be definitely assigned exactly once here, so removing
        // or repeating a line fails compilation. The assignment order differs from the declaration
        // order, which does no harm because no assignment reads another field.
        common_action_button_height = 0x7f09000a;
        common_action_button_width = 0x7f09000b;
        common_dialog_margin_left = 0x7f09001e;
        common_progressbar_right_margin = 0x7f09004c;
        common_text_size_middle = 0x7f09005a;
    }
}
