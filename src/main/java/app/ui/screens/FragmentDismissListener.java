/*
 * A dialog button listener that closes the dialog and then has the fragment's activity open
 * ProfileEditFragment with an empty string argument.
 */
package app.ui.screens;

import android.content.DialogInterface;

public class FragmentDismissListener implements DialogInterface.OnClickListener {
  public final BaseFragment fragment;

  public FragmentDismissListener(BaseFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
    fragment.activity.openFragment(ProfileEditFragment.class, "");
  }
}
