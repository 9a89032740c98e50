/*
 * Abstract base that keeps a transaction's id and name and passes the type and extra data to
 * BaseEvent. toJson emits only tr_name and transaction_id, which TimedTransaction extends with
 * duration, type and label.
 */
package app.mint;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TransactionEvent extends BaseEvent implements Reportable {

	public String trName = "";
	public String transactionId = "";
	
	public TransactionEvent(String transactionId,String trName, byte type, HashMap<String, Object> data)
	{
		super(type, data, null);
		this.transactionId = transactionId;
		this.trName = trName;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject retVal = new JSONObject();
		try {
			retVal.put("tr_name", trName);
			retVal.put("transaction_id", transactionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return retVal;
	}
		
}
