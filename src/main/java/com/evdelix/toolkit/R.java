package com.evdelix.toolkit;

public final class R {
	public static final class anim {
		public static final int activity_down = 0x7f05000a;
		public static final int activity_fade_grow = 0x7f05000b;
		public static final int activity_fade_in = 0x7f05000c;
		public static final int activity_fade_out = 0x7f05000d;
		public static final int activity_fade_shrink = 0x7f05000e;
		public static final int activity_grow = 0x7f05000f;
		public static final int activity_left = 0x7f050010;
		public static final int activity_none = 0x7f050011;
		public static final int activity_none_long = 0x7f050012;
		public static final int activity_none_short = 0x7f050013;
		public static final int activity_right = 0x7f050014;
		public static final int activity_shrink = 0x7f050015;
		public static final int activity_up = 0x7f050016;
	}
	public static final class attr {
		public static final int borderColor=0x7f010000;
		public static final int borderWidth=0x7f010001;
		public static final int bottomLeftCornerRadius=0x7f010002;
		public static final int bottomRightCornerRadius=0x7f010003;
		public static final int cornerRadius=0x7f010004;
		public static final int customFont=0x7f010005;
		public static final int defaultColor=0x7f010006;
		public static final int defaultTextColor=0x7f010007;
		public static final int disabledColor=0x7f010008;
		public static final int disabledTextColor=0x7f010009;
		public static final int loaderMarginLeft=0x7f01005d;
		public static final int loaderMarginRight=0x7f01005c;
		public static final int loaderSize=0x7f01005b;
		public static final int selectedColor=0x7f01000e;
		public static final int selectedTextColor=0x7f01000f;
		public static final int topLeftCornerRadius=0x7f010011;
		public static final int topRightCornerRadius=0x7f010012;
	}
	public static final class drawable {
		public static final int shadow_down=0x7f020077;
		public static final int shadow_left=0x7f020078;
		public static final int shadow_right=0x7f020079;
		public static final int shadow_up=0x7f02007a;
	}
	public static final class dimen {
		public static final int padding_big=0x7f080045;
		public static final int padding_huge=0x7f080046;
		public static final int padding_large=0x7f080047;
		public static final int padding_massive=0x7f080048;
		public static final int padding_medium=0x7f080049;
		public static final int padding_midsize=0x7f08004a;
		public static final int padding_normal=0x7f08004b;
		public static final int padding_small=0x7f08004c;
		public static final int padding_tiny=0x7f08004d;
		public static final int text_size=0x7f080059;
		public static final int text_size_big=0x7f08005a;
		public static final int text_size_huge=0x7f08005b;
		public static final int text_size_large=0x7f08005c;
		public static final int text_size_medium=0x7f08005d;
		public static final int text_size_small=0x7f08005e;
		public static final int text_size_tiny=0x7f08005f;
	}
	public static final class id {
		public static final int bold=0x7f0d001d;
		public static final int code_view1=0x7f0d0004;
		public static final int code_view2=0x7f0d0005;
		public static final int code_view3=0x7f0d0006;
		public static final int code_view4=0x7f0d0007;
		public static final int code_view5=0x7f0d0008;
		public static final int code_view6=0x7f0d0009;
		public static final int code_view7=0x7f0d000a;
		public static final int code_view8=0x7f0d000b;
		public static final int code_view9=0x7f0d000c;
		public static final int keyboard_detector=0x7f0d000e;
		public static final int light=0x7f0d001e;
		public static final int symbol=0x7f0d001f;
		public static final int target_view1=0x7f0d0012;
		public static final int target_view2=0x7f0d0013;
		public static final int target_view3=0x7f0d0014;
		public static final int target_view4=0x7f0d0015;
		public static final int target_view5=0x7f0d0016;
		public static final int target_view6=0x7f0d0017;
		public static final int target_view7=0x7f0d0018;
		public static final int target_view8=0x7f0d0019;
		public static final int target_view9=0x7f0d001a;
	}
	public static final class string {
		public static final int loremipsum_3words=0x7f07008e;
		public static final int loremipsum_7words=0x7f07008f;
		public static final int loremipsum_long=0x7f070090;
		public static final int loremipsum_medium=0x7f070091;
		public static final int loremipsum_short=0x7f070092;
	}
	public static final class color {
		public static final int black=0x7f0c0017;
		public static final int black_10p_transparent=0x7f0c0018;
		public static final int black_25p_transparent=0x7f0c0019;
		public static final int black_50p_transparent=0x7f0c001a;
		public static final int black_5p_transparent=0x7f0c001b;
		public static final int black_75p_transparent=0x7f0c001c;
		public static final int black_80p_transparent=0x7f0c001d;
		public static final int black_90p_transparent=0x7f0c001e;
		public static final int black_95p_transparent=0x7f0c001f;
		public static final int blue=0x7f0c0020;
		public static final int cream=0x7f0c0040;
		public static final int dark_blue=0x7f0c0041;
		public static final int dark_dark_blue=0x7f0c0042;
		public static final int dark_gray=0x7f0c0043;
		public static final int dim_grey=0x7f0c0048;
		public static final int green=0x7f0c0049;
		public static final int grey=0x7f0c004a;
		public static final int hot_pink=0x7f0c004f;
		public static final int light_blue=0x7f0c0050;
		public static final int light_gray=0x7f0c0051;
		public static final int light_light_gray=0x7f0c0052;
		public static final int mid_blue=0x7f0c005c;
		public static final int mid_gray=0x7f0c005d;
		public static final int orange=0x7f0c005e;
		public static final int purple=0x7f0c006d;
		public static final int red=0x7f0c006e;
		public static final int silver=0x7f0c0075;
		public static final int teal=0x7f0c007a;
		public static final int transparent=0x7f0c007f;
		public static final int white=0x7f0c0080;
		public static final int white_10p_transparent=0x7f0c0081;
		public static final int white_25p_transparent=0x7f0c0082;
		public static final int white_50p_transparent=0x7f0c0083;
		public static final int white_5p_transparent=0x7f0c0084;
		public static final int white_75p_transparent=0x7f0c0085;
		public static final int white_80p_transparent=0x7f0c0086;
		public static final int white_90p_transparent=0x7f0c0087;
		public static final int white_95p_transparent=0x7f0c0088;
		public static final int yellow=0x7f0c0089;
	}
	public static final class styleable {
		public static final int[] RoamButton = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000e, 0x7f01000f, 0x7f010011, 0x7f010012 };
		public static final int RoamButton_borderColor = 0;
		public static final int RoamButton_borderWidth = 1;
		public static final int RoamButton_bottomLeftCornerRadius = 2;
		public static final int RoamButton_bottomRightCornerRadius = 3;
		public static final int RoamButton_cornerRadius = 4;
		public static final int RoamButton_customFont = 5;
		public static final int RoamButton_defaultColor = 6;
		public static final int RoamButton_defaultTextColor = 7;
		public static final int RoamButton_disabledColor = 8;
		public static final int RoamButton_disabledTextColor = 9;
		public static final int RoamButton_selectedColor = 10;
		public static final int RoamButton_selectedTextColor = 11;
		public static final int RoamButton_topLeftCornerRadius = 12;
		public static final int RoamButton_topRightCornerRadius = 13;
		public static final int[] RoamEditText = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010011, 0x7f010012 };
		public static final int RoamEditText_borderColor = 0;
		public static final int RoamEditText_borderWidth = 1;
		public static final int RoamEditText_bottomLeftCornerRadius = 2;
		public static final int RoamEditText_bottomRightCornerRadius = 3;
		public static final int RoamEditText_cornerRadius = 4;
		public static final int RoamEditText_customFont = 5;
		public static final int RoamEditText_topLeftCornerRadius = 6;
		public static final int RoamEditText_topRightCornerRadius = 7;
		public static final int[] RoamLoaderButton = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000e, 0x7f01000f, 0x7f010011, 0x7f010012, 0x7f01005b, 0x7f01005c, 0x7f01005d };
		public static final int RoamLoaderButton_borderColor = 0;
		public static final int RoamLoaderButton_borderWidth = 1;
		public static final int RoamLoaderButton_bottomLeftCornerRadius = 2;
		public static final int RoamLoaderButton_bottomRightCornerRadius = 3;
		public static final int RoamLoaderButton_cornerRadius = 4;
		public static final int RoamLoaderButton_customFont = 5;
		public static final int RoamLoaderButton_defaultColor = 6;
		public static final int RoamLoaderButton_defaultTextColor = 7;
		public static final int RoamLoaderButton_disabledColor = 8;
		public static final int RoamLoaderButton_disabledTextColor = 9;
		public static final int RoamLoaderButton_loaderMarginLeft = 16;
		public static final int RoamLoaderButton_loaderMarginRight = 15;
		public static final int RoamLoaderButton_loaderSize = 14;
		public static final int RoamLoaderButton_selectedColor = 10;
		public static final int RoamLoaderButton_selectedTextColor = 11;
		public static final int RoamLoaderButton_topLeftCornerRadius = 12;
		public static final int RoamLoaderButton_topRightCornerRadius = 13;
		public static final int[] RoamTextView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010011, 0x7f010012 };
		public static final int RoamTextView_borderColor = 0;
		public static final int RoamTextView_borderWidth = 1;
		public static final int RoamTextView_bottomLeftCornerRadius = 2;
		public static final int RoamTextView_bottomRightCornerRadius = 3;
		public static final int RoamTextView_cornerRadius = 4;
		public static final int RoamTextView_customFont = 5;
		public static final int RoamTextView_topLeftCornerRadius = 6;
		public static final int RoamTextView_topRightCornerRadius = 7;
	}
}
