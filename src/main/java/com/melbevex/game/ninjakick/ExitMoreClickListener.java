/*
 * Dialog button handler that reaches the game's MenuScreen through its Start's renderer and has it
 * open the page.
 */
package com.melbevex.game.ninjakick;

import android.content.DialogInterface;

/**
 * "More" in the exit dialog: opens the developer page, as the menus' developer box does.
 */
class ExitMoreClickListener implements DialogInterface.OnClickListener{
	  final Start owner;
	 
	  ExitMoreClickListener(Start owner)
	  {
	    this.owner = owner;
	  }
	  @Override
	  public void onClick(DialogInterface dialog, int which) {
		  owner.renderer.menuScreen.openDeveloperPage();
	  }

	}
