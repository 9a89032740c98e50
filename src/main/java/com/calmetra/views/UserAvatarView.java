/*
 * Loads a profile's avatar into an HttpCachedImageView, picking between the size-3 and size-4 URLs
 * by what is already cached and by AppUtils.enabled.
 */
package com.calmetra.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.mint.AppUtils;
import app.beacon.Profile;

public class UserAvatarView extends HttpCachedImageView {

    public UserAvatarView(Context context) {
        super(context);
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadAvatar(Profile profile) {
        loadAvatar(profile, null, null);
    }

    public void loadAvatar(final Profile profile, final Handler cachedHandler, final View progressOverlay) {

        final String avatarUrl = profile.getAvatarUrlForSize(3);
        final String largeUrl = profile.getAvatarUrlForSize(4);
        setZoomSpec(profile.avatarUrl);

        // the large one is cached: use it and drop the small one
        if (AppUtils.isCached(largeUrl)) {
            // Once the large image is on hand, the cached small copy is not needed.
            load(largeUrl, cachedHandler, progressOverlay);
            AppUtils.deleteFromCache(avatarUrl);

        // load small first, then large
        } else if (AppUtils.enabled) {
            if (AppUtils.isCached(avatarUrl)) {
                // The small image is shown at once. When its load reports back, the large one
                // replaces it, and only that second load gets the caller's handler.
                load(avatarUrl, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // No progress overlay here, since the small image is already showing.
                        load(largeUrl, cachedHandler, null, false);
                        AppUtils.deleteFromCache(avatarUrl);
                    }
                }, progressOverlay);

                // load the large one
            } else {
                load(largeUrl, cachedHandler, progressOverlay);
            }

            // otherwise just the small one
        } else {
            // With AppUtils.enabled false, the large URL is never requested.
            load(avatarUrl, cachedHandler, progressOverlay);
        }
    }
}
