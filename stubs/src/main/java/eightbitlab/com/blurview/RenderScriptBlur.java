// Stand-in for BlurView's RenderScriptBlur (eightbitlab.com.blurview, not served). RenderScript
// is of no use on a desktop JVM, so this blurs in plain Java: one horizontal and one vertical box
// blur pass over the pixels.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;

public class RenderScriptBlur implements BlurAlgorithm {

	public RenderScriptBlur(Context context) {
	}

	@Override
	public Bitmap blur(Bitmap bitmap, float radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int r = Math.max(1, Math.round(radius));
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] pass = new int[pixels.length];
		boxBlur(pixels, pass, width, height, r, true);
		boxBlur(pass, pixels, width, height, r, false);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, red = 0, green = 0, blue = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
					int p = in[horizontal ? line * width + k : k * width + line];
					a += p >>> 24;
					red += (p >> 16) & 0xff;
					green += (p >> 8) & 0xff;
					blue += p & 0xff;
					n++;
				}
				out[horizontal ? line * width + i : i * width + line] =
						(a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
			}
		}
	}
}
