// Stand-in for Play services' auth.api.Auth (c.f.a.a.b.a.a_2).
package c.f.a.a.b.a;

import c.f.a.a.b.a.c.e.f_2;

public class a_2 {

	/** GOOGLE_SIGN_IN_API */
	public static final com.google.android.gms.common.api.Api e = new com.google.android.gms.common.api.Api("Auth.GOOGLE_SIGN_IN_API");
	/** GoogleSignInApi */
	public static final f_2 f = new f_2();
}
