// Stand-in for the Facebook SDK's CallbackManager: hands activity results to the registered
// callbacks. Implemented by com.facebook.internal.CallbackManagerImpl.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	/** true when the result belonged to a registered callback */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
