/*
 * Location message of type 2. The payload is the two coordinates joined by a semicolon, so 38.7
 * and -9.1 become "38.7;-9.1", and the doubles are also kept as final fields.
 */
package app.chat.messages;

import app.beacon.Profile;

public final class LocationMessage extends Message2 {

	public final double latitude, longitude;	

	@Override
	public String toString() {
		return payload.toString();
	}

	public LocationMessage(double latitude, double longitude, Profile profile) {
		super(latitude + ";" + longitude, profile, 2);
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getTypeName() {
		return "LOC";
	}

	public boolean isPersistable() {
		return true;
	}
}
