package com.cyvalor.monacobuslanding;

public final class R {
    private R() {}

    public static final class color {
        public static int colorPrimary = 0x7f050036;
        public static int colorPrimaryDark = 0x7f050037;
        public static int iconBackground = 0x7f050084;

        private color() {
        }
    }

    public static final class drawable {
        public static int rn_edit_text_material = 0x7f070157;

        private drawable() {
        }
    }

    public static final class integer {
        public static int react_native_dev_server_port = 0x7f090034;

        private integer() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_foreground = 0x7f0c0001;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int assets_fonts_gilroybold = 0x7f0e0000;
        public static int assets_fonts_gilroymedium = 0x7f0e0001;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0f001d;
        public static int default_web_client_id = 0x7f0f005c;
        public static int expo_splash_screen_resize_mode = 0x7f0f0062;
        public static int expo_splash_screen_status_bar_translucent = 0x7f0f0063;
        public static int expo_system_ui_user_interface_style = 0x7f0f0064;
        public static int firebase_database_url = 0x7f0f006c;
        public static int gcm_defaultSenderId = 0x7f0f006d;
        public static int google_api_key = 0x7f0f006e;
        public static int google_app_id = 0x7f0f006f;
        public static int google_crash_reporting_api_key = 0x7f0f0070;
        public static int google_storage_bucket = 0x7f0f0071;
        public static int project_id = 0x7f0f00cb;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f10000a;
        public static int ResetEditText = 0x7f10013a;
        public static int Theme_App_SplashScreen = 0x7f100209;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 0x7f120003;

        private xml() {
        }
    }
}
