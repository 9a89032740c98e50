/*
 * Builds a news item that involves three other people: a photo post by Ada that Bob, Cy and Dan
 * each like. The test finds the clickable "others" phrase in the network news and clicks its span.
 * It then checks the list of the three people and a profile opened from that list, matched by full
 * name.
 */
package app.ui.people;

import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import app.ui.screens.ItemRecyclerFragment;
import app.ui.screens.UserProfileFragment;

import server.Event;
import server.User;
import server.WallCommands;

import java.io.ByteArrayOutputStream;

public class NewsPeopleTest extends StandInTest {
    /** A news item naming three people: its "2 others" lists them, a row opens the profile. */
    @Test
    public void peopleOfANewsItem() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event event = server.events().add("DEMO42", "Demo Conference");
        server.events().join(ada, event, false);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A 96 by 96 bitmap compressed to PNG gives the media store real image bytes for the post,
        // whose text is empty.
        Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        WallCommands.Post post = server.wall().post(ada, server.media().put("photos", String.valueOf(ada.id), photo.toByteArray()), "");
        // Each liker joins the event before liking; three likers are added, and the others text
        // below is formatted with 2.
        for (String name : new String[] {"Bob", "Cy", "Dan"}) {
            User user = server.addAccount(name + "@example.org", "secret", name);
            server.events().join(user, event, false);
            server.wall().like(user, post, true);
        }

        Host host = Host.signIn(ada.identifier, ada.password);
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        host.drawerItem(main, R.string.TITLE_NETWORK_NEWS);
        String others = main.getString(R.string.INFO_OTHER_PEOPLE, 2);
        host.waitFor("the news naming three", () -> host.texts().stream().anyMatch(t -> t.contains(others)));
        TextView text = null;
        // Host.viewWithText finds the TextView holding the matching text in the top window; if
        // several texts match, the last one found wins.
        for (String t : host.texts()) if (t.contains(others)) text = (TextView) Host.viewWithText(host.top().getWindow().getDecorView(), t);
        Spanned spanned = (Spanned) text.getText();
        // The phrase sits inside a longer text, so the span covering its first character is
        // clicked directly rather than tapping the whole view.
        int at = spanned.toString().indexOf(others);
        spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
        host.waitFor("the three people", () -> main.currentFragment() instanceof ItemRecyclerFragment
                && People.shows(host, "Bob") && People.shows(host, "Cy") && People.shows(host, "Dan"));
        People.row(host, "Cy").performClick();
        host.waitFor("Cy's profile", () -> main.currentFragment() instanceof UserProfileFragment
                && ((UserProfileFragment) main.currentFragment()).user.getFullName().equals("Cy"));
    }
}
