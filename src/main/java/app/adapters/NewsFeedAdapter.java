/*
 * Binds news-feed entries, each an EventDetail builder, to recycled RecyclerView rows. bindItem
 * hands an item to FeedItemHolder.bindPost. That method builds a clickable headline from a
 * localized template, then shows or hides each optional section by news type, and ends with like
 * state, comment previews and counters. BaseFeedHolder looks up every row view once and carries
 * the span and placeholder helpers plus navigation methods that open screens through the activity
 * with a Bundle. When context menus are enabled, a long press stores the row's post id and view in
 * the adapter's selectedId and menuView.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.proto.Comment;
import app.proto.Connection;
import app.proto.EventDetail;
import app.proto.EventDetailOrBuilder;

import app.beacon.AppState;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.media.DateUtils;
import app.media.Utils;
import app.net.ApiClient;

import app.ui.screens.CommentsFragment2;
import app.ui.screens.MeetingFragment;
import app.ui.screens.PickerPage;
import app.ui.screens.RecyclerViewFragment;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.Chip;
import com.calmetra.views.ChipsList;
import com.calmetra.views.CircleAvatarView;
import com.calmetra.views.CircleHttpCachedImageView;
import com.calmetra.views.HttpCachedImageView;
import com.calmetra.views.IconButton;
import com.calmetra.views.MembersView;

import java.util.ArrayList;
import java.util.List;

/**
 * VH is bound to FeedItemHolder so bindItem can call bindPost on whatever holder a subclass
 * creates; holder creation and item count are left to subclasses.
 */
public abstract class NewsFeedAdapter<VH extends NewsFeedAdapter.FeedItemHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Default binding; a subclass can override it to bind more around or instead of bindPost.
     */
    public void bindItem(VH holder, EventDetail.Builder item) {
        holder.bindPost(item);
    }

    /**
     * selectedId starts at -1 and keeps that value until a context menu records a post id.
     */
    public NewsFeedAdapter(TopiFragmentActivity activity, boolean contextMenuEnabled) {
        this.activity = activity;
        this.selectedId = -1L;
        this.contextMenuEnabled = contextMenuEnabled;
    }

    public final TopiFragmentActivity activity;
    public long selectedId;
    /**
     * Row view last long-pressed for the context menu; onCreateContextMenu gives it a grey
     * highlight, and this class never clears it.
     */
    public View menuView;
    /**
     * Read only in each FeedItemHolder constructor, so changing it later does not add or remove
     * context-menu listeners on rows already created.
     */
    public final boolean contextMenuEnabled;

    /**
     * Inner class: it reads the adapter's activity and writes selectedId and menuView on its
     * enclosing adapter.
     */
    public class FeedItemHolder extends BaseFeedHolder implements View.OnCreateContextMenuListener {
        /**
         * Id of the item last bound, kept so the context menu can report which post was
         * long-pressed.
         */
        public long postId;

        public FeedItemHolder(View view) {
            super(NewsFeedAdapter.this.activity, view);
            // Without this listener the row never builds a context menu, and long presses leave
            // selectedId unchanged.
            if (contextMenuEnabled)
                view.setOnCreateContextMenuListener(this);
        }

        /**
         * Each optional section is set visible or gone on every call, since a recycled holder
         * still shows whatever the previous item turned on.
         */
        public void bindPost(final EventDetail.Builder item) {
            postId = item.getId();

            EventDetail.NewsType type = item.getType();
            // Scale type is reset first because some headline cases below switch it to CENTER for
            // an icon.
            avatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The avatar is not loaded for items with no user id, or for the own user's
            // new-connection items. In those cases it is cleared, and the switch below may set
            // an image.
            if (item.getOwnerId() > 0 && (item.getOwnerId() != ProfileRegistry.selfProfile.numericId || type != EventDetail.NewsType.NEW_CONNECTIONS)) {
                // Both branches call reset, so a recycled avatar starts from the same state
                // whether or not a new image is loaded.
                avatar.reset();

                String url = Profile.buildAvatarUrl(item.getAvatarKey(), 0);
                avatar.load(url, null, null, true);

                avatar.setOnClickListener(new FilterOptionClickListener(this, item));
            } else {
                avatar.reset();
                // With no image and no click listener, the avatar stays empty unless the switch
                // sets an icon or, in the own-user connection headline, loads the other person's
                // avatar.
                avatar.setImageDrawable(null);
                avatar.setOnClickListener(null);
            }

            // The owner text is clickable over its whole length; most headline cases splice it
            // into a template at %1$s, and the click span travels with it.
            SpannableStringBuilder ssbNicknames = new SpannableStringBuilder(item.getText());
            applyClickSpan(activity, ssbNicknames, new FilterOptionTapListener(this, item), 0, ssbNicknames.length());

            SpannableStringBuilder ssb;
            // Headline text, selected by the ordinal of the news type
            switch (type.ordinal()) {
                case 1: {
                    ssb = new SpannableStringBuilder(activity.getString(R.string.NEWS_JOINED_EVENT));
                    String eventName = item.getDetails().getEventName();

                    SpannableStringBuilder ssbOther = new SpannableStringBuilder(eventName);
                    // The event name becomes a second click target, placed at %2$s after the owner
                    // text fills %1$s.
                    applyClickSpan(activity, ssbOther, new ItemShareListener(this, item), 0, ssbOther.length());

                    replacePlaceholder(ssb, 1, ssbNicknames);
                    replacePlaceholder(ssb, 2, ssbOther);
                    break;
                }
                case 2:
                    ssb = new SpannableStringBuilder(activity.getString(R.string.NEWS_UPDATED_PROFILE_PICTURE));
                    replacePlaceholder(ssb, 1, ssbNicknames);
                    break;
                case 3:
                    ssb = new SpannableStringBuilder(activity.getString(R.string.NEWS_UPDATED_INTERESTS));
                    replacePlaceholder(ssb, 1, ssbNicknames);
                    break;
                case 4:
                    ssb = new SpannableStringBuilder(activity.getString(R.string.NEWS_UPDATED_WORK));
                    replacePlaceholder(ssb, 1, ssbNicknames);
                    break;
                case 5:
                    ssb = new SpannableStringBuilder(activity.getString(R.string.NEWS_UPDATED_EDUCATION));
                    replacePlaceholder(ssb, 1, ssbNicknames);
                    break;
                case 6:
                    ssb = new SpannableStringBuilder(activity.getString(R.string.NEWS_UPDATED_JOB_TITLE));
                    replacePlaceholder(ssb, 1, ssbNicknames);
                    break;
                case 7:
                    ssb = new SpannableStringBuilder(activity.getString(R.string.NEWS_UPDATED_BIO));
                    replacePlaceholder(ssb, 1, ssbNicknames);
                    break;
                case 8:
                    // These three cases leave the owner text out of the headline and put a fixed
                    // icon, centered rather than fitted, in the avatar slot.
                    ssb = new SpannableStringBuilder(item.getDetails().getBody());
                    avatar.setScaleType(ImageView.ScaleType.CENTER);
                    avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_broadcast_grey600_24dp));
                    break;
                case 9:
                    ssb = new SpannableStringBuilder(item.getDetails().getPollQuestion());
                    avatar.setScaleType(ImageView.ScaleType.CENTER);
                    avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_poll_grey600_24dp));
                    break;
                case 10:
                    ssb = new SpannableStringBuilder(activity.getString(R.string.FEED_LIKED));
                    avatar.setScaleType(ImageView.ScaleType.CENTER);
                    avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_person_add_grey600_24dp));
                    break;
                case 11:
                    ssb = new SpannableStringBuilder(activity.getString(R.string.NEWS_VISITED_PROFILE));
                    replacePlaceholder(ssb, 1, ssbNicknames);
                    break;
                case 12: {
                    // For the own user's item the headline and avatar name the other person
                    // instead; details must hold at least one connection, since index 0 is read.
                    if (item.getOwnerId() == ProfileRegistry.selfProfile.numericId) {
                        Connection otherConnection = item.getDetails().getItems(0);
                        avatar.load(Profile.buildAvatarUrl(otherConnection.getAvatarKey(), 0));
                        avatar.setOnClickListener(new ItemSelectClickListener(this, otherConnection));

                        // The other person's name gets its own click span and takes the owner
                        // text's place in this headline.
                        ssbNicknames = new SpannableStringBuilder(otherConnection.getName());
                        applyClickSpan(activity, ssbNicknames, new ItemOpenClickListener(this, otherConnection), 0, ssbNicknames.length());
                        ssb = new SpannableStringBuilder(activity.getString(R.string.NEWS_NEW_CONNECTION_MINE));
                        replacePlaceholder(ssb, 1, ssbNicknames);
                    } else {
                        // Exactly one connection takes the singular string; any other count, zero
                        // included, takes the plural one.
                        if (item.getDetails().getItemsCount() == 1) {
                            ssb = new SpannableStringBuilder(activity.getString(R.string.NEWS_NEW_CONNECTION));
                            replacePlaceholder(ssb, 1, ssbNicknames);
                        } else {
                            ssb = new SpannableStringBuilder(activity.getString(R.string.NEWS_NEW_CONNECTIONS));
                            replacePlaceholder(ssb, 1, ssbNicknames);
                        }
                    }
                    break;
                }
                case 13:
                    ssb = new SpannableStringBuilder(activity.getString(R.string.NEWS_JOINED_TOPI));
                    replacePlaceholder(ssb, 1, ssbNicknames);
                    break;
                default:
                    // Without a template the headline is just the clickable owner text.
                    ssb = ssbNicknames;
                    break;
            }

            nickname.setText(ssb);

            pin.setVisibility(item.getPinned() ? View.VISIBLE : View.GONE);
            // The item's timestamp is in seconds and is scaled to milliseconds for formatting; 90
            // becomes 90000.
            timestamp.setText(DateUtils.formatTimestamp(activity, item.getTimestamp() * 1000L));

            // Only the photo and profile-picture types use the large image area; both reset it
            // first so a recycled row does not show the old picture.
            if (type == EventDetail.NewsType.PHOTO) {
                photo.reset();

                // The progress bar goes with the full-photo request; the profile-picture branch
                // passes none.
                photo.load(Utils.getPhotoUrl(item.getPhoto().getUrl()), null, progress);
                photo.setOnClickListener(new SecondaryActionClickListener(this, item));
                photoLayout.setVisibility(View.VISIBLE);
            } else if (type == EventDetail.NewsType.UPDATED_PROFILE_PICTURE) {
                photo.reset();

                // Same avatar key as the small avatar, requested with size argument 1 instead of
                // 0.
                photo.load(Profile.buildAvatarUrl(item.getAvatarKey(), 1));
                photo.setOnClickListener(new FilterOptionClickListener(this, item));
                photoLayout.setVisibility(View.VISIBLE);
            } else {
                photoLayout.setVisibility(View.GONE);
            }

            // These four sections are hidden up front because the branches below only turn them
            // on; the meeting branches further down may show viewButton again.
            newConnectionLayout.setVisibility(View.GONE);
            usersLayout.setVisibility(View.GONE);
            viewButton.setVisibility(View.GONE);
            meetingMessageLayout.setVisibility(View.GONE);
            if (type == EventDetail.NewsType.JOINED_TOPI) {
                String url = Profile.buildAvatarUrl(item.getAvatarKey(), 0);
                // Initials are taken from the owner text and passed with the avatar URL to the
                // circle view.
                newConnectionAvatar.setAvatar(url, Utils.getInitials(item.getText()));

                newConnectionLine1.setText(item.getText());

                String countText = item.getDetails().getText();
                newConnectionLine2.setText(countText);

                newConnectionLayout.setOnClickListener(new FilterOptionTapListener(this, item));
                newConnectionLayout.setVisibility(View.VISIBLE);
            } else if (type == EventDetail.NewsType.NEW_CONNECTIONS) {
                // Any count other than one, zero included, shows the member strip with a view
                // button; exactly one shows a single connection card.
                if (item.getDetails().getItemsCount() != 1) {
                    usersLayout.setShowUsernames(true);

                    List<Profile> profiles = new ArrayList<Profile>();
                    // Each connection is registered as a profile keyed by its user id as a string,
                    // giving the member strip Profile objects.
                    for (Connection connection : item.getDetails().getItemsList())
                        profiles.add(ProfileRegistry.getOrCreateProfile(String.valueOf(connection.getUserId()), connection.getName(), connection.getAvatarKey()));
                    usersLayout.setUsers(profiles);
                    usersLayout.setVisibility(View.VISIBLE);

                    viewButton.setVisibility(View.VISIBLE);
                    viewButton.setOnClickListener(new ItemActionListener(this, item));
                } else {
                    Connection otherConnection = item.getDetails().getItems(0);

                    String url = Profile.buildAvatarUrl(otherConnection.getAvatarKey(), 0);
                    newConnectionAvatar.setAvatar(url, Utils.getInitials(otherConnection.getName()));

                    newConnectionLine1.setText(otherConnection.getName());
                    newConnectionLine2.setText(otherConnection.getHeadline());

                    newConnectionLayout.setOnClickListener(new ItemClickListener(this, otherConnection));
                    newConnectionLayout.setVisibility(View.VISIBLE);
                }
            }

            if (type == EventDetail.NewsType.POLL) {
                voteButton.setOnClickListener(new ItemShareListener(this, item));
                voteButton.setVisibility(View.VISIBLE);
            } else {
                voteButton.setVisibility(View.GONE);
            }

            // The event logo section appears only for JOINED_EVENT, with its own click listener.
            if (type == EventDetail.NewsType.JOINED_EVENT) {
                joinedEventLogo.load(item.getDetails().getEventLogo());
                joinedEventLogo.setOnClickListener(new ItemClickListener2(this, item));
                joinedEventLayout.setVisibility(View.VISIBLE);
            } else {
                joinedEventLayout.setVisibility(View.GONE);
            }

            if (type == EventDetail.NewsType.ADDED_INTERESTS) {
                // Chips from an earlier bind are removed; each interest is inflated unattached,
                // then added through addChip.
                interests.removeAllViews();
                for (String string : item.getDetails().getInterestsList()) {
                    Chip chip = (Chip) LayoutInflater.from(activity).inflate(R.layout.chip, interests, false);
                    chip.setText(string);
                    chip.setActive(true);
                    interests.addChip(chip);
                }
                // DeferredUpdate is posted to the chips list's queue, so it runs after this bind
                // returns and all chips are added.
                interests.post(new DeferredUpdate(this));
                interestsLayout.setVisibility(View.VISIBLE);
            } else {
                interestsLayout.setVisibility(View.GONE);
            }

            if (type == EventDetail.NewsType.ADDED_WORK || type == EventDetail.NewsType.ADDED_EDUCATION) {
                // Rows from an earlier bind are cleared; one item_one_line row is added per
                // affiliation.
                affilsLayout.removeAllViews();
                for (String string : item.getDetails().getAffiliationsList()) {
                    View affilLayout = LayoutInflater.from(activity).inflate(R.layout.item_one_line, affilsLayout, false);
                    TextView affilTextView = (TextView) affilLayout.findViewById(R.id.title);
                    affilTextView.setText(string);
                    affilsLayout.addView(affilLayout);
                }
                affilsLayout.setVisibility(View.VISIBLE);
            } else {
                affilsLayout.setVisibility(View.GONE);
            }

            // The shared text view holds one of five texts chosen by type; any other type hides
            // it.
            if (type == EventDetail.NewsType.UPDATED_JOB_TITLE) {
                textView.setText(item.getDetails().getJobTitle());
                textView.setVisibility(View.VISIBLE);
            } else if (type == EventDetail.NewsType.UPDATED_ABOUT_ME) {
                textView.setText(item.getDetails().getAboutMe());
                textView.setVisibility(View.VISIBLE);
            } else if (type == EventDetail.NewsType.MEETING_CANCELED) {
                SpannableStringBuilder ssbFull = new SpannableStringBuilder(activity.getString(R.string.NEWS_CANCELED_MEETING));
                replacePlaceholder(ssbFull, 1, ssbNicknames);
                textView.setText(ssbFull);
                textView.setVisibility(View.VISIBLE);
            } else if (type == EventDetail.NewsType.MEETING_CONFIRMED) {
                SpannableStringBuilder ssbFull = new SpannableStringBuilder(activity.getString(R.string.NEWS_CONFIRMED_MEETING));
                replacePlaceholder(ssbFull, 1, ssbNicknames);
                textView.setText(ssbFull);
                textView.setVisibility(View.VISIBLE);
                viewButton.setVisibility(View.VISIBLE);
                viewButton.setOnClickListener(new FeedItemClickListener(this, item));
            } else if (type == EventDetail.NewsType.MEETING_REQUESTED) {
                SpannableStringBuilder ssbFull = new SpannableStringBuilder(activity.getString(R.string.NEWS_REQUESTED_MEETING));
                replacePlaceholder(ssbFull, 1, ssbNicknames);
                // The second placeholder takes the requested count as a plain string, so a count
                // of 3 replaces %2$s with "3".
                replacePlaceholder(ssbFull, 2, "" + item.getDetails().getRequestedCount());
                textView.setText(ssbFull);
                textView.setVisibility(View.VISIBLE);
                viewButton.setVisibility(View.VISIBLE);
                viewButton.setOnClickListener(new ActionClickListener(this, item));

                meetingMessageLayout.setVisibility(View.VISIBLE);
                meetingMessage.setText(item.getDetails().getMeetingMessage());
            } else {
                textView.setVisibility(View.GONE);
            }

            // Like, comment and counter views are bound for every type, after all type-specific
            // sections.
            setLikeState(item.getLiked());
            likeButton.setOnClickListener(new ToggleClickListener(this, item));

            commentButton.setIcon(R.drawable.ic_chat_border_grey600_18dp);
            commentButton.setOnClickListener(new SelectClickListener(this, item));

            bindComments(item);
            bindCounters(item);
        }

        /**
         * Runs on a long press once the constructor registered it; it returns before adding any
         * items while AppState's option flag is off.
         */
        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            if (!AppState.instance.isOptionEnabled())
                return;

            // The post id and view are stored in the adapter's public fields before the menu is
            // inflated.
            selectedId = postId;
            menuView = view;
            menuView.setBackgroundResource(R.color.grey200);

            MenuInflater menuInflater = NewsFeedAdapter.this.activity.getMenuInflater();
            menuInflater.inflate(R.menu.listview_delete, contextMenu);
        }
    }

    /**
     * Holds direct references to every row view so binding does no lookups. Being static, it gets
     * the activity passed in rather than reading it from the adapter.
     */
    public static abstract class BaseFeedHolder extends RecyclerView.ViewHolder {
        public final TopiFragmentActivity activity;
        public final CircleHttpCachedImageView avatar;
        public final TextView nickname, timestamp, counters;
        public final HttpCachedImageView photo;
        public final ImageView pin;
        public final LinearLayout comments;
        public final View writeComment;
        public final HttpCachedImageView writeCommentAvatar;
        public final IconButton likeButton, commentButton;
        public final ProgressBar progress;
        public final View photoLayout;
        public final View newConnectionLayout;
        public final CircleAvatarView newConnectionAvatar;
        public final TextView newConnectionLine1, newConnectionLine2;
        public final View joinedEventLayout;
        public final HttpCachedImageView joinedEventLogo;
        public final View interestsLayout;
        public final ChipsList interests;
        public final ViewGroup affilsLayout;
        public final TextView textView;
        public final Button voteButton;
        public final MembersView usersLayout;
        public final View viewButton;
        public final View meetingMessageLayout;
        public final TextView meetingMessage;

        /**
         * findViewById gives null for ids a layout lacks; only nickname is checked, so layouts
         * bound through bindPost must contain every other view it touches.
         */
        public BaseFeedHolder(TopiFragmentActivity activity, View base) {
            super(base);
            this.activity = activity;

            avatar = (CircleHttpCachedImageView) base.findViewById(R.id.avatar);
            nickname = (TextView) base.findViewById(R.id.nickname);
            // LinkMovementMethod routes taps on the nickname text to its ClickableSpans; without
            // it the spans would draw but not respond.
            if (nickname != null)
                nickname.setMovementMethod(LinkMovementMethod.getInstance());
            timestamp = (TextView) base.findViewById(R.id.timestamp);
            counters = (TextView) base.findViewById(R.id.counters);
            photo = (HttpCachedImageView) base.findViewById(R.id.photo);
            pin = (ImageView) base.findViewById(R.id.pin);
            comments = (LinearLayout) base.findViewById(R.id.comments);
            writeComment = base.findViewById(R.id.write_comment);
            writeCommentAvatar = (HttpCachedImageView) base.findViewById(R.id.write_comment_avatar);
            likeButton = (IconButton) base.findViewById(R.id.btn_like);
            commentButton = (IconButton) base.findViewById(R.id.btn_comment);
            progress = (ProgressBar) base.findViewById(R.id.progress);
            photoLayout = base.findViewById(R.id.photo_layout);
            newConnectionLayout = base.findViewById(R.id.new_connection_layout);
            newConnectionAvatar = (CircleAvatarView) base.findViewById(R.id.new_connection_avatar);
            newConnectionLine1 = (TextView) base.findViewById(R.id.new_connection_line_1);
            newConnectionLine2 = (TextView) base.findViewById(R.id.new_connection_line_2);
            joinedEventLayout = base.findViewById(R.id.joined_event_layout);
            joinedEventLogo = (HttpCachedImageView) base.findViewById(R.id.joined_event_logo);
            interestsLayout = base.findViewById(R.id.interests_layout);
            interests = (ChipsList) base.findViewById(R.id.interests);
            affilsLayout = (ViewGroup) base.findViewById(R.id.affils_layout);
            textView = (TextView) base.findViewById(R.id.textview);
            voteButton = (Button) base.findViewById(R.id.vote_button);
            usersLayout = (MembersView) base.findViewById(R.id.users_layout);
            viewButton = base.findViewById(R.id.view_button);
            meetingMessageLayout = base.findViewById(R.id.meeting_message_layout);
            meetingMessage = (TextView) base.findViewById(R.id.meeting_message);
        }

        /**
         * Makes start to end of builder clickable, forwarding each tap to listener.
         */
        public static void applyClickSpan(final Context context, SpannableStringBuilder builder, final View.OnClickListener listener, int start, int end) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // Overrides the default link look: the text stays black and is not underlined,
                    // so it reads as plain text.
                    textPaint.setColor(context.getResources().getColor(android.R.color.black));
                    textPaint.setUnderlineText(false);
                }
            };
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Replaces only the first literal %pos$s marker in ssb with text. Templates are read with
         * getString and no format arguments, so their markers stay literal for this search.
         */
        public static void replacePlaceholder(SpannableStringBuilder ssb, int pos, CharSequence text) {
            // For pos 2 the marker is "%2$s", four characters long.
            String fmt = "%" + pos + "$s";
            int at = ssb.toString().indexOf(fmt);

            // A template without the marker is left as it is.
            if (at == -1)
                return;

            // replace on a SpannableStringBuilder keeps the spans carried by text, so a clickable
            // name stays clickable inside the headline.
            ssb.replace(at, at + fmt.length(), text);
        }

        /**
         * Liked shows a filled pink icon and title color; otherwise the outlined icon and the
         * button's default style.
         */
        public void setLikeState(boolean liked) {
            if (liked) {
                likeButton.setIcon(R.drawable.ic_favorite_pink500_18dp);
                likeButton.setTitleColor(R.color.pink600);
            } else {
                likeButton.setIcon(R.drawable.ic_favorite_border_grey600_18dp);
                likeButton.applyDefaultStyle();
            }
        }

        /**
         * Builds one counters line from likes and comments, each part shown only when above zero.
         */
        public void bindCounters(EventDetailOrBuilder item) {
            StringBuilder sb = new StringBuilder();
            // Plural string above one, singular otherwise; for example 1 like and 3 comments give
            // the singular likes text, five spaces, then the plural comments text.
            String text = item.getLikes() > 1 ?
                    activity.getString(R.string.TITLE_NB_LIKES_PLURAL, item.getLikes()) :
                    activity.getString(R.string.TITLE_NB_LIKES_SINGULAR, item.getLikes());
            if (item.getLikes() > 0)
                sb.append(text);
            text = item.getCommentCount() > 1 ?
                    activity.getString(R.string.TITLE_NB_COMMENTS_PLURAL, item.getCommentCount()) :
                    activity.getString(R.string.TITLE_NB_COMMENTS_SINGULAR, item.getCommentCount());
            if (item.getCommentCount() > 0) {
                if (sb.length() > 0)
                    sb.append("     ");
                sb.append(text);
            }
            // With no likes and no comments the counters line is hidden.
            if (sb.length() > 0) {
                counters.setText(sb.toString());
                counters.setVisibility(View.VISIBLE);
            } else {
                counters.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds comment previews from the item's embedded comment list; each preview and the
         * write-comment row open the comment screen for the post id.
         */
        public void bindComments(final EventDetailOrBuilder item) {
            // Previews from a previously bound item are removed first.
            comments.removeAllViews();
            for (final Comment comment : item.getComments().getCommentList()) {
                View commentView = LayoutInflater.from(activity).inflate(R.layout.item_wall_comment_short, comments, false);
                CircleHttpCachedImageView avatarView = (CircleHttpCachedImageView) commentView.findViewById(R.id.avatar);
                String url = Profile.buildAvatarUrl(comment.getAvatarKey(), 0);
                avatarView.load(url);
                TextView nicknameView = (TextView) commentView.findViewById(R.id.nickname);
                nicknameView.setText(comment.getNickname());
                TextView commentTextView = (TextView) commentView.findViewById(R.id.text);
                commentTextView.setText(comment.getText());
                commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetails(item.getId());
                    }
                });
                comments.addView(commentView);
            }
            // The write-comment row appears only when there is at least one preview.
            if (comments.getChildCount() > 0) {
                comments.setVisibility(View.VISIBLE);
                writeComment.setVisibility(View.VISIBLE);
                Profile self = ProfileRegistry.selfProfile;
                // Uses the own user's avatar when there is one, otherwise a default account icon.
                if (self.hasAvatar())
                    writeCommentAvatar.load(self.getAvatarUrlForSize(0));
                else
                    writeCommentAvatar.setImageResource(R.drawable.ic_account_circle_grey300_54dp);
                writeComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetails(item.getId());
                    }
                });
            } else {
                comments.setVisibility(View.GONE);
                writeComment.setVisibility(View.GONE);
            }
        }

        /**
         * Opens PickerPage with the item's id under the key "id" and an empty string as the second
         * argument.
         */
        public void openPostDetails(final EventDetailOrBuilder item) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", item.getId());
            activity.startFragment(PickerPage.class, "", bundle);
        }

        /**
         * Opens the owner's profile unless the owner is the own user; no like state is changed
         * here.
         */
        public void toggleLike(final EventDetailOrBuilder item) {
            String userId = String.valueOf(item.getOwnerId());

            // The owner id is compared as a string with the own user's userId.
            if (ProfileRegistry.selfProfile.userId.equals(userId))
                return;

            // Makes sure the registry holds a profile for the owner, built from the item's text
            // and avatar key, before opening it by id.
            ProfileRegistry.getOrCreateProfile(String.valueOf(item.getOwnerId()), item.getText(), item.getAvatarKey());
            activity.openUserById(item.getOwnerId());
        }

        public void openLink(final EventDetailOrBuilder item) {
            String link = item.getDetails().getLink();
            // A null or empty link does nothing; otherwise the browser opens first and the click
            // is logged after.
            if (link == null || link.length() == 0)
                return;

            activity.launchExternalBrowser(link);

            // Logged against the owner id in details, not the item's own owner id.
            ApiClient.logLinkClick(item.getDetails().getOwnerId(), link);
        }

        public void openPhotoViewer(final EventDetailOrBuilder item) {
            Bundle bundle = new Bundle();
            // Passes the details' data field as serialized bytes under "data".
            bundle.putByteArray("data", item.getDetails().getData().toByteArray());
            activity.startFragment(RecyclerViewFragment.class, "", bundle);
        }

        public final void openMeeting(final EventDetailOrBuilder item) {
            Bundle bundle = new Bundle();
            // The meeting id is narrowed to int, so only values up to 2,147,483,647 pass
            // unchanged.
            bundle.putInt("meeting_id", (int) item.getDetails().getMeetingId());
            activity.startFragment(MeetingFragment.class, "", bundle);
        }

        /**
         * Registers the connection as a profile with its name and avatar key, then opens it by
         * user id.
         */
        public void openConnection(Connection otherConnection) {
            ProfileRegistry.getOrCreateProfile(String.valueOf(otherConnection.getUserId()), otherConnection.getName(), otherConnection.getAvatarKey());
            activity.openUserById(otherConnection.getUserId());
        }

        /**
         * Shared target of the comment previews and the write-comment row.
         */
        public void openDetails(long id) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            activity.startFragment(CommentsFragment2.class, "", bundle);
        }
    }
}
