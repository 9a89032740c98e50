/*
 * System notice of type 5 owned by the own profile. It is not persistable, and getPayload casts
 * the payload to String, so any other payload type throws.
 */
package app.chat.messages;

import app.beacon.ProfileRegistry;

public final class InfoMessage extends Message2 {
	public InfoMessage(String message) {
		super(message, ProfileRegistry.selfProfile, 5);
	}
	public String getTypeName() {
		return "INFO";
	}
	@Override
	public boolean isPersistable() {
		return false;
	}

	@Override
	public Object getPayload() {
		return (String) payload;
	}
}
