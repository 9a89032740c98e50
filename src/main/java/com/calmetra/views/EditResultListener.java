/*
 * Picker callback that reaches its card through the click listener that created it, so getCard
 * always returns that listener's card.
 */
package com.calmetra.views;

import app.ui.screens.TimeslotPickerFragment;

class EditResultListener implements TimeslotPickerFragment.TimeslotCallback {

    private final EditClickListener editListener;

    EditResultListener (final EditClickListener editClickListener) {
        editListener = editClickListener;
    }

    @Override
    public MeetingWhenCard getCard () {
        return editListener.card;
    }
}
