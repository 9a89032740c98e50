/*
 * Persistable plain-text message of type 0. Its payload is also its label through
 * Message2.getLabel, and the one-argument constructor makes the own profile the owner.
 */
package app.chat.messages;

import app.beacon.Profile;
import app.beacon.ProfileRegistry;

public final class TextMessage extends Message2 {
	public TextMessage(String message) {
		super(message, ProfileRegistry.selfProfile, 0);
	}

	public TextMessage(String message, Profile profile) {
		super(message, profile, 0);			
	}

	@Override
	public Object getPayload() {
		return (CharSequence) payload;
	}

	public String getTypeName() {
		return "TEXT";
	}    	
    
	public boolean isPersistable() {
		return true;
	}
}
