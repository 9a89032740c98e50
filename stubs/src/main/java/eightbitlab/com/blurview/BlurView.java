// Stand-in for BlurView (eightbitlab.com.blurview.BlurView, not served): a FrameLayout that draws a
// blurred copy of what its root view shows behind it, then its own children. The root is drawn
// at 1/8 scale into a bitmap (this view skipped), blurred there with the chosen algorithm and
// drawn scaled back up. It is its own BlurViewFacade.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout implements BlurViewFacade {

	private static final float SCALE = 8f;

	public ViewGroup rootView;
	public BlurAlgorithm algorithm;
	public float radius = 16f;
	public boolean fixedTransformationMatrix;
	private boolean capturing;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public BlurView(Context context) {
		super(context);
	}

	public BlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Blur what rootView shows behind this view. */
	public BlurViewFacade setupWith(ViewGroup rootView) {
		this.rootView = rootView;
		setWillNotDraw(false);
		invalidate();
		return this;
	}

	@Override
	public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
		this.algorithm = algorithm;
		invalidate();
		return this;
	}

	@Override
	public BlurViewFacade setBlurRadius(float radius) {
		this.radius = radius;
		invalidate();
		return this;
	}

	@Override
	public BlurViewFacade setHasFixedTransformationMatrix(boolean fixed) {
		this.fixedTransformationMatrix = fixed;
		return this;
	}

	@Override
	public void draw(Canvas canvas) {
		if (capturing) {
			// The root is being captured for the blur: this view is not part of what it shows.
			return;
		}
		if (rootView != null && algorithm != null && getWidth() > 0 && getHeight() > 0) {
			Bitmap behind = Bitmap.createBitmap((int) Math.ceil(getWidth() / SCALE),
					(int) Math.ceil(getHeight() / SCALE), Bitmap.Config.ARGB_8888);
			int[] rootLocation = new int[2];
			int[] location = new int[2];
			rootView.getLocationInWindow(rootLocation);
			getLocationInWindow(location);
			Canvas behindCanvas = new Canvas(behind);
			behindCanvas.scale(1 / SCALE, 1 / SCALE);
			behindCanvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
			capturing = true;
			try {
				rootView.draw(behindCanvas);
			} finally {
				capturing = false;
			}
			Bitmap blurred = algorithm.blur(behind, radius);
			canvas.save();
			canvas.scale(SCALE, SCALE);
			canvas.drawBitmap(blurred, 0, 0, paint);
			canvas.restore();
		}
		super.draw(canvas);
	}
}
