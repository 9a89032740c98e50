/*
 * Supplies PartnerDetailFragment with one sponsor's data, looked up in AppState by the
 * "sponsor_id" argument. onViewCreated sets sponsor before the base setup runs. onVisible2 either
 * populates the views at once or first requests get_sponsor and populates them after the
 * LoadingHandler answers. Most getters return a sponsor field directly; isBookmarkAdded toggles
 * the featured flag and sends it to the server.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONObject;

import app.beacon.AppState;
import app.beacon.LoadingHandler;
import app.beacon.Speaker2;
import app.net.ApiClient;

public class SponsorFragment extends PartnerDetailFragment {
    public Speaker2 sponsor;

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        final String sponsorId = arguments.getString("sponsor_id");
        sponsor = AppState.instance.getSpeaker(sponsorId);

        super.onViewCreated(rootView, savedInstanceState);
    }

    @Override
    public void onVisible2() {
        super.onVisible2();
        if (sponsor.loaded) {
            activity.showLoadingDelayed();
            // The handler belongs to the thread running onVisible2, so hideLoading and
            // populateViews run there once the reply arrives.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    activity.hideLoading();

                    populateViews();
                }

            };
            loadSponsor(sponsor, handler);
        } else {
            populateViews();
        }
    }

    private static void loadSponsor(Speaker2 sponsor, Handler handler) {
        String sponsorId = sponsor.speakerId;
        // The reply goes to LoadingHandler, which is built with both the sponsor and the caller's
        // handler.
        LoadingHandler responseHandler = new LoadingHandler(sponsor, handler);

        String relPath = ApiClient.ApiClient.buildPath("get_sponsor?id=", sponsorId);
        ApiClient.ApiClient.request(relPath, responseHandler);
    }


    @Override
    public String getName() {
        return sponsor.name;
    }

    @Override
    public boolean isBookmarked() {
        return sponsor.featured;
    }

    @Override
    public boolean isLocationVisible() {
        // Sponsors show no location, so getLocationName and getLocation return null as well.
        return false;
    }

    @Override
    public String getLocationName() {
        return null;
    }

    @Override
    public JSONObject getLocation() {
        return null;
    }

    @Override
    public String getLogoUrl() {
        return sponsor.imageUrl;
    }

    @Override
    public String getRankingText() {
        return sponsor.getRoom();
    }

    @Override
    public int getRankingTextColor() {
        return sponsor.getDay();
    }

    @Override
    public int getRankingBackgroundColor() {
        return sponsor.getId();
    }

    @Override
    public String getFacebook() {
        return sponsor.facebookUrl;
    }

    @Override
    public String getTwitter() {
        return sponsor.twitterUrl;
    }

    @Override
    public String getLinkedin() {
        return sponsor.linkedinUrl;
    }

    @Override
    public String getGooglePlus() {
        return sponsor.googlePlusUrl;
    }

    @Override
    public String getInstagram() {
        return sponsor.instagramUrl;
    }

    @Override
    public String getWebsite() {
        return sponsor.website;
    }

    @Override
    public String getPhone() {
        return sponsor.phone;
    }

    @Override
    public String getEmail() {
        return sponsor.email;
    }

    @Override
    public String getDescription() {
        return sponsor.info;
    }

    @Override
    public boolean isBookmarkAdded() {
        // Each call flips featured, sends the new value with setFeatured and returns it, so two
        // calls restore the original value locally.
        sponsor.featured = !sponsor.featured;
        ApiClient.ApiClient.setFeatured(sponsor, sponsor.featured);
        return sponsor.featured;
    }

}
