/*
 * Records microphone audio as AAC in an MPEG-4 file in the temp cache. When stopped with a chat
 * screen as listener, it adds an audio message to that chat and uploads the file. The constructor
 * configures and prepares the recorder, so calls go constructor, then start, then stop. Because
 * stop releases the recorder, each instance records only once.
 */
package app.media;

import android.content.Context;
import android.media.MediaRecorder;

import app.beacon.ProfileRegistry;
import app.cache.bitmap.DefaultImageCache;
import app.chat.messages.AudioMessage;
import app.mint.AppUtils;
import app.net.HttpHelper;
import app.ui.screens.ChatFragment;
import app.ui.screens.TextInputCallback;

import com.calmetra.R;

import java.io.File;

public class AudioRecorder {

	public final Context context;
	public final MediaRecorder recorder;
	public final File outputFile;

	public long startTime;

	public AudioRecorder(Context context)
	{
		this.context = context;
		this.recorder = new MediaRecorder();

		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setAudioSamplingRate(44100);

		this.outputFile = new File(DefaultImageCache.getTempPath("audio_tmp.m4a"));

		recorder.setOutputFile(outputFile.getPath());

		// A failed prepare is only printed, and the recorder is left unprepared for start.
		try {
			recorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop(OnStopListener listener)
	{
		try {
			recorder.stop();
		} catch (Exception e) {
			// If MediaRecorder.stop throws, a toast is shown only when a listener was given. The
			// recorder is still reset and released, and no message is added and nothing is
			// uploaded.
			if (listener != null) {
				AppUtils.showToast(context, context.getResources().getString(R.string.NOTIF_ERROR_OCCURED));
			}
			recorder.reset();
			recorder.release();
			return;
		}

		recorder.reset();
		recorder.release();

		if (listener != null) {
			File file = outputFile;
			// Duration is measured from the startTime that start set, not from the moment the
			// recorder was built.
			long duration = System.currentTimeMillis() - startTime;

			// The listener is the chat screen; show the message and upload the recording
			ChatFragment chat = (ChatFragment) listener;
			AudioMessage message = new AudioMessage("", ProfileRegistry.selfProfile);
			// The cast applies before the division, so 2500 ms becomes 250.
			message.setDuration((int) duration / 10);
			chat.room.addMessage(message);
			chat.feedView.scrollToLast(true);
			HttpHelper.instance.uploadAudio(file.getAbsolutePath(), new TextInputCallback(chat, message));
		}
	}

	public void start()
	{
		// startTime is taken just before recording begins so that stop can compute the length of
		// the clip.
		startTime = System.currentTimeMillis();

		recorder.start();
	}

	/**
	 * The interface declares no methods, and stop casts any non-null listener to ChatFragment.
	 */
	public interface OnStopListener {}
}
