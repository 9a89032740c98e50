package app.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.beacon.ChatRooms;
import app.database.realm.ChatDatabase;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;


import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;


/** Steps of the chat tests: the signed-in app, the Messages tab, a room's feed and input. */
final class Chats {
    /**
     * The user closes the app and its process ends (what it kept in memory of its chats is gone),
     * then starts it again from the launcher.
     */
    static Host restart(Host host) throws ReflectiveOperationException {
        // what the app was writing to its storage is written first, as before a user closes it
        shadowOf(ChatDatabase.instance.handler.getLooper()).idle();
        host.quit();
        ChatRooms.rooms.clear();
        Field stores = Class.forName("io.realm.RealmCache").getDeclaredField("caches");
        stores.setAccessible(true);
        ((Map<?, ?>) stores.get(null)).clear();
        Host again = Host.launch();
        again.waitForScreen(TopiFragmentActivity.class);
        return again;
    }

    /** Taps the Messages tab. */
    static void messagesTab(Host host) {
        host.top().findViewById(R.id.tab_chats).performClick();
        host.settle();
    }

    /** Long-presses the row that shows this text on the top screen. */
    static void longPress(Host host, String text) {
        View view = Host.viewWithText(host.top().getWindow().getDecorView(), text);
        while (!view.isLongClickable()) view = (View) view.getParent();
        view.performLongClick();
        host.settle();
    }

    /** Types the text in the room's input and taps send. */
    static void send(Host host, String text) {
        ((EditText) host.top().findViewById(R.id.edit_text)).setText(text);
        host.top().findViewById(R.id.mic_send_button).performClick();
        host.settle();
    }

    /** How many rows the room's feed holds. */
    static int rows(Host host) {
        return ((RecyclerView) host.top().findViewById(R.id.messagesFeed)).getAdapter().getItemCount();
    }

    /** Scrolls the feed to its top and drags it down, as a user asks for older messages. */
    static void pullDown(Host host) throws ReflectiveOperationException {
        RecyclerView feed = host.top().findViewById(R.id.messagesFeed);
        feed.scrollToPosition(0);
        host.settle();
        SwipeRefreshLayout layout = host.top().findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 80, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 810, 0));
        // Robolectric runs no view animations: end the spinner's, whose end starts the refresh
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                Method end = child.getClass().getMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(child);
            }
        }
        host.settle();
    }
}
