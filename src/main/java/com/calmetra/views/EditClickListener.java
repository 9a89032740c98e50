/*
 * Opens the timeslot picker for a when-card. A click serialises the card's slots JSON into the
 * "data" argument and pushes the picker fragment. It then gives the fragment a result listener
 * that leads back to this card.
 */
package com.calmetra.views;

import android.os.Bundle;
import android.view.View;

import app.ui.screens.TimeslotPickerFragment;

class EditClickListener implements View.OnClickListener {

    final MeetingWhenCard card;

    EditClickListener (final MeetingWhenCard card) {
        this.card = card;
    }

    @Override
    public void onClick (View v) {
        Bundle args = new Bundle();
        args.putString("data", card.slots.toString());
        TimeslotPickerFragment fragment = card.activity.pushFragment(TimeslotPickerFragment.class, "", args);
        fragment.callback = new EditResultListener(this);
    }
}
