/*
 * Persistable picture message of type 1 whose payload is the image URL.
 */
package app.chat.messages;

import app.beacon.Profile;

public final class PictureMessage extends Message2 {	
	public PictureMessage(String url, Profile profile) {
		super(url, profile, 1);
	}
	public String getTypeName() {
		return "PIC";
	}
	public boolean isPersistable() {
		return true;
	}
}
