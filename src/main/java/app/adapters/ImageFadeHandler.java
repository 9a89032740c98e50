/*
 * Reveals one view holder's avatar whenever any message arrives, without reading the message. On a
 * cache hit the avatar is shown fully opaque at once. Otherwise it fades in from transparent over
 * 250 ms, and the default avatar beneath it is hidden only when the fade ends.
 */
package app.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class ImageFadeHandler extends Handler {
    public final CommunityAdapter.CommunityViewHolder holder;

    public ImageFadeHandler(CommunityAdapter adapter, CommunityAdapter.CommunityViewHolder viewHolder) {
        super();
        this.holder = viewHolder;
    }

    @Override
    public void handleMessage(Message message) {
        if (this.holder.avatarView.isCacheHit()) {
            this.holder.avatarView.setAlpha(1.0f);
            this.holder.avatarView.setVisibility(View.VISIBLE);
            this.holder.defaultAvatarView.setVisibility(View.GONE);
        } else {
            // Alpha goes to zero before the view is made visible, so the avatar does not flash at
            // full opacity before the animator's first frame.
            this.holder.avatarView.setAlpha(0.0f);
            this.holder.avatarView.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.holder.avatarView, "alpha", new float[]{0.0f, 1.0f});
            objectAnimator.setDuration(250L);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    holder.defaultAvatarView.setVisibility(View.GONE);
                }
            });
            objectAnimator.start();
        }
    }
}
