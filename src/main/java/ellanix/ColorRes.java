/*
 * Holds color resource ids as public static final int fields for code that needs a color id. Most
 * are compile-time constants whose values sit in the declaration. Three of them,
 * common_reveal_circle_color, common_white and dx_toggle_button_text, are blank finals filled in
 * by the static block, so only those three are read from this class at run time.
 */
package ellanix;

/**
 * Color resource ids.
 */
public final class ColorRes {

    /**
     * This is a constant expression, so callers get 0x7f08000f copied in at compile time. A change
     * here reaches a caller only when that caller is recompiled, and the same holds for every
     * field with an initializer.
     */
    public static final int common_10_percent_transparent = 0x7f08000f;

    public static final int common_20_percent_transparent = 0x7f080010;

    public static final int common_70_percent_transparent = 0x7f080011;

    public static final int common_80_percent_transparent = 0x7f080012;

    public static final int common_90_percent_transparent = 0x7f080013;

    public static final int common_blue = 0x7f080014;

    public static final int common_blue_alpha_20 = 0x7f080015;

    public static final int common_blue_bkg_disabled = 0x7f080016;

    public static final int common_blue_bkg_pressed = 0x7f080017;

    public static final int common_blue_tips = 0x7f080018;

    public static final int common_blue_tips_homepage = 0x7f080019;

    public static final int common_bottombtn_bkg_pressed_color = 0x7f08001a;

    public static final int common_bottombtn_bkg_pressed_color_alpha_90 = 0x7f08001b;

    public static final int common_dark = 0x7f08001c;

    public static final int common_dark_alpha_07 = 0x7f08001d;

    public static final int common_dark_alpha_10 = 0x7f08001e;

    public static final int common_dark_alpha_80 = 0x7f08001f;

    public static final int common_dark_disabled = 0x7f080020;

    public static final int common_dark_grey = 0x7f080021;

    public static final int common_dialog_bkg_color = 0x7f080022;

    public static final int common_divider_color = 0x7f080023;

    public static final int common_fall_style_background = 0x7f080024;

    public static final int common_green = 0x7f080025;

    public static final int common_green_bkg_disabled = 0x7f080026;

    public static final int common_green_bkg_pressed = 0x7f080027;

    public static final int common_green_special = 0x7f080028;

    public static final int common_green_tips = 0x7f080029;

    public static final int common_grey = 0x7f08002a;

    public static final int common_grey_disabled = 0x7f08002b;

    public static final int common_half_transparent = 0x7f08002c;

    public static final int common_light_blue = 0x7f08002d;

    public static final int common_list_header_bkg_color = 0x7f08002e;

    public static final int common_list_item_bkg_pressed_color = 0x7f08002f;

    public static final int common_loading_text_color = 0x7f080030;

    public static final int common_page_viewer_margin_color = 0x7f080031;

    public static final int common_red = 0x7f080032;

    public static final int common_red_alpha_75 = 0x7f080033;

    public static final int common_red_bkg_disabled = 0x7f080034;

    public static final int common_red_bkg_pressed = 0x7f080035;

    public static final int common_red_tips = 0x7f080036;

    public static final int common_red_tips_homepage = 0x7f080037;

    /**
     * This blank final has no initializer, so it is not a constant variable. Callers load it from
     * this class, which initializes the class, and it cannot serve as a switch case label or
     * annotation value. Its value comes from the static block.
     */
    public static final int common_reveal_circle_color;

    public static final int common_screen_bkg_cache_color = 0x7f080039;

    public static final int common_screen_bkg_color = 0x7f08003a;

    public static final int common_screen_bkg_color_1 = 0x7f08003b;

    public static final int common_screen_card_bkg_color = 0x7f08003c;

    public static final int common_spring_style_background = 0x7f08003d;

    public static final int common_stroke_color = 0x7f08003e;

    public static final int common_summer_style_background = 0x7f08003f;

    public static final int common_tab_indicator_text_selected = 0x7f080044;

    public static final int common_tab_indicator_text_unselected = 0x7f080045;

    public static final int common_titlebar_bkg_color = 0x7f080047;

    public static final int common_titlebar_bkg_pressed_color = 0x7f080048;

    /**
     * This is also a blank final set in the static block, so it behaves like
     * common_reveal_circle_color rather than the inlined constants around it.
     */
    public static final int common_white;

    public static final int common_white_alpha_00 = 0x7f08004a;

    public static final int common_white_alpha_06 = 0x7f08004b;

    public static final int common_white_alpha_10 = 0x7f08004c;

    public static final int common_white_alpha_18 = 0x7f08004d;

    public static final int common_white_alpha_20 = 0x7f08004e;

    public static final int common_white_alpha_40 = 0x7f08004f;

    public static final int common_white_alpha_50 = 0x7f080050;

    public static final int common_white_alpha_60 = 0x7f080051;

    public static final int common_white_alpha_70 = 0x7f080052;

    public static final int common_white_alpha_75 = 0x7f080053;

    public static final int common_white_alpha_80 = 0x7f080054;

    public static final int common_white_alpha_90 = 0x7f080055;

    public static final int common_white_alpha_97 = 0x7f080056;

    public static final int common_white_bkg_disabled = 0x7f080057;

    public static final int common_white_bkg_normal = 0x7f080058;

    public static final int common_white_bkg_pressed = 0x7f080059;

    public static final int common_white_disabled = 0x7f08005a;

    public static final int common_winter_style_background = 0x7f08005b;

    public static final int common_yellow = 0x7f08005c;

    /**
     * The dx_ entries follow the common_ ones in name order, and their values keep rising,
     * starting here at 0x7f0800b6.
     */
    public static final int dx_action_btn_text = 0x7f0800b6;

    public static final int dx_btn_blue_text = 0x7f0800b7;

    public static final int dx_btn_green_text = 0x7f0800b8;

    public static final int dx_btn_spinner_text = 0x7f0800b9;

    public static final int dx_btn_white_text = 0x7f0800ba;

    public static final int dx_dark_selector = 0x7f0800bb;

    public static final int dx_tab_indicator_text = 0x7f0800bd;

    /**
     * This is the last of the three blank finals, and its assignment sits in the static block
     * below with the other two.
     */
    public static final int dx_toggle_button_text;

    static {
        // Java requires each blank static final to be assigned exactly once before initialization
        // ends, so dropping or repeating any of these three lines is a compile error. The order of
        // the lines does not matter, because no value depends on another.
        common_reveal_circle_color = 0x7f080038;
        common_white = 0x7f080049;
        dx_toggle_button_text = 0x7f0800be;
    }
}
