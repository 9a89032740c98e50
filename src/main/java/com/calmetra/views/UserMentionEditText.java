package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import app.ui.screens.ChatFragment;
import app.beacon.Profile;
import app.ui.widgets.UserMentionPopup;

import ext.ui.text.widget.BaseEditText;

import java.util.HashSet;
import java.util.Set;

/**
 * Edit text that opens a user mention popup when '@' is typed.
 */
@SuppressWarnings("UnusedDeclaration")
public class UserMentionEditText extends BaseEditText {

    public interface UsersProvider {
    }

    /**
     * Candidates for mentions. getSelectedUsers returns those whose handle still appears in the
     * text. The set is cleared when the text becomes empty.
     */
    public Set<Profile> knownUsers = new HashSet<Profile>();

    /**
     * Index of the '@'. mentionLength is the number of characters typed after it.
     */
    public int mentionStart;
    public int mentionLength;
    public UserMentionPopup mentionPopup;

    public String mentionText;
    public UsersProvider usersProvider;

    public UserMentionEditText(Context context) {
        super(context);
    }

    public UserMentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserMentionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Set<Profile> getSelectedUsers() {
        Set<Profile> selected = new HashSet<Profile>();
        for(Profile user : knownUsers) {
            // This is a plain substring match, so a handle that is part of a longer word also
            // counts.
            if (getText().toString().indexOf(user.getHandle()) >= 0) selected.add(user);
        }
        return selected;
    }

    @Override public boolean onKeyPreIme (int keyCode, KeyEvent event) {
        // Back closes the popup first. The event still goes to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mentionPopup != null) {
            mentionPopup.dismiss();
            mentionPopup = null;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // clear user set if the whole text is empty
        if (getText().length() == 0 && knownUsers != null) {
            knownUsers.clear();
        }

        // show the popup when an @-sign is typed
        if (usersProvider != null && mentionPopup == null
                && count == before + 1 && start + count > 1
                && s.charAt(start - 2 + count) == '@') {

            mentionStart = start + count - 2;
            mentionLength = 0;
            // Assumes the provider is a ChatFragment.ChatUsersProvider; any other UsersProvider
            // throws ClassCastException here.
            mentionPopup = new UserMentionPopup(getContext(), this, ChatFragment.getParticipantsFor(((ChatFragment.ChatUsersProvider) usersProvider).fragment));
            mentionPopup.setMentionListener(new PopupListener(this) {
                @Override
                public void onMentionPerformed(Profile user, int tag) {
                }
            });

            // reset the field when the popup is closed
            mentionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mentionPopup = null;
                }
            });
        }

        // update the popup when the mention is changed while it's open
        if (usersProvider != null && mentionPopup != null
                && start + count != mentionStart + mentionLength + 1) {

            // Example: "hi @" plus "a" typed at start 4 gives mentionStart 3 and mentionLength 5 -
            // 3 - 1 = 1, and the popup filters on "a".
            mentionLength = start + count - mentionStart - 1;
            if (mentionLength > 0) {
                String mentionStr = s.toString();
                mentionPopup.filterUsers(mentionStr.substring(mentionStart + 1, mentionStart + mentionLength + 1));

            // dismiss if the mention is removed completely, e.g. on backspace
            } else {
                mentionPopup.dismiss();
                mentionPopup = null;
            }
        }

        // when the last character of the mention is deleted, restore it
        // and select the whole mention.
        if (count == before - 1 &&
                mentionText != null && getText().toString().endsWith(mentionText.substring(0, mentionText.length() - 1))) {

            setText(getText().toString() + mentionText.substring(mentionText.length() - 1));
            setSelection(getText().length() - mentionText.length(), getText().length());
        }

        updateMentionState();
    }

    public void setUsersProvider(UsersProvider provider) {
        this.usersProvider = provider;
    }

    /**
     * The text typed after the '@' of the open mention, or null when no mention is being typed.
     */
    public String query;

    public void updateMentionState() {
        if (mentionPopup != null && mentionLength > 0 && mentionStart + mentionLength + 1 <= getText().length()) {
            query = getText().toString().substring(mentionStart + 1, mentionStart + mentionLength + 1);
        } else {
            query = null;
        }
    }

    /**
     * Mention listener of this edit text: UserMentionPopup writes the picked user's handle into
     * editText.
     */
    public static class PopupListener implements UserMentionPopup.MentionSelectListener {
        public final UserMentionEditText editText;

        public PopupListener(UserMentionEditText editText) {
            this.editText = editText;
        }

        @Override
        public void onMentionPerformed(Profile user, int tag) {
        }
    }
}
