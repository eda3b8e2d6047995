package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener, with the one event the game overrides.
 */
public abstract class AdListener
{
	public void onAdClosed()
	{
	}
}
