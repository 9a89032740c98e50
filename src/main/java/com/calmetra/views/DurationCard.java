/*
 * Info card that shows a meeting length in minutes and, when tapped, opens a single-choice dialog
 * of allowed lengths. setup stores the activity, the current value and the JSON array of choices,
 * then draws the label; picking a choice updates duration and redraws the card. setup must run
 * before the card is shown or tapped, since the label and the dialog use the activity and the
 * array.
 */
package com.calmetra.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.widgets.InfoCard;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("deprecation")
public class DurationCard extends InfoCard implements View.OnClickListener {
    public DurationCard(Context context) {
        super(context);
        this.applyDefaults();
    }

    public DurationCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyDefaults();
    }

    public DurationCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyDefaults();
    }

    public DurationCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.applyDefaults();
    }

    public TopiFragmentActivity activity;
    public int duration;
    public JSONArray durations;

    public static void refresh(DurationCard card) {
        card.updateDisplay();
    }

    public void setup(TopiFragmentActivity activity, int duration, JSONArray durations) {
        this.activity = activity;
        this.duration = duration;
        this.durations = durations;

        this.updateDisplay();
    }

    /**
     * Called from every constructor, so the icon and title are set before setup.
     */
    public final void applyDefaults() {
        super.setIconAndTitle(R.drawable.ic_hourglass_grey600_24dp, R.string.TITLE_HOW_LONG);
    }

    public final void updateDisplay() {
        // inflateContent is called on each refresh, and the click listener is set again each time.
        TextView durationTxt = (TextView)inflateContent(R.layout.meetings_duration);
        durationTxt.setText(this.activity.getString(R.string.TITLE_NB_MINUTES, this.duration));
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LinkedList<CharSequence> nbMinutesList = new LinkedList<>();
        // Index of the current value among the choices; it stays -1 when the value is absent,
        // which leaves no item checked. With durations [15, 30, 60] and duration 30 it is 1; if a
        // value repeats, the last match wins.
        int duration = -1;
        for (int i = 0; i < this.durations.length(); i++) {
            int durationI = 0;
            try {
                durationI = this.durations.getInt(i);
                if (durationI == this.duration) {
                    duration = i;
                }
                nbMinutesList.add(this.activity.getString(R.string.TITLE_NB_MINUTES, durationI));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setSingleChoiceItems(nbMinutesList.toArray(new CharSequence[0]), duration, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // which is used directly as an index into the durations array.
                    DurationCard.this.duration = durations.getInt(which);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                refresh(DurationCard.this);
            }
        });

        builder.create().show();
    }

    public int getDuration() {
        return this.duration;
    }
}
