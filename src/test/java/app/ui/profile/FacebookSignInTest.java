package app.ui.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Instrumentation;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.LogInActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import app.beacon.ProfileRegistry;
import server.User;
import standin.SignInIdentity;

/** "Facebook" on the login screen signs in through Facebook's sign-in to the account of that identity. */
public class FacebookSignInTest extends StandInTest {
    @Test
    public void signInWithFacebook() {
        // Set before launch so the answered sign-in reports this identity.
        SignInIdentity.identity = "ada.fb";
        Host host = Host.launch();
        // Any activity started with this action returns RESULT_OK with no data.
        host.answer("com.facebook.standin.LOGIN", intent -> new Instrumentation.ActivityResult(Activity.RESULT_OK, null));
        host.waitForScreen(LogInActivity.class).findViewById(R.id.facebook).performClick();
        host.settle().waitForScreen(TopiFragmentActivity.class);

        User account = server.networkAccount("FB", "ada.fb");
        assertEquals(String.valueOf(account.id), ProfileRegistry.selfProfile.userId);
        // Flag 1 must be set on the signed-in profile.
        assertEquals(true, ProfileRegistry.selfProfile.hasFlag(1));
    }
}
