package com.huawei.hwcheckbox;

public final class R {
    private R() {
    }

    public static final class animator {
        public static final int hwcheckbox_edge_anim_enter = 1895956485;
        public static final int hwcheckbox_edge_anim_exit = 1895956486;
        public static final int hwcheckbox_inner_anim_enter = 1895956487;
        public static final int hwcheckbox_inner_anim_enter_dark = 1895956488;
        public static final int hwcheckbox_inner_anim_exit = 1895956489;
        public static final int hwcheckbox_inner_anim_exit_dark = 1895956490;
        public static final int hwcheckbox_inner_bg_2_off = 1895956491;
        public static final int hwcheckbox_inner_bg_2_on = 1895956492;
        public static final int hwcheckbox_on_bg_path_enter = 1895956493;
        public static final int hwcheckbox_on_bg_path_exit = 1895956494;

        private animator() {
        }
    }

    public static final class integer {
        public static final int hwcheckbox_animation_duration = 1896480814;
        public static final int hwcheckbox_inner_animation_duration = 1896480815;

        private integer() {
        }
    }

    public static final class anim {
        public static final int hwcheckbox_fast_out_slow_in = 1895890975;

        private anim() {
        }
    }

    public static final class string {
        public static final int emui_text_font_family_medium = 1896874229;
        public static final int emui_text_font_family_regular = 1896874230;

        private string() {
        }
    }

    public static final class dimen {
        public static final int download_bar_height = 1896284674;
        public static final int download_bar_item_icon_size = 1896284675;
        public static final int download_bar_item_min_text = 1896284676;
        public static final int download_bar_item_text = 1896284677;
        public static final int emui_corner_radius_grid = 1896284678;
        public static final int emui_corner_radius_icon = 1896284679;
        public static final int emui_corner_radius_large = 1896284680;
        public static final int emui_corner_radius_mediums = 1896284681;
        public static final int emui_corner_radius_notification = 1896284682;
        public static final int emui_corner_radius_small = 1896284683;
        public static final int emui_corner_radius_xsmal = 1896284684;
        public static final int emui_dimens_card_end = 1896284707;
        public static final int emui_dimens_card_middle = 1896284708;
        public static final int emui_dimens_card_start = 1896284709;
        public static final int emui_dimens_default_bottom_fixed = 1896284710;
        public static final int emui_dimens_default_bottom_flexible = 1896284711;
        public static final int emui_dimens_default_end = 1896284712;
        public static final int emui_dimens_default_start = 1896284713;
        public static final int emui_dimens_default_top = 1896284714;
        public static final int emui_dimens_element_horizontal_large = 1896284715;
        public static final int emui_dimens_element_horizontal_middle = 1896284716;
        public static final int emui_dimens_element_vertical_large = 1896284717;
        public static final int emui_dimens_element_vertical_middle = 1896284718;
        public static final int emui_dimens_max_end = 1896284719;
        public static final int emui_dimens_max_start = 1896284720;
        public static final int emui_dimens_text_horizontal = 1896284721;
        public static final int emui_dimens_text_margin_fifth = 1896284722;
        public static final int emui_dimens_text_margin_fourth = 1896284723;
        public static final int emui_dimens_text_margin_primary = 1896284724;
        public static final int emui_dimens_text_margin_secondary = 1896284725;
        public static final int emui_dimens_text_margin_tertiary = 1896284726;
        public static final int emui_dimens_text_vertical = 1896284727;
        public static final int emui_disabled_alpha = 1896284728;
        public static final int emui_disabled_alpha_dark = 1896284729;
        public static final int emui_disabled_alpha_translucent = 1896284730;
        public static final int emui_divider_alpha = 1896284731;
        public static final int emui_divider_alpha_dark = 1896284732;
        public static final int emui_divider_alpha_translucent = 1896284733;
        public static final int emui_highlight_bg_alpha = 1896284734;
        public static final int emui_highlight_bg_alpha_dark = 1896284735;
        public static final int emui_highlight_bg_alpha_translucent = 1896284736;
        public static final int emui_master_body_1 = 1896284737;
        public static final int emui_master_body_2 = 1896284739;
        public static final int emui_master_caption_1 = 1896284741;
        public static final int emui_master_caption_2 = 1896284742;
        public static final int emui_master_display_1 = 1896284743;
        public static final int emui_master_display_2 = 1896284744;
        public static final int emui_master_display_3 = 1896284745;
        public static final int emui_master_display_4 = 1896284746;
        public static final int emui_master_display_5 = 1896284747;
        public static final int emui_master_subtitle = 1896284748;
        public static final int emui_master_title_1 = 1896284749;
        public static final int emui_master_title_2 = 1896284750;
        public static final int emui_normal_bg_alpha = 1896284751;
        public static final int emui_normal_bg_alpha_dark = 1896284752;
        public static final int emui_normal_bg_alpha_translucent = 1896284753;
        public static final int emui_primary_content_alpha = 1896284754;
        public static final int emui_primary_content_alpha_dark = 1896284755;
        public static final int emui_primary_content_alpha_translucent = 1896284756;
        public static final int emui_secondary_content_alpha = 1896284757;
        public static final int emui_secondary_content_alpha_dark = 1896284758;
        public static final int emui_secondary_content_alpha_translucent = 1896284759;
        public static final int emui_tertiary_content_alpha = 1896284760;
        public static final int emui_tertiary_content_alpha_dark = 1896284761;
        public static final int emui_tertiary_content_alpha_translucent = 1896284762;
        public static final int emui_text_size_body1 = 1896284763;
        public static final int emui_text_size_body2 = 1896284764;
        public static final int emui_text_size_body3 = 1896284765;
        public static final int emui_text_size_button1 = 1896284766;
        public static final int emui_text_size_button2 = 1896284767;
        public static final int emui_text_size_caption = 1896284768;
        public static final int emui_text_size_headline1 = 1896284769;
        public static final int emui_text_size_headline2 = 1896284770;
        public static final int emui_text_size_headline3 = 1896284771;
        public static final int emui_text_size_headline4 = 1896284772;
        public static final int emui_text_size_headline5 = 1896284773;
        public static final int emui_text_size_headline6 = 1896284774;
        public static final int emui_text_size_headline7 = 1896284775;
        public static final int emui_text_size_overline = 1896284776;
        public static final int emui_text_size_space_large = 1896284777;
        public static final int emui_text_size_space_short = 1896284778;
        public static final int emui_text_size_subtitle1 = 1896284779;
        public static final int emui_text_size_subtitle2 = 1896284780;
        public static final int emui_text_size_subtitle3 = 1896284781;
        public static final int emui_tips_bg_alpha = 1896284782;
        public static final int emui_tips_bg_alpha_dark = 1896284783;
        public static final int emui_tips_bg_alpha_translucent = 1896284784;
        public static final int hwcheckbox_emui_normal_bg_alpha_dark = 1896284958;
        public static final int linespacing_l = 1896285101;
        public static final int linespacing_m = 1896285102;
        public static final int linespacing_s = 1896285103;
        public static final int margin_l = 1896285124;
        public static final int margin_m = 1896285125;
        public static final int margin_s = 1896285126;
        public static final int margin_xl = 1896285127;
        public static final int margin_xs = 1896285128;
        public static final int padding_l = 1896285301;
        public static final int padding_m = 1896285302;
        public static final int padding_s = 1896285303;
        public static final int padding_xl = 1896285304;
        public static final int padding_xs = 1896285305;
        public static final int radius_l = 1896285309;
        public static final int radius_m = 1896285310;
        public static final int radius_s = 1896285311;

        private dimen() {
        }
    }

    public static final class id {
        public static final int checked = 1896415450;
        public static final int unchecked = 1896416499;

        private id() {
        }
    }

    public static final class color {
        public static final int emui_accent = 1896218987;
        public static final int emui_accent_dark = 1896218988;
        public static final int emui_accent_inverse = 1896218989;
        public static final int emui_accent_inverse_dark = 1896218990;
        public static final int emui_accent_inverse_translucent = 1896218991;
        public static final int emui_accent_pressed = 1896218992;
        public static final int emui_accent_pressed_dark = 1896218993;
        public static final int emui_accent_pressed_translucent = 1896218994;
        public static final int emui_accent_translucent = 1896218995;
        public static final int emui_black = 1896219015;
        public static final int emui_button_default = 1896219037;
        public static final int emui_button_default_dark = 1896219038;
        public static final int emui_button_default_disabled = 1896219039;
        public static final int emui_button_default_disabled_dark = 1896219040;
        public static final int emui_button_default_disabled_translucent = 1896219041;
        public static final int emui_button_default_translucent = 1896219042;
        public static final int emui_card_bg = 1896219050;
        public static final int emui_card_bg_dark = 1896219051;
        public static final int emui_card_bg_translucent = 1896219052;
        public static final int emui_clickeffic_default_color = 1896219053;
        public static final int emui_clickeffic_default_color_dark = 1896219054;
        public static final int emui_clickeffic_default_color_translucent = 1896219055;
        public static final int emui_color_1 = 1896219056;
        public static final int emui_color_10 = 1896219057;
        public static final int emui_color_10_dark = 1896219058;
        public static final int emui_color_10_translucent = 1896219059;
        public static final int emui_color_11 = 1896219060;
        public static final int emui_color_11_dark = 1896219061;
        public static final int emui_color_11_translucent = 1896219062;
        public static final int emui_color_1_dark = 1896219063;
        public static final int emui_color_1_translucent = 1896219064;
        public static final int emui_color_2 = 1896219065;
        public static final int emui_color_2_dark = 1896219066;
        public static final int emui_color_2_translucent = 1896219067;
        public static final int emui_color_3 = 1896219068;
        public static final int emui_color_3_dark = 1896219069;
        public static final int emui_color_3_translucent = 1896219070;
        public static final int emui_color_4 = 1896219071;
        public static final int emui_color_4_dark = 1896219072;
        public static final int emui_color_4_translucent = 1896219073;
        public static final int emui_color_5 = 1896219074;
        public static final int emui_color_5_dark = 1896219075;
        public static final int emui_color_5_translucent = 1896219076;
        public static final int emui_color_6 = 1896219077;
        public static final int emui_color_6_dark = 1896219078;
        public static final int emui_color_6_translucent = 1896219079;
        public static final int emui_color_7 = 1896219080;
        public static final int emui_color_7_dark = 1896219081;
        public static final int emui_color_7_translucent = 1896219082;
        public static final int emui_color_8 = 1896219083;
        public static final int emui_color_8_dark = 1896219084;
        public static final int emui_color_8_translucent = 1896219085;
        public static final int emui_color_9 = 1896219086;
        public static final int emui_color_9_dark = 1896219087;
        public static final int emui_color_9_translucent = 1896219088;
        public static final int emui_color_bg = 1896219089;
        public static final int emui_color_bg_dark = 1896219090;
        public static final int emui_color_bg_floating = 1896219091;
        public static final int emui_color_bg_translucent = 1896219092;
        public static final int emui_color_connected = 1896219093;
        public static final int emui_color_connected_dark = 1896219094;
        public static final int emui_color_connected_translucent = 1896219095;
        public static final int emui_color_divider_horizontal = 1896219096;
        public static final int emui_color_divider_horizontal_dark = 1896219097;
        public static final int emui_color_divider_horizontal_translucent = 1896219098;
        public static final int emui_color_fg = 1896219099;
        public static final int emui_color_fg_dark = 1896219100;
        public static final int emui_color_fg_inverse = 1896219101;
        public static final int emui_color_fg_inverse_dark = 1896219102;
        public static final int emui_color_fg_inverse_disable = 1896219104;
        public static final int emui_color_fg_inverse_disable_dark = 1896219105;
        public static final int emui_color_fg_inverse_disable_translucent = 1896219106;
        public static final int emui_color_fg_inverse_translucent = 1896219107;
        public static final int emui_color_fg_translucent = 1896219109;
        public static final int emui_color_gray_1 = 1896219110;
        public static final int emui_color_gray_10 = 1896219111;
        public static final int emui_color_gray_2 = 1896219112;
        public static final int emui_color_gray_3 = 1896219113;
        public static final int emui_color_gray_4 = 1896219114;
        public static final int emui_color_gray_5 = 1896219115;
        public static final int emui_color_gray_6 = 1896219116;
        public static final int emui_color_gray_7 = 1896219117;
        public static final int emui_color_gray_8 = 1896219118;
        public static final int emui_color_gray_9 = 1896219119;
        public static final int emui_color_handup = 1896219120;
        public static final int emui_color_handup_dark = 1896219121;
        public static final int emui_color_handup_translucent = 1896219122;
        public static final int emui_color_list_divider = 1896219123;
        public static final int emui_color_list_divider_dark = 1896219124;
        public static final int emui_color_list_divider_translucent = 1896219125;
        public static final int emui_color_primary = 1896219126;
        public static final int emui_color_primary_dark = 1896219127;
        public static final int emui_color_primary_translucent = 1896219128;
        public static final int emui_color_secondary = 1896219130;
        public static final int emui_color_secondary_dark = 1896219131;
        public static final int emui_color_secondary_translucent = 1896219132;
        public static final int emui_color_subheader_divider = 1896219134;
        public static final int emui_color_subheader_divider_dark = 1896219135;
        public static final int emui_color_subheader_divider_translucent = 1896219136;
        public static final int emui_color_tertiary = 1896219137;
        public static final int emui_color_tertiary_dark = 1896219138;
        public static final int emui_color_tertiary_translucent = 1896219139;
        public static final int emui_color_text_highlight = 1896219140;
        public static final int emui_color_text_highlight_dark = 1896219141;
        public static final int emui_color_text_highlight_translucent = 1896219142;
        public static final int emui_color_text_primary = 1896219143;
        public static final int emui_color_text_primary_dark = 1896219144;
        public static final int emui_color_text_primary_translucent = 1896219145;
        public static final int emui_color_text_secondary = 1896219146;
        public static final int emui_color_text_secondary_dark = 1896219147;
        public static final int emui_color_text_secondary_translucent = 1896219148;
        public static final int emui_color_text_tertiary = 1896219149;
        public static final int emui_color_text_tertiary_dark = 1896219150;
        public static final int emui_color_text_tertiary_translucent = 1896219151;
        public static final int emui_color_warning = 1896219153;
        public static final int emui_color_warning_dark = 1896219154;
        public static final int emui_color_warning_translucent = 1896219155;
        public static final int emui_control_highlight = 1896219157;
        public static final int emui_control_highlight_dark = 1896219158;
        public static final int emui_control_highlight_translucent = 1896219159;
        public static final int emui_control_normal = 1896219160;
        public static final int emui_control_normal_dark = 1896219161;
        public static final int emui_control_normal_disabled = 1896219162;
        public static final int emui_control_normal_disabled_dark = 1896219163;
        public static final int emui_control_normal_disabled_translucent = 1896219164;
        public static final int emui_control_normal_translucent = 1896219165;
        public static final int emui_fab_bg_normal = 1896219173;
        public static final int emui_fab_bg_normal_dark = 1896219174;
        public static final int emui_fab_bg_normal_translucent = 1896219175;
        public static final int emui_fab_bg_pressed = 1896219176;
        public static final int emui_fab_bg_pressed_dark = 1896219177;
        public static final int emui_fab_bg_pressed_translucent = 1896219178;
        public static final int emui_fab_icon = 1896219179;
        public static final int emui_fab_icon_dark = 1896219180;
        public static final int emui_fab_icon_translucent = 1896219181;
        public static final int emui_functional_blue = 1896219183;
        public static final int emui_functional_blue_dark = 1896219184;
        public static final int emui_functional_blue_inverse = 1896219187;
        public static final int emui_functional_blue_inverse_dark = 1896219188;
        public static final int emui_functional_blue_inverse_translucent = 1896219189;
        public static final int emui_functional_blue_translucent = 1896219191;
        public static final int emui_functional_green = 1896219193;
        public static final int emui_functional_red = 1896219194;
        public static final int emui_functional_red_dark = 1896219195;
        public static final int emui_functional_red_translucent = 1896219196;
        public static final int emui_list_separator_text = 1896219210;
        public static final int emui_list_separator_text_dark = 1896219211;
        public static final int emui_list_separator_text_translucent = 1896219212;
        public static final int emui_primary = 1896219274;
        public static final int emui_primary_dark = 1896219275;
        public static final int emui_primary_inverse = 1896219276;
        public static final int emui_primary_inverse_dark = 1896219277;
        public static final int emui_primary_inverse_translucent = 1896219278;
        public static final int emui_primary_translucent = 1896219280;
        public static final int emui_selector_button_default = 1896219288;
        public static final int emui_selector_button_default_dark = 1896219289;
        public static final int emui_selector_button_default_translucent = 1896219290;
        public static final int emui_selector_color_primary = 1896219291;
        public static final int emui_selector_color_primary_dark = 1896219292;
        public static final int emui_selector_color_primary_translucent = 1896219293;
        public static final int emui_selector_color_secondary = 1896219294;
        public static final int emui_selector_color_secondary_dark = 1896219295;
        public static final int emui_selector_color_secondary_translucent = 1896219296;
        public static final int emui_selector_color_tertiary = 1896219297;
        public static final int emui_selector_color_tertiary_dark = 1896219298;
        public static final int emui_selector_color_tertiary_translucent = 1896219299;
        public static final int emui_selector_control_normal = 1896219300;
        public static final int emui_selector_control_normal_dark = 1896219301;
        public static final int emui_selector_control_normal_translucent = 1896219302;
        public static final int emui_selector_text_color_highlight = 1896219303;
        public static final int emui_selector_text_color_highlight_dark = 1896219304;
        public static final int emui_selector_text_color_highlight_translucent = 1896219305;
        public static final int emui_selector_text_primary = 1896219306;
        public static final int emui_selector_text_primary_dark = 1896219307;
        public static final int emui_selector_text_primary_disable_only = 1896219308;
        public static final int emui_selector_text_primary_disable_only_dark = 1896219309;
        public static final int emui_selector_text_primary_disable_only_translucent = 1896219310;
        public static final int emui_selector_text_primary_inverse_disable_only = 1896219311;
        public static final int emui_selector_text_primary_inverse_disable_only_dark = 1896219312;
        public static final int emui_selector_text_primary_inverse_disable_only_translucent = 1896219313;
        public static final int emui_selector_text_primary_nodisable = 1896219314;
        public static final int emui_selector_text_primary_nodisable_dark = 1896219315;
        public static final int emui_selector_text_primary_nodisable_translucent = 1896219316;
        public static final int emui_selector_text_primary_translucent = 1896219317;
        public static final int emui_selector_text_secondary = 1896219318;
        public static final int emui_selector_text_secondary_dark = 1896219319;
        public static final int emui_selector_text_secondary_nodisable = 1896219320;
        public static final int emui_selector_text_secondary_nodisable_dark = 1896219321;
        public static final int emui_selector_text_secondary_nodisable_translucent = 1896219322;
        public static final int emui_selector_text_secondary_translucent = 1896219323;
        public static final int emui_selector_text_tertiary = 1896219324;
        public static final int emui_selector_text_tertiary_dark = 1896219325;
        public static final int emui_selector_text_tertiary_translucent = 1896219326;
        public static final int emui_text_alert_dialog_list_item_dark = 1896219349;
        public static final int emui_text_disabled = 1896219351;
        public static final int emui_text_disabled_dark = 1896219352;
        public static final int emui_text_disabled_translucent = 1896219353;
        public static final int emui_text_highlight_inverse = 1896219354;
        public static final int emui_text_highlight_inverse_dark = 1896219355;
        public static final int emui_text_highlight_inverse_translucent = 1896219356;
        public static final int emui_text_hint = 1896219357;
        public static final int emui_text_hint_dark = 1896219358;
        public static final int emui_text_hint_inverse = 1896219359;
        public static final int emui_text_hint_inverse_dark = 1896219360;
        public static final int emui_text_hint_inverse_translucent = 1896219361;
        public static final int emui_text_hint_translucent = 1896219362;
        public static final int emui_text_inverse_disable = 1896219363;
        public static final int emui_text_inverse_disable_dark = 1896219364;
        public static final int emui_text_inverse_disable_translucent = 1896219366;
        public static final int emui_text_primary = 1896219368;
        public static final int emui_text_primary_dark = 1896219369;
        public static final int emui_text_primary_inverse = 1896219370;
        public static final int emui_text_primary_inverse_dark = 1896219371;
        public static final int emui_text_primary_inverse_translucent = 1896219372;
        public static final int emui_text_primary_translucent = 1896219373;
        public static final int emui_text_secondary_inverse = 1896219374;
        public static final int emui_text_secondary_inverse_dark = 1896219375;
        public static final int emui_text_secondary_inverse_translucent = 1896219376;
        public static final int emui_text_tertiary_inverse = 1896219377;
        public static final int emui_text_tertiary_inverse_dark = 1896219378;
        public static final int emui_text_tertiary_inverse_translucent = 1896219379;
        public static final int emui_white = 1896219405;
        public static final int hwcheckbox_accent_off_dark_emui = 1896219626;
        public static final int hwcheckbox_accent_off_disable_dark_emui = 1896219627;
        public static final int hwcheckbox_accent_on_dark_emui = 1896219628;
        public static final int hwcheckbox_accent_on_disable_dark_emui = 1896219629;
        public static final int hwcheckbox_emui_black = 1896219630;
        public static final int hwcheckbox_emui_boxedge = 1896219631;
        public static final int hwcheckbox_emui_boxedge_dark = 1896219632;
        public static final int hwcheckbox_emui_white_bg = 1896219633;
        public static final int hwcheckbox_inner_disable_dark = 1896219635;
        public static final int hwcheckbox_inner_normal_dark = 1896219636;

        private color() {
        }
    }

    public static final class style {
        public static final int Emui_CheckBox_Large = 1896939890;
        public static final int Emui_CheckBox_Normal = 1896939891;
        public static final int Emui_CheckBox_Small = 1896939892;
        public static final int Emui_Dark_CheckBox_Large = 1896939893;
        public static final int Emui_Dark_CheckBox_Normal = 1896939894;
        public static final int Emui_Dark_CheckBox_Small = 1896939895;
        public static final int Emui_Widget = 1896939899;

        private style() {
        }
    }

    public static final class attr {
        public static final int hwColumnEnabled = 1896087960;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int hwcheckbox_emui = 1896350053;
        public static final int hwcheckbox_emui_dark = 1896350054;
        public static final int hwcheckbox_emui_dark_ignore = 1896350055;
        public static final int hwcheckbox_emui_dark_ignore_small = 1896350056;
        public static final int hwcheckbox_emui_dark_ignore_v21 = 1896350057;
        public static final int hwcheckbox_emui_ignore = 1896350058;
        public static final int hwcheckbox_emui_ignore_small = 1896350060;
        public static final int hwcheckbox_emui_ignore_small_v21 = 1896350061;
        public static final int hwcheckbox_emui_ignore_v21 = 1896350062;
        public static final int hwcheckbox_emui_v21 = 1896350063;
        public static final int hwcheckbox_off = 1896350064;
        public static final int hwcheckbox_off2on = 1896350065;
        public static final int hwcheckbox_off2on_dark = 1896350066;
        public static final int hwcheckbox_off2on_dark_ignore = 1896350067;
        public static final int hwcheckbox_off2on_dark_ignore_small = 1896350068;
        public static final int hwcheckbox_off2on_ignore = 1896350069;
        public static final int hwcheckbox_off2on_ignore_small = 1896350070;
        public static final int hwcheckbox_off_dark = 1896350071;
        public static final int hwcheckbox_off_dark_ignore = 1896350072;
        public static final int hwcheckbox_off_dark_ignore_small = 1896350073;
        public static final int hwcheckbox_off_dark_normal = 1896350074;
        public static final int hwcheckbox_off_disable = 1896350075;
        public static final int hwcheckbox_off_disable_dark = 1896350076;
        public static final int hwcheckbox_off_disable_dark_ignore = 1896350077;
        public static final int hwcheckbox_off_disable_dark_ignore_small = 1896350078;
        public static final int hwcheckbox_off_disable_dark_normal = 1896350079;
        public static final int hwcheckbox_off_disable_ignore = 1896350080;
        public static final int hwcheckbox_off_disable_ignore_small = 1896350081;
        public static final int hwcheckbox_off_disable_large = 1896350082;
        public static final int hwcheckbox_off_disable_normal = 1896350083;
        public static final int hwcheckbox_off_disable_small = 1896350084;
        public static final int hwcheckbox_off_ignore = 1896350085;
        public static final int hwcheckbox_off_ignore_small = 1896350086;
        public static final int hwcheckbox_off_large = 1896350087;
        public static final int hwcheckbox_off_normal = 1896350088;
        public static final int hwcheckbox_off_small = 1896350089;
        public static final int hwcheckbox_on = 1896350090;
        public static final int hwcheckbox_on2off = 1896350091;
        public static final int hwcheckbox_on2off_dark = 1896350092;
        public static final int hwcheckbox_on2off_dark_ignore = 1896350093;
        public static final int hwcheckbox_on2off_dark_ignore_small = 1896350094;
        public static final int hwcheckbox_on2off_ignore = 1896350095;
        public static final int hwcheckbox_on2off_ignore_small = 1896350096;
        public static final int hwcheckbox_on_dark = 1896350097;
        public static final int hwcheckbox_on_dark_ignore = 1896350098;
        public static final int hwcheckbox_on_dark_ignore_small = 1896350099;
        public static final int hwcheckbox_on_dark_normal = 1896350100;
        public static final int hwcheckbox_on_disable = 1896350101;
        public static final int hwcheckbox_on_disable_dark = 1896350102;
        public static final int hwcheckbox_on_disable_dark_ignore = 1896350103;
        public static final int hwcheckbox_on_disable_dark_ignore_small = 1896350104;
        public static final int hwcheckbox_on_disable_dark_normal = 1896350105;
        public static final int hwcheckbox_on_disable_ignore = 1896350106;
        public static final int hwcheckbox_on_disable_ignore_small = 1896350107;
        public static final int hwcheckbox_on_disable_large = 1896350108;
        public static final int hwcheckbox_on_disable_normal = 1896350109;
        public static final int hwcheckbox_on_disable_small = 1896350110;
        public static final int hwcheckbox_on_ignore = 1896350111;
        public static final int hwcheckbox_on_ignore_small = 1896350112;
        public static final int hwcheckbox_on_large = 1896350113;
        public static final int hwcheckbox_on_normal = 1896350114;
        public static final int hwcheckbox_on_small = 1896350115;

        private drawable() {
        }
    }
}
