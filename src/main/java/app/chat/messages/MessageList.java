/*
 * Ordered list of one conversation's messages. add appends new messages, or prepends older ones
 * when first is true. Group join and leave events of type 5 carrying joined or left JSON are not
 * stored themselves: add turns them into localized InfoMessage notices stamped with the original
 * createdAt. toDisplayItems picks out picture and sketch messages as Photo items, and
 * isLastSelfOwned checks the newest entry.
 */
package app.chat.messages;

import android.content.Context;

import app.beacon.Photo;
import app.beacon.ProfileRegistry;
import app.media.Utils;
import app.notify.AppManager;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageList {

	public final LinkedList<Message2> messages = new LinkedList<Message2>();

	// mensagens de entrada/saída do grupo viram mensagens de info próprias
	public final void add(Message2 message, boolean first) {
		if (message.type == 5) {
			JSONObject json = message.getJson();
			// A joined array can yield several notices, one per user other than the own profile,
			// so an array listing only the own user adds nothing.
			if (json != null && json.has("joined")) {
				try {

					JSONArray joined = json.getJSONArray("joined");
					for (int i = 0; i < joined.length(); i++) {

						JSONObject userJson = joined.getJSONObject(i);

						// ignorar o próprio utilizador
						if (userJson.getLong("id") == ProfileRegistry.selfProfile.numericId)
							continue;

						// The notice text is the joined-group string filled with that user's
						// nickname.
						Context context = AppManager.context;
						Message2 message2 = new InfoMessage(context
								.getString(R.string.NOTIF_JOINED_GROUP, userJson.getString("nickname")));
						message2.createdAt = message.createdAt;
						// With first set, each notice goes to the head in turn, so joined [A, B]
						// ends up as B before A.
						if (first) {
							messages.addFirst(message2);
						}
						else {
							messages.add(message2);
						}
					}
				}
				catch (JSONException e) {
					// A JSON error stops the loop but keeps the notices already added.
					e.printStackTrace();
				}
				// The original type 5 message is dropped in both the joined and left branches.
				return;
			}
			else if (json != null && json.has("left")) {
				try {
					JSONObject left = json.getJSONObject("left");
					Context context = AppManager.context;
					Message2 message2 = new InfoMessage(context
							.getString(R.string.NOTIF_LEFT_GROUP, left.getString("nickname")));
					message2.createdAt = message.createdAt;
					if (first) {
						messages.addFirst(message2);
					}
					else {
						messages.add(message2);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				return;
			}
		}
		// Every other message, including a type 5 without joined or left, is stored as given.
		if (first)
			messages.addFirst(message);
		else
			messages.add(message);
	}

	public List<Photo> toDisplayItems() {

		List<Photo> result = new ArrayList<Photo>();
		for (Message2 message : messages) {

			// Type 1 and type 7 become items; type 7 sets the last Photo argument to true, and the
			// large and small URLs come from the payload with sizes 0 and 300.
			boolean isMedia = message.type == 7 || message.type == 1;
			if (!isMedia)
				continue;

			String url = message.getPayload().toString();
			String large = Utils.buildPhotoUrl(url, 0);
			String small = Utils.buildPhotoUrl(url, 300);
			String description = message.description;
			Photo item = new Photo (url, large, small, description, message.type == 7);
			result.add(item);
		}
		return result;
	}

	public int size() {
		return messages.size();
	}

	public boolean isLastSelfOwned() {
		// An empty list gives false; otherwise the last element decides.
		if (messages.size()==0)
			return false;
		return messages.get(messages.size()-1).isSelfOwned();
	}
}
