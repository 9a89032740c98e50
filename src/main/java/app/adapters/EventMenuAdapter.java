/*
 * Builds the side menu of the selected event as a list with a header row followed by one row per
 * menu entry. loadMenu fills menuItems either from the "menuItems" array of the event's settings
 * JSON or from a fixed default order. Each entry passes through addItem, which maps an id to an
 * icon, title, target fragment and extras, and drops entries whose data is missing. getView then
 * draws position 0 as the logo header and every later position from menuItems shifted by one. The
 * constructor loads the menu at once, and loadMenu can be called again to rebuild it from the
 * current state.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.beacon.AppState;
import app.beacon.ExhibitorList;
import app.beacon.FloorplanStore;
import app.beacon.SpeakerStore;
import app.beacon.TweetFeed;
import app.mint.AppUtils;
import app.poll.Polls;
import app.schedule.ScheduleManager;
import app.ui.screens.AgendaFragment;
import app.ui.screens.BaseFragment;
import app.ui.screens.BuzzFragment;
import app.ui.screens.DocumentsFragment;
import app.ui.screens.EventInfosFragment;
import app.ui.screens.EventSwitchFragment;
import app.ui.screens.ExhibitorListFragment;
import app.ui.screens.LeaderboardFragment;
import app.ui.screens.MapFragment;
import app.ui.screens.MapsFragment;
import app.ui.screens.NotesListFragment;
import app.ui.screens.ResetFragment;
import app.ui.screens.SpeakersFragment;
import app.ui.screens.SponsorsFragment;
import app.ui.screens.SurveyFragment;
import app.ui.screens.SurveysFragment;
import app.ui.screens.WebViewFragment;

import com.calmetra.R;
import com.calmetra.views.HttpCachedImageView;
import com.calmetra.views.MenuIconView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMenuAdapter extends BaseAdapter {

  /**
   * One built menu row. The icon comes from iconUrl when set, else from iconResId; target is the
   * fragment to open with extras; a non-null badgeText is shown instead of count.
   */
  public static class MenuItem2 {
    public int iconResId;
    public String iconUrl;
    public boolean webView;
    public boolean keepColors;
    public String title;
    public Class<? extends BaseFragment> target;
    public Bundle extras;
    public int count;
    public String badgeText;
  }

  public final Context context;
  /**
   * Holds only the entries that addItem accepted, in the order they were added. List index 0 is
   * adapter position 1 because of the header row.
   */
  public List<MenuItem2> menuItems = new LinkedList<MenuItem2>();

  public EventMenuAdapter(Context context) {
    this.context = context;
    loadMenu();
  }

  /**
   * Adds an entry with no custom title, icon, extras, stat id or tile id, so titles come from
   * string resources and list-based entries use the default list id.
   */
  public final void addItemById(String itemId) {
    addItem(itemId, null, null, false, false, null, null, null);
  }

  /**
   * Resolves itemId to an entry and appends it only when a target fragment was chosen or the id is
   * "exit"; unknown ids, and ids whose data is absent, add nothing. Counts on a row are read from
   * the store behind each id at the time of the call, so they refresh only when the menu is
   * rebuilt.
   */
  public final void addItem(String itemId, String itemTitle, String iconUrl, boolean webView,
                       boolean keepColors, Bundle extras, String statId, String tileId) {
    String listId = null;
    int count = 0;
    int iconResId = 0;
    int titleResId = 0;
    Class<? extends BaseFragment> target = null;
    String badgeText = null;

    // The bundle is filled below with ids for the target fragment, so an empty one is made when
    // the caller passed none; it then belongs to the built entry.
    if (extras == null) {
      extras = new Bundle();
    }

    // Shown only when a message is set. That message doubles as the title unless the caller gave
    // one, which is why titleResId stays 0 here.
    if ("buzz".equals(itemId)) {
      String message = AppState.instance.message;
      if (message != null && message.length() > 0) {
        iconResId = R.drawable.ic_twitter_grey600_24dp;
        titleResId = 0;
        if (itemTitle == null) {
          itemTitle = AppState.instance.message;
        }
        target = BuzzFragment.class;
        count = 0;
        int unreadCount = TweetFeed.INSTANCE.unreadCount;
        // The unread count becomes the badge, e.g. 3 unread shows "3"; 0 shows no badge and, with
        // count 0, no counter either.
        badgeText = unreadCount > 0 ? String.valueOf(unreadCount) : null;
      }
    } else if ("switch".equals(itemId)) {
      iconResId = R.drawable.ic_swap_grey600_24dp;
      titleResId = R.string.TITLE_SWITCH_EVENT;
      target = EventSwitchFragment.class;
    } else if ("leaderboard".equals(itemId)) {
      iconResId = R.drawable.ic_leaderboard_grey600_24dp;
      titleResId = R.string.TITLE_LEADERBOARD;
      target = LeaderboardFragment.class;
    } else if ("activity".equals(itemId)) {
      iconResId = R.drawable.ic_livechat_grey600_24dp;
      titleResId = R.string.TITLE_COMMUNITY_CHAT;
      target = ResetFragment.class;
      int themeIndex = AppState.instance.counter;
      badgeText = themeIndex > 0 ? String.valueOf(themeIndex) : null;
      // The room id passed to the fragment is the event id prefixed with "POLY-".
      extras.putString("room_id", "POLY-" + AppState.instance.eventId);
    } else if ("info".equals(itemId) && AppState.instance.eventInfo != null) {
      iconResId = R.drawable.ic_info_grey600_24dp;
      titleResId = R.string.TITLE_EVENT_INFO;
      target = EventInfosFragment.class;
    } else if ("agenda".equals(itemId) && ScheduleManager.getInstance().loaded2) {
      iconResId = R.drawable.ic_agenda_grey600_24dp;
      titleResId = R.string.TITLE_AGENDA;
      target = AgendaFragment.class;
    } else if ("speakers".equals(itemId)) {
      // The tile id picks which list to count, e.g. "speakers_abc" counts list "abc"; when that
      // list is empty the entry is skipped.
      listId = extractTileId(tileId);
      count = SpeakerStore.getInstance().countByList(listId);
      if (count > 0) {
        iconResId = R.drawable.ic_speaker_grey600_24dp;
        titleResId = R.string.TITLE_SPEAKERS;
        target = SpeakersFragment.class;
      }
    } else if ("sponsors".equals(itemId)) {
      listId = extractTileId(tileId);
      count = AppState.instance.countByGroup(listId);

      if (count > 0) {
        iconResId = R.drawable.ic_handshake_grey600_24dp;
        titleResId = R.string.TITLE_SPONSORS;
        target = SponsorsFragment.class;
      }
    } else if ("exhibitors".equals(itemId)) {
      listId = extractTileId(tileId);
      count = ExhibitorList.getInstance().countInCategory(listId);
      if (count > 0) {
        iconResId = R.drawable.ic_exhibitor_grey600_24dp;
        titleResId = R.string.TITLE_EXHIBITORS;
        target = ExhibitorListFragment.class;
      }
    } else if ("maps".equals(itemId)) {
      // A single floorplan opens directly, with its id in extras; two or more open the list of
      // maps, e.g. 3 floorplans give MapsFragment with a counter of 3.
      count = FloorplanStore.floorplans.size();
      if (count > 0) {
        if (count == 1) {
          target = MapFragment.class;
          extras.putInt("id", FloorplanStore.floorplans.get(0).id);
        } else {
          target = MapsFragment.class;
        }
        iconResId = R.drawable.ic_map_grey600_24dp;
        titleResId = R.string.TITLE_MAPS;
      }
    } else if ("polls".equals(itemId)) {
      count = Polls.polls.size();
      if (count > 0) {
        iconResId = R.drawable.ic_poll_grey600_24dp;
        titleResId = R.string.TITLE_POLLS;
        target = SurveysFragment.class;
      }
    } else if ("surveys".equals(itemId)) {
      iconResId = R.drawable.ic_survey_grey600_24dp;
      titleResId = R.string.TITLE_SURVEYS;
      target = SurveyFragment.class;
      // The survey id is the tile id minus its first eight characters.
      extras.putString("survey_id", tileId.substring(8));
    } else if ("documents".equals(itemId)) {
      count = AppState.instance.fileTypes.size();
      if (count > 0) {
        iconResId = R.drawable.ic_document_grey600_24dp;
        titleResId = R.string.TITLE_FILES;
        target = DocumentsFragment.class;
      }
    } else if ("notes".equals(itemId)) {
      iconResId = R.drawable.ic_note_grey600_24dp;
      titleResId = R.string.TITLE_NOTES;
      target = NotesListFragment.class;
      extras.putString("filename", "notes");
    } else if ("web".equals(itemId)) {
      // Web entries need a url, which loadMenu copies into extras from the item's "url" field;
      // without it the entry is not added.
      if (extras.getString("url") == null || extras.getString("url").length() == 0) {
        return;
      }
      // A tile id starting with "page" gets the page icon; any other tile id, or none, gets the
      // external link icon.
      if (tileId != null && tileId.startsWith("page")) {
        iconResId = R.drawable.ic_page_grey600_24dp;
      } else {
        iconResId = R.drawable.ic_external_link_grey600_24dp;
      }
      target = WebViewFragment.class;
    } else if ("exit".equals(itemId)) {
      iconResId = R.drawable.ic_cancel_border_grey600_24dp;
      titleResId = R.string.ACTION_EXIT;
    }

    // A caller-given title wins; otherwise the string resource chosen above is used.
    if (target != null || "exit".equals(itemId)) {
      if (itemTitle == null) {
        itemTitle = context.getResources().getString(titleResId);
        if (itemTitle == null) {
          AppUtils.logErrorTagged("EventMenuAdapter", "No title found for item ID " + itemId);
          return;
        }
      }
     
      // The stat id and list id travel in extras under "statId" and "list_id" so the opened
      // fragment can read them.
      if (statId != null) {
        extras.putString("statId", statId);
      }
      if (listId != null) {
        extras.putString("list_id", listId);
      }

      MenuItem2 item = new MenuItem2();
      item.iconResId = iconResId;
      item.iconUrl = iconUrl;
      item.webView = webView;
      item.keepColors = keepColors;
      item.title = itemTitle;
      item.target = target;
      item.extras = extras;
      item.count = count;
      item.badgeText = badgeText;
      menuItems.add(item);
    }
  }

  @Override
  public int getCount() {
    // One more than the entries, for the header row at position 0.
    return menuItems.size() + 1;
  }

  @Override
  public Object getItem(int position) {
    // Position 0 is the header and yields null; other positions map to menuItems at position - 1.
    return position == 0 ? null : menuItems.get(position - 1);
  }

  /**
   * Takes a menuItems index, not an adapter position, so callers subtract one for the header.
   */
  public MenuItem2 getMenuItem(int position) {
    return menuItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 is the header and type 1 a menu row, matching the two types declared above, so the
    // list hands back recycled row views only for row positions.
    return position == 0 ? 0 : 1;
  }

  @Override
  public View getView(int pos1, View convertView, ViewGroup parent) {
    // The header is inflated afresh on each call. It shows the logo loaded from
    // AppState.instance.query when that value is longer than 21 characters; otherwise an empty
    // layout fills the slot.
    if (pos1 == 0) {
      if (AppState.instance.query.length() > 21) {
        View headerView = LayoutInflater.from(context).inflate(R.layout.event_logo, parent, false);
        HttpCachedImageView logoView = (HttpCachedImageView) headerView.findViewById(R.id.logo);
        logoView.load(AppState.instance.query);
        return headerView;
      }
      return LayoutInflater.from(context).inflate(R.layout.empty, parent, false);
    }

    // Rows reuse their views. The holder is created once per inflated view and kept in its tag, so
    // every field set below must be set again on each bind.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_event_menu, parent, false);
      ItemViewHolder holder = new ItemViewHolder(convertView);
      convertView.setTag(holder);
    }
    MenuItem2 menuItem = getMenuItem(pos1 - 1);
    ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
    holder.titleView.setText(menuItem.title);
    // The title colour is set on each bind so a reused row never keeps another colour.
    holder.titleView.setTextColor(context.getResources().getColor(R.color.black_text));

    String iconUrl = menuItem.iconUrl;
    if (iconUrl != null) {
      holder.iconView.loadImage(iconUrl, menuItem.keepColors);
      holder.iconView.setVisibility(View.VISIBLE);
    } else if (menuItem.iconResId > 0) {
      holder.iconView.setDrawableRes(context, menuItem.iconResId);
      holder.iconView.setVisibility(View.VISIBLE);
    } else {
      // The icon keeps its space, so titles stay aligned.
      holder.iconView.setVisibility(View.INVISIBLE);
    }

    // Counter
    holder.counterView.setVisibility(View.GONE);
    holder.unreadView.setVisibility(View.GONE);
    // Both indicators were hidden just above so a reused row drops the previous entry's badge or
    // counter. The badge wins over the count, e.g. badge "2" with count 5 shows only "2".
    if (menuItem.badgeText != null) {
      holder.unreadView.setText(menuItem.badgeText);
      holder.unreadView.setVisibility(View.VISIBLE);
    } else if (menuItem.count > 0) {
      holder.counterView.setText("" + menuItem.count);
      holder.counterView.setVisibility(View.VISIBLE);
    }
    return convertView;
  }

  public void loadMenu() {
    // Rebuilds from scratch, so repeated calls do not duplicate entries.
    menuItems.clear();
    // Without an event the tab shows only the join placeholder (EventMenuFragment.clearEmptyView).
    if (AppState.instance.selectedIndex == -1) return;
    // Set when the JSON holds a visible "switch" entry; no exit entry is then appended at the end.
    boolean switchEventAdded = false;
    // Becomes true once the "menuItems" array was read, even if it is empty or a later item fails
    // to parse, so the default menu is then skipped.
    boolean isMenuFilledFromJson = false;
    String settingsProtoJson = AppState.instance.settingsJson;
    if (settingsProtoJson != null) {
      JSONArray list = null;
      try {
        list = new JSONObject(settingsProtoJson).getJSONArray("menuItems");
      } catch (JSONException e) {
        // Unreadable settings: the default menu is used
      }
      if (list != null) {
        try {
          for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            // Items with "hidden" true are skipped; a missing "hidden" key counts as visible.
            if (!item.has("hidden") || !item.getBoolean("hidden")) {
              String id = item.getString("id");
              if (id.equals("switch")) {
                switchEventAdded = true;
              }
              String title = item.has("title") ? item.getString("title") : null;
              // The Android-specific icon url wins over the generic "icon" one.
              String url = item.has("iconAndroid") ? item.getString("iconAndroid") : item.has("icon") ? item.getString("icon") : null;
              boolean webView = item.has("webView") ? item.getBoolean("webView") : false;
              boolean keepColors = item.has("keepColors") ? item.getBoolean("keepColors") : false;
              String statId = item.has("statId") ? item.getString("statId") : null;
              String deeplink = item.has("url") ? item.getString("url") : null;
              Bundle extras = null;
              if (deeplink != null) {
                extras = new Bundle();
                extras.putString("url", deeplink);
              }
              String tileId = item.has("tileId") ? item.getString("tileId") : null;
              addItem(id, title, url, webView, keepColors, extras, statId, tileId);
            }
          }
        } catch (JSONException e) {
          // A malformed item ends the list; the items added so far are kept
        }
        isMenuFilledFromJson = true;
      }
    }

    // Default order when no readable menu array exists: info, activity and agenda, then the
    // speaker, sponsor and exhibitor lists, then files, maps, polls, buzz and notes. Each one
    // still passes the checks in addItem.
    if (!isMenuFilledFromJson) {
      // Default menu
      addItemById("info");
      addItemById("activity");
      addItemById("agenda");

      addItemById("speakers");
      addItemById("sponsors");
      addItemById("exhibitors");

      addItemById("documents");
      addItemById("maps");
      addItemById("polls");
      addItemById("buzz");
      addItemById("notes");
    }
    // Exit is appended last unless a switch entry took its place.
    if (!switchEventAdded) {
      addItemById("exit");
    }
  }

  /**
   * Caches the four row views of item_event_menu so getView does not search the row on every bind.
   */
  public class ItemViewHolder {
    public final MenuIconView iconView;
    public final TextView titleView;
    public final TextView counterView;
    public final TextView unreadView;

    public ItemViewHolder(View view) {
      iconView = (MenuIconView) view.findViewById(R.id.icon);
      titleView = (TextView) view.findViewById(R.id.title);
      counterView = (TextView) view.findViewById(R.id.counter);
      unreadView = (TextView) view.findViewById(R.id.unread);
    }
  }

  /**
   * Returns the part after the first underscore, e.g. "speakers_abc" gives "abc" and "a_b_c" gives
   * "b_c". Null, empty, no underscore, or a leading underscore such as "_abc" all give the fixed
   * default list id.
   */
  public final String extractTileId(String tileParam) {
    if (tileParam == null || tileParam.length() <= 0) {
      return "igcEPJB4";
    }
    int underscoreIndex = tileParam.indexOf("_");
    if (underscoreIndex > 0) {
      return tileParam.substring(underscoreIndex + 1);
    }
    return "igcEPJB4";
  }
}
