package app.ui.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.activities.NoTabsFragmentActivity;
import com.calmetra.activities.TopiFragmentActivity;

import app.ui.widgets.AutocompleteEditText;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Steps the profile tests share: the own profile, the drawer, taps, menus, autocomplete fields, popups. */
final class Profiles {
    private Profiles() {}

    /** The state that the app sent to the sign-in page, which the page hands back. */
    static String state(Activity page) {
        return Uri.parse(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()).getQueryParameter("state");
    }

    /** Taps the drawer's profile header: the profile editor opens on its own screen. */
    static NoTabsFragmentActivity openProfile(Host host) {
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        main.findViewById(R.id.profile_background).performClick();
        return host.settle().waitForScreen(NoTabsFragmentActivity.class);
    }

    /** Opens the drawer with the toolbar's button and taps its item that reads this. */
    static void drawer(Host host, TopiFragmentActivity main, String title) {
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            if (main.toolbar.getChildAt(i) instanceof android.widget.ImageButton) main.toolbar.getChildAt(i).performClick();
        }
        host.frames(500);
        if (Host.viewWithText(main.navigationView, title) == null) {
            // the user scrolls the menu down to the item
            androidx.recyclerview.widget.RecyclerView items = (androidx.recyclerview.widget.RecyclerView) main.navigationView.getChildAt(0);
            items.scrollToPosition(items.getAdapter().getItemCount() - 1);
            host.frames(100);
        }
        host.tap(main.navigationView, title);
        host.frames(500);
    }

    /** Picks an item of the top screen's action bar menu. */
    static void menu(Host host, int id) {
        shadowOf(host.top()).clickMenuItem(id);
        host.settle();
    }

    /** Types into an autocomplete field and waits, past its pause, for the server's suggestions. */
    static void type(Host host, AutocompleteEditText field, String text) {
        field.suggestions = null;
        field.editText.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        host.waitFor("suggestions for " + text, () -> field.suggestions != null);
    }

    /** Taps the item of the open popup menu that reads this. */
    static void popup(Host host, String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = list(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, i);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no \"" + title + "\" in the menu");
    }

    private static ListView list(View root) {
        if (root instanceof ListView) return (ListView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
