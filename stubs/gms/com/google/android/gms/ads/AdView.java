package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view: a grey box where the ad would be once it is
 * loaded. No ad server is reached.
 */
public class AdView extends View
{
	AdListener listener;

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest request)
	{
		// The request is ignored and no listener event ever fires, unlike the real view.
		setBackgroundColor(Color.GRAY);
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}
}
