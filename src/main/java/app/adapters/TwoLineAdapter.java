/*
 * RecyclerView adapter showing a list of Connections as avatar, name and headline rows. items is
 * assigned from outside, and a null list shows nothing. onBindViewHolder stores the bound
 * Connection on the holder. The holder's click listener, created once, reads that Connection when
 * clicked, registers the person in ProfileRegistry and opens them by id through the activity.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.media.Utils;
import app.proto.Connection;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.CircleAvatarView;

import java.util.List;

public class TwoLineAdapter extends RecyclerView.Adapter<TwoLineAdapter.TwoLineViewHolder>
{
   public final TopiFragmentActivity activity;
   /**
    * Assigned directly by callers; changes appear only after the adapter is notified.
    */
   public List<Connection> items;

   public TwoLineAdapter(TopiFragmentActivity activity) { 
      this.activity = activity;
   }

   public class TwoLineViewHolder extends RecyclerView.ViewHolder
   {
      public final CircleAvatarView avatarView;
      public final TextView line1View;
      public final TextView line2View;

      public Connection item;
      
      public TwoLineViewHolder(View itemView) {
         super(itemView);
         avatarView = (CircleAvatarView) itemView.findViewById(R.id.avatar);
         line1View = (TextView) itemView.findViewById(R.id.line_1);
         line2View = (TextView) itemView.findViewById(R.id.line_2);

         // click listener
         itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // Gives the registry this id with the Connection's name and avatar key before the
               // activity opens the user by id.
               ProfileRegistry.getOrCreateProfile(String.valueOf(item.getUserId()), item.getName(), item.getAvatarKey());
               activity.openUserById(item.getUserId());
            }
         });
      }
   }

   @Override
   public TwoLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = activity.getLayoutInflater().inflate(R.layout.item_two_lines, parent, false);
      return new TwoLineViewHolder(itemView);
   }

   @Override
   public void onBindViewHolder(TwoLineViewHolder viewHolder, int position) {
      Connection item = items.get(position);
      // Size 0 is passed for the avatar URL, and the name's initials are passed with it.
      viewHolder.avatarView.setAvatar(Profile.buildAvatarUrl(item.getAvatarKey(), 0), Utils.getInitials(item.getName()));
      viewHolder.avatarView.setVisibility(View.VISIBLE);
      viewHolder.line1View.setText(item.getName());
      viewHolder.line2View.setText(item.getHeadline());
      viewHolder.item = item;
   }

   @Override
   public int getItemCount() {
      if (items == null) return 0;
      return items.size();
   }
}
