/*
 * Download callback that starts the given audio player once the download completes and shows an
 * error toast if it fails.
 */
package app.ui.widgets;

import app.notify.AppManager;
import app.net.HttpHelper;

import com.calmetra.views.AudioPlayer;

public class AudioPlayerListener implements HttpHelper.DownloadCallback {
    public final AudioPlayer player;

    public AudioPlayerListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onDownloadFailed() {
        AppManager.instance.showErrorToast();
    }

    @Override
    public void onDownloadComplete(String identifier) {
        AudioPlayer.start(player);
    }
}
