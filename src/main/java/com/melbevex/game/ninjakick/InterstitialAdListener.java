/*
 * Closing an interstitial calls Start's requestAdLoad, the same call GameContext makes once when
 * it is built.
 */
package com.melbevex.game.ninjakick;

import com.google.android.gms.ads.AdListener;

/**
 * Asks for the next interstitial once the shown one has closed.
 */
class InterstitialAdListener extends AdListener{
	  final Start owner;
	 
	  InterstitialAdListener(Start owner)
	  {
	    this.owner = owner;
	  }
	  @Override
	  public void onAdClosed() {
		  owner.requestAdLoad();
	  }

	}
