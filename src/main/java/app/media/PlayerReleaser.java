/*
 * A completion listener that releases the player given at construction once playback ends, so the
 * caller does not need to keep a reference to it.
 */
package app.media;

import android.media.MediaPlayer;

public final class PlayerReleaser implements MediaPlayer.OnCompletionListener {

    public final MediaPlayer player;

    public PlayerReleaser(MediaPlayer player) {

        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        player.release();
    }
}
