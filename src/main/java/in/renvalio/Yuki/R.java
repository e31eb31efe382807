package in.renvalio.Yuki;

public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080004;
        public static final int Crop=0x7f080005;
        public static final int Crop_ActionButton=0x7f080006;
        public static final int Crop_ActionButtonText=0x7f080007;
        public static final int Crop_ActionButtonText_Cancel=0x7f080008;
        public static final int Crop_ActionButtonText_Done=0x7f080009;
        public static final int Crop_DoneCancelBar=0x7f08000a;
        public static final int FloatingPopupTheme=0x7f08000b;
        public static final int MediaController_SeekBar=0x7f08000c;
        public static final int MediaController_Text=0x7f08000d;
        public static final int NotificationText=0x7f080001;
        public static final int NotificationTime=0x7f080002;
        public static final int NotificationTitle=0x7f080003;
        public static final int PopupTheme=0x7f08000e;
        public static final int SmoothProgressBar=0x7f08000f;
        public static final int Theme_SmoothProgressBarDefaults=0x7f080010;
        public static final int VideoLoadingProgressBar=0x7f080011;
        public static final int alert_dialog=0x7f080012;
        public static final int blue_footer_button=0x7f080013;
        public static final int button_cancel=0x7f080014;
        public static final int button_collect_picture=0x7f080015;
        public static final int button_create=0x7f080016;
        public static final int button_reply=0x7f080017;
        public static final int button_send=0x7f080018;
        public static final int button_update=0x7f080019;
        public static final int button_upload=0x7f08001a;
        public static final int description=0x7f08001b;
        public static final int dialog_blue_button=0x7f08001c;
        public static final int ep_comment_stamp=0x7f08001d;
        public static final int list_view_no_divider=0x7f08001e;
        public static final int popup_animation_style=0x7f08001f;
        public static final int singleLineBtn=0x7f080020;
        public static final int single_large_button=0x7f080021;
        public static final int spinnerStyle=0x7f080022;
        public static final int translucent_activity=0x7f080023;
    }
    public static final class styleable {
        public static final int BannerButton_bb_icon=2;   
        public static final int BannerButton_bb_textColor=1;
        public static final int BannerButton_bb_text=0;
        public static final int[] BannerButton=new int[] {
        	2130771977, 2130771978, 2130771979};
        //CircleImageView 
        public static final int CircleImageView_border=0;
        public static final int CircleImageView_border_color=2;
        public static final int CircleImageView_border_width=1;
        public static final int CircleImageView_shadow=3;
        public static final int[] CircleImageView=new int[] {
        	2130771980, 2130771981, 2130771982, 2130771983};
        public static final int ContentActionBar_mType=0;
        public static final int[] ContentActionBar=new int[] {
        	2130771984};
        public static final int CropImageView_highlightColor=0;
        public static final int CropImageView_showCircle=2;
        public static final int CropImageView_showHandles=3;
        public static final int CropImageView_showThirds=1;
        public static final int[] CropImageView=new int[] {
        	2130771985, 2130771986, 2130771987, 2130771988};
        public static final int DanmukuView_avatarEnable=1;
        public static final int DanmukuView_sufacePosition=0;
        public static final int[] DanmukuView=new int[] {
        	2130771989, 2130771990};
        public static final int FlowLayout_LayoutParams_android_layout_gravity=0;
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing=3;
        public static final int FlowLayout_LayoutParams_layout_newLine=1;
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing=4;
        public static final int FlowLayout_LayoutParams_layout_weight=2;
        public static final int FlowLayout_android_gravity=0;
        public static final int FlowLayout_android_orientation=1;
        public static final int FlowLayout_debugDraw=3;
        public static final int FlowLayout_horizontalSpacing=5;
        public static final int FlowLayout_layoutDirection=2;
        public static final int FlowLayout_orientation=7;
        public static final int FlowLayout_verticalSpacing=6;
        public static final int FlowLayout_weightDefault=4;
        public static final int[] FlowLayout=new int[] {
		        android.R.attr.gravity, 
		        android.R.attr.orientation, 
		        2130771991, 
		        2130771992, 
		        2130771993, 
		        2130771994, 
		        2130771995, 
		        2130771996};
        public static final int[] FlowLayout_LayoutParams=new int[] {
		        android.R.attr.layout_gravity, 
		        2130771997, 
		        2130771998, 
		        2130771999, 
		        2130772000};
        public static final int InfiniteCirclePageIndicator_android_background = 1;
        public static final int InfiniteCirclePageIndicator_android_orientation = 0;

        public static final int InfiniteCirclePageIndicator_centered = 2;
        public static final int InfiniteCirclePageIndicator_strokeWidth = 3;
        public static final int InfiniteCirclePageIndicator_fillColor = 4;
        public static final int InfiniteCirclePageIndicator_pageColor = 5;
        public static final int InfiniteCirclePageIndicator_radius = 6;
        public static final int InfiniteCirclePageIndicator_snap = 7;
        public static final int InfiniteCirclePageIndicator_strokeColor = 8;

        public static final int[] InfiniteCirclePageIndicator = new int[]{
			android.R.attr.orientation,
			android.R.attr.background,
			2130771968,
			2130771975,
			2130772001, 
			2130772002,
			2130772003,
			2130772004,
			2130772005
        };
        public static final int MaskImage_miv_mask = 0x00000000;
        public static final int[] MaskImage = new int[]{
            2130772006
        };
        public static final int PageListView_needFooter=0;
        public static final int[] PageListView=new int[] {
        	2130772007};
        public static final int ProgressWheel_barColor=3;
        public static final int ProgressWheel_barLength=9;
        public static final int ProgressWheel_barWidth=8;
        public static final int ProgressWheel_circleColor=7;
        public static final int ProgressWheel_contourColor=11;
        public static final int ProgressWheel_contourSize=12;
        public static final int ProgressWheel_delayMillis=10;
        public static final int ProgressWheel_rimColor=4;
        public static final int ProgressWheel_rimWidth=5;
        public static final int ProgressWheel_spinSpeed=6;
        public static final int ProgressWheel_text=0;
        public static final int ProgressWheel_textColor=1;
        public static final int ProgressWheel_textSize=2;
        public static final int[] ProgressWheel=new int[] {
        	2130772008, 
        	2130772009, 
        	2130772010, 
        	2130772011, 
        	2130772012, 
        	2130772013, 
        	2130772014, 
        	2130772015, 
        	2130772016, 
        	2130772017, 
        	2130772018, 
        	2130772019, 
        	2130772020};
        public static final int PullToRefreshHeader_ptrHeaderBackground=0;
        public static final int PullToRefreshHeader_ptrHeaderHeight=1;
        public static final int PullToRefreshHeader_ptrHeaderTitleTextAppearance=2;
        public static final int PullToRefreshHeader_ptrProgressBarColor=3;
        public static final int PullToRefreshHeader_ptrProgressBarHeight=5;
        public static final int PullToRefreshHeader_ptrProgressBarStyle=4;
        public static final int PullToRefreshHeader_ptrPullText=6;
        public static final int PullToRefreshHeader_ptrRefreshingText=7;
        public static final int PullToRefreshHeader_ptrReleaseText=8;
        public static final int PullToRefreshHeader_ptrSmoothProgressBarStyle=9;
        public static final int[] PullToRefreshHeader=new int[] {
        	2130772021, 
        	2130772022, 
        	2130772023, 
        	2130772024, 
        	2130772025, 
        	2130772026, 
        	2130772027, 
        	2130772028, 
        	2130772029, 
        	2130772030};
        public static final int PullToRefreshView_ptrArrowMarginRight=2;
        public static final int PullToRefreshView_ptrHeight=0;
        public static final int PullToRefreshView_ptrLastUpdateTextSize=4;
        public static final int PullToRefreshView_ptrSpinnerMarginRight=1;
        public static final int PullToRefreshView_ptrTextSize=3;
        public static final int PullToRefreshView_ptrViewDelegateClass=5;
        public static final int[] PullToRefreshView=new int[] {
        	2130772031, 
        	2130772032, 
        	2130772033, 
        	2130772034, 
        	2130772035, 
        	2130772036};
        public static final int RingView_rv_stroke_color=0;
        public static final int RingView_rv_stroke_width=1;
        public static final int[] RingView=new int[] {
        	2130772037, 
        	2130772038};
        public static final int Rotate3dAnimation_fromDeg=1;
        public static final int Rotate3dAnimation_pivotX=3;
        public static final int Rotate3dAnimation_pivotY=4;
        public static final int Rotate3dAnimation_rollType=0;
        public static final int Rotate3dAnimation_toDeg=2;
        public static final int[] Rotate3dAnimation=new int[] {
        	2130772039, 
        	2130772040, 
        	2130772041, 
        	2130772042, 
        	2130772043};
        public static final int SearchInputView_siv_hint=0;
        public static final int[] SearchInputView=new int[] {
        	2130772044};
        public static final int SectionViewLayout_svl_icon=0;
        public static final int SectionViewLayout_svl_name=1;
        public static final int[] SectionViewLayout=new int[] {
        	2130772045, 
        	2130772046};
        public static final int SettingItemView_siv_icon=0;
        public static final int SettingItemView_siv_text=1;
        public static final int SettingItemView_siv_theme_key=2;
        public static final int[] SettingItemView=new int[] {
        	2130772047, 
        	2130772048, 
        	2130772049};
        public static final int ShareNavi_active=15;
        public static final int ShareNavi_leftSecondSrc=8;
        public static final int ShareNavi_leftSrc=7;
        public static final int ShareNavi_leftVisible=0;
        public static final int ShareNavi_rightSecondSrc=10;
        public static final int ShareNavi_rightSecondVisible=2;
        public static final int ShareNavi_rightSrc=9;
        public static final int ShareNavi_rightText=11;
        public static final int ShareNavi_rightTextVisible=3;
        public static final int ShareNavi_rightVisible=1;
        public static final int ShareNavi_tab0=12;
        public static final int ShareNavi_tab1=13;
        public static final int ShareNavi_tab2=14;
        public static final int ShareNavi_title=16;
        public static final int ShareNavi_titleVisible=4;
        public static final int ShareNavi_transparent=6;
        public static final int ShareNavi_underlineVisible=5;
        public static final int[] ShareNavi=new int[] {
        	2130772050, 
        	2130772051, 
        	2130772052, 
        	2130772053, 
        	2130772054, 
        	2130772055, 
        	2130772056, 
        	2130772057, 
        	2130772058, 
        	2130772059, 
        	2130772060, 
        	2130772061, 
        	2130772062, 
        	2130772063, 
        	2130772064, 
        	2130772065, 
        	2130772066};
        public static final int SmoothProgressBar_spbStyle=0;
        public static final int SmoothProgressBar_spb_background=13;
        public static final int SmoothProgressBar_spb_color=1;
        public static final int SmoothProgressBar_spb_colors=11;
        public static final int SmoothProgressBar_spb_generate_background_with_colors=14;
        public static final int SmoothProgressBar_spb_gradients=15;
        public static final int SmoothProgressBar_spb_interpolator=8;
        public static final int SmoothProgressBar_spb_mirror_mode=10;
        public static final int SmoothProgressBar_spb_progressiveStart_activated=12;
        public static final int SmoothProgressBar_spb_progressiveStart_speed=6;
        public static final int SmoothProgressBar_spb_progressiveStop_speed=7;
        public static final int SmoothProgressBar_spb_reversed=9;
        public static final int SmoothProgressBar_spb_sections_count=4;
        public static final int SmoothProgressBar_spb_speed=5;
        public static final int SmoothProgressBar_spb_stroke_separator_length=3;
        public static final int SmoothProgressBar_spb_stroke_width=2;
        public static final int[] SmoothProgressBar=new int[] {
        	2130772067, 
        	2130772068, 
        	2130772069, 
        	2130772070, 
        	2130772071, 
        	2130772072, 
        	2130772073, 
        	2130772074, 
        	2130772075, 
        	2130772076, 
        	2130772077, 
        	2130772078, 
        	2130772079, 
        	2130772080, 
        	2130772081, 
        	2130772082};
        public static final int StaggeredGridView_column_count=0;
        public static final int StaggeredGridView_column_count_landscape=2;
        public static final int StaggeredGridView_column_count_portrait=1;
        public static final int StaggeredGridView_grid_paddingBottom=7;
        public static final int StaggeredGridView_grid_paddingLeft=4;
        public static final int StaggeredGridView_grid_paddingRight=5;
        public static final int StaggeredGridView_grid_paddingTop=6;
        public static final int StaggeredGridView_item_margin=3;
        public static final int StaggeredGridView_top_margin=8;
        public static final int[] StaggeredGridView=new int[] {
        	2130772083, 
        	2130772084, 
        	2130772085, 
        	2130772086, 
        	2130772087, 
        	2130772088, 
        	2130772089, 
        	2130772090, 
        	2130772091};
        public static final int SubjectSectionView_ssv_icon=0;
        public static final int SubjectSectionView_ssv_name=1;
        public static final int[] SubjectSectionView=new int[] {
        	2130772092, 
        	2130772093};
        public static final int TabSwitchView_tsv_tab0=0;
        public static final int TabSwitchView_tsv_tab1=1;
        public static final int[] TabSwitchView=new int[] {
        	2130772094, 
        	2130772095};
        public static final int Theme_circularImageViewStyle=0;
        public static final int[] Theme=new int[] {
        	2130772096};
        public static final int ThemeImageView_originalSrc=0;
        public static final int ThemeImageView_selectedOriginalSrc=2;
        public static final int ThemeImageView_selectedThemeKey=3;
        public static final int ThemeImageView_themeKey=1;
        public static final int[] ThemeImageView=new int[] {
        	2130772097, 
        	2130772098, 
        	2130772099, 
        	2130772100};
        public static final int TipActionView_tav_action=2;
        public static final int TipActionView_tav_subtitle=1;
        public static final int TipActionView_tav_title=0;
        public static final int[] TipActionView=new int[] {
        	2130772101, 
        	2130772102, 
        	2130772103};
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle=1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=5;
        public static final int[] ViewPagerIndicator=new int[] {
        	2130772104, 
        	2130772105, 
        	2130772106, 
        	2130772107, 
        	2130772108, 
        	2130772109};
    }
}
