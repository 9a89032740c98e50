/*
 * Deletes the account after confirmation: it shows loading, sends the delete request, and on the
 * reply wipes the local chat database, then logs out.
 */
package app.ui.screens;

import android.os.Handler;
import android.os.Message;

import app.database.realm.ChatDatabase;
import app.net.ApiClient;

/**
 * Handler used to handle delete account confirmation
 */
public class DeleteAccountHandler extends Handler
{
	public final HelpFragment fragment;

	public DeleteAccountHandler(HelpFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * Overrides dispatchMessage rather than handleMessage, so any message sent here starts the
	 * deletion, whatever its contents.
	 */
	@Override public void dispatchMessage(Message msg)
	{
		fragment.activity.showLoadingDelayed();

		ApiClient.sendRequest("delete_user\n", new Handler()
		{
			@Override public void handleMessage(Message msg)
			{
				ChatDatabase.instance.deleteRealm();
				fragment.logout();
			}
		});
	}
}
