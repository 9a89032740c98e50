/*
 * Shows one survey fetched from the server and sends the user's answers back. Once the fragment's
 * view exists, it requests the survey by the id in its arguments, parses the reply into a
 * Questionnaire and adds one QuestionView per question. Each QuestionView picks free text, a
 * choice list or a star rating from the question's JSON type, and writes every change straight
 * into that question's answer. The submit menu item then serializes those answers from the same
 * Questionnaire and sends them in one request.
 */
package app.ui.screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calmetra.R;

import app.beacon.Questionnaire;
import app.media.DisplayUtils;
import app.media.Utils;
import app.net.ApiClient;

public class SurveyFragment extends BaseFragment {

    /**
     * Read from the "survey_id" argument, so the fragment must be created with that argument; it
     * is reused when answers are submitted.
     */
    public String surveyId;
    /**
     * Stays null until the survey response has been parsed; submit uses this to ignore taps made
     * before then.
     */
    public Questionnaire survey;

    public LinearLayout questionsLayout;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_survey;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        questionsLayout = (LinearLayout) view.findViewById(R.id.linear_layout);

        // The progress shown here is hidden in the handler after the catch, so it is dismissed
        // even when the response fails to parse.
        surveyId = getArguments().getString("survey_id");
        activity.showProgress();

        ApiClient apiClient = ApiClient.instance;
        String url = apiClient.buildUrl("get_survey?id=", surveyId);
        apiClient.get(url, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    String response = (String)msg.obj;
                    survey = new Questionnaire(response);
                    // If parsing throws partway through, the questions already added stay on
                    // screen and the rest are skipped.
                    for (int i = 0; i < survey.questions.length; i++) {
                        Questionnaire.Question question = survey.questions[i];
                        QuestionView questionView = new QuestionView(getContext(), question,
                                new ListenerBinder(SurveyFragment.this, question));
                        questionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        questionsLayout.addView(questionView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.hideProgress();
            }
        });

        setMenuResId(R.menu.ab_submit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_submit:
                if (survey == null) {
                    break;
                }

                activity.showProgress();

                ApiClient apiClient = ApiClient.instance;
                // The answers are read from the same Questionnaire objects the question views have
                // been updating, so whatever is on screen is what gets sent.
                String answers = survey.buildAnswers().toString();
                String args = apiClient.buildUrl("set_survey_data?id=", surveyId,
                        "&data=", apiClient.buildUrl((Object) answers));
                apiClient.get(args, new ProgressHandler(this));

                break;
        }

        // Returns false in every case, so no selection is reported as consumed, including submit.
        return false;
    }

    /**
     * One survey question: a shared layout with the title, where only the input section matching
     * the question's type is made visible.
     */
    public class QuestionView extends FrameLayout {

        public final Context context;
        public final Questionnaire.Question question;
        public final OnAnswerListener listener;

        public QuestionView(Context context, Questionnaire.Question question, OnAnswerListener listener) {

            super(context);
            this.context = context;
            this.question = question;
            this.listener = listener;
            inflate(context, R.layout.survey_question, this);

            ((TextView)findViewById(R.id.title)).setText(question.getText());

            // Unknown or unreadable types fall back to a free text answer
            Questionnaire.Question.QuestionType type = Questionnaire.Question.QuestionType.TEXT;
            try {
                // Only "multiple" and "rating" are recognised; any other value, or a missing type,
                // keeps the TEXT default.
                String typeName = question.json.getString("type");
                if (typeName.equals("multiple")) {
                    type = Questionnaire.Question.QuestionType.MULTIPLE;
                } else if (typeName.equals("rating")) {
                    type = Questionnaire.Question.QuestionType.RATING;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (type) {
                case TEXT:
                    TextView commentTextView = (TextView)findViewById(R.id.comment);
                    commentTextView.setVisibility(View.VISIBLE);
                    try {
                        JSONObject answerObj = question.getAnswer();
                        // Prefills from a stored {"text": ...} answer; when there is no answer
                        // yet, the exception is swallowed and the field stays empty.
                        commentTextView.setText(answerObj.getString("text"));
                    } catch (Exception e) {
                    }
                    // Added after the prefill, so restoring the saved text does not write it back
                    // as a new answer.
                    commentTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override
                        public void afterTextChanged(Editable editable) {
                            try {
                                ((ListenerBinder) listener).question.setAnswer(new JSONObject().put("text", editable.toString()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case MULTIPLE:
                    RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    AnswerAdapter answerAdapter = new AnswerAdapter();
                    recyclerView.setAdapter(answerAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    break;
                case RATING:
                    LinearLayout ratingLayout = (LinearLayout) findViewById(R.id.rating);
                    new RatingController(ratingLayout);
                    ratingLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * Holds the choices and a parallel selected flag per choice, restored from the question's
         * saved answer and written back on every change.
         */
        public class AnswerAdapter extends RecyclerView.Adapter {

            public final String[] answers;
            public final boolean[] selected;

            public AnswerAdapter() {

                this.answers = question.getChoices();
                this.selected = new boolean[this.answers.length];

                try {
                    if (question.isMultiple()) {
                        JSONObject answerObj = question.getAnswer();
                        JSONArray answersArray = answerObj.getJSONArray("selectedAnswers");
                        for (int i = 0; i < answersArray.length(); i++) {
                            // Saved indices must lie within the choices array, since they index
                            // selected directly and only JSON and null errors are caught here.
                            this.selected[answersArray.getInt(i)] = true;
                        }
                    } else {
                        JSONObject answersObj = question.getAnswer();
                        // Single choice restores one index, e.g. {"selectedAnswer": 1} marks only
                        // the second choice.
                        this.selected[answersObj.getInt("selectedAnswer")] = true;
                    }
                } catch (JSONException | NullPointerException e) {
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View view = layoutInflater.inflate(R.layout.item_survey_answer, parent, false);
                AnswerHolder holder = new AnswerHolder(view);
                // Both controls are hidden first and exactly one is shown, checkbox for multiple
                // choice and radio otherwise, so each holder displays a single kind of control.
                holder.checkBox.setVisibility(View.GONE);
                holder.radio.setVisibility(View.GONE);
                if (question.isMultiple()) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.radio.setVisibility(View.VISIBLE);
                }
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                AnswerHolder answerHolder = (AnswerHolder)holder;
                answerHolder.answer.setText(answers[position]);
                // Listeners are set again on every bind because holders are recycled, and each new
                // listener carries the position now being bound.
                if (question.isMultiple()) {
                    answerHolder.checkBox.setChecked(selected[position]);
                    answerHolder.checkBox.setOnCheckedChangeListener(new BoolToggleListener(this, position));
                    answerHolder.itemView.setOnClickListener(new ToggleClickListener(this, position));
                } else {
                    answerHolder.radio.setChecked(selected[position]);
                    answerHolder.radio.setOnCheckedChangeListener(new CheckedSelectListener(this, position));
                    answerHolder.itemView.setOnClickListener(new PositionClickListener(this, position));
                }
            }

            @Override
            public int getItemCount() {
                return answers.length;
            }

            /**
             * Static, so it is handed the adapter explicitly and reaches the enclosing view
             * through getQuestionView.
             */
            public static void selectAnswer(AnswerAdapter adapter, int index) {

                // Keeps at most one choice selected. With selected [false, true, false] and index
                // 2, slot 1 is cleared and refreshed and slot 2 is set and refreshed. The chosen
                // slot is refreshed even if it was already selected.
                for (int i = 0; i < adapter.selected.length; i++) {
                    if (i == index) {
                        adapter.selected[i] = true;
                        adapter.notifyItemChanged(i);
                    } else {
                        if (adapter.selected[i]) {
                            adapter.selected[i] = false;
                            adapter.notifyItemChanged(i);
                        }
                    }
                }

                try {
                    OnAnswerListener answerListener = adapter.getQuestionView().listener;
                    ((ListenerBinder) answerListener).question.setAnswer(new JSONObject().put("selectedAnswer", index));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * Rebuilds the full answer from the flags rather than applying a delta, e.g. selected
             * [true, false, true] stores {"selectedAnswers": [0, 2]}.
             */
            public final void sendSelectedAnswers() {

                JSONArray answersArray = new JSONArray();

                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        answersArray.put(i);
                    }
                }

                try {
                    ((ListenerBinder) listener).question.setAnswer(new JSONObject().put("selectedAnswers", answersArray));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * Lets the static selectAnswer reach the owning QuestionView and its listener through
             * an adapter instance.
             */
            private QuestionView getQuestionView() {
                return QuestionView.this;
            }

            public class AnswerHolder extends RecyclerView.ViewHolder {

                public final View itemView;
                public final CheckBox checkBox;
                public final RadioButton radio;
                public final TextView answer;

                public AnswerHolder(View itemView) {
                    super(itemView);
                    this.itemView = itemView;
                    checkBox = (CheckBox)itemView.findViewById(R.id.checkbox);
                    radio = (RadioButton)itemView.findViewById(R.id.radio);
                    answer = (TextView)itemView.findViewById(R.id.answer);

                    // Both controls are tinted when the holder is created, since
                    // onCreateViewHolder decides afterwards which one is shown.
                    checkBox.setButtonTintList(
                            Utils.createAccentColorStateList(context));
                    radio.setButtonTintList(
                            Utils.createAccentColorStateList(context));
                }
            }
        }

        /**
         * Draws starCount tappable stars into the given container and keeps the current rating,
         * restored from a saved {"rating": n} answer or 0 when none is stored.
         */
        public class RatingController {

            public final LinearLayout container;
            public final int starCount;
            public int rating;

            public RatingController(LinearLayout container) {

                this.container = container;
                this.starCount = question.getStars();
                this.rating = 0;
                try {
                    JSONObject answerObj = question.getAnswer();
                    this.rating = answerObj.getInt("rating");
                } catch (Exception e) {
                }
                renderStars();
            }

            public final void renderStars() {

                // The stars are rebuilt from scratch on every render, so old views and their click
                // listeners never pile up across rating changes.
                container.removeAllViews();
                int margin = DisplayUtils.dpToPx(context, 2.f);

                for (int i = 0; i < starCount; i++) {
                    // Copied into a final local so each click listener keeps its own 1-based star
                    // number rather than the loop counter.
                    final int next = i + 1;
                    ImageView imageView = new ImageView(context);
                    // The negative 2dp horizontal padding packs the stars closer together than
                    // their drawables would sit on their own.
                    imageView.setPadding(-margin, 0, -margin, 0);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                    // Stars before the rating are yellow and the rest grey, e.g. rating 2 of 5
                    // gives two yellow and three grey.
                    imageView.setImageResource(i < rating ? R.drawable.ic_star_yellow500_36dp
                            : R.drawable.ic_star_grey300_36dp);
                    imageView.setClickable(true);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the current rating again lowers it by one star
                            rating = next == rating ? next - 1 : next;
                            try {
                                ((ListenerBinder) listener).question.setAnswer(new JSONObject().put("rating", rating));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Rendering again swaps the star images for the new rating and
                            // rebuilds every listener.
                            renderStars();
                        }
                    });
                    container.addView(imageView);
                }
            }
        }
    }

    /**
     * Declares no methods; QuestionView only ever casts its listener to ListenerBinder to reach
     * the question it should update.
     */
    public interface OnAnswerListener {
    }
}
