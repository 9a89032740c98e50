/*
 * Shows a card with a ticket icon and a body text view. The description and the action button
 * switch between a registered state and an unregistered state. Each constructor stores the context
 * and then calls initViews, so descriptionView exists before setRegistered is called.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.core.widgets.CardWithIconAndTitle;

import com.calmetra.R;

public class RegisterCard extends CardWithIconAndTitle {
    /**
     * Kept for the string lookup in setRegistered.
     */
    public final Context context;
    public TextView descriptionView;

    public RegisterCard(final Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RegisterCard(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RegisterCard(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initViews();
    }

    public RegisterCard(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;
        initViews();
    }

    /**
     * When registered, the card shows the registered description and an unregister action.
     * Otherwise it shows the register-to-attend text, with the register title as the action. Both
     * states use the same click listener.
     */
    public void setRegistered(boolean is_registered, View.OnClickListener onClick) {
        descriptionView.setText(
                context.getResources().getString(is_registered ? R.string.DESCR_REGISTERED : R.string.DESCR_REGISTER_TO_ATTEND));
        setAction(onClick, is_registered ? R.string.ACTION_UNREGISTER : R.string.TITLE_REGISTER);
    }

    public final void initViews() {
        setIconAndTitle(R.drawable.ic_ticket_grey600_24dp, R.string.TITLE_REGISTER);
        descriptionView = (TextView) inflateBody(R.layout.profile_notes);
    }
}
