/*
 * View that plays a cached audio message through a MediaPlayer and is driven by taps on itself.
 * setup has to run after onFinishInflate has found the child views; it stores the track, resets
 * the state to STOPPED and sizes the progress bar. A tap pauses while PLAYING and resumes while
 * PAUSED. While STOPPED, a tap either plays the cached file or starts a download through
 * AudioPlayerListener and enters LOADING; taps during LOADING do nothing. progressUpdater polls
 * the player position every 250 ms until the state is STOPPED again.
 */
package com.calmetra.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.notify.AppManager;
import app.chat.messages.AudioMessage;
import app.net.HttpHelper;
import app.cache.bitmap.DefaultImageCache;
import app.ui.widgets.AudioPlayerListener;
import app.mint.AppUtils;

import com.calmetra.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer extends LinearLayout implements View.OnClickListener {
  public AudioMessage track;

  public enum PlaybackState {STOPPED, LOADING, PLAYING, PAUSED}
  public PlaybackState state;
  public ProgressBar loadProgressBar, playProgressBar;
  public ImageView iconView;
  public TextView timerView;
  public MediaPlayer mediaPlayer;

  public AudioPlayer(Context context) {
    super(context);
  }

  public AudioPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AudioPlayer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public Runnable progressUpdater = new Runnable() {
    @Override
    public void run() {
      // Returning without re-posting ends the polling loop; both completion and a failed start set
      // STOPPED.
      if (state == PlaybackState.STOPPED) return;

      // While PAUSED the loop keeps running but leaves the bar where it is.
      if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        playProgressBar.setProgress(mediaPlayer.getCurrentPosition());
      }

      postDelayed(progressUpdater, 250);
    }
  };

  /**
   * If a player already exists, as on resume after a pause, it only restarts it. Otherwise it
   * hides the load spinner, opens the cached file and builds and prepares a new player.
   */
  public final void startPlayback() {
    if (mediaPlayer != null) {
      mediaPlayer.start();
      iconView.setImageResource(R.drawable.ic_pause_grey600_24dp);
      state = PlaybackState.PLAYING;
      return;
    }

    loadProgressBar.setVisibility(GONE);
    iconView.setVisibility(VISIBLE);

    FileInputStream openedStream = null;
    try {
      mediaPlayer = new MediaPlayer();
      String fileName = track.getFileName();
      final FileInputStream inputStream = new FileInputStream(new File(DefaultImageCache.getFilePath(fileName)));
      openedStream = inputStream;
      // The stream stays open here and is closed in the completion listener, or in the catch block
      // if any step fails.
      mediaPlayer.setDataSource(inputStream.getFD());
      mediaPlayer.prepare();
      mediaPlayer.start();
      iconView.setImageResource(R.drawable.ic_pause_grey600_24dp);
      state = PlaybackState.PLAYING;
      // Starts the 250 ms progress loop on the view's UI thread.
      post(progressUpdater);

      mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          try { inputStream.close(); } catch (IOException ignored) {}
          mediaPlayer.stop();
          mediaPlayer.release();
          mediaPlayer = null;
          playProgressBar.setProgress(0);
          iconView.setImageResource(R.drawable.ic_play_grey600_24dp);
          state = PlaybackState.STOPPED;
        }
      });
    } catch (Exception e) {
      // Any failure from opening the file to starting the player releases what was acquired. It
      // then shows the play icon and sets STOPPED, so a later tap can retry.
      if (openedStream != null) {
        try { openedStream.close(); } catch (IOException ignored) {}
      }
      if (mediaPlayer != null) {
        mediaPlayer.release();
        mediaPlayer = null;
      }
      iconView.setImageResource(R.drawable.ic_play_grey600_24dp);
      state = PlaybackState.STOPPED;
      AppManager.reportError();
    }
  }

  @Override
  public void onClick(View v) {
    if (state == PlaybackState.PLAYING) {
      mediaPlayer.pause();
      iconView.setImageResource(R.drawable.ic_play_grey600_24dp);
      state = PlaybackState.PAUSED;
      return;
    }

    // Reached in STOPPED and LOADING. LOADING returns here. STOPPED with an uncached file starts a
    // download. STOPPED with a cached file falls through to play it, as PAUSED does to resume.
    if (state != PlaybackState.PAUSED) {
      if (state != PlaybackState.STOPPED) return;
      if (!AppUtils.isFileCached(track.getFileName())) {
        // Load file
        iconView.setVisibility(GONE);
        loadProgressBar.setVisibility(VISIBLE);
        state = PlaybackState.LOADING;
        String fileName = track.getFileName();
        HttpHelper.instance.download(fileName, new AudioPlayerListener(this));
        return;
      }
    }

    // Play file
    startPlayback();
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    iconView = (ImageView) findViewById(R.id.audio_icon);
    loadProgressBar = (ProgressBar) findViewById(R.id.audio_load_progress_bar);
    playProgressBar = (ProgressBar) findViewById(R.id.audio_play_progress_bar);
    timerView = (TextView) findViewById(R.id.audio_timer);
    setOnClickListener(this);
  }

  public void setup(AudioMessage track) {
    this.track = track;
    state = PlaybackState.STOPPED;
    loadProgressBar.setVisibility(GONE);
    iconView.setVisibility(VISIBLE);
    iconView.setImageResource(R.drawable.ic_play_grey600_24dp);
    // The max is compared with getCurrentPosition, which is in milliseconds. For example, a
    // duration of 1234 gives a max of 12340, and the timer shows (12340 + 999) / 1000 = 13, a
    // ceiling division.
    int max = track.duration * 10;
    playProgressBar.setMax(max);
    StringBuilder sb = new StringBuilder();
    int dur = (max + 999) / 1000;
    timerView.setText(sb.append(dur).append("″").toString());
  }

  /**
   * Static wrapper around startPlayback.
   */
  public static void start(AudioPlayer view) {
    view.startPlayback();
  }
}
