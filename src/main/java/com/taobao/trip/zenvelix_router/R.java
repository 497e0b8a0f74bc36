package com.taobao.trip.zenvelix_router;

public final class R {
    private R() {
    }

    /**
     * Animation resources
     */
    public static final class anim {
        private anim() {
        }

        public static final int alpha_in = 0x7f010014;

        public static final int alpha_out = 0x7f010015;

        public static final int appcompat_loading_circle = 0x7f01001b;

        public static final int loading_circle = 0x7f01002d;

        public static final int no_anim = 0x7f010031;

        public static final int push_in_down = 0x7f010033;

        public static final int push_in_up = 0x7f010034;

        public static final int push_out_down = 0x7f010035;

        public static final int push_out_up = 0x7f010036;

        public static final int slide_in_left = 0x7f01003f;

        public static final int slide_in_right = 0x7f010040;

        public static final int slide_out_left = 0x7f010041;

        public static final int slide_out_right = 0x7f010042;
    }

    /**
     * Attribute resources
     */
    public static final class attr {
        private attr() {
        }

        public static final int alpha = 0x7f03002d;

        public static final int font = 0x7f030134;

        public static final int fontProviderAuthority = 0x7f030136;

        public static final int fontProviderCerts = 0x7f030137;

        public static final int fontProviderFetchStrategy = 0x7f030138;

        public static final int fontProviderFetchTimeout = 0x7f030139;

        public static final int fontProviderPackage = 0x7f03013a;

        public static final int fontProviderQuery = 0x7f03013b;

        public static final int fontStyle = 0x7f03013c;

        public static final int fontVariationSettings = 0x7f03013d;

        public static final int fontWeight = 0x7f03013e;

        public static final int gif = 0x7f030142;

        public static final int gifMoviewViewStyle = 0x7f030143;

        public static final int paused = 0x7f0301f9;

        public static final int ttcIndex = 0x7f0302cb;
    }

    /**
     * Color resources
     */
    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 0x7f050159;

        public static final int notification_icon_bg_color = 0x7f05015a;

        public static final int ripple_material_light = 0x7f05016e;

        public static final int secondary_text_default_material_light = 0x7f050180;
    }

    /**
     * Dimension resources
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 0x7f06009a;

        public static final int compat_button_inset_vertical_material = 0x7f06009b;

        public static final int compat_button_padding_horizontal_material = 0x7f06009c;

        public static final int compat_button_padding_vertical_material = 0x7f06009d;

        public static final int compat_control_corner_material = 0x7f06009e;

        public static final int compat_notification_large_icon_max_height = 0x7f06009f;

        public static final int compat_notification_large_icon_max_width = 0x7f0600a0;

        public static final int notification_action_icon_size = 0x7f0601c3;

        public static final int notification_action_text_size = 0x7f0601c4;

        public static final int notification_big_circle_margin = 0x7f0601c5;

        public static final int notification_content_margin_start = 0x7f0601c6;

        public static final int notification_large_icon_height = 0x7f0601c7;

        public static final int notification_large_icon_width = 0x7f0601c8;

        public static final int notification_main_column_padding_top = 0x7f0601c9;

        public static final int notification_media_narrow_margin = 0x7f0601ca;

        public static final int notification_right_icon_size = 0x7f0601cb;

        public static final int notification_right_side_padding_top = 0x7f0601cc;

        public static final int notification_small_icon_background_padding = 0x7f0601cd;

        public static final int notification_small_icon_size_as_large = 0x7f0601ce;

        public static final int notification_subtext_size = 0x7f0601cf;

        public static final int notification_top_pad = 0x7f0601d0;

        public static final int notification_top_pad_large_text = 0x7f0601d1;
    }

    /**
     * Drawable resources
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int appcompat_bg_checkbox = 0x7f070150;

        public static final int appcompat_dialog_bg_shape = 0x7f070151;

        public static final int appcompat_dialog_cancel_shape = 0x7f070152;

        public static final int appcompat_dialog_left_button_bg = 0x7f070153;

        public static final int appcompat_dialog_ok_shape = 0x7f070154;

        public static final int appcompat_dialog_right_button_bg = 0x7f070155;

        public static final int appcompat_loading_bg = 0x7f070156;

        public static final int appcompat_toast_background = 0x7f070157;

        public static final int zenvelix_loading_01 = 0x7f0701b0;

        public static final int zenvelix_loading_02 = 0x7f0701b1;

        public static final int zenvelix_loading_03 = 0x7f0701b2;

        public static final int zenvelix_loading_04 = 0x7f0701b3;

        public static final int zenvelix_loading_05 = 0x7f0701b4;

        public static final int zenvelix_loading_06 = 0x7f0701b5;

        public static final int zenvelix_loading_07 = 0x7f0701b6;

        public static final int zenvelix_loading_08 = 0x7f0701b7;

        public static final int zenvelix_loading_09 = 0x7f0701b8;

        public static final int zenvelix_loading_10 = 0x7f0701b9;

        public static final int zenvelix_loading_11 = 0x7f0701ba;

        public static final int zenvelix_loading_12 = 0x7f0701bb;

        public static final int zenvelix_loading_13 = 0x7f0701bc;

        public static final int zenvelix_loading_14 = 0x7f0701bd;

        public static final int zenvelix_loading_15 = 0x7f0701be;

        public static final int zenvelix_loading_16 = 0x7f0701bf;

        public static final int zenvelix_loading_17 = 0x7f0701c0;

        public static final int zenvelix_loading_18 = 0x7f0701c1;

        public static final int zenvelix_loading_19 = 0x7f0701c2;

        public static final int zenvelix_loading_20 = 0x7f0701c3;

        public static final int zenvelix_loading_21 = 0x7f0701c4;

        public static final int zenvelix_loading_22 = 0x7f0701c5;

        public static final int zenvelix_loading_23 = 0x7f0701c6;

        public static final int zenvelix_loading_24 = 0x7f0701c7;

        public static final int zenvelix_loading_25 = 0x7f0701c8;

        public static final int zenvelix_loading_26 = 0x7f0701c9;

        public static final int zenvelix_loading_27 = 0x7f0701ca;

        public static final int zenvelix_loading_28 = 0x7f0701cb;

        public static final int zenvelix_loading_29 = 0x7f0701cc;

        public static final int zenvelix_loading_30 = 0x7f0701cd;

        public static final int zenvelix_loading_31 = 0x7f0701ce;

        public static final int zenvelix_loading_32 = 0x7f0701cf;

        public static final int zenvelix_loading_33 = 0x7f0701d0;

        public static final int zenvelix_loading_34 = 0x7f0701d1;

        public static final int zenvelix_loading_35 = 0x7f0701d2;

        public static final int zenvelix_loading_36 = 0x7f0701d3;

        public static final int zenvelix_loading_37 = 0x7f0701d4;

        public static final int zenvelix_loading_38 = 0x7f0701d5;

        public static final int zenvelix_loading_39 = 0x7f0701d6;

        public static final int zenvelix_loading_40 = 0x7f0701d7;

        public static final int ic_element_checkbox_normal = 0x7f0701fd;

        public static final int ic_element_checkbox_pressed = 0x7f0701fe;

        public static final int icon_chenggong = 0x7f07022a;

        public static final int icon_shibai = 0x7f07022d;

        public static final int loading_large_thin_74x74 = 0x7f070249;

        public static final int notification_action_background = 0x7f0702ab;

        public static final int notification_bg = 0x7f0702ac;

        public static final int notification_bg_low = 0x7f0702ad;

        public static final int notification_bg_low_normal = 0x7f0702ae;

        public static final int notification_bg_low_pressed = 0x7f0702af;

        public static final int notification_bg_normal = 0x7f0702b0;

        public static final int notification_bg_normal_pressed = 0x7f0702b1;

        public static final int notification_icon_background = 0x7f0702b2;

        public static final int notification_template_icon_bg = 0x7f0702b3;

        public static final int notification_template_icon_low_bg = 0x7f0702b4;

        public static final int notification_tile_bg = 0x7f0702b5;

        public static final int notify_panel_notification_icon_bg = 0x7f0702b6;
    }

    /**
     * Id resources
     */
    public static final class id {
        private id() {
        }

        public static final int accessibility_action_clickable_span = 0x7f08002f;

        public static final int accessibility_custom_action_0 = 0x7f080030;

        public static final int accessibility_custom_action_1 = 0x7f080031;

        public static final int accessibility_custom_action_10 = 0x7f080032;

        public static final int accessibility_custom_action_11 = 0x7f080033;

        public static final int accessibility_custom_action_12 = 0x7f080034;

        public static final int accessibility_custom_action_13 = 0x7f080035;

        public static final int accessibility_custom_action_14 = 0x7f080036;

        public static final int accessibility_custom_action_15 = 0x7f080037;

        public static final int accessibility_custom_action_16 = 0x7f080038;

        public static final int accessibility_custom_action_17 = 0x7f080039;

        public static final int accessibility_custom_action_18 = 0x7f08003a;

        public static final int accessibility_custom_action_19 = 0x7f08003b;

        public static final int accessibility_custom_action_2 = 0x7f08003c;

        public static final int accessibility_custom_action_20 = 0x7f08003d;

        public static final int accessibility_custom_action_21 = 0x7f08003e;

        public static final int accessibility_custom_action_22 = 0x7f08003f;

        public static final int accessibility_custom_action_23 = 0x7f080040;

        public static final int accessibility_custom_action_24 = 0x7f080041;

        public static final int accessibility_custom_action_25 = 0x7f080042;

        public static final int accessibility_custom_action_26 = 0x7f080043;

        public static final int accessibility_custom_action_27 = 0x7f080044;

        public static final int accessibility_custom_action_28 = 0x7f080045;

        public static final int accessibility_custom_action_29 = 0x7f080046;

        public static final int accessibility_custom_action_3 = 0x7f080047;

        public static final int accessibility_custom_action_30 = 0x7f080048;

        public static final int accessibility_custom_action_31 = 0x7f080049;

        public static final int accessibility_custom_action_4 = 0x7f08004a;

        public static final int accessibility_custom_action_5 = 0x7f08004b;

        public static final int accessibility_custom_action_6 = 0x7f08004c;

        public static final int accessibility_custom_action_7 = 0x7f08004d;

        public static final int accessibility_custom_action_8 = 0x7f08004e;

        public static final int accessibility_custom_action_9 = 0x7f08004f;

        public static final int action_container = 0x7f080059;

        public static final int action_divider = 0x7f08005b;

        public static final int action_image = 0x7f08005c;

        public static final int action_text = 0x7f080062;

        public static final int actions = 0x7f080063;

        public static final int async = 0x7f0800f5;

        public static final int blocking = 0x7f080113;

        public static final int body = 0x7f080115;

        public static final int chronometer = 0x7f080150;

        public static final int commonui_zenvelix_cancel_tv = 0x7f08016b;

        public static final int commonui_zenvelix_content_tv = 0x7f08016c;

        public static final int commonui_zenvelix_ok_tv = 0x7f08016d;

        public static final int commonui_zenvelix_other_tv = 0x7f08016e;

        public static final int commonui_zenvelix_title_tv = 0x7f08016f;

        public static final int custom_toast = 0x7f080185;

        public static final int custom_toast_image_icon = 0x7f080186;

        public static final int custom_toast_message = 0x7f080187;

        public static final int custom_toast_text_submsg = 0x7f080188;

        public static final int dialog_button = 0x7f080199;

        public static final int dialog_button_divider = 0x7f08019a;

        public static final int dialog_button_panel = 0x7f08019b;

        public static final int dialog_check_box = 0x7f08019c;

        public static final int dialog_content = 0x7f08019e;

        public static final int dialog_layout_extra = 0x7f0801a1;

        public static final int dialog_message = 0x7f0801a2;

        public static final int dialog_negative_button = 0x7f0801a3;

        public static final int dialog_other_message = 0x7f0801a4;

        public static final int dialog_panel_divider = 0x7f0801a5;

        public static final int dialog_positive_button = 0x7f0801a6;

        public static final int dialog_text_extra = 0x7f0801a7;

        public static final int dialog_title = 0x7f0801a8;

        public static final int forever = 0x7f08020a;

        public static final int fragment_container = 0x7f08021b;

        public static final int icon = 0x7f080241;

        public static final int icon_group = 0x7f080243;

        public static final int image_icon = 0x7f08024d;

        public static final int info = 0x7f080250;

        public static final int italic = 0x7f080253;

        public static final int line1 = 0x7f080298;

        public static final int line3 = 0x7f080299;

        public static final int normal = 0x7f0802fc;

        public static final int notification_background = 0x7f080300;

        public static final int notification_main_column = 0x7f080301;

        public static final int notification_main_column_container = 0x7f080302;

        public static final int progress = 0x7f080328;

        public static final int right_icon = 0x7f080353;

        public static final int right_side = 0x7f080354;

        public static final int tag_accessibility_actions = 0x7f0803ff;

        public static final int tag_accessibility_clickable_spans = 0x7f080400;

        public static final int tag_accessibility_heading = 0x7f080401;

        public static final int tag_accessibility_pane_title = 0x7f080402;

        public static final int tag_screen_reader_focusable = 0x7f080403;

        public static final int tag_transition_group = 0x7f080404;

        public static final int tag_unhandled_key_event_manager = 0x7f080405;

        public static final int tag_unhandled_key_listeners = 0x7f080406;

        public static final int text = 0x7f080413;

        public static final int text2 = 0x7f080414;

        public static final int text_msg = 0x7f08041f;

        public static final int text_submsg = 0x7f080421;

        public static final int time = 0x7f080433;

        public static final int title = 0x7f080439;

        public static final int view_bind_smp = 0x7f0804ab;
    }

    /**
     * Integer resources
     */
    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 0x7f090014;
    }

    /**
     * Layout resources
     */
    public static final class layout {
        private layout() {
        }

        public static final int appcompat_custom_toast_layout = 0x7f0b0047;

        public static final int appcompat_custom_toast_new_layout = 0x7f0b0048;

        public static final int appcompat_dialog_layout = 0x7f0b0049;

        public static final int appcompat_zenvelix_dialog = 0x7f0b004a;

        public static final int appcompat_progress_dialog = 0x7f0b004b;

        public static final int custom_dialog = 0x7f0b005c;

        public static final int notification_action = 0x7f0b00d4;

        public static final int notification_action_tombstone = 0x7f0b00d5;

        public static final int notification_template_custom_big = 0x7f0b00dc;

        public static final int notification_template_icon_group = 0x7f0b00dd;

        public static final int notification_template_part_chronometer = 0x7f0b00e1;

        public static final int notification_template_part_time = 0x7f0b00e2;
    }

    /**
     * String resources
     */
    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f1000cb;

        public static final int status_bar_notification_info_overflow = 0x7f10083f;
    }

    /**
     * Style resources
     */
    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme = 0x7f110019;

        public static final int AppTheme = 0x7f11001a;

        public static final int CommonDialog = 0x7f1100fc;

        public static final int ZenvelixDialog = 0x7f110105;

        public static final int MivevanDialogTVStyle = 0x7f110106;

        public static final int TextAppearance_Compat_Notification = 0x7f110195;

        public static final int TextAppearance_Compat_Notification_Info = 0x7f110196;

        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f110198;

        public static final int TextAppearance_Compat_Notification_Time = 0x7f11019b;

        public static final int TextAppearance_Compat_Notification_Title = 0x7f11019d;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f110298;

        public static final int Widget_Compat_NotificationActionText = 0x7f110299;

        public static final int Widget_GifMoviewView = 0x7f1102a5;

        public static final int dialog = 0x7f110315;
    }

    /**
     * Styleable resources
     */
    public static final class styleable {
        private styleable() {
        }

        public static final int[] ColorStateListItem = {0x10101a5, 0x101031f, 0x7f03002d};

        public static final int ColorStateListItem_alpha = 2;

        public static final int ColorStateListItem_android_alpha = 1;

        public static final int ColorStateListItem_android_color = 0;

        public static final int[] CustomTheme = {0x7f030143};

        public static final int CustomTheme_gifMoviewViewStyle = 0;

        public static final int[] FontFamily = {0x7f030136, 0x7f030137, 0x7f030138, 0x7f030139, 0x7f03013a,
                0x7f03013b};

        public static final int[] FontFamilyFont = {0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f030134,
                0x7f03013c, 0x7f03013d, 0x7f03013e, 0x7f0302cb};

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

        public static final int[] GifMoviewView = {0x7f030142, 0x7f0301f9};

        public static final int GifMoviewView_gif = 0;

        public static final int GifMoviewView_paused = 1;

        public static final int[] GradientColor = {0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4,
                0x1010201, 0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513};

        public static final int[] GradientColorItem = {0x10101a5, 0x1010514};

        public static final int GradientColorItem_android_color = 0;

        public static final int GradientColorItem_android_offset = 1;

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
    }
}
