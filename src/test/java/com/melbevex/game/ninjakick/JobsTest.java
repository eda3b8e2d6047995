/*
 * End-to-end tests that drive Start only through Device's taps, drags, keys and lifecycle calls,
 * then check SoundPlayer.screenState, renderer fields and the events Device records. In the states
 * they check, 0 is the splash, 2 the logo, 3 the main menu, 4 settings, 5 a run, 9 paused, 10 a
 * lost run, 11 the mode carousel, 12 the stage list and 13 a cleared stage.
 */
package com.melbevex.game.ninjakick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.games.PlayGames;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * One test for each job the game does, from launch to links, through Start on the device stand-in.
 */
public class JobsTest extends GameTestBase {
	@Test
	public void launchShowsTheSplashWithAdsThenTheLogo() throws Exception {
		assertTrue((d.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(d.activity.findViewById(R.id.vortexview));
		// The splash lasts 100 frames with one sprite drawn, the banner shown and the rect ad
		// hidden; frame 101 moves to the logo and shows an interstitial.
		d.frames(100);
		assertEquals(0, SoundPlayer.screenState);
		assertEquals(1, d.lastDraws);
		assertEquals(View.VISIBLE, d.activity.bannerAd.getVisibility());
		assertEquals(View.GONE, d.activity.rectAd.getVisibility());
		d.frames(1);
		assertEquals(2, SoundPlayer.screenState);
		assertTrue(d.events.contains("interstitial shown"));
	}

	@Test
	public void menusAndSettingsFollowTheirButtons() throws Exception {
		toMenu();
		// From the main menu this opens settings; the toggles at x -0.18 and 0.18 turn effects and
		// music off.
		tap(0.02, -0.08);
		d.frames(30);
		assertEquals(4, SoundPlayer.screenState);
		tap(-0.18, 0);
		tap(0.18, 0);
		assertFalse(SoundPlayer.effectsEnabled);
		assertFalse(SoundPlayer.musicEnabled);
		// Taps at y 0.37 and -0.37 open screens 6 and 7; each press of the bottom-right button at
		// (0.839, -0.829) goes back one level, so two presses lead from 7 to the main menu.
		tap(0, 0.37);
		assertEquals(6, SoundPlayer.screenState);
		tap(0.839, -0.829);
		d.frames(30);
		tap(0, -0.37);
		assertEquals(7, SoundPlayer.screenState);
		tap(0.839, -0.829);
		tap(0.839, -0.829);
		assertEquals(3, SoundPlayer.screenState);
		// Pausing lets Start save the settings; after a fresh launch effects must read off again,
		// even though the static was forced back on in between.
		d.pause();
		SoundPlayer.effectsEnabled = true;
		d.controller.destroy();
		d.launch();
		assertFalse(SoundPlayer.effectsEnabled);
	}

	@Test
	public void everyModeAndStageStartsFromTheMenus() throws Exception {
		toMenu();
		int[] scores = {100, 200, 500};
		float[] times = {45, 120, 180};
		// Modes 0 to 3 run stages 1 to 3 and mode 4 runs stage 0 only; three back presses go from
		// the run to pause, to the carousel and to the main menu.
		for (int mode = 0; mode < 5; mode++) {
			for (int stage = mode < 4 ? 1 : 0; stage <= (mode < 4 ? 3 : 0); stage++) {
				play(mode, stage);
				assertEquals(mode, g.mode);
				assertEquals(stage, g.level);
				if (stage > 0) {
					assertEquals(scores[stage - 1], g.targetScore);
					assertEquals(times[stage - 1], g.targetTime, 0);
				}
				d.back();
				d.back();
				d.back();
			}
		}
	}

	@Test
	public void recordsAreKeptShownAndSubmitted() throws Exception {
		toMenu();
		play(1, 2);
		// Mode 1 stage 2 ends at 120 seconds: the clock is set 121 s back so the next frames pass
		// it, and score 7 becomes the record that is stored, shown and sent to the "120 Second"
		// board.
		g.score = 7;
		g.startTime = System.currentTimeMillis() - 121000;
		g.timerStarted = true;
		d.frames(60);
		assertEquals(13, SoundPlayer.screenState);
		assertEquals(7, g.bestScores[1][1], 0);
		assertEquals(Long.valueOf(7), PlayGames.getLeaderboardsClient(null).scores.get("120 Second"));
		assertTrue(d.report().contains(" record 7 "));
	}

	@Test
	public void backKeyPausesAndPlayResumesTheSameRun() throws Exception {
		toMenu();
		play(0, 1);
		// A jump to the right onto an enemy scores 1.
		jump(0.8);
		assertEquals(1, g.score);
		d.back();
		assertEquals(9, SoundPlayer.screenState);
		// Pausing must stop every player Device saw created.
		for (ShadowMediaPlayer p : d.players) {
			assertFalse(p.isReallyPlaying());
		}
		long paused = g.startTime;
		d.events.clear();
		tap(0.31, -0.13);
		assertEquals(5, SoundPlayer.screenState);
		assertEquals(1, g.score);
		// Resuming moves startTime up by far more than the paused value held, so the run keeps its
		// time, and the theme starts again.
		assertTrue(g.startTime - paused > 1000000000L);
		assertTrue(d.events.contains("sound theme"));
	}

	@Test
	public void exitDialogQuitsStaysOrOpensTheDeveloperPage() throws Exception {
		toMenu();
		// Back on the main menu opens the exit dialog: the neutral button stays, the positive one
		// opens the developer page and the negative one finishes the activity.
		d.back();
		assertTrue(d.events.contains("dialog Do you want to Exit?"));
		d.dialog(android.app.AlertDialog.BUTTON_NEUTRAL);
		assertFalse(d.activity.isFinishing());
		d.back();
		d.dialog(android.app.AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.events.contains("intent https://play.google.com/store/apps/developer?id=ExampleStudio"));
		d.back();
		d.dialog(android.app.AlertDialog.BUTTON_NEGATIVE);
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void aRunComesBackInANewActivity() throws Exception {
		toMenu();
		play(3, 2);
		jump(0.8);
		float x = g.hero.x;
		// Destroying and relaunching must restore the mode, stage, score and hero position and
		// arrive paused; after play resumes, time is between 0 and 5 seconds.
		d.restart();
		g = d.activity.renderer;
		assertEquals(9, SoundPlayer.screenState);
		assertEquals(3, g.mode);
		assertEquals(2, g.level);
		assertEquals(1, g.score);
		assertEquals(x, g.hero.x, 0);
		tap(0.31, -0.13);
		d.frames(1);
		assertEquals(5, SoundPlayer.screenState);
		assertTrue(g.time >= 0 && g.time < 5);
	}

	@Test
	public void adsShowAndHideWithTheScreen() throws Exception {
		toMenu();
		play(4, 0);
		d.frames(1);
		assertEquals(View.GONE, d.activity.bannerAd.getVisibility());
		// With the row above emptied, the right jump lands on nothing; 30 frames later the
		// lost-run screen shows an interstitial, the banner and the rect ad.
		g.enemies[1].cells = new int[] {0, 0, 0, 0};
		tap(0.8, -0.8);
		d.events.clear();
		d.frames(30);
		assertEquals(10, SoundPlayer.screenState);
		assertTrue(d.events.contains("interstitial shown"));
		assertEquals(View.VISIBLE, d.activity.bannerAd.getVisibility());
		assertEquals(View.VISIBLE, d.activity.rectAd.getVisibility());
	}

	@Test
	public void soundsFollowTheirSwitches() throws Exception {
		toMenu();
		tap(0.02, -0.08);
		assertTrue(d.events.contains("sound click"));
		// With both switches off no sound event may appear. Once they are on, startLevel starts
		// the theme and a jump plays its effect, and pausing then stops every player.
		SoundPlayer.effectsEnabled = false;
		SoundPlayer.musicEnabled = false;
		d.events.clear();
		d.frames(30);
		tap(0.839, -0.829);
		play(0, 1);
		jump(0.8);
		assertFalse(d.events.toString().contains("sound"));
		SoundPlayer.effectsEnabled = true;
		SoundPlayer.musicEnabled = true;
		g.startLevel(0, 1);
		tap(0.8, -0.8);
		assertTrue(d.events.contains("sound theme"));
		assertTrue(d.events.toString().contains("sound jump"));
		d.pause();
		for (ShadowMediaPlayer p : d.players) {
			assertFalse(p.isReallyPlaying());
		}
	}

	@Test
	public void linksOpenTheirPages() throws Exception {
		toMenu();
		// The developer box at the top left and the bottom-left button each open an outside page.
		tap(-0.7, 0.7);
		tap(-0.839, -0.829);
		assertTrue(d.events.contains("intent market://details?id=com.melbevex.subwaytrafficracingcar"));
		assertTrue(d.events.contains("intent https://plus.google.com/100000000000000000000"));
	}
}
