/*
 * Help screen wiring each row to an action: an email chooser for contact, external browser pages
 * for help, terms and privacy, and an account deletion flow. Deletion asks for confirmation before
 * DeleteAccountHandler does the work. A network logs row appears only when the own profile has its
 * state flag set, and the version line only in the development environment.
 */
package app.ui.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.beacon.ProfileRegistry;
import app.media.Utils;
import app.notify.AppConfig;

import com.calmetra.R;
import com.calmetra.activities.NetworkLogsActivity;

public class HelpFragment extends BaseFragment
{
	@Override public int getLayoutResId()
	{
		return R.layout.fragment_help;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState)
	{
		view.findViewById(R.id.contact_us).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				String emailAddress = "help@app.example";
				String subject = "help app android";
				String greeting = Utils.unescapeNewlines("");

				Activity activity = HelpFragment.this.activity;
				// ACTION_SEND carries the address as an array, since EXTRA_EMAIL expects a string
				// array, plus subject and body text.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("plain/text");

				email.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});

				email.putExtra(Intent.EXTRA_SUBJECT, subject);

				email.putExtra(Intent.EXTRA_TEXT, greeting);

				// A negative request code means no result is delivered back, so this acts like a
				// plain start.
				activity.startActivityForResult(Intent.createChooser(email, ""), -1);

			}
		});

		view.findViewById(R.id.help).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				activity.launchExternalBrowser("https://support.app.example");
			}
		});

		view.findViewById(R.id.tos).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				activity.launchExternalBrowser("https://app.example/terms");
			}
		});

		view.findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				activity.launchExternalBrowser("https://app.example/privacy");
			}
		});

		view.findViewById(R.id.delete_account).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				confirmDeleteAccount(HelpFragment.this);
			}
		});

		if (ProfileRegistry.selfProfile.hasStateFlag())
		{
			View logs = view.findViewById(R.id.network_logs);
			logs.setVisibility(View.VISIBLE);
			logs.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					activity.startActivity(new Intent(getContext(), NetworkLogsActivity.class));
				}
			});
		}

		// Show app version in dev builds
		if (AppConfig.environment == AppConfig.Environment.DEV)
		{
			TextView versionTxt = (TextView) view.findViewById(R.id.version);
			versionTxt.setText(getString(R.string.INFO_VERSION, "3.29.2"));
			versionTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The alert gets a DeleteAccountHandler, which starts the deletion on any message it is sent;
	 * the fragment supplies both the strings and the activity for the dialog.
	 */
	public static void confirmDeleteAccount(final HelpFragment fragment)
	{
		fragment.activity.showAlert(fragment.getString(R.string.ACTION_CONFIRM),
			fragment.getString(R.string.NOTIF_RESET_DATA_CONFIRM),
			fragment.getString(R.string.INFO_YES), fragment.getString(R.string.INFO_NO),
			new DeleteAccountHandler(fragment));
	}
}
