/*
 * Turns a filtered list of DisplayableItems into rows for a sectioned ListView and implements
 * SectionIndexer over them. filter runs the base filter, groups filteredItems by getSectionKey in
 * sorted order, and rebuilds rows, sectionTitles and sectionPositions together before notifying
 * the list. The other methods only read these three lists, so they reflect the last filter call.
 * Each row is either a header or an item, and subclasses draw items through getItemView.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.beacon.AppState;

import com.calmetra.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

//These are the grouped views in lists
public abstract class SectionedListAdapter<T extends DisplayableItem> extends FilterableAdapter<T> implements SectionIndexer
{
   /**
    * When true, no header rows are added. Sections are still recorded, and their positions then
    * point at each section's first item.
    */
   public boolean grouped = false;

   public List<String> sectionTitles;
   public List<Integer> sectionPositions;
   public List<SectionRow> rows;

   public static final Pattern DIACRITICS = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]+");

   public SectionedListAdapter(Activity activity) {
      super(activity);
   }

   public abstract View getItemView(T item, View convertView, ViewGroup parent, boolean doubleClick);

   @Override
   public View createView(int position, View convertView, ViewGroup parent, boolean doubleClick) {
      
      SectionRow row = rows.get(position);
      
      // Header rows always inflate a new view and ignore convertView.
      if (row.header != null) {
         // header row
         convertView = activity.getLayoutInflater().inflate(R.layout.listview_header_grouped, parent, false);
         TextView tv = (TextView) convertView.findViewById(R.id.text);
         // The "#" key is displayed through getOtherSectionLabel, which subclasses may override.
         tv.setText(row.header.equals("#") ? this.getOtherSectionLabel() : row.header);
         tv.setTextColor(AppState.instance.getPrimaryColor(activity.getResources()));
         return convertView;
      }
      
      // item row
      return getItemView(row.item, convertView, parent, doubleClick);
   }

   @Override
   public T getItem(int position) {
      // Returns null for header rows.
      return rows.get(position).item;
   }
   
   @Override
   public int getViewTypeCount() {
      return 2;
   }

   @Override
   public int getCount() {
      return rows == null ? 0 : rows.size();
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public final int getItemViewType(int position) {
      // Type 0 is a header and type 1 an item, matching the two view types declared above.
      return rows.get(position).item != null ? 1 : 0;
   }

   @Override
   public boolean areAllItemsEnabled() {
      // Returning false makes the ListView consult isEnabled, which disables header rows.
      return false;
   }

   @Override
   public boolean isEnabled(int position) {
      return rows.get(position).header == null;
   }

   // SectionIndexer

   @Override
   public int getPositionForSection(int section) {
      if (sectionPositions == null) return 0;
      // A section past the last one maps to the final row index.
      if (section >= sectionPositions.size()) {
         return rows.size() - 1;
      }
      return sectionPositions.get(section);
   }

   @Override
   public int getSectionForPosition(int position) {
      if (rows == null) return 0;
      return rows.get(position).section;
   }

   @Override
   public Object[] getSections() {
      if (sectionTitles == null) return null;
      return sectionTitles.toArray();
   }

   // Filtering

   @Override
   public void filter(String query, Searchable.SearchCallback callback) {
      
      // rows is cleared first, so if the base filter leaves filteredItems null the list reports
      // zero rows.
      rows = null;
      super.filter(query, callback);

      if (filteredItems == null) return;

      // group items by section
      Map<String, List<T>> sectionedItems = new TreeMap<String, List<T>>();
      for (T item : filteredItems) {
         String sectionKey = getSectionKey(item);
         List<T> list = sectionedItems.get(sectionKey);
         if (list == null) {
            list = new ArrayList<T>();
            sectionedItems.put(sectionKey, list);
         }
         list.add(item);
      }

      // create output
      int position = 0;
      int section = 0;
      rows = new ArrayList<SectionRow>();
      sectionTitles = new ArrayList<String>();
      sectionPositions = new ArrayList<Integer>();

      // Example: for keys A (two items) and B (one item) with grouped false, rows become header A,
      // a1, a2, header B, b1; sectionTitles is [A, B] and sectionPositions is [0, 3]. With grouped
      // true, rows are a1, a2, b1 and positions are [0, 2].
      for (Map.Entry<String, List<T>> entry : sectionedItems.entrySet()) {
         if (entry.getValue().size() == 0) {
            continue;
         }
         String sectionName = getSectionKey(entry.getValue().get(0));
         sectionTitles.add(sectionName);
         // add header
         sectionPositions.add(position);
         if (!grouped) {
            rows.add(new SectionRow(section, sectionName));
            position++;
         }
         for (T item : entry.getValue()) {
            rows.add(new SectionRow(section, item));
            position++;
         }
         section++;
      }

      notifyDataSetChanged();
   }

   public String getOtherSectionLabel() {
      return "#";
   }

   /**
    * The key is the whole display name, uppercased, decomposed to NFD and stripped of combining
    * marks, so "élise" becomes "ELISE". Names that end up empty or start with a non-letter, such
    * as "2pac", map to "#". Items share a section only when their keys match exactly.
    */
   public String getSectionKey(T item) {
      String upperString = item.getDisplayName(activity).toUpperCase();
      String str = Normalizer.normalize(upperString, Normalizer.Form.NFD);
      String diacritics = DIACRITICS.matcher(str).replaceAll("");

      if (diacritics.length() == 0 || !Character.isLetter(diacritics.charAt(0))) {
         return "#";
      }
      return diacritics;
   }

   /**
    * One list row. Each constructor sets only one of header or item, and section is the index into
    * sectionTitles.
    */
   public class SectionRow
   {
      public final int section;
      public String header;
      public T item;

      public SectionRow(int section, String header) {
         this.section = section;
         this.header = header;
      }

      public SectionRow(int section, T item) {
         this.section = section;
         this.item = item;
      }
   }
}
