/*
 * Invitation marker of type 3 with a null payload; it is never persistable.
 */
package app.chat.messages;

import app.beacon.Profile;

public final class InvitationMessage extends Message2 {

	public InvitationMessage(Profile profile, int state) {
		super(null, profile, 3);
	}
	public String getTypeName() {
		return "invited";
	}
	public boolean isPersistable() {
		return false;
	}
}
