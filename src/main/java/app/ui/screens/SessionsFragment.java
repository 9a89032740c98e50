/*
 * Supplies the documents of the session named by the session_id argument, read from that session's
 * links in ScheduleManager.
 */
package app.ui.screens;

import app.beacon.FileType;
import app.schedule.ScheduleManager;

import java.util.List;

public class SessionsFragment extends DocumentsFragment {
  @Override public List<FileType> getDocuments() {
    String sessionId = getArguments().getString("session_id");
    return ScheduleManager.getInstance().getSessionById(sessionId).links;
  }
}
