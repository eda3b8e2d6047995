/*
 * Holds the Start it belongs to and inherits every AdListener callback unchanged.
 */
package com.melbevex.game.ninjakick;

import com.google.android.gms.ads.AdListener;

/**
 * Listens to the banner ad view; none of its events needs an answer.
 */
class BannerAdListener extends AdListener{
	  final Start owner;
	 
	  BannerAdListener(Start owner)
	  {
	    this.owner = owner;
	  }

	}
