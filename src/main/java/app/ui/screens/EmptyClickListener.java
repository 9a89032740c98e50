/*
 * Dialog button handler that does nothing, so the button keeps the dialog's default behaviour. The
 * constructor argument is unused.
 */
package app.ui.screens;

import android.content.DialogInterface;

public class EmptyClickListener implements DialogInterface.OnClickListener {

	public EmptyClickListener(ChatsFragment chatsFragment) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
