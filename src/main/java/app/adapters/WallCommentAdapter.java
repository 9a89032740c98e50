/*
 * RecyclerView adapter for wall comments; each row shows an avatar, the nickname, the text on one
 * line and a formatted time. setComments stores a copy of the list, which getItemCount and
 * onBindViewHolder read, so it has to be called before the list is laid out. Tapping the avatar or
 * nickname goes through openProfile, which skips the user's own comments. A long press builds a
 * delete context menu and records the pressed comment's id and view in selectedItemId and
 * selectedView.
 */
package app.adapters;

import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beacon.AppState;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.media.DateUtils;
import app.proto.Comment;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.CircleHttpCachedImageView;

import java.util.ArrayList;
import java.util.List;

public class WallCommentAdapter extends RecyclerView.Adapter<WallCommentAdapter.WallCommentViewHolder>
{
   public final TopiFragmentActivity activity;
   /**
    * -1 until a context menu is opened. After that it keeps the last pressed comment's id, since
    * nothing here resets it.
    */
   public long selectedItemId = -1;
   public View selectedView;
   public List<Comment> comments;


   //**********************************************************************************************

   public WallCommentAdapter(TopiFragmentActivity activity) {
      this.activity = activity;
   }
   
   //**********************************************************************************************

   public class WallCommentViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener
   {
      public final CircleHttpCachedImageView avatarView;
      public final TextView nicknameView;
      public final TextView textView;
      public final TextView timestampView;
      /**
       * Id of the comment bound to this holder, refreshed on each bind so the context menu picks
       * the current comment.
       */
      public long itemId;

      public WallCommentViewHolder(View itemView) {
         super(itemView);
         avatarView = (CircleHttpCachedImageView) itemView.findViewById(R.id.avatar);
         nicknameView = (TextView) itemView.findViewById(R.id.nickname);
         textView = (TextView) itemView.findViewById(R.id.text);
         timestampView = (TextView) itemView.findViewById(R.id.timestamp);
         
         itemView.setOnCreateContextMenuListener(this);
      }
      
      @Override
      public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
         
         // When the option is not enabled, nothing is added to the menu and the selection fields
         // keep their earlier values.
         if (!AppState.instance.isOptionEnabled()) return;

         // get selected item
         selectedItemId = itemId;
         selectedView = v;

         // set view selected
         v.setBackgroundResource(R.color.grey200);

         // add menu options
         MenuInflater inflater = activity.getMenuInflater();
         inflater.inflate(R.menu.listview_delete, menu);
      }
   }
   
   //**********************************************************************************************

   @Override
   public int getItemCount() {
      return comments.size();
   }
   
   //**********************************************************************************************

   @Override
   public WallCommentViewHolder onCreateViewHolder(ViewGroup parent, int i) {
      View itemView = activity.getLayoutInflater().inflate(R.layout.item_wall_comment, parent, false);
      return new WallCommentViewHolder(itemView);
   }
   
   //**********************************************************************************************
   
   @Override
   public void onBindViewHolder(WallCommentViewHolder viewHolder, int i) {
      Comment comment = comments.get(i);

      viewHolder.itemId = comment.getId();
      // Reset before each load because holders are reused across comments.
      viewHolder.avatarView.reset();

      viewHolder.avatarView.load(Profile.buildAvatarUrl(comment.getAvatarKey(), 0));
      viewHolder.avatarView.setOnClickListener(new WallCommentProfileClickListener(this, comment));
      
      viewHolder.nicknameView.setText(comment.getNickname());
      viewHolder.nicknameView.setOnClickListener(new WallCommentNameClickListener(this, comment));

      // Seconds are scaled to milliseconds, and the long 1000L keeps the product in long
      // arithmetic; for example, 90 becomes 90,000.
      viewHolder.timestampView.setText(DateUtils.formatTimestamp(activity, comment.getTimestamp() * 1000L));
      // Newlines become spaces so each comment reads as a single line.
      viewHolder.textView.setText(comment.getText().replaceAll("\n", " "));
   }

   
   /**
    * The numeric comment user id is turned into a string and compared with the self profile's id;
    * the user's own comments do nothing.
    */
   public final void openProfile(Comment comment) {
      String selfId = ProfileRegistry.selfProfile.userId;
      if (selfId.equals(String.valueOf(comment.getUserId()))) {
         return;
      }
      // The registry is given the comment's id, nickname and avatar key, and the Profile it
      // returns is opened by the activity.
      Profile user = ProfileRegistry.getOrCreateProfile(String.valueOf(comment.getUserId()), comment.getNickname(), comment.getAvatarKey());
      activity.openUserProfile(user);
   }
   
   //**********************************************************************************************

   public void setComments(List<Comment> comments) {
      // A copy is stored, so later changes to the caller's list do not reach the adapter until
      // setComments is called again. No change notification is sent here.
      this.comments = new ArrayList<Comment>(comments);
   }
}
