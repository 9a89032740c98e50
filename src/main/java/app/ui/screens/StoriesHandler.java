/*
 * Handles the reply to a stories fetch for WallFragment. It parses the bytes as a StoryResponse
 * and prepends each story's item to the shared session list the wall adapter shows. It then
 * updates the toolbar, the new-stories button and the empty placeholder.
 */
package app.ui.screens;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.adapters.SessionState;
import app.proto.Story;
import app.proto.StoryResponse;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

/**
 * Handler that adds fetched stories to the wall
 */
public class StoriesHandler extends Handler
{
	public final WallFragment wallFragment;

	public StoriesHandler(WallFragment wallFragment)
	{
		this.wallFragment = wallFragment;
	}

	@Override public void handleMessage(Message msg)
	{
		wallFragment.activity.hideLoading();
		super.handleMessage(msg);

		// Measured before inserting, so the button shows only when stories arrive on top of an
		// existing list.
		final boolean hadItems = wallFragment.adapter.getItemCount() > 0;
		StoryResponse storyResponse;
		try
		{
			byte[] bytes = (byte[]) msg.obj;
			storyResponse = StoryResponse.parseFrom(bytes);
		}
		catch (com.google.protobuf.InvalidProtocolBufferException e)
		{
			e.printStackTrace();
			// A malformed reply is dropped after hiding the loading indicator; the list is left as
			// it was.
			return;
		}
		boolean inserted = false;

		// Prepend new stories to the list
		for (Story story : storyResponse.getStoriesList())
		{
			SessionState session = SessionState.instance;
			// Each story goes to index 0, so the order is reversed: stories A then B on list X
			// give B, A, X.
			session.items.add(0, story.getEventItem());
			session.lastUpdated = story.getTimestamp();
			wallFragment.adapter.notifyItemRangeInserted(0, 1);
			inserted = true;
		}
		SessionState.instance.revision = 0;
		TopiFragmentActivity.refreshToolbarAndTabs();

		if (hadItems && inserted)
			wallFragment.newStoriesButton.setVisibility(View.VISIBLE);

		if (wallFragment.adapter.getItemCount() == 0)
			wallFragment.showPlaceholder(R.drawable.ic_notification_grey200_200dp, wallFragment.getString(R.string.EMPTY_NEWS));
	}
}
