package app.core;

import com.calmetra.R;

/**
 * The attribute sets the app's custom views read from their layout attributes; each array's order
 * is the index order the view reads (see res/values/attrs.xml).
 */
public final class Styleables {
	public static final int[] BottomSheetButton = R.styleable.BottomSheetButton;
}
