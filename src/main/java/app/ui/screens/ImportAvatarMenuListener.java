/*
 * Maps the clicked popup item id to a network short name and asks the server to import the avatar
 * from that network, with no handler for the reply; the constructor argument is not kept.
 */
package app.ui.screens;

import android.view.MenuItem;

import app.net.ApiClient;
import app.media.SocialNetworks;

public class ImportAvatarMenuListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    public ImportAvatarMenuListener(ProfileEditFragment profileEditFragment) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String orig = SocialNetworks.networkShortNames.get(Integer.valueOf(item.getItemId()));
        ApiClient.apiClient.request(ApiClient.apiClient.buildUrl(new Object[]{"import_avatar?orig=", orig}), null);
        // True marks the click as consumed.
        return true;
    }
}
