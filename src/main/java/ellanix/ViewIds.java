/*
 * Int ids for views inside layouts, listed by name rather than by value, so the values jump
 * around: background is 2131361890, while bg_text, just after it, is 2131361854. ChoiceDialog
 * reads text and bottom_margin_view from here. As compile-time constants the values are copied
 * into each class that reads them, so a change reaches callers only when they are rebuilt.
 */
package ellanix;

public final class ViewIds
{
    public static final int background = 2131361890;
    public static final int bg_text = 2131361854;
    public static final int blue_circle = 2131361864;
    /**
     * ChoiceDialog looks this up with findViewById and hides it when the button panel is gone; if
     * the dialog's content has no view with this id, findViewById returns null and the
     * setVisibility call throws NullPointerException.
     */
    public static final int bottom_margin_view = 2131361842;
    public static final int btn_extend = 2131361898;
    public static final int btn_extend_tips = 2131361899;
    public static final int btn_panel = 2131361841;
    public static final int button = 2131361851;
    public static final int cancel_btn = 2131361844;
    public static final int checkbox = 2131361825;
    public static final int checkbox_panel = 2131361824;
    public static final int content_holder = 2131361831;
    public static final int content_holder2 = 2131361832;
    public static final int content_stub = 2131361835;
    public static final int content_stub_holder = 2131361834;
    public static final int content_stub_holder2 = 2131361836;
    public static final int count_tip = 2131361881;
    public static final int detail_icon = 2131361887;
    public static final int dlg_view = 2131361826;
    public static final int dx_loading_inside_msg_below = 2131361863;
    public static final int icon = 2131361812;
    public static final int image = 2131361849;
    public static final int img = 2131361846;
    public static final int ios_progress_msg = 2131361857;
    public static final int item_arrow = 2131361868;
    public static final int item_check = 2131361858;
    public static final int item_checkbox = 2131361859;
    public static final int label = 2131361820;
    public static final int layout_extend = 2131361897;
    public static final int layout_settings = 2131361901;
    public static final int layout_show = 2131361891;
    public static final int left_btn = 2131361821;
    public static final int list = 2131361810;
    public static final int list_header = 2131361837;
    public static final int loading_view = 2131361856;
    public static final int logo = 2131361894;
    public static final int main = 2131361889;
    public static final int message = 2131361833;
    public static final int mid_btn = 2131361822;
    public static final int more = 2131361888;
    public static final int name = 2131361880;
    public static final int new_tip = 2131361866;
    public static final int normal_panel = 2131361879;
    /**
     * np__decrement and np__increment hold the two smallest values in the class, one apart;
     * np__numberpicker_input, the third np__ name, holds the largest.
     */
    public static final int np__decrement = 2131361792;
    public static final int np__increment = 2131361793;
    public static final int np__numberpicker_input = 2131361917;
    public static final int ok_btn = 2131361843;
    public static final int page_bottom_gridview = 2131361855;
    public static final int pager = 2131361853;
    public static final int pagerindicator = 2131361852;
    public static final int progress_bar = 2131361840;
    public static final int progress_panel = 2131361838;
    public static final int progress_percent = 2131361839;
    public static final int red_circle = 2131361865;
    public static final int right_btn = 2131361823;
    public static final int right_divider = 2131361875;
    public static final int rooter_loading = 2131361861;
    public static final int setting_tips = 2131361902;
    public static final int settings = 2131361829;
    public static final int skip = 2131361870;
    public static final int sub_title = 2131361804;
    public static final int summary = 2131361867;
    public static final int tab_title = 2131361892;
    public static final int tab_title_tips = 2131361893;
    /**
     * Both ChoiceDialog adapters put item text into the view with this id, SimpleAdapter by
     * pairing it with keyName and ArrayAdapter as its text view id, so both of ChoiceDialog's row
     * layouts in LayoutIds must contain it.
     */
    public static final int text = 2131361845;
    public static final int text1 = 2131361847;
    public static final int text2 = 2131361848;
    public static final int ticker = 2131361869;
    public static final int tips = 2131361850;
    public static final int tips_close_cross = 2131361877;
    public static final int tips_close_cross_left = 2131361873;
    public static final int tips_message = 2131361874;
    public static final int tips_open_arrow = 2131361876;
    public static final int tips_open_button = 2131361878;
    public static final int title = 2131361828;
    public static final int title_panel = 2131361895;
    public static final int title_progress = 2131361896;
    public static final int title_progress_extend = 2131361900;
    public static final int titlebar = 2131361794;
    public static final int titlebar_panel = 2131361827;
    public static final int titlebar_panel_divider = 2131361830;
    /**
     * The three toast_content_ ids and toast_title hold four consecutive values, 2131361903 to
     * 2131361906, though sorting by name places toast_title after the other three.
     */
    public static final int toast_content_icon = 2131361905;
    public static final int toast_content_layout = 2131361904;
    public static final int toast_content_txt = 2131361906;
    public static final int toast_title = 2131361903;
    public static final int toggle = 2131361886;
    public static final int top_divider = 2131361860;
    public static final int triangle = 2131361885;
    public static final int triangle_name = 2131361883;
    public static final int triangle_panel = 2131361882;
    public static final int triangle_summary = 2131361884;
    public static final int tv_loading = 2131361862;
    public static final int update = 2131361872;
    public static final int update_body = 2131361871;
}
