/*
 * Holds drawable resource ids as public static final int fields for code that needs a drawable id.
 * Most are compile-time constants given in their declarations. Six are blank finals that the
 * static block assigns: dx_dialog_bkg_bitmap_bottom, dx_list_item_bkg, dx_roundbtn_white_alpha_00,
 * dx_titlebar_logo_back, dx_toggle_button_off and dx_toggle_button_on. The constants are inlined
 * into callers, while the six are read from this class at run time, and that first read
 * initializes the class.
 */
package ellanix;

/**
 * Drawable resource ids.
 */
public final class DrawableRes {

    /**
     * This is a constant expression, so its value is compiled into readers, and an edit here
     * reaches a caller only after that caller is rebuilt. Each initialized field below works the
     * same way.
     */
    public static final int dx_action_bkg = 0x7f020004;

    public static final int dx_action_bkg_white_normal = 0x7f020005;

    public static final int dx_action_cancel = 0x7f020006;

    public static final int dx_action_delete = 0x7f020007;

    public static final int dx_action_install = 0x7f020008;

    public static final int dx_action_open = 0x7f020009;

    public static final int dx_action_pause = 0x7f02000a;

    public static final int dx_action_resume = 0x7f02000b;

    public static final int dx_action_white_bkg = 0x7f02000c;

    public static final int dx_arrow_down = 0x7f02000d;

    public static final int dx_arrow_right = 0x7f02000e;

    public static final int dx_arrow_up = 0x7f02000f;

    public static final int dx_blue_circle = 0x7f020010;

    public static final int dx_bottombtn_bothcorner = 0x7f020011;

    public static final int dx_bottombtn_bothcorner_normal = 0x7f020012;

    public static final int dx_bottombtn_bothcorner_pressed = 0x7f020013;

    public static final int dx_bottombtn_leftcorner = 0x7f020014;

    public static final int dx_bottombtn_leftcorner_alpha_90 = 0x7f020015;

    public static final int dx_bottombtn_leftcorner_normal = 0x7f020016;

    public static final int dx_bottombtn_leftcorner_normal_alpha_90 = 0x7f020017;

    public static final int dx_bottombtn_leftcorner_pressed = 0x7f020018;

    public static final int dx_bottombtn_leftcorner_pressed_alpha_90 = 0x7f020019;

    public static final int dx_bottombtn_nocorner = 0x7f02001a;

    public static final int dx_bottombtn_nocorner_alpha_90 = 0x7f02001b;

    public static final int dx_bottombtn_rightcorner = 0x7f02001c;

    public static final int dx_bottombtn_rightcorner_alpha_90 = 0x7f02001d;

    public static final int dx_bottombtn_rightcorner_normal = 0x7f02001e;

    public static final int dx_bottombtn_rightcorner_normal_alpha_90 = 0x7f02001f;

    public static final int dx_bottombtn_rightcorner_pressed = 0x7f020020;

    public static final int dx_bottombtn_rightcorner_pressed_alpha_90 = 0x7f020021;

    public static final int dx_btn_pick_bg = 0x7f020022;

    public static final int dx_btn_pick_bg_normal = 0x7f020023;

    public static final int dx_btn_pick_bg_press = 0x7f020024;

    public static final int dx_checkbox_btn = 0x7f020025;

    public static final int dx_checkbox_small_btn = 0x7f020026;

    public static final int dx_close_tips = 0x7f020027;

    public static final int dx_cursor_bgk = 0x7f020028;

    public static final int dx_dialog_bkg = 0x7f020029;

    public static final int dx_dialog_bkg_bitmap = 0x7f02002a;

    /**
     * This blank final is set in the static block. It is not a constant variable, so it cannot be
     * a switch case label or annotation element, and reading it initializes this class.
     */
    public static final int dx_dialog_bkg_bitmap_bottom;

    public static final int dx_empty_view_no_network = 0x7f02002c;

    public static final int dx_expandable_child_divider = 0x7f02002d;

    public static final int dx_expander_group = 0x7f02002e;

    public static final int dx_grid_item_gray = 0x7f02002f;

    public static final int dx_list_card_shadow_item_bkg = 0x7f020030;

    public static final int dx_list_header_bkg = 0x7f020031;

    /**
     * This blank final gets 0x7f020032 from the static block, which falls between
     * dx_list_header_bkg and dx_list_item_bkg_pressed.
     */
    public static final int dx_list_item_bkg;

    public static final int dx_list_item_bkg_pressed = 0x7f020033;

    public static final int dx_loading_dialog_bkg = 0x7f020034;

    public static final int dx_loading_dialog_rotate = 0x7f020035;

    public static final int dx_loading_inside_rotate = 0x7f020036;

    public static final int dx_main_screen_bkg = 0x7f020037;

    public static final int dx_notification_area_bkg = 0x7f020039;

    public static final int dx_notification_area_bkg_pressed = 0x7f02003a;

    public static final int dx_notification_bkg = 0x7f02003b;

    public static final int dx_open_tips = 0x7f02003c;

    public static final int dx_page_headerbtn_blue = 0x7f02003d;

    public static final int dx_page_headerbtn_blue_normal = 0x7f02003e;

    public static final int dx_page_headerbtn_blue_pressed = 0x7f02003f;

    public static final int dx_progressbar_blue_round = 0x7f020040;

    public static final int dx_progressbar_button_blue = 0x7f020041;

    public static final int dx_progressbar_button_green = 0x7f020042;

    public static final int dx_progressbar_main = 0x7f020043;

    public static final int dx_progressbar_no_corner = 0x7f020044;

    public static final int dx_progressbar_notification = 0x7f020045;

    public static final int dx_progressbar_notification_blue = 0x7f020046;

    public static final int dx_progressbar_notification_pink = 0x7f020047;

    public static final int dx_progressbar_notification_white = 0x7f020048;

    public static final int dx_progressbar_orange_rect = 0x7f020049;

    public static final int dx_radiobox = 0x7f02004a;

    public static final int dx_red_circle = 0x7f02004b;

    public static final int dx_roundbtn_blue = 0x7f02004c;

    public static final int dx_roundbtn_blue_disabled = 0x7f02004d;

    public static final int dx_roundbtn_blue_normal = 0x7f02004e;

    public static final int dx_roundbtn_blue_pressed = 0x7f02004f;

    public static final int dx_roundbtn_green = 0x7f020050;

    public static final int dx_roundbtn_green_disabled = 0x7f020051;

    public static final int dx_roundbtn_green_normal = 0x7f020052;

    public static final int dx_roundbtn_green_pressed = 0x7f020053;

    public static final int dx_roundbtn_green_special = 0x7f020054;

    public static final int dx_roundbtn_green_special_normal = 0x7f020055;

    public static final int dx_roundbtn_light_blue = 0x7f020056;

    public static final int dx_roundbtn_red = 0x7f020057;

    public static final int dx_roundbtn_red_disabled = 0x7f020058;

    public static final int dx_roundbtn_red_normal = 0x7f020059;

    public static final int dx_roundbtn_red_pressed = 0x7f02005a;

    public static final int dx_roundbtn_translucent = 0x7f02005b;

    public static final int dx_roundbtn_translucent_normal = 0x7f02005c;

    public static final int dx_roundbtn_white = 0x7f02005d;

    /**
     * This blank final is set to 0x7f02005e in the static block, just below
     * dx_roundbtn_white_alpha_00_normal at 0x7f02005f.
     */
    public static final int dx_roundbtn_white_alpha_00;

    public static final int dx_roundbtn_white_alpha_00_normal = 0x7f02005f;

    public static final int dx_roundbtn_white_alpha_00_pressed = 0x7f020060;

    public static final int dx_roundbtn_white_disabled = 0x7f020061;

    public static final int dx_roundbtn_white_normal = 0x7f020062;

    public static final int dx_roundbtn_white_pressed = 0x7f020063;

    public static final int dx_roundbtn_white_splash_screen = 0x7f020064;

    public static final int dx_roundbtn_white_splash_screen_normal = 0x7f020065;

    public static final int dx_roundbtn_yellow_normal = 0x7f020066;

    public static final int dx_seek_bar_thumb_bg = 0x7f020067;

    public static final int dx_seek_bar_thumb_normal = 0x7f020068;

    public static final int dx_seek_bar_thumb_pressed = 0x7f020069;

    public static final int dx_seekbar_style = 0x7f02006a;

    public static final int dx_settings_group_bkg = 0x7f02006b;

    public static final int dx_spinner_bkg = 0x7f02006c;

    public static final int dx_tab_bkg = 0x7f02006d;

    public static final int dx_text_editor_bkg = 0x7f02006e;

    public static final int dx_text_editor_bkg_focused = 0x7f02006f;

    public static final int dx_text_editor_bkg_normal = 0x7f020070;

    public static final int dx_tips_dot_red = 0x7f020071;

    public static final int dx_tips_roundbtn_blue = 0x7f020072;

    public static final int dx_tips_roundbtn_blue_disabled = 0x7f020073;

    public static final int dx_tips_roundbtn_blue_normal = 0x7f020074;

    public static final int dx_tips_roundbtn_blue_pressed = 0x7f020075;

    public static final int dx_tips_text_green_bkg = 0x7f020076;

    public static final int dx_tips_text_red_bkg = 0x7f020077;

    public static final int dx_titlebar_bkg = 0x7f020078;

    public static final int dx_titlebar_bkg_left = 0x7f020079;

    public static final int dx_titlebar_bkg_left_pressed = 0x7f02007a;

    public static final int dx_titlebar_bkg_mid = 0x7f02007b;

    public static final int dx_titlebar_bkg_right = 0x7f02007c;

    public static final int dx_titlebar_bkg_right_pressed = 0x7f02007d;

    /**
     * This shares its name with AnimRes.dx_titlebar_loading but has a different id, 0x7f02007e
     * against 0x7f040008. The two fields are separate values in separate classes, so one cannot
     * stand in for the other.
     */
    public static final int dx_titlebar_loading = 0x7f02007e;

    /**
     * This blank final is assigned 0x7f02007f in the static block, right after
     * dx_titlebar_loading's 0x7f02007e.
     */
    public static final int dx_titlebar_logo_back;

    public static final int dx_titlebar_settings = 0x7f020080;

    public static final int dx_toast_view_bg = 0x7f020081;

    /**
     * This blank final and dx_toggle_button_on take the two highest values in the class,
     * 0x7f020082 and 0x7f020083, both from the static block.
     */
    public static final int dx_toggle_button_off;

    /**
     * This is paired with dx_toggle_button_off, and its value is one higher.
     */
    public static final int dx_toggle_button_on;

    /**
     * Although it is declared last, this field holds the lowest value in the class, 0x7f020000, so
     * declaration order here does not follow value order.
     */
    public static final int dxopt_icon = 0x7f020000;

    static {
        // Each of the six blank finals must be definitely assigned exactly once before
        // initialization ends, or compilation fails. The order of these lines does not matter,
        // since no value depends on another field.
        dx_dialog_bkg_bitmap_bottom = 0x7f02002b;
        dx_list_item_bkg = 0x7f020032;
        dx_roundbtn_white_alpha_00 = 0x7f02005e;
        dx_titlebar_logo_back = 0x7f02007f;
        dx_toggle_button_off = 0x7f020082;
        dx_toggle_button_on = 0x7f020083;
    }
}
