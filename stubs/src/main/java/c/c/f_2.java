// Stand-in for the Facebook SDK's CallbackManager (c.c.f_2): hands activity results to the
// registered callbacks. Implemented by c.c.k0.d_2.
package c.c;

import android.content.Intent;

public interface f_2 {

	/** onActivityResult: true when the result belonged to a registered callback */
	boolean a(int requestCode, int resultCode, Intent data);
}
