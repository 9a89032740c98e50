/*
 * Draws a round colored badge behind a social network glyph, with an optional warning marker. The
 * constructors that take a network id call bind directly. The others leave the view empty until
 * bind is called.
 */
package com.calmetra.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.media.SocialNetworks;

import com.calmetra.R;

public class SocialNetworkIcon extends RelativeLayout {
    /**
     * networkResId is the key into the SocialNetworks color and icon maps. When active is false,
     * the circle uses the inactive chip color instead of the network's own color.
     */
    public void bind(int networkResId, boolean active, boolean hasWarning) {
        LayoutInflater.from(getContext()).inflate(R.layout.social_network_icon, this);
        ImageView icon = (ImageView) findViewById(R.id.social_network_icon);
        // A filled, anti-aliased oval, so the glyph sits on a smooth colored circle.
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setStyle(Paint.Style.FILL);
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setColor(
                getContext().getResources().getColor(active
                        ? SocialNetworks.networkColorRes.get(networkResId)
                        : R.color.chip_inactive
                )
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            icon.setBackground(drawable);
        } else {
            //noinspection deprecation
            icon.setBackgroundDrawable(drawable);
        }
        icon.setImageResource(SocialNetworks.networkIconRes.get(networkResId));
        // The marker is set to gone rather than invisible, so no space is kept for it when there
        // is no warning.
        findViewById(R.id.social_network_warning).setVisibility(hasWarning ? View.VISIBLE : View.GONE);
    }

    public SocialNetworkIcon(Context context) {
        super(context);
    }

    public SocialNetworkIcon(Context context, int networkResId) {
        // Defaults to an active icon with no warning.
        this(context, networkResId, true, false);
    }

    public SocialNetworkIcon(Context context, int networkResId, boolean active, boolean hasWarning) {
        super(context);
        bind(networkResId, active, hasWarning);
    }

    public SocialNetworkIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialNetworkIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SocialNetworkIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
