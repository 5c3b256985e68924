package respect.jardea.v7.appcompat;

/**
 * The names under which the app's own code refers to its resources (layouts, animations,
 * pictures, integers, colours, dimens). Written by hand: each field holds the app's R constant
 * of the type that its caller needs, with the resource named after the field.
 */
public final class R {
    public static final class id {
        public static final int always = com.control.appsforiphone.ios13.controlcenter.R.layout.always;
        public static final int beginning = com.control.appsforiphone.ios13.controlcenter.R.layout.beginning;
        public static final int withText = com.control.appsforiphone.ios13.controlcenter.R.layout.with_text;
    }
    public static final class attr {
        public static final int background = com.control.appsforiphone.ios13.controlcenter.R.anim.background;
        public static final int backgroundSplit = com.control.appsforiphone.ios13.controlcenter.R.anim.background_split;
        public static final int backgroundStacked = com.control.appsforiphone.ios13.controlcenter.R.anim.background_stacked;
        public static final int contentInsetEnd = com.control.appsforiphone.ios13.controlcenter.R.anim.content_inset_end;
        public static final int contentInsetEndWithActions = com.control.appsforiphone.ios13.controlcenter.R.anim.content_inset_end_with_actions;
        public static final int contentInsetLeft = com.control.appsforiphone.ios13.controlcenter.R.anim.content_inset_left;
        public static final int contentInsetRight = com.control.appsforiphone.ios13.controlcenter.R.anim.content_inset_right;
        public static final int contentInsetStart = com.control.appsforiphone.ios13.controlcenter.R.anim.content_inset_start;
        public static final int contentInsetStartWithNavigation = com.control.appsforiphone.ios13.controlcenter.R.anim.content_inset_start_with_navigation;
        public static final int customNavigationLayout = com.control.appsforiphone.ios13.controlcenter.R.anim.custom_navigation_layout;
        public static final int divider = com.control.appsforiphone.ios13.controlcenter.R.anim.divider;
        public static final int hideOnContentScroll = com.control.appsforiphone.ios13.controlcenter.R.anim.hide_on_content_scroll;
        public static final int homeLayout = com.control.appsforiphone.ios13.controlcenter.R.anim.home_layout;
        public static final int indeterminateProgressStyle = com.control.appsforiphone.ios13.controlcenter.R.anim.indeterminate_progress_style;
        public static final int itemPadding = com.control.appsforiphone.ios13.controlcenter.R.anim.item_padding;
        public static final int listItemLayout = com.control.appsforiphone.ios13.controlcenter.R.anim.list_item_layout;
        public static final int progressBarPadding = com.control.appsforiphone.ios13.controlcenter.R.anim.progress_bar_padding;
        public static final int progressBarStyle = com.control.appsforiphone.ios13.controlcenter.R.anim.progress_bar_style;
        public static final int showTitle = com.control.appsforiphone.ios13.controlcenter.R.anim.show_title;
        public static final int singleChoiceItemLayout = com.control.appsforiphone.ios13.controlcenter.R.anim.single_choice_item_layout;
        public static final int srcCompat = com.control.appsforiphone.ios13.controlcenter.R.anim.src_compat;
        public static final int textAllCaps = com.control.appsforiphone.ios13.controlcenter.R.anim.text_all_caps;
        public static final int tickMark = com.control.appsforiphone.ios13.controlcenter.R.anim.tick_mark;
        public static final int tickMarkTint = com.control.appsforiphone.ios13.controlcenter.R.anim.tick_mark_tint;
        public static final int tickMarkTintMode = com.control.appsforiphone.ios13.controlcenter.R.anim.tick_mark_tint_mode;
        public static final int windowActionBar = com.control.appsforiphone.ios13.controlcenter.R.anim.window_action_bar;
        public static final int windowActionModeOverlay = com.control.appsforiphone.ios13.controlcenter.R.anim.window_action_mode_overlay;
        public static final int windowFixedWidthMinor = com.control.appsforiphone.ios13.controlcenter.R.anim.window_fixed_width_minor;
        public static final int windowMinWidthMajor = com.control.appsforiphone.ios13.controlcenter.R.anim.window_min_width_major;
    }
    public static final class style {
        public static final int AlertDialog_AppCompat = com.control.appsforiphone.ios13.controlcenter.R.drawable.alertdialog_appcompat;
        public static final int AlertDialog_AppCompat_Light = com.control.appsforiphone.ios13.controlcenter.R.drawable.alertdialog_appcompat_light;
        public static final int Base_AlertDialog_AppCompat_Light = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_alertdialog_appcompat_light;
        public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_textappearance_appcompat_widget_dropdownitem;
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_textappearance_widget_appcompat_expandedmenu_item;
        public static final int Base_ThemeOverlay_AppCompat = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_themeoverlay_appcompat;
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_themeoverlay_appcompat_actionbar;
        public static final int Base_Theme_AppCompat_CompactMenu = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_theme_appcompat_compactmenu;
        public static final int Base_V22_Theme_AppCompat = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_v22_theme_appcompat;
        public static final int Base_Widget_AppCompat_ActionBar = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_widget_appcompat_actionbar;
        public static final int Base_Widget_AppCompat_ActivityChooserView = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_widget_appcompat_activitychooserview;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_widget_appcompat_drawerarrowtoggle_common;
        public static final int Base_Widget_AppCompat_Light_ActionBar = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_widget_appcompat_light_actionbar;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_widget_appcompat_light_actionbar_tabtext;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_widget_appcompat_light_actionbar_tabview;
        public static final int Base_Widget_AppCompat_SeekBar_Discrete = com.control.appsforiphone.ios13.controlcenter.R.drawable.base_widget_appcompat_seekbar_discrete;
        public static final int Platform_ThemeOverlay_AppCompat_Dark = com.control.appsforiphone.ios13.controlcenter.R.drawable.platform_themeoverlay_appcompat_dark;
        public static final int TextAppearance_AppCompat_Large_Inverse = com.control.appsforiphone.ios13.controlcenter.R.drawable.textappearance_appcompat_large_inverse;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = com.control.appsforiphone.ios13.controlcenter.R.drawable.textappearance_appcompat_light_searchresult_subtitle;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = com.control.appsforiphone.ios13.controlcenter.R.drawable.textappearance_appcompat_light_searchresult_title;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = com.control.appsforiphone.ios13.controlcenter.R.drawable.textappearance_appcompat_light_widget_popupmenu_large;
        public static final int TextAppearance_AppCompat_Notification_Time = com.control.appsforiphone.ios13.controlcenter.R.drawable.textappearance_appcompat_notification_time;
        public static final int TextAppearance_AppCompat_Notification_Time_Media = com.control.appsforiphone.ios13.controlcenter.R.drawable.textappearance_appcompat_notification_time_media;
        public static final int TextAppearance_AppCompat_Notification_Title_Media = com.control.appsforiphone.ios13.controlcenter.R.drawable.textappearance_appcompat_notification_title_media;
        public static final int Theme_AppCompat_Light_Dialog = com.control.appsforiphone.ios13.controlcenter.R.drawable.theme_appcompat_light_dialog;
        public static final int Widget_AppCompat_NotificationActionContainer = com.control.appsforiphone.ios13.controlcenter.R.drawable.widget_appcompat_notificationactioncontainer;
        public static final int Widget_AppCompat_NotificationActionText = com.control.appsforiphone.ios13.controlcenter.R.drawable.widget_appcompat_notificationactiontext;
    }
    public static final class color {
        public static final int accent_material_dark = com.control.appsforiphone.ios13.controlcenter.R.integer.accent_material_dark;
        public static final int background_floating_material_dark = com.control.appsforiphone.ios13.controlcenter.R.integer.background_floating_material_dark;
    }
    public static final class string {
        public static final int abc_font_family_display_2_material = com.control.appsforiphone.ios13.controlcenter.R.color.abc_font_family_display_2_material;
    }
    public static final class dimen {
        public static final int abc_text_size_title_material = com.control.appsforiphone.ios13.controlcenter.R.dimen.abc_text_size_title_material;
    }
}
