/*
 * Shows a two-level file browser. At the root it lists one row per folder name, then the files
 * that belong to no folder; inside a folder it lists a back row, then the files tagged with that
 * folder. rebuildList derives folders and visibleItems from items and currentFolder, and getCount,
 * getItem and createView read positions against those two lists. openFolder changes currentFolder
 * from a row tap and rebuilds; it returns false for file rows so the caller can handle those.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.beacon.AppState;
import app.beacon.FileType;

import com.calmetra.R;
import com.calmetra.views.HttpCachedImageView;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class FileBrowserAdapter extends ViewFactoryAdapter {
    /**
     * Full source list, never filtered. A file's aliases are the folder names it is shown under,
     * and an empty alias list makes it a root-level file.
     */
    public final List<FileType> items;
    /**
     * Name of the open folder, or null at the root; it decides the row layout and position offset
     * that every other method uses.
     */
    public String currentFolder;
    public List<FileEntry> folders = new LinkedList<FileEntry>();
    public List<FileType> visibleItems;
    /**
     * Holds the app's primary color, used as the add color of a LightingColorFilter to tint the
     * folder and back icons.
     */
    public final int iconInset;
    public final Context context;


    public FileBrowserAdapter(Context context, List<FileType> items) {
        this.context = context;
        this.items = items;
        iconInset = AppState.instance.getPrimaryColor(context.getResources());
        // Builds the lists right away so getCount is valid before the first notify.
        rebuildList();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, boolean isHeader) {
        FolderViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_file, parent, false);
            holder = new FolderViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.icon = (HttpCachedImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        }
        else {
            holder = (FolderViewHolder) convertView.getTag();
        }

        // Inside a folder, row 0 is the back row, and folders is empty there (see rebuildList), so
        // every other row takes the file branch.
        if (currentFolder != null && position == 0) {
            // Go back button
            holder.icon.reset();
            // A multiply color with zero RGB drops the drawable's own colors and the add color
            // fills them in, so the icon takes the primary color while keeping its alpha.
            holder.icon.setColorFilter(new LightingColorFilter(0xff000000, iconInset));
            holder.icon.setImageResource(R.drawable.ic_arrow_left_white_36dp);
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setText(R.string.TITLE_BACK);
        }
        else if (position < folders.size()) {
            // Folder
            final FileEntry folder = folders.get(position);
            holder.icon.reset();
            holder.icon.setColorFilter(new LightingColorFilter(0xff000000, iconInset));
            holder.icon.setImageResource(R.drawable.ic_folder_grey600_24dp);
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setText(folder.name + " (" + folder.count + ")");

        }
        else {
            // File
            final FileType file = (FileType) getItem(position);
            // Clears any tint left on a recycled view by a folder or back row.
            holder.icon.setColorFilter(null);
            int iconRes;
            if (file.pinned) {
                iconRes = R.drawable.ic_filetype_web_teal500_40dp;
            }
            else {
                // Pick the icon by file extension, falling back to the default one
                int dot = file.subtitle.lastIndexOf(".");
                Integer extensionIcon = null;
                if (dot != -1) {
                    extensionIcon = FileType.iconsByExtension.get(file.subtitle.substring(dot + 1).toLowerCase());
                }
                iconRes = extensionIcon != null ? extensionIcon : FileType.defaultIcon;
            }
            holder.icon.setImageResource(iconRes);
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setText(file.label);
            boolean hasDescription = file.shortName != null && file.shortName.length() > 0;
            if (hasDescription) {
                holder.description.setText(file.shortName);
                holder.description.setVisibility(View.VISIBLE);
            }
            else {
                holder.description.setVisibility(View.GONE);
            }
            // Returns early because the description reset below applies only to back and folder
            // rows.
            return convertView;
        }
        holder.description.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Returns true when the tap changed folders (into a folder or back to the root) and false for
     * a file row. It calls super.notifyDataSetChanged after rebuildList so this class's override
     * does not rebuild the lists a second time.
     */
    public boolean openFolder(int position) {
        if (currentFolder != null && position == 0) {
            // Go back pressed
            currentFolder = null;
            rebuildList();
            super.notifyDataSetChanged();
        }
        else if (position < folders.size()) {
            // Clicked one of the folders
            int folderIndex = position;
            currentFolder = folders.get(folderIndex).name;
            rebuildList();
            super.notifyDataSetChanged();
        }
        else {
            // File was clicked
            return false;
        }
        return true;
    }

    /**
     * At the root, folders comes out sorted by name because counts is a TreeMap. Example: items
     * with aliases [x, y], [x] and [] give folders x (2) and y (1) plus one root file, so getCount
     * is 3.
     */
    public final void rebuildList() {
        // Cleared even when entering a folder, which keeps folders.size() at 0 there.
        folders.clear();
        visibleItems = new LinkedList<FileType>();
        if (currentFolder != null) {
            // Inside a folder; filter out files which don't belong in it
            for (FileType item : items) {
                boolean visible = false;
                for (String alias : item.aliases) {
                    if (alias.equals(currentFolder)) {
                        visible = true;
                        break;
                    }
                }
                if (visible) {
                    visibleItems.add(item);
                }
            }

            return;
        }
        else {
            // Get a list of all folders
            TreeMap<String,Integer> counts = new TreeMap<String,Integer>();
            for (FileType item : items) {
                boolean isFile = item.aliases.size() == 0;
                if (isFile) {
                    visibleItems.add(item);
                }
                else {
                    for (String tag : item.aliases) {
                        int count = counts.containsKey(tag) ? counts.get(tag)+1 : 1;
                        counts.put(tag, count);
                    }
                }
            }
            for (String folderName : counts.keySet()) {
                FileEntry entry = new FileEntry();
                entry.name = folderName;
                entry.count = counts.get(folderName);
                folders.add(entry);
            }
            return;
        }
    }

    @Override
    public int getCount() {
        if (currentFolder != null) {
            // The extra row is the back row at position 0.
            return visibleItems.size() + 1;
        }
        return folders.size() + visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        if (currentFolder != null) {
            // Valid only for file rows: it shifts past the back row inside a folder, or past the
            // folder rows at the root.
            return visibleItems.get(position - 1);
        }
        return visibleItems.get(position - folders.size());
    }

    @Override
    public long getItemId(int i) {
        // Ids are row positions, so they change whenever the open folder changes.
        return i;
    }

    @Override
    public void notifyDataSetChanged() {
        // Any external notify re-derives the lists first, so changes to items or currentFolder
        // show up.
        rebuildList();
        super.notifyDataSetChanged();
    }

    public class FileEntry {
        public String name;
        public int count;
    }

    public class FolderViewHolder {
        public TextView title, description;
        public HttpCachedImageView icon;
    }
}
