package com.dou361.update;

public final class R {
    public static final class id {
        public static final int jjdxm_update_progress_bar = 2131690063;
        public static final int jjdxm_update_progress_text = 2131690064;
        public static final int jjdxm_update_rich_notification_continue = 2131690067;
        public static final int jjdxm_update_rich_notification_cancel = 2131690068;
        public static final int jjdxm_update_notification_controller = 2131690066;
        public static final int jjdxm_update_notification = 2131690069;
        public static final int jjdxm_update_title = 2131690070;
        public static final int jjdxm_update_content = 2131689781;
        public static final int jjdxm_update_id_ok = 2131689783;
        public static final int jjdxm_update_id_cancel = 2131689784;
        public static final int jjdxm_update_id_check = 2131689782;
        public static final int jjdxm_update_wifi_indicator = 2131689780;
    }

    public static final class layout {
        public static final int jjdxm_download_dialog = 2130968738;
        public static final int jjdxm_download_notification = 2130968739;
        public static final int jjdxm_update_dialog = 2130968740;
    }

    public static final class string {
        public static final int jjdxm_update_action_cancel = 2131231010;
        public static final int jjdxm_update_action_continue = 2131231011;
        public static final int jjdxm_update_action_pause = 2131231012;
        public static final int jjdxm_update_dialog_installapk = 2131231013;
        public static final int jjdxm_update_gprscondition = 2131231014;
        public static final int jjdxm_update_ignore = 2131231015;
        public static final int jjdxm_update_installnow = 2131231016;
        public static final int jjdxm_update_newversion = 2131231017;
        public static final int jjdxm_update_notnow = 2131231018;
        public static final int jjdxm_update_targetsize = 2131231019;
        public static final int jjdxm_update_updatecontent = 2131231020;
        public static final int jjdxm_update_updatenow = 2131231021;
        public static final int jjdxm_update_updatetitle = 2131231022;
    }

    public static final class drawable {
        public static final int jjdxm_common_gradient_orange = 2130837801;
        public static final int jjdxm_common_gradient_red = 2130837802;
        public static final int jjdxm_update_btn_check_off_focused_holo_light = 2130837803;
        public static final int jjdxm_update_btn_check_off_holo_light = 2130837804;
        public static final int jjdxm_update_btn_check_off_pressed_holo_light = 2130837805;
        public static final int jjdxm_update_btn_check_on_focused_holo_light = 2130837806;
        public static final int jjdxm_update_btn_check_on_holo_light = 2130837807;
        public static final int jjdxm_update_btn_check_on_pressed_holo_light = 2130837808;
        public static final int jjdxm_update_button_cancel_bg_selector = 2130837809;
        public static final int jjdxm_update_button_check_selector = 2130837810;
        public static final int jjdxm_update_button_close_bg_selector = 2130837811;
        public static final int jjdxm_update_button_ok_bg_selector = 2130837812;
        public static final int jjdxm_update_close_bg_normal = 2130837813;
        public static final int jjdxm_update_close_bg_tap = 2130837814;
        public static final int jjdxm_update_dialog_bg = 2130837815;
        public static final int jjdxm_update_title_bg = 2130837816;
        public static final int jjdxm_update_wifi_disable = 2130837817;
        public static final int jjdxm_common_gradient_green = 2130837800;
    }
}
