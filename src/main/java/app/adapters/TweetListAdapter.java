/*
 * Adapts a list of Tweet items to rows showing avatar, display name, @screen name, text and
 * formatted time. getView inflates a row only when no recycled view is given and keeps its views
 * in a TweetViewHolder stored as the row's tag, so recycled rows skip the view lookups. items and
 * context must be set before the list reads the adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmetra.R;
import com.calmetra.views.HttpCachedImageView;

import app.beacon.Tweet;
import app.media.DateUtils;

import java.util.Date;
import java.util.List;

public class TweetListAdapter extends BaseAdapter {
    public List<Tweet> items;
    public Context context;

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Tweet item = items.get(position);
        TweetViewHolder holder;
        // A null view means nothing to recycle, so the row is inflated and its holder created and
        // attached as the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.chatroom_tweet, null);
            holder = new TweetViewHolder();
            holder.username = view.findViewById(R.id.messageUsername);
            holder.nickname = view.findViewById(R.id.twitter_nickname);
            holder.tweetText = view.findViewById(R.id.tweet);
            holder.timestampText = view.findViewById(R.id.timestampText);
            holder.avatar = view.findViewById(R.id.avatar);
            view.setTag(holder);
        } else {
            holder = (TweetViewHolder) view.getTag();
        }
        holder.username.setText(item.name);
        holder.nickname.setText("@" + item.screenName);
        holder.tweetText.setText(item.text);
        // The creation time is given in seconds
        holder.timestampText.setText(DateUtils.formatDate(new Date(((long) Integer.parseInt(item.created)) * 1000)));
        holder.avatar.load(item.avatarUrl);
        return view;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Plain holder kept in the row's tag; its fields are filled once when the row is inflated.
     */
    public class TweetViewHolder {
        public HttpCachedImageView avatar;
        public TextView nickname;
        public TextView timestampText;
        public TextView tweetText;
        public TextView username;
    }
}
