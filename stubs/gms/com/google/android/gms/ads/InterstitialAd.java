package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' full-screen ad. No ad server is reached: a loaded ad stays
 * loaded until it is shown, and showing it logs "interstitial shown" under the tag "Ads" and
 * tells the listener at once that the ad was closed.
 */
public class InterstitialAd
{
	String adUnitId;
	AdListener listener;
	boolean loaded = false;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void loadAd(AdRequest request)
	{
		// Loads at once and ignores the request, while the real ad loads asynchronously.
		loaded = true;
	}

	public void show()
	{
		if (!loaded)
			return;
		loaded = false;
		Log.i("Ads", "interstitial shown");
		if (listener != null)
			listener.onAdClosed();
	}
}
