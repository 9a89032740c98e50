package app.mint;

/**
 * Sends bodies to the reporting server. With wait, the request runs on the calling thread and its
 * answer is returned; otherwise it runs on the background executor and an unsent response comes
 * back at once.
 */
public class HttpSender {

    /**
     * Posts to the events endpoint: the HEC URL with ignoreNetworkCheck, else the API URL with the
     * current time in seconds.
     */
    public static SendResponse send(String body, boolean wait) {
        String url = AgentConfig.ignoreNetworkCheck ? Endpoints.hecUrl()
                : Endpoints.apiUrl(0, (int) (System.currentTimeMillis() / 1000));
        return deliver(url, body, wait);
    }

    public static Response sendTo(String url, String body, boolean wait) {
        Response response = new Response(deliver(url, body, wait).serverResponse);
        if (MintSdk.listener != null) {
            MintSdk.listener.onData(response);
        }
        return response;
    }

    public static SendResponse deliver(final String url, final String body, boolean wait) {
        if (!wait) {
            AppContext.backgroundExecutor.executor.submit(new Runnable() {
                @Override
                public void run() {
                    deliver(url, body, true);
                }
            });
            return new SendResponse(url, body);
        }

        NetworkClient client = AgentConfig.networkManager;
        if (client == null) {
            client = new NetworkClient();
        }
        SendResponse result = client.post(url, body);
        if (MintSdk.listener != null) {
            if (result.sendSuccessfully) {
                MintSdk.listener.onSuccess(result);
            } else {
                MintSdk.listener.onError(result.exception != null ? result.exception
                        : new Exception("HTTP " + result.responseCode + " from " + url));
            }
        }
        return result;
    }
}
