/*
 * Lists a poll's answers and marks the viewer's own choice with a tinted check. When the poll
 * shows vote counts and the viewer has voted, each row also gets a percentage and a bar scaled
 * against the answer with the most votes. Rows are tappable only while the poll is open.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.beacon.AppState;
import app.media.ScreenSize;
import app.poll.Poll;
import app.poll.PollAnswer;

import com.calmetra.R;

public class PollAnswerAdapter extends BaseAdapter {
    public final Activity activity;
    /**
     * Half of ScreenSize.instance.size[0], read once at construction; the top-voted answer's bar
     * gets this full width.
     */
    public final int barMaxWidth;
    public final int accentColor;
    public final Poll answers;

    public PollAnswerAdapter(Activity activity, Poll answers) {
        this.activity = activity;
        this.answers = answers;
        barMaxWidth = (int) (ScreenSize.instance.size[0] * 0.5);
        accentColor = AppState.instance.getPrimaryColor(activity.getResources());
    }

    @Override
    public boolean areAllItemsEnabled() {
        return answers.isOpen();
    }

    @Override
    public boolean isEnabled(int position) {
        return answers.isOpen();
    }

    @Override
    public int getCount() {
        return answers.answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.answers.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AnswerViewHolder holder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_poll_answer, parent, false);
            holder = new AnswerViewHolder();
            holder.label = (TextView) view.findViewById(R.id.text);
            holder.checkIcon = (ImageView) view.findViewById(R.id.icon);
            holder.percentText = (TextView) view.findViewById(R.id.percent_text);
            holder.bar = view.findViewById(R.id.percent_bar);
            view.setTag(holder);
        }
        else {
            holder = (AnswerViewHolder) view.getTag();
        }

        final PollAnswer answer = answers.answers.get(position);
        holder.label.setText(answer.text);

        // myAnswerPos is 1-based, with 0 meaning the viewer has not answered, hence position + 1.
        boolean isMyAnswer = answers.myAnswerPos == position + 1;
        if (isMyAnswer) {
            holder.checkIcon.setColorFilter(new LightingColorFilter(0xff000000, accentColor));
            holder.checkIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        // Percentages stay hidden until the viewer has answered.
        if (answers.showVoteCounts && answers.myAnswerPos != 0) {
            int totalVotes = 0;
            for (PollAnswer cur : answers.answers) {
                totalVotes += cur.votes;
            }
            int curAnswerPercent;
            if (totalVotes == 0) {
                curAnswerPercent = 0;
            }
            else {
                // Each share is rounded on its own, so shares need not add up to 100: three
                // answers with 1 vote each give 33% each.
                curAnswerPercent = Math.round(answer.votes * 100.0f / (float) totalVotes);
            }
            // A positive percent means answer.votes > 0, so maxVotes below is at least 1 and the
            // division is never by zero.
            if (curAnswerPercent > 0) {
                int maxVotes = 0;
                for (PollAnswer cur : answers.answers) {
                    if (cur.votes > maxVotes) {
                        maxVotes = cur.votes;
                    }
                }
                ViewGroup.LayoutParams params = holder.bar.getLayoutParams();
                // Example: votes 3, 1 and 0 give 75%, 25% and 0%; with maxVotes 3 the bars are
                // barMaxWidth, barMaxWidth / 3 (integer division) and hidden.
                params.width = barMaxWidth * answer.votes / maxVotes;
                holder.bar.setLayoutParams(params);
                holder.bar.setBackgroundColor(accentColor);
                holder.bar.setVisibility(View.VISIBLE);
            }
            else {
                holder.bar.setVisibility(View.GONE);
            }
            holder.percentText.setText(curAnswerPercent + "%");
            holder.percentText.setVisibility(View.VISIBLE);
        }
        else {
            // Both views are hidden here because a recycled row may still show them from an
            // earlier bind.
            holder.percentText.setVisibility(View.GONE);
            holder.bar.setVisibility(View.GONE);
        }

        return view;
    }

    public static class AnswerViewHolder {
        public TextView label;
        public ImageView checkIcon;
        public View bar;
        public TextView percentText;
    }
}
