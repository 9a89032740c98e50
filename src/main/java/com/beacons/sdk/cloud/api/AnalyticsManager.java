/*
 * Talks to the beacon cloud over HTTP. getBeaconDetails fetches a secure beacon's real identity
 * and hands it to a listener, and track posts telemetry events as one JSON array. Both hand their
 * network work to a single-thread executor, so requests run one after another in submission order.
 * open builds every connection with the shared static credentials and timeouts, reading them when
 * the request runs rather than when it was queued, and readBody drains the answer.
 */
package com.beacons.sdk.cloud.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.beacons.sdk.analytics.event.AnalyticsEvent;
import com.beacons.sdk.cloud.ResponseListener;
import com.beacons.sdk.cloud.model.RangingResponse;
import com.beacons.sdk.common.util.Logger;
import com.beacons.sdk.errors.ErrorResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.notify.AppConfig;

/**
 * Client of the beacon cloud at AppConfig.beaconCloudUrl, signed in with the app id and token
 * (HTTP basic authentication). The credentials are settings: the system properties app.beacon.appId
 * and app.beacon.appToken, or initialize(). Requests run on one background thread; answers come
 * back on the looper of the thread that asked.
 *
 * GET  {url}/beacons/{uuid}/{major}/{minor} gives {"proximityUuid","major","minor"}, or 404.
 * POST {url}/analytics/telemetry takes a JSON array of events.
 */
public class AnalyticsManager {

  /**
   * An unset property leaves an empty string, for which hasCredentials returns false.
   */
  public static String appId = System.getProperty("app.beacon.appId", "");
  public static String appToken = System.getProperty("app.beacon.appToken", "");

  public static final AnalyticsManager instance = new AnalyticsManager();

  /**
   * Because there is only one thread, requests never overlap, and a slow or timed-out request
   * delays every request queued after it.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor();

  public static AnalyticsManager getInstance() {
    return instance;
  }

  public static void initialize(String applicationId, String applicationToken) {
    appId = applicationId;
    appToken = applicationToken;
  }

  /**
   * A null or empty value in either field counts as no credentials.
   */
  public static boolean hasCredentials() {
    return appId != null && appId.length() > 0 && appToken != null && appToken.length() > 0;
  }

  /** Telemetry goes to the cloud only for an app that has signed in. */
  public static boolean isEnabled() {
    return hasCredentials();
  }

  /** Looks up the real identity of a beacon that advertises a secure UUID. */
  public void getBeaconDetails(final UUID proximityUuid, final int major, final int minor,
      final ResponseListener<RangingResponse> listener) {
    // The looper is captured here because inside the runnable Looper.myLooper would belong to the
    // executor thread. A caller with no looper gets its answer on the main thread.
    final Handler handler =
        new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    executor.execute(new Runnable() {
      @Override public void run() {
        RangingResponse response = null;
        // The status stays -1 when no response code arrives. A non-200 code, such as 404, reaches
        // onFailure unchanged.
        int status = -1;
        HttpURLConnection connection = null;
        try {
          connection =
              open("/beacons/" + proximityUuid + "/" + major + "/" + minor, "GET");
          status = connection.getResponseCode();
          if (status == HttpURLConnection.HTTP_OK) {
            JSONObject json = new JSONObject(readBody(connection.getInputStream()));
            response = new RangingResponse(UUID.fromString(json.getString("proximityUuid")),
                json.getInt("major"), json.getInt("minor"));
          }
        } catch (IOException | JSONException | IllegalArgumentException e) {
          Logger.logException("Beacon details request failed", e);
          // Even after a 200, a malformed body or an unparseable UUID ends up here, so onFailure
          // receives -1 rather than 200.
          status = -1;
        } finally {
          if (connection != null) {
            connection.disconnect();
          }
        }
        // These are copied into final locals so the posted runnable can read them.
        final RangingResponse result = response;
        final int statusCode = status;
        handler.post(new Runnable() {
          @Override public void run() {
            if (result != null) {
              listener.onSuccess(result);
            } else {
              listener.onFailure(new ErrorResponse(statusCode));
            }
          }
        });
      }
    });
  }

  /** Sends the events in one request. The answer is only logged. */
  public void track(List<AnalyticsEvent> events) {
    // Encoding runs on the caller's thread, so the event fields are read at call time. A
    // JSONException on any event sends nothing at all. Putting a null value removes the key, so
    // null fields are left out of the JSON.
    final JSONArray body = new JSONArray();
    try {
      for (AnalyticsEvent event : events) {
        JSONObject json = new JSONObject();
        json.put("deviceId", event.deviceId != null ? event.deviceId.toString() : null);
        json.put("ambientLight", event.ambientLight);
        json.put("batteryVoltage", event.batteryVoltage);
        json.put("temperature", event.temperature);
        json.put("auxValue", event.auxValue);
        json.put("timestamp", event.timestamp);
        if (event.times != null) {
          json.put("motionState", event.times.motionState);
          json.put("motionDurationSeconds", event.times.motionDurationSeconds);
          json.put("previousMotionDurationSeconds", event.times.previousMotionDurationSeconds);
          json.put("uptimeSeconds", event.times.uptimeSeconds);
        }
        if (event.flags != null) {
          json.put("firstStatusFlag", event.flags.firstStatusFlag);
          json.put("secondStatusFlag", event.flags.secondStatusFlag);
        }
        body.put(json);
      }
    } catch (JSONException e) {
      Logger.logException("Could not encode analytics events", e);
      return;
    }
    executor.execute(new Runnable() {
      @Override public void run() {
        HttpURLConnection connection = null;
        try {
          connection = open("/analytics/telemetry", "POST");
          connection.setDoOutput(true);
          connection.setRequestProperty("Content-Type", "application/json");
          OutputStream out = connection.getOutputStream();
          out.write(body.toString().getBytes("UTF-8"));
          out.close();
          int status = connection.getResponseCode();
          // Integer division keeps only the status class: 204 gives 2 and passes, while 404 gives
          // 4 and is logged as a warning.
          if (status / 100 != 2) {
            Logger.warn("Analytics upload answered " + status);
          }
        } catch (IOException e) {
          Logger.logException("Analytics upload failed", e);
        } finally {
          if (connection != null) {
            connection.disconnect();
          }
        }
      }
    });
  }

  public final HttpURLConnection open(String path, String method) throws IOException {
    HttpURLConnection connection =
        (HttpURLConnection) new URL(AppConfig.beaconCloudUrl + path).openConnection();
    connection.setRequestMethod(method);
    // Connecting and reading are each limited to 10 seconds; when either runs out, the IOException
    // paths above handle it.
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(10000);
    // This builds the HTTP basic credentials "id:token". NO_WRAP keeps the Base64 text on one
    // line, because a line break would break the header.
    String credentials = appId + ":" + appToken;
    connection.setRequestProperty("Authorization",
        "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
    return connection;
  }

  public static String readBody(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int count;
    // read returns -1 at end of stream; the chunks are collected before being decoded, so a
    // multi-byte character split between two reads still decodes correctly.
    while ((count = in.read(buffer)) != -1) {
      out.write(buffer, 0, count);
    }
    in.close();
    return out.toString("UTF-8");
  }
}
