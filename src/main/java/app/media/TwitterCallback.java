package app.media;

import app.mint.AppUtils;
import c.k.a.a.a.q;
import c.k.a.a.a.u;
import c.k.a.a.a.v;

public class TwitterCallback extends c.k.a.a.a.c_2<v> {

	public final LinkHelper helper;

	public TwitterCallback(LinkHelper helper) {
		super();

		this.helper = helper;
	}

	@Override
	public void a(u exception) {
		// The cancelled flag decides whether a failure is reported as a cancel or as a failed
		// link.
		if (helper.cancelled) {
			AppUtils.logDebugTagged("LinkHelper", "Twitter authentication cancelled");
			helper.listener.onCancelled(4);
		} else {
			AppUtils.logDebugTagged("LinkHelper", "Twitter authentication failed: " + exception);
			helper.listener.onResult(4, false);
		}
	}

	@Override
	public void a(c.k.a.a.a.j_2<v> result) {

		q token = result.a.a;

		AppUtils.logDebugTagged("LinkHelper", "Got Twitter token");

		// Success links as type 4, passing both the token and the secret.
		helper.linkAccount(4, token.c_4, token.d);
	}
}
