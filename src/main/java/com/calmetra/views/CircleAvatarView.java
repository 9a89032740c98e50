/*
 * Shows a user's avatar: a layout with an initials text view and a cached HTTP image view is
 * inflated into this frame, and setAvatar fills both.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmetra.R;

public class CircleAvatarView extends FrameLayout {
    public TextView initialsView;
    public HttpCachedImageView imageView;
    public CircleAvatarView(Context context) {
        super(context);
        
        this.initView(context);
    }

    public CircleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initView(context);
    }

    public CircleAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initView(context);
    }

    public CircleAvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.initView(context);
    }
    
    public final void initView(Context context) {
    	LayoutInflater inflater = LayoutInflater.from(context);
    	// attachToRoot true adds the inflated layout directly to this frame, so the findViewById
    	// calls below can find its views.
    	inflater.inflate(R.layout.circle_avatar_view, this, true);

    	this.initialsView = (TextView)findViewById(R.id.circle_avatar_initials);
    	this.imageView = (HttpCachedImageView)findViewById(R.id.circle_avatar_image);
    }
    
    public void setAvatar(String avatarURL, String userNameInitials) {
        // The initials are set before the image load starts, and the initials view is handed to
        // load as its third argument.
        this.initialsView.setText(userNameInitials);

        this.imageView.load(avatarURL, null, this.initialsView);
    }
}
