// Stand-in for the emoji picker's dismiss handler (emoji.picker.core.actions.DismissHandler): the
// emoji button is no longer activated once the popup is gone.
package emoji.picker.core.actions;

import android.widget.PopupWindow;

public class DismissHandler implements PopupWindow.OnDismissListener {

	public final EmojiPopup popup;

	public DismissHandler(EmojiPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onDismiss() {
		popup.emojiButton.setActivated(false);
	}
}
