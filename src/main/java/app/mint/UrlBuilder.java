/*
 * Holds the upload base URL in a static buffer that each new UrlBuilder replaces. getUrlWithIds
 * appends the id and timestamp, e.g. 7 and 42 give the base plus "7/42"; both getters return ""
 * before any construction.
 */
package app.mint;

public class UrlBuilder {

	public static volatile StringBuffer urlBuffer;
	
	public UrlBuilder(String key, String dweller)
	{
		urlBuffer = new StringBuffer();
		appendUrlParts(key, dweller);
	}
	
	public static synchronized String getUrl()
	{		
		if(urlBuffer != null)
		   return urlBuffer.toString();
		else
		   return "";
	}
	
	public static synchronized String getUrlWithIds(int transactionId, int timestamp){
		if(urlBuffer != null)
			   return urlBuffer.toString() + String.valueOf(transactionId) + "/" + String.valueOf(timestamp);
			else
			   return "";
	}
	
	public final synchronized void appendUrlParts(String key, String dweller)
	{
		
		// if key is null then build the default API url
		if(key == null && dweller != null)
		{
			urlBuffer.append("https://");
			urlBuffer.append(dweller);
			urlBuffer.append(".api.splkmobile.com/");
			urlBuffer.append("1.0");
			urlBuffer.append("/");
			urlBuffer.append(dweller);
			urlBuffer.append("/");
			urlBuffer.append(AgentConfig.deviceHash);
			urlBuffer.append("/");
		}
		else if(key != null)
		{
		   urlBuffer.append(key);
		   MintSdk.setUserId(key);
		}
	}
}
