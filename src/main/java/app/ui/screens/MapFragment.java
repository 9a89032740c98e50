/*
 * Shows a floor plan image in one of two modes chosen by the arguments. With a "data" JSON string,
 * it builds a one-off Floorplan from title, url, width and height and draws the JSON's room
 * rectangle as an overlay. Otherwise it finds the floor plan whose id matches the "id" argument in
 * FloorplanStore and attaches a MapClickAdapter as the tap listener. In both modes it then sets
 * the title and loads the image URL.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import app.beacon.Floorplan;
import app.beacon.FloorplanStore;
import com.calmetra.R;
import com.calmetra.views.MapImageView;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_map;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        MapImageView imageView = rootView.findViewById(R.id.map_image_view);

        Floorplan floorplan;
        // args must be non-null; "data" takes precedence over "id".
        if (args.containsKey("data")) {
            try {
                JSONObject data = new JSONObject(args.getString("data"));
                JSONObject coords;
                floorplan = new Floorplan(0, 0, data.getString("title"), data.getString("url"), data.getInt("width"), data.getInt("height"), null);
                coords = data.getJSONObject("room");
                imageView.addOverlay(coords.getInt("left"), coords.getInt("top"), coords.getInt("right"), coords.getInt("bottom"));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        } else {
            int selectedFloorId = args.getInt("id");
            floorplan = null;
            for (Floorplan fp : FloorplanStore.floorplans) {
                if (fp.id == selectedFloorId) {
                    floorplan = fp;
                    break;
                }
            }

            // An unknown id also returns without setting a title or loading an image.
            if (floorplan == null) {
                return;
            }
            imageView.setOnClickListener(new MapClickAdapter(this, floorplan) {
                @Override
                public void onMapClick(float x, float y) {
                }
            });
        }

        setTitle(floorplan.title);
        imageView.loadUrl(floorplan.url);

    }

    /**
     * Tap listener of the map image: MapImageView looks up the room under the tap on map and
     * shows what get_room returns for it from fragment.
     */
    public static class MapClickAdapter implements MapImageView.OnMapClickListener {
        public final MapFragment fragment;
        public final Floorplan map;

        public MapClickAdapter(MapFragment fragment, Floorplan map) {
            this.fragment = fragment;
            this.map = map;
        }

        public void onMapClick(float x, float y) {
        }
    }

}
