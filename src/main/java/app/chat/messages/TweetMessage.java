/*
 * Persistable message of type 12 with an untyped payload; Message2.getLabel gives it an empty
 * label.
 */
package app.chat.messages;

import app.beacon.Profile;

public class TweetMessage extends Message2 {

	public TweetMessage(Object message, Profile profile) {
		super(message, profile, 12);			
	}

	public String getTypeName() {
		return "TWEET";
	}    	
    
	public boolean isPersistable() {
		return true;
	}
}
