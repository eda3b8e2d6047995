/*
 * Holds the Start it belongs to and inherits every AdListener callback unchanged.
 */
package com.melbevex.game.ninjakick;

import com.google.android.gms.ads.AdListener;

/**
 * Listens to the rect ad view; none of its events needs an answer.
 */
class RectAdListener extends AdListener{
	  final Start owner;
	 
	  RectAdListener(Start owner)
	  {
	    this.owner = owner;
	  }

	}
