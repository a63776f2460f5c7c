package net.zalsabex.multipletextview.library;

public final class R {
	public static final class attr {
		public static final int textColor = 0x7f0100eb;
		public static final int textSize = 0x7f0100ec;
		public static final int textWordMargin = 0x7f0100ed;
		public static final int textLineMargin = 0x7f0100ee;
		public static final int textBackground = 0x7f0100ef;
		public static final int textPaddingLeft = 0x7f0100f0;
		public static final int textPaddingRight = 0x7f0100f1;
		public static final int textPaddingTop = 0x7f0100f2;
		public static final int textPaddingBottom = 0x7f0100f3;
		public static final int overspread = 0x7f0100f4;
		public static final int columnNum = 0x7f0100f5;
	}

	public static final class styleable {
		public static final int[] MultipleTextViewGroup = { 0x7f0100eb,
				0x7f0100ec, 0x7f0100ed, 0x7f0100ee, 0x7f0100ef, 0x7f0100f0,
				0x7f0100f1, 0x7f0100f2, 0x7f0100f3, 0x7f0100f4, 0x7f0100f5 };
		public static final int MultipleTextViewGroup_textColor = 0;
		public static final int MultipleTextViewGroup_textSize = 1;
		public static final int MultipleTextViewGroup_textWordMargin = 2;
		public static final int MultipleTextViewGroup_textLineMargin = 3;
		public static final int MultipleTextViewGroup_textBackground = 4;
		public static final int MultipleTextViewGroup_textPaddingLeft = 5;
		public static final int MultipleTextViewGroup_textPaddingRight = 6;
		public static final int MultipleTextViewGroup_textPaddingTop = 7;
		public static final int MultipleTextViewGroup_textPaddingBottom = 8;
		public static final int MultipleTextViewGroup_overspread = 9;
		public static final int MultipleTextViewGroup_columnNum = 10;
	};

	public static final class string {
		public static final int app_name = 0x7f080066;
	}
}
