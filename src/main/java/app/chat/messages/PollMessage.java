/*
 * Persistable poll message of type 11. getPayload returns the poll's question, so poll must be set
 * before toString or hasPayloadText runs.
 */
package app.chat.messages;

import app.beacon.Profile;
import app.poll.Poll;

public class PollMessage extends Message2 {

	public Poll poll;

	public PollMessage(Object message, Profile profile) {
		super(message, profile, 11);
	}
	public String getTypeName() {
		return "POLL";
	}	
	public boolean isPersistable() {
		return true;
	}

	@Override
	public Object getPayload() {
		return poll.question;
	}
}
