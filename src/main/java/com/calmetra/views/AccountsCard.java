/*
 * Card whose content is a LinearLayout of social network icons. Every constructor runs init, which
 * sets the header and inflates profile_networks into networks, so the add, clear and empty-check
 * methods all depend on that field. All the addNetwork overloads end in the four-argument one,
 * which builds a SocialNetworkIcon, makes it 40dp square with 2dp side margins and appends it.
 * addExternalLink adds an icon whose tap opens the given URL through the activity's external
 * browser.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.media.DisplayUtils;
import app.core.widgets.BaseCard;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

public class AccountsCard extends BaseCard {
    public LinearLayout networks;

    public AccountsCard(Context context) {
        super(context);
        init();
    }

    public AccountsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccountsCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AccountsCard(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    /**
     * Public and not final, so a subclass may return another title. init calls it from the
     * constructor, before any subclass field initializers have run.
     */
    public int getTitleResId() {
        return R.string.TITLE_ACCOUNTS;
    }

    public final void init() {
        setHeader(R.drawable.ic_link_grey600_24dp, getTitleResId());
        networks = (LinearLayout) inflateContent(R.layout.profile_networks);
    }

    public boolean isNetworksEmpty() {
        return networks.getChildCount() == 0;
    }

    /**
     * Shortcut for an icon that is enabled, not loading and clickable.
     */
    public void addNetwork(int logo, View.OnClickListener onClickListener) {
        addNetwork(logo, true, false, onClickListener);
    }

    /**
     * This overload attaches no click listener.
     */
    public void addNetwork(int logo, boolean enabled, boolean loading) {
        addNetwork(logo, enabled, loading, null);
    }

    public void addNetwork(int logo, boolean enabled, boolean loading, View.OnClickListener onClickListener) {
        SocialNetworkIcon icon = new SocialNetworkIcon(getContext(), logo, enabled, loading);
        // A null listener leaves the icon without a click handler.
        if (onClickListener != null)
            icon.setOnClickListener(onClickListener);

        int sz = DisplayUtils.dpToPx(getContext(), 40f), margin = DisplayUtils.dpToPx(getContext(), 2f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sz, sz);
        lp.setMargins(margin, 0, margin, 0);

        icon.setLayoutParams(lp);
        // Icons appear in the order they are added. Nothing here checks for duplicates, so adding
        // the same logo twice shows it twice.
        networks.addView(icon);
    }

    public void clearNetworks() {
        networks.removeAllViews();
    }

    public void addExternalLink(final TopiFragmentActivity act, int logo, final String url) {
        addNetwork(logo, true, false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                act.launchExternalBrowser(url);
            }
        });
    }
}
