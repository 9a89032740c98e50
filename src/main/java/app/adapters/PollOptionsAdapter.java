package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.poll.Poll;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The polls (surveys) of the event, one row with a poll icon and the question each. context must
 * be set before the list is shown.
 */
public class PollOptionsAdapter extends BaseAdapter {
    public Context context;
    public List<Poll> options = new ArrayList<>();

    public void setOptions(List<Poll> polls) {
        // A copy, so the store can change while the list shows the last set.
        options = new ArrayList<>(polls);
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Poll getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_one_line, parent, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_poll_grey600_24dp);
        ((TextView) view.findViewById(R.id.title)).setText(getItem(position).question);
        return view;
    }
}
