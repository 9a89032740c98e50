package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Screen density conversions and the bitmap shaping used for avatars.
 */
public final class DisplayUtils {

	/**
	 * Converts density-independent pixels to whole pixels, rounded to the nearest one.
	 */
	public static int dpToPx(Context context, float dp)
	{
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Scales to exactly width x height pixels, filtered. A null bitmap stays null.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height)
	{
		if (bitmap == null)
			return null;

		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Crops to the largest centred circle. The corners outside it are transparent. A null bitmap
	 * stays null.
	 */
	public static Bitmap toCircularBitmap(Bitmap bitmap)
	{
		if (bitmap == null)
			return null;

		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);

		float radius = size / 2f;
		canvas.drawCircle(radius, radius, radius, paint);
		return output;
	}
}
