/*
 * Writes a bitmap as a full-quality JPEG into a directory, naming the file after the current local
 * time. It then sends the written File, or null on failure, to an optional handler as a message
 * with what 0. All work happens in run, so the caller chooses the thread.
 */
package app.media;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import app.mint.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ImageSaver implements Runnable {

	public final Bitmap bitmap;
	public final File directory;

	public final Handler handler;

	public ImageSaver(File directory, Bitmap bitmap, Handler handler)
	{
		this.directory = directory;
		this.bitmap = bitmap;

		this.handler = handler;
	}

	@Override
	public void run() {

		// The result of mkdirs is ignored, so a directory that cannot be created shows up as an
		// IOException when the file is opened.
		directory.mkdirs();

		OutputStream output = null;
		File file = null;

		try {
			// Names have one-second resolution, so two saves into the same directory within one
			// second write to the same file name.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			file = new File(directory, timeStamp + ".jpg");

			output = new FileOutputStream(file);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
			output.close();

		} catch (IOException e) {

			// A non-null output means the file was opened, so the partial file is deleted. If
			// opening failed, there is nothing to remove.
			if (output != null) {
				AppUtils.closeQuietly(output, "ImageSaver");
				file.delete();
			}
			file = null;
			AppUtils.logErrorTagged("ImageUtils", "Unable to save picture in ", directory.getAbsolutePath());
		}

		// The handler gets null when writing failed, which SaveResultHandler reports as an
		// error.
		if (handler != null) {

			handler.sendMessage(Message.obtain(handler, 0, file));
		}
	}

}
