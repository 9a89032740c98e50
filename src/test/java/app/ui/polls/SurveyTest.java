/*
 * Fills in a four-question survey in the app and checks what the server keeps of each answer. The
 * survey is reached through a menu tile whose id names it. A first submit with only one choice
 * made must leave no answers on the server. A second one with every question filled stores text, a
 * list of selected positions, one selected position and a rating. The helpers find a question by
 * its child index in the survey layout, and force a layout of a choice list so its rows exist to
 * be clicked.
 */
package app.ui.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.screens.EventMenuFragment;
import app.ui.screens.SurveyFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.Event;
import server.PollCommands;
import server.User;

public class SurveyTest extends StandInTest {
    /** A survey with each kind of question; a required one left empty is refused, then it goes in. */
    @Test
    public void fillInAndSubmitASurvey() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event expo = server.events().add("EXPO", "Harbour Expo");
        // Questions are added in order: a required text, two choice questions with opposite flags,
        // and a rating out of 5; the stored answers below show the first choice question as a list
        // and the second as one position.
        PollCommands.Survey survey = server.polls().survey(expo, "Feedback")
                .text("What did you like most?", true)
                .choice("Which days did you come?", true, false, "Day 1", "Day 2")
                .choice("Would you come again?", false, true, "Yes", "No")
                .rating("Rate the venue", 5, false);
        // The tile id is "surveys_" followed by the survey's id, which ties the menu item to this
        // survey.
        expo.setting("menuItems", new JSONArray().put(new JSONObject().put("id", "surveys").put("tileId", "surveys_" + survey.id)));
        server.events().join(ada, expo, false);
        PollCommands.Question like = survey.questions.get(0), days = survey.questions.get(1),
                again = survey.questions.get(2), venue = survey.questions.get(3);

        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = openSurvey(host);
        // Only the third question is answered, so the required text at index 0 stays empty.
        row(question(main, 2), 0).performClick();
        PollSteps.menu(host, R.id.action_submit);
        host.waitFor("back on the menu", () -> main.currentFragment() instanceof EventMenuFragment);
        // A refused submit stores nothing, so even the answered question reads null.
        assertNull("refused without the required text", survey.answer(ada, again));

        openSurvey(host);
        ((EditText) question(main, 0).findViewById(R.id.comment)).setText("The harbour views");
        // Row 1 is "Day 2", which the server keeps as the 0-based list [1].
        row(question(main, 1), 1).performClick();
        row(question(main, 2), 0).performClick();
        ((ViewGroup) question(main, 3).findViewById(R.id.rating)).getChildAt(3).performClick();
        PollSteps.menu(host, R.id.action_submit);
        host.waitFor("the answers kept", () -> survey.answer(ada, like) != null);
        assertEquals("The harbour views", survey.answer(ada, like).getString("text"));
        assertEquals("[1]", survey.answer(ada, days).getJSONArray("selectedAnswers").toString());
        assertEquals(0, survey.answer(ada, again).getInt("selectedAnswer"));
        assertEquals(4, survey.answer(ada, venue).getInt("rating"));
    }

    static TopiFragmentActivity openSurvey(Host host) {
        TopiFragmentActivity main = PollSteps.openMenuItem(host, "Surveys");
        host.waitFor("the questions", () -> main.currentFragment() instanceof SurveyFragment
                && ((ViewGroup) main.currentFragment().getView().findViewById(R.id.linear_layout)).getChildCount() == 4);
        return main;
    }

    static View question(TopiFragmentActivity main, int index) {
        return ((ViewGroup) main.currentFragment().getView().findViewById(R.id.linear_layout)).getChildAt(index);
    }

    /** The answer row of a choice question, laid out as a device would. */
    static View row(View question, int position) {
        RecyclerView list = question.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
