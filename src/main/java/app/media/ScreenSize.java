/*
 * Reads the default display's width and height in pixels once, at construction, and stores them in
 * size as width then height. The static instance is not set in this class.
 */
package app.media;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenSize {

	public static ScreenSize instance;

	public int[] size = null;

	public ScreenSize(Context context)
	{
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// The values are fixed at construction and do not follow later rotation.
		size = new int[]{display.getWidth(), display.getHeight()};
	}

	public int getWidth() {
		return size[0];
	}
}
