/*
 * Closes the dialog that delivered the press and leaves the activity and the game state as they
 * are.
 */
package com.melbevex.game.ninjakick;

import android.content.DialogInterface;

/**
 * "No" in the exit dialog: the dialog closes and the game goes on.
 */
class ExitNoClickListener implements DialogInterface.OnClickListener{
	  final Start owner;
	 
	  ExitNoClickListener(Start owner)
	  {
	    this.owner = owner;
	  }
	  @Override
	  public void onClick(DialogInterface dialog, int which) {
		  dialog.dismiss();
	  }

	}
