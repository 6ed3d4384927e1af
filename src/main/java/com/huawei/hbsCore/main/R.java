package com.huawei.hbsCore.main;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int runtime_video_progress_bar_bg = 1896220574;
        public static final int runtime_video_progress_bar_buffer = 1896220575;
        public static final int runtime_video_progress_bar_foreground = 1896220576;

        private color() {
        }
    }

    public static final class dimen {
        public static final int runtime_video_adjust_item_margin = 1896285593;
        public static final int runtime_video_control_bar_padding_to_edge = 1896285594;
        public static final int runtime_video_progress_bar_padding = 1896285595;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_runtime_brightness_adjust = 1896351066;
        public static final int ic_runtime_video_back = 1896351067;
        public static final int ic_runtime_video_exit_fullscreen = 1896351068;
        public static final int ic_runtime_video_fullscreen = 1896351069;
        public static final int ic_runtime_video_pause = 1896351070;
        public static final int ic_runtime_video_play = 1896351071;
        public static final int ic_runtime_video_point = 1896351072;
        public static final int ic_runtime_volume_adjust = 1896351073;
        public static final int runtime_volume_bg = 1896351240;
        public static final int runtime_volume_item_bg = 1896351241;
        public static final int runtime_volume_item_off = 1896351242;
        public static final int runtime_volume_item_on = 1896351243;

        private drawable() {
        }
    }

    public static final class id {
        public static final int runtime_adjust_content = 1896482013;
        public static final int runtime_adjust_icon = 1896482014;
        public static final int runtime_adjust_percent_indicator = 1896482015;
        public static final int runtime_bottom_control_bar = 1896482016;
        public static final int runtime_cover_area_layout = 1896482017;
        public static final int runtime_cover_play_btn = 1896482018;
        public static final int runtime_cover_play_btn_area = 1896482019;
        public static final int runtime_cover_poster = 1896482020;
        public static final int runtime_cover_total_time = 1896482021;
        public static final int runtime_play_current_time = 1896482022;
        public static final int runtime_play_icon = 1896482023;
        public static final int runtime_play_total_time = 1896482024;
        public static final int runtime_player_bottom_progress_bar_background = 1896482025;
        public static final int runtime_player_bottom_progress_bar_front = 1896482026;
        public static final int runtime_player_bottom_progress_root = 1896482027;
        public static final int runtime_progress_bar_background = 1896482028;
        public static final int runtime_progress_bar_buffer = 1896482029;
        public static final int runtime_progress_bar_foreground = 1896482030;
        public static final int runtime_progress_bar_point = 1896482031;
        public static final int runtime_progress_tv = 1896482032;
        public static final int runtime_video_back_icon = 1896482033;
        public static final int runtime_video_back_layout = 1896482034;
        public static final int runtime_video_bottom_layout = 1896482035;
        public static final int runtime_video_fullscreen = 1896482036;
        public static final int runtime_video_loading = 1896482037;
        public static final int runtime_video_progressbar_layout = 1896482038;
        public static final int runtime_video_title = 1896482039;
        public static final int runtime_video_view = 1896482040;
        public static final int runtime_volume_adjust_layout = 1896482041;

        private id() {
        }
    }

    public static final class layout {
        public static final int runtime_video_control_bar = 1896677900;
        public static final int runtime_video_cover_container = 1896677901;

        private layout() {
        }
    }

    public static final class string {
        public static final int cocos2_camera = 1897005266;
        public static final int cocos2_camera_v_out = 1897005267;
        public static final int cocos2_cancel = 1897005268;
        public static final int cocos2_edit_box_finish = 1897005269;
        public static final int cocos2_edit_box_go = 1897005270;
        public static final int cocos2_edit_box_next = 1897005271;
        public static final int cocos2_edit_box_search = 1897005272;
        public static final int cocos2_edit_box_send = 1897005273;
        public static final int cocos2_location = 1897005274;
        public static final int cocos2_location_v_out = 1897005275;
        public static final int cocos2_record_audio = 1897005276;
        public static final int cocos2_record_audio_v_out = 1897005277;
        public static final int cocos2_to_set_up = 1897005278;
        public static final int cocos2_write_external_storage = 1897005279;
        public static final int cocos2_write_external_storage_v_out = 1897005280;

        private string() {
        }
    }
}
