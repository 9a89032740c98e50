package app.ui.agenda;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import app.ui.screens.AgendaFragment;
import app.ui.screens.SessionFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Agenda;
import server.Event;
import server.StandInServer;
import server.User;

import java.util.ArrayList;
import java.util.List;

/** The agenda tests' conference and steps: the event's menu, the lists of the current screen. */
final class AgendaSteps {
    /** Tuesday 13 May 2031, 00:00 UTC. */
    static final long DAY1 = 1936396800L;
    static Agenda.Session keynote, compilers, closing;
    static Agenda.Speaker grace, alan;
    /** The app as the last open() left it. */
    static Host current;

    /** An event with two days, two rooms, two tracks, two speakers in one list; the users join it. */
    static Event seed(StandInServer server, User... users) throws Exception {
        Event expo = server.events().add("EXPO", "Harbour Expo");
        expo.setting("menuItems", new JSONArray().put(new JSONObject().put("id", "agenda"))
                .put(new JSONObject().put("id", "speakers").put("tileId", "speakers_main")));
        Agenda agenda = server.agenda().of(expo);
        Agenda.Track ai = agenda.track("AI", "3F51B5", "FFFFFF");
        Agenda.Track systems = agenda.track("Systems", "009688", "FFFFFF");
        grace = agenda.speaker("Grace", "Hopper", "main");
        alan = agenda.speaker("Alan", "Turing", "main");
        compilers = agenda.session("Compilers", DAY1 + 11 * 3600, DAY1 + 12 * 3600, "Room B").tracks(systems).speakers(grace);
        keynote = agenda.session("Keynote", DAY1 + 9 * 3600, DAY1 + 10 * 3600, "Room A").tracks(ai).speakers(grace, alan);
        closing = agenda.session("Closing", DAY1 + 86400 + 16 * 3600, DAY1 + 86400 + 17 * 3600, "Room A");
        for (User user : users) server.events().join(user, expo, false);
        return expo;
    }

    /** Signs in and opens the event tab's menu item of this title. */
    static TopiFragmentActivity open(String identifier, int title) {
        Host host = Host.signIn(identifier, "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        main.tabsFragment.getView().findViewById(R.id.tab_info).performClick();
        host.waitFor("the menu item", () -> host.texts().contains(main.getString(title)));
        host.tapRow(main.currentFragment().getView().findViewById(R.id.listview), main.getString(title));
        current = host;
        return main;
    }

    /** Signs in and opens the agenda; returns when its days show. */
    static TopiFragmentActivity openAgenda(String identifier) {
        TopiFragmentActivity main = open(identifier, R.string.TITLE_AGENDA);
        current.waitFor("the agenda", () -> main.currentFragment() instanceof AgendaFragment
                && ((AgendaFragment) main.currentFragment()).agendaAdapter != null);
        return main;
    }

    /** Opens the agenda and taps the session of this title on the day shown. */
    static TopiFragmentActivity openSession(String identifier, String title) {
        TopiFragmentActivity main = openAgenda(identifier);
        current.tapRow(pageList(main), title);
        current.waitFor("the session", () -> main.currentFragment() instanceof SessionFragment);
        return main;
    }

    /** The list of the agenda page shown now. */
    static ListView pageList(TopiFragmentActivity main) {
        ViewPager pager = main.currentFragment().getView().findViewById(R.id.pager);
        ListView list = (ListView) pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) list = (ListView) pager.getChildAt(i);
        }
        return list;
    }

    /** The texts of the agenda page shown now, row by row. */
    static List<String> page(TopiFragmentActivity main) {
        ListView list = pageList(main);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(Host.texts(list.getAdapter().getView(i, null, list)));
        return out;
    }
}
