// Stand-in for the emoji picker's emoji handler (emoji.picker.core.actions.EmojiClickHandler): puts
// the clicked emoji in place of the edit text's selection.
package emoji.picker.core.actions;

import android.text.Editable;

import emoji.picker.core.window.EmojiPopupWindow;

public class EmojiClickHandler implements EmojiPopupWindow.OnEmojiClickListener {

	public final EmojiPopup popup;

	public EmojiClickHandler(EmojiPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onEmojiClick(String emoji) {
		Editable text = popup.editText.getText();
		int start = Math.max(popup.editText.getSelectionStart(), 0);
		int end = Math.max(popup.editText.getSelectionEnd(), 0);
		text.replace(Math.min(start, end), Math.max(start, end), emoji);
	}
}
