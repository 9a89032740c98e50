// Stand-in for the emoji picker's keyboard handler (emoji.picker.core.actions.KeyboardHandler): a
// showing popup takes the keyboard's height, and closes with the keyboard.
package emoji.picker.core.actions;

import android.view.ViewGroup;

import emoji.picker.core.window.EmojiPopupWindow;

public class KeyboardHandler implements EmojiPopupWindow.OnKeyboardListener {

	public final EmojiPopup popup;

	public KeyboardHandler(EmojiPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onKeyboardOpen(int keyboardHeight) {
		if (popup.popupWindow.isShowing()) {
			popup.popupWindow.update(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
		}
	}

	@Override
	public void onKeyboardClose() {
		if (popup.popupWindow.isShowing()) {
			popup.popupWindow.dismiss();
		}
	}
}
