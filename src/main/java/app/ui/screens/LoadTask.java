/*
 * Loads a room's message history from the local database off the UI thread. It then either adds
 * that history to the room or falls back to the server.
 */
package app.ui.screens;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import app.database.realm.ChatDatabase;
import app.chat.messages.Message2;
import app.net.ApiClient;
import app.net.ConnectionManager;

import java.util.List;

public class LoadTask extends AsyncTask<Void, Void, List<Message2>> {
    public final ChatFragment fragment;
    public final long id;

    public LoadTask(ChatFragment f, long id) {
        super();
        fragment = f;
        this.id = id;
    }

    @Override
    public List<Message2> doInBackground(Void[] params) {
        return ChatDatabase.instance.loadHistory(fragment.room, id);
    }

    @Override
    public void onPostExecute(List<Message2> result) {
        // Local messages are added and the room is marked read. When the result is empty or null
        // and the user is logged in, the server is asked instead, with separate calls for direct
        // chats and rooms.
        if (result != null && !result.isEmpty()) {
            for (Message2 message : result) {
                fragment.room.addMessageHistory(message);
            }
            fragment.room.markAsRead();
        } else if (ConnectionManager.getInstance().loggedIn) {
            if (fragment.room.isDirectChat()) {
                ApiClient.instance.loadDirectHistory(
                        fragment.room.id, id, fragment.loadHandler);
                return;
            }
            ApiClient.instance.loadRoomHistory(fragment.room, id, fragment.loadHandler);
            return;
        }
        // Reached after local messages were added or when not logged in; an empty message still
        // goes to loadHandler, so it hears back in these cases too.
        Handler loadHandler = fragment.loadHandler;
        loadHandler.sendMessage(Message.obtain(loadHandler));
    }
}
