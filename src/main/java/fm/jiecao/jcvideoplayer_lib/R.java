package fm.jiecao.jcvideoplayer_lib;

public final class R {
    public static final class color {
        public static final int biz_audio_progress_bg = 2131623954;
        public static final int biz_audio_progress_first = 2131623955;
        public static final int biz_audio_progress_second = 2131623956;
        public static final int black_a10_color = 2131623958;
        public static final int default_bg = 2131624000;
        public static final int white_fafaf8 = 2131624095;
    }

    public static final class dimen {
        public static final int activity_vertical_margin = 2131165185;
        public static final int media_controller_view_height = 2131165622;
    }

    public static final class drawable {
        public static final int biz_video_expand = 2130837563;
        public static final int click_video_error_selector = 2130837591;
        public static final int click_video_pause_selector = 2130837592;
        public static final int click_video_play_selector = 2130837593;
        public static final int enlarge_video = 2130838106;
        public static final int ic_back_white = 2130838118;
        public static final int new_pause_video = 2130838193;
        public static final int new_pause_video_press = 2130838194;
        public static final int new_play_error = 2130838195;
        public static final int new_play_error_press = 2130838196;
        public static final int new_play_video = 2130838197;
        public static final int new_play_video_press = 2130838198;
        public static final int seek_progress = 2130838219;
        public static final int seek_thumb = 2130838220;
        public static final int seek_thumb_normal = 2130838221;
        public static final int seek_thumb_press = 2130838222;
        public static final int shrink_video = 2130838223;
        public static final int title_gradient_bg = 2130838284;
        public static final int video_loading = 2130838310;
        public static final int video_loading_icon = 2130838311;
        public static final int video_progress = 2130838312;
    }

    public static final class id {
        public static final int back = 2131493733;
        public static final int bottom_control = 2131493822;
        public static final int bottom_progressbar = 2131493827;
        public static final int cover = 2131493820;
        public static final int current = 2131493823;
        public static final int fullscreen = 2131493826;
        public static final int jcvideoplayer = 2131493196;
        public static final int loading = 2131493223;
        public static final int parentview = 2131493819;
        public static final int progress = 2131493824;
        public static final int start = 2131492918;
        public static final int thumb = 2131493821;
        public static final int title = 2131492954;
        public static final int title_container = 2131493828;
        public static final int total = 2131493825;
    }

    public static final class layout {
        public static final int activity_fullscreen = 2130968650;
        public static final int video_control_view = 2130968915;
    }

    public static final class string {
        public static final int app_name = 2131230965;
    }
}
