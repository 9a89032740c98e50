/*
 * A Handler that takes a File from a message, such as the one ImageSaver sends, and asks the media
 * scanner to index it if it exists. It then forwards the same File, or null, to the next handler.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public final class MediaScanHandler extends Handler {

	public final Context context;
	public final Handler handler;

	public MediaScanHandler(Context context, Handler handler) {
		super();

		this.context = context;
		this.handler = handler;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		File file = (File) msg.obj;
		if (file != null && file.exists()) {
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		}

		if (handler != null) {

			// null is forwarded too, so the next handler still learns that saving failed.
			handler.sendMessage(Message.obtain(handler, 0, file));
		}
	}
}
