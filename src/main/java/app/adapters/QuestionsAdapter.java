/*
 * Shows the questions of one schedule session in a RecyclerView. A header row sits at position 0,
 * with a button handled by ForwardClickListener, and one card per question follows. loadQuestions
 * takes the sorted question list from ScheduleManager for the given id and rebinds. Each card
 * shows either an approve button for an unpinned question or a like button with its vote count for
 * a pinned one. Likes go through LikeClickListener2, which writes back likedQuestion so the next
 * bind pulses the button, and a long press records the card in contextItemId and contextView.
 */
package app.adapters;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beacon.AppState;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.beacon.Question;
import app.schedule.ScheduleManager;

import com.calmetra.R;
import com.calmetra.views.CircleIconButton;
import com.calmetra.views.HttpCachedImageView;

import java.util.List;

public class QuestionsAdapter extends SectionedRecyclerAdapter<QuestionsAdapter.HeaderViewHolder,
    QuestionsAdapter.QuestionViewHolder> {

  public interface QuestionListener {

  }

  public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Card for one question. questionId is refreshed on every bind so the context menu refers to the
   * question shown now.
   */
  public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

    public final TextView questionView;
    public final TextView nicknameView;
    public final HttpCachedImageView avatarView;
    public final CircleIconButton upButton;
    public final TextView upCountView;
    public final Button approveButton;
    public String questionId;
    
    public QuestionViewHolder(View view) {
      super(view);
      questionView = (TextView) view.findViewById(R.id.question);
      nicknameView = (TextView) view.findViewById(R.id.nickname);
      avatarView = (HttpCachedImageView) view.findViewById(R.id.avatar);
      upButton = (CircleIconButton) view.findViewById(R.id.bt_up);
      upCountView = (TextView) view.findViewById(R.id.up_count);
      approveButton = (Button) view.findViewById(R.id.approve);
      view.findViewById(R.id.card_layout).setOnCreateContextMenuListener(this);
    }

    /**
     * Liked shows a green icon on a green tint; otherwise a grey icon.
     */
    public void setUpState(boolean liked) {
      if (liked) {
        upButton.setIconAndColor(R.drawable.ic_thumb_up_green500_24dp, R.color.green100);
      } else {
        upButton.setIcon(R.drawable.ic_thumb_up_grey600_24dp);
      }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
      // The menu is offered only when AppState's option is enabled. The chosen card then gets a
      // grey background, and its id and view are kept on the adapter.
      if (!AppState.instance.isOptionEnabled()) return;
      contextItemId = questionId;
      contextView = view;
      view.setBackgroundResource(R.color.grey200);
      MenuInflater menuInflater = activity.getMenuInflater();
      menuInflater.inflate(R.menu.listview_delete, menu);
    }
  }

  public final Activity activity;
  public final String eventId;
  public List<Question> questions;
  /**
   * Set in onCreateContextMenu from the long-pressed card, together with contextView.
   */
  public String contextItemId;
  public View contextView;
  /**
   * The question liked by the last tap. onBindViewHolder pulses its button once and then clears
   * this field.
   */
  public Question likedQuestion;
  public QuestionListener listener;

  public QuestionsAdapter(Activity activity, String eventId) {
    this.activity = activity;
    this.eventId = eventId;
    loadQuestions();
  }

  public void loadQuestions() {
    // Replaces the list and rebinds every row, with the header still at position 0.
    questions = ScheduleManager.getInstance().getSessionById(eventId).getSortedQuestions();
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // View type 0 is the header, which getItemViewType returns for position 0 only.
    if (viewType == 0) {
      View headerView = LayoutInflater.from(activity).inflate(R.layout.listview_header_questions, parent, false);
      headerView.findViewById(R.id.button).setOnClickListener(new ForwardClickListener(this));
      return new HeaderViewHolder(headerView);
    }
    View convertView = LayoutInflater.from(activity).inflate(R.layout.item_question, parent, false);
    return new QuestionViewHolder(convertView);
  }

  @Override
  public int getItemCount() {
    int count = questions == null ? 0 : questions.size();
    return count + 1; // Header item count
  }

  @Override
  public int getItemViewType(int position) {
    return position == 0 ? 0 : 1;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (position == 0) {
      HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
      return;
    }
    QuestionViewHolder viewHolder = (QuestionViewHolder) holder;

    // The header takes position 0, so question n is at position n + 1.
    final Question question = questions.get(position - 1);

    // The id is stored for the context menu and the like requests, while
    // questionView shows question.text.
    viewHolder.questionId = question.id;

    Profile author = question.author;
    // Authors with numericId 0 or below show no name, and an invisible avatar that still keeps its
    // space.
    if (author.numericId > 0) {
      viewHolder.nicknameView.setText(author.getFullName());
      viewHolder.avatarView.load(author.getAvatarUrlForSize(0));
      // The avatar gets a click listener only for authors other than the current user.
      if (!author.userId.equals(ProfileRegistry.selfProfile.userId)) {
        viewHolder.avatarView.setOnClickListener(new NoOpClickListener(this));
      }
      viewHolder.nicknameView.setVisibility(View.VISIBLE);
      viewHolder.avatarView.setVisibility(View.VISIBLE);
    } else {
      viewHolder.nicknameView.setVisibility(View.GONE);
      viewHolder.avatarView.setVisibility(View.INVISIBLE);
    }
    viewHolder.questionView.setText(question.text);

    if (!question.pinned) { // Display approve button, nothing else
      viewHolder.approveButton.setVisibility(View.VISIBLE);
      viewHolder.upButton.setVisibility(View.GONE);
      viewHolder.upCountView.setVisibility(View.GONE);
      viewHolder.approveButton.setOnClickListener(new ApproveQuestionClickListener(this, question));

    } else {
      // Pinned questions show the like button and vote count in place of the approve button.
      viewHolder.approveButton.setVisibility(View.GONE);
      viewHolder.upButton.setVisibility(View.VISIBLE);
      viewHolder.upCountView.setVisibility(View.VISIBLE);
      viewHolder.upCountView.setText(String.valueOf(question.votes));

      if (question.getVote() == Question.VoteState.UP) {
        viewHolder.setUpState(true);
        // An identity check, so only the question just liked pulses; clearing likedQuestion stops
        // later binds from pulsing again.
        if (likedQuestion == question) {
          viewHolder.upButton.pulse();
          likedQuestion = null;
        }
      } else {
        viewHolder.setUpState(false);
      }
      // A new listener is made on each bind, so it carries this bind's question and holder.
      viewHolder.upButton.setOnClickListener(new LikeClickListener2(this, question, viewHolder));
    }
  }
}
