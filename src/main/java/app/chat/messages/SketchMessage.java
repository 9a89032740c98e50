/*
 * Persistable sketch message of type 7; MessageList turns it into a Photo flagged true.
 */
package app.chat.messages;

import app.beacon.Profile;

public final class SketchMessage extends Message2 {	
	public SketchMessage(String message, Profile profile) {
		super(message, profile, 7);			
	}
	public String getTypeName() {
		return "CRK";
	}
	public boolean isPersistable() {
		return true;
	}
}
