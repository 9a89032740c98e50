/*
 * Persistable link message of type 10. The public preview fields are plain data that none of this
 * class's own methods read or set.
 */
package app.chat.messages;

import app.beacon.Profile;

public class LinkMessage extends Message2 {

	public LinkMessage(Object message, Profile profile) {
		super(message, profile, 10);			
	}

	public String getTypeName() {
		return "LINK";
	}    	
    
	public boolean isPersistable() {
		return true;
	}

	public String previewText;
	public String url;
	public String siteName;
	public String title;
	public String imageUrl;
}
