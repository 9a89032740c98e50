/*
 * Starts a MediaPlayer as soon as its asynchronous prepare finishes.
 */
package app.media;

import android.media.MediaPlayer;

public final class PlayerStarter implements MediaPlayer.OnPreparedListener {

	@Override
	public void onPrepared(MediaPlayer mp) {

		mp.start();
	}
}
