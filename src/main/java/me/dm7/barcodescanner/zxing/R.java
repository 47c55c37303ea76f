package me.dm7.barcodescanner.zxing;

public final class R {
    // Layout resources
    public static final class layout {
        // The merged layout containing the camera preview and viewfinder
        public static final int merge_camera_preview_view_finder = 0x7f0400d0;
    }

    // Integer values as resources
    public static final class integer {
        // Length of viewfinder border lines
        public static final int viewfinder_border_length = 0x7f0a0000;
        // Width of viewfinder border lines
        public static final int viewfinder_border_width = 0x7f0a0001;
    }

    // IDs for views
    public static final class id {
        // ID for the camera preview view
        public static final int camera_preview = 0x7f0e084c;
        // ID for the viewfinder overlay view
        public static final int view_finder_view = 0x7f0e084d;
    }

    // Color resources
    public static final class color {
        // Color for viewfinder border
        public static final int viewfinder_border = 0x7f0d019d;
        // Color for laser line in viewfinder
        public static final int viewfinder_laser = 0x7f0d019e;
        // Color for areas outside the viewfinder
        public static final int viewfinder_mask = 0x7f0d019f;
    }
}
