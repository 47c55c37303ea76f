package me.dm7.barcodescanner.core;

// Top-level R.java Class
public final class R {
    // Contains integer constants for layouts
    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2130968784;
    }
    
    // Contains integer constants for integer resources
    public static final class integer {
        // ID of an integer resource for viewfinder border length
        public static final int viewfinder_border_length;
        
        // ID of an integer resource for viewfinder border width
        public static final int viewfinder_border_width;

        static {
            viewfinder_border_length = 2131361792;
            viewfinder_border_width = 2131361793;
        }
    }
    
    // Contains integer constants for view resources
    public static final class id {
        // ID for the camera preview view in the layout
        public static final int camera_preview = 2131626060;
        
        // ID for the viewfinder overlay view in the layout
        public static final int view_finder_view = 2131626061;
    }
    
    // Contains integer constants for color resources
    public static final class color {
        // ID of a color resource for viewfinder border
        public static final int viewfinder_border;
        
        // ID of a color resource for laser line
        public static final int viewfinder_laser;
        
        // ID of a color resource for viewfinder mask
        public static final int viewfinder_mask;

        static {
            viewfinder_border = 2131558813;
            viewfinder_laser = 2131558814;
            viewfinder_mask = 2131558815;
        }
    }
}
