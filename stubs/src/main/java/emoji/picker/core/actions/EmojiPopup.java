// Stand-in for the emoji picker (emoji.picker.core.actions.EmojiPopup, a renamed emoji keyboard
// library that no registry serves): ties an edit text and its emoji button to the popup window.
// The categories are Unicode emoji blocks: emoticons, animals, food and drink, transport.
package emoji.picker.core.actions;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import emoji.picker.core.window.EmojiPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class EmojiPopup {

	private static final int[][] CATEGORY_RANGES = {
			{0x1F600, 0x1F64F}, {0x1F400, 0x1F43E}, {0x1F345, 0x1F37F}, {0x1F680, 0x1F6C5}};

	public final Context context;
	public final View rootView;
	public final EditText editText;
	public final ImageView emojiButton;
	public final List<String[]> categories = new ArrayList<>();
	public String[] currentCategory;
	public final EmojiPopupWindow popupWindow;

	public EmojiPopup(Context context, View rootView, EditText editText, ImageView emojiButton) {
		this.context = context;
		this.rootView = rootView;
		this.editText = editText;
		this.emojiButton = emojiButton;
		for (int[] range : CATEGORY_RANGES) {
			String[] emojis = new String[range[1] - range[0] + 1];
			for (int i = 0; i < emojis.length; i++) {
				emojis[i] = new String(Character.toChars(range[0] + i));
			}
			categories.add(emojis);
		}
		this.popupWindow = new EmojiPopupWindow(context, rootView, this);
	}
}
