/*
 * Binds news rows in a RecyclerView from an Story.EventItem list that callers assign directly; a
 * null list shows no rows. Each bind first hides every optional part of the row. It then shows
 * only the parts that the news type and the mine flag call for: an avatar strip with a view button
 * for connect requests, otherwise a sentence saying who liked or commented on what. The sentence
 * is built from localized templates whose numbered placeholders are filled with click spans, so
 * names open profiles and post bodies open the post detail screen.
 */
package app.adapters;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.proto.Connection;
import app.proto.EventDetail;
import app.proto.EventDetailOrBuilder;
import app.proto.ProtoMessage;
import app.proto.Story;
import app.ui.screens.EventDetailFragment;

/**
 * Populates list of user activities and notifications
 */
public class NewsAdapter extends NewsFeedAdapter {

    /**
     * Public and set from outside; onBindViewHolder and indicesForUserId read it by position, so
     * the RecyclerView must be notified after it is replaced.
     */
    public List<Story.EventItem> items;

    public NewsAdapter(TopiFragmentActivity parent) {
        super(parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType is.
        View v = this.activity.getLayoutInflater().inflate(R.layout.item_network_news, parent, false);
        return new NewsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NewsViewHolder holder = (NewsViewHolder) viewHolder;
        // Holders are recycled, so every optional part is reset to GONE here; without this, a row
        // could keep parts that were shown for an item bound to it earlier.
        holder.newsText.setVisibility(View.GONE);
        holder.newsSeparator.setVisibility(View.GONE);
        holder.bottomSeparator.setVisibility(View.GONE);
        holder.bottomButtons.setVisibility(View.GONE);
        holder.usersLayout.setVisibility(View.GONE);
        holder.viewButton.setVisibility(View.GONE);

        // An item has two parts: getDetails, a ProtoMessage with the title, body, people and mine
        // flag, and getDetail, an EventDetail with the type and id.
        Story.EventItem newsItem = this.items.get(position);
        holder.setTitle(newsItem.getDetails().getTitle());

        // The people who acted on the item; their count decides between the singular and plural
        // templates and how their names are linked.
        List<Connection> people = newsItem.getDetails().getItemsList();
        EventDetail.NewsType eventType = newsItem.getDetail().getType();
        // A connect request shows only the avatar strip with usernames, plus the view button that
        // opens the liked-by screen; no sentence is built for it.
        if (eventType == EventDetail.NewsType.CONNECT_REQUEST) {
            holder.usersLayout.setShowUsernames(true);
            List<Profile> profiles = new ArrayList<>();
            for (Connection person : people) {
                profiles.add(ProfileRegistry.getOrCreateProfile(
                        String.valueOf(person.getUserId()), person.getName(), person.getAvatarKey()));
            }
            holder.usersLayout.setUsers(profiles);
            holder.usersLayout.setVisibility(View.VISIBLE);
            holder.viewButton.setVisibility(View.VISIBLE);
            holder.viewButton.setOnClickListener(new PeopleLikeMeClickListener(this));
        } else {
            // Action buttons appear for any other item that is neither a profile visit nor the
            // user's own.
            if (eventType != EventDetail.NewsType.PROFILE_VISITED
                    && !newsItem.getDetails().getMine()) {
                holder.bottomSeparator.setVisibility(View.VISIBLE);
                holder.bottomButtons.setVisibility(View.VISIBLE);
            }

            // With no people, the text area stays hidden and no sentence is built.
            if (people.size() != 0) {
                holder.newsText.setVisibility(View.VISIBLE);
                holder.newsSeparator.setVisibility(View.VISIBLE);

                // The first name is linked to that person's profile over its exact range; a
                // 3-character name gives the span 0 to 3.
                SpannableStringBuilder peopleLink = new SpannableStringBuilder();
                peopleLink.append(people.get(0).getName());
                linkUser(peopleLink, 0, people.get(0).getName().length(), people.get(0));

                boolean isPlural = false;
                // One person gives the first name; two give first, the and-string, then second,
                // with both names linked; three or more give the others string formatted with size
                // minus one, e.g. 2 for three people, and that whole text opens the item list
                // screen.
                if (people.size() > 1) {
                    isPlural = true;
                    peopleLink.append(" ")
                            .append(this.activity.getString(R.string.INFO_AND))
                            .append(" ");
                    // start is taken after the joining word, so only the second name or the others
                    // text gets the click span.
                    int start = peopleLink.length();
                    if (people.size() == 2) {
                        peopleLink.append(people.get(1).getName());
                        linkUser(peopleLink, start, peopleLink.length(), people.get(1));
                    } else {
                        peopleLink.append(this.activity.getString(R.string.INFO_OTHER_PEOPLE, people.size() - 1));
                        NewsFeedAdapter.BaseFeedHolder.applyClickSpan(this.activity, peopleLink, new PersonClickListener(this, newsItem), start, peopleLink.length());
                    }
                }

                // The mine flag decides which object phrase the sentence uses and whether the body
                // is made into a link.
                boolean isMine = newsItem.getDetails().getMine();

                SpannableStringBuilder titleLink = null;
                // titleLink is built only for other people's items, and tapping it opens the post
                // details through HolderClickListener.
                if(!isMine) {
                    titleLink = new SpannableStringBuilder(newsItem.getDetails().getBody());
                    NewsFeedAdapter.BaseFeedHolder.applyClickSpan(this.activity, titleLink, new HolderClickListener(this, holder, newsItem), 0, titleLink.length());
                }

                SpannableStringBuilder what = null;
                // For the user's own items the object phrase is chosen by the news type's
                // position; positions with no case here, such as 8 to 11, get the generic
                // this-text.
                if(isMine) {
                    EventDetail detail = newsItem.getDetail();
                    ProtoMessage message = newsItem.getDetails();
                    // cases are the positions of the news types in their declaration
                    switch (eventType.ordinal()) {
                        case 0: {
                            what = new SpannableStringBuilder(this.activity.getString(R.string.NEWS_PHOTO_ME));
                            break;
                        }
                        case 1: {
                            what = new SpannableStringBuilder(this.activity.getString(R.string.NOTIF_JOIN_EVENT));
                            // Placeholder 1 of the join template is filled with the message's text
                            // field.
                            NewsFeedAdapter.BaseFeedHolder.replacePlaceholder(what, 1, message.getText());
                            break;
                        }
                        case 2: {
                            what = new SpannableStringBuilder(this.activity.getString(R.string.NOTIF_PROFILE_PICTURE));
                            break;
                        }
                        case 3: {
                            what = new SpannableStringBuilder(this.activity.getString(R.string.NOTIF_INTEREST));
                            break;
                        }
                        case 4: {
                            what = new SpannableStringBuilder(this.activity.getString(R.string.NOTIF_WORK));
                            break;
                        }
                        case 5: {
                            what = new SpannableStringBuilder(this.activity.getString(R.string.NOTIF_EDUCATION));
                            break;
                        }
                        case 6: {
                            what = new SpannableStringBuilder(this.activity.getString(R.string.NOTIF_JOB_TITLE));
                            break;
                        }
                        case 7: {
                            what = new SpannableStringBuilder(this.activity.getString(R.string.NOTIF_BIO));
                            break;
                        }
                        case 12: {
                            // Zero or several people get the plural template with no name; exactly
                            // one person fills placeholder 1 with that person's name.
                            if (message.getItemsCount() != 1) {
                                what = new SpannableStringBuilder(this.activity.getString(R.string.NOTIF_NEW_CONNECTIONS));
                            } else {
                                what = new SpannableStringBuilder(this.activity.getString(R.string.NOTIF_NEW_CONNECTION));
                                NewsFeedAdapter.BaseFeedHolder.replacePlaceholder(what, 1, message.getItems(0).getName());
                            }
                            break;
                        }
                        default: {
                            what = new SpannableStringBuilder(this.activity.getString(R.string.NEWS_THIS));
                            break;
                        }
                    }
                } else if(eventType == EventDetail.NewsType.PHOTO) {
                    what = new SpannableStringBuilder(this.activity.getString(R.string.NEWS_PHOTO_OTHER));
                    NewsFeedAdapter.BaseFeedHolder.replacePlaceholder(what, 1, titleLink);
                } else{
                    what = new SpannableStringBuilder(this.activity.getString(R.string.NEWS_THIS));
                }

                SpannableStringBuilder result = null;
                // isPlural picks the plural form of each template only when two or more people
                // acted.
                switch (newsItem.getAction()) {
                    // liked
                    case 0: {
                        int resId = isPlural ? R.string.NEWS_LIKE_PLURAL : R.string.NEWS_LIKE_SINGULAR;
                        result = new SpannableStringBuilder(this.activity.getString(resId));
                        break;
                    }
                    // commented
                    case 1: {
                        int resId = isPlural ? R.string.NEWS_COMMENTED_PLURAL : R.string.NEWS_COMMENTED_SINGULAR;
                        result = new SpannableStringBuilder(this.activity.getString(resId));
                        break;
                    }
                }

                if (result != null) {
                    // Placeholder 1 takes the linked people and placeholder 2 the object phrase;
                    // this happens only when an action template was chosen.
                    NewsFeedAdapter.BaseFeedHolder.replacePlaceholder(result, 1, peopleLink);
                    NewsFeedAdapter.BaseFeedHolder.replacePlaceholder(result, 2, what);
                    holder.newsText.setText(result);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any items arrive.
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Compares the given id with each item's EventDetail id and returns every matching position in
     * ascending order, or an empty list when items is null.
     */
    public List<Integer> indicesForUserId(long id) {
        List<Integer> result = new LinkedList<>();
        if (items == null) {
            return result;
        }
        for (int i = 0; i < this.items.size(); ++i) {
            Story.EventItem item = this.items.get(i);
            if (item.getDetail().getId() == id) {
                result.add(i);
            }
        }

        return result;
    }

    /**
     * Puts a click span over start to end; a tap gets the person's profile from the registry and
     * opens it through the activity. Each span captures its own Connection.
     */
    public void linkUser(SpannableStringBuilder result, int start, int end, final Connection person) {
        NewsFeedAdapter.BaseFeedHolder.applyClickSpan(this.activity, result, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Profile profile = ProfileRegistry.getOrCreateProfile(
                        String.valueOf(person.getUserId()),
                        person.getName(),
                        person.getAvatarKey());
                activity.openUserProfile(profile);
            }
        }, start, end);
    }

    /**
     * Adds the news text, its separator and the bottom action bar to the feed row; usersLayout,
     * viewButton and nickname come from FeedItemHolder.
     */
    public class NewsViewHolder extends FeedItemHolder {
        public final TextView newsText;
        public final View bottomSeparator;
        public final View newsSeparator;
        public final View bottomButtons;

        public NewsViewHolder(View v) {
            super(v);
            this.newsText = (TextView) v.findViewById(R.id.news_text);
            // Without LinkMovementMethod, the click spans in this text would not respond to taps.
            this.newsText.setMovementMethod(LinkMovementMethod.getInstance());

            this.newsSeparator = v.findViewById(R.id.news_separator);
            this.bottomSeparator = v.findViewById(R.id.bottom_separator);
            this.bottomButtons = v.findViewById(R.id.bottom_buttons);
        }

        /**
         * The title line of a news row is the holder's name line.
         */
        public void setTitle(CharSequence title) {
            nickname.setText(title);
        }

        @Override
        public void openPostDetails(EventDetailOrBuilder post) {
            // Only the post id is passed to the detail screen, under the key id.
            Bundle bundle = new Bundle();
            bundle.putLong("id", post.getId());
            activity.showFragment(EventDetailFragment.class, "", bundle);
        }
    }
}
