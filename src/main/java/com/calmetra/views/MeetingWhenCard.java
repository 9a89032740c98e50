/*
 * Card for a meeting's time that shows either a fixed date with start and end, or a count of
 * offered slots. setTimes and setSlots each store their inputs and re-render. render chooses the
 * fixed form whenever date is set and otherwise sums the slot arrays. Its action opens the
 * timeslot picker with the slots JSON through EditClickListener.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.meetings.Meeting;
import app.core.widgets.InfoCard;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.text.ParseException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingWhenCard extends InfoCard {

    public String date, start, end;
    public JSONObject slots;
    public WhenListener listener;
    public TopiFragmentActivity activity;

    public MeetingWhenCard (Context context) {
        super(context);
        initView();
    }

    public MeetingWhenCard (Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MeetingWhenCard (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MeetingWhenCard (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setTimes (TopiFragmentActivity activity, final String date, final String start, final String
            end) {
        this.activity = activity;
        this.date = date;
        this.start = start;
        this.end = end;
        render();
    }

    public void setSlots (TopiFragmentActivity activity, final JSONObject slots, WhenListener listener) {
        this.activity = activity;
        this.slots = slots;
        this.listener = listener;
        render();
    }

    public final void initView () {
        setHeader(R.drawable.ic_agenda_grey600_24dp, R.string.TITLE_WHEN);
    }

    public final void render () {
        clearContent();
        final TextView text = (TextView) inflateLayout(R.layout.card_textview);
        if (date != null) {
            try {
                // Each time is parsed from the date, a space and the time joined together, so
                // date, start and end must combine into a form Meeting.parseDate accepts. On
                // failure the text stays as inflated.
                text.setText(Meeting.formatDay(Meeting.parseDate(date + " " + start)) + " | " + Meeting.formatTime
                                (Meeting.parseDate(date + " " + start)) + " " +
                        "→" + " " + Meeting.formatTime(Meeting.parseDate(date + " " + end)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Counts entries across every key: slots {a:[1,2], b:[3]} gives 3. Slots must be
            // non-null whenever date is null.
            int slotNum = 0;
            for (final Iterator<String> k = slots.keys(); k.hasNext(); ) {
                final String key = k.next();
                try {
                    slotNum += slots.getJSONArray(key).length();
                } catch (JSONException j) {
                    j.printStackTrace();
                }
            }
            text.setText(activity.getString(R.string.NOTIF_NB_TIME_SLOTS_AVAILABLE, slotNum));
        }
        // The action shows when there is no date, or when slots are also present. With a date it
        // reads Edit, otherwise Choose, so a card given only times has no action.
        if (date == null || slots != null)
            addAction(new EditClickListener(this), date != null ? R.string.ACTION_EDIT : R.string.ACTION_CHOOSE);
    }

    public String getDate () {
        return date;
    }

    public String getEnd () {
        return end;
    }

    public String getStart () {
        return start;
    }

    public interface WhenListener {
    }

}
