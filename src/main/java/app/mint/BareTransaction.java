/*
 * A transaction event with no id, name or data, and event type 0.
 */
package app.mint;

public class BareTransaction extends TransactionEvent implements Reportable {

	protected BareTransaction() {
		super(null,null,(byte)0, null);
	}
}
