/*
 * Click listener for a comment's nickname. It keeps the Comment captured at bind time and passes
 * it to the adapter's openProfile, which ignores the signed-in user's own comments and otherwise
 * opens the commenter's profile.
 */
package app.adapters;

import android.view.View;

import app.proto.Comment;

//**************************************************************************************************

public class WallCommentNameClickListener implements View.OnClickListener
{
   public final WallCommentAdapter adapter;
   public final Comment comment;

   //**********************************************************************************************

   public WallCommentNameClickListener(WallCommentAdapter adapter, Comment comment) {
      this.adapter = adapter;
      this.comment = comment;
   }
   
   //**********************************************************************************************
   
   @Override
   public void onClick(View v) {
      adapter.openProfile(comment);
   }
}
