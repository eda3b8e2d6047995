package com.google.android.gms.games;

import android.app.Activity;

/**
 * Stand-in for Google Play Games' entry point. There is no sign-in: every activity gets the one
 * local leaderboard client.
 */
public class PlayGames
{
	static final LeaderboardsClient client = new LeaderboardsClient();

	/**
	 * The activity argument is ignored.
	 */
	public static LeaderboardsClient getLeaderboardsClient(Activity activity)
	{
		return client;
	}
}
