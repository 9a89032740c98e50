// Stand-in for the Facebook SDK's CallbackManagerImpl (c.c.k0.d_2): keeps one callback per request
// code and hands it the matching activity result.
package c.c.k0;

import android.content.Intent;

import c.c.f_2;

import java.util.HashMap;
import java.util.Map;

public class d_2 implements f_2 {

	public interface Callback {
		boolean onActivityResult(int resultCode, Intent data);
	}

	private final Map<Integer, Callback> callbacks = new HashMap<>();

	public void registerCallback(int requestCode, Callback callback) {
		callbacks.put(requestCode, callback);
	}

	@Override
	public boolean a(int requestCode, int resultCode, Intent data) {
		Callback callback = callbacks.get(requestCode);
		return callback != null && callback.onActivityResult(resultCode, data);
	}
}
