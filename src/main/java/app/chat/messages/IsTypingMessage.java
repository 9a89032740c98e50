/*
 * Typing-status message whose type code comes from the caller instead of being fixed; it is never
 * persistable.
 */
package app.chat.messages;

import app.beacon.Profile;

public class IsTypingMessage extends Message2 {

	public IsTypingMessage(Object message, Profile profile, int type) {
		super(message, profile, type);
	}
	public String getTypeName() {
		return "IS_TYPING";
	}	
	public boolean isPersistable() {
		return false;
	}
}
