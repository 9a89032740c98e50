/*
 * Builds one row per social network for a settings list, with the network's icon, name, a
 * connection switch and, for connected Twitter or Instagram, the account name. Each getView call
 * inflates a fresh row and rereads the ProfileRegistry.selfProfile flags and AppState filters.
 * User-made switch changes and reconnect taps go to the listener, which must be a
 * SocialNetworksFragment, through toggleNetwork(networkId).
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.beacon.AppState;
import app.beacon.ProfileRegistry;
import app.media.SocialNetworks;
import app.ui.screens.SocialNetworksFragment;

import com.calmetra.R;
import com.calmetra.views.SocialNetworkIcon;

public class SocialNetworkAdapter extends BaseAdapter {
    public final Activity activity;
    /**
     * The switch last touched; a checked change counts as the user's only while it equals the
     * changed switch, and it is cleared after every change.
     */
    public View pendingSwitch;
    /**
     * Id of the network now connecting, whose row shows a spinner in place of the switch; the
     * default 0 matches none of the listed ids.
     */
    public int connectingNetwork = 0;
    public interface NetworkToggleListener {};
    public NetworkToggleListener listener;

    /**
     * Network ids passed to hasFlag and isFilterEnabled; 2048 comes first only while the AppState
     * option is on, giving 7 rows instead of 6.
     */
    public final int[] getNetworkIds() {
        if (AppState.instance.isOptionEnabled()) {
            return new int[]{2048, 1, 2, 128, 4, 16, 256};
        }
        return new int[]{1, 2, 128, 4, 16, 256};
    }

    public SocialNetworkAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return getNetworkIds().length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    @SuppressLint({"ViewHolder"})
    public View getView(int position, View view, ViewGroup viewGroup) {
        final int networkId = getNetworkIds()[position];
        // A new row is inflated on every call and the passed view is never reused, which is what
        // the lint suppression covers.
        View row = this.activity.getLayoutInflater().inflate(R.layout.item_social_network, viewGroup, false);
        SocialNetworkIcon icon = row.findViewById(R.id.icon);
        icon.bind(networkId, ProfileRegistry.selfProfile.hasFlag(networkId), AppState.instance.isFilterEnabled(networkId));
        final SwitchCompat aSwitch = row.findViewById(R.id.sw);
        // Set before any listener is attached, so showing the initial state triggers no network
        // change.
        if (ProfileRegistry.selfProfile.hasFlag(networkId)) {
            aSwitch.toggle();
        }
        // Remembers which switch the user touched, so only user changes toggle a network
        aSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pendingSwitch = aSwitch;
                return false;
            }
        });
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                // A user change is flipped straight back and the fragment is asked to toggle the
                // network; the switch follows the profile flag the next time getView builds the
                // row.
                if (pendingSwitch == aSwitch) {
                    aSwitch.toggle();
                    if (listener != null) {
                        ((SocialNetworksFragment) listener).toggleNetwork(networkId);
                    }
                }
                // Cleared after every change so later changes made in code are not taken for user
                // input.
                pendingSwitch = null;
            }
        });
        ((TextView) row.findViewById(R.id.name)).setText(SocialNetworks.networkNames.get(Integer.valueOf(networkId)));
        if (ProfileRegistry.selfProfile.hasFlag(networkId)) {
            TextView value = row.findViewById(R.id.info);
            // Network 4 shows the Twitter name with a leading "@", and network 16 shows the
            // Instagram name. Other networks leave the info line as inflated.
            if (networkId == 4) {
                if (ProfileRegistry.selfProfile.twitterName != null && ProfileRegistry.selfProfile.twitterName.length() > 0) {
                    value.setText("@" + ProfileRegistry.selfProfile.twitterName);
                }
            } else if (networkId == 16 && ProfileRegistry.selfProfile.instagramName != null && ProfileRegistry.selfProfile.instagramName.length() > 0) {
                value.setText(ProfileRegistry.selfProfile.instagramName);
            }
        }
        if (networkId == this.connectingNetwork) {
            ((ProgressBar) row.findViewById(R.id.spinner)).setVisibility(View.VISIBLE);
            aSwitch.setVisibility(View.GONE);
        }
        // A network with its filter on shows a reconnect button instead of the switch; tapping it
        // also goes through toggleNetwork.
        if (AppState.instance.isFilterEnabled(networkId)) {
            Button button = row.findViewById(R.id.reconnect);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SocialNetworksFragment) SocialNetworkAdapter.this.listener).toggleNetwork(networkId);
                }
            });
            aSwitch.setVisibility(View.GONE);
        }
        return row;
    }
}
