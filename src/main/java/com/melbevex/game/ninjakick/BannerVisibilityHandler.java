/*
 * Applies a visibility value, carried in the message's what field, to the activity's banner ad on
 * this handler's thread.
 */
package com.melbevex.game.ninjakick;

import android.os.Handler;
import android.os.Message;

class BannerVisibilityHandler extends Handler{
	  final GameContext owner;
	 
	  BannerVisibilityHandler(GameContext owner)
	  {
	    this.owner = owner;
	  }
	  @Override
	  public void handleMessage(Message msg) {
		  GameContext.activity.bannerAd.setVisibility(msg.what);
	  }

	}
