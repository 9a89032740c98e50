/*
 * Animates a two-part progress bar and a counter label over DURATION ms in STEP-sized ticks, then
 * dismisses the dialog. Each run advances elapsed by one step, resizes the filled and empty views
 * by weight, and reposts itself on host until the time is up.
 */
package app.ui.screens;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.mint.AppUtils;

public class ProgressRunnable implements Runnable {
   /**
    * Total animation time in milliseconds; the animation takes 30 ticks of 100 ms.
    */
   private static final int DURATION = 3000;
   private static final int STEP = 100;
   public final LinearLayout.LayoutParams baseParams;
   public final View progressOn;
   public final LinearLayout.LayoutParams offParams;
   public final View progressOff;
   public final TextView label;
   public final int locationCount;
   public final AlertDialog dialog;
   public final View host;
   /**
    * Milliseconds counted so far. Each run adds STEP before drawing, so the first frame already
    * shows 100.
    */
   public int elapsed;
   public ProgressRunnable(MasterSystemFragment ownerFragment, LinearLayout.LayoutParams baseParams, View progressOn
         , LinearLayout.LayoutParams offParams, View progressOff, TextView label, int locationCount, AlertDialog dialog, View host) {
   this.baseParams = baseParams;
   this.progressOn = progressOn;
   this.offParams = offParams;
   this.progressOff = progressOff;
   this.label = label;
   this.locationCount = locationCount;
   this.dialog = dialog;
   this.host = host;
   this.elapsed = 0;
   }
   @Override
   public void run() {
         AppUtils.logDebugTagged("", new Object[] {"RUN"});
         elapsed += STEP;
         // Integer percent. For example, after 15 ticks elapsed is 1500, and 1500 * 100 / 3000 =
         // 50.
         int percent = elapsed * 100 / DURATION;
         baseParams.weight = percent;
         progressOn.setLayoutParams(baseParams);
         // The two weights always sum to 100, so the filled view takes percent of the row.
         offParams.weight = 100 - percent;
         progressOff.setLayoutParams(offParams);
         label.setText(new StringBuilder().append("Enabling ")
               .append(elapsed * locationCount / DURATION).append(" / ").append(locationCount)
               .append(" locations").toString());
         // At the 30th tick elapsed reaches 3000, so the bar is full and the label shows every
         // location. The dialog is then dismissed and the runnable is not reposted.
         if (elapsed >= DURATION) {
            dialog.dismiss();
            return;
         }
         host.postDelayed(this, 100);
      }
   }
