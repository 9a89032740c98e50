/*
 * Builds the chat compose bar: it inflates the chat_input layout, attaches an emoji popup to the
 * text field, and wires the link and camera buttons to the chat screen. A text watcher swaps the
 * mic icon for a send icon and hides both attachment buttons while there is text. It also reports
 * typing to the room and clears that state after two idle seconds. setMicSendButton must run
 * before setListener and before any text is entered, since both read micSendButton. onMeasure
 * hands the bar's measured height to the chat fragment's feed view.
 */
package com.calmetra.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.net.ApiClient;
import app.ui.screens.ChatFragment;
import app.ui.screens.ChatInputListener;
import app.ui.screens.PaddingUpdater;

import com.calmetra.R;

import emoji.picker.core.actions.BackspaceClickHandler;
import emoji.picker.core.actions.DismissHandler;
import emoji.picker.core.actions.EmojiClickHandler;
import emoji.picker.core.actions.EmojiPopup;
import emoji.picker.core.actions.KeyboardHandler;
import emoji.picker.core.actions.ToggleClickHandler;
import emoji.picker.core.window.EmojiPopupWindow;
import emoji.picker.core.window.KeyboardLayoutListener;

public final class ChatInputView extends FrameLayout {
    public UserMentionEditText editText;
    public ImageView cameraButton;
    public ImageView linkButton;
    /**
     * True from the first change of a typing burst until the idle timer fires, so the typing state
     * is sent once per burst rather than on every keystroke.
     */
    public boolean typingActive;
    /**
     * Handler bound to the thread that creates the view; it runs the idle timer that ends a typing
     * burst.
     */
    public Handler typingHandler = new Handler();
    /**
     * Typed as the marker ChatListener but cast to ChatInputListener wherever it is used, so any
     * listener passed in must be a ChatInputListener or the cast throws.
     */
    public ChatListener listener;
    public MicSendButton micSendButton;

    public ChatInputView(Context context) {
        super(context);
        
        initViews(context);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initViews(context);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    @SuppressWarnings("unused")
	@SuppressLint("ClickableViewAccessibility")
    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with attachToRoot false and then added by hand, so the layout's root
        // LinearLayout becomes a child of this frame.
        LinearLayout inputLayout = (LinearLayout)inflater.inflate(R.layout.chat_input, this,
                false);
        this.addView(inputLayout);

        this.editText = (UserMentionEditText)inputLayout.findViewById(R.id.edit_text);
        ImageView emoticonsButton = (ImageView)inputLayout.findViewById(R.id.emoticons_button);

        // Wires the emoji popup to its window and to the emoticons button
        EmojiPopup emojiPopup = new EmojiPopup(this.getContext(), this, this.editText, emoticonsButton);
        // Defaults the popup to its first category when none is chosen; the categories list must
        // not be empty at this point.
        if (emojiPopup.currentCategory == null) {
            emojiPopup.currentCategory = emojiPopup.categories.get(0);
        }
        EmojiPopupWindow popupWindow = emojiPopup.popupWindow;
        // The keyboard listener follows global layout changes of the popup window's root view, and
        // the handlers below route dismiss, emoji taps, backspace, keyboard events and the toggle
        // button back into the same popup.
        popupWindow.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(popupWindow));
        emojiPopup.popupWindow.setOnDismissListener(new DismissHandler(emojiPopup));
        emojiPopup.popupWindow.emojiClickListener = new EmojiClickHandler(emojiPopup);
        emojiPopup.popupWindow.backspaceClickListener = new BackspaceClickHandler(emojiPopup);
        emojiPopup.popupWindow.keyboardListener = new KeyboardHandler(emojiPopup);
        emojiPopup.emojiButton.setOnClickListener(new ToggleClickHandler(emojiPopup));
        
		this.linkButton = (ImageView)inputLayout.findViewById(R.id.link_button);
		this.linkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ChatInputListener)listener).showAttachmentPicker();
			}
		});
		
		this.cameraButton = (ImageView)inputLayout.findViewById(R.id.camera_button);
		this.cameraButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatFragment.pickPicture(((ChatInputListener)listener).fragment, false);
			}
		});
		
		this.editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text shows the mic and both attachment buttons; any text shows send and
				// hides them, so deleting the last character brings them back.
				if (s.length() == 0) {
					micSendButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_white_24dp));
					linkButton.setVisibility(VISIBLE);
					cameraButton.setVisibility(VISIBLE);
				}
				else {
					micSendButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_send_white_24dp));
					linkButton.setVisibility(GONE);
					cameraButton.setVisibility(GONE);
				}

				// Only the first change of a burst sends state 1; if the listener is missing or
				// the room is not ready, the flag is still set and nothing is sent until the timer
				// clears it.
				if (!typingActive) {
					typingActive = true;
					if (listener != null) {
						ChatFragment fragment = ((ChatInputListener)listener).fragment;
						if (fragment.room.isReady()) {
							ApiClient.instance.setRoomState(fragment.room, 1, null);
						}
					}
				}
				
				// Dropping every pending callback restarts the two-second window on each change:
				// edits at 0, 500 and 1200 ms send state 1 once at 0 ms and state 0 once at 3200
				// ms.
				typingHandler.removeCallbacksAndMessages(null);
				typingHandler.postDelayed(new Runnable() {
					public void run() {
						typingActive = false;

						if (listener != null) {
							ChatFragment.updateRoomState(((ChatInputListener)listener).fragment, 0);
						}
					}
				}, 2000);
			}
		});
    }
    
    public void setListener(ChatListener listener) {
        this.listener = listener;
        // Needs setMicSendButton to have been called first; the mic button gets this view and a
        // MicListener holding the new listener.
        this.micSendButton.setUp(ChatInputView.this, 
			new MicListener(listener, ChatInputView.this)
		);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if(listener != null) {
            int measuredHeight = getMeasuredHeight();
            app.ui.screens.ChatInputListener inputListener = (app.ui.screens.ChatInputListener)listener;
            // Posting defers the update until after this measure pass and carries the height
            // measured just now, so the feed view receives each new height of the bar.
            inputListener.fragment.feedView.post(new PaddingUpdater(inputListener, measuredHeight));
        }
    }

    /**
     * Declares no methods; it only gives the listener field its type.
     */
    public interface ChatListener {

    }

    /**
     * The record callback handed to the mic button: it reaches the chat listener and this view.
     */
    public static class MicListener implements MicSendButton.RecordCallback {
        public final ChatListener chatListener;
        public final ChatInputView inputView;

        public MicListener(ChatListener chatListener, ChatInputView inputView) {
            this.chatListener = chatListener;
            this.inputView = inputView;
        }
    }

    public void setMicSendButton(MicSendButton micSendButton) {
        this.micSendButton = micSendButton;
    }

    public void setUsersProvider(UserMentionEditText.UsersProvider usersProvider) {
        this.editText.setUsersProvider(usersProvider);
    }
}
