package com.king.ultraswiperefresh.indicator.classic;

public final class R {
    private R() {
    }

    public static final class string {
        public static int usr_last_load_time = 2131888042;
        public static int usr_last_refresh_time = 2131888043;
        public static int usr_load_completed = 2131888044;
        public static int usr_loading = 2131888045;
        public static int usr_pull_down_to_refresh = 2131888046;
        public static int usr_pull_up_to_load = 2131888047;
        public static int usr_refresh_completed = 2131888048;
        public static int usr_refreshing = 2131888049;
        public static int usr_release_to_load = 2131888050;
        public static int usr_release_to_refresh = 2131888051;
        public static int usr_time_format_pattern = 2131888052;

        private string() {
        }
    }

    public static final class drawable {
        public static int usr_classic_arrow = 2131232011;
        public static int usr_classic_spinner = 2131232012;

        private drawable() {
        }
    }
}
