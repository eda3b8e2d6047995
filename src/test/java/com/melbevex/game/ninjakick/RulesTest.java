/*
 * Checks game rules by setting renderer fields directly instead of walking the menus, then
 * stepping frames through Device and reading the results.
 */
package com.melbevex.game.ninjakick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.PlayGames;

import java.util.HashMap;

import org.junit.Test;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest extends GameTestBase {
	/**
	 * The same map that launch clears, so it starts every test empty.
	 */
	HashMap<String, Long> boards = PlayGames.getLeaderboardsClient(null).scores;

	@Test
	public void landingScoresKillsOrEndsTheRun() throws Exception {
		g.startLevel(0, 1);
		// Landing on a marked cell (2) scores, counts a kill and turns the cell to 1. The left
		// jump then lands on a hole at cell 1, which becomes -1, and the fall ends the run 15
		// frames later.
		g.enemies[1].cells = new int[] {1, 1, 2, 1};
		jump(0.8);
		assertEquals(1, g.score);
		assertEquals(1, g.kills);
		assertEquals(1, g.enemies[1].cells[2]);
		g.enemies[2].cells = new int[] {1, 0, 1, 1};
		jump(-0.8);
		assertEquals(-1, g.enemies[2].cells[1]);
		assertEquals(1, g.kills);
		assertTrue(d.events.contains("sound fall"));
		d.frames(15);
		assertEquals(10, SoundPlayer.screenState);

		// In mode 3 a plain enemy scores without a kill and the flyer stays below -1.4. Landing on
		// a bomb (3) ends the run and stores score 2 as the stage 2 record in row 2 and on the
		// "Bomb Mode" board.
		g.startLevel(3, 2);
		g.enemies[1].cells = new int[] {1, 1, 0, 1};
		jump(0.8);
		assertEquals(1, g.score);
		assertEquals(0, g.kills);
		assertTrue(g.flyer.y < -1.4f);
		g.enemies[2].cells = new int[] {1, 3, 1, 1};
		jump(-0.8);
		assertTrue(d.events.contains("sound bomb_blast"));
		d.frames(15);
		assertEquals(10, SoundPlayer.screenState);
		assertEquals(2, g.bestScores[2][1], 0);
		assertEquals(Long.valueOf(2), boards.get("Bomb Mode"));
	}

	@Test
	public void rowsRecycleAboveTheirPredecessorWithTypeFollowingKills() throws Exception {
		// After the landing the bottom row moves to the top at 0.9 with tile row 5, the next
		// column, and takes type 2 at 40 kills; flashFrames starts a flash.
		g.startLevel(3, 1);
		g.patternIndex = 0;
		g.columnIndex = 5;
		g.kills = 40;
		g.enemies[1].cells = new int[] {1, 1, 1, 1};
		jump(0.8);
		assertEquals(0.9f, g.enemies[0].y, 0.0001f);
		assertEquals(2, g.enemies[0].type);
		assertArrayEquals(g.tiles[5], g.enemies[0].cells);
		assertTrue(g.flashFrames > 0);
		// The next landing recycles enemies[1], so rows rotate in order. At columnIndex 7 the
		// pattern ends and the index wraps to 0; with 141 kills the row takes type 3 and kills
		// reads 1 afterwards.
		g.kills = 141;
		g.columnIndex = 7;
		g.enemies[2].cells = new int[] {1, 1, 1, 1};
		jump(-0.8);
		assertEquals(0.9f, g.enemies[1].y, 0.0001f);
		assertEquals(3, g.enemies[1].type);
		assertEquals(1, g.kills);
		assertEquals(0, g.columnIndex);
	}

	@Test
	public void stagesEndAtTheirTargetsAfterTheWait() throws Exception {
		g.startLevel(0, 1);
		// 99 plus one landing reaches 100, yet the run stays in state 5 for 40 frames while the
		// burst plays, and reaches the cleared screen within 60.
		g.score = 99;
		g.enemies[1].cells = new int[] {1, 1, 1, 1};
		jump(0.8);
		d.frames(40);
		assertEquals(5, SoundPlayer.screenState);
		assertTrue(g.particles[0].life > 0);
		d.frames(20);
		assertEquals(13, SoundPlayer.screenState);
		// Mode 0's record is the time taken.
		assertEquals(g.time, g.bestScores[0][0], 0);
		assertTrue(boards.containsKey("100 Tile"));

		g.startLevel(2, 1);
		g.timerStarted = true;
		// Mode 2 ends on time as well: 46 s passes stage 1's 45.
		g.startTime = System.currentTimeMillis() - 46000;
		d.frames(60);
		assertEquals(13, SoundPlayer.screenState);

		g.startLevel(3, 1);
		g.score = 1000;
		// Even with score 1000 and the start set 1000 s back, mode 3 is still playing after 100
		// frames.
		g.startTime = System.currentTimeMillis() - 1000000;
		d.frames(100);
		assertEquals(5, SoundPlayer.screenState);
	}

	@Test
	public void recordsKeepTheBestOfEachModeAndStage() throws Exception {
		// recordScore is called directly. Of 50, 60 and 40, mode 0 keeps the lowest, 40, and the
		// "200 Tile" board holds at least 50000.
		g.level = 2;
		g.startTime = System.currentTimeMillis() - 50000;
		float[] times = {50, 60, 40};
		for (float t : times) {
			g.time = t;
			g.menuScreen.recordScore(0);
		}
		assertEquals(40, g.bestScores[0][1], 0);
		assertTrue(boards.get("200 Tile") >= 50000);
		int[] scores = {5, 3};
		// Mode 1 keeps the highest score: 5 stays over the later 3.
		for (int s : scores) {
			g.score = s;
			g.menuScreen.recordScore(1);
		}
		assertEquals(5, g.bestScores[1][1], 0);
		assertEquals(Long.valueOf(5), boards.get("120 Second"));
		g.level = 3;
		// Mode 3 maps to row 2 and column level - 1; mode 4 maps to row 3, column 0.
		g.menuScreen.recordScore(3);
		assertEquals(3, g.bestScores[2][2], 0);
		assertEquals(Long.valueOf(3), boards.get("Hide & Seek"));
		g.level = 0;
		g.menuScreen.recordScore(4);
		assertEquals(3, g.bestScores[3][0], 0);
		assertEquals(Long.valueOf(3), boards.get("Classic"));
	}

	@Test
	public void backKeyFollowsTheScreen() {
		// Pairs of screen before and after a back press: run to pause; pause, lost or cleared to
		// the carousel; carousel, settings, stage list or logo to the main menu; 6 and 7 to
		// settings.
		int[][] moves = {{5, 9}, {6, 4}, {7, 4}, {9, 11}, {10, 11}, {13, 11}, {11, 3}, {4, 3}, {12, 3}, {2, 3}};
		for (int[] move : moves) {
			SoundPlayer.screenState = move[0];
			d.back();
			assertEquals(move[1], SoundPlayer.screenState);
		}
	}

	@Test
	public void carouselFlingsWithinItsBoundsAndPicksOnlyWhenStill() throws Exception {
		// Tapping an icon while the carousel still moves picks nothing. The carousel settles more
		// than 0.5 left after 60 frames, repeated flings stop at -2.8 on the left and 0.19 on the
		// right, and once still the icon 0.65 right of menuX picks mode 1.
		SoundPlayer.screenState = 11;
		float start = g.menuScreen.menuX;
		d.drag(600, 240, 200, 240);
		tap(g.menuScreen.menuX + 0.65, 0);
		assertEquals(11, SoundPlayer.screenState);
		d.frames(60);
		assertTrue(g.menuScreen.menuX < start - 0.5f);
		for (int i = 0; i < 4; i++) {
			d.drag(600, 240, 200, 240);
		}
		d.frames(100);
		assertTrue(g.menuScreen.menuX >= -2.8f);
		for (int i = 0; i < 6; i++) {
			d.drag(200, 240, 600, 240);
		}
		d.frames(100);
		assertTrue(g.menuScreen.menuX <= 0.19f);
		tap(g.menuScreen.menuX + 0.65, 0);
		assertEquals(12, SoundPlayer.screenState);
		assertEquals(1, g.mode);
	}

	@Test
	public void pausingTheActivitySavesARunAsPausedWithItsClockShifted() throws Exception {
		// Pausing the activity mid-run goes to state 9 with startTime below zero; after resuming
		// and pressing play, time goes on from about 5 seconds.
		g.startLevel(0, 1);
		g.timerStarted = true;
		g.startTime = System.currentTimeMillis() - 5000;
		d.pause();
		assertEquals(9, SoundPlayer.screenState);
		assertTrue(g.startTime < 0);
		d.resume();
		tap(0.31, -0.13);
		d.frames(1);
		assertEquals(5, SoundPlayer.screenState);
		assertEquals(5.0f, g.time, 0.5f);
	}
}
