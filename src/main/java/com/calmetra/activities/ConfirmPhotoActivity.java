/*
 * Shows a photo from the "path" extra, decoded in two passes. A bounds-only pass reads the size,
 * and a downsampled pass is then rotated or mirrored to match the EXIF orientation and shrunk to
 * fit the screen. A dialog edits an optional description of up to 120 characters. The send action
 * writes the bitmap as a JPEG to a temp path and returns that path and the description as the
 * result.
 */
package com.calmetra.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.mint.AppUtils;
import app.ui.ToolbarActivity;
import app.media.ScreenSize;

import com.calmetra.R;

import java.io.FileOutputStream;
import java.io.IOException;

public class ConfirmPhotoActivity extends ToolbarActivity {

	public Bitmap bitmap;
	public String path;
	public TextView description;
	/**
	 * Null means no description; the dialog sets it back to null when the text is cleared.
	 */
	public String descr = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_confirm_photo);

		setTitle(R.string.TITLE_PHOTO_MESSAGE);

		path = getIntent().getStringExtra("path");
		// Without a path, no image is decoded and bitmap stays null.
		if (path == null) return;

		AppUtils.logDebugTagged("ConfirmPhotoActivity", "Path: " + path);

		BitmapFactory.Options from = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, so the original size is known without
		// allocating pixels.
		from.inJustDecodeBounds = true;
		from.inPreferredConfig = Bitmap.Config.RGB_565;

		BitmapFactory.decodeFile(path, from);
		int srcWdt = from.outWidth;
		AppUtils.logDebugTagged("ConfirmPhotoActivity", "Original width: " + srcWdt + " x " + from.outHeight);

		from.inJustDecodeBounds = false;
		from.inPreferredConfig = Bitmap.Config.ARGB_8888;

		int orientation = ExifInterface.ORIENTATION_NORMAL;
		try {
			ExifInterface ei = new ExifInterface(path);
			orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			AppUtils.logDebugTagged("ConfirmPhotoActivity", "EXIF orientation: " + orientation);
		} catch (IOException e) {}

		// Orientations from TRANSPOSE on swap the screen dimensions
		int max_width;
		int max_height;
		// TRANSPOSE, ROTATE_90, TRANSVERSE and ROTATE_270 are the values from TRANSPOSE upward.
		// Swapping the limits lets them apply to the stored, unrotated pixels.
		if (orientation >= ExifInterface.ORIENTATION_TRANSPOSE) {
			ScreenSize screenSize = ScreenSize.instance;
			max_width = screenSize.size[1];
			max_height = screenSize.getWidth();
		} else {
			max_width = ScreenSize.instance.getWidth();
			max_height = ScreenSize.instance.size[1];
		}
		AppUtils.logDebugTagged("ConfirmPhotoActivity", "Screen size: " + max_width + " x " + max_height);

		from.inSampleSize = 1;
		// Integer division gives the sample step. For example, a 4000-pixel-wide image with
		// max_width 1080 gives 4000 / 1080 = 3.
		if (srcWdt > max_width) from.inSampleSize = srcWdt / max_width;

		AppUtils.logDebugTagged("ConfirmPhotoActivity", "Sample size: " + from.inSampleSize);
		bitmap = BitmapFactory.decodeFile(path, from);
		// A failed decode leaves the screen without an image or description handler.
		if (bitmap == null) return;

		srcWdt = bitmap.getWidth();
		int srcHgh = bitmap.getHeight();
		AppUtils.logDebugTagged("ConfirmPhotoActivity", "Downscaled to " + srcWdt + " x " + srcHgh);

		Matrix matrix = new Matrix();
		float sx = 1;
		float sy = 1;

		// Each transposing or flipped orientation reuses a rotation; the mirror is added
		// afterwards through a negative x scale.
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.setRotate(-90);
				break;
		}
		if (orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL
				|| orientation == ExifInterface.ORIENTATION_TRANSVERSE
				|| orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL
				|| orientation == ExifInterface.ORIENTATION_TRANSPOSE) {
			sx = -1;
		}
		int width = srcWdt;
		int height = srcHgh;
		// Fits the width first, then the height. For example, 1333 x 1000 with limits 1080 x 1920
		// becomes 1080 x (1000 * 1080 / 1333) = 1080 x 810, which already fits in height.
		if (width > max_width) {
			height = height * max_width / width;
			width = max_width;
		}
		if (height > max_height) {
			// When height limits, the width is recomputed from the decoded size, not from the
			// width-fitted value.
			width = srcWdt * max_height / srcHgh;
			height = max_height;
		}

		// Scaling is applied only when the result is narrower. sx keeps its mirror sign; for
		// example, a flipped 1333 to 1080 gives sx of about -0.81.
		if (width < srcWdt) {
			AppUtils.logDebugTagged("ConfirmPhotoActivity", "Resizing to: " + width + " x " + height);
			sx = sx * width / srcWdt;
			sy = height * 1.0f / srcHgh;
		}
		matrix.postScale(sx, sy);

		// One createBitmap applies rotation, mirror and scale to the whole decoded bitmap; the
		// result replaces the field that send compresses.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWdt, srcHgh, matrix, false);
		ImageView img = findViewById(R.id.img);
		img.setImageBitmap(bitmap);

		// An image smaller than the screen on both axes is displayed enlarged to the screen width.
		// For example, width 540 with max_width 1080 gives scale 2.0 and a downward shift of (1080
		// - 540) / 2 = 270.
		if (width < max_width && height < max_height) {
			Matrix matrix2 = new Matrix();
			float scale = (float) max_width / width;
			matrix2.postScale(scale, scale);
			int ty = (max_width - width) / 2;
			matrix2.postTranslate(0, ty);
			img.setScaleType(ImageView.ScaleType.MATRIX);
			img.setImageMatrix(matrix2);
		}
		description = findViewById(R.id.description);
		description.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDescriptionDialog(ConfirmPhotoActivity.this);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ab_send, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_send:
				// Hides the send action, so a second tap cannot start another save while this one
				// runs.
				showLoadingIndicator();
				item.setVisible(false);
				
				// The path field now points at the temp output file, which is the path returned in
				// the result.
				path = AppUtils.getPhotoTempPath(this);
				AppUtils.logDebugTagged("ConfirmPhotoActivity", "Output path: " + path);
				try {
					FileOutputStream out = new FileOutputStream(path);
					try {
						// Writes JPEG at quality 80; the stream is closed in finally even when
						// compress throws.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					} finally {
						out.close();
					}
				}
				catch (Exception e) {
					// On any failure a toast is shown, and the activity stays open without a
					// result.
					AppUtils.showToast(this, getResources().getString(R.string.NOTIF_ERROR_OCCURED));
					return true;
				}
				Intent data = new Intent();
				data.putExtra("path", path);
				data.putExtra("descr", descr);
				setResult(RESULT_OK, data);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Static entry point used by the description click listener; it forwards to
	 * showDescriptionDialog.
	 */
	public static void openDescriptionDialog(ConfirmPhotoActivity activity) {
		activity.showDescriptionDialog();
	}

	/* SHOW DESCRIPTION DIALOG */
	@SuppressLint("InflateParams")
	public final void showDescriptionDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmPhotoActivity.this);

		View dialogView = getLayoutInflater().inflate(R.layout.dialog_photo_descr, null);

		final EditText input = dialogView.findViewById(R.id.descr);
		// The 120-character cap matches the counter below. For example, 20 typed characters show
		// 100.
		InputFilter.LengthFilter filter = new InputFilter.LengthFilter(120);
		input.setFilters(new InputFilter[]{filter});
		if (descr != null) {
			input.setText(descr);
			input.setSelection(descr.length());
		}

		final TextView counter = dialogView.findViewById(R.id.counter);
		counter.setText("" + (120 - input.getText().length()));
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				counter.setText("" + (120 - input.getText().length()));
			}
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {}
		});
		final InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		// Sets the custom content view, with no spacing override.
		builder.setView(dialogView);

		builder.setPositiveButton(R.string.INFO_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Empty input resets descr to null and shows the tap-to-add hint again instead
					// of an empty label.
					if (input.getText() != null && input.getText().length() > 0) {
						descr = input.getText().toString();
						description.setText(descr);
					}
					else {
						descr = null;
						description.setText(R.string.HINT_TAP_ADD_DESCR);
					}
					keyboard.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    dialog.dismiss();
                }
		});

		builder.setNegativeButton(R.string.ACTION_CANCEL, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
					keyboard.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    dialog.dismiss();
                }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
		// Posted to the input's queue, so the keyboard request runs after the dialog is shown.
		input.post(new Runnable(){
			public void run() {
				keyboard.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}	
}
