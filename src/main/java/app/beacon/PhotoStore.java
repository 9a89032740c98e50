/*
 * Builds gallery photos from an id of the form region-name plus a JSON details string. The region
 * picks the CDN host, and the full and thumbnail urls are derived from the name.
 */
package app.beacon;

import app.net.CdnHosts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhotoStore
{
    public static PhotoStore instance = new PhotoStore();
    public List<Photo> photos = new ArrayList<>();

    public void addPhoto(String photoId, String json)
    {
        String caption = null;

        // Parse details
        try {
            JSONObject obj = new JSONObject(json);
            // A missing "descr" key or bad JSON leaves the caption null.
            caption = obj.getString("descr");
        } catch (Exception ignored) { }

        // The id must contain '-'. For "us-123" the full image is /photos/123.jpg on the host for
        // "us", and the thumbnail is /photos/123-150x150.jpg.
        String[] pieces = photoId.split("-");
        String filename = String.format(app.notify.AppConfig.mediaScheme + "://%1$s/photos/%2$s", CdnHosts.instance.getHost(pieces[0]), pieces[1] + ".jpg");
        String thumbUrl = filename.replace(".jpg", "-150x150.jpg");

        Photo photo = new Photo(photoId, filename, thumbUrl, caption, false);
        photos.add(photo);
    }
}
