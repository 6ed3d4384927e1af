package huawei.widget.hwradiobutton;

public final class R {

    private R() {
    }

    /**
     * radiobutton style resource
     */
    public static final class style {
        public static final int Emui_Dark_RadioButton = 0x71110178;
        public static final int Emui_Emphasize_RadioButton = 0x71110179;
        public static final int Emui_RadioButton = 0x7111017a;
        public static final int Emui_Widget = 0x7111017b;
        private style() {
        }
    }

    /**
     * string resource define id
     */
    public static final class string {
        public static final int emui_text_font_family_medium = 0x711000f5;
        public static final int emui_text_font_family_regular = 0x711000f6;
        private string() {
        }
    }
    /**
     * integer resource define id
     */
    public static final class integer {
        public static final int hwradiobutton_animation_duration = 0x710a0030;
        public static final int hwradiobutton_touch_scale_duration = 0x710a0031;
        private integer() {
        }
    }
    /**
     * id resource define id
     */
    public static final class id {
        public static final int checked = 0x710900da;
        public static final int unchecked = 0x710904f3;
        private id() {
        }
    }
    /**
     * drawable resource define id
     */
    public static final class drawable {
        public static final int hwradiobutton_checked_bg = 0x710801dd;
        public static final int hwradiobutton_checked_dark_bg = 0x710801de;
        public static final int hwradiobutton_checked_disable_bg = 0x710801df;
        public static final int hwradiobutton_checked_disable_dark_bg = 0x710801e0;
        public static final int hwradiobutton_checked_disable_emphasize_bg = 0x710801e1;
        public static final int hwradiobutton_checked_emphasize_bg = 0x710801e2;
        public static final int hwradiobutton_emui = 0x710801e3;
        public static final int hwradiobutton_emui_dark = 0x710801e4;
        public static final int hwradiobutton_emui_dark_v21 = 0x710801e5;
        public static final int hwradiobutton_emui_emphasize = 0x710801e6;
        public static final int hwradiobutton_emui_v21 = 0x710801e7;
        public static final int hwradiobutton_off = 0x710801e8;
        public static final int hwradiobutton_off2on = 0x710801e9;
        public static final int hwradiobutton_off2on_dark = 0x710801ea;
        public static final int hwradiobutton_off2on_emphasize = 0x710801eb;
        public static final int hwradiobutton_off_dark = 0x710801ec;
        public static final int hwradiobutton_off_disable = 0x710801ed;
        public static final int hwradiobutton_off_disable_dark = 0x710801ee;
        public static final int hwradiobutton_on = 0x710801ef;
        public static final int hwradiobutton_on2off = 0x710801f0;
        public static final int hwradiobutton_on2off_dark = 0x710801f1;
        public static final int hwradiobutton_on2off_emphasize = 0x710801f2;
        public static final int hwradiobutton_on_dark = 0x710801f3;
        public static final int hwradiobutton_on_disable = 0x710801f4;
        public static final int hwradiobutton_on_disable_dark = 0x710801f5;
        public static final int hwradiobutton_unchecked_bg = 0x710801f6;
        public static final int hwradiobutton_unchecked_dark_bg = 0x710801f7;
        public static final int hwradiobutton_unchecked_disable_bg = 0x710801f8;
        public static final int hwradiobutton_unchecked_disable_dark_bg = 0x710801f9;
        public static final int hwradiobutton_unchecked_disable_emphasize_bg = 0x710801fa;
        public static final int hwradiobutton_unchecked_emphasize_bg = 0x710801fb;
        private drawable() {
        }
    }

    /**
     * dimens resource define id
     */
    public static final class dimen {
        public static final int download_bar_height = 0x71070202;
        public static final int download_bar_item_icon_size = 0x71070203;
        public static final int download_bar_item_min_text = 0x71070204;
        public static final int download_bar_item_text = 0x71070205;
        public static final int emui_corner_radius_grid = 0x71070206;
        public static final int emui_corner_radius_icon = 0x71070207;
        public static final int emui_corner_radius_large = 0x71070208;
        public static final int emui_corner_radius_mediums = 0x71070209;
        public static final int emui_corner_radius_notification = 0x7107020a;
        public static final int emui_corner_radius_small = 0x7107020b;
        public static final int emui_corner_radius_xsmal = 0x7107020c;
        public static final int emui_dimens_card_end = 0x71070223;
        public static final int emui_dimens_card_middle = 0x71070224;
        public static final int emui_dimens_card_start = 0x71070225;
        public static final int emui_dimens_default_bottom_fixed = 0x71070226;
        public static final int emui_dimens_default_bottom_flexible = 0x71070227;
        public static final int emui_dimens_default_end = 0x71070228;
        public static final int emui_dimens_default_start = 0x71070229;
        public static final int emui_dimens_default_top = 0x7107022a;
        public static final int emui_dimens_element_horizontal_large = 0x7107022b;
        public static final int emui_dimens_element_horizontal_middle = 0x7107022c;
        public static final int emui_dimens_element_vertical_large = 0x7107022d;
        public static final int emui_dimens_element_vertical_middle = 0x7107022e;
        public static final int emui_dimens_max_end = 0x7107022f;
        public static final int emui_dimens_max_start = 0x71070230;
        public static final int emui_dimens_text_horizontal = 0x71070231;
        public static final int emui_dimens_text_margin_fifth = 0x71070232;
        public static final int emui_dimens_text_margin_fourth = 0x71070233;
        public static final int emui_dimens_text_margin_primary = 0x71070234;
        public static final int emui_dimens_text_margin_secondary = 0x71070235;
        public static final int emui_dimens_text_margin_tertiary = 0x71070236;
        public static final int emui_dimens_text_vertical = 0x71070237;
        public static final int emui_disabled_alpha = 0x71070238;
        public static final int emui_disabled_alpha_dark = 0x71070239;
        public static final int emui_disabled_alpha_translucent = 0x7107023a;
        public static final int emui_divider_alpha = 0x7107023b;
        public static final int emui_divider_alpha_dark = 0x7107023c;
        public static final int emui_divider_alpha_translucent = 0x7107023d;
        public static final int emui_highlight_bg_alpha = 0x7107023e;
        public static final int emui_highlight_bg_alpha_dark = 0x7107023f;
        public static final int emui_highlight_bg_alpha_translucent = 0x71070240;
        public static final int emui_master_body_1 = 0x71070241;
        public static final int emui_master_body_2 = 0x71070243;
        public static final int emui_master_caption_1 = 0x71070245;
        public static final int emui_master_caption_2 = 0x71070246;
        public static final int emui_master_display_1 = 0x71070247;
        public static final int emui_master_display_2 = 0x71070248;
        public static final int emui_master_display_3 = 0x71070249;
        public static final int emui_master_display_4 = 0x7107024a;
        public static final int emui_master_display_5 = 0x7107024b;
        public static final int emui_master_subtitle = 0x7107024c;
        public static final int emui_master_title_1 = 0x7107024d;
        public static final int emui_master_title_2 = 0x7107024e;
        public static final int emui_normal_bg_alpha = 0x7107024f;
        public static final int emui_normal_bg_alpha_dark = 0x71070250;
        public static final int emui_normal_bg_alpha_translucent = 0x71070251;
        public static final int emui_primary_content_alpha = 0x71070252;
        public static final int emui_primary_content_alpha_dark = 0x71070253;
        public static final int emui_primary_content_alpha_translucent = 0x71070254;
        public static final int emui_secondary_content_alpha = 0x71070255;
        public static final int emui_secondary_content_alpha_dark = 0x71070256;
        public static final int emui_secondary_content_alpha_translucent = 0x71070257;
        public static final int emui_tertiary_content_alpha = 0x71070258;
        public static final int emui_tertiary_content_alpha_dark = 0x71070259;
        public static final int emui_tertiary_content_alpha_translucent = 0x7107025a;
        public static final int emui_text_size_body1 = 0x7107025b;
        public static final int emui_text_size_body2 = 0x7107025c;
        public static final int emui_text_size_body3 = 0x7107025d;
        public static final int emui_text_size_button1 = 0x7107025e;
        public static final int emui_text_size_button2 = 0x7107025f;
        public static final int emui_text_size_caption = 0x71070260;
        public static final int emui_text_size_headline1 = 0x71070261;
        public static final int emui_text_size_headline2 = 0x71070262;
        public static final int emui_text_size_headline3 = 0x71070263;
        public static final int emui_text_size_headline4 = 0x71070264;
        public static final int emui_text_size_headline5 = 0x71070265;
        public static final int emui_text_size_headline6 = 0x71070266;
        public static final int emui_text_size_headline7 = 0x71070267;
        public static final int emui_text_size_overline = 0x71070268;
        public static final int emui_text_size_space_large = 0x71070269;
        public static final int emui_text_size_space_short = 0x7107026a;
        public static final int emui_text_size_subtitle1 = 0x7107026b;
        public static final int emui_text_size_subtitle2 = 0x7107026c;
        public static final int emui_text_size_subtitle3 = 0x7107026d;
        public static final int emui_tips_bg_alpha = 0x7107026e;
        public static final int emui_tips_bg_alpha_dark = 0x7107026f;
        public static final int emui_tips_bg_alpha_translucent = 0x71070270;
        public static final int linespacing_l = 0x710703ad;
        public static final int linespacing_m = 0x710703ae;
        public static final int linespacing_s = 0x710703af;
        public static final int margin_l = 0x710703c4;
        public static final int margin_m = 0x710703c5;
        public static final int margin_s = 0x710703c6;
        public static final int margin_xl = 0x710703c7;
        public static final int margin_xs = 0x710703c8;
        public static final int padding_l = 0x71070475;
        public static final int padding_m = 0x71070476;
        public static final int padding_s = 0x71070477;
        public static final int padding_xl = 0x71070478;
        public static final int padding_xs = 0x71070479;
        public static final int radius_l = 0x7107047d;
        public static final int radius_m = 0x7107047e;
        public static final int radius_s = 0x7107047f;
        private dimen() {
        }
    }

    /**
     * color resource define id
     */
    public static final class color {
        public static final int emui_accent = 0x7106016b;
        public static final int emui_accent_dark = 0x7106016c;
        public static final int emui_accent_inverse = 0x7106016d;
        public static final int emui_accent_inverse_dark = 0x7106016e;
        public static final int emui_accent_inverse_translucent = 0x7106016f;
        public static final int emui_accent_pressed = 0x71060170;
        public static final int emui_accent_pressed_dark = 0x71060171;
        public static final int emui_accent_pressed_translucent = 0x71060172;
        public static final int emui_accent_translucent = 0x71060173;
        public static final int emui_black = 0x71060187;
        public static final int emui_button_default = 0x7106019d;
        public static final int emui_button_default_dark = 0x7106019e;
        public static final int emui_button_default_disabled = 0x7106019f;
        public static final int emui_button_default_disabled_dark = 0x710601a0;
        public static final int emui_button_default_disabled_translucent = 0x710601a1;
        public static final int emui_button_default_translucent = 0x710601a2;
        public static final int emui_card_bg = 0x710601aa;
        public static final int emui_card_bg_dark = 0x710601ab;
        public static final int emui_card_bg_translucent = 0x710601ac;
        public static final int emui_clickeffic_default_color = 0x710601ad;
        public static final int emui_clickeffic_default_color_dark = 0x710601ae;
        public static final int emui_clickeffic_default_color_translucent = 0x710601af;
        public static final int emui_color_1 = 0x710601b0;
        public static final int emui_color_10 = 0x710601b1;
        public static final int emui_color_10_dark = 0x710601b2;
        public static final int emui_color_10_translucent = 0x710601b3;
        public static final int emui_color_11 = 0x710601b4;
        public static final int emui_color_11_dark = 0x710601b5;
        public static final int emui_color_11_translucent = 0x710601b6;
        public static final int emui_color_1_dark = 0x710601b7;
        public static final int emui_color_1_translucent = 0x710601b8;
        public static final int emui_color_2 = 0x710601b9;
        public static final int emui_color_2_dark = 0x710601ba;
        public static final int emui_color_2_translucent = 0x710601bb;
        public static final int emui_color_3 = 0x710601bc;
        public static final int emui_color_3_dark = 0x710601bd;
        public static final int emui_color_3_translucent = 0x710601be;
        public static final int emui_color_4 = 0x710601bf;
        public static final int emui_color_4_dark = 0x710601c0;
        public static final int emui_color_4_translucent = 0x710601c1;
        public static final int emui_color_5 = 0x710601c2;
        public static final int emui_color_5_dark = 0x710601c3;
        public static final int emui_color_5_translucent = 0x710601c4;
        public static final int emui_color_6 = 0x710601c5;
        public static final int emui_color_6_dark = 0x710601c6;
        public static final int emui_color_6_translucent = 0x710601c7;
        public static final int emui_color_7 = 0x710601c8;
        public static final int emui_color_7_dark = 0x710601c9;
        public static final int emui_color_7_translucent = 0x710601ca;
        public static final int emui_color_8 = 0x710601cb;
        public static final int emui_color_8_dark = 0x710601cc;
        public static final int emui_color_8_translucent = 0x710601cd;
        public static final int emui_color_9 = 0x710601ce;
        public static final int emui_color_9_dark = 0x710601cf;
        public static final int emui_color_9_translucent = 0x710601d0;
        public static final int emui_color_bg = 0x710601d1;
        public static final int emui_color_bg_dark = 0x710601d2;
        public static final int emui_color_bg_floating = 0x710601d3;
        public static final int emui_color_bg_translucent = 0x710601d4;
        public static final int emui_color_connected = 0x710601d5;
        public static final int emui_color_connected_dark = 0x710601d6;
        public static final int emui_color_connected_translucent = 0x710601d7;
        public static final int emui_color_divider_horizontal = 0x710601d8;
        public static final int emui_color_divider_horizontal_dark = 0x710601d9;
        public static final int emui_color_divider_horizontal_translucent = 0x710601da;
        public static final int emui_color_fg = 0x710601db;
        public static final int emui_color_fg_dark = 0x710601dc;
        public static final int emui_color_fg_inverse = 0x710601dd;
        public static final int emui_color_fg_inverse_dark = 0x710601de;
        public static final int emui_color_fg_inverse_disable = 0x710601e0;
        public static final int emui_color_fg_inverse_disable_dark = 0x710601e1;
        public static final int emui_color_fg_inverse_disable_translucent = 0x710601e2;
        public static final int emui_color_fg_inverse_translucent = 0x710601e3;
        public static final int emui_color_fg_translucent = 0x710601e5;
        public static final int emui_color_gray_1 = 0x710601e6;
        public static final int emui_color_gray_10 = 0x710601e7;
        public static final int emui_color_gray_2 = 0x710601e8;
        public static final int emui_color_gray_3 = 0x710601e9;
        public static final int emui_color_gray_4 = 0x710601ea;
        public static final int emui_color_gray_5 = 0x710601eb;
        public static final int emui_color_gray_6 = 0x710601ec;
        public static final int emui_color_gray_7 = 0x710601ed;
        public static final int emui_color_gray_8 = 0x710601ee;
        public static final int emui_color_gray_9 = 0x710601ef;
        public static final int emui_color_handup = 0x710601f0;
        public static final int emui_color_handup_dark = 0x710601f1;
        public static final int emui_color_handup_translucent = 0x710601f2;
        public static final int emui_color_list_divider = 0x710601f3;
        public static final int emui_color_list_divider_dark = 0x710601f4;
        public static final int emui_color_list_divider_translucent = 0x710601f5;
        public static final int emui_color_primary = 0x710601f6;
        public static final int emui_color_primary_dark = 0x710601f7;
        public static final int emui_color_primary_translucent = 0x710601f8;
        public static final int emui_color_secondary = 0x710601fa;
        public static final int emui_color_secondary_dark = 0x710601fb;
        public static final int emui_color_secondary_translucent = 0x710601fc;
        public static final int emui_color_subheader_divider = 0x710601fe;
        public static final int emui_color_subheader_divider_dark = 0x710601ff;
        public static final int emui_color_subheader_divider_translucent = 0x71060200;
        public static final int emui_color_tertiary = 0x71060201;
        public static final int emui_color_tertiary_dark = 0x71060202;
        public static final int emui_color_tertiary_translucent = 0x71060203;
        public static final int emui_color_text_highlight = 0x71060204;
        public static final int emui_color_text_highlight_dark = 0x71060205;
        public static final int emui_color_text_highlight_translucent = 0x71060206;
        public static final int emui_color_text_primary = 0x71060207;
        public static final int emui_color_text_primary_dark = 0x71060208;
        public static final int emui_color_text_primary_translucent = 0x71060209;
        public static final int emui_color_text_secondary = 0x7106020a;
        public static final int emui_color_text_secondary_dark = 0x7106020b;
        public static final int emui_color_text_secondary_translucent = 0x7106020c;
        public static final int emui_color_text_tertiary = 0x7106020d;
        public static final int emui_color_text_tertiary_dark = 0x7106020e;
        public static final int emui_color_text_tertiary_translucent = 0x7106020f;
        public static final int emui_color_warning = 0x71060211;
        public static final int emui_color_warning_dark = 0x71060212;
        public static final int emui_color_warning_translucent = 0x71060213;
        public static final int emui_control_highlight = 0x71060215;
        public static final int emui_control_highlight_dark = 0x71060216;
        public static final int emui_control_highlight_translucent = 0x71060217;
        public static final int emui_control_normal = 0x71060218;
        public static final int emui_control_normal_dark = 0x71060219;
        public static final int emui_control_normal_disabled = 0x7106021a;
        public static final int emui_control_normal_disabled_dark = 0x7106021b;
        public static final int emui_control_normal_disabled_translucent = 0x7106021c;
        public static final int emui_control_normal_translucent = 0x7106021d;
        public static final int emui_fab_bg_normal = 0x71060225;
        public static final int emui_fab_bg_normal_dark = 0x71060226;
        public static final int emui_fab_bg_normal_translucent = 0x71060227;
        public static final int emui_fab_bg_pressed = 0x71060228;
        public static final int emui_fab_bg_pressed_dark = 0x71060229;
        public static final int emui_fab_bg_pressed_translucent = 0x7106022a;
        public static final int emui_fab_icon = 0x7106022b;
        public static final int emui_fab_icon_dark = 0x7106022c;
        public static final int emui_fab_icon_translucent = 0x7106022d;
        public static final int emui_functional_blue = 0x7106022f;
        public static final int emui_functional_blue_dark = 0x71060230;
        public static final int emui_functional_blue_inverse = 0x71060233;
        public static final int emui_functional_blue_inverse_dark = 0x71060234;
        public static final int emui_functional_blue_inverse_translucent = 0x71060235;
        public static final int emui_functional_blue_translucent = 0x71060237;
        public static final int emui_functional_green = 0x71060239;
        public static final int emui_functional_red = 0x7106023a;
        public static final int emui_functional_red_dark = 0x7106023b;
        public static final int emui_functional_red_translucent = 0x7106023c;
        public static final int emui_list_separator_text = 0x7106024a;
        public static final int emui_list_separator_text_dark = 0x7106024b;
        public static final int emui_list_separator_text_translucent = 0x7106024c;
        public static final int emui_primary = 0x7106028a;
        public static final int emui_primary_dark = 0x7106028b;
        public static final int emui_primary_inverse = 0x7106028c;
        public static final int emui_primary_inverse_dark = 0x7106028d;
        public static final int emui_primary_inverse_translucent = 0x7106028e;
        public static final int emui_primary_translucent = 0x71060290;
        public static final int emui_selector_button_default = 0x71060298;
        public static final int emui_selector_button_default_dark = 0x71060299;
        public static final int emui_selector_button_default_translucent = 0x7106029a;
        public static final int emui_selector_color_primary = 0x7106029b;
        public static final int emui_selector_color_primary_dark = 0x7106029c;
        public static final int emui_selector_color_primary_translucent = 0x7106029d;
        public static final int emui_selector_color_secondary = 0x7106029e;
        public static final int emui_selector_color_secondary_dark = 0x7106029f;
        public static final int emui_selector_color_secondary_translucent = 0x710602a0;
        public static final int emui_selector_color_tertiary = 0x710602a1;
        public static final int emui_selector_color_tertiary_dark = 0x710602a2;
        public static final int emui_selector_color_tertiary_translucent = 0x710602a3;
        public static final int emui_selector_control_normal = 0x710602a4;
        public static final int emui_selector_control_normal_dark = 0x710602a5;
        public static final int emui_selector_control_normal_translucent = 0x710602a6;
        public static final int emui_selector_text_color_highlight = 0x710602a7;
        public static final int emui_selector_text_color_highlight_dark = 0x710602a8;
        public static final int emui_selector_text_color_highlight_translucent = 0x710602a9;
        public static final int emui_selector_text_primary = 0x710602aa;
        public static final int emui_selector_text_primary_dark = 0x710602ab;
        public static final int emui_selector_text_primary_disable_only = 0x710602ac;
        public static final int emui_selector_text_primary_disable_only_dark = 0x710602ad;
        public static final int emui_selector_text_primary_disable_only_translucent = 0x710602ae;
        public static final int emui_selector_text_primary_inverse_disable_only = 0x710602af;
        public static final int emui_selector_text_primary_inverse_disable_only_dark = 0x710602b0;
        public static final int emui_selector_text_primary_inverse_disable_only_translucent = 0x710602b1;
        public static final int emui_selector_text_primary_nodisable = 0x710602b2;
        public static final int emui_selector_text_primary_nodisable_dark = 0x710602b3;
        public static final int emui_selector_text_primary_nodisable_translucent = 0x710602b4;
        public static final int emui_selector_text_primary_translucent = 0x710602b5;
        public static final int emui_selector_text_secondary = 0x710602b6;
        public static final int emui_selector_text_secondary_dark = 0x710602b7;
        public static final int emui_selector_text_secondary_nodisable = 0x710602b8;
        public static final int emui_selector_text_secondary_nodisable_dark = 0x710602b9;
        public static final int emui_selector_text_secondary_nodisable_translucent = 0x710602ba;
        public static final int emui_selector_text_secondary_translucent = 0x710602bb;
        public static final int emui_selector_text_tertiary = 0x710602bc;
        public static final int emui_selector_text_tertiary_dark = 0x710602bd;
        public static final int emui_selector_text_tertiary_translucent = 0x710602be;
        public static final int emui_text_alert_dialog_list_item_dark = 0x710602d5;
        public static final int emui_text_disabled = 0x710602d7;
        public static final int emui_text_disabled_dark = 0x710602d8;
        public static final int emui_text_disabled_translucent = 0x710602d9;
        public static final int emui_text_highlight_inverse = 0x710602da;
        public static final int emui_text_highlight_inverse_dark = 0x710602db;
        public static final int emui_text_highlight_inverse_translucent = 0x710602dc;
        public static final int emui_text_hint = 0x710602dd;
        public static final int emui_text_hint_dark = 0x710602de;
        public static final int emui_text_hint_inverse = 0x710602df;
        public static final int emui_text_hint_inverse_dark = 0x710602e0;
        public static final int emui_text_hint_inverse_translucent = 0x710602e1;
        public static final int emui_text_hint_translucent = 0x710602e2;
        public static final int emui_text_inverse_disable = 0x710602e3;
        public static final int emui_text_inverse_disable_dark = 0x710602e4;
        public static final int emui_text_inverse_disable_translucent = 0x710602e6;
        public static final int emui_text_primary = 0x710602e8;
        public static final int emui_text_primary_dark = 0x710602e9;
        public static final int emui_text_primary_inverse = 0x710602ea;
        public static final int emui_text_primary_inverse_dark = 0x710602eb;
        public static final int emui_text_primary_inverse_translucent = 0x710602ec;
        public static final int emui_text_primary_translucent = 0x710602ed;
        public static final int emui_text_secondary_inverse = 0x710602ee;
        public static final int emui_text_secondary_inverse_dark = 0x710602ef;
        public static final int emui_text_secondary_inverse_translucent = 0x710602f0;
        public static final int emui_text_tertiary_inverse = 0x710602f1;
        public static final int emui_text_tertiary_inverse_dark = 0x710602f2;
        public static final int emui_text_tertiary_inverse_translucent = 0x710602f3;
        public static final int emui_white = 0x7106030d;
        public static final int hwradiobutton_accent_off_dark_emui = 0x7106041c;
        public static final int hwradiobutton_accent_off_disable_dark_emui = 0x7106041d;
        public static final int hwradiobutton_accent_off_disable_emphasize_emui = 0x7106041e;
        public static final int hwradiobutton_accent_off_emphasize_emui = 0x7106041f;
        public static final int hwradiobutton_accent_on_dark_emui = 0x71060421;
        public static final int hwradiobutton_accent_on_disable_dark_emui = 0x71060422;
        public static final int hwradiobutton_accent_on_disable_emphasize_emui = 0x71060423;
        public static final int hwradiobutton_emui_accent_dark = 0x71060424;
        public static final int hwradiobutton_emui_black = 0x71060425;
        public static final int hwradiobutton_inner_disable_dark = 0x71060426;
        public static final int hwradiobutton_inner_disable_emphasize = 0x71060427;
        public static final int hwradiobutton_inner_normal_dark = 0x71060428;
        public static final int hwradiobutton_inner_normal_emphasize = 0x71060429;
        public static final int hwradiobutton_off_path_inner_bg = 0x7106042b;
        public static final int hwradiobutton_off_stroke = 0x7106042c;
        public static final int hwradiobutton_on_rediobtn_bg = 0x7106042d;
        private color() {
        }
    }
    
    /**
     * attr resource define id
     */
    public static final class attr {
        public static final int hwColumnEnabled = 0x71040198;
        private attr() {
        }
    }
    
    /**
     * animator resource define id
     */
    public static final class animator {
        public static final int hwradiobutton_bg_enter = 0x7102000f;
        public static final int hwradiobutton_bg_enter_dark = 0x71020010;
        public static final int hwradiobutton_bg_enter_emphasize = 0x71020011;
        public static final int hwradiobutton_bg_exit = 0x71020012;
        public static final int hwradiobutton_bg_exit_dark = 0x71020013;
        public static final int hwradiobutton_bg_exit_emphasize = 0x71020014;
        public static final int hwradiobutton_inner_bg_2_off = 0x71020015;
        public static final int hwradiobutton_inner_bg_2_off_dark = 0x71020016;
        public static final int hwradiobutton_inner_bg_2_off_emphasize = 0x71020017;
        public static final int hwradiobutton_inner_bg_2_on = 0x71020018;
        public static final int hwradiobutton_inner_bg_2_on_dark = 0x71020019;
        public static final int hwradiobutton_inner_bg_2_on_emphasize = 0x7102001a;
        public static final int hwradiobutton_scale_enter = 0x7102001b;
        public static final int hwradiobutton_scale_exit = 0x7102001c;
        public static final int hwradiobutton_touch_scale = 0x7102001d;
        private animator() {
        }
    }
    
    /**
     * anim resource define id
     */
    public static final class anim {
        public static final int hwradiobutton_interpolator_type_20_90 = 0x71010022;
        private anim() {
        }
    }
    
}
