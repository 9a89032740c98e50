/*
 * Card headed by an event icon that shows each availability slot from a JSON array as a deletable
 * chip and offers an action to add a slot. bind stores the activity, the array and the event, then
 * rebuilds the chips. The add action opens TimeRangePickerFragment with the event. When a range is
 * picked, it sends the day and times in UTC to add_meeting_availability and replaces availability
 * with the array in the reply. It then refreshes RequestMeetingFragment through listener and
 * rebuilds the chips again.
 */
package com.calmetra.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.meetings.Meeting;
import app.net.ApiClient;
import app.ui.screens.AvailabilityListener;
import app.ui.screens.RequestMeetingFragment;
import app.ui.screens.TimeRangePickerFragment;
import app.core.widgets.BaseCard;
import app.ui.widgets.RemoveItemClickListener;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Card listing meeting availability slots */
public class AvailabilityCard extends BaseCard {
  public interface AvailabilityListener {
  }

  public AvailabilityListener listener;
  public TopiFragmentActivity activity;
  public JSONArray availability;
  public JSONObject event;

  public AvailabilityCard(Context context) {
    super(context);
    init();
  }

  public AvailabilityCard(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AvailabilityCard(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public AvailabilityCard(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    init();
  }

  public final void init() {
    super.setHeader(R.drawable.ic_event_grey600_24dp, R.string.TITLE_WHEN);
  }

  public void setListener(AvailabilityListener listener) {
    this.listener = listener;
  }

  public void bind(TopiFragmentActivity activity,
                   JSONArray availability,
                   JSONObject event) {
    this.activity = activity;
    this.availability = availability;
    this.event = event;
    refreshSlots();
  }

  /**
   * False both for an unbound card, where availability is null, and for an empty array.
   */
  public boolean hasAvailability() {
    return availability != null && availability.length() > 0;
  }

  /**
   * Needs bind to have run first, because availability, event and activity are read here and in
   * the action without null checks.
   */
  public final void refreshSlots() {
    // Clears the earlier content before inflating a fresh ChipsList, so repeated refreshes don't
    // stack lists.
    super.clearContent();
    ChipsList chips = (ChipsList) inflateContent(R.layout.meetings_availability);
    chips.removeAllViews();

    // Each slot is an object with date, from and to strings, and the date is joined to each time
    // with a space before parsing. A slot that fails to read or parse is logged and skipped. Later
    // chips still pass their own array index i, so each one's index matches its position in the
    // array.
    for (int i = 0; i < availability.length(); i++)
      try {
        JSONObject slot = (JSONObject) availability.get(i);
        Chip chip = (Chip) LayoutInflater.from(getContext()).inflate(R.layout.chip, chips, false);
        
        Date from = Meeting.parseDate(slot.getString("date") + " " + slot.getString("from"));
        Date to = Meeting.parseDate(slot.getString("date") + " " + slot.getString("to"));
        chip.setText(Meeting.formatDay(from) + " | " + Meeting.formatTime(from) + " → " + Meeting.formatTime(to) + " ");
        chip.setActive(true);
        chip.setDeletable(new RemoveItemClickListener(this, i));

        chips.addChip(chip);
      } catch (JSONException | ParseException e) {
        e.printStackTrace();
      }

    chips.layoutChips();

    super.addAction(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle args = new Bundle();
        args.putString("event", event.toString());

        TimeRangePickerFragment timeRangePicker =
                activity.openFragment(
                  TimeRangePickerFragment.class, "", args
                );

        timeRangePicker.callback = new TimeRangePickerFragment.RangeSelectedListener() {
          @Override
          public void onRangeSelected(long date, long from, long to) {
            // Both formats use UTC, so the picked millisecond values print as a UTC day and a UTC
            // time with seconds fixed at 00. For example, a from value of 34200000 prints as
            // 09:30:00.
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:00");
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            ApiClient.instance.request(
                    ApiClient.instance.buildUrl("add_meeting_availability?date=", dayFormat.format(new Date(date)),
                            "&from=", timeFormat.format(new Date(from)),
                            "&to=", timeFormat.format(new Date(to))
                            ),
                    new Handler() {
              @Override
              public void handleMessage(Message msg) {
                String json = (String) msg.obj;
                try {
                  // If the reply can't be parsed, availability keeps its old array, yet the
                  // fragment refresh and the chip rebuild still run.
                  availability = new JSONObject(json).getJSONArray("availability");
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                // listener must be an app.ui.screens.AvailabilityListener here or the cast throws.
                RequestMeetingFragment.refresh(((app.ui.screens.AvailabilityListener) listener).fragment);
                refreshSlots();
              }
            });
          }
        };
      }
    }, R.string.ACTION_ADD_AVAILABILITY_SLOT);
  }
}
