package com.calmetra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start command (see README): starts the app from its launcher under Robolectric,
 * its host, prints the texts of the screen it reaches and writes a PNG of it to target/screen.png.
 * Not a test: Surefire runs it only when asked for by name (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Host host = Host.launch();
        System.out.println("== screen: " + host.top().getClass().getSimpleName());
        for (String text : host.texts()) System.out.println(text);
        File png = new File("target/screen.png");
        host.screenshot(png);
        System.out.println("== picture: " + png.getAbsolutePath());
    }
}
