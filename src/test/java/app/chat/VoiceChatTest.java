/*
 * Checks voice messages. One press on the mic button is cancelled by the system, which must drop
 * the recording. A second press is held for about 2.8 s while the test writes bytes into the
 * recorder's temporary file, and lifting the finger sends them as an AUD message. Bob's seeded
 * voice message must then show the 3-second length the media player reports, and start playing
 * when clicked.
 */
package app.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.bitmap.DefaultImageCache;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.views.AudioPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

import server.Chat;
import server.User;

/** A voice message recorded by holding the mic and sent; Bob's voice message played. */
public class VoiceChatTest extends StandInTest {
    @Test
    public void recordSendAndPlay() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        // A voice payload is a length and a media name joined by "|". The same split is applied to
        // Ada's message further down.
        String voice = server.media().put("audio", "m4a", new byte[]{1, 2, 3, 4});
        server.chats().send(bob, String.valueOf(ada.id), "AUD", "300|" + voice);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the device's player knows any recording it is given: 3 s long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Host host = Host.warmStart(ada);
        Chats.messagesTab(host);
        host.tap("Bob (1)");

        View mic = host.top().findViewById(R.id.mic_send_button);
        long t = SystemClock.uptimeMillis();
        // the system takes a held press away: the recording is dropped and the text field is back
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling the main looper for 300 ms makes the press count as held before it is cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        mic.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // Once cancelled, the recording layout is hidden again.
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.audio_layout).getVisibility());
        t = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the microphone fills the recorder's file while the button is held
        try (FileOutputStream out = new FileOutputStream(DefaultImageCache.getTempPath("audio_tmp.m4a"))) {
            out.write(new byte[]{9, 8, 7});
        }
        // Together with the first 300 ms, the button is held for 2.8 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        mic.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        Chat chat = server.chats().direct(ada, bob);
        host.waitFor("my voice message on the server", () -> chat.messages.size() == 2);
        assertEquals("AUD", chat.messages.get(1).type);
        String[] sent = chat.messages.get(1).payload.split("\\|");
        // Field 0 of the payload is the held time, and field 1 names the upload in the "audio"
        // bucket.
        assertTrue("how long it was held", Integer.parseInt(sent[0]) > 0);
        assertArrayEquals(new byte[]{9, 8, 7}, server.media().get("audio", sent[1]));

        View row = ((RecyclerView) host.top().findViewById(R.id.messagesFeed)).getLayoutManager().findViewByPosition(0);
        AudioPlayer player = row.findViewById(R.id.contents_audio);
        // The timer shows the player's 3000 ms as "3″", not the 300 in the payload.
        assertEquals("3\u2033", String.valueOf(((android.widget.TextView) row.findViewById(R.id.audio_timer)).getText()));
        player.performClick();
        host.waitFor("Bob's voice playing", () -> player.state == AudioPlayer.PlaybackState.PLAYING);
    }
}
