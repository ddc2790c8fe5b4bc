/*
 * Pairs int arrays of attribute ids with int constants that index into them: each group, such as
 * DxPreference, has an array listing ids in a fixed order, and each DxPreference_ constant is the
 * position of one id in it. Every index constant is below its array's length. Indexes given at
 * declaration are compile-time constants; the rest, like every array, are blank finals that the
 * static block must assign exactly once.
 */
package ellanix;

public final class StyleableIds
{
    public static final int[] DxActionButton;
    public static final int DxActionButton_icon;
    public static final int DxActionButton_label;
    public static final int[] DxEmptyView;
    public static final int DxEmptyView_image = 0;
    public static final int DxEmptyView_tips = 1;
    /**
     * Five ids, indexed at declaration in order: image_src 0, moveable 1, direction 2, interval_x
     * 3, interval_y 4.
     */
    public static final int[] DxMovementView;
    public static final int DxMovementView_direction = 2;
    public static final int DxMovementView_image_src = 0;
    public static final int DxMovementView_interval_x = 3;
    public static final int DxMovementView_interval_y = 4;
    public static final int DxMovementView_moveable = 1;
    public static final int[] DxPageBottomButton;
    public static final int DxPageBottomButton_showCheckbox;
    public static final int DxPageBottomButton_text;
    /**
     * Declared ahead of the DxPageTips array it indexes; that order doesn't matter, since both are
     * set in the static block.
     */
    public static final int DxPageTips_appearance;
    public static final int[] DxPageTips;
    public static final int DxPageTips_buttonText;
    public static final int DxPageTips_message;
    public static final int[] DxPickSelectView;
    public static final int DxPickSelectView_entries = 1;
    public static final int DxPickSelectView_title = 0;
    public static final int[] DxPreference;
    public static final int DxPreference_enabled;
    public static final int DxPreference_iconSrc;
    public static final int DxPreference_layout;
    public static final int DxPreference_name;
    public static final int DxPreference_newTipShow;
    public static final int DxPreference_summary;
    public static final int DxPreference_title;
    public static final int DxPreference_type;
    public static final int[] DxTitleBar;
    public static final int DxTitleBar_logo;
    public static final int DxTitleBar_title;
    public static final int[] DxTitleIndicator;
    public static final int DxTitleIndicator_clipPadding = 1;
    public static final int DxTitleIndicator_footerColor;
    public static final int DxTitleIndicator_footerLineHeight;
    public static final int DxTitleIndicator_footerTriangleHeight;
    public static final int DxTitleIndicator_textColor;
    public static final int DxTitleIndicator_textSizeNormal;
    public static final int DxTitleIndicator_textSizeSelected;
    public static final int DxTitleIndicator_titlePadding = 0;
    public static final int[] DxToggleButton;
    public static final int DxToggleButton_disabledAlpha;
    public static final int DxToggleButton_textOff;
    public static final int DxToggleButton_textOn;
    public static final int[] NumberPicker;
    public static final int NumberPicker_internalLayout = 8;
    public static final int NumberPicker_internalMaxHeight = 5;
    public static final int NumberPicker_internalMaxWidth = 7;
    public static final int NumberPicker_internalMinHeight = 4;
    public static final int NumberPicker_internalMinWidth = 6;
    public static final int NumberPicker_selectionDivider = 1;
    public static final int NumberPicker_selectionDividerHeight = 2;
    public static final int NumberPicker_selectionDividersDistance = 3;
    public static final int NumberPicker_solidColor = 0;
    public static final int NumberPicker_virtualButtonPressedDrawable = 9;

    /**
     * Runs once, when the class is initialized. The constants refer to entry order within each
     * array, so moving an id without renumbering its constants makes every read through them
     * return a different attribute.
     */
    static
    {
        DxActionButton = new int[] { 2130771978, 2130771979 };
        DxEmptyView = new int[] { 2130771982, 2130771983 };
        DxMovementView = new int[] { 2130771984, 2130771985, 2130771986, 2130771987, 2130771988 };
        DxPageBottomButton = new int[] { 2130771989, 2130771990 };
        DxPageTips = new int[] { 2130771991, 2130771992, 2130771993 };
        // 2130771969 sits at index 0 here, in DxPreference and in DxTitleBar, and each group's
        // _title constant is 0, so all three title indexes reach the same id.
        DxPickSelectView = new int[] { 2130771969, 2130771994 };
        // Eight ids, with each index from 0 to 7 used once: title 0, layout 1, name 2, summary 3,
        // enabled 4, type 5, newTipShow 6, iconSrc 7.
        DxPreference = new int[] { 2130771969, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001 };
        DxActionButton_icon = 0;
        DxActionButton_label = 1;
        DxPageBottomButton_showCheckbox = 1;
        DxPageBottomButton_text = 0;
        DxPageTips_appearance = 0;
        DxPageTips_buttonText = 2;
        DxPageTips_message = 1;
        DxPreference_enabled = 4;
        DxPreference_iconSrc = 7;
        DxPreference_layout = 1;
        DxPreference_name = 2;
        DxPreference_newTipShow = 6;
        DxPreference_summary = 3;
        DxPreference_title = 0;
        DxPreference_type = 5;
        DxTitleBar = new int[] { 2130771969, 2130772003 };
        DxTitleBar_logo = 1;
        DxTitleBar_title = 0;
        // Eight ids: titlePadding 0 and clipPadding 1 are fixed at declaration, and the six
        // indexes set below take 2 through 7.
        DxTitleIndicator = new int[] { 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011 };
        DxTitleIndicator_footerColor = 6;
        DxTitleIndicator_footerLineHeight = 5;
        DxTitleIndicator_footerTriangleHeight = 7;
        DxTitleIndicator_textColor = 2;
        DxTitleIndicator_textSizeNormal = 3;
        DxTitleIndicator_textSizeSelected = 4;
        DxToggleButton = new int[] { 2130772012, 2130772013, 2130772014 };
        DxToggleButton_disabledAlpha = 2;
        DxToggleButton_textOff = 1;
        DxToggleButton_textOn = 0;
        // Ten ids; all ten indexes, 0 through 9, are given at declaration, so none is set here.
        NumberPicker = new int[] { 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030 };
    }
}
