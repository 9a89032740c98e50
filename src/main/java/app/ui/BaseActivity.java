/*
 * Base activity that the app's screens build on. It tracks the resumed instance in a static field,
 * reports foreground and background switches and clears the launcher badge from lifecycle
 * callbacks, and offers dialog, keyboard, status-bar, web view and external-link helpers. Activity
 * results and permission requests go through callback maps keyed by generated request codes:
 * startActivityForResult(Intent, ResultCallback) and requestPermission store a callback, and
 * onActivityResult and onRequestPermissionsResult look it up and run it. Photo picking, photo
 * capture and QR scanning each chain a permission request into such a result request, so their
 * callbacks run only after permission is granted and the launched activity returns.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.notify.AppManager;
import app.notify.PushNotifier;
import app.beacon.FileType;
import app.mint.AppUtils;
import app.net.ApiClient;

import me.leolin.shortcutbadger.ShortcutBadger;


import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.calmetra.R;
import com.calmetra.activities.ConfirmPhotoActivity;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BaseActivity extends AppCompatActivity {
	public static final String EXTRA_CODE = "code";
	public static final String EXTRA_GOTO_LEADERBOARD = "leaderboard";
	public static final String EXTRA_STAT_ID = "statId";
	/**
	 * ToolbarActivity reads EXTRA_ACTIVITY_TITLE to set the screen title; these keys are plain
	 * strings, so any intent built with an old value stops matching if one changes.
	 */
	public static final String EXTRA_ACTIVITY_TITLE = "activityTitle";
	public static final String EXTRA_SELECTED_IDS = "selected";
	public static final String EXTRA_LIST_ID = "list_id";
	public static final String EXTRA_OPEN_URL = "gotoUrl";
	public static final String EXTRA_BEACON_ID = "beaconId";
	public static final String EXTRA_USER_ID = "user_id";

	/**
	 * RESULT_FIRST_USER is the first value Android leaves free for app-defined results, so this
	 * code cannot clash with RESULT_OK or RESULT_CANCELED.
	 */
	public static final int RESULT_ERROR = RESULT_FIRST_USER;

	/**
	 * Package names checked with isPackageInstalled to choose between opening the installed app
	 * and a browser fallback.
	 */
	public static final String FACEBOOK_APP_ID = "com.facebook.katana";

	public static final String INSTAGRAM_APP_ID = "com.instagram.android";

	/**
	 * The resumed activity, set in onResume and cleared in onPause only while it still points at
	 * that instance; onStop reads it to decide whether the whole app has left the foreground.
	 */
	public static BaseActivity currentActivity;

	public interface ConfirmCallback {
		void onConfirmed(String photoPath, String descr);
	}

	public interface PermissionCallback {
		void onGranted(boolean granted);
	}

	public interface PictureCallback {
		void onPicked(String path);
	}

	public interface ResultCallback {
		void onResult(int resultCode, Intent intent);
	}


	public interface ScanCallback {
		void onScanned(String code);
	}

	/**
	 * Counter for activity-result request codes; it is incremented before each use, so the first
	 * code handed out is 1235.
	 */
	public int activityResultRequestCodeSeq = 1234;
	/**
	 * Pending result callbacks by request code, added in startActivityForResult(Intent,
	 * ResultCallback) and removed once onActivityResult has run them.
	 */
	public Map<Integer, ResultCallback> requestCallbacks = new TreeMap<>();
	/**
	 * Counter for permission request codes, also incremented before use, so the first request uses
	 * 2; both maps are instance fields, so a recreated activity starts with them empty.
	 */
	public int permissionRequestCodeSeq = 1;
	public HashMap<Integer, PermissionCallback> permissionCallbacks = new HashMap<>();
	/**
	 * Makes a full-screen web view child fill its container, centered; shared by every web view
	 * set up through configureWebView.
	 */
	public FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT,
			Gravity.CENTER
	);

	public static BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	private boolean isFacebookAppInstalled() {
		return isPackageInstalled(this, FACEBOOK_APP_ID);
	}

	private boolean isInstagramAppInstalled() {
		return isPackageInstalled(this, INSTAGRAM_APP_ID);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log("onCreate()");
		super.onCreate(savedInstanceState);

		// Initializes the shared AppManager with the application context on first creation; the
		// null check keeps later activities from initializing it again.
		if (AppManager.instance.context == null) AppManager.instance.init(getApplicationContext());

		app.media.Utils.logIntentExtras(getClass().getSimpleName(), getIntent());
	}

	@Override
	public void onStart() {
		log("onStart()");

		super.onStart();

		// A positive unread count, or -1, clears the launcher badge; the counter is then reset to
		// 0 each time a screen starts.
		if (PushNotifier.unreadCount > 0 || PushNotifier.unreadCount == -1) {
			ShortcutBadger.applyCount(getApplicationContext(), 0);
		}

		PushNotifier.unreadCount = 0;

		// The return from background is reported once, only while AppManager still marks the app
		// as backgrounded.
		if (AppManager.instance.inBackground) {
			AppManager.instance.onForeground();
		}
	}

	@Override
	public void onStop() { // Called when the activity is no longer visible
		log("onStop()");

		super.onStop();

		// onPause runs first and clears currentActivity for this screen; if no other such activity
		// has resumed since, it stays null, meaning nothing of the app is in front, and the
		// inBackground check stops a repeated report.
		if (currentActivity == null && !AppManager.instance.inBackground) {
			AppManager.instance.onBackground();
		}
	}

	/**
	 * Cancelable two-button dialog: a null title or message is left unset, the positive button
	 * sends an empty message with what 0 to callback when one is given, and the negative button
	 * only dismisses.
	 */
	public void showAlert(final String title, final String msg, final String positiveAction, final String negativeAction, final Handler callback) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		if (title != null) {
			alert.setTitle(title);
		}

		if (msg != null) {
			alert.setMessage(msg);
		}

		final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.sendEmptyMessage(0);
				}
			}
		};

		alert.setPositiveButton(positiveAction, okListener);

		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		alert.setNegativeButton(negativeAction, cancelListener);
		alert.setCancelable(true);
		alert.show();
	}

	public void showAlert(int msgId) {
		showAlert(null, getString(msgId), getString(R.string.ACTION_CLOSE), null, null);
	}

	/**
	 * Later finishes this activity; Upgrade now opens the Google Play services store page through
	 * openPlayStore.
	 */
	public void showGooglePlayServicesUpgradeDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		String msg = getString(R.string.NOTIF_UPDATE_GOOGLE_PLAY_SERVICES);

		alert.setMessage(msg);

		alert.setNegativeButton(getString(R.string.ACTION_LATER), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BaseActivity.this.finish();
			}
		});

		alert.setPositiveButton(getString(R.string.ACTION_UPGRADE_NOW), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openPlayStore("com.google.android.gms");
			}
		});

		alert.show();
	}

	public void showMessagePopup(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setMessage(msg);

		DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		alert.setNegativeButton(getString(R.string.ACTION_CLOSE), closeListener);
		alert.setCancelable(true);
		alert.show();
	}

	public void showMessagePopup(int msgId) {
		showMessagePopup(getString(msgId));
	}

	public void viewFile(FileType type) {
		ApiClient.instance.deleteFile(type.getIconRes());

		Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(type.subtitle));

		startActivity(intent);
	}

	/**
	 * Gallery flow: after storage permission it opens the image picker and turns the returned
	 * content URI into a file path by reading the MediaStore DATA column. A missing cursor, empty
	 * row or absent column leaves the path null, which shows the error toast instead of calling
	 * callback; a cancelled pick does nothing.
	 */
	private void choosePicture(final PictureCallback callback) {
		PermissionCallback permissionCallback = new PermissionCallback() {
			@Override
			public void onGranted(boolean granted) {
				if (granted) {
					startActivityForResult(
						new Intent(
								Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
							new ResultCallback() {
								@Override
								public void onResult(int resultCode, Intent intent) {
									if (resultCode == RESULT_OK) {
										Uri selectedImage = intent.getData();

										log("Got URI: " + selectedImage.toString());

										String filename = null;
										String[] filePathColumn = {MediaStore.Images.Media.DATA};

										Context context = AppManager.instance.context;
										Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);

										if (cursor != null) {
											try {
												if (cursor.moveToFirst()) {
													int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
													if (columnIndex >= 0) filename = cursor.getString(columnIndex);
												}
											}
											finally {
												// Closed in finally so the cursor is released even
												// if reading the column throws.
												cursor.close();
											}
										}

										log("Translated path: " + filename);

										if (filename == null) {
											AppManager.instance.showErrorToast();
										}
										else {
											callback.onPicked(filename);
										}
									}
								}
							}
					);
				}
			}
		};

		requestExternalStoragePermission(permissionCallback);

	}

	/**
	 * Camera flow: after camera permission it asks a camera app to write into the shared temp
	 * photo file and, on RESULT_OK, hands that same temp path to callback, because the picture is
	 * stored at the output URI rather than returned in the result intent.
	 */
	private void takePicture(final PictureCallback callback) {
		PermissionCallback permissionCallback = new PermissionCallback() {
			@Override
			public void onGranted(boolean granted) {
				if (granted) {
					final BaseActivity activity = BaseActivity.this;

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					Uri photoUri;

					// Before Android 7.0 a file URI can be handed to another app; from 7.0 on that
					// throws, so a content URI from the FileProvider registered under the package
					// name plus .fileprovider is used.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						photoUri = Uri.fromFile(AppUtils.getPhotoTempFile(activity));
					}
					else {

						String authority = activity.getPackageName() + ".fileprovider";
						File newFile = AppUtils.getPhotoTempFile(activity);
						photoUri = FileProvider.getUriForFile(activity, authority, newFile);
					}

					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					// The grant flags apply to the intent's data and ClipData, not to extras, so
					// the output URI is placed in ClipData for the camera app to receive write
					// access.
					intent.setClipData(ClipData.newRawUri(null, photoUri));

					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					intent.putExtra("return-data", false);

					List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

					// Every activity that can handle the capture intent is also granted read and
					// write access to the URI, so whichever one the user picks can store the
					// photo.
					for (ResolveInfo resolveInfo : resInfoList) {
						String packageName = resolveInfo.activityInfo.packageName;
						activity.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}

					activity.startActivityForResult(intent, new ResultCallback() {
						@Override
						public void onResult(int resultCode, Intent intent) {
							if (resultCode == RESULT_OK) {
								String filename = AppUtils.getPhotoTempPath(activity);

								log("Got picture path: " + filename);

								callback.onPicked(filename);
							}
						}
					});
				}

			}
		};

		requestCameraPermission(permissionCallback);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void configureWebView(WebView webView, final FrameLayout container) {
		WebSettings settings = webView.getSettings();

		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		webView.setInitialScale(1);

		final WebView finalWebView = webView;

		webView.setWebChromeClient(new WebChromeClient() {
			public View customView = null;
			public CustomViewCallback customViewCallback;

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// Only one custom view at a time: a second request is declined at once by
				// reporting it hidden.
				if (customView != null) {
					callback.onCustomViewHidden();
				}
				else {
					container.addView(view, COVER_SCREEN_GRAVITY_CENTER);
					container.setVisibility(View.VISIBLE);

					finalWebView.setVisibility(View.GONE);

					customView = view;
					customViewCallback = callback;
				}
			}

			@Override
			public void onHideCustomView() {
				// Does nothing when no custom view is shown; otherwise undoes onShowCustomView,
				// tells the web view the view is gone, and clears customView so a later one can be
				// shown.
				if (customView == null) return;

				customView.setVisibility(View.GONE);
				container.removeView(customView);
				container.setVisibility(View.GONE);
				finalWebView.setVisibility(View.VISIBLE);
				customViewCallback.onCustomViewHidden();
				customView = null;
			}
		});
	}

	/**
	 * Opens ConfirmPhotoActivity with the photo path and, on RESULT_OK, passes on the path and
	 * description read from its result intent, so the delivered path may differ from filename.
	 */
	public void confirmPhoto(String filename, ConfirmCallback callback) {
		final ConfirmCallback finalCallback = callback;

		Intent intent = new Intent(this, ConfirmPhotoActivity.class);

		intent.putExtra("path", filename);

		startActivityForResult(intent, new ResultCallback() {
			@Override
			public void onResult(int resultCode, Intent intent) {
				if (resultCode == RESULT_OK) {
					String capturedPhotoPath = intent.getStringExtra("path");
					String photoDescr = intent.getStringExtra("descr");

					finalCallback.onConfirmed(capturedPhotoPath, photoDescr);
				}
			}
		});
	}

	public void getPicture(boolean galleryMode, PictureCallback callback) {
		if (galleryMode) {
			choosePicture(callback);
		}
		else {
			takePicture(callback);
		}
	}

	public void hideKeyboard() {
		View view = this.getCurrentFocus();

		// Nothing to do when no view has focus.
		if (view == null) return;

		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Hides the coordinator_layout view with INVISIBLE, which keeps its space; isStatusBarVisible
	 * and showStatusBar read and restore the same view.
	 */
	public void hideStatusBar() {
		findViewById(R.id.coordinator_layout).setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns true when the package manager knows the package and false when it throws
	 * NameNotFoundException.
	 */
	public boolean isPackageInstalled(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();

		try {
			PackageInfo i = packageManager.getPackageInfo(packageName, 0);

			return i != null;
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isStatusBarVisible() {
		return findViewById(R.id.coordinator_layout).getVisibility()==View.VISIBLE;
	}

	/**
	 * Returns false for a null or empty URL or when starting the view intent throws, for example
	 * when no app handles the scheme; openPlayStore relies on that false to fall back.
	 */
	public boolean launchExternalBrowser(String url) {
		if (url == null || url.length() == 0) return false;

		try {
			Intent i = new Intent(Intent.ACTION_VIEW);

			i.setData(Uri.parse(url));

			startActivity(i);

			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	public void log(String msg) {
		AppUtils.logDebugTagged(getClass().getSimpleName(), msg);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Runs the callback registered under requestCode, then removes it so it fires once; codes
		// with no callback get the default handling.
		ResultCallback callback = requestCallbacks.get(requestCode);

		if (callback != null) {
			callback.onResult(resultCode, intent);
			requestCallbacks.remove(requestCode);
		}
		else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onPause() {
		AppUtils.logDebugTagged(this.getClass().getSimpleName(), "onPause()");

		super.onPause();

		if (currentActivity == this) {
			currentActivity = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first permission and result are read, as requestPermission asks for one at a
		// time; an empty result array, as when the request is interrupted, counts as denied.
		boolean granted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

		log((permissions.length > 0 ? permissions[0] : "permission") + (granted ? " now granted" : " denied"));

		PermissionCallback callback = permissionCallbacks.get(requestCode);

		if (callback != null) callback.onGranted(granted);

		// Removed whether or not a callback was found, so each code is used once.
		permissionCallbacks.remove(requestCode);
	}

	@Override
	public void onResume() {
		log("onResume()");

		super.onResume();

		// recolorize runs on every resume, before this instance becomes currentActivity.
		recolorize();

		currentActivity = this;
	}

	public void openPlayStore(String androidPackage) {
		// Tries the store app's market URI first; when nothing handles it, the web store page for
		// the same package is opened instead.
		boolean success = launchExternalBrowser("market://details?id=" + androidPackage);

		if (!success) {
			launchExternalBrowser("https://play.google.com/store/apps/details?id=" + androidPackage);
		}
	}

	/**
	 * Asks for camera permission, then builds a QR-only scan intent by hand from an
	 * IntentIntegrator's settings and starts it through the callback map; callback receives the
	 * scanned text and is skipped when the scan yields nothing.
	 */
	public void performScan(final ScanCallback callback) {

		PermissionCallback permissionCallback = new PermissionCallback() {
			@Override
			public void onGranted(boolean granted) {
				// No camera, no scan.
				if (!granted) return;
				IntentIntegrator integrator = new IntentIntegrator(BaseActivity.this);

				// Only QR codes; the join loop below turns this single entry into SCAN_FORMATS =
				// QR_CODE, and two formats would give "A,B".
				Collection<String> desiredBarcodeFormats = Collections.singletonList(IntentIntegrator.QR_CODE);
				// Collected on the integrator and copied onto the intent in the loop further down:
				// a blank prompt, camera 0, beep on, no barcode image.
				integrator.addExtra("PROMPT_MESSAGE", " ");
				integrator.addExtra("SCAN_CAMERA_ID", 0);
				integrator.addExtra("BEEP_ENABLED", true);
				integrator.addExtra("BARCODE_IMAGE_ENABLED", false);

				// Falls back to the library's own CaptureActivity when none is configured.
				if (integrator.getCaptureActivity() == null) {
					integrator.setCaptureActivity(CaptureActivity.class);
				}

				Intent intent = new Intent(BaseActivity.this, integrator.getCaptureActivity());

				intent.setAction("com.google.zxing.client.android.SCAN");

				// Formats are passed as a comma separated list
				if (desiredBarcodeFormats != null) {
					StringBuilder joinedFormats = new StringBuilder();

					for (String format : desiredBarcodeFormats) {
						if (joinedFormats.length() > 0) {
							joinedFormats.append(',');
						}
						joinedFormats.append(format);
					}

					intent.putExtra("SCAN_FORMATS", joinedFormats.toString());
				}

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

				// Intent.putExtra is overloaded per type, so each value is cast to keep its type
				// for the scanner: SCAN_CAMERA_ID 0 stays an int extra and BEEP_ENABLED a boolean,
				// while the prompt string reaches the last branch and is stored as its string
				// form.
				for (Map.Entry<String, ?> entry : integrator.getMoreExtras().entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();

					if (value instanceof Integer) {
						intent.putExtra(key, (Integer) value);
					}
					else if (value instanceof Long) {
						intent.putExtra(key, (Long) value);
					}
					else if (value instanceof Boolean) {
						intent.putExtra(key, (Boolean) value);
					}
					else if (value instanceof Double) {
						intent.putExtra(key, (Double) value);
					}
					else if (value instanceof Float) {
						intent.putExtra(key, (Float) value);
					}
					else if (value instanceof Bundle) {
						intent.putExtra(key, (Bundle) value);
					}
					else {
						intent.putExtra(key, value.toString());
					}
				}

				startActivityForResult(intent, new ResultCallback() {
					@Override
					public void onResult(int resultCode, Intent data) {
						// parseActivityResult gives null contents when the scan was cancelled or
						// returned nothing, and then callback is not called.
						String code = IntentIntegrator.parseActivityResult(resultCode, data).getContents();

						if (code != null) {
							callback.onScanned(code);
						}
					}
				});
			}
		};

		requestCameraPermission(permissionCallback);
	}

	/**
	 * Hook for re-applying colors, called from onResume; it does nothing here.
	 */
	public void recolorize() {
	}

	public void requestCameraPermission(PermissionCallback callback) {
		requestPermission(Manifest.permission.CAMERA, callback);
	}

	public void requestExternalStoragePermission(PermissionCallback callback) {
		requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, callback);
	}

	public void requestLocationPermission(PermissionCallback callback) {
		requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, callback);
	}

	/**
	 * When the permission is already held the callback runs at once with true; otherwise it is
	 * stored under a fresh request code and called later from onRequestPermissionsResult.
	 */
	public void requestPermission(String perm, PermissionCallback callback) {
		if (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED) {
			log(perm + " already granted");
			callback.onGranted(true);
		}
		else {
			final int reqCode = ++permissionRequestCodeSeq;

			permissionCallbacks.put(reqCode, callback);

			ActivityCompat.requestPermissions(this, new String[]{perm}, reqCode);
		}
	}

	public void requestRecordAudioPermission(PermissionCallback callback) {
		requestPermission(Manifest.permission.RECORD_AUDIO, callback);
	}

	public void setStatusBar(int color, boolean dark) {
		Window window = getWindow();

		// The color is applied on every version; from Android 6.0 dark sets the light-status-bar
		// flag, which draws dark icons for a light bar, and false clears it.
		window.setStatusBarColor(color);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int flags = window.getDecorView().getSystemUiVisibility();

			if (dark) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			else {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}

			window.getDecorView().setSystemUiVisibility(flags);
		}
	}

	public void showKeyboard(final View input) {
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Posted to the view's queue so focus and the keyboard request run after the current UI
		// work, once the view can take focus.
		input.post(new Runnable() {
			public void run() {
				input.requestFocus();
				imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	public ProgressDialog showProgress(int messageId) {
		// Indeterminate and not cancelable, so the caller must dismiss the returned dialog.
		return ProgressDialog.show(BaseActivity.this, null, getString(messageId), true, false);
	}

	public void showStatusBar() {
		findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
	}

	@SuppressLint("UseValueOf")
	public void startActivityForResult(Intent intent, ResultCallback callback) {
		activityResultRequestCodeSeq += 1;

		requestCallbacks.put(new Integer(activityResultRequestCodeSeq), callback);

		startActivityForResult(intent, activityResultRequestCodeSeq);
	}

	public void startExternalActivity(Intent intent) {
		// setFlags replaces any flags already on intent, so the target starts in a fresh, cleared
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Starts intent and then finishes this activity and those below it with the same affinity,
	 * leaving the new screen as the task root; before Honeycomb it only starts the intent.
	 */
	public void startRootActivity(Intent intent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			startActivity(intent);
			ActivityCompat.finishAffinity(this);
		}
		else {
			startActivity(intent);
		}
	}

	/**
	 * With the app installed the page opens in it through its profile URI in a new cleared task;
	 * otherwise a browser opens the web page.
	 */
	public void visitFacebookPage(String pageName) {
		if (!isFacebookAppInstalled()) {
			log("Facebook app not installed");
			String gotoURL = "https://facebook.com/" + pageName;
			launchExternalBrowser(gotoURL);
		}
		else {
			log("Facebook app installed");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + pageName));
			startExternalActivity(intent);
		}
	}

	/**
	 * With the app installed the profile link is pinned to its package so that app opens it;
	 * otherwise a browser opens the plain profile address.
	 */
	public void visitInstagramProfile(String username) {
		if (!isInstagramAppInstalled()) {
			log("Instagram app not installed");

			String gotoURL = "http://instagram.com/" + username;

			launchExternalBrowser(gotoURL);
		}
		else {
			log("Instagram app installed");

			Intent intent = new Intent(Intent.ACTION_VIEW);

			intent.setData(Uri.parse("http://instagram.com/_u/" + username));

			intent.setPackage("com.instagram.android");

			startActivity(intent);
		}
	}

}
