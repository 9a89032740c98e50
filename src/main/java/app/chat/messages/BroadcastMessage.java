/*
 * Broadcast message of type 13. isPersistable is false, so deliver never vibrates for it and
 * isSelfOwned returns false.
 */
package app.chat.messages;

import app.beacon.Profile;

public class BroadcastMessage extends Message2 {

	public BroadcastMessage(String message, Profile profile) {
		super(message, profile, 13);			
	}

	public String getTypeName() {
		return "BCAST";
	}    	
    
	public boolean isPersistable() {
		// não guardar na box
		return false;
	}
}
