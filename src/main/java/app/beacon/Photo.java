/*
 * Immutable record of one gallery photo: its id, full-size and thumbnail urls, caption, and
 * whether it is the primary one.
 */
package app.beacon;

public class Photo
{
    public final String photoId;
    public final String caption;
    public final boolean isPrimary;
    public final String fullUrl;
    public final String thumbUrl;

    public Photo(String photoId, String fullUrl, String thumbUrl, String caption, boolean primary)
    {
        this.photoId = photoId;
        this.fullUrl = fullUrl;
        this.thumbUrl = thumbUrl;
        this.caption = caption;
        this.isPrimary = primary;
    }
}
