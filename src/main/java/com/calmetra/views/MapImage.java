/*
 * Image view that loads a static map picture centred on the given coordinates at zoom 17, sized to
 * the view, through the inherited cached HTTP load.
 */
package com.calmetra.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

public class MapImage extends HttpCachedImageView {

    public MapImage (Context context) {
        this(context, null);
    }

    public MapImage (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapImage (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadMap (double lat, double lng, Handler handler) {
        // Size comes from getWidth and getHeight, so calling before layout requests a 0 by 0
        // image.
        final String mapUrl =
                String.format("http://maps.googleapis.com/maps/api/staticmap?center=%1$s,%2$s&zoom=17&size=%3$sx%4$s&sensor=false&key=%5$s", lat, lng, getWidth(), getHeight(), "YOUR_GOOGLE_MAPS_API_KEY");
        load(mapUrl, handler);
    }

}
