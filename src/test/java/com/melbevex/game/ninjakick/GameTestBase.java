/*
 * JUnit base class run under Robolectric. Before each test it resets SoundPlayer's statics and the
 * leaderboard map, launches the game through Device and keeps its renderer in g. The helpers turn
 * world positions into pixels and walk the menus, asserting each screen state on the way.
 */
package com.melbevex.game.ninjakick;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.games.PlayGames;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game on the device stand-in for each test, as a new process would, and walks its
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	Device d = new Device();
	GameContext g;

	@Before
	public void launch() {
		// These statics outlive each test's activity, so they are reset before the launch reads
		// them.
		SoundPlayer.screenState = 0;
		SoundPlayer.effectsEnabled = true;
		SoundPlayer.musicEnabled = true;
		PlayGames.getLeaderboardsClient(null).scores.clear();
		d.launch();
		g = d.activity.renderer;
	}

	/**
	 * A tap at world coordinates on the 800 × 480 screen.
	 */
	void tap(double x, double y) {
		// Example: (0, -0.639) becomes pixel (400, 393.4); y is flipped because pixel rows grow
		// downward.
		d.tap((float)((x + 1) * 400), (float)((1 - y) * 240));
	}

	/**
	 * From the splash to the main menu (state 3), through the logo's play icon.
	 */
	void toMenu() throws Exception {
		// 101 frames run past the 100-frame splash that JobsTest checks.
		d.frames(101);
		tap(0, -0.639);
		d.frames(40);
		assertEquals(3, SoundPlayer.screenState);
	}

	/**
	 * From the main menu through the carousel and the stage list into a run.
	 */
	void play(int mode, int stage) throws Exception {
		d.frames(12);
		// The main menu's play button opens the carousel, state 11.
		tap(0.02, 0.349);
		assertEquals(11, SoundPlayer.screenState);
		// Carousel icons sit 0.65 apart from menuX; an icon more than 0.9 from the centre is
		// dragged into view and left to settle first.
		float x = g.menuScreen.menuX + mode * 0.65f;
		if (x > 0.9f || x < -0.9f) {
			d.drag(x > 0 ? 600 : 200, 240, x > 0 ? 200 : 600, 240);
			d.frames(60);
		}
		tap(g.menuScreen.menuX + mode * 0.65, 0);
		if (mode < 4) {
			assertEquals(12, SoundPlayer.screenState);
			// Stage buttons stack 0.31 apart from y 0.29, so stage 3 sits at -0.33.
			tap(0, 0.29 - (stage - 1) * 0.31);
		}
		d.frames(1);
		assertEquals(5, SoundPlayer.screenState);
	}

	/**
	 * A jump with the left (x < 0) or right control, and the five frames it takes.
	 */
	void jump(double x) throws Exception {
		tap(x, -0.8);
		d.frames(6);
	}
}
