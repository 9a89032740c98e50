package app.core.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.media.DisplayUtils;

import com.calmetra.R;

/**
 * Dialog with an icon, a title and a body holding a spinner (R.id.spinner) and a message
 * (R.id.message), both hidden until the caller shows them. The caller shows it through builder and
 * keeps the result in dialog; icon and title can still change while it shows.
 */
public class MessageDialog {
    public final Context context;
    public final View view;
    public final AlertDialog.Builder builder;
    public AlertDialog dialog;

    public MessageDialog(Context context) {
        this.context = context;

        int padding = DisplayUtils.dpToPx(context, 24f);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding / 2, padding, padding / 2);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setId(R.id.spinner);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.GONE);
        layout.addView(spinner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView message = new TextView(context);
        message.setId(R.id.message);
        message.setVisibility(View.GONE);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        messageParams.setMargins(padding / 2, 0, 0, 0);
        layout.addView(message, messageParams);

        view = layout;
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
    }

    public void setIcon(int iconRes) {
        builder.setIcon(iconRes);
        if (dialog != null) {
            dialog.setIcon(iconRes);
        }
    }

    public void setTitle(int titleRes) {
        builder.setTitle(titleRes);
        if (dialog != null) {
            dialog.setTitle(titleRes);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
