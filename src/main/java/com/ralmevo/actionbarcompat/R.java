package com.ralmevo.actionbarcompat;

public final class R {
    public static final class array {
        public static final int quotation_detail_menu_spinner_data=0x7f070001;
    }
    public static final class attr {
        public static final int actionSheetBackground=0x7f010049;
        public static final int actionSheetPadding=0x7f010051;
        public static final int actionSheetStyle=0x7f010048;
        public static final int actionSheetTextSize=0x7f010054;
        public static final int actionbarCompatItemHomeStyle=0x7f010057;
        public static final int actionbarCompatItemStyle=0x7f010056;
        public static final int actionbarCompatProgressIndicatorStyle=0x7f010058;
        public static final int actionbarCompatTitleStyle=0x7f010055;
        public static final int borderDrawable=0x7f01005a;
        public static final int cancelButtonBackground=0x7f01004a;
        public static final int cancelButtonMarginTop=0x7f010053;
        public static final int cancelButtonTextColor=0x7f01004f;
        public static final int maskDrawable=0x7f010059;
        public static final int otherButtonBottomBackground=0x7f01004d;
        public static final int otherButtonMiddleBackground=0x7f01004c;
        public static final int otherButtonSingleBackground=0x7f01004e;
        public static final int otherButtonSpacing=0x7f010052;
        public static final int otherButtonTextColor=0x7f010050;
        public static final int otherButtonTopBackground=0x7f01004b;
    }
    public static final class color {
        public static final int actionbar_title_color=0x7f0a0014;
        public static final int actionbarcolor=0x7f0a0015;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060001;
        public static final int activity_vertical_margin=0x7f060002;
        public static final int actionbar_compat_button_home_width=0x7f060010;
        public static final int actionbar_compat_button_width=0x7f06000f;
        public static final int actionbar_compat_height=0x7f06000e;
        public static final int actionbar_division_height=0x7f060012;
        public static final int actionbar_division_top_margin=0x7f060013;
        public static final int actionbar_division_width=0x7f060011;
        public static final int actionbar_edittext_width=0x7f060015;
        public static final int content_textsize=0x7f060014;
    }
    public static final class drawable {
        public static final int ab_division_vertical=0x7f020000;
        public static final int abs__list_activated_holo=0x7f020001;
        public static final int abs__list_divider_holo_dark=0x7f020002;
        public static final int abs__list_divider_holo_light=0x7f020003;
        public static final int abs__list_focused_holo=0x7f020004;
        public static final int abs__list_longpressed_holo=0x7f020005;
        public static final int abs__list_pressed_holo_dark=0x7f020006;
        public static final int abs__list_pressed_holo_light=0x7f020007;
        public static final int abs__list_selector_background_transition_holo_dark=0x7f020008;
        public static final int abs__list_selector_background_transition_holo_light=0x7f020009;
        public static final int abs__list_selector_disabled_holo_dark=0x7f02000a;
        public static final int abs__list_selector_disabled_holo_light=0x7f02000b;
        public static final int abs__list_selector_holo_dark=0x7f02000c;
        public static final int abs__list_selector_holo_light=0x7f02000d;
        public static final int abs__menu_dropdown_panel_holo_dark=0x7f02000e;
        public static final int abs__menu_dropdown_panel_holo_light=0x7f02000f;
        public static final int abs__progress_medium_holo=0x7f020010;
        public static final int abs__spinner_48_inner_holo=0x7f020011;
        public static final int abs__spinner_48_outer_holo=0x7f020012;
        public static final int abs__spinner_ab_default_holo_light=0x7f020013;
        public static final int abs__spinner_ab_disabled_holo_light=0x7f020014;
        public static final int abs_my_spinner_ab_holo_light=0x7f020015;
        public static final int actionbar_compat_item=0x7f020016;
        public static final int actionbar_compat_item_focused=0x7f020017;
        public static final int actionbar_compat_item_pressed=0x7f020018;
        public static final int actionbar_compat_spinner_focused=0x7f020019;
        public static final int actionbar_shadow=0x7f02001a;
        public static final int actionsheet_bottom_normal=0x7f02001b;
        public static final int actionsheet_bottom_pressed=0x7f02001c;
        public static final int actionsheet_middle_normal=0x7f02001d;
        public static final int actionsheet_middle_pressed=0x7f02001e;
        public static final int actionsheet_single_normal=0x7f02001f;
        public static final int actionsheet_single_pressed=0x7f020020;
        public static final int actionsheet_top_normal=0x7f020021;
        public static final int actionsheet_top_pressed=0x7f020022;
        public static final int as_bg_ios6=0x7f020030;
        public static final int as_cancel_bt_bg=0x7f020031;
        public static final int as_other_bt_bg=0x7f020032;
        public static final int background_color=0x7f020155;
        public static final int ic_action_back=0x7f02009a;
        public static final int ic_action_map=0x7f02009c;
        public static final int ic_action_refresh=0x7f02009d;
        public static final int ic_action_search=0x7f02009e;
        public static final int ic_action_share=0x7f02009f;
        public static final int ic_delete=0x7f0200ab;
        public static final int ic_home=0x7f0200ad;
        public static final int ic_launcher=0x7f0200ae;
        public static final int ic_menu_share=0x7f0200b3;
        public static final int slt_as_ios7_cancel_bt=0x7f020133;
        public static final int slt_as_ios7_other_bt_bottom=0x7f020134;
        public static final int slt_as_ios7_other_bt_middle=0x7f020135;
        public static final int slt_as_ios7_other_bt_single=0x7f020136;
        public static final int slt_as_ios7_other_bt_top=0x7f020137;
        public static final int spinner_bg=0x7f020138;
        public static final int title_background=0x7f020144;
    }
    public static final class id {
        public static final int actionbar_compat=0x7f0b0006;
        public static final int actionbar_compat_button=0x7f0b0011;
        public static final int actionbar_compat_edit_text=0x7f0b0010;
        public static final int actionbar_compat_home_division=0x7f0b000f;
        public static final int actionbar_compat_item_refresh=0x7f0b0009;
        public static final int actionbar_compat_item_refresh_progress=0x7f0b0008;
        public static final int actionbar_compat_model_switch=0x7f0b000a;
        public static final int actionbar_compat_model_switch_map=0x7f0b000b;
        public static final int actionbar_compat_title=0x7f0b0007;
        public static final int actionbar_search=0x7f0b0012;
        public static final int category_detail_key=0x7f0b0122;
        public static final int category_detail_textVeiw=0x7f0b0123;
        public static final int delete_btn=0x7f0b0037;
        public static final int delete_container=0x7f0b0036;
        public static final int home=0x7f0b0005;
        public static final int ios6=0x7f0b0064;
        public static final int ios7=0x7f0b0065;
        public static final int lv_category=0x7f0b0124;
        public static final int lv_category_detail=0x7f0b0125;
        public static final int menu_container=0x7f0b0035;
        public static final int menu_model_switch=0x7f0b000d;
        public static final int menu_refresh=0x7f0b000c;
        public static final int menu_spinner=0x7f0b000e;
        public static final int text=0x7f0b00a0;
    }
    public static final class layout {
        public static final int actionbar_compat=0x7f030000;
        public static final int actionbar_indeterminate_progress=0x7f030001;
        public static final int activity_main=0x7f030011;
        public static final int main=0x7f030050;
        public static final int spinner_dropdown_layout_1=0x7f030068;
        public static final int spinner_filter_sub_list_item=0x7f030069;
        public static final int spinner_fliter_fragment=0x7f03006a;
    }
    public static final class menu {
        public static final int bdmap=0x7f0c0000;
        public static final int main=0x7f0c0006;
        public static final int quotation_detail_menu=0x7f0c0007;
        public static final int search=0x7f0c0008;
    }
    public static final class string {
        public static final int action_settings=0x7f080001;
        public static final int actionbar_search=0x7f080021;
        public static final int alternate_title=0x7f08001c;
        public static final int app_name=0x7f080000;
        public static final int hello_world=0x7f080002;
        public static final int menu_refresh=0x7f08001e;
        public static final int menu_search=0x7f08001f;
        public static final int menu_share=0x7f080020;
        public static final int toggle_title=0x7f08001d;
    }
    public static final class style {
        public static final int ActionBarCompat=0x7f09000c;
        public static final int ActionBarCompatHomeItem=0x7f090012;
        public static final int ActionBarCompatItem=0x7f090011;
        public static final int ActionBarCompatItemBase=0x7f09000d;
        public static final int ActionBarCompatProgressIndicator=0x7f09000e;
        public static final int ActionBarCompatTitle=0x7f090010;
        public static final int ActionBarCompatTitleBase=0x7f09000f;
        public static final int ActionSheetStyleIOS6=0x7f090009;
        public static final int ActionSheetStyleIOS7=0x7f09000a;
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int FymeAppTheme=0x7f09000b;
    }
    public static final class styleable {
        public static final int[] ActionSheet={0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054};
        public static final int ActionSheet_actionSheetBackground=0;
        public static final int ActionSheet_actionSheetPadding=8;
        public static final int ActionSheet_actionSheetTextSize=11;
        public static final int ActionSheet_cancelButtonBackground=1;
        public static final int ActionSheet_cancelButtonMarginTop=10;
        public static final int ActionSheet_cancelButtonTextColor=6;
        public static final int ActionSheet_otherButtonBottomBackground=4;
        public static final int ActionSheet_otherButtonMiddleBackground=3;
        public static final int ActionSheet_otherButtonSingleBackground=5;
        public static final int ActionSheet_otherButtonSpacing=9;
        public static final int ActionSheet_otherButtonTextColor=7;
        public static final int ActionSheet_otherButtonTopBackground=2;
        public static final int[] ActionSheets={0x7f010048};
        public static final int ActionSheets_actionSheetStyle=0;
        public static final int[] AppTheme={0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058};
        public static final int AppTheme_actionbarCompatItemHomeStyle=2;
        public static final int AppTheme_actionbarCompatItemStyle=1;
        public static final int AppTheme_actionbarCompatProgressIndicatorStyle=3;
        public static final int AppTheme_actionbarCompatTitleStyle=0;
        public static final int[] BezelImageView={0x7f010059, 0x7f01005a};
        public static final int BezelImageView_borderDrawable=1;
        public static final int BezelImageView_maskDrawable=0;
    }
}
