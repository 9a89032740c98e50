/*
 * Removes one availability slot from a card when tapped. It asks the API client to delete the slot
 * by its JSON id, drops the slot from the card's list, updates the fragment's availability and
 * redraws the slots.
 */
package app.ui.widgets;

import android.view.View;

import app.net.ApiClient;
import app.ui.screens.AvailabilityListener;
import app.ui.screens.RequestMeetingFragment;

import com.calmetra.views.AvailabilityCard;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveItemClickListener implements View.OnClickListener {
    public final AvailabilityCard card;
    public final int index;

    public RemoveItemClickListener(AvailabilityCard card, int index) {
        this.card = card;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // A slot with no integer id throws JSONException before anything is removed, and the
        // exception is only printed.
        try {
            JSONObject slot = (JSONObject) card.availability.get(index);
            ApiClient.instance.deleteAvailability(slot.getInt("id"));
            card.availability.remove(index);
            RequestMeetingFragment.updateAvailability(((AvailabilityListener)card.listener).fragment);
            card.refreshSlots();
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }
}
