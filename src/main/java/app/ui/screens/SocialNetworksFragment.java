/*
 * Lists social networks for the user's profile and links or unlinks them. Taps arrive through
 * toggleNetwork. Linking is passed to activity.startNetworkConnect, which reports back through
 * onResult or onCancelled. Unlinking first asks for confirmation, then sends an unlink request
 * whose reply clears the profile's flag bit. adapter.connectingNetwork marks the row being
 * processed and is reset to 0 when a reply, result or cancel comes in.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.calmetra.R;

import app.adapters.SocialNetworkAdapter;
import app.beacon.AppState;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.media.LinkHelper;
import app.media.SocialNetworks;
import app.net.ApiClient;
import app.notify.AppManager;

/**
 * fragment that shows list of social networks
 * and allows linking/unlinking them
 */
public class SocialNetworksFragment extends BaseFragment implements SocialNetworkAdapter.NetworkToggleListener, LinkHelper.LinkListener {

	public SocialNetworkAdapter adapter;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_social_networks;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ListView lv = (ListView) view.findViewById(R.id.listview);

		adapter = new SocialNetworkAdapter(activity);
		lv.setAdapter(adapter);
		lv.setSelector(android.R.color.transparent);

		// Row taps reach this fragment through the adapter's listener.
		adapter.listener = this;
	}

	@Override
	public void onResumeExtra() {
		showHelpOnce("SOCIAL_NETWORKS", R.drawable.help_social_networks, R.string.HELP_SOCIAL_NETWORKS);
	}

	public void toggleNetwork(int network) {
		if (AppState.instance.isFilterEnabled(network)) {
			unlinkNetwork(network);
			adapter.connectingNetwork = network;
			adapter.notifyDataSetChanged();
			activity.startNetworkConnect(network, this);
			return;
		}

		Profile profile = ProfileRegistry.selfProfile;
		// profile.flags is used as a bit set. Any overlap with network means that network is
		// linked, so the tap means unlink.
		if ((profile.flags & network) > 0) {
			// unlink

			if (network == 1 && !profile.hasFlag(2)) {
				return;
			}

			if (network == 2 && !profile.hasFlag(1)) {
				return;
			}

			AlertDialog.Builder b = new AlertDialog.Builder(activity);
			b.setTitle(R.string.TITLE_DISCONNECT);
			b.setMessage(getResources().getString(R.string.PROMPT_UNLINK, SocialNetworks.networkNames.get(network)));

			// Yes runs unlinkNetwork through UnlinkConfirmListener. No only cancels the dialog.
			b.setPositiveButton(R.string.INFO_YES, new UnlinkConfirmListener(this, network));

			b.setNegativeButton(R.string.INFO_NO, new CancelClickListener(this));

			b.show();
		} else {
			// Not linked: the row is marked busy and the connect flow starts. Its outcome arrives
			// in onResult or onCancelled.
			adapter.connectingNetwork = network;
			adapter.notifyDataSetChanged();
			activity.startNetworkConnect(network, this);
		}
	}

	/**
	 * The filter entry is cleared and the row is marked busy at once. The flag bit itself is
	 * cleared only when the server reply arrives. Network 4 also drops the Twitter name.
	 */
	public final void unlinkNetwork(final int network) {
		if (network == 4) {
			ProfileRegistry.selfProfile.twitterName = null;
		}

		AppState.instance.getFilters().remove(SocialNetworks.networkShortNames.get(network));

		adapter.connectingNetwork = network;
		adapter.notifyDataSetChanged();

		// The no-argument Handler uses the calling thread's looper, so the reply updates the
		// profile and list on that thread. The reply content is not read. For example, flags 6
		// with network 4 becomes 2.
		ApiClient.ApiClient.sendRequest(ApiClient.ApiClient.buildPath(new Object[] { "unlink?o=", SocialNetworks.networkShortNames.get(network) }), new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Profile profile = ProfileRegistry.selfProfile;

				profile.flags &= ~network;
				profile.notifyListeners();

				adapter.connectingNetwork = 0;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onResult(int network, boolean success) {
		// Listeners are notified and the busy marker is cleared on success and on failure alike.
		// Only success removes the network's filter entry.
		ProfileRegistry.selfProfile.notifyListeners();

		adapter.connectingNetwork = 0;
		adapter.notifyDataSetChanged();

		if (!success) {
			AppManager.showErrorToast();
		} else {
			AppState.instance.getFilters().remove(SocialNetworks.networkShortNames.get(network));
		}
	}

	@Override
	public void onCancelled(int network) {
		// Cancelling clears only the busy marker. The profile and filters stay unchanged.
		adapter.connectingNetwork = 0;
		adapter.notifyDataSetChanged();
	}

}
