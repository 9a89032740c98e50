/*
 * Handler that, on any message, opens SocialNetworksFragment through the host's activity with the
 * TITLE_SOCIAL_NETWORKS title.
 */
package app.ui.screens;

import android.os.Handler;
import android.os.Message;

import com.calmetra.R;

public class TitleHandler extends Handler {

	public final AgendaFragment host;

	public TitleHandler(AgendaFragment host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		host.activity.showFragment(SocialNetworksFragment.class, host.getString(R.string.TITLE_SOCIAL_NETWORKS));
	}
}
