/*
 * Applies a visibility value from the message's what field to the activity's rectangle ad, on this
 * handler's thread.
 */
package com.melbevex.game.ninjakick;

import android.os.Handler;
import android.os.Message;

class RectAdVisibilityHandler extends Handler{
	  final GameContext owner;
	 
	  RectAdVisibilityHandler(GameContext owner)
	  {
	    this.owner = owner;
	  }
	  @Override
	  public void handleMessage(Message msg) {
		  GameContext.activity.rectAd.setVisibility(msg.what);
	  }

	}
