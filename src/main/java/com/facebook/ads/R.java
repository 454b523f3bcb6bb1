package com.facebook.ads;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f010021;
        public static final int adSizes = 0x7f010022;
        public static final int adUnitId = 0x7f010023;
        public static final int buttonSize = 0x7f0100da;
        public static final int circleCrop = 0x7f0100c4;
        public static final int colorScheme = 0x7f0100db;
        public static final int imageAspectRatio = 0x7f0100c3;
        public static final int imageAspectRatioAdjust = 0x7f0100c2;
        public static final int scopeUris = 0x7f0100dc;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f0a0070;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0a002a;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0a002b;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0a002c;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0a002d;
        public static final int common_google_signin_btn_text_light = 0x7f0a0071;
        public static final int common_google_signin_btn_text_light_default = 0x7f0a002e;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0a002f;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0a0030;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0a0031;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f02006a;
        public static final int common_google_signin_btn_icon_dark = 0x7f02006b;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f02006c;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f02006d;
        public static final int common_google_signin_btn_icon_light = 0x7f020070;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020071;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020072;
        public static final int common_google_signin_btn_text_dark = 0x7f020074;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f020075;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f020076;
        public static final int common_google_signin_btn_text_light = 0x7f020079;
        public static final int common_google_signin_btn_text_light_focused = 0x7f02007a;
        public static final int common_google_signin_btn_text_light_normal = 0x7f02007b;
    }

    public static final class id {
        public static final int adjust_height = 0x7f0b0026;
        public static final int adjust_width = 0x7f0b0027;
        public static final int auto = 0x7f0b0030;
        public static final int button = 0x7f0b0039;
        public static final int center = 0x7f0b003b;
        public static final int dark = 0x7f0b0031;
        public static final int icon_only = 0x7f0b002d;
        public static final int light = 0x7f0b0032;
        public static final int none = 0x7f0b0013;
        public static final int normal = 0x7f0b000f;
        public static final int radio = 0x7f0b005c;
        public static final int standard = 0x7f0b002e;
        public static final int text = 0x7f0b000a;
        public static final int text2 = 0x7f0b000b;
        public static final int wide = 0x7f0b002f;
        public static final int wrap_content = 0x7f0b001e;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0c0003;
    }

    public static final class string {
        public static final int accept = 0x7f060013;
        public static final int common_google_play_services_enable_button = 0x7f06002b;
        public static final int common_google_play_services_enable_text = 0x7f06002c;
        public static final int common_google_play_services_enable_title = 0x7f06002d;
        public static final int common_google_play_services_install_button = 0x7f06002e;
        public static final int common_google_play_services_install_text = 0x7f06002f;
        public static final int common_google_play_services_install_title = 0x7f060030;
        public static final int common_google_play_services_notification_ticker = 0x7f060031;
        public static final int common_google_play_services_unknown_issue = 0x7f060032;
        public static final int common_google_play_services_unsupported_text = 0x7f060033;
        public static final int common_google_play_services_update_button = 0x7f060034;
        public static final int common_google_play_services_update_text = 0x7f060035;
        public static final int common_google_play_services_update_title = 0x7f060036;
        public static final int common_google_play_services_updating_text = 0x7f060037;
        public static final int common_google_play_services_wear_update_text = 0x7f060038;
        public static final int common_open_on_phone = 0x7f060039;
        public static final int common_signin_button_text = 0x7f06003a;
        public static final int common_signin_button_text_long = 0x7f06003b;
        public static final int create_calendar_message = 0x7f06003c;
        public static final int create_calendar_title = 0x7f06003d;
        public static final int debug_menu_ad_information = 0x7f06003e;
        public static final int debug_menu_creative_preview = 0x7f06003f;
        public static final int debug_menu_title = 0x7f060040;
        public static final int debug_menu_troubleshooting = 0x7f060041;
        public static final int decline = 0x7f060042;
        public static final int store_picture_message = 0x7f060044;
        public static final int store_picture_title = 0x7f060045;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 0x7f08011b;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = { 0x7f010021, 0x7f010022, 0x7f010023 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = { 0x7f0100c2, 0x7f0100c3, 0x7f0100c4 };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = { 0x7f0100da, 0x7f0100db, 0x7f0100dc };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
