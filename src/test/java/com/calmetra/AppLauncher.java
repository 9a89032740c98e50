package com.calmetra;

import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calmetra.activities.IdentifierActivity;
import com.calmetra.activities.LogInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

import java.io.File;
import java.nio.file.Paths;

/**
 * The program's start command (see README): starts the server stand-in on loopback with the
 * accounts of stubs/server/seed.txt, then the app from its launcher under Robolectric, its host.
 * With -Dsignin=identifier:password it signs in on the identifier screen as a user would (five
 * taps on the login screen's logo, then the pair). It prints the texts of the screen it reaches
 * and writes a PNG of it to target/screen.png.
 * Not a test: Surefire runs it only when asked for by name (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer().start();
        server.seed(Paths.get("stubs/server/seed.txt"));
        StandInTest.pointAppAt(server);
        System.out.println("== server stand-in: " + server.wsUrl() + " " + server.httpUrl());
        // A device has an ANDROID_ID (the app registers its encryption keys under it); the host's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "d1e2v3i4");
        try {
            Host host = Host.launch();
            String signin = System.getProperty("signin", "");
            if (signin.contains(":")) {
                LogInActivity login = host.waitForScreen(LogInActivity.class);
                for (int i = 0; i < 5; i++) login.findViewById(R.id.secret_button).performClick();
                IdentifierActivity screen = host.settle().waitForScreen(IdentifierActivity.class);
                ((EditText) screen.findViewById(R.id.identifier)).setText(signin.substring(0, signin.indexOf(':')));
                EditText password = screen.findViewById(R.id.password);
                password.setText(signin.substring(signin.indexOf(':') + 1));
                password.onEditorAction(EditorInfo.IME_ACTION_DONE);
                host.waitFor("the next screen", () -> !(host.top() instanceof IdentifierActivity));
                Thread.sleep(1000);
                host.settle();
            }
            System.out.println("== screen: " + host.top().getClass().getSimpleName());
            for (String text : host.texts()) System.out.println(text);
            File png = new File("target/screen.png");
            host.screenshot(png);
            System.out.println("== picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
