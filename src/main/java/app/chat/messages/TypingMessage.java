/*
 * Non-persistable typing indicator of type 6. Its payload is "1" for any positive state and "0"
 * for zero or negative.
 */
package app.chat.messages;

import app.beacon.Profile;

public final class TypingMessage extends Message2 {	
	@Override
	public Object getPayload() {
		return (String) payload;
	}
	public TypingMessage(int state, Profile profile) {
		super(state > 0 ? "1" : "0", profile, 6);
	}
	public String getTypeName() {
		return "TYPING";
	}
	public boolean isPersistable() {
		return false;
	}
}
