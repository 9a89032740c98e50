package app.mint;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TimedTransaction extends TransactionEvent implements Reportable {

	public long durationMs = 0;
	public byte transactionType = 1;
	public String label = "";
	
	public TimedTransaction(TransactionEvent t, byte transactionType, String label, HashMap<String, Object> data)
	{
		// Uses type 5, reusing the starting event's id and name.
		super(t.transactionId, t.trName, (byte) 5, data);
		
		this.transactionType = transactionType;
		// A null or empty label becomes "NA".
		if(label == null ||  label.length() == 0)
		{
			// we're missing the label so give it a default name
			this.label = "NA"; 
		}
		else
			this.label = label;	 
		
		// The starting event's timestamp is subtracted from this event's, e.g. 1500 - 1000 = 500.
		durationMs = this.timestamp - t.timestamp;
	}

	/**
	 * The transaction's name and id, with how long it took and how it ended.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject retVal = super.toJson();
		try {
			retVal.put("durationMs", durationMs);
			retVal.put("transactionType", transactionType);
			retVal.put("label", label);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retVal;
	}
}
