package app.ui.widgets;

import android.content.Context;

/**
 * Keeps its Context so adapters such as CheckmarkListAdapter can inflate rows and read colours.
 */
public class ChoiceDialog
        extends b.b.k.j_2.a_2 {

    public final Context context;

    public ChoiceDialog(Context context) {
        super(context);
        this.context = context;
    }

    public interface ChoiceCallback {}
}
