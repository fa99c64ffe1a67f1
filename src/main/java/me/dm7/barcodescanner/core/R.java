package me.dm7.barcodescanner.core;

public final class R {
    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2131428020;
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131361804;
        public static final int viewfinder_border_width = 2131361805;
    }

    public static final class id {
        public static final int camera_preview = 2131296518;
        public static final int view_finder_view = 2131298267;
    }

    public static final class color {
        public static final int viewfinder_border = 2131099882;
        public static final int viewfinder_laser = 2131099883;
        public static final int viewfinder_mask = 2131099884;
    }
}
