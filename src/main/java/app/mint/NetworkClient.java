package app.mint;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Does the HTTP work of the SDK: one POST per call, answered with a SendResponse.
 */
public class NetworkClient {

    public static final int TIMEOUT_MS = 20000;

    /**
     * Success means a 2xx answer. A failure to connect is kept in the response's exception.
     */
    public SendResponse post(String url, String body) {
        SendResponse result = new SendResponse(url, body);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            // a HEC endpoint wants its token, which init keeps as the session key
            if (AgentConfig.ignoreNetworkCheck && AgentConfig.sessionKey != null) {
                connection.setRequestProperty("Authorization", "Splunk " + AgentConfig.sessionKey);
            }

            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            result.responseCode = connection.getResponseCode();
            InputStream in = result.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                result.serverResponse = bytes.toString("UTF-8");
            }
            result.sendSuccessfully = result.responseCode >= 200 && result.responseCode < 300;
        } catch (Exception e) {
            result.exception = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
