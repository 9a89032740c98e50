/*
 * Click listener for a comment's avatar. It stores the adapter and the Comment from bind time and
 * calls openProfile on click, doing the same as the nickname listener, so the user's own comments
 * are ignored.
 */
package app.adapters;

import android.view.View;

import app.proto.Comment;

//**************************************************************************************************

public class WallCommentProfileClickListener implements View.OnClickListener
{
   public final WallCommentAdapter adapter;
   public final Comment comment;

   //**********************************************************************************************

   public WallCommentProfileClickListener(WallCommentAdapter adapter, Comment comment) {
      this.adapter = adapter;
      this.comment = comment;
   }
   
   //**********************************************************************************************
   
   @Override
   public void onClick(View v) {
      adapter.openProfile(comment);
   }
}
