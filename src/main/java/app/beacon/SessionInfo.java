/*
 * A read-only view of a session: its id, title, room, day and start hour, plus DisplayableItem.
 */
package app.beacon;

import app.adapters.DisplayableItem;

public interface SessionInfo extends DisplayableItem {
    public int getId();

    public String getTitle();

    public String getRoom();

    public int getDay();

    public String getStartHour();
}
