/*
 * Shows a chat room's messages as a photo gallery: createDataSource finds the room named by the
 * room_id argument, turns its messages into Photo items and keeps them in members.
 * getInitialPosition searches that same list, so it relies on createDataSource having run first.
 */
package app.ui.screens;

import java.util.List;

import app.adapters.GalleryPagerAdapter;
import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.Photo;

public class MemberListFragment extends GalleryPagerFragment {
    public List<Photo> members;

    @Override
    public int getInitialPosition() {
        String id = getArguments().getString("id");
        // Returns the index of the first photo whose photoId equals the id argument, or 0 when
        // none matches or the list is empty.
        for (int i = 0; i < members.size(); i++) {
            Photo member = members.get(i);
            if (member.photoId.equals(id))
                return i;
        }
        return 0;
    }

    @Override
    public GalleryPagerAdapter.GalleryDataSource createDataSource() {
        ChatRoom room = ChatRooms.findRoom(getArguments().getString("room_id"));
        members = room.messages.toDisplayItems();
        return new GalleryPagerAdapter.ListGalleryDataSource(members);
    }
}
