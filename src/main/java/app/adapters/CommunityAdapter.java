/*
 * Shows community profiles in a RecyclerView as swipeable rows built from the item_community
 * layout. createItemViewHolder inflates a row and wraps it in a CommunityViewHolder, which finds
 * its child views once and attaches one SwipeActionListener. bindItem then fills the row from a
 * Profile and sets its swipe state and click listeners. The signed-in user's own row is read-only.
 * Other rows get a common-contact count, status icons, and either a chat button or a swipe action,
 * chosen by favorite status and app state.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beacon.AppState;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.mint.AppUtils;
import app.ui.screens.BaseFragment;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.HorizontalSwipeView;
import com.calmetra.views.UserAvatarView;

public class CommunityAdapter extends FilterableRecyclerAdapter
{
   /**
    * Hosting activity, taken from the fragment; the click listeners reach profile opening and
    * theming through this field.
    */
   public final TopiFragmentActivity activity;
   
   //**********************************************************************************************

   public CommunityAdapter(BaseFragment fragment, RecyclerView recyclerView) {
      super(recyclerView);
      // The fragment's activity must be a TopiFragmentActivity, otherwise this cast throws.
      this.activity = (TopiFragmentActivity) fragment.getActivity();
   }

   //**********************************************************************************************

   public class CommunityViewHolder extends RecyclerView.ViewHolder
   {
      public final HorizontalSwipeView swipeView;
      public final View defaultAvatarView;
      public final UserAvatarView avatarView;
      public final TextView nicknameView;
      public final TextView jobTitleView;
      public final View likeIcon;
      public final ImageButton chatButton;
      public final View commonContactsLayout;
      public final TextView commonContactsCountView;
      public final View linkedinIcon;
      public final View facebookIcon;
      public final View iconsGap;
      public final View socialRow;
      public final View hiddenView;
      
      /**
       * Profile most recently bound to this row. It is set on each bind and read by the swipe
       * listener when a swipe happens, so the swipe follows recycling.
       */
      public Profile user;

      public CommunityViewHolder(HorizontalSwipeView swipeView) {
         super(swipeView);
         
         this.swipeView = swipeView;
         
         defaultAvatarView = swipeView.findViewById(R.id.default_avatar);
         avatarView = (UserAvatarView) swipeView.findViewById(R.id.avatar);
         nicknameView = (TextView) swipeView.findViewById(R.id.nickname);
         jobTitleView = (TextView) swipeView.findViewById(R.id.job_title);
         likeIcon = swipeView.findViewById(R.id.like_icon);
         chatButton = (ImageButton) swipeView.findViewById(R.id.chat_button);
         commonContactsLayout = swipeView.findViewById(R.id.layout_common_contacts);
         commonContactsCountView = (TextView) swipeView.findViewById(R.id.nb_common_contacts);
         linkedinIcon = swipeView.findViewById(R.id.icon_linkedin);
         facebookIcon = swipeView.findViewById(R.id.icon_facebook);
         iconsGap = swipeView.findViewById(R.id.icons_gap);
         socialRow = swipeView.findViewById(R.id.social_row);         
         hiddenView = swipeView.findViewById(R.id.hidden);
         
         // The swipe view is given the adapter's RecyclerView. One SwipeActionListener is created
         // per holder rather than per bind.
         swipeView.setParent(recyclerView);
         swipeView.setOnSwipeListener(new SwipeActionListener(this, CommunityAdapter.this));
      }
   }

   //**********************************************************************************************
   
   @Override
   public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {

      AppUtils.logDebugTagged("NetworkingRecyclerAdapter", "onCreateViewHolder()");
      HorizontalSwipeView itemView = (HorizontalSwipeView) activity.getLayoutInflater().inflate(R.layout.item_community, parent, false);
      return new CommunityViewHolder(itemView);
   }

   @Override
   public void bindItem(RecyclerView.ViewHolder vh, Matchable item) {
      
      // Both casts assume that every item is a Profile and that every holder came from
      // createItemViewHolder.
      CommunityViewHolder viewHolder = (CommunityViewHolder) vh;
      Profile user = (Profile) item;
      viewHolder.user = user;
      // Each bind adds one to the profile's now field.
      user.now += 1;

      viewHolder.nicknameView.setText(user.getFullName());
      viewHolder.jobTitleView.setText(user.headline);

      // With an avatar, the image is loaded with a fade handler and the placeholder view passed
      // along. Without one, the placeholder is shown and the avatar view hidden.
      if (user.hasAvatar()) {
         viewHolder.avatarView.setZoomSpec(user.getAvatarUrl());
         viewHolder.avatarView.loadAvatar(user, new ImageFadeHandler(this, viewHolder), viewHolder.defaultAvatarView);
      } else {
         viewHolder.defaultAvatarView.setVisibility(View.VISIBLE);
         viewHolder.avatarView.setVisibility(View.GONE);
      }
      
      // Identity comparison: only the exact selfProfile instance gets the read-only row, with
      // swiping and row clicks turned off and the social elements hidden.
      if (user == ProfileRegistry.selfProfile) {
         viewHolder.swipeView.setSwipeState(HorizontalSwipeView.SwipeState.DISABLED);
         viewHolder.swipeView.setOnClickListener(null);
         viewHolder.commonContactsLayout.setVisibility(View.GONE);
         viewHolder.facebookIcon.setVisibility(View.GONE);
         viewHolder.linkedinIcon.setVisibility(View.GONE);
         viewHolder.iconsGap.setVisibility(View.GONE);
         viewHolder.likeIcon.setVisibility(View.GONE);
         viewHolder.chatButton.setVisibility(View.GONE);
         viewHolder.socialRow.setVisibility(View.GONE);
         // INVISIBLE rather than GONE keeps the view's space reserved when the profile is not
         // verified.
         viewHolder.hiddenView.setVisibility(user.verified ? View.VISIBLE : View.INVISIBLE);
      } else {
         // Rows are recycled, so this branch restores the views that the self branch may have
         // hidden.
         viewHolder.socialRow.setVisibility(View.VISIBLE);
         viewHolder.hiddenView.setVisibility(View.GONE);
         
         // rank is shown as the common-contact count. For example, rank 3 shows "3", while zero or
         // a negative value hides the whole block.
         int links = user.rank;
         if (links > 0) {
            viewHolder.commonContactsLayout.setVisibility(View.VISIBLE);
            viewHolder.commonContactsCountView.setText(String.valueOf(links));
         } else {
            viewHolder.commonContactsLayout.setVisibility(View.GONE);
         }
         
         // facebookIcon follows isPremium and linkedinIcon follows isOnline.
         viewHolder.facebookIcon.setVisibility(user.isPremium() ? View.VISIBLE : View.GONE);
         viewHolder.linkedinIcon.setVisibility(user.isOnline() ? View.VISIBLE : View.GONE);
         // The gap between the two icons shows only when at least one of them is visible.
         viewHolder.iconsGap.setVisibility(user.isPremium() || user.isOnline() ? View.VISIBLE : View.GONE);

         // Favorites, or any profile while AppState reports not visible, get a chat button that
         // applies the user's theme, and swiping does nothing. Otherwise the like icon mirrors
         // isNotifying and swiping is enabled.
         if (user.favorite || !AppState.instance.isVisible()) {
            viewHolder.chatButton.setVisibility(View.VISIBLE);
            viewHolder.chatButton.setOnClickListener(new CommunityLikeClickListener(this, user));
            viewHolder.likeIcon.setVisibility(View.GONE);
            viewHolder.swipeView.setSwipeState(HorizontalSwipeView.SwipeState.NO_OP);
         } else {
            viewHolder.chatButton.setVisibility(View.GONE);
            viewHolder.likeIcon.setVisibility(user.isNotifying() ? View.VISIBLE : View.GONE);
            viewHolder.swipeView.setSwipeState(HorizontalSwipeView.SwipeState.ENABLED);
         }
         
         // Tapping any non-self row opens that user's profile.
         viewHolder.swipeView.setOnClickListener(new CommunityRemoveClickListener(this, user));
      }
   }
}
