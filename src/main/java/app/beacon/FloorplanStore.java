/*
 * Keeps one shared list of floor maps built from JSON configuration records, and asks registered
 * map screens to redraw. addFloorplan replaces the entry with the same id or appends a new one,
 * then re-sorts the list by position and title.
 */
package app.beacon;

import app.ui.screens.MapsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorplanStore
{
    /**
     * Process an incoming JSON configuration record.
     */
    public static void addFloorplan(JSONObject json) throws JSONException
    {
        // Every key is required: a missing one throws before the list is touched.
        int id = json.getInt("id");
        String title = json.getString("title");
        String filename = json.getString("url");
        int width = json.getInt("width");
        int height = json.getInt("height");
        JSONArray rooms = json.getJSONArray("rooms");
        int position = json.getInt("pos");
        
        Floorplan floorplan = new Floorplan(id, position, title, filename, width, height, rooms);

        // Add (or replace) the floorplan
        boolean found = false;
        for (int i = 0; i < floorplans.size(); i++) {
            if (floorplans.get(i).id == floorplan.id) {
                floorplans.set(i, floorplan);
                found = true;
                break;
            }
        }

        if (!found)
            floorplans.add(floorplan);

        // Sorting after each insert keeps the list in FloorplanComparator order for anyone reading
        // it.
        Collections.sort(floorplans, new FloorplanComparator());
    }
    
    public final static List<Floorplan> floorplans = new ArrayList<Floorplan>();

    public interface FloorplanListener
    {
    }

    public static Set<FloorplanListener> listeners = new HashSet<FloorplanListener>();

    public static void notifyListeners()
    {
        // Each listener must be a MapsFragment, because it is cast to one to call refreshAdapter.
        for (FloorplanListener listener:listeners) {
            ((MapsFragment) listener).refreshAdapter();
        }
    }
}
