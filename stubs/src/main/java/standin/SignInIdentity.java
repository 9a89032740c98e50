// Stand-in support (no original): the test identity that the sign-in stand-ins (Facebook
// com.facebook.*, Google com.google.android.gms.auth.*, Twitter
// com.twitter.sdk.android.core.*) sign in as, and the rule for the tokens they hand back. Nothing
// here talks to the internet.
//
// Token rule, which the server stand-in checks and maps to an account:
//   token  = <network short name> + ":" + identity   (network short names as in SocialNetworks:
//            "FB" Facebook, "GP" Google, "TW" Twitter), e.g. "FB:alice"
//   secret = identity (Twitter only; Facebook and Google send no secret)
// A token is valid for network o= when it starts with o + ":"; the account is the one of
// (network, identity).
package standin;

public final class SignInIdentity {

	/** Who the next sign-in signs in as; the host (tests, start command) may change it. */
	public static String identity = System.getProperty("standin.identity", "tester");

	public static String token(String network) {
		return network + ":" + identity;
	}

	private SignInIdentity() {
	}
}
