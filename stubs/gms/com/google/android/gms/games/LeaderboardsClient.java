package com.google.android.gms.games;

import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for Google Play Games' leaderboard client. Nothing is sent: the last score submitted
 * to each leaderboard is kept in scores and logged under the tag "Games".
 */
public class LeaderboardsClient
{
	/**
	 * A public map the real client does not expose.
	 */
	public final HashMap<String, Long> scores = new HashMap<String, Long>();

	public void submitScore(String leaderboardId, long score)
	{
		scores.put(leaderboardId, score);
		Log.i("Games", "submitScore " + leaderboardId + " " + score);
	}
}
