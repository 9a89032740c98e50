/*
 * Shows the news wall in a RecyclerView whose adapter reads the same list object as
 * SessionState.instance.items. StoriesHandler's inserts and the change callbacks' replacements
 * therefore show up through it. Creation shows loading, starts a stories fetch and subscribes to
 * SessionState changes until onDestroy. Like and reaction changes arrive through the listener
 * methods, which post to the UI thread, rewrite matching items and rebind only on-screen rows. A
 * floating button announces new stories and hides once the list is at the top.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NewsAdapter;
import app.adapters.SessionState;
import app.media.Utils;
import app.net.ApiClient;
import app.proto.CommentPreview;
import app.proto.EventDetail;
import app.proto.Comment;
import app.proto.Story;

import com.calmetra.R;

public class WallFragment extends BaseFragment implements SessionState.ChangeListener
{
	public RecyclerView recyclerView;
	public NewsAdapter adapter;
	public boolean pendingRefresh = false;
	public View newStoriesButton;

	@Override public int getLayoutResId()
	{
		return R.layout.fragment_wall;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState)
	{
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));

		adapter = new NewsAdapter(activity);
		// Shares the list rather than copying it, which is how StoriesHandler's prepends reach the
		// adapter.
		adapter.items = SessionState.instance.items;
		recyclerView.setAdapter(adapter);

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				// canScrollVertically(-1) is false at the very top, where the new stories are
				// visible, so the button is hidden there.
				if (!recyclerView.canScrollVertically(-1))
					newStoriesButton.setVisibility(View.GONE);
			}
		});

		newStoriesButton = view.findViewById(R.id.new_stories);
		newStoriesButton.setVisibility(View.GONE);
		Utils.setElevationCompat(activity, newStoriesButton);
		newStoriesButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				recyclerView.smoothScrollToPosition(0);
				newStoriesButton.setVisibility(View.GONE);
			}
		});
		activity.showLoadingDelayed();
		ApiClient.fetchStories(new StoriesHandler(WallFragment.this));
		SessionState.instance.listeners.add(this);
	}

	public void showNewStoriesButton()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				newStoriesButton.setVisibility(View.VISIBLE);
				loadStories();
			}
		});
	}

	public final void loadStories()
	{
		activity.showLoadingDelayed();
		ApiClient.fetchStories(new StoriesHandler(this));
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		// Unsubscribes so a destroyed fragment stops receiving change callbacks.
		SessionState.instance.listeners.remove(this);
	}

	@Override public void applyCountDelta(final long userId, final int countDelta)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				SessionState session = SessionState.instance;

				for (Story.EventItem eventItem : session.items)
				{
					// Only items whose detail id equals userId change; for likes 4 and delta -1
					// the new count is 3.
					EventDetail.Builder item = eventItem.getDetail().toBuilder();
					if (item.getId() != userId)
						continue;

					item.setLikes(item.getLikes() + countDelta);
					// Items are immutable messages: the changed copy replaces the stored one.
					session.items.set(session.items.indexOf(eventItem), eventItem.toBuilder().setDetail(item).build());
				}
				for (Integer i : adapter.indicesForUserId(userId))
				{
					// Rows off screen have no view holder and are skipped; they bind fresh data
					// when scrolled into view.
					NewsAdapter.NewsViewHolder holder = (NewsAdapter.NewsViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
					if (holder == null)
						continue;

					holder.bindCounters(adapter.items.get(i).getDetail());
				}
			}
		});
	}

	@Override public void onPause()
	{
		super.onPause();
		// Changes made while paused are shown with one full rebind on resume.
		pendingRefresh = true;
	}

	@Override public void onResume()
	{
		super.onResume();
		if (pendingRefresh)
		{
			adapter.notifyDataSetChanged();
			pendingRefresh = false;
		}
	}

	@Override public void applyReaction(final long userId, final Comment reaction)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				SessionState session = SessionState.instance;
				for (Story.EventItem eventItem : session.items)
				{
					EventDetail.Builder item = eventItem.getDetail().toBuilder();
					if (item.getId() != userId)
						continue;

					CommentPreview.Builder comments = item.getCommentsBuilder();
					item.setCommentCount(item.getCommentCount() + 1);
					// Keeps at most three preview comments by dropping the oldest: three previews
					// plus the new one make four, and index 0 goes, while the total count still
					// grows by one.
					comments.addComment(reaction);
					if (comments.getCommentCount() > 3)
						comments.removeComment(0);
					item.setComments(comments);
					// Items are immutable messages: the changed copy replaces the stored one.
					session.items.set(session.items.indexOf(eventItem), eventItem.toBuilder().setDetail(item).build());
				}
				for (Integer i : adapter.indicesForUserId(userId))
				{
					NewsAdapter.NewsViewHolder holder = (NewsAdapter.NewsViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
					if (holder == null)
						continue;

					Story.EventItem eventItem = adapter.items.get(i);
					holder.bindComments(eventItem.getDetail());
					holder.bindCounters(eventItem.getDetail());
				}
			}
		});
	}
}
