// Stand-in for the emoji picker's keyboard watcher (emoji.picker.core.window.KeyboardLayoutListener):
// on each layout of the root view, tells from the visible frame whether the soft keyboard is open
// and how high it is, and reports changes to the window's keyboard listener.
package emoji.picker.core.window;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public final EmojiPopupWindow window;

	public KeyboardLayoutListener(EmojiPopupWindow window) {
		this.window = window;
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		window.rootView.getWindowVisibleDisplayFrame(visible);
		int keyboardHeight = window.rootView.getRootView().getHeight() - visible.bottom;
		if (keyboardHeight > window.dp(100)) {
			if (!window.keyboardOpen || keyboardHeight != window.keyboardHeight) {
				window.keyboardOpen = true;
				window.keyboardHeight = keyboardHeight;
				if (window.keyboardListener != null) {
					window.keyboardListener.onKeyboardOpen(keyboardHeight);
				}
			}
		} else if (window.keyboardOpen) {
			window.keyboardOpen = false;
			if (window.keyboardListener != null) {
				window.keyboardListener.onKeyboardClose();
			}
		}
	}
}
