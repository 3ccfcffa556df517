package com.android.workpulse.libprogressbar;

public final class R {


    private R() {
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 2131099751;

        public static final int activity_vertical_margin = 2131099753;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int custom_progress_bg = 2131165321;

        public static final int spinner = 2131165542;

        public static final int spinner_0 = 2131165543;

        public static final int spinner_1 = 2131165544;

        public static final int spinner_10 = 2131165545;

        public static final int spinner_11 = 2131165546;

        public static final int spinner_2 = 2131165547;

        public static final int spinner_3 = 2131165548;

        public static final int spinner_4 = 2131165549;

        public static final int spinner_5 = 2131165550;

        public static final int spinner_6 = 2131165551;

        public static final int spinner_7 = 2131165552;

        public static final int spinner_8 = 2131165553;

        public static final int spinner_9 = 2131165554;

        private drawable() {
        }
    }

    public static final class id {

        public static final int message = 2131231141;

        public static final int spinnerImageView = 2131231380;

        private id() {
        }
    }

    public static final class layout {

        public static final int activity_main = 2131427378;

        public static final int custom_progress = 2131427399;

        private layout() {
        }
    }

    public static final class string {

        public static final int app_name = 2131755135;

        private string() {
        }
    }

    public static final class style {

        public static final int AppBaseTheme = 2131820553;

        public static final int AppTheme = 2131820556;

        public static final int CustomProgress = 2131820783;

        private style() {
        }
    }
}
