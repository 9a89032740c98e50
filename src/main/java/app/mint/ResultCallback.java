package app.mint;

/**
 * Callback for the outcome of a send operation.
 */
public interface ResultCallback {
	/**
	 * Response and SendResponse are separate types, so raw data and success results arrive through
	 * different methods.
	 */
	void onData(Response response);
	void onError(Exception ex);
	void onSuccess(SendResponse response);

}
