package app.ui.util;

import android.os.Environment;

import app.notify.AppConfig;

import java.io.File;

/**
 * Where pictures saved from the gallery go: a folder named after the app in the shared Pictures
 * directory. ImageSaver creates it on first save.
 */
public final class FileSaver {
	public static File imageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.appName);
}
