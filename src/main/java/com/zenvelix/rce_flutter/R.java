package com.zenvelix.rce_flutter;

public final class R {
  private R() {}

  public static final class anim {
    public static final int alpha_in = 0x7F010014;

    public static final int alpha_out = 0x7F010015;

    public static final int appcompat_loading_circle = 0x7F01001B;

    public static final int loading_circle = 0x7F01002D;

    public static final int no_anim = 0x7F010031;

    public static final int push_in_down = 0x7F010033;

    public static final int push_in_up = 0x7F010034;

    public static final int push_out_down = 0x7F010035;

    public static final int push_out_up = 0x7F010036;

    public static final int slide_in_left = 0x7F01003F;

    public static final int slide_in_right = 0x7F010040;

    public static final int slide_out_left = 0x7F010041;

    public static final int slide_out_right = 0x7F010042;

    private anim() {}
  }

  public static final class attr {
    public static final int alpha = 0x7F03002D;

    public static final int font = 0x7F030134;

    public static final int fontProviderAuthority = 0x7F030136;

    public static final int fontProviderCerts = 0x7F030137;

    public static final int fontProviderFetchStrategy = 0x7F030138;

    public static final int fontProviderFetchTimeout = 0x7F030139;

    public static final int fontProviderPackage = 0x7F03013A;

    public static final int fontProviderQuery = 0x7F03013B;

    public static final int fontStyle = 0x7F03013C;

    public static final int fontVariationSettings = 0x7F03013D;

    public static final int fontWeight = 0x7F03013E;

    public static final int gif = 0x7F030142;

    public static final int gifMoviewViewStyle = 0x7F030143;

    public static final int paused = 0x7F0301F9;

    public static final int ttcIndex = 0x7F0302CB;

    private attr() {}
  }

  public static final class color {
    public static final int notification_action_color_filter = 0x7F050159;

    public static final int notification_icon_bg_color = 0x7F05015A;

    public static final int ripple_material_light = 0x7F05016E;

    public static final int secondary_text_default_material_light = 0x7F050180;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7F06009A;

    public static final int compat_button_inset_vertical_material = 0x7F06009B;

    public static final int compat_button_padding_horizontal_material = 0x7F06009C;

    public static final int compat_button_padding_vertical_material = 0x7F06009D;

    public static final int compat_control_corner_material = 0x7F06009E;

    public static final int compat_notification_large_icon_max_height = 0x7F06009F;

    public static final int compat_notification_large_icon_max_width = 0x7F0600A0;

    public static final int notification_action_icon_size = 0x7F0601C3;

    public static final int notification_action_text_size = 0x7F0601C4;

    public static final int notification_big_circle_margin = 0x7F0601C5;

    public static final int notification_content_margin_start = 0x7F0601C6;

    public static final int notification_large_icon_height = 0x7F0601C7;

    public static final int notification_large_icon_width = 0x7F0601C8;

    public static final int notification_main_column_padding_top = 0x7F0601C9;

    public static final int notification_media_narrow_margin = 0x7F0601CA;

    public static final int notification_right_icon_size = 0x7F0601CB;

    public static final int notification_right_side_padding_top = 0x7F0601CC;

    public static final int notification_small_icon_background_padding = 0x7F0601CD;

    public static final int notification_small_icon_size_as_large = 0x7F0601CE;

    public static final int notification_subtext_size = 0x7F0601CF;

    public static final int notification_top_pad = 0x7F0601D0;

    public static final int notification_top_pad_large_text = 0x7F0601D1;

    private dimen() {}
  }

  public static final class drawable {
    public static final int appcompat_bg_checkbox = 0x7F070150;

    public static final int appcompat_dialog_bg_shape = 0x7F070151;

    public static final int appcompat_dialog_cancel_shape = 0x7F070152;

    public static final int appcompat_dialog_left_button_bg = 0x7F070153;

    public static final int appcompat_dialog_ok_shape = 0x7F070154;

    public static final int appcompat_dialog_right_button_bg = 0x7F070155;

    public static final int appcompat_loading_bg = 0x7F070156;

    public static final int appcompat_toast_background = 0x7F070157;

    public static final int zenvelix_loading_01 = 0x7F0701B0;

    public static final int zenvelix_loading_02 = 0x7F0701B1;

    public static final int zenvelix_loading_03 = 0x7F0701B2;

    public static final int zenvelix_loading_04 = 0x7F0701B3;

    public static final int zenvelix_loading_05 = 0x7F0701B4;

    public static final int zenvelix_loading_06 = 0x7F0701B5;

    public static final int zenvelix_loading_07 = 0x7F0701B6;

    public static final int zenvelix_loading_08 = 0x7F0701B7;

    public static final int zenvelix_loading_09 = 0x7F0701B8;

    public static final int zenvelix_loading_10 = 0x7F0701B9;

    public static final int zenvelix_loading_11 = 0x7F0701BA;

    public static final int zenvelix_loading_12 = 0x7F0701BB;

    public static final int zenvelix_loading_13 = 0x7F0701BC;

    public static final int zenvelix_loading_14 = 0x7F0701BD;

    public static final int zenvelix_loading_15 = 0x7F0701BE;

    public static final int zenvelix_loading_16 = 0x7F0701BF;

    public static final int zenvelix_loading_17 = 0x7F0701C0;

    public static final int zenvelix_loading_18 = 0x7F0701C1;

    public static final int zenvelix_loading_19 = 0x7F0701C2;

    public static final int zenvelix_loading_20 = 0x7F0701C3;

    public static final int zenvelix_loading_21 = 0x7F0701C4;

    public static final int zenvelix_loading_22 = 0x7F0701C5;

    public static final int zenvelix_loading_23 = 0x7F0701C6;

    public static final int zenvelix_loading_24 = 0x7F0701C7;

    public static final int zenvelix_loading_25 = 0x7F0701C8;

    public static final int zenvelix_loading_26 = 0x7F0701C9;

    public static final int zenvelix_loading_27 = 0x7F0701CA;

    public static final int zenvelix_loading_28 = 0x7F0701CB;

    public static final int zenvelix_loading_29 = 0x7F0701CC;

    public static final int zenvelix_loading_30 = 0x7F0701CD;

    public static final int zenvelix_loading_31 = 0x7F0701CE;

    public static final int zenvelix_loading_32 = 0x7F0701CF;

    public static final int zenvelix_loading_33 = 0x7F0701D0;

    public static final int zenvelix_loading_34 = 0x7F0701D1;

    public static final int zenvelix_loading_35 = 0x7F0701D2;

    public static final int zenvelix_loading_36 = 0x7F0701D3;

    public static final int zenvelix_loading_37 = 0x7F0701D4;

    public static final int zenvelix_loading_38 = 0x7F0701D5;

    public static final int zenvelix_loading_39 = 0x7F0701D6;

    public static final int zenvelix_loading_40 = 0x7F0701D7;

    public static final int ic_element_checkbox_normal = 0x7F0701FD;

    public static final int ic_element_checkbox_pressed = 0x7F0701FE;

    public static final int icon_chenggong = 0x7F07022A;

    public static final int icon_shibai = 0x7F07022D;

    public static final int loading_large_thin_74x74 = 0x7F070249;

    public static final int notification_action_background = 0x7F0702AB;

    public static final int notification_bg = 0x7F0702AC;

    public static final int notification_bg_low = 0x7F0702AD;

    public static final int notification_bg_low_normal = 0x7F0702AE;

    public static final int notification_bg_low_pressed = 0x7F0702AF;

    public static final int notification_bg_normal = 0x7F0702B0;

    public static final int notification_bg_normal_pressed = 0x7F0702B1;

    public static final int notification_icon_background = 0x7F0702B2;

    public static final int notification_template_icon_bg = 0x7F0702B3;

    public static final int notification_template_icon_low_bg = 0x7F0702B4;

    public static final int notification_tile_bg = 0x7F0702B5;

    public static final int notify_panel_notification_icon_bg = 0x7F0702B6;

    private drawable() {}
  }

  public static final class id {
    public static final int accessibility_action_clickable_span = 0x7F08002F;

    public static final int accessibility_custom_action_0 = 0x7F080030;

    public static final int accessibility_custom_action_1 = 0x7F080031;

    public static final int accessibility_custom_action_10 = 0x7F080032;

    public static final int accessibility_custom_action_11 = 0x7F080033;

    public static final int accessibility_custom_action_12 = 0x7F080034;

    public static final int accessibility_custom_action_13 = 0x7F080035;

    public static final int accessibility_custom_action_14 = 0x7F080036;

    public static final int accessibility_custom_action_15 = 0x7F080037;

    public static final int accessibility_custom_action_16 = 0x7F080038;

    public static final int accessibility_custom_action_17 = 0x7F080039;

    public static final int accessibility_custom_action_18 = 0x7F08003A;

    public static final int accessibility_custom_action_19 = 0x7F08003B;

    public static final int accessibility_custom_action_2 = 0x7F08003C;

    public static final int accessibility_custom_action_20 = 0x7F08003D;

    public static final int accessibility_custom_action_21 = 0x7F08003E;

    public static final int accessibility_custom_action_22 = 0x7F08003F;

    public static final int accessibility_custom_action_23 = 0x7F080040;

    public static final int accessibility_custom_action_24 = 0x7F080041;

    public static final int accessibility_custom_action_25 = 0x7F080042;

    public static final int accessibility_custom_action_26 = 0x7F080043;

    public static final int accessibility_custom_action_27 = 0x7F080044;

    public static final int accessibility_custom_action_28 = 0x7F080045;

    public static final int accessibility_custom_action_29 = 0x7F080046;

    public static final int accessibility_custom_action_3 = 0x7F080047;

    public static final int accessibility_custom_action_30 = 0x7F080048;

    public static final int accessibility_custom_action_31 = 0x7F080049;

    public static final int accessibility_custom_action_4 = 0x7F08004A;

    public static final int accessibility_custom_action_5 = 0x7F08004B;

    public static final int accessibility_custom_action_6 = 0x7F08004C;

    public static final int accessibility_custom_action_7 = 0x7F08004D;

    public static final int accessibility_custom_action_8 = 0x7F08004E;

    public static final int accessibility_custom_action_9 = 0x7F08004F;

    public static final int action_container = 0x7F080059;

    public static final int action_divider = 0x7F08005B;

    public static final int action_image = 0x7F08005C;

    public static final int action_text = 0x7F080062;

    public static final int actions = 0x7F080063;

    public static final int async = 0x7F0800F5;

    public static final int blocking = 0x7F080113;

    public static final int body = 0x7F080115;

    public static final int chronometer = 0x7F080150;

    public static final int commonui_zenvelix_cancel_tv = 0x7F08016B;

    public static final int commonui_zenvelix_content_tv = 0x7F08016C;

    public static final int commonui_zenvelix_ok_tv = 0x7F08016D;

    public static final int commonui_zenvelix_other_tv = 0x7F08016E;

    public static final int commonui_zenvelix_title_tv = 0x7F08016F;

    public static final int custom_toast = 0x7F080185;

    public static final int custom_toast_image_icon = 0x7F080186;

    public static final int custom_toast_message = 0x7F080187;

    public static final int custom_toast_text_submsg = 0x7F080188;

    public static final int dialog_button = 0x7F080199;

    public static final int dialog_button_divider = 0x7F08019A;

    public static final int dialog_button_panel = 0x7F08019B;

    public static final int dialog_check_box = 0x7F08019C;

    public static final int dialog_content = 0x7F08019E;

    public static final int dialog_layout_extra = 0x7F0801A1;

    public static final int dialog_message = 0x7F0801A2;

    public static final int dialog_negative_button = 0x7F0801A3;

    public static final int dialog_other_message = 0x7F0801A4;

    public static final int dialog_panel_divider = 0x7F0801A5;

    public static final int dialog_positive_button = 0x7F0801A6;

    public static final int dialog_text_extra = 0x7F0801A7;

    public static final int dialog_title = 0x7F0801A8;

    public static final int forever = 0x7F08020A;

    public static final int fragment_container = 0x7F08021B;

    public static final int icon = 0x7F080241;

    public static final int icon_group = 0x7F080243;

    public static final int image_icon = 0x7F08024D;

    public static final int info = 0x7F080250;

    public static final int italic = 0x7F080253;

    public static final int line1 = 0x7F080298;

    public static final int line3 = 0x7F080299;

    public static final int normal = 0x7F0802FC;

    public static final int notification_background = 0x7F080300;

    public static final int notification_main_column = 0x7F080301;

    public static final int notification_main_column_container = 0x7F080302;

    public static final int progress = 0x7F080328;

    public static final int right_icon = 0x7F080353;

    public static final int right_side = 0x7F080354;

    public static final int tag_accessibility_actions = 0x7F0803FF;

    public static final int tag_accessibility_clickable_spans = 0x7F080400;

    public static final int tag_accessibility_heading = 0x7F080401;

    public static final int tag_accessibility_pane_title = 0x7F080402;

    public static final int tag_screen_reader_focusable = 0x7F080403;

    public static final int tag_transition_group = 0x7F080404;

    public static final int tag_unhandled_key_event_manager = 0x7F080405;

    public static final int tag_unhandled_key_listeners = 0x7F080406;

    public static final int text = 0x7F080413;

    public static final int text2 = 0x7F080414;

    public static final int text_msg = 0x7F08041F;

    public static final int text_submsg = 0x7F080421;

    public static final int time = 0x7F080433;

    public static final int title = 0x7F080439;

    public static final int view_bind_smp = 0x7F0804AB;

    private id() {}
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 0x7F090014;

    private integer() {}
  }

  public static final class layout {
    public static final int appcompat_custom_toast_layout = 0x7F0B0047;

    public static final int appcompat_custom_toast_new_layout = 0x7F0B0048;

    public static final int appcompat_dialog_layout = 0x7F0B0049;

    public static final int appcompat_zenvelix_dialog = 0x7F0B004A;

    public static final int appcompat_progress_dialog = 0x7F0B004B;

    public static final int custom_dialog = 0x7F0B005C;

    public static final int notification_action = 0x7F0B00D4;

    public static final int notification_action_tombstone = 0x7F0B00D5;

    public static final int notification_template_custom_big = 0x7F0B00DC;

    public static final int notification_template_icon_group = 0x7F0B00DD;

    public static final int notification_template_part_chronometer = 0x7F0B00E1;

    public static final int notification_template_part_time = 0x7F0B00E2;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 0x7F1000CB;

    public static final int status_bar_notification_info_overflow = 0x7F10083F;

    private string() {}
  }

  public static final class style {
    public static final int AppBaseTheme = 0x7F110019;

    public static final int AppTheme = 0x7F11001A;

    public static final int CommonDialog = 0x7F1100FC;

    public static final int ZenvelixDialog = 0x7F110105;

    public static final int MivevanDialogTVStyle = 0x7F110106;

    public static final int TextAppearance_Compat_Notification = 0x7F110195;

    public static final int TextAppearance_Compat_Notification_Info = 0x7F110196;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7F110198;

    public static final int TextAppearance_Compat_Notification_Time = 0x7F11019B;

    public static final int TextAppearance_Compat_Notification_Title = 0x7F11019D;

    public static final int Widget_Compat_NotificationActionContainer = 0x7F110298;

    public static final int Widget_Compat_NotificationActionText = 0x7F110299;

    public static final int Widget_GifMoviewView = 0x7F1102A5;

    public static final int dialog = 0x7F110315;

    private style() {}
  }

  public static final class styleable {
    public static final int[] ColorStateListItem = { 0x010101a5, 0x0101031f, 0x7F03002D };

    public static final int ColorStateListItem_alpha = 2;

    public static final int ColorStateListItem_android_alpha = 1;

    public static final int ColorStateListItem_android_color = 0;

    public static final int[] CustomTheme = { 0x7F030143 };

    public static final int CustomTheme_gifMoviewViewStyle = 0;

    public static final int[] FontFamily = { 0x7F030136, 0x7F030137, 0x7F030138, 0x7F030139, 0x7F03013A, 0x7F03013B };

    public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7F030134, 0x7F03013C, 0x7F03013D, 0x7F03013E, 0x7F0302CB };

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int FontFamilyFont_font = 5;

    public static final int FontFamilyFont_fontStyle = 6;

    public static final int FontFamilyFont_fontVariationSettings = 7;

    public static final int FontFamilyFont_fontWeight = 8;

    public static final int FontFamilyFont_ttcIndex = 9;

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    public static final int[] GifMoviewView = { 0x7F030142, 0x7F0301F9 };

    public static final int GifMoviewView_gif = 0;

    public static final int GifMoviewView_paused = 1;

    public static final int[] GradientColor = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };

    public static final int GradientColorItem_android_color = 0;

    public static final int GradientColorItem_android_offset = 1;

    public static final int[] GradientColorItem = { 0x010101a5, 0x01010514 };

    public static final int GradientColor_android_centerColor = 7;

    public static final int GradientColor_android_centerX = 3;

    public static final int GradientColor_android_centerY = 4;

    public static final int GradientColor_android_endColor = 1;

    public static final int GradientColor_android_endX = 10;

    public static final int GradientColor_android_endY = 11;

    public static final int GradientColor_android_gradientRadius = 5;

    public static final int GradientColor_android_startColor = 0;

    public static final int GradientColor_android_startX = 8;

    public static final int GradientColor_android_startY = 9;

    public static final int GradientColor_android_tileMode = 6;

    public static final int GradientColor_android_type = 2;

    private styleable() {}
  }
}
