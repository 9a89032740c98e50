/*
 * Records the outcome of sending one payload to a URL: success starts false, and the exception,
 * server reply and response code are left for other code to fill in.
 */
package app.mint;

public class SendResponse {

	public Exception exception;
	
	public Boolean sendSuccessfully;
	
	public String serverResponse;
	public String data;
	public String url;
	public int responseCode;
	
	public SendResponse(String url, String message) {
		this.url = url;
		this.data = message;
	    sendSuccessfully = false;	
	}

	@Override
	public String toString() {
		return "NetSenderResponse [exception=" + exception
				+ ", sendSuccessfully=" + sendSuccessfully
				+ ", serverResponse=" + serverResponse + ", data=" + data
				+ ", url=" + url + ", responseCode=" + responseCode + "]";
	}

}
