/*
 * AlertDialog builder that keeps its Context so adapters such as CheckmarkListAdapter can inflate
 * rows from it.
 */
package app.ui.widgets;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class ChoiceDialog
        extends AlertDialog.Builder {

    public final Context context;

    public ChoiceDialog(Context context) {
        super(context);
        this.context = context;
    }

    public interface ChoiceCallback {}
}
