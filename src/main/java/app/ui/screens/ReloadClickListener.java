/*
 * On any click, asks ChatFragment to open its add-participants screen for the owning fragment.
 */
package app.ui.screens;

import android.view.View;

public class ReloadClickListener implements View.OnClickListener {
   public final ChatFragment owner;
   public ReloadClickListener(ChatFragment owner) {
   this.owner = owner;
   }
   @Override
   public void onClick(View v) {
         ChatFragment.openAddParticipantsFor(owner);
      }
   }
