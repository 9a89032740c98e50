// Stand-in for the emoji picker's backspace handler (emoji.picker.core.actions.BackspaceClickHandler):
// sends the edit text a delete key press.
package emoji.picker.core.actions;

import android.view.KeyEvent;
import android.view.View;

import emoji.picker.core.window.EmojiPopupWindow;

public class BackspaceClickHandler implements EmojiPopupWindow.OnBackspaceClickListener {

	public final EmojiPopup popup;

	public BackspaceClickHandler(EmojiPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onBackspaceClick(View view) {
		popup.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		popup.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	}
}
