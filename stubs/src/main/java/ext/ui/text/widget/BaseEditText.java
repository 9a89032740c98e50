// Stand-in for ext.ui.text.widget.BaseEditText, the emoji picker's edit text (a renamed
// EmojiconEditText that no registry serves). Emojis are plain Unicode text here, which the
// platform draws itself, so it adds nothing to AppCompatEditText.
package ext.ui.text.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class BaseEditText extends AppCompatEditText {

	public BaseEditText(Context context) {
		super(context);
	}

	public BaseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
