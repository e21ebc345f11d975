package com.example.camerademo;

public final class R {
    public static final class array {
        public static final int selectImage=0x7f070000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060001;
        public static final int activity_vertical_margin=0x7f060002;
    }
    public static final class drawable {
        public static final int clip_point=0x7f02007b;
        public static final int ic_launcher=0x7f0200ae;
        public static final int point_bottom_left=0x7f020104;
        public static final int point_bottom_right=0x7f020105;
        public static final int point_top_left=0x7f020106;
        public static final int point_top_right=0x7f020107;
    }
    public static final class id {
        public static final int button=0x7f0b0066;
        public static final int button2=0x7f0b0067;
        public static final int cropImg=0x7f0b0051;
        public static final int imageView=0x7f0b0068;
        public static final int save=0x7f0b0053;
    }
    public static final class layout {
        public static final int activity_cropimage=0x7f030009;
        public static final int activity_main_1=0x7f030012;
    }
    public static final class menu {
        public static final int main=0x7f0c0006;
    }
    public static final class string {
        public static final int action_settings=0x7f080001;
        public static final int app_name=0x7f080000;
        public static final int hello_world=0x7f080002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
