package com.huawei.appgallery.resourcesrro;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int appicon_achievement_grey = 1896349902;

        public static final int appicon_achievement_grey_obscure = 1896349903;

        public static final int appicon_essentialapp_recommend = 1896349904;

        public static final int appicon_logo_grey = 1896349905;

        public static final int appicon_logo_oobe = 1896349906;

        public static final int appicon_logo_standard = 1896349907;

        public static final int appicon_notification = 1896349908;

        public static final int appicon_oobe_emptypage = 1896349909;

        public static final int appicon_roaming = 1896349910;

        public static final int appicon_share = 1896349911;

        public static final int appicon_share_grey = 1896349912;

        private drawable() {
        }
    }


    public static final class string {
        public static final int account_name_brand = 1897005089;

        public static final int app_name = 1897005139;

        public static final int app_name_appstore = 1897005140;

        public static final int app_name_educenter = 1897005141;

        public static final int app_name_gamebox = 1897005142;

        public static final int company_name = 1897005283;

        private string() {
        }
    }
}
