/*
 * Opens a material time picker preset to the shared Calendar's hour and minute. The picked hour
 * and minute are written back into that same Calendar, and then TimeRangePickerFragment is asked
 * to refresh its labels. The Calendar object belongs to the caller, so any other code holding it
 * sees the change.
 */
package app.ui.screens;

import android.graphics.Color;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;

import com.calmetra.R;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class TimePickerClickListener implements View.OnClickListener {
   public final TimeRangePickerFragment fragment;
   public final Calendar calendar;
   public TimePickerClickListener(TimeRangePickerFragment fragment, Calendar calendar) {
   this.fragment = fragment;
   this.calendar = calendar;
   }
   @Override
   public void onClick(View v) {
         TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            // Seconds are ignored, and the date fields of the calendar are left as they were.
            public void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute, int second) {
               calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
               calendar.set(Calendar.MINUTE, minute);
               fragment.updateLabels();
            }
         };
         int hour = calendar.get(Calendar.HOUR_OF_DAY);
         int minute = calendar.get(Calendar.MINUTE);
         // The picker follows the device's 12- or 24-hour setting.
         boolean is24hr = DateFormat.is24HourFormat(fragment.activity);
         TimePickerDialog pickerDialog = TimePickerDialog.newInstance(listener, hour, minute, is24hr);
         // Uses VERSION_1 below Android M (API 23) and VERSION_2 from M onward.
         pickerDialog.setVersion(Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            ? TimePickerDialog.Version.VERSION_1 : TimePickerDialog.Version.VERSION_2);
         int color = fragment.activity.getResources().getColor(R.color.primary);
         // accent color with full opacity
         pickerDialog.setAccentColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));
         // Shown with the parent fragment's manager under the tag "timepickerdialog".
         pickerDialog.show(fragment.getParentFragmentManager(), "timepickerdialog");
      }
   }
