package cn.dallevan.auth.youku_account;

public final class R
{

    public static final class anim
    {

        public static final int passport_expand_in = 2131034126;
        public static final int passport_expand_out = 2131034127;
        public static final int passport_shrink_in = 2131034128;
        public static final int passport_shrink_out = 2131034129;
        public static final int passport_slide_down_in = 2131034130;
        public static final int passport_slide_down_out = 2131034131;
        public static final int passport_slide_up_in = 2131034132;
        public static final int passport_slide_up_out = 2131034133;

    }


    public static final class color
    {

        public static final int passport_btn_bg_color_disabled = 2131492929;
        public static final int passport_btn_bg_color_pressed = 2131492930;
        public static final int passport_theme_youku_button = 2131492931;
        public static final int passport_white_color = 2131492932;

    }


    public static final class dimen
    {

        public static final int passport_button_radius = 2131296406;
        public static final int passport_title_bar_height = 2131296407;

    }


    public static final class drawable
    {

        public static final int passport_applogo_youku = 2130837647;
        public static final int passport_back = 2130837648;
        public static final int passport_button_bg = 2130837649;
        public static final int passport_yk_auth_btn_bg = 2130837650;
        public static final int passport_yk_auth_btn_enable = 2130837651;
        public static final int passport_yk_auth_btn_pressed = 2130837652;

    }


    public static final class id
    {

        public static final int passport_titlebar = 2131558626;
        public static final int passport_titlebar_back = 2131558627;
        public static final int passport_yk_auth_pre_btn = 2131558629;
        public static final int passport_yk_auth_pre_content = 2131558628;
        public static final int yk_auth_layout = 2131558625;
        public static final int yk_auth_waiting = 2131558630;

    }


    public static final class integer
    {

        public static final int passport_anim_duration_100 = 2131623940;
        public static final int passport_anim_duration_200 = 2131623941;
        public static final int passport_anim_duration_300 = 2131623942;

    }


    public static final class layout
    {

        public static final int passport_auth_precondition_layout = 2130968633;

    }


    public static final class string
    {
        
        public static final int passport_yk_auth_has_no_market = 2131230861;
        public static final int passport_yk_auth_no_app = 2131230862;
        public static final int passport_yk_auth_no_app_button = 2131230863;
        public static final int passport_yk_auth_not_new_version = 2131230864;
        public static final int passport_yk_auth_not_new_version_button = 2131230865;
        public static final int passport_yk_auth_user_close_page = 2131230866;

    }

}
