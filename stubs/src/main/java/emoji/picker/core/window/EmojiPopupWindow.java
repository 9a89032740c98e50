// Stand-in for the emoji picker's popup window (emoji.picker.core.window.EmojiPopupWindow, a renamed
// emoji keyboard library that no registry serves): a PopupWindow over the soft keyboard's place
// with one tab per emoji category, a backspace key and a grid of the current category's emojis.
package emoji.picker.core.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import emoji.picker.core.actions.EmojiPopup;

import java.util.Arrays;

public class EmojiPopupWindow extends PopupWindow {

	public interface OnEmojiClickListener {
		void onEmojiClick(String emoji);
	}

	public interface OnBackspaceClickListener {
		void onBackspaceClick(View view);
	}

	public interface OnKeyboardListener {
		void onKeyboardOpen(int keyboardHeight);

		void onKeyboardClose();
	}

	public final View rootView;
	public final EmojiPopup emojiPopup;
	public OnEmojiClickListener emojiClickListener;
	public OnBackspaceClickListener backspaceClickListener;
	public OnKeyboardListener keyboardListener;
	public boolean keyboardOpen;
	public int keyboardHeight;
	public final GridView grid;

	public EmojiPopupWindow(final Context context, View rootView, final EmojiPopup emojiPopup) {
		super(context);
		this.rootView = rootView;
		this.emojiPopup = emojiPopup;

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		LinearLayout tabs = new LinearLayout(context);
		for (final String[] category : emojiPopup.categories) {
			TextView tab = key(context, category[0]);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					emojiPopup.currentCategory = category;
					showCategory(category);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		TextView backspace = key(context, "\u232b");
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backspaceClickListener != null) {
					backspaceClickListener.onBackspaceClick(v);
				}
			}
		});
		tabs.addView(backspace, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		content.addView(tabs);

		grid = new GridView(context);
		grid.setNumColumns(8);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (emojiClickListener != null) {
					emojiClickListener.onEmojiClick((String) parent.getItemAtPosition(position));
				}
			}
		});
		content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(content);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(dp(250));
	}

	private static TextView key(Context context, String text) {
		TextView key = new TextView(context);
		key.setText(text);
		key.setGravity(Gravity.CENTER);
		key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		key.setTextColor(Color.BLACK);
		return key;
	}

	public int dp(int value) {
		return Math.round(value * rootView.getResources().getDisplayMetrics().density);
	}

	public void showCategory(String[] category) {
		grid.setAdapter(new ArrayAdapter<>(rootView.getContext(), android.R.layout.simple_list_item_1,
				Arrays.asList(category)));
	}

	/** Shows the current category in the keyboard's place (or 250dp high while it is closed). */
	public void showAtBottom() {
		showCategory(emojiPopup.currentCategory);
		setHeight(keyboardOpen ? keyboardHeight : dp(250));
		showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
}
