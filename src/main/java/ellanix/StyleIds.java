/*
 * Int ids for themes and widget styles. Names are sorted and grouped by prefixes joined with
 * underscores, such as MyTheme_ and MyWidget_BottomButton_, but the grouping exists only in the
 * names: each constant is an independent int. Values rise strictly in declaration order, so no two
 * are equal. As compile-time constants they are copied into every class that reads them, so
 * changing a value needs those classes rebuilt.
 */
package ellanix;

public final class StyleIds
{
    /**
     * Sorts ahead of MyTheme and is not part of that name family.
     */
    public static final int MainTheme = 2131492875;
    /**
     * Head of the MyTheme family: seven more constants follow that extend this name, from
     * MyTheme_80PercentTransparent to MyTheme_Transparent.
     */
    public static final int MyTheme = 2131492876;
    public static final int MyTheme_80PercentTransparent = 2131492877;
    /**
     * This value is two above the previous constant, not one; gaps like this recur through the
     * class, while the rising order holds throughout.
     */
    public static final int MyTheme_CustomDialog = 2131492879;
    public static final int MyTheme_CustomDialogNoDim = 2131492880;
    public static final int MyTheme_FullScreen = 2131492881;
    public static final int MyTheme_HalfTransparent = 2131492882;
    public static final int MyTheme_StartWindow = 2131492883;
    public static final int MyTheme_Transparent = 2131492884;
    /**
     * Head of the largest family: all 107 names after this one, through MyWidget_ToggleButton,
     * start with MyWidget_.
     */
    public static final int MyWidget = 2131492885;
    public static final int MyWidget_ActionButton = 2131492886;
    public static final int MyWidget_AdapterView = 2131492887;
    /**
     * BottomButton has four variants, Green, Highlight, Normal and Red; RoundButton further down
     * repeats those four and adds SpecialGreen and Translucent.
     */
    public static final int MyWidget_BottomButton = 2131492888;
    public static final int MyWidget_BottomButton_Green = 2131492889;
    public static final int MyWidget_BottomButton_Highlight = 2131492890;
    public static final int MyWidget_BottomButton_Normal = 2131492891;
    public static final int MyWidget_BottomButton_Red = 2131492892;
    public static final int MyWidget_CategoryHeaderText = 2131492893;
    /**
     * CheckBox has NoText and Small variants, while RadioButton further down has only NoText.
     */
    public static final int MyWidget_CheckBox = 2131492894;
    public static final int MyWidget_CheckBox_NoText = 2131492895;
    public static final int MyWidget_CheckBox_Small = 2131492896;
    public static final int MyWidget_CommonDialog_Animation = 2131492897;
    public static final int MyWidget_CommonDialogListText = 2131492898;
    public static final int MyWidget_CommonDialogListText_Multiline = 2131492899;
    public static final int MyWidget_DialogTitleBarText = 2131492901;
    /**
     * Divider heads Horizontal, Horizontal_Card, Horizontal_WithMargin and Vertical, names that
     * parallel the dx_divider_ layouts in LayoutIds.
     */
    public static final int MyWidget_Divider = 2131492902;
    public static final int MyWidget_Divider_Horizontal = 2131492903;
    public static final int MyWidget_Divider_Horizontal_Card = 2131492904;
    public static final int MyWidget_Divider_Horizontal_WithMargin = 2131492905;
    public static final int MyWidget_Divider_Vertical = 2131492906;
    public static final int MyWidget_DotTips = 2131492907;
    /**
     * DxPageTipsLayout has Green and Red variants, the same pair that TextTips carries near the
     * end of the class.
     */
    public static final int MyWidget_DxPageTipsLayout = 2131492909;
    public static final int MyWidget_DxPageTipsLayout_Green = 2131492910;
    public static final int MyWidget_DxPageTipsLayout_Red = 2131492911;
    public static final int MyWidget_DxPageTipsText = 2131492912;
    public static final int MyWidget_EditText = 2131492913;
    public static final int MyWidget_ExpandableListView = 2131492914;
    public static final int MyWidget_GridView = 2131492916;
    public static final int MyWidget_HeaderTextViewShadow = 2131492917;
    public static final int MyWidget_InfoBarLayout = 2131492918;
    public static final int MyWidget_InfoBarText = 2131492919;
    public static final int MyWidget_ListActionPanel = 2131492920;
    public static final int MyWidget_ListActionStatus = 2131492921;
    public static final int MyWidget_ListHeaderText = 2131492922;
    public static final int MyWidget_ListHeaderText_Layout = 2131492923;
    /**
     * ListView and ListViewItem each have a Card variant; ListViewItem also has Card_WithBorder
     * and MsgBox, and the three ListViewItemText names split into Top, Center and Bottom.
     */
    public static final int MyWidget_ListView = 2131492924;
    public static final int MyWidget_ListView_Card = 2131492925;
    public static final int MyWidget_ListViewItem = 2131492928;
    public static final int MyWidget_ListViewItem_Card = 2131492929;
    public static final int MyWidget_ListViewItem_Card_WithBorder = 2131492930;
    public static final int MyWidget_ListViewItem_MsgBox = 2131492933;
    public static final int MyWidget_ListViewItemAppIcon = 2131492934;
    public static final int MyWidget_ListViewItemTextBottom = 2131492935;
    public static final int MyWidget_ListViewItemTextCenter = 2131492936;
    public static final int MyWidget_ListViewItemTextTop = 2131492937;
    public static final int MyWidget_ModuleListItemIcon = 2131492938;
    public static final int MyWidget_ModulePageMargin = 2131492939;
    /**
     * Notification heads fifteen names, through Notification_Text_TopCompat; five of them end in
     * Compat and pair with a same-named constant without it, e.g. Notification_Body with
     * Notification_BodyCompat.
     */
    public static final int MyWidget_Notification = 2131492941;
    public static final int MyWidget_Notification_Area = 2131492942;
    public static final int MyWidget_Notification_AreaCompat = 2131492943;
    public static final int MyWidget_Notification_Body = 2131492944;
    public static final int MyWidget_Notification_BodyCompat = 2131492945;
    public static final int MyWidget_Notification_Divider = 2131492946;
    public static final int MyWidget_Notification_DividerCompat = 2131492947;
    public static final int MyWidget_Notification_LeftArea = 2131492948;
    public static final int MyWidget_Notification_LeftArea_Icon = 2131492949;
    public static final int MyWidget_Notification_LeftIcon = 2131492950;
    public static final int MyWidget_Notification_Text = 2131492951;
    public static final int MyWidget_Notification_Text_Bottom = 2131492952;
    public static final int MyWidget_Notification_Text_BottomCompat = 2131492953;
    public static final int MyWidget_Notification_Text_Top = 2131492954;
    public static final int MyWidget_Notification_Text_TopCompat = 2131492955;
    public static final int MyWidget_PageBottomButtonLayout = 2131492956;
    public static final int MyWidget_PageBottomButtonLayoutNoBackground = 2131492957;
    public static final int MyWidget_PageHeaderButton = 2131492959;
    public static final int MyWidget_PageHeaderButton_Blue = 2131492960;
    public static final int MyWidget_PageTipsText = 2131492961;
    public static final int MyWidget_PickSelectView = 2131492962;
    /**
     * Five ProgressBar names follow: BlueButton, GreenButton, Main, NoCorner and Notification.
     */
    public static final int MyWidget_ProgressBarBlueButton = 2131492963;
    public static final int MyWidget_ProgressBarGreenButton = 2131492964;
    public static final int MyWidget_ProgressBarMain = 2131492965;
    public static final int MyWidget_ProgressBarNoCorner = 2131492966;
    public static final int MyWidget_ProgressBarNotification = 2131492967;
    public static final int MyWidget_RadioButton = 2131492968;
    public static final int MyWidget_RadioButton_NoText = 2131492969;
    public static final int MyWidget_RoundButton = 2131492970;
    public static final int MyWidget_RoundButton_Green = 2131492971;
    public static final int MyWidget_RoundButton_Highlight = 2131492972;
    public static final int MyWidget_RoundButton_Normal = 2131492973;
    public static final int MyWidget_RoundButton_Red = 2131492974;
    public static final int MyWidget_RoundButton_SpecialGreen = 2131492975;
    public static final int MyWidget_RoundButton_Translucent = 2131492976;
    public static final int MyWidget_ScrollView = 2131492977;
    public static final int MyWidget_Seekbar = 2131492978;
    public static final int MyWidget_SeekbarTitleName = 2131492979;
    public static final int MyWidget_SeekbarTitleSize = 2131492980;
    public static final int MyWidget_SettingsGroup = 2131492981;
    public static final int MyWidget_SettingsGroupTitle = 2131492982;
    public static final int MyWidget_SettingsGroupTitleLinearLayout = 2131492983;
    public static final int MyWidget_SettingsPageMargin = 2131492984;
    public static final int MyWidget_ShareButton = 2131492985;
    public static final int MyWidget_SmallButton = 2131492986;
    public static final int MyWidget_SmallButton_White = 2131492987;
    /**
     * SmallMark has five variants: Blue, Green, New, Red and Yellow.
     */
    public static final int MyWidget_SmallMark = 2131492988;
    public static final int MyWidget_SmallMark_Blue = 2131492989;
    public static final int MyWidget_SmallMark_Green = 2131492990;
    public static final int MyWidget_SmallMark_New = 2131492991;
    public static final int MyWidget_SmallMark_Red = 2131492992;
    public static final int MyWidget_SmallMark_Yellow = 2131492993;
    public static final int MyWidget_SmallTagText = 2131492994;
    public static final int MyWidget_TabText = 2131492995;
    public static final int MyWidget_TextTips = 2131492996;
    public static final int MyWidget_TextTips_Green = 2131492997;
    public static final int MyWidget_TextTips_Red = 2131492998;
    public static final int MyWidget_TitleBar = 2131492999;
    public static final int MyWidget_TitleBarText = 2131493000;
    public static final int MyWidget_ToggleButton = 2131493001;
    /**
     * NPWidget and NPWidget_NumberPicker close the class; their values jump by six past
     * MyWidget_ToggleButton, the widest gap here.
     */
    public static final int NPWidget = 2131493007;
    public static final int NPWidget_NumberPicker = 2131493008;
}
