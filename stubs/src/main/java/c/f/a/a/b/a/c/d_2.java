// Stand-in for Play services' auth.api.signin.GoogleSignInResult (c.f.a.a.b.a.c.d_2).
package c.f.a.a.b.a.c;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class d_2 {

	/** status */
	public final Status b;
	/** signed-in account, null on failure */
	public final GoogleSignInAccount c;

	public d_2(Status status, GoogleSignInAccount account) {
		this.b = status;
		this.c = account;
	}
}
