/*
 * Feeds a radio dialog whose items are boxed integer language indexes, with -1 standing for
 * translation off. Each item gets a flag bitmap, a label and a checked state from the stored
 * selection. Choosing an item records it on the chat room and clears every message tag. It then
 * tells the server to switch translation on for that language or off, and refreshes the message
 * list and the options menu.
 */
package app.ui.screens;

import android.content.Context;
import android.graphics.Bitmap;

import com.calmetra.R;

import app.chat.messages.Message2;
import app.net.ApiClient;
import app.notify.AppConfig;
import app.ui.widgets.RadioDialogBuilder;

public class ChoiceAdapter extends RadioDialogBuilder {
    public final ChatFragment fragment;
    public final int selectedIndex;
    public final String[] titles;

    public ChoiceAdapter(ChatFragment chatFragment, Context context, int selectedIndex, String[] titles) {
        super(context);
        this.fragment = chatFragment;
        this.selectedIndex = selectedIndex;
        this.titles = titles;
    }

    @Override
    public Bitmap getBitmap(Object item) {
        return ChatFragment.getFlagBitmapFor(this.fragment, ((Integer) item).intValue());
    }

    @Override
    public String getLabel(Object item) {
        int id = ((Integer) item).intValue();
        // -1 maps to the disabled label; any other value is used directly as an index into titles.
        return id == -1 ? fragment.getString(R.string.TITLE_DISABLED) : this.titles[id];
    }

    @Override
    public boolean isSelected(Object item) {
        return ((Integer) item).intValue() == this.selectedIndex;
    }

    @Override
    public void onSelect(Object item) {
        int index = (Integer) item;
        fragment.room.lastSeenIndex = index;
        // Cached translations no longer match the chosen language
        for (Message2 m : fragment.room.messages.messages) {
            m.tag = null;
        }
        if (index >= 0) {
            // The same index picks the label from titles and the language code sent here, so both
            // arrays must share one order.
            ApiClient.instance.send(ApiClient.instance.buildRequest("tr_on?id=", fragment.room.id, "&lang=", AppConfig.supportedLanguages[index]), null);
        } else {
            ApiClient.instance.send(ApiClient.instance.buildRequest("tr_off?id=", fragment.room.id), null);
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.activity.invalidateOptionsMenu();
    }
}
