/*
 * Sectioned list of Profiles with a checkbox on each two-line row for multi-selection.
 * selectedItems holds the selection state. toggleSelection updates it together with the tapped
 * row's checkbox, and getItemView re-checks boxes from it on every bind, so recycled rows show the
 * right state.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.beacon.Profile;
import app.mint.AppUtils;
import app.ui.widgets.MemberViewHolder;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.List;

public class SelectableListAdapter2 extends SectionedListAdapter<Profile>
{
   /**
    * Membership relies on Profile equality through contains and remove. getSelectedItems returns
    * this same list, not a copy.
    */
   public List<Profile> selectedItems = new ArrayList<Profile>();
   public boolean selectionMode = false;

   public SelectableListAdapter2(Activity activity) {
      super(activity);
   }

   /**
    * Returns true when the user is selected after the toggle.
    */
   public boolean toggleSelection(Profile user, View view) {
      CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
      if (selectedItems.contains(user)) {
         checkBox.setChecked(false);
         selectedItems.remove(user);
         return false;
      } else {
         checkBox.setChecked(true);
         selectedItems.add(user);
         return true;
      }
   }

   public List<Profile> getSelectedItems() {
      return selectedItems;
   }

   @Override
   public View getItemView(Profile user, View convertView, ViewGroup parent, boolean doubleClick) {
      convertView = AppUtils.inflateTwoLineView(activity, convertView, parent);
      MemberViewHolder holder = AppUtils.getTwoLineHolder(convertView);
      holder.title.setText(user.getFullName());
      holder.subtitle.setText(user.headline);

      // load avatar
      holder.setAvatar(user.getAvatarUrlForSize(0), user.getSortKey());

      holder.checkbox.setChecked(selectedItems.contains(user));
      // Checkboxes show only while selectionMode is on, but their checked state is kept either
      // way.
      holder.checkbox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

      return convertView;
   }
}
