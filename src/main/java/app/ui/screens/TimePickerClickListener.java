package app.ui.screens;

import android.graphics.Color;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;

import com.calmetra.R;

import java.util.Calendar;

/**
 * Seeds the picker from the shared Calendar and writes the chosen time back into that same object,
 * then refreshes the fragment's labels.
 */
public class TimePickerClickListener implements View.OnClickListener {
   public final TimeRangePickerFragment fragment;
   public final Calendar calendar;
   public TimePickerClickListener(TimeRangePickerFragment fragment, Calendar calendar) {
   this.fragment = fragment;
   this.calendar = calendar;
   }
   @Override
   public void onClick(View v) {
         c.l.a.h.r.d_2 listener = new c.l.a.h.r.d_2() {
            // Seconds are ignored; only hour and minute are copied into the calendar.
            public void a(c.l.a.h.r dialog, int hourOfDay, int minute, int second) {
               calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
               calendar.set(Calendar.MINUTE, minute);
               TimeRangePickerFragment.refreshLabels(fragment);
            }
         };
         int hour = calendar.get(Calendar.HOUR_OF_DAY);
         int minute = calendar.get(Calendar.MINUTE);
         // Follows the device's 12/24-hour setting.
         boolean is24hr = DateFormat.is24HourFormat(fragment.activity);
         c.l.a.h.r pickerDialog = new c.l.a.h.r();
         pickerDialog.j0 = listener;
         pickerDialog.E0 = new c.l.a.h.s(hour, minute, 0);
         pickerDialog.F0 = is24hr;
         pickerDialog.b1 = false;
         pickerDialog.G0 = "";
         pickerDialog.H0 = false;
         pickerDialog.I0 = false;
         pickerDialog.K0 = -1;
         pickerDialog.J0 = true;
         pickerDialog.L0 = false;
         pickerDialog.M0 = false;
         pickerDialog.N0 = true;
         pickerDialog.O0 = c.l.a.g_2.mdtp_ok;
         pickerDialog.Q0 = -1;
         pickerDialog.R0 = c.l.a.g_2.mdtp_cancel;
         pickerDialog.T0 = -1;
         // The variant switches at API 23 (M).
         pickerDialog.U0 = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            ? c.l.a.h.r.e_2.VERSION_1 : c.l.a.h.r.e_2.VERSION_2;
         pickerDialog.y0 = null;
         int color = fragment.activity.getResources().getColor(R.color.primary);
         // accent color with full opacity
         pickerDialog.K0 = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
         pickerDialog.a(fragment.getFragmentManager(), "timepickerdialog");
      }
   }
