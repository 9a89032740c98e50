/*
 * Checks that a cold start with no stored account ends on LogInActivity, showing its three sign-in
 * choices and its terms line.
 */
package com.calmetra.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmetra.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void coldStartWithoutAccountShowsLogin() {
        // launch() keeps starting each activity the app asks for, so top() is the screen where the
        // start ends.
        Host host = Host.launch();
        assertEquals(LogInActivity.class, host.top().getClass());
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("Continue with Facebook"));
        assertTrue(texts.toString(), texts.contains("Continue with LinkedIn"));
        assertTrue(texts.toString(), texts.contains("Sign up with e-mail"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("By signing in you agree")));
    }
}
