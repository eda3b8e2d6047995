/*
 * A Handler subclass that keeps its Start and overrides no message handling.
 */
package com.melbevex.game.ninjakick;

import android.os.Handler;

/**
 * Start's handler on the thread that creates it. No message is sent to it.
 */
class UiHandler extends Handler{
	  final Start owner;
	 
	  UiHandler(Start owner)
	  {
	    this.owner = owner;
	  }

	}
