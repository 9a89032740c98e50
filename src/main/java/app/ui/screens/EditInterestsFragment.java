/*
 * Lets the user edit their own interests on a working copy, shown as deletable chips, and writes
 * it back only on save. onVisible2 fills the copy once, the add button appends to it through
 * AddInterestFragment's callback, chip deletion removes from it, and each change rebuilds the
 * chips. Saving puts the copy on the profile, sends it to the server and leaves the screen.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import app.beacon.Interest;
import app.beacon.ProfileRegistry;
import app.net.ApiClient;

import com.calmetra.R;
import com.calmetra.views.Chip;
import com.calmetra.views.ChipsList;

import java.util.LinkedList;
import java.util.List;

public class EditInterestsFragment extends BaseFragment
{
	public List<Interest> interests;

	@Override public void onVisible2()
	{
		super.onVisible2();

		// Already initialized
		if (interests != null)
			return;

		// A copy, so adds and deletes leave the profile's list untouched until save; the null
		// check above keeps later visits from discarding edits.
		interests = new LinkedList<>(ProfileRegistry.selfProfile.interests);
		refreshChips();

		showActionButton(R.drawable.ic_add_white_24dp, new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				activity.<AddInterestFragment>pushFragment(AddInterestFragment.class, getString(R.string.ACTION_ADD))
					.callback = new AddInterestFragment.Callback()
				{
					@Override public void onInterestAdded(Interest interest)
					{
						interests.add(interest);
						refreshChips();
					}
				};
			}
		});
	}

	@Override public int getLayoutResId()
	{
		return R.layout.fragment_edit_interests;
	}

	public final void refreshChips()
	{
		final ChipsList list = (ChipsList) getView().findViewById(R.id.interests);
		// Rebuilds every chip from scratch, so the list always mirrors interests after any add or
		// delete.
		list.removeAllViews();

		// Add interest chips
		for (final Interest interest : interests)
		{
			Chip chip = (Chip) LayoutInflater.from(getContext()).inflate(R.layout.chip, list, false);
			chip.setText(interest.interestName);
			chip.setActive(false);
			chip.setDeletable(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					// Removes the first entry equal to this interest, then rebuilds the chips.
					interests.remove(interest);
					refreshChips();
				}
			});
			list.addChip(chip);
		}

		// Refresh old layout
		list.post(new Runnable()
		{
			@Override public void run()
			{
				list.layoutChips();
			}
		});
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState)
	{
		setMenuResId(R.menu.ab_save);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() != R.id.action_save)
			return false;

		ProfileRegistry.selfProfile.interests = interests;
		List<Interest> list = ProfileRegistry.selfProfile.interests;
		ApiClient.saveInterests(list.toArray(new Interest[list.size()]), null);

		activity.popBackStack();
		return true;
	}
}
