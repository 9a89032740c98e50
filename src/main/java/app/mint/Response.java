package app.mint;

/**
 * The body the server answered with; null when the request failed.
 */
public class Response {

    public String response;

    public Response(String response) {
        this.response = response;
    }
}
