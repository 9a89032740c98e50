/*
 * Card holding a free-text field for the meeting's description, inflated under a fixed header by
 * every constructor. Every text change refreshes the request-meeting screen through the presenter
 * held by the listener. setListener must be given an AboutCardListener before the user types,
 * because the watcher casts and dereferences it on each change.
 */
package com.calmetra.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import app.ui.screens.AboutCardListener;
import app.ui.screens.RequestMeetingFragment;
import app.core.widgets.InfoCard;

import com.calmetra.R;

public class MeetingAboutCard extends InfoCard {

    public AboutListener listener;
    public EditText textField;

    public MeetingAboutCard (Context context) {
        super(context);
        initViews();
    }

    public MeetingAboutCard (Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MeetingAboutCard (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MeetingAboutCard (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public final void initViews () {
        setHeader(R.drawable.ic_edit_grey600_24dp, R.string.TITLE_ABOUT);
        textField = (EditText) inflateLayout(R.layout.meeting_about);
        textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
                // Runs per edit, so each keystroke refreshes the whole request screen.
                RequestMeetingFragment.refresh(((AboutCardListener) listener).presenter);
            }

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged (Editable s) {}
        });
    }

    public String getText () {
        // Returns the field's current content as a plain string, which is empty when nothing is
        // typed.
        return textField.getText().toString();
    }

    public void setListener (AboutListener listener) {
        this.listener = listener;
    }

    public interface AboutListener {
    }

}
