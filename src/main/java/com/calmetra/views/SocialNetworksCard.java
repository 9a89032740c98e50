/*
 * An AccountsCard variant that adds one entry per social network link and titles itself with the
 * social networks string.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

public class SocialNetworksCard extends AccountsCard {
    public SocialNetworksCard(Context context) {
        super(context);
    }

    public SocialNetworksCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialNetworksCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SocialNetworksCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void addExternalLink(final TopiFragmentActivity activity, int networkTypeId, final String url) {
        // A null or empty URL adds nothing, so a network without a link gets no entry.
        if (url == null || url.length() == 0) return;
        addNetwork(networkTypeId, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is captured when the entry is added and is opened in an external browser
                // on tap.
                activity.launchExternalBrowser(url);
            }
        });
    }

    @Override
    public int getTitleResId() {
        return R.string.TITLE_SOCIAL_NETWORKS;
    }
}
