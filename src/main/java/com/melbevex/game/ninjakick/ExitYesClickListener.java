/*
 * Ends the activity through finish on the Start it was built with, and the tests then see
 * isFinishing turn true.
 */
package com.melbevex.game.ninjakick;

import android.content.DialogInterface;

/**
 * "Yes" in the exit dialog: the game quits.
 */
class ExitYesClickListener implements DialogInterface.OnClickListener{
	  final Start owner;
	 
	  ExitYesClickListener(Start owner)
	  {
	    this.owner = owner;
	  }
	  @Override
	  public void onClick(DialogInterface dialog, int which) {
		  owner.finish();
	  }

	}
