package com.dranotec.doorpaint;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int ambitious=0x7f05000c;
        public static final int calm=0x7f050003;
        public static final int cheerful=0x7f050010;
        public static final int comfortable=0x7f050006;
        public static final int confident=0x7f050017;
        public static final int elegant=0x7f050002;
        public static final int energetic=0x7f05000f;
        public static final int fortunate=0x7f05000a;
        public static final int grounded=0x7f050007;
        public static final int happy=0x7f050015;
        public static final int hopeful=0x7f050000;
        public static final int motivated=0x7f050011;
        public static final int mysterious=0x7f050001;
        public static final int natural=0x7f050009;
        public static final int optimistic=0x7f050016;
        public static final int passionate=0x7f05000e;
        public static final int peaceful=0x7f050005;
        public static final int playful=0x7f050013;
        public static final int serene=0x7f050004;
        public static final int sincere=0x7f050008;
        public static final int sophisticated=0x7f05000d;
        public static final int spiritual=0x7f050012;
        public static final int spontaneous=0x7f050014;
        public static final int successful=0x7f05000b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int anchor_point=0x7f020000;
        public static final int arrow_bg=0x7f020001;
        public static final int back=0x7f020002;
        public static final int big_white_transparent=0x7f020003;
        public static final int bottom_tab=0x7f020004;
        public static final int camera=0x7f020005;
        public static final int delete=0x7f020006;
        public static final int flash=0x7f020007;
        public static final int flash_off=0x7f020008;
        public static final int gallery=0x7f020009;
        public static final int header_bg=0x7f02000a;
        public static final int hide_arrow=0x7f02000b;
        public static final int home=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int import_image=0x7f02000e;
        public static final int mail=0x7f02000f;
        public static final int next=0x7f020010;
        public static final int previous=0x7f020011;
        public static final int show_arrow=0x7f020012;
        public static final int splash=0x7f020013;
    }
    public static final class id {
        public static final int buttonClick=0x7f09000a;
        public static final int buttoncustgallery=0x7f090009;
        public static final int buttongallery=0x7f09000b;
        public static final int content=0x7f090007;
        public static final int flashbutton=0x7f090005;
        public static final int handle=0x7f090008;
        public static final int header=0x7f090003;
        public static final int imgLeftGallery=0x7f09000f;
        public static final int imgRightGallery=0x7f090011;
        public static final int imgback=0x7f09000c;
        public static final int imgdoor=0x7f09000e;
        public static final int imggallery=0x7f090010;
        public static final int imghome=0x7f09000d;
        public static final int layout=0x7f090000;
        public static final int preview=0x7f090001;
        public static final int slidingDrawerButtons=0x7f090006;
        public static final int surfaceView=0x7f090002;
        public static final int texthead=0x7f090004;
    }
    public static final class layout {
        public static final int activity_camera=0x7f030000;
        public static final int activity_gallery=0x7f030001;
        public static final int activity_main=0x7f030002;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
        public static final int title_activity_camera=0x7f070003;
        public static final int title_activity_gallery=0x7f070004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class xml {
        public static final int config = 0x7f040000;
    }
}
