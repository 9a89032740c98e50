/*
 * Abstract detail screen for a partner. Subclasses supply the name, logo, ranking, description,
 * location, contact data and social links, and populateViews binds them into the fragment_partner
 * layout, hiding blocks whose data is empty. Notes and rating cards appear only when a subclass
 * enables them, and their edits come back through onNoteChanged and onRatingChanged. The menu
 * shows either the add or the remove bookmark item.
 */
package app.ui.screens;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.media.Utils;

import com.calmetra.R;
import com.calmetra.views.ActionsCard;
import com.calmetra.views.CollapsingWebView;
import com.calmetra.views.HttpCachedImageView;
import com.calmetra.views.PrivateNotesCard;
import com.calmetra.views.RateCard;
import com.calmetra.views.SocialNetworksCard;
import com.calmetra.views.TagView;
import com.calmetra.views.TopiTextView;

import org.json.JSONObject;

public abstract class PartnerDetailFragment extends NestedScrollFragment {
    public Menu menu;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Selects the bookmark menu, which onCreateOptionsMenu below expects to hold both bookmark
        // items.
        setMenuResId(R.menu.ab_bookmark);
    }

    public abstract boolean isBookmarked();

    /**
     * Default rating for subclasses that don't override it; populateViews reads it only when
     * hasRating() returns true.
     */
    public int getRating() {
        return 0;
    }

    public boolean hasRating() {
        return false;
    }

    public abstract boolean isLocationVisible();

    public abstract String getLogoUrl();

    public abstract String getName();

    public abstract String getRankingText();

    public abstract int getRankingTextColor();

    public abstract int getRankingBackgroundColor();

    public abstract String getDescription();

    @SuppressWarnings("deprecation")
    public void populateViews() {
        // Every view lookup below goes through getView(), so nothing is bound while it is null.
        if (getView() == null) {
            return;
        }
        // A non-empty logo URL wins: the logo is loaded and the text name hidden; otherwise the
        // logo container is hidden and the name text shown.
        String logo_url = getLogoUrl();
        if (logo_url != null && logo_url.length() > 0) {
            HttpCachedImageView imageView = (HttpCachedImageView) getView().findViewById(R.id.logo);
            imageView.load(logo_url);
            getView().findViewById(R.id.logo_container).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.name).setVisibility(View.GONE);

        } else {
            getView().findViewById(R.id.logo_container).setVisibility(View.GONE);

            TextView nameView = (TextView) getView().findViewById(R.id.name);
            nameView.setText(getName());
            nameView.setVisibility(View.VISIBLE);
        }
        TagView rankingText = (TagView) getView().findViewById(R.id.ranking);

        // A null or empty ranking hides the tag; a colour of 0 leaves the tag's current colour in
        // place instead of setting one.
        if (getRankingText() != null && getRankingText().length() > 0) {
            rankingText.setText(getRankingText());
            if (getRankingTextColor() != 0) {
                rankingText.setTextColor(getRankingTextColor());
            }
            if (getRankingBackgroundColor() != 0) {
                rankingText.setBackgroundColor(getRankingBackgroundColor());
            }
            rankingText.setVisibility(View.VISIBLE);
        } else {
            rankingText.setVisibility(View.GONE);
        }

        final String description = getDescription();

        CollapsingWebView descr = (CollapsingWebView) getView().findViewById(R.id.descr);

        // An empty description hides the web view; a non-empty one is set, but its visibility
        // isn't changed here.
        if (description != null && description.length() > 0) {
            descr.setBody(description);
        } else {
            descr.setVisibility(View.GONE);
        }

        // Location_layout
        if (isLocationVisible()) {
            // The location becomes clickable, opening the room for getLocation(), only when that
            // object is non-null; when isLocationVisible() is false its visibility is left
            // untouched.
            TopiTextView location = (TopiTextView) getView().findViewById(R.id.location);

            location.setText(getLocationName());

            if (getLocation() != null) {
                Drawable bg = Utils.getSelectableBackground(activity);

                // setBackground exists from API 16 on; older versions need the deprecated
                // setBackgroundDrawable, which is why the method suppresses deprecation warnings.
                if (Build.VERSION.SDK_INT >= 16) {
                    location.setBackground(bg);
                } else {
                    location.setBackgroundDrawable(bg);
                }

                location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.openRoom(getLocation());
                    }
                });
            }

            location.setVisibility(View.VISIBLE);
        }

        // Actions card
        final ActionsCard actions_card = (ActionsCard) getView().findViewById(R.id.actions);
        // The card is hidden and emptied first so repeated calls don't stack actions, and it is
        // shown again as soon as an email, phone or website is present.
        actions_card.setVisibility(View.GONE);
        actions_card.clearItems();

        final String email = getEmail();
        if (email != null && email.length() > 0) {
            actions_card.setVisibility(View.VISIBLE);
            actions_card.addAction(R.drawable.ic_email_grey600_24dp, email, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // The "message/rfc822" type asks for mail apps, and the address goes into
                    // EXTRA_EMAIL as a String array, as that extra requires.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    activity.startExternalActivity(emailIntent);
                }
            });
        }

        final String phone = getPhone();
        if (phone != null && phone.length() > 0) {
            actions_card.setVisibility(View.VISIBLE);
            actions_card.addAction(R.drawable.ic_phone_grey600_24dp, phone, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but doesn't place the
                    // call; for example, phone "123" becomes the URI "tel:123".
                    Intent i = new Intent(android.content.Intent.ACTION_DIAL,
                            Uri.parse(new StringBuilder("tel:").append(phone).toString()));
                    activity.startExternalActivity(i);
                }
            });
        }

        final String website = getWebsite();
        if (website != null && website.length() > 0) {
            actions_card.setVisibility(View.VISIBLE);
            // The label shows only the domain extracted from the website, while a click opens the
            // full URL.
            actions_card.addAction(R.drawable.ic_website_grey600_24dp, Utils.extractDomain(website), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.launchExternalBrowser(website);
                }
            });
        }

        SocialNetworksCard socialViews = (SocialNetworksCard) getView().findViewById(R.id.networks);
        // The card is cleared before the five adds, and its visibility then follows isNetworksEmpty().
        socialViews.clearNetworks();
        // The integer passed with each link tells the card which network it is: 1 Facebook, 4
        // Twitter, 16 Instagram, 2 LinkedIn and 1024 Google Plus.
        socialViews.addExternalLink(activity, 1, getFacebook());
        socialViews.addExternalLink(activity, 4, getTwitter());
        socialViews.addExternalLink(activity, 16, getInstagram());
        socialViews.addExternalLink(activity, 2, getLinkedin());
        socialViews.addExternalLink(activity, 1024, getGooglePlus());

        socialViews.setVisibility(socialViews.isNetworksEmpty() ? View.GONE : View.VISIBLE);

        // The notes and rating cards are only ever switched to visible here, never hidden, so when
        // disabled they keep the visibility they already had.
        if (hasPrivateNotes()) {
            final PrivateNotesCard notes = (PrivateNotesCard) getView().findViewById(R.id.notes);
            notes.setVisibility(View.VISIBLE);
            // Each edit in the notes card is forwarded to onNoteChanged, which does nothing unless
            // a subclass overrides it.
            notes.showNotes(activity, getNotes(), new PrivateNotesCard.NotesChangedListener() {
                @Override
                public void onNotesChanged(String text) {
                    onNoteChanged(text);
                }
            });
        }

        if (hasRating()) {
            RateCard rateCard = (RateCard) getView().findViewById(R.id.rate);
            rateCard.setVisibility(View.VISIBLE);
            rateCard.setRating(getRating());
            rateCard.setListener(new RateCard.RatingListener() {
                @Override
                public void onRatingChanged(int rating) {
                    // The call is qualified with the outer class because, inside the anonymous
                    // listener, a bare onRatingChanged would call the listener itself and recurse.
                    PartnerDetailFragment.this.onRatingChanged(rating);
                }
            });
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_partner;
    }

    public boolean hasPrivateNotes() {
        return false;
    }

    public String getNotes() {
        return null;
    }

    public void onNoteChanged(String s) {
    }

    public void onRatingChanged(int r) {
    }

    public abstract String getEmail();

    public abstract String getPhone();

    public abstract String getWebsite();

    public abstract String getLocationName();

    public abstract JSONObject getLocation();

    public abstract String getFacebook();

    public abstract String getTwitter();

    public abstract String getInstagram();

    public abstract String getLinkedin();

    public abstract String getGooglePlus();

    public abstract boolean isBookmarkAdded();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Exactly one of the two bookmark items is visible, chosen by isBookmarked().
        menu.findItem(R.id.action_bookmark_add).setVisible(!isBookmarked());
        menu.findItem(R.id.action_bookmark_remove).setVisible(isBookmarked());
        // Stored so onOptionsItemSelected can switch the two items later.
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_bookmark_add:
            case R.id.action_bookmark_remove:
                // Both items call isBookmarkAdded(), and its result sets the visible item: true
                // shows the remove item and hides the add item.
                boolean newValue = isBookmarkAdded();
                menu.findItem(R.id.action_bookmark_add).setVisible(!newValue);
                menu.findItem(R.id.action_bookmark_remove).setVisible(newValue);
                break;

            default:
                break;
        }
        // Returns false even after handling a bookmark item, so the selection is not reported as
        // consumed.
        return false;
    }
}
