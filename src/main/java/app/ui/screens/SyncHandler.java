/*
 * Handles a favourites sync reply for an AgendaFragment. It hides the loading indicator and reads
 * message.obj as comma-separated session ids. It then marks exactly those ScheduleManager sessions
 * as favourites and every other session as not, reloads the agenda and shows a done toast.
 */
package app.ui.screens;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calmetra.R;

import java.util.HashSet;
import java.util.Set;

import app.schedule.ScheduleManager;
import app.schedule.Session;

public class SyncHandler extends Handler {

	public final AgendaFragment host;

	public SyncHandler(AgendaFragment host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message message) {

		host.activity.hideLoading();

		String ids = message.obj.toString();
		Set<String> allfavs = new HashSet<String>();

		String[] fav = ids.split(",");
		for (String id : fav) {
			// Empty pieces are skipped, so "a,,b," adds only a and b. An empty string clears every
			// favourite.
			if (id.length() != 0) {
				allfavs.add(id);
			}
		}

		for (Session session : ScheduleManager.getInstance().sessionsById.values()) {
			session.favorite = allfavs.contains(session.id);
		}

		host.reloadAgenda();

		Toast.makeText(host.activity, host.getString(R.string.NOTIF_SMW_SYNC_DONE), Toast.LENGTH_LONG).show();
	}

}
