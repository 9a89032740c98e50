/*
 * Checks translation and deletion in an event's community chat, where Ada is the moderator. Server
 * glossary entries turn Bob's Spanish words into English once Ada picks English, and the choice is
 * stored on the server for her and the room. Ada deletes her own message, then uses "delete all"
 * on Bob's. The feed and the server's chat must both end empty. The helpers long-press a feed row
 * and click a dialog list item by its text, found by walking the view tree.
 */
package app.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Chat;
import server.Event;
import server.User;

/** Other people's messages translated; my message deleted, and (as the moderator) all of Bob's. */
public class TranslateDeleteTest extends StandInTest {
    @Test
    public void translateAndDelete() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Event expo = server.events().add("EXPO", "Expo");
        // Being the event's moderator is what lets Ada delete all of Bob's messages.
        server.people().moderator(expo, ada);
        server.events().join(ada, expo, false);
        server.events().join(bob, expo, false);
        // Word by word, "hola amigos!" becomes "hello friends!", with the punctuation kept.
        server.chats().glossary("en", "hola", "hello");
        server.chats().glossary("en", "amigos", "friends");
        // The community chat of an event has "POLY-" followed by the event id as its room.
        String room = "POLY-" + expo.id;
        server.chats().send(bob, room, "TEXT", "hola amigos!");
        Host host = Host.warmStart(ada);
        // The community chat is reached from the info tab, by its title.
        host.top().findViewById(R.id.tab_info).performClick();
        host.settle();
        host.tap(host.top().getString(R.string.TITLE_COMMUNITY_CHAT));
        host.waitFor("Bob's message", () -> host.texts().contains("hola amigos!"));

        host.top().findViewById(R.id.action_translate).performClick();
        host.settle();
        choose(host, "English");
        host.waitFor("Bob's message in English", () -> host.texts().contains("hello friends!"));
        // The language choice is stored on the server per user and room, not only in the app.
        assertEquals("en", server.chats().translationLanguage(ada, room));

        Chats.send(host, "Wrong room, sorry");
        Chat chat = server.chats().chat(room);
        // The two messages are Bob's and Ada's.
        host.waitFor("my message sent", () -> chat.messages.size() == 2);
        server.chats().send(bob, room, "TEXT", "Buy my stuff");
        host.waitFor("Bob's second message", () -> host.texts().contains("Buy my stuff"));
        // Row 1 is Ada's message, right after Bob's first.
        longPress(host, 1);
        choose(host, host.top().getString(R.string.ACTION_DELETE));
        host.waitFor("my message gone", () -> !host.texts().contains("Wrong room, sorry"));
        // Once Ada's message is gone, row 1 is Bob's second message.
        longPress(host, 1);
        choose(host, host.top().getString(R.string.ACTION_DELETE_ALL));
        host.waitFor("Bob's messages gone", () -> Chats.rows(host) == 0);
        // Ada's deletion and Bob's "delete all" are both reflected on the server, so its chat is
        // empty too.
        assertEquals(0, chat.messages.size());
    }

    /** Long-presses the feed's row, which opens its context menu. */
    static void longPress(Host host, int row) {
        View view = ((RecyclerView) host.top().findViewById(R.id.messagesFeed)).getLayoutManager().findViewByPosition(row);
        view.performLongClick();
        host.settle();
    }

    /** Taps the item of the open dialog's list that reads this. */
    static void choose(Host host, String text) {
        // getView with no view to reuse builds a fresh item view. It is clicked with its position
        // also used as its id.
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (shows(item, text)) {
                list.performItemClick(item, i, i);
                host.settle();
                return;
            }
        }
        // Nothing matching the text fails the test with the missing item's text.
        throw new AssertionError("no " + text + " in the dialog");
    }

    static boolean shows(View view, String text) {
        // A TextView matches only on its own text. A group matches if any descendant matches. Any
        // other view fails the loop's condition at once and returns false.
        if (view instanceof TextView) return text.equals(String.valueOf(((TextView) view).getText()));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    static ListView findList(View view) {
        // The search is depth-first and stops at the first ListView. It returns null when the tree
        // has none.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
