package com.rockerhieu.rvadapter.endless;

public final class R {
    private R() {}

    public static final class attr {
        public static final int layoutManager = 2130903335;
        public static final int reverseLayout = 2130903467;
        public static final int spanCount = 2130903490;
        public static final int stackFromEnd = 2130903496;

        private attr() {}
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099807;

        private dimen() {}
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131296594;

        private id() {}
    }

    public static final class layout {
        public static final int item_loading;

        static {
            item_loading = 2131492951;
        }

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131689534;

        private string() {}
    }

    public static final class styleable {
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int[] RecyclerView = new int[] {
                16842948, 16842993, 2130903263, 2130903264,
                2130903265, 2130903266, 2130903267, 2130903335,
                2130903467, 2130903490, 2130903496
        };

        private styleable() {}
    }
}
