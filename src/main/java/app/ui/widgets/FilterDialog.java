/*
 * Builds a single-choice filter dialog for the networking screen from a list of member profiles.
 * The constructor sorts members into FilterItem buckets keyed by an affiliation, interest or
 * hashtag they share with the self profile, and also puts each member into at most one
 * relationship bucket; addItem creates a bucket the first time its key appears. A reset item with
 * a null key is added, the list is sorted and handed to RadioDialogBuilder.show. Picking an item
 * pushes its key, members and title into the host, which must be a NetworkingFragment; the
 * null-key item restores the full list.
 */
package app.ui.widgets;

import android.content.Context;
import android.content.DialogInterface;

import app.beacon.Affiliation;
import app.beacon.Attributes;
import app.beacon.Interest;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.ui.screens.NetworkingFragment;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Dialog to manage filtering.
 */
public class FilterDialog extends RadioDialogBuilder<FilterDialog.FilterItem> {
    public final String selectedKey;
    public final FilterHost host;

    /**
     * Keyed by filter key, so many members reaching the same key share one item. Iteration order
     * does not matter because the list is sorted before it is shown.
     */
    public Map<String, FilterItem> items = new TreeMap<>();
    public final Profile everyone;

    public interface FilterHost {
    }

    public class FilterItem implements Comparable {
        public final int order;
        public final String key;
        public final String title;

        public List<Profile> members = new ArrayList<>();

        public FilterItem(int order, String key, String title) {
            this.order = order;
            this.key = key;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public int getMemberCount() {
            return members.size();
        }

        @Override
        public int compareTo(Object obj) {
            FilterItem another = (FilterItem) obj;
            int ret = order - another.order;
            if (ret == 0) {
                ret = another.getMemberCount() - getMemberCount();
                if (ret == 0) {
                    ret = key.compareTo(another.key);
                }
            }
            return ret;
        }
    }

    public FilterDialog(Context context, FilterHost host, String selectedKey, List<Profile> members) {
        super(context);
        this.host = host;
        this.selectedKey = selectedKey;

        setTitle(R.string.TITLE_FILTER);

        // The self profile is skipped as a member. It is also the reference that every other
        // member's affiliations, interests and tags are matched against.
        everyone = ProfileRegistry.selfProfile;
        for (Profile member : members) {
            if (member == everyone) {
                continue;
            }

            for (Affiliation affiliation : member.affiliations) {
                if (everyone.hasAffiliation(affiliation)) {
                    addItem(4, "AFFIL-" + affiliation.organization.id, affiliation.organization.name, member);
                }
            }

            for (Interest interest : member.interests) {
                if (everyone.hasInterest(interest)) {
                    addItem(4, "INT-" + interest.interestId, interest.interestName, member);
                }
            }

            Attributes selfTags = everyone.tags;
            if (selfTags != null && member.tags != null) {
                Map<String,String> map = member.tags.values;
                // A hashtag creates an item only if it appears in both tag maps. The title comes
                // from the self profile's value for that hashtag, not the member's value.
                for (String hashtag : map.keySet()) {
                    String value = selfTags.values.get(hashtag);
                    if (value != null) {
                        addItem(4, "HT-" + hashtag, value, member);
                    }
                }
            }

            // Each member goes into at most one relationship bucket: favorite comes before
            // notifying, and notifying comes before visited.
            if (member.favorite) {
                addItem(1, "CONN", context.getString(R.string.TITLE_MY_CONNECTIONS), member);
            }
            else if (member.isNotifying()) {
                addItem(2, "LIKE", context.getString(R.string.TITLE_PEOPLE_I_LIKE), member);
            }
            else if (!member.favorite && member.visited) {
                addItem(3, "LIKED", context.getString(R.string.TITLE_PEOPLE_LIKE_ME), member);
            }
        }

        // With no buckets, the dialog gets only a message and a close button. show() is not
        // called, so no list view is set.
        if (items.isEmpty()) {
            setMessage(R.string.EMPTY_FILTER);
            setNegativeButton(R.string.ACTION_CLOSE, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        else {
            List<FilterItem> filterList = new ArrayList<>();

            // The null key marks the reset choice. isSelected treats it as selected when no filter
            // is active, and onSelect uses it to clear the filter.
            FilterItem none = new FilterItem(0, null, context.getString(R.string.TITLE_NONE));
            filterList.add(none);

            filterList.addAll(items.values());
            Collections.sort(filterList);

            show(filterList);
        }
    }

    /**
     * Puts the member into the bucket for key and creates the bucket on first use. Later calls
     * with the same key keep the first order and title.
     */
    public final void addItem(int order, String key, String title, Profile member) {
        FilterItem item = items.get(key);
        if (item == null) {
            items.put(key, item = new FilterItem(order, key, title));
        }
        item.members.add(member);
    }

    @Override
    public boolean isSelected(FilterItem filterItem) {
        // True when both keys are null, or when selectedKey equals the item's key. For example,
        // selectedKey "CONN" selects only the CONN item, and a null selectedKey selects only the
        // reset item.
        return ((selectedKey != null) || (filterItem.key == null))
                && ((selectedKey == null) || selectedKey.equals(filterItem.key));
    }

    @Override
    public int getBadgeCount(FilterItem filterItem) {
        return filterItem.getMemberCount();
    }

    @Override
    public String getLabel(FilterItem filterItem) {
        return filterItem.title;
    }

    @Override
    public void onSelect(FilterItem filterItem) {
        if (filterItem.key != null) {
            NetworkingFragment fragment = (NetworkingFragment) host;
            // The host remembers the active key, shows only this bucket's members, switches to the
            // cancel-filter icon and takes the bucket title.
            fragment.filterQuery = filterItem.key;
            fragment.adapter.setItems(filterItem.members);
            fragment.optionsMenu.findItem(R.id.action_filter).setIcon(fragment.getResources().getDrawable(R.drawable.ic_filter_cancel_white_24dp));
            fragment.setTitle(filterItem.getTitle());
        }
        else {
            NetworkingFragment fragment = (NetworkingFragment) host;
            fragment.filterQuery = null;
            // The reset path gets the full list back from getNetworkingItems() and restores the
            // plain filter icon. The title is left as it was.
            fragment.adapter.setItems(fragment.getNetworkingItems());
            fragment.optionsMenu.findItem(R.id.action_filter).setIcon(fragment.getResources().getDrawable(R.drawable.ic_filter_white_24dp));
        }
    }
}
