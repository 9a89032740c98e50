/*
 * Sends uploads and downloads through a lazily created Volley request queue. Upload methods build
 * an UploadRequest whose body is either compressed JPEG bytes or a file read from disk when the
 * request is sent. They post it to a URL built from format strings in the app config and pass the
 * server's text reply to an UploadCallback after a shape check. Downloads write the response bytes
 * to the image cache's file path and then notify the caller. Every request created here uses a
 * 30-second timeout and no retries.
 */
package app.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;

import app.notify.AppConfig;
import app.media.Preferences;
import app.beacon.ProfileRegistry;
import app.cache.bitmap.DefaultImageCache;
import app.mint.AppUtils;
import app.notify.AppManager;
import app.ui.widgets.AudioPlayerListener;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import com.calmetra.views.AudioPlayer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class HttpHelper
{
	public static HttpHelper instance = new HttpHelper();

	public static RequestQueue requestQueue;

	public interface UploadCallback
	{
		void onSuccess(String url);
		void onFailure();
	}
	
	public void uploadAvatar(Bitmap bitmap, String ownerId, final UploadCallback callback)
	{
		AppUtils.logDebugTagged(getTag(), "Uploading avatar");

		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 80 on the 0 to 100 scale; the whole JPEG is held in memory and sent as the
		// request body.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

		String cdn = Preferences.getCdn();
		// The avatar format is filled with the CDN host from preferences, then the owner id.
		String endPointUrl = String.format(AppConfig.avatarUrlFormat, cdn, ownerId);
		AppUtils.logDebugTagged(getTag(), "POST URL: " + endPointUrl);

		UploadRequest volleyRequest = new UploadRequest(endPointUrl, bos.toByteArray(),
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						AppUtils.logDebugTagged(getTag(), "Got response: " + response);
						// A reply counts as a URL only if it has at least 16 characters and a
						// hyphen at index 2; anything else is reported as a failure, even after an
						// HTTP success.
						if (response.length() < 16 || response.charAt(2) != '-') {
							callback.onFailure(); return;
						}
						callback.onSuccess(response);
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						AppUtils.logDebugTagged(getTag(), "Got error: " + error);
						callback.onFailure();
					}
				}
		);
		getRequestQueue().add(volleyRequest);
	}

	/**
	 * Uploads an audio file from disk
	 */
	public void uploadAudio(String filePath, final UploadCallback callback)
	{
		AppUtils.logDebugTagged(getTag(), "Uploading audio: " + filePath);

		// Only the file extension is filled into the audio format; no CDN host or owner id is
		// used.
		String endPointUrl = String.format(AppConfig.audioUrlFormat, "m4a");
		AppUtils.logDebugTagged(getTag(), "POST URL: " + endPointUrl);

		UploadRequest volleyRequest = new UploadRequest(endPointUrl, filePath,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						AppUtils.logDebugTagged(getTag(), "Got path: " + response);
						// Audio replies are checked differently: at least 16 characters with a
						// slash at index 4.
						if (response.length() < 16 || response.charAt(4) != '/') {
							callback.onFailure(); return;
						}
						callback.onSuccess(response);
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						AppUtils.logDebugTagged(getTag(), "Got error: " + error);
						callback.onFailure();
					}
				}
		);
		getRequestQueue().add(volleyRequest);
	}

	/**
	 * Uploads a photo owned by the own user.
	 */
	public void uploadPhoto(String filePath, final UploadCallback callback)
	{
		// The owner defaults to the signed-in user's id, so the self profile must be loaded before
		// this is called.
		uploadPhoto(filePath, callback, ProfileRegistry.selfProfile.userId);
	}

	public void uploadPhoto(String filePath, final UploadCallback callback, String ownerId)
	{
		AppUtils.logDebugTagged(getTag(), "Uploading photo: " + filePath);
		String cdn = Preferences.getCdn();
		String endPointUrl = String.format(AppConfig.photoUrlFormat, cdn, ownerId);
		AppUtils.logDebugTagged(getTag(), "POST URL: " + endPointUrl);

		UploadRequest volleyRequest = new UploadRequest(endPointUrl, filePath,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						AppUtils.logDebugTagged(getTag(), "Got response: " + response);
						if (response.length() < 16 || response.charAt(2) != '-') {
							callback.onFailure(); return;
						}
						callback.onSuccess(response);
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						AppUtils.logDebugTagged(getTag(), "Got error: " + error);
						callback.onFailure();
					}
				}
		);
		getRequestQueue().add(volleyRequest);
	}

	public interface DownloadCallback
	{
		void onDownloadComplete(String identifier);
		void onDownloadFailed();
	}

	/**
	 * Download a file and store at cache directory
	 */
	public void download(String url, final DownloadCallback callback)
	{
		// The cache path is worked out before the request is queued, so the parse step, which
		// Volley runs off the main thread, knows where to write.
		final String filePath = DefaultImageCache.getFilePath(url);
		if (AppUtils.isFileCached(url)) {
			// When the URL is already cached, no request is made and the listener's player is
			// started directly; the callback must be an AudioPlayerListener because it is cast to
			// one here and in both listeners.
			AudioPlayer.start(((AudioPlayerListener)callback).player);
			return;
		}
		DownloadRequest requestDownload = new DownloadRequest(url, filePath,
				new Response.Listener<String>()
				{
					// Reports the cache file path rather than the empty response string.
					@Override
					public void onResponse(String response)
					{
						((AudioPlayerListener)callback).onDownloadComplete(filePath);
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						AppUtils.logDebugTagged(getTag(), "Got error: " + error);
						((AudioPlayerListener)callback).onDownloadFailed();
					}
				}
		);
		getRequestQueue().add(requestDownload);
	}

	/**
	 * GET request whose parse step writes the raw response body to filePath and yields an empty
	 * string as its result.
	 */
	public class DownloadRequest extends Request<String>
	{
		public final String filePath;
		public final Response.Listener<String> callback;

		public DownloadRequest(String url, String filePath,
				Response.Listener<String> callback,
				Response.ErrorListener errorListener)
		{
			super(Method.GET, url, errorListener);
			this.filePath = filePath;
			this.callback = callback;
			// 30 seconds times 1000 gives a 30000 ms timeout; zero retries means a timed-out
			// request fails at once and calls the error listener.
			setRetryPolicy(new DefaultRetryPolicy(HttpHelper.getTimeoutSeconds() * 1000,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		}

		@Override
		protected void deliverResponse(String response)
		{
			callback.onResponse(response);
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response)
		{
			File targetFile = new File(filePath);
			BufferedOutputStream outStream = null;
			try {
				outStream = new BufferedOutputStream(new FileOutputStream(targetFile));
				outStream.write(response.data);
				outStream.flush();
				// The empty string only marks success; callers read the data from the file.
				return Response.success("", HttpHeaderParser.parseCacheHeaders(response));
			} catch(Exception e) {
				e.printStackTrace();
				// Any open or write failure becomes a Volley error, so the error listener runs
				// instead of the success listener.
				return Response.error(new VolleyError());
			} finally {
				// outStream is still null here if opening the file failed.
				AppUtils.closeQuietly(outStream, "HttpHelper");
			}
		}
	}

	/**
	 * POST request carrying either in-memory bytes or a file path; the constructor used decides
	 * which of the two fields is non-null.
	 */
	public class UploadRequest extends StringRequest
	{
		public final String filePath;
		public final byte[] fileBytes;

		public UploadRequest(String url, String filePath,
				Response.Listener<String> callback,
				Response.ErrorListener errorListener)
		{
			super(Method.POST, url, callback, errorListener);
			setRetryPolicy(new DefaultRetryPolicy(HttpHelper.getTimeoutSeconds() * 1000,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			this.filePath = filePath;
			this.fileBytes = null;
		}

		public UploadRequest(String url, byte[] fileBytes,
				Response.Listener<String> callback,
				Response.ErrorListener errorListener)
		{
			super(Method.POST, url, callback, errorListener);
			setRetryPolicy(new DefaultRetryPolicy(HttpHelper.getTimeoutSeconds() * 1000,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			this.filePath = null;
			this.fileBytes = fileBytes;
		}

		@Override
		public byte[] getBody() throws AuthFailureError
		{
			// In-memory bytes take precedence; otherwise the file is read in full each time Volley
			// asks for the body.
			if (fileBytes != null) {
				return fileBytes;
			}
			File file = new File(filePath);
			// The buffer is sized from the file's length at the moment the body is requested.
			int length = (int)file.length();

			AppUtils.logDebugTagged(HttpHelper.getTag(), "Length: " + length + " bytes");
			byte[] buffer = new byte[length];
			int offset = 0;

			FileInputStream input = null;
			try {
				input = new FileInputStream(filePath);
				// read may return fewer bytes than asked, so the loop keeps reading until the
				// buffer is full. For a 40000-byte file, reads of 30000 and then 10000 bytes move
				// offset from 0 to 30000 to 40000. A -1 before that means the file ended early and
				// is turned into an error.
				while (offset < length) {
					int sz = input.read(buffer, offset, length - offset);
					if (sz < 0) {
						throw new IOException("Unexpected end of file");
					}
					offset += sz;
				}
			} catch(Exception e) {
				e.printStackTrace();
				// getBody may only throw AuthFailureError, so read failures are wrapped in it and
				// the request fails instead of sending a partial body.
				throw new AuthFailureError("Could not read upload file", e);
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return buffer;
		}
	}

	/**
	 * Builds the shared queue on first use and returns the same queue afterwards; the "volley"
	 * folder under the app cache directory holds Volley's response cache.
	 */
	public final RequestQueue getRequestQueue()
	{
		if (requestQueue == null) {
			Context context = AppManager.context;

			File cacheDir = new File(context.getCacheDir(), "volley");

			String userAgent;
			try {
				String packageName = context.getPackageName();
				PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
				userAgent = packageName + "/" + info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}

			int version = Build.VERSION.SDK_INT;
			HttpStack stack = new HurlStack();

			Network network = new BasicNetwork(stack);
			// 5*1024*1024 = 5242880 bytes, so the disk cache is capped at 5 MiB.
			RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, 5*1024*1024), network);

			// The queue's dispatcher threads must be started before added requests are processed.
			queue.start();

			requestQueue = queue;
		}
		return requestQueue;
	}

	public static String getTag()
	{
		return "HttpHelper";
	}

	/**
	 * Shared by both request types; multiplied by 1000 where Volley needs milliseconds.
	 */
	public static int getTimeoutSeconds()
	{
		return 30;
	}
}
