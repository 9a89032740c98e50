/*
 * Lets the user pick one day within an event's dates plus a start and an end time, then reports
 * them through RangeSelectedListener. The "event" argument JSON supplies startDate and endDate,
 * which bound the MaterialDatePicker. The two time labels attach a TimePickerClickListener to the
 * startTime and endTime calendars. All calendars and formats use UTC, so the stored millis and the
 * shown labels agree whatever the device zone. Tapping OK checks that the end comes after the
 * start, calls the callback and pops the screen.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import app.media.Utils;
import app.media.LongRange;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.calmetra.R;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeRangePickerFragment extends NestedScrollFragment {

    public Calendar selectedDate;
    public Calendar startTime;
    public Calendar endTime;

    public TextView dateView;
    public TextView startTimeView;
    public TextView endTimeView;

    public RangeSelectedListener callback;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_timerange_picker;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedState) {
        super.onViewCreated(rootView, savedState);

        // If "event" is not valid JSON, the method returns before any view is bound, so labels,
        // listeners and the OK menu stay unset.
        JSONObject event;
        try {
            event = new JSONObject(args.getString("event"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        setMenuResId(R.menu.ab_ok);

        // Defaults are today's date, 09:00 and 17:00 in UTC. Only hour and minute are set, so the
        // current seconds and milliseconds remain in startTime and endTime.
        selectedDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        startTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        startTime.set(Calendar.HOUR_OF_DAY, 9); startTime.set(Calendar.MINUTE, 0);
        endTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        endTime.set(Calendar.HOUR_OF_DAY, 17); endTime.set(Calendar.MINUTE, 0);

        dateView = rootView.findViewById(R.id.date);
        dateView.setBackground(Utils.getSelectableBackground(activity));
        dateView.setOnClickListener(view -> {
            // The current selection preselects the picker's day.
            Long millis = selectedDate.getTimeInMillis();

            CalendarConstraints.Builder builder = new CalendarConstraints.Builder();
            // The event bounds become the calendar's start, end and day validator. If a key is
            // missing, the builder keeps its default bounds; an unparsable date becomes 0.
            try {
                long startTime = TimeRangePickerFragment.this.parseUtcMillis(event.getString("startDate"));
                long endTime = TimeRangePickerFragment.this.parseUtcMillis(event.getString("endDate"));
                builder.setStart(startTime);
                builder.setEnd(endTime);
                builder.setValidator(new LongRange(startTime, endTime));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CalendarConstraints constraints = builder.build();

            int titleRes = com.calmetra.R.string.mtrl_picker_date_header_title;
            MaterialDatePicker.Builder<Long> pickerBuilder = MaterialDatePicker.Builder.datePicker();
            if (millis != null) {
                pickerBuilder.setSelection(millis);
            }
            // titleRes supplies the title.
            pickerBuilder.setCalendarConstraints(constraints);
            pickerBuilder.setTitleText(titleRes);
            MaterialDatePicker<Long> dialog = pickerBuilder.build();

            dialog.addOnPositiveButtonClickListener(selection -> {
                // The picker reports the chosen day as UTC midnight millis, which matches the UTC
                // selectedDate; startTime and endTime keep their own date.
                selectedDate.setTimeInMillis(selection);
                updateLabels();
            });

            dialog.show(getParentFragmentManager(), "datepickerdialog");
        });

        startTimeView = rootView.findViewById(R.id.time_from);
        startTimeView.setBackground(Utils.getSelectableBackground(activity));
        startTimeView.setOnClickListener(new TimePickerClickListener(this, startTime));

        endTimeView = rootView.findViewById(R.id.time_to);
        endTimeView.setBackground(Utils.getSelectableBackground(activity));
        endTimeView.setOnClickListener(new TimePickerClickListener(this, endTime));

        updateLabels();
    }

    public final void updateLabels() {
        // "EEE d" gives an abbreviated weekday and the day of month. Formatting in UTC makes a
        // stored 09:00 show as 9:00 in any device zone. The time format follows the device's 12 or
        // 24 hour setting.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateView.setText(dateFormat.format(new Date(selectedDate.getTimeInMillis())));

        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(activity);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        startTimeView.setText(timeFormat.format(new Date(startTime.getTimeInMillis())));
        endTimeView.setText(timeFormat.format(new Date(endTime.getTimeInMillis())));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            // Equal values are rejected too: 09:00 to 09:00 shows the popup and keeps the screen
            // open. Full millis are compared, so the two calendars' dates also count.
            if (endTime.getTimeInMillis() <= startTime.getTimeInMillis()) {
                activity.showMessagePopup(R.string.NOTIF_END_BEFORE_START);
                return true;
            }
            // callback must be assigned before OK is tapped. The three values are passed
            // separately and are not merged into one day.
            callback.onRangeSelected(selectedDate.getTimeInMillis(), startTime.getTimeInMillis(), endTime.getTimeInMillis());
            activity.popBackStack();
            return true;
        }

        // Other menu items return false without calling super.
        return false;
    }

    /**
     * Expects a "yyyy-MM-dd" day string and appends midnight, returning that day's 00:00 UTC in
     * millis; an unparsable string is logged and gives 0.
     */
    public final long parseUtcMillis(String s) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date d = format.parse(s + " 00:00:00");
            return d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public interface RangeSelectedListener {
        void onRangeSelected(long date, long from, long to);
    }
}
