/*
 * Lays out a partner's info screen as sectioned rows read from one EventInfo: a logo, address,
 * dress code, WiFi password, social links and an HTML about text. isRowHidden hides each row whose
 * field is empty, and getRowView builds each row by its rowIndex. isEnabled switches on the row's
 * section to decide which rows react to taps. The social row gets one icon per set link, and each
 * icon opens its URL in the external browser.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.beacon.AppState;
import app.beacon.EventInfo;
import app.media.DisplayUtils;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.HttpCachedImageView;
import com.calmetra.views.SocialNetworkIcon;

public class PartnerInfoAdapter extends SectionedAdapter {
    /**
     * Source of every row's content; its null or empty fields decide which rows are hidden.
     */
    public final EventInfo partnerInfo;

    public PartnerInfoAdapter(TopiFragmentActivity activity, EventInfo listener) {
        super(activity);
        this.partnerInfo = listener;
    }

    @Override
    public int getSectionCount(int sectionIndex) {
        switch (sectionIndex) {
            case 0: {
                // Section 0 has a row only when AppState.instance.query is longer than 21 characters.
                return AppState.instance.query.length() > 21 ? 1 : 0;
            }
            default: {
                return 1;
            }
        }
    }

    @Override
    public int getSectionSize() {
        return partnerInfo.loaded ? 0 : 6;
    }

    @Override
    public boolean isRowHidden(int sectionIndex, int rowIndex) {
        // Rows are keyed by rowIndex: 0 logo, 1 address, 2 dress code, 3 WiFi password, 4 social
        // links, 5 HTML about text. The logo row is never hidden, and the about row needs info to
        // be non-null because length() is called on it.
        if (rowIndex == 5) {
            return partnerInfo.info.length() == 0;
        }
        else if (rowIndex == 1) {
            return partnerInfo.address == null;
        }
        else if (rowIndex == 2) {
            return partnerInfo.dressCode == null;
        }
        else if (rowIndex == 3) {
            return partnerInfo.wifiPassword == null;
        }
        else if (rowIndex == 4) {
            // The social row stays visible if any one of the six links is set.
            return partnerInfo.facebookUrl == null
                    && partnerInfo.twitterUrl == null
                    && partnerInfo.linkedinUrl == null
                    && partnerInfo.snapchatUrl == null
                    && partnerInfo.instagramUrl == null
                    && partnerInfo.youtubeUrl == null;
        }
        return false;
    }

    @Override
    public int getRowViewType(int sectionIndex, int rowIndex) {
        return -1;
    }

    @Override
    public Object getRowItem(int sectionIndex, int rowIndex) {
        return null;
    }

    @Override
    public String getSectionTitle(int sectionIndex) {
        return null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isUppercaseHeaders() {
        return true;
    }

    /**
     * Header rows (viewType 0) never take taps; other rows are decided by row.section, where the
     * address needs latLong to be enabled and any section not listed is enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        SectionedAdapter.Row row = sections.get(position);
        if (row.viewType == 0) {
            // Section header
            return false;
        }
        switch (row.section) {
            case 1: // Address
                return partnerInfo.latLong != null;
            case 5: // About
            case 2: // Dress code
            case 3: // WiFi password
                return false;
            default:
                return true;
        }
    }

    @Override
    public View getRowView(int sectionIndex, int rowIndex, View view, ViewGroup parent, boolean isLastRow) {
        // The view argument is never reused; each call inflates a fresh layout for the row.
        if (rowIndex == 0) {
            // Event logo header
            view = LayoutInflater.from(activity).inflate(R.layout.event_logo, parent, false);
            HttpCachedImageView logo = (HttpCachedImageView) view.findViewById(R.id.logo);
            // The logo is loaded from AppState.instance.query, the same value that getSectionCount
            // measures.
            logo.load(AppState.instance.query);
            return view;
        }
        else if (rowIndex == 5) {
            // WebView with HTML
            view = activity.getLayoutInflater().inflate(R.layout.listview_partner_info, parent, false);
            WebView webView = (WebView) view.findViewById(R.id.webview);
            // Example: an info of "<p>Hi</p>" loads as an HTML page whose body has zero margin and
            // padding, at a default font size of 16, with no base URL.
            webView.getSettings().setDefaultFontSize(16);
            webView.loadDataWithBaseURL(null, "<html><body style=\"margin:0;padding:0;\">" + partnerInfo.info + "</body></html>", "text/html", "utf-8", null);
            return view;
        }
        else if (rowIndex == 4) {
            LinearLayout icons = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.partner_social_networks, parent, false);
            // A link gets an icon only when its URL is non-null; each number is the network id
            // that its SocialNetworkIcon is built with.
            addSocialIcon(icons, 1, partnerInfo.facebookUrl);
            addSocialIcon(icons, 4, partnerInfo.twitterUrl);
            addSocialIcon(icons, 2, partnerInfo.linkedinUrl);
            addSocialIcon(icons, 1024, partnerInfo.youtubeUrl);
            addSocialIcon(icons, 16, partnerInfo.instagramUrl);
            return icons;
        }

        // Rows 1 to 3 share one layout of icon plus text.
        view = activity.getLayoutInflater().inflate(R.layout.listview_info_item, parent, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        switch (rowIndex) {
            case 1: {
                title.setText(partnerInfo.address);
                icon.setImageResource(R.drawable.ic_marker_grey600_24dp);
                break;
            }
            case 2: {
                title.setText(partnerInfo.dressCode);
                icon.setImageResource(R.drawable.ic_person_grey600_24dp);
                break;
            }
            case 3: {
                title.setText(partnerInfo.wifiPassword);
                icon.setImageResource(R.drawable.ic_wifi_grey600_24dp);
                break;
            }
        }
        return view;
    }

    /**
     * Adds one 40dp square icon with 8dp margins on each side to icons; a null url adds nothing,
     * which is how unset links are left out of the row.
     */
    public final void addSocialIcon(LinearLayout icons, int networkId, final String url) {
        if (url == null) {
            return;
        }

        RelativeLayout icon = new SocialNetworkIcon(activity, networkId);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // url is final so the click handler can capture it.
                activity.launchExternalBrowser(url);
            }
        });
        int size = DisplayUtils.dpToPx(activity, 40f);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(size, size);
        int margin = DisplayUtils.dpToPx(activity, 8f);
        layout.setMargins(margin, margin, margin, margin);
        icon.setLayoutParams(layout);
        icons.addView(icon);
    }
}
