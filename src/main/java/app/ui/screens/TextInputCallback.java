/*
 * Completes an audio message after its upload: on success the returned file name becomes its
 * payload and the chat room sends it; on failure an error toast appears.
 */
package app.ui.screens;

import app.beacon.ChatRoom;
import app.chat.messages.AudioMessage;
import app.net.HttpHelper;
import app.notify.AppManager;

public class TextInputCallback implements HttpHelper.UploadCallback
{
	public final ChatFragment owner;
	public final AudioMessage item;

	public TextInputCallback(ChatFragment owner, AudioMessage item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override public void onSuccess(String fileName)
	{
		item.payload = fileName;
		ChatRoom room = owner.room;
		room.sendMessage(item, null,
			room.createSendHandler(item, owner.activity, owner.feedView));
	}

	@Override public void onFailure()
	{
		AppManager.instance.showErrorToast();
	}
}
