/*
 * Starts an interstitial load on the activity, reached through GameContext.activity, for every
 * message, whatever the message carries.
 */
package com.melbevex.game.ninjakick;

import android.os.Handler;
import android.os.Message;

class InterstitialLoadHandler extends Handler{
	  final GameContext owner;
	 
	  InterstitialLoadHandler(GameContext owner)
	  {
	    this.owner = owner;
	  }
	  @Override
	  public void handleMessage(Message msg) {
		  GameContext.activity.loadInterstitial();
	  }

	}
