package com.calmetra;

import app.notify.AppConfig;

import com.beacons.sdk.cloud.api.AnalyticsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

import java.io.IOException;
import java.util.Properties;

/**
 * Base of the tests that run the app against the server stand-in: starts the server on loopback
 * and points the app's settings (app.notify.AppConfig) at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = new StandInServer().start();
        pointAppAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sets the server settings, as the start command does with system properties. */
    public static void pointAppAt(StandInServer server) {
        Properties settings = server.appProperties();
        System.getProperties().putAll(settings);
        AppConfig.wsScheme = settings.getProperty("app.server.scheme");
        AppConfig.wsServerHost = settings.getProperty("app.server.host");
        // Integer.parseInt throws NumberFormatException when the port property is missing or not a
        // number, which fails the test's setup.
        AppConfig.wsServerPort = Integer.parseInt(settings.getProperty("app.server.port"));
        AppConfig.wsServerPath = settings.getProperty("app.server.path");
        AppConfig.mediaScheme = settings.getProperty("app.media.scheme");
        AppConfig.mediaHost = settings.getProperty("app.media.host");
        AppConfig.avatarUrlFormat = AppConfig.mediaScheme + "://%s/avatars/%s";
        AppConfig.photoUrlFormat = AppConfig.mediaScheme + "://%s/photos/%s";
        AppConfig.audioUrlFormat = AppConfig.mediaScheme + "://" + AppConfig.mediaHost + "/audio/%s";
        AppConfig.mintApiKey = settings.getProperty("app.mint.apiKey");
        AppConfig.mintUrl = settings.getProperty("app.mint.url");
        AppConfig.beaconCloudUrl = settings.getProperty("app.beacon.cloudUrl");
        AppConfig.linkedinExchangeUrl = settings.getProperty("app.linkedin.exchangeUrl");
        AppConfig.xingExchangeUrl = settings.getProperty("app.xing.exchangeUrl");
        AppConfig.googleClientId = settings.getProperty("app.google.clientId");
        AnalyticsManager.initialize(settings.getProperty("app.beacon.appId"), settings.getProperty("app.beacon.appToken"));
    }
}
