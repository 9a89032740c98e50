/*
 * Voice-clip message of type 9: its payload names the stored clip, and duration drives both the
 * serialized form and the bubble label.
 */
package app.chat.messages;

import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.notify.AppConfig;

public class AudioMessage extends Message2 {

	public int duration;

    /**
     * With no arguments the payload is empty and the owner is the own profile.
     */
    public AudioMessage() {
        super("", ProfileRegistry.selfProfile, 9);
    }

	public String getFileName() {
		// The payload plus ".m4a" is substituted into the configured audio URL format.
		return String.format(AppConfig.audioUrlFormat, payload.toString() + ".m4a");
	}

    @Override
	public String toString() {
		StringBuilder sb = new StringBuilder(3);
		sb.append(duration);
		sb.append("|");
		sb.append(payload.toString());
		return sb.toString();
	}

	public AudioMessage(String message, Profile profile) {
		super(message, profile, 9);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getTypeName() {
		return "AUD";
	}

	public boolean isPersistable() {
		return true;
	}

	// duração arredondada para cima, seguida do símbolo de segundos
	@Override
	public String getLabel() {
		StringBuilder sb = new StringBuilder();
		sb.append("");
		// Integer ceiling of duration*10/1000: 250 gives (2500+999)/1000 = 3, and 0 gives 0.
		int seconds = (((duration * 10) + 1000-1) / 1000);
		sb.append(seconds);
		sb.append("\u2033");
		return sb.toString();
    }
}
