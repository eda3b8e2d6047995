/*
 * Hosts the game: a full-screen activity that builds the GameContext, attaches it to the
 * VortexView and sets up banner, rectangle and interstitial ads. On every pause it stops sound and
 * writes the whole game state to the private preferences file X, and on every resume it reads that
 * state back, so play continues across interruptions. The back key drives a screen-state machine
 * on SoundPlayer.screenState. Interstitial loading is posted through a Handler created with the
 * activity, and scores go to Play Games leaderboards.
 */
package com.melbevex.game.ninjakick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.PlayGames;

public class Start extends Activity
{
	/**
	 * Loads one request into each of the two AdViews from the layout and attaches listeners; must
	 * run after setContentView, since findViewById looks in the content view.
	 */
	void initAds()
	{

		bannerAd = findViewById(R.id.adBanner);
		AdRequest adRequest =  new AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);
		bannerAd.setAdListener(new BannerAdListener(this));
		
		rectAd = findViewById(R.id.adRect);
		adRequest =  new AdRequest.Builder().build();
		rectAd.loadAd(adRequest);
		rectAd.setAdListener(new RectAdListener(this));
	 
	}
	
    public void onTick(int millisUntilFinished, long id) { }
    
	int lastKeyCode = 0;
	
	private static Context appContext;
    //Save and Restore Game Setting
    void saveState()
    {    
    	// Leaving state 5 for 9 turns the absolute start time into a negative elapsed span: a
    	// start of 10000 ms at now 25000 ms becomes -15000, the same change the back key makes.
    	if(SoundPlayer.screenState == 5)
    	{
    		SoundPlayer.screenState = 9;
    		renderer.startTime -= System.currentTimeMillis();
    	}
    	
    	renderer.menuScreen.frameCount = 0;
    	SoundPlayer.stopAllSounds();
    	
    	// The key strings are the on-disk format: renaming one makes the next restore fall back to
    	// the in-memory value for that field.
    	SharedPreferences.Editor editor = getSharedPreferences("X", Context.MODE_PRIVATE).edit();
    	editor.putBoolean("addFree", adFree);
    	editor.putBoolean("SingUpadate", singUpdate);
    	
    	editor.putBoolean("isPlayStart", renderer.timerStarted);
    	editor.putInt("screen", SoundPlayer.screenState);
    	editor.putBoolean("setValue", SoundPlayer.effectsEnabled);
    	editor.putLong("mGameTime", renderer.startTime);
    	editor.putFloat("mAni", renderer.transition);
    	editor.putFloat("Move", renderer.scrollPhase);
    	editor.putInt("stepCount", renderer.columnIndex);
    	editor.putInt("ano", renderer.patternIndex);
    	editor.putInt("Score", renderer.score);
    	editor.putInt("GameMode", renderer.mode);
    	editor.putInt("GameType", renderer.level);
    	editor.putInt("TileCnt", renderer.kills);
    	editor.putInt("TileTarget", renderer.targetScore);
    	editor.putInt("WinCnt", renderer.stageTimer);
    	editor.putInt("BlinkCount", renderer.flashFrames);
    	editor.putFloat("TimeCnt", renderer.time);
    	editor.putFloat("TimeTarget", renderer.targetTime);
    	// Keys are built from both indexes, e.g. row 1 column 2 is "1BestScore2"; restoreState
    	// must walk the same dimensions.
    	for(int i =0; i < renderer.bestScores.length; i++)
    	{
    		for(int j =0; j < renderer.bestScores[i].length; j++)
    	    	editor.putFloat(i+"BestScore"+j, renderer.bestScores[i][j]);
    	}
    	
    	// One key triple per enemy slot; the count follows renderer.enemies.length, so resizing
    	// the array leaves extra slots at their defaults on restore and old keys unread.
    	for(int i =0; i < renderer.enemies.length; i++)
    	{
    		editor.putFloat("ObjX"+i, renderer.enemies[i].x);
    		editor.putFloat("ObjY"+i, renderer.enemies[i].y);
    		editor.putInt("ObjTile"+i, renderer.enemies[i].type);
    	}
    	editor.putFloat("mFrogX", renderer.hero.x);
		editor.putFloat("mFrogY", renderer.hero.y);
		editor.putFloat("mFrogVY", renderer.hero.vy);
		editor.putFloat("mFrogvx", renderer.hero.vx);
		
		editor.putFloat("mFallX", renderer.flyer.x);
		editor.putFloat("mFallY", renderer.flyer.y);
		editor.putFloat("mFallVY", renderer.flyer.vy);
		editor.putInt("FallNo", renderer.flyer.type);
    	editor.commit();
    }
    int requestCode = 5001;
    void restoreState()
    { 	
    	// Each read defaults to the field's current value, so on the first launch, with no file
    	// yet, the fresh GameContext values are kept.
    	SharedPreferences prefs = getSharedPreferences("X", Context.MODE_PRIVATE);
    	adFree = prefs.getBoolean("addFree", adFree);
    	singUpdate = prefs.getBoolean("SingUpadate", singUpdate);
    	
    	SoundPlayer.screenState = prefs.getInt("screen", SoundPlayer.screenState);
    	SoundPlayer.effectsEnabled = prefs.getBoolean("setValue", SoundPlayer.effectsEnabled);
    	renderer.timerStarted = prefs.getBoolean("isPlayStart", renderer.timerStarted);
    	renderer.startTime = prefs.getLong("mGameTime", renderer.startTime);
    	renderer.transition = prefs.getFloat("mAni", renderer.transition);
    	renderer.scrollPhase = prefs.getFloat("Move", renderer.scrollPhase);
    	renderer.columnIndex = prefs.getInt("stepCount", renderer.columnIndex);
    	renderer.patternIndex = prefs.getInt("ano", renderer.patternIndex);
    	renderer.score = prefs.getInt("Score", renderer.score);
    	renderer.mode = prefs.getInt("GameMode", renderer.mode);
    	renderer.level = prefs.getInt("GameType", renderer.level);
    	renderer.kills = prefs.getInt("TileCnt", renderer.kills);
    	renderer.targetScore = prefs.getInt("TileTarget", renderer.targetScore);
    	renderer.stageTimer = prefs.getInt("WinCnt", renderer.stageTimer);
    	renderer.flashFrames = prefs.getInt("BlinkCount", renderer.flashFrames);
    	renderer.time = prefs.getFloat("TimeCnt", renderer.time);
    	renderer.targetTime = prefs.getFloat("TimeTarget", renderer.targetTime );
    	for(int i =0; i <  renderer.bestScores.length; i++)
    	{
    		for(int j =0; j < renderer.bestScores[i].length; j++)
    			renderer.bestScores[i][j] = prefs.getFloat(i+"BestScore"+j, renderer.bestScores[i][j] );
    	}
    	
    	for(int i =0; i < renderer.enemies.length; i++)
    	{
    		renderer.enemies[i].x = prefs.getFloat("ObjX"+i, renderer.enemies[i].x);
    		renderer.enemies[i].y = prefs.getFloat("ObjY"+i, renderer.enemies[i].y);
    		renderer.enemies[i].type = prefs.getInt("ObjTile"+i, renderer.enemies[i].type);
    	}
    	
    	renderer.hero.x = prefs.getFloat("mFrogX", renderer.hero.x);
		renderer.hero.y = prefs.getFloat("mFrogY", renderer.hero.y);
		renderer.hero.vy = prefs.getFloat("mFrogVY", renderer.hero.vy);
		renderer.hero.vx = prefs.getFloat("mFrogvx", renderer.hero.vx);
		
		renderer.flyer.x = prefs.getFloat("mFallX", renderer.flyer.x);
		renderer.flyer.y = prefs.getFloat("mFallY", renderer.flyer.y);
		renderer.flyer.vy = prefs.getFloat("mFallVY", renderer.flyer.vy);
		renderer.flyer.type = prefs.getInt("FallNo", renderer.flyer.type);
    }
    boolean adFree = false;
    boolean singUpdate = false;
    /**
     * Never set, so interstitials show at a stage's end and after a fall.
     */
    boolean ready = false;
    /**
     * The pad under the finger, set by MenuScreen.onTouchSelect; 0 when none.
     */
    int touchedPad = 0;
    
    /**
     * boardId is a string resource id, such as an entry of SoundPlayer's leaderboard arrays; its
     * text is the leaderboard id sent to Play Games.
     */
    void submitScore(int boardId, long score)
    {
    	PlayGames.getLeaderboardsClient(this).submitScore(getString(boardId), score);
    }
    //For Banner Add
    AdView bannerAd = null;
    //For Rect Add
    AdView rectAd = null;
    GameContext renderer  = null;

    //Start Exit Dialog
    void showExitDialog()
    {
    	new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("Do you want to Exit?")
    	.setPositiveButton("More", new ExitMoreClickListener(this))
		    .setNeutralButton("No", new ExitNoClickListener(this))
		    .setNegativeButton("Yes", new ExitYesClickListener(this)).show();
    }
  private InterstitialAd interstitialAd;
  /**
   * Only starts a load when no ad is loaded, so repeated calls while one is ready do nothing; the
   * listener is attached after each new load request.
   */
  void loadInterstitial() 
  {
      if (!interstitialAd.isLoaded()) 
      {
    	System.out.println("Loading Start .................");
      	AdRequest ad= new AdRequest.Builder().build();
      	interstitialAd.loadAd(ad);
      	interstitialAd.setAdListener(new InterstitialAdListener(this));
      }
  }
      /**
       * Posts message 0 to adHandler, so loadInterstitial runs on the thread that handler belongs
       * to rather than the caller's.
       */
      public void requestAdLoad()
      {
    	  try
    	  {
    		  adHandler.sendEmptyMessage(0);
    	  }
    	  catch(Exception ex){}	  
      }
  
      /**
       * Shows only an ad that has finished loading; with none ready the call does nothing and no
       * load is started.
       */
      void showInterstitial()
      {
         try
         {
        	 if (interstitialAd  == null ) return;		 
             if (interstitialAd.isLoaded())  
             {
                 interstitialAd.show();
                 System.out.println("show Start .................");
             }  
         }
         catch(Exception ex)
         {
        	 System.out.println(ex.toString());
         }
      }
	  /**
	   * Created during activity construction, so, like adHandler, it is bound to the main thread's
	   * looper.
	   */
	  public Handler uiHandler = new UiHandler(this);
     
	  /**
	   * renderer is still null when field initializers run, so this handler's owner is null; its
	   * handleMessage reaches the activity through GameContext.activity instead.
	   */
	  Handler adHandler = new InterstitialLoadHandler(renderer);
  public void onActivityResult(int request, int response, Intent data) 
  {
      try
      {
	      super.onActivityResult(request, response, data);
	      System.out.println("[requestCode = " + request + "] [resultCode = " + response + "] [data = " + data + "]");
      }
      catch(Exception ex)
      {
    	  System.out.println("onActivityResult error = " + ex.toString());
      }
  }
  
@Override
public void onCreate(Bundle savedInstanceState)
{
	// Window features must be requested before setContentView, so these calls come first.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	WindowManager.LayoutParams.FLAG_FULLSCREEN);
	this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	appContext = this;
	super.onCreate(savedInstanceState);
	setContentView(R.layout.game);
	
	interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.INTERSTITIAL_ID));
 	WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	 // Screen size goes into SoundPlayer before GameContext is constructed, so it is already set
	 // when the renderer is built.
	 SoundPlayer.screenWidth = windowManager.getDefaultDisplay().getWidth();
	 SoundPlayer.screenHeight = windowManager.getDefaultDisplay().getHeight();   	  
     renderer = new GameContext(this);
	 VortexView view =	findViewById(R.id.vortexview);
	 view.setRenderer(renderer);
	 // The view needs the renderer twice: setRenderer for GL drawing and setGameRenderer so
	 // touches can reach its menu screen.
	 view.setGameRenderer(renderer);
	 
	 initAds();
}
@Override
 public void onResume()
{
	 // Runs on first launch too, right after onCreate, reapplying any saved game over the new
	 // GameContext.
	 restoreState();
     super.onResume();
}

@Override
public void onPause()
{
     SoundPlayer.stopAllSounds();
	 saveState();
     super.onPause(); 
}
@Override
public void onDestroy()
{
	 if (receiver != null) 
     {
          unregisterReceiver(receiver);
          receiver = null;
     }
	super.onDestroy();
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	boolean returnValue;
	Log.d("----------------=>  "+keyCode, "   -----------    " );
	// The back key is never passed to super; the screen state decides what it does.
	if ( keyCode == KeyEvent.KEYCODE_BACK)
	{
		returnValue = false;
		switch(SoundPlayer.screenState)
		{
			// State 3 asks before exiting; every other state just moves to a different screen
			// number.
			case 3:
        		showExitDialog();
        		break;
        	
        	case 5:
        		// Same pause step as saveState: state 5 becomes 9, the start time turns into minus
        		// the elapsed time, and sound stops.
        		renderer.transition = 0.1f;
        		SoundPlayer.screenState = 9;
        		renderer.startTime -= System.currentTimeMillis();
        		SoundPlayer.stopAllSounds();
        		break;

        	case 6:
        	case 7:
        		renderer.transition = 10.0f;
        		SoundPlayer.screenState = 4;
        		break;

        	// States 9, 10 and 13 all step to 11, and a second back press from 11 goes to 3.
        	case 9:
        	case 10:
        	case 13:
        		SoundPlayer.screenState = 11;
        		break;
        		
        	case 11:
        		SoundPlayer.screenState = 3;
        		renderer.transition = 10.0f;
        		break;
        		
        	default:
        		renderer.transition = 10.0f;
        		SoundPlayer.screenState = 3;
        		break;
		}
	} 
	else
	{
		lastKeyCode = keyCode;
		 
		returnValue = super.onKeyDown( keyCode, event );
	}

	return ( returnValue );
}

@Override
public boolean onKeyUp( int keyCode, KeyEvent event )
{
	lastKeyCode = 0;

	return super.onKeyUp( keyCode, event );
}
BroadcastReceiver receiver;
}
