/*
 * A dialog click listener that ignores every click, for buttons that need no action.
 */
package app.beacon;

import android.content.DialogInterface;

public class NoOpDialogListener implements DialogInterface.OnClickListener {
  public NoOpDialogListener() {}

  @Override public void onClick(DialogInterface dialog, int which) {}
}
