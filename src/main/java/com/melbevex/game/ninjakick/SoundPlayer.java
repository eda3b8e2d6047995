/*
 * Holds game-wide static state and all audio playback: screen size, sound switches, the current
 * screen state, random helpers and leaderboard ids. Each sound effect has one lazily created
 * MediaPlayer that starts only when it is not already playing. stopAllSounds releases and nulls
 * every player, so the next play call builds that player again. Playback calls swallow their
 * exceptions, so a failed player means silence rather than a crash.
 */
package com.melbevex.game.ninjakick;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Random;

public class SoundPlayer 
{
	
	/**
	 * Filled from the default display in Start.onCreate; they stay 0 until then.
	 */
	public static float screenWidth=0, screenHeight = 0;
	public static String appPackage = "com.melbevex.subwaytrafficracingcar";
	public static Random random = new Random();
    /**
     * Returns a value in [Min, Max), since nextFloat is in [0, 1); e.g. Min 1, Max 3 and a draw of
     * 0.5 give 0.5 * 2 + 1 = 2.
     */
    public static float randomFloat(float Min, float Max)
    {  
    	return ((random.nextFloat()) * (Max-Min))+Min;
    }
    
    /**
     * Inclusive at both ends: Min 2, Max 5 asks nextInt(4) for 0..3 and adds 2, giving 2..5. Max
     * below Min makes a bound of zero or less, which nextInt rejects with an
     * IllegalArgumentException.
     */
    public static int randomInt(int Min, int Max)
    {
		    Random rand = new Random();
		    return rand.nextInt((Max - Min) + 1) + Min;
	}
    
	public static boolean effectsEnabled = true;
	
	public static boolean musicEnabled = true;
	
    private static MediaPlayer jump0Player = null;
    private static MediaPlayer jump1Player = null;
    private static MediaPlayer jump2Player = null;
    private static MediaPlayer jump3Player = null;
    private static MediaPlayer jump4Player = null;
    private static MediaPlayer fallPlayer = null;
    private static MediaPlayer clickPlayer = null;
    private static MediaPlayer bombPlayer = null;
	private static MediaPlayer musicPlayer = null,  altMusicPlayer = null; 
	
	public static void stopMusic()
	{
		// Both players are stopped, released and nulled so a later playMusic creates a fresh one;
		// an exception here is swallowed and ends the cleanup where it was thrown.
		try 
		{
			if(musicPlayer!= null) {
			musicPlayer.stop();
			musicPlayer.setLooping(false);
			musicPlayer.release();
			musicPlayer = null; 
			}
			
			if(altMusicPlayer!= null)
			{
				altMusicPlayer.stop();
				altMusicPlayer.setLooping(false);
				altMusicPlayer.release();
				altMusicPlayer = null; 
			}
		} catch (Exception e){}	
	}
	
	/**
	 * Current screen number, saved and restored by Start; on pause or back, Start moves state 5 to
	 * 9 and shifts the renderer's start time.
	 */
	public static int screenState;
	
	public static void playJump(int type) 
	{
		// Types other than 0 to 4 play nothing; sounds load from GameContext.context.
		switch (type) {
		case 0:
			SoundPlayer.playJump0(GameContext.context,R.raw.jump0);
			break;
		case 1:
			SoundPlayer.playJump1(GameContext.context,R.raw.jump1);
			break;
		case 2:
			SoundPlayer.playJump2(GameContext.context,R.raw.jump2);
			break;
		case 3:
			SoundPlayer.playJump3(GameContext.context,R.raw.jump3);
			break;
		case 4:
			SoundPlayer.playJump3(GameContext.context,R.raw.jump4);
			break;
	 
		}
	}
	public static void loadSounds(Context context)
	{
		try{
			// Creates every player up front; MediaPlayer.create returns null when it fails, which
			// the play methods treat as not yet created and retry.
			musicPlayer= MediaPlayer.create(context,R.raw.theme);
			jump0Player= MediaPlayer.create(context,R.raw.jump0);
			jump1Player= MediaPlayer.create(context,R.raw.jump1);
			jump2Player= MediaPlayer.create(context,R.raw.jump2);
			jump3Player= MediaPlayer.create(context,R.raw.jump3);
			jump4Player= MediaPlayer.create(context,R.raw.jump4);
			fallPlayer= MediaPlayer.create(context,R.raw.fall);
			clickPlayer= MediaPlayer.create(context,R.raw.click);
			bombPlayer= MediaPlayer.create(context,R.raw.bomb_blast);
		}
		catch(Exception ex){}
	}

	public static void playMusic(Context context,int resId)
	{
		try
		{
			// Releases and nulls every player, musicPlayer included, so music is normally rebuilt
			// from resId below and any effect still sounding is cut off, even when music is
			// disabled.
			stopAllSounds();
			if(!musicEnabled)
				return;
			if(musicPlayer==null)
				musicPlayer = MediaPlayer.create(context, resId);
			if(musicPlayer.isPlaying())
				return;
			if( resId != R.string.abc_action_bar_home_description)
				musicPlayer.setLooping(true);
			musicPlayer.start();
		}
		catch(Exception ex){}
	}

	public static void stopAllSounds()
	{
		try{
			// Music goes first through stopMusic; then each effect player is stopped, released and
			// nulled, so its next play call recreates it from whatever resId that call passes.
			stopMusic();
			if(jump0Player != null) {
				jump0Player.stop();
				jump0Player.release();
				jump0Player = null; }

		 if(jump1Player != null) {
			 jump1Player.stop();
			 jump1Player.release();
			 jump1Player = null; }

		 if(jump2Player != null) {
			 jump2Player.stop();
			 jump2Player.release();
			 jump2Player = null; }

		 if(jump3Player != null) {
			 jump3Player.stop();
			 jump3Player.release();
			 jump3Player = null; }

		 if(jump4Player!= null) {
			 jump4Player.stop();
			 jump4Player.release();
			 jump4Player = null; }

		 if(fallPlayer!= null) {
			 fallPlayer.stop();
			 fallPlayer.release();
			 fallPlayer = null; }

		 if(clickPlayer!= null) {
			 clickPlayer.stop();
			 clickPlayer.release();
			 clickPlayer = null; }

		 if(bombPlayer!= null) {
			 bombPlayer.stop();
			 bombPlayer.release();
			 bombPlayer = null; }
		}
		catch(Exception ex){}
	}


	public static void playJump0(Context context,int resId)
	{
		// Effects are skipped entirely when disabled, without creating a player.
		if(!effectsEnabled)
			return;
		 try
		 {
			// resId is only used when no player exists; an existing player keeps playing the sound
			// it was created with.
			if(jump0Player==null)
			{
			  jump0Player = MediaPlayer.create(context, resId);
			}
	         // A call while the sound is still playing is dropped rather than restarted; after
	         // playback completes, start plays it again from the beginning.
	         if(!jump0Player.isPlaying())
	         {
	              jump0Player.start();
	         }
		 }
		 catch(Exception ex){
			 
		 }
	}
	public static void playJump1(Context context,int resId)
	{
		if(!effectsEnabled)
			return;
		 try
		 {
			if(jump1Player==null)
			{
			  jump1Player = MediaPlayer.create(context, resId);
			}
	         if(!jump1Player.isPlaying())
	         {
	              jump1Player.start();
	         }
		 }
		 catch(Exception ex){
			 
		 }
	}

	public static void playJump2(Context context,int resId)
	{
		if(!effectsEnabled)
			return;
		 try
		 {
			if(jump2Player==null)
			{
			  jump2Player = MediaPlayer.create(context, resId);
			}
	         if(!jump2Player.isPlaying())
	         {
	              jump2Player.start();
	         }
		 }
		 catch(Exception ex){
			 
		 }
	}
	public static void playJump3(Context context,int resId)
	{
		if(!effectsEnabled)
			return;
		 try
		 {
			if(jump3Player==null)
			{
			  jump3Player = MediaPlayer.create(context, resId);
			}
	         if(!jump3Player.isPlaying())
	         {
	              jump3Player.start();
	         }
		 }
		 catch(Exception ex){
			 
		 }
	}


	public static void playFall(Context context,int resId)
	{
		if(!effectsEnabled)
			return;
		 try
		 {
			if(fallPlayer==null)
			{
			  fallPlayer = MediaPlayer.create(context, resId);
			}
	         if(!fallPlayer.isPlaying())
	         {
	              fallPlayer.start();
	         }
		 }
		 catch(Exception ex){
			 
		 }
	}
	

	public static void playClick(Context context,int resId)
	{
		if(!effectsEnabled)
			return;
		 try
		 {
			if(clickPlayer==null)
			{
			  clickPlayer = MediaPlayer.create(context, resId);
			}
	         if(!clickPlayer.isPlaying())
	         {
	              clickPlayer.start();
	         }
		 }
		 catch(Exception ex){
			 
		 }
	}
	

	public static void playBomb(Context context,int resId)
	{
		if(!effectsEnabled)
			return;
		 try
		 {
			if(bombPlayer==null)
			{
			  bombPlayer = MediaPlayer.create(context, resId);
			}
	         if(!bombPlayer.isPlaying())
	         {
	              bombPlayer.start();
	         }
		 }
		 catch(Exception ex){
			 
		 }
	}

/**
 * String resource ids for leaderboard names, resolved with getString in Start.submitScore; each of
 * the three lists holds three boards.
 */
public static final int[] tileBoardIds = 
{
	R.string.leaderboard_100_tile, 
	R.string.leaderboard_200_tile,
	R.string.leaderboard_500_tile,
};

public static final int[] timeBoardIds = 
{ 	
	// Leader Board ID
	R.string.leaderboard_45_second, 
	R.string.leaderboard_120_second,
	R.string.leaderboard_180_second,
};
public static final int[] modeBoardIds = 
{ 	
	// Leader Board ID
	R.string.leaderboard_blinking_mode, 
	R.string.leaderboard_bomb_mode,
	R.string.leaderboard_hide__seek,
};
}
