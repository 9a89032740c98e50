// Stand-in for the emoji picker's emoji button handler (emoji.picker.core.actions.ToggleClickHandler):
// shows the popup, or hides it when it is showing. The button is activated while it shows.
package emoji.picker.core.actions;

import android.view.View;

public class ToggleClickHandler implements View.OnClickListener {

	public final EmojiPopup popup;

	public ToggleClickHandler(EmojiPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		if (popup.popupWindow.isShowing()) {
			popup.popupWindow.dismiss();
		} else {
			popup.popupWindow.showAtBottom();
			popup.emojiButton.setActivated(true);
		}
	}
}
