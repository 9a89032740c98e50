/*
 * Runs a crop screen that shows an image from the "src_url" or "src_path" extra in a zoomable
 * view. The crop viewport is "crop_width" by "crop_height", defaulting to a square the width of
 * the screen. On confirm it either saves the cropped bitmap as a JPEG and returns its path in
 * "out_path", or, when "no_output" is present, only computes the crop area. Both ways return the
 * crop rectangle and the image size as int extras. The static launchers start it through
 * BaseActivity's result callback: the aspect-ratio variants set no_output and report coordinates,
 * and the listener variant of cropLocalFile reports the saved path.
 */
package com.calmetra.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.mint.AppUtils;
import app.media.ScreenSize;
import app.ui.BaseActivity;
import app.ui.ToolbarActivity;
import app.ui.screens.CropScreen;

import com.calmetra.R;
import com.calmetra.views.ZoomImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropperActivity extends ToolbarActivity {

	public static interface CropListener {
		public void onCropFailed(int code);

		public void onCropSucceeded(String path);
	}

	/**
	 * Has no methods; launchCropper casts it to CropScreen.CropResultListener, so objects passed
	 * in must implement that too.
	 */
	public static interface CropCallback {

	}

	public ZoomImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropper);

		imageView = (ZoomImageView) findViewById(R.id.image);

		int defaultSize = ScreenSize.instance.getWidth();

		int cropW = getIntent().getIntExtra("crop_width", defaultSize);
		int cropH = getIntent().getIntExtra("crop_height", defaultSize);

		// The viewport and the crop_zone view get the same size so the visible frame matches the
		// cropped area.
		imageView.setViewportSize(cropW, cropH);

		AppUtils.logDebugTagged("CropperActivity", "We want crop size of " + cropW + " x " + cropH);
		
		View zone = findViewById(R.id.crop_zone);
		ViewGroup.LayoutParams params = zone.getLayoutParams();
		params.width = cropW;
		params.height = cropH;
		zone.setLayoutParams(params);

		String url = getIntent().getStringExtra("src_url");
		// A URL takes precedence over a path. With neither, only an error is logged and no image
		// loads.
		if (url != null && url.length() > 0) {
			imageView.loadUrl(url);
			return;
		}

		String path = getIntent().getStringExtra("src_path");
		if (path != null && path.length() > 0) {
			imageView.loadFile(path);
			return;
		}

		AppUtils.logErrorTagged("CropperActivity", "You must provide a src_url or src_path extra");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the presence of no_output matters, not its value.
		getMenuInflater().inflate(
				getIntent().hasExtra("no_output") ? R.menu.ab_done : R.menu.ab_next,
				menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_next:
		case R.id.action_done: {
			Intent result = new Intent();
			if (!getIntent().hasExtra("no_output")) {
				Bitmap bmp = imageView.getCroppedBitmap();

				String outPath = AppUtils.getPhotoTempPath(this);
				OutputStream out = null;
				try {
					out = new FileOutputStream(new File(outPath));
					// Saved at JPEG quality 100.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
				} catch (Exception e) {
					// Any write failure finishes with RESULT_FIRST_USER, which the launchers pass
					// to the listener as an error code. The break leaves the switch after the
					// finally block closes the stream.
					setResult(RESULT_FIRST_USER);
					finish();
					break;
				} finally {
					AppUtils.closeQuietly(out, "CropperActivity");
				}

				result.putExtra("out_path", outPath);
			} else {
				// Without a saved bitmap the crop area is updated explicitly before the getters
				// below read it.
				imageView.updateCropArea();
			}
			result.putExtra("crop_x", imageView.getCroppedX());
			result.putExtra("crop_y", imageView.getCroppedY());
			result.putExtra("crop_width", imageView.getCroppedWidth());
			result.putExtra("crop_height", imageView.getCroppedHeight());

			result.putExtra("image_width", imageView.getImageWidth());
			result.putExtra("image_height", imageView.getImageHeight());

			setResult(RESULT_OK, result);
			finish();
			break;
		}
		}

		return super.onOptionsItemSelected(item);
	}
	
	public static void cropUrl(BaseActivity parent, String url, float aspectRatio, final CropCallback callback) {
		Intent intent = new Intent(parent, CropperActivity.class);
		intent.putExtra("src_url", url);
		launchCropper(parent, intent, aspectRatio, callback);
	}

	public static void cropLocalFile(BaseActivity parent, String path, float aspectRatio, final CropCallback callback) {
		Intent intent = new Intent(parent, CropperActivity.class);
		intent.putExtra("src_path", path);
		launchCropper(parent, intent, aspectRatio, callback);
	}

	public static void launchCropper(BaseActivity parent, Intent intent, float aspectRatio, final CropCallback callback) {
		int defaultSize = ScreenSize.instance.getWidth();
		
		intent.putExtra("crop_width", defaultSize);
		// The height comes from the width and the ratio, truncated. For example, width 1080 with
		// ratio 1.5 gives 720.
		intent.putExtra("crop_height", (int)(defaultSize / aspectRatio));
		intent.putExtra("no_output", "1");
		
		parent.startActivityForResult(intent, new BaseActivity.ResultCallback() {
			@Override
			public void onResult(int resultCode, Intent data) {
				// Only RESULT_OK delivers coordinates, and RESULT_CANCELED is ignored. Any other
				// code goes to onCropError, including RESULT_FIRST_USER from a failed save.
				if (resultCode == RESULT_OK) {
					CropScreen.CropResultListener listener = (CropScreen.CropResultListener)callback;
					listener.onCropped(data.getIntExtra("crop_x", 0),
							data.getIntExtra("crop_y", 0),
							data.getIntExtra("crop_width", 0),
							data.getIntExtra("crop_height", 0),
							data.getIntExtra("image_width", 0),
							data.getIntExtra("image_height", 0));
				} else if (resultCode != RESULT_CANCELED) {
					((CropScreen.CropResultListener) callback).onCropError(resultCode);
				}
			}
		});
	}

	/**
	 * Sets no crop size or no_output, so the cropper uses a screen-width square and writes the
	 * file whose path onCropSucceeded receives.
	 */
	public static void cropLocalFile(BaseActivity parent, String path, final CropListener listener) {
		Intent intent = new Intent(parent, CropperActivity.class);
		intent.putExtra("src_path", path);

		parent.startActivityForResult(intent, new BaseActivity.ResultCallback() {

			@Override
			public void onResult(int resultCode, Intent data) {
				if (resultCode == RESULT_OK) {
					listener.onCropSucceeded(data.getStringExtra("out_path"));
				} else if (resultCode != RESULT_CANCELED) {
					listener.onCropFailed(resultCode);
				}
			}
		});
	}
}
