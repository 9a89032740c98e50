/*
 * Holds one floor map with its list position, title, image url and a JSON array of room
 * rectangles, and answers which named room lies at a map point.
 */
package app.beacon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Floorplan
{
    public final int id;
    public final int position;
    public final String title;
    public final String url;
    public final JSONArray rooms;

    public Floorplan(int boothId, int position, String title, String url, int width, int height, JSONArray rooms)
    {
        this.id = boothId;
        this.position = position;
        this.title = title;
        this.url = url;
        this.rooms = rooms;
    }

    public int getPosition()
    {
        return position;
    }

    /**
     * Returns the name of the room containing the given map coordinates, or null
     */
    public String getRoomNameAt(int mapX, int mapY)
    {
        // Rooms are tried in array order, and the first whose left/right/top/bottom bounds
        // strictly contain the point wins, so a point on an edge belongs to no room. A missing key
        // or bad entry is logged and ends the search with null.
        String title = null;
        try {
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                if ((mapX > room.getInt("left")) && (mapX < room.getInt("right")))
                    if ((mapY > room.getInt("top")) && (mapY < room.getInt("bottom")))
                        return room.getString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return title;
    }
}
