/*
 * Dispatches server push notifications by event type. Type 53012 only signals new wall stories,
 * and three other types carry protobuf payloads that are parsed and passed on to photo feed
 * observers and wall fragments. Unknown types are ignored, and the listener lists are walked on
 * the calling thread.
 */
package app.net;

import app.adapters.SessionState;
import app.beacon.PhotoFeed;
import app.mint.AppUtils;
import app.proto.ItemEvent;
import app.proto.PositionEvent;
import app.proto.RecordEvent;
import app.ui.screens.WallFragment;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public class ProtobufNotifHandler {

	public void onNotification(int eventType, byte[] data)
	{
		AppUtils.logDebugTagged("ProtobufNotifHandler", "Processing Protobuf notification of type " + eventType);

		// Anything thrown as InvalidProtocolBufferException while parsing is printed and the notification dropped.
		// Nothing is retried.
		try {
			switch (eventType)
			{
				// This type reads no payload. Each registered wall fragment shows its new-stories
				// button, and when none are registered the session revision counter is bumped
				// instead.
				case 53012:
				{
					for (final WallFragment fragment : SessionState.instance.listeners) {
						fragment.showNewStoriesButton();
					}

					if (SessionState.instance.listeners.isEmpty())
					{
						SessionState.instance.revision++;
						break;
					}
				}
				break;

				case 51008:
				{
					// Parsing uses an empty extension registry. Malformed bytes throw
					// InvalidProtocolBufferException, which the catch below handles.
					ItemEvent ev = (ItemEvent) ((AbstractParser) ItemEvent.PARSER).parseFrom(data, ExtensionRegistryLite.getEmptyRegistry());

					for (final PhotoFeed.PhotoFeedListener listener : PhotoFeed.instance.observers) {
						listener.onPhotoAdded(ev.getFragment());
					}
				}
				break;

				case 51009:
				{
					PositionEvent ev = (PositionEvent) ((AbstractParser) PositionEvent.PARSER).parseFrom(data, ExtensionRegistryLite.getEmptyRegistry());
					handlePosition(ev);
				}
				break;

				case 51010:
				{
					RecordEvent ev = (RecordEvent) ((AbstractParser) RecordEvent.PARSER).parseFrom(data, ExtensionRegistryLite.getEmptyRegistry());
					handleRecord(ev);
				}
				break;

				default:
					break;
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the id and count first to photo feed observers as a count change, then to wall
	 * fragments as a count delta.
	 */
	public final void handlePosition(PositionEvent message)
	{
		for (final PhotoFeed.PhotoFeedListener listener : PhotoFeed.instance.observers) {
			listener.onPhotoCountChanged(message.getId(), message.getCount());
		}

		for (WallFragment fragment : SessionState.instance.listeners) {
			fragment.applyCountDelta(message.getId(), message.getCount());
		}
	}

	/**
	 * Sends the id and status first to photo feed observers as a status change, then to wall
	 * fragments as a reaction.
	 */
	public final void handleRecord(RecordEvent message)
	{
		for (final PhotoFeed.PhotoFeedListener listener : PhotoFeed.instance.observers) {
			listener.onPhotoStatusChanged(message.getId(), message.getStatus());
		}

		for (WallFragment fragment : SessionState.instance.listeners) {
			fragment.applyReaction(message.getId(), message.getStatus());
		}
	}
}
