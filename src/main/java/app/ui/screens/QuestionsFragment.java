/*
 * Shows the questions of one session, loaded by QuestionsAdapter, and lets the user ask a new
 * question through a dialog. The session comes from ScheduleManager by the "session_id" argument.
 * The fragment is a callback on that session while its view exists, and it is also the adapter's
 * listener. When the adapter reports a refresh, the questions are reloaded on the UI thread; if
 * none are left, a placeholder with an ask button is shown. A context-menu choice sends a
 * delete_question request for the adapter's current context item.
 */
package app.ui.screens;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.R;
import com.calmetra.views.Banner;

import java.util.List;

import org.json.JSONException;

import app.adapters.QuestionsAdapter;
import app.beacon.Question;
import app.schedule.ScheduleManager;
import app.schedule.Session;
import app.net.ApiClient;

public class QuestionsFragment extends BaseFragment implements QuestionsAdapter.QuestionListener, Session.SessionCallback {
   /*
    * Adapter
    */
   public QuestionsAdapter adapter;
/**
    * PARAMS
    */
   public String sessionId;
   public Session session;

   @Override
   public int getLayoutResId() {
      return R.layout.fragment_questions;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      sessionId = getArguments().getString("session_id");
      // The session is used without a null check, so the id must match a session ScheduleManager
      // knows.
      session = ScheduleManager.getInstance().getSessionById(sessionId);
      // Removed again in onDestroyView2, so the session never keeps a callback to a destroyed
      // view.
      session.callbacks.add(this);
      RecyclerView rvRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
      rvRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
      adapter = new QuestionsAdapter(activity, sessionId);
      rvRecyclerView.setAdapter(adapter);
      // Registers the fragment for context menu creation, so selections reach
      // onContextItemSelected.
      rvRecyclerView.setOnCreateContextMenuListener(this);
      // With this set, the adapter's refresh and menu events reach onRefresh and onMenuReady.
      adapter.listener = this;
      // The banner appears only when the session carries a banner object with "src" and "href"
      // keys.
      if (session.banner != null) {
         Banner banner = (Banner) rootView.findViewById(R.id.banner);
         try {
            banner.setBanner(activity, session.banner.getString("src"), session.banner.getString("href"));
         } catch (JSONException e) {
            e.printStackTrace();
         }
         rootView.findViewById(R.id.banner_layout).setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void onDestroyView2() {
      super.onDestroyView2();
      session.callbacks.remove(this);
   }

   /*
    * SessionCallback
    */
   @Override
   public void onChanged() {
   }

   /*
    * BaseFragment
    */
   @Override
   public void onResumeExtra() {
      // Shows the questions help under the "QUESTIONS" key through showHelpOnce.
      showHelpOnce("QUESTIONS", R.drawable.help_questions, R.string.HELP_QUESTIONS);
   }

   @Override
   public void clearEmptyView() {
      super.clearEmptyView();
      List<Question> questions = adapter.questions;
      // A null list counts the same as an empty one.
      int count = questions == null ? 0 : questions.size();
      if (count == 0) {
         showPlaceholderWithButton(
               R.drawable.ic_hand_grey200_200dp,
               getString(R.string.EMPTY_QUESTIONS),
               R.string.ACTION_ASK_QUESTION,
               new Handler() {
                  @Override
                  public void handleMessage(Message msg) {
                     // The placeholder button opens the same ask dialog as the menu path.
                     showQuestionDialog();
                  }
               });
      }
   }

   public final void submitQuestion(String q, boolean anonymous) {
      // Empty text is dropped without a request. The dialog's filter already caps the length at
      // 140.
      if (q.length() == 0) return;
      ApiClient.INSTANCE.submitQuestion(sessionId, q, anonymous, new Handler() {
         @Override
         public void handleMessage(Message msg) {
            String result = msg.obj.toString();
            // Only a reply of "0" shows the NOTIF_QUESTION_APPROVAL message; any other reply shows
            // nothing.
            if (result.equals("0")) {
               AlertDialog.Builder builder = new AlertDialog.Builder(activity);
               builder.setMessage(R.string.NOTIF_QUESTION_APPROVAL);
               builder.setPositiveButton(R.string.INFO_OK, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                  }
               });
               builder.create().show();
            }
         }
      });
   }

   /*
    * QuestionsAdapter.QuestionListener
    */
   @Override
   public void onRefresh() {
      Runnable task = new Runnable() {
         @Override
         public void run() {
            // Reloading comes before clearEmptyView so that the placeholder check sees the new
            // count.
            adapter.loadQuestions();
            clearEmptyView();
         }
      };
      activity.runOnUiThread(task);
   }

   @Override
   public void onMenuReady(Menu menu) {
      // Gives the long-pressed row a white background once its menu is ready.
      adapter.contextView.setBackgroundResource(android.R.color.white);
   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      // The handler is null, so nothing reacts to the reply. The method returns true for every
      // menu item.
      ApiClient.INSTANCE.get(ApiClient.INSTANCE.buildUrl(new Object[] {"delete_question?id=", adapter.contextItemId}), null);
      return true;
   }

   public void showQuestionDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      View layout = getLayoutInflater().inflate(R.layout.dialog_question, null);
      // The anonymous checkbox row appears only when the "anonymous" argument is true. Otherwise
      // the box stays unchecked and questions are sent as not anonymous.
      layout.findViewById(R.id.sw_layout).setVisibility(getArguments().getBoolean("anonymous") ? View.VISIBLE : View.GONE);
      final CheckBox sw = (CheckBox) layout.findViewById(R.id.sw);
      TextView info = (TextView) layout.findViewById(R.id.info);
      // The 140-character limit in the hint matches the input filter below.
      info.setText(getString(R.string.HINT_ENTER_QUESTION, 140));
      final EditText question = (EditText) layout.findViewById(R.id.question);
      question.setFilters(new InputFilter[] {new InputFilter.LengthFilter(140)});
      builder.setView(layout);
      builder.setPositiveButton(R.string.INFO_OK, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            submitQuestion(question.getText().toString(), sw.isChecked());
         }
      });
      builder.setNegativeButton(R.string.ACTION_CANCEL, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      final AlertDialog dialog = builder.create();
      dialog.show();
      // An editor action on the keyboard submits just like the OK button does.
      question.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            dialog.dismiss();
            submitQuestion(question.getText().toString(), sw.isChecked());
            return true;
         }
      });
      // Opens the keyboard on the question field right after the dialog is shown.
      activity.showKeyboard(question);
   }
}
