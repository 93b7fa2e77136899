package de.fennolia.sportbildplus;

public final class R {

	public static final class styleable {
		public static final int[] AppTheme = {0x7f010000};
		
		public static final int[] CoverGridView = { android.R.attr.horizontalSpacing,
													android.R.attr.verticalSpacing,
												  };

		public static final int[] CoverTextView = {0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005};
		
		public static final int CoverTextView_font = 0;

		public static final int[] CoverView = {0x7f010001};

		public static final int[] ProgressBar = {0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014};
		public static final int ProgressBar_indeterminate = 3;
		public static final int ProgressBar_indeterminateBehavior = 8;
		public static final int ProgressBar_indeterminateDrawable = 5;
		public static final int ProgressBar_indeterminateDuration = 7;
		public static final int ProgressBar_indeterminateOnly = 4;
		public static final int ProgressBar_interpolator = 13;
		public static final int ProgressBar_max = 0;
		public static final int ProgressBar_maxHeight = 12;
		public static final int ProgressBar_maxWidth = 10;
		public static final int ProgressBar_minHeight = 11;
		public static final int ProgressBar_minWidth = 9;
		public static final int ProgressBar_mirrorForRtl = 14;
		public static final int ProgressBar_progress = 1;
		public static final int ProgressBar_progressDrawable = 6;
		public static final int ProgressBar_secondaryProgress = 2;
		public static final int CoverGridView_android_horizontalSpacing = 0;
		public static final int CoverGridView_android_verticalSpacing = 1;
		public static final int AppTheme_progressBarStyle = 0;
		public static final int CoverTextView_defaultColor = 1;
		public static final int CoverTextView_highlightColor = 2;
		public static final int CoverTextView_darkColor = 3;
		public static final int CoverView_selector = 0;
	}

}
