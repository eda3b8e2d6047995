/*
 * Runs the game's per-frame loop and its menus. drawScreen runs once per frame; in the gameplay
 * state, drawGameplay draws the rows, the hero, the falling figure and the particles, then calls
 * updateEnemies. updateEnemies advances a jump and calls updateGameState, which checks the stage's
 * end condition and calls recordScore to store records and submit leaderboard scores. Touch events
 * only change shared fields on GameContext and SoundPlayer (screen state, selection, transition,
 * scrollPhase, hero velocity), and the next drawn frame acts on them. Positions use a world space
 * from -1 to 1 with y pointing up, and the to* helpers convert between it and pixels.
 */
package com.melbevex.game.ninjakick;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renders every menu and the gameplay screen and routes touches, switching on
 * SoundPlayer.screenState each frame. game.selected holds the button under the finger. Each
 * handler clears it, sets it from hit tests, acts on finger-up (MotionEvent.ACTION_UP) and then
 * clears it again. Drawers enlarge the matching sprite. game.transition drives entry animations:
 * callers set 10 for a slide that decays toward 0, or 0.1 for a zoom that grows to 1.
 */
public class MenuScreen extends ScreenBase {

	/**
	 * World x of the finger when the current carousel drag began or last moved; onModeSelectTouch
	 * measures each ACTION_MOVE from it.
	 */
	float dragStartX;
	/**
	 * Per-frame horizontal velocity of the mode-select carousel; drawModeSelect adds it to menuX
	 * and decays it, and icon taps only register while it is exactly 0.
	 */
	float scrollSpeed;
	GameContext game = null;
	/**
	 * Frames drawn since the last reset; it times the splash and also feeds the modulo checks that
	 * vary rows in updateEnemies.
	 */
	int frameCount = 0;
	int pendingAction = 0;
	/**
	 * Number of frames the splash (state 0) stays up before the logo screen.
	 */
	final int frameLimit;
	float offsetX;
	float offsetY;
	/**
	 * World x of the first mode icon; the others follow at 0.65 steps to the right.
	 */
	float menuX;
	/**
	 * Scale of the pulsing button, kept between about 0.9 and 1.04 by drawPulseButton.
	 */
	float pulseScale;
	float pulseStep;

	public MenuScreen(GameContext gameContext) {
		frameLimit = 100;
		offsetX = 0.0f;
		offsetY = 0.0f;
		menuX = -0.669f;
		pulseScale = 1.0f;
		pulseStep = 0.005f;
		this.game = gameContext;
	}

	float toWorldX(float screenX) {
		// Maps pixels to -1..1 across the screen width. Example: on an 800-pixel-wide screen, x
		// 600 gives 2 × (0.75 − 0.5) = 0.5.
		return 2.0f * (screenX / SoundPlayer.screenWidth - 0.5f);
	}

	float toWorldY(float screenY) {
		// The sign flip makes world y grow upward: pixel row 0 (top) maps to +1 and the bottom row
		// to -1.
		return -2.0f * (screenY / SoundPlayer.screenHeight - 0.5f);
	}

	/**
	 * Called every gameplay frame. Mode 0 ends on reaching targetScore, mode 1 on reaching
	 * targetTime, and mode 2 on either. Modes 3 and 4 never end here, only through the fall in
	 * drawGameplay. A stageTimer of 0 means the stage is running. Once started, the timer climbs
	 * by one per frame, or by two while the end condition still holds. Past 100, state 13
	 * (drawStageClear) is shown.
	 */
	void updateGameState() {
		// Mode 2 has no recordScore call here, so reaching its target only advances the timer.
		switch (game.mode) {
			case 0:
				// recordScore runs on every frame the condition holds, until the switch to state
				// 13 stops drawGameplay from calling in.
				if (game.score >= game.targetScore) {
					game.stageTimer++;
					recordScore(game.mode);
				}
				break;
			case 1:
				if (game.time >= game.targetTime) {
					game.stageTimer++;
					recordScore(game.mode);
				}
				break;
			case 2:
				if (game.time >= game.targetTime || game.score >= game.targetScore) {
					game.stageTimer++;
				}
				break;
		}
		// On the first qualifying frame the timer reaches 1 in the switch, fires the particle
		// burst once, and then becomes 2. After that it rises by 2 per frame (score and time are
		// frozen once stageTimer is nonzero), so 51 frames pass before it exceeds 100.
		if (game.stageTimer > 0) {
			if (game.stageTimer == 1) {
				respawnParticles(0.0f, 0.0f);
			}
			game.stageTimer++;
		}
		if (game.stageTimer > 100) {
			// 0.1 starts the zoom-in that drawStageClear grows by 1.12 per frame.
			game.transition = 0.1f;
			SoundPlayer.screenState = 13;
			SoundPlayer.stopAllSounds();
			// The interstitial is requested only while the activity's ready flag is false.
			if (!GameContext.activity.ready) {
				GameContext.activity.showInterstitial();
			}
		}
	}

	public void respawnParticles(float x, float y) {
		for (int i = 0; i < game.particles.length; i++) {
			Particle p = game.particles[i];
			// Only particles that have left the -1..1 square are reused, so a burst never restarts
			// particles that are still visible.
			if (p.x > 1.0f || p.x < -1.0f || p.y > 1.0f || p.y < -1.0f) {
				// Horizontal speed is 0.005–0.05 with a random sign; vertical speed is always
				// positive, so every particle starts moving upward.
				float vx = SoundPlayer.random.nextBoolean() ?
					SoundPlayer.randomFloat(0.005f, 0.05f) : -SoundPlayer.randomFloat(0.005f, 0.05f);
				float vy = SoundPlayer.randomFloat(0.005f, 0.05f);
				// The sprite index is picked at random from particleSprites, so drawParticles can
				// index that array with it directly.
				game.particles[i].spawn(x, y, vx, vy,
					SoundPlayer.random.nextInt(game.particleSprites.length), 0);
			}
		}
	}

	void recordScore(int mode) {
		switch (mode) {
			case 0:
				// Mode 0 submits this run's elapsed milliseconds to the level's board, not the
				// stored best.
				long elapsed = System.currentTimeMillis() - game.startTime;
				// A stored value of 0 or less counts as no record yet, so the first finish is
				// always kept. After that only a lower time replaces it, because mode 0 is a race
				// against the clock.
				if (game.bestScores[mode][game.level - 1] <= 0.0f) {
					game.bestScores[mode][game.level - 1] = game.time;
				} else if (game.time < game.bestScores[mode][game.level - 1]) {
					game.bestScores[mode][game.level - 1] = game.time;
				}
				GameContext.activity.submitScore(SoundPlayer.tileBoardIds[game.level - 1], elapsed);
				break;
			case 1:
				// Mode 1 keeps the highest score and submits the stored best, cast to int.
				if (game.score > game.bestScores[mode][game.level - 1]) {
					game.bestScores[mode][game.level - 1] = game.score;
				}
				GameContext.activity.submitScore(SoundPlayer.timeBoardIds[game.level - 1],
					(int)game.bestScores[mode][game.level - 1]);
				break;
			case 3:
				// Mode 3 stores into row mode − 1 = 2; drawGameOver and drawPauseScreen apply the
				// same shift when mode > 2.
				if (game.score > game.bestScores[mode - 1][game.level - 1]) {
					game.bestScores[mode - 1][game.level - 1] = game.score;
				}
				GameContext.activity.submitScore(SoundPlayer.modeBoardIds[game.level - 1],
					(int)game.bestScores[mode - 1][game.level - 1]);
				break;
			// Mode 4 is started through startLevel with 0 from onModeSelectTouch, so it keeps a
			// single record in column 0 instead of level - 1.
			case 4:
				if (game.score > game.bestScores[mode - 1][0]) {
					game.bestScores[mode - 1][0] = game.score;
				}
				GameContext.activity.submitScore(R.string.leaderboard_classic, (int)game.bestScores[mode - 1][0]);
				break;
		}
	}

	void openStoreListing(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The market scheme opens the store app's details page for the given package.
		intent.setData(Uri.parse("market://details?id=" + packageName));
		GameContext.context.startActivity(intent);
	}

	public void drawScreen(GL10 gl) {
		// Counts every frame, including gameplay frames, so the modulo tests in updateEnemies see
		// a value that keeps changing.
		frameCount++;
		switch (SoundPlayer.screenState) {
			case 0:
				gl.glDisable(GL10.GL_SCISSOR_TEST);
				drawSprite(gl, game.splash, 0.0f, 0.0f);
				// After 100 splash frames an interstitial is requested and the logo screen
				// follows, with the counter reset for later use.
				if (frameCount > frameLimit) {
					GameContext.activity.showInterstitial();
					SoundPlayer.screenState = 2;
					frameCount = 0;
				}
				break;
			case 1:
				drawStartMenu(gl);
				break;
			case 2:
				gl.glDisable(GL10.GL_SCISSOR_TEST);
				drawSpriteScaled(gl, game.logo, 0.0f, 0.0f, 1.0f, game.fade);
				drawSpriteScaled(gl, game.playIcon, 0.0f, -0.639f,
					game.selected == 1 ? 1.2f : 1.0f, game.selected == 1 ? 0.5f : game.fade);
				// A fadeSpeed of 1.0 keeps the logo still. A tap on play sets 0.9, and fade then
				// drops below 0.1 after 22 frames. Both values are reset to 1 for the next visit,
				// and the main menu slides in.
				game.fade *= game.fadeSpeed;
				if (game.fade < 0.1f) {
					game.fade = 1.0f;
					game.fadeSpeed = 1.0f;
					SoundPlayer.screenState = 3;
					frameCount = 0;
					game.transition = 10.0f;
				}
				break;
			case 3:
				drawMainMenu(gl);
				break;
			case 4:
				drawSettingsMenu(gl);
				break;
			case 5:
				drawGameplay(gl);
				break;
			case 6:
			case 7:
				drawConfirmMenu(gl);
				break;
			case 8:
				drawPauseOverlay(gl);
				break;
			case 9:
				drawPauseScreen(gl);
				break;
			case 10:
				drawGameOver(gl);
				break;
			case 11:
				drawModeSelect(gl);
				break;
			case 12:
				drawStageMenu(gl);
				break;
			case 13:
				drawStageClear(gl);
				break;
		}
	}

	void drawPulseButton(GL10 gl, float x, float y) {
		// Shared by the start menu and the main menu; the scale advances once per call, so the
		// pulse runs only while one of them is drawn.
		game.buttons[3].drawScaled(gl, x, y,
			game.selected == 100 ? 1.1f : pulseScale,
			game.selected == 100 ? 0.5f : 1.0f);
		// pulseStep flips sign at the bounds: rising from 0.9 to past 1.04 takes about 28 frames
		// at 0.005 per frame, and falling back takes about as long.
		pulseScale += pulseStep;
		if (pulseScale > 1.04) {
			pulseStep = -0.005f;
		}
		if (pulseScale < 0.9) {
			pulseStep = 0.005f;
		}
	}

	void drawSprite(GL10 gl, Sprite s, float x, float y) {
		s.draw(gl, x, y);
	}

	void drawSpriteScaled(GL10 gl, Sprite s, float x, float y, float sx, float sy) {
		s.drawScaled(gl, x, y, sx, sy);
	}

	void drawSpriteRotated(GL10 gl, Sprite s, float x, float y, float sx, float sy, float ox, float oy) {
		s.drawRotated(gl, x, y, sx, sy, ox, oy);
	}

	void drawText(GL10 gl, String text, float x, float y, int align) {
		// Glyphs are placed at 0.8 × the width of the '0' digit, so neighbouring glyphs overlap
		// slightly.
		float digitSpacing = 0.8f * game.digits[0].getWidth();
		float textLen = text.length();
		// Align 1 centres the string on x and align 2 right-aligns it. Example: "12.3" with a
		// digit width of 0.1 has spacing 0.08, so centring shifts x left by 0.5 × 0.08 × 4 = 0.16.
		if (align == 1) {
			x -= 0.5f * digitSpacing * textLen;
		}
		if (align == 2) {
			x -= 1.0f * digitSpacing * textLen;
		}
		for (int i = 0; i < text.length(); i++) {
			int idx;
			// '.' becomes index '.' − 34 = 12, so the point glyph has to sit at digits[12].
			if (text.charAt(i) == '.') {
				idx = text.charAt(i) - 34;
			} else {
				idx = text.charAt(i) - '0';
			}
			// Characters whose index falls outside digits are not drawn but still take their slot,
			// which leaves a gap.
			if (idx >= 0 && idx < game.digits.length) {
				drawSprite(gl, game.digits[idx], i * digitSpacing + x, y);
			}
		}
	}

	boolean isTouchInside(double cx, double cy, double w2, double h2, double px, double py, double margin) {
		// An axis-aligned box test on half-extents grown by the margin. Example: centre 0.7,
		// half-width 0.3, margin 0.1 accepts x from 0.3 to 1.1.
		return Math.abs(px - cx) <= w2 + margin && Math.abs(py - cy) <= h2 + margin;
	}

	/**
	 * Sets activity.touchedPad from four pads around the centre, each with half-size 0.3 plus a 0.1
	 * margin: left gives 3, right 4, bottom 1 and top 2. Where pads overlap the later test wins,
	 * and lifting the finger clears it to 0.
	 */
	public boolean onTouchSelect(MotionEvent event) {
		if (isTouchInside(-0.7f, 0.0, 0.3f, 0.3f, toWorldX(event.getX()), toWorldY(event.getY()), 0.1f)) {
			GameContext.activity.touchedPad = 3;
		}
		if (isTouchInside(0.7f, 0.0, 0.3f, 0.3f, toWorldX(event.getX()), toWorldY(event.getY()), 0.1f)) {
			GameContext.activity.touchedPad = 4;
		}
		if (isTouchInside(0.0, -0.7f, 0.3f, 0.3f, toWorldX(event.getX()), toWorldY(event.getY()), 0.1f)) {
			GameContext.activity.touchedPad = 1;
		}
		if (isTouchInside(0.0, 0.7f, 0.3f, 0.3f, toWorldX(event.getX()), toWorldY(event.getY()), 0.1f)) {
			GameContext.activity.touchedPad = 2;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GameContext.activity.touchedPad = 0;
		}
		return true;
	}

	/**
	 * One jump is a small state machine on scrollPhase. onJumpTouch sets it to 0. The first
	 * block then runs for about five frames, adding 0.1 per frame up to 0.5 and moving every row
	 * down 0.1 each time, so rows shift by one row spacing of 0.5 in total. The second block runs
	 * exactly once, because it sets the phase to 1.0, and it resolves the landing. A phase of 0.5
	 * or more means ready for the next jump.
	 */
	void updateEnemies() {
		// While the phase is under 0.5, hero.update and the row scroll run together each frame.
		if (game.scrollPhase < 0.5f) {
			game.scrollPhase += 0.1f;
			game.hero.update();
			for (int i = 0; i < game.enemies.length; i++) {
				Enemy enemy = game.enemies[i];
				enemy.y -= 0.1f;
			}
			for (int i = 0; i < game.enemies.length; i++) {
				// A row that has scrolled below -1.1 is recycled to the top with new content.
				if (game.enemies[i].y < -1.1f) {
					// The row type follows the kill count: under 40 gives type 1, under 90 type 2,
					// and otherwise type 3. Because kills is reset past 140, the three types
					// cycle.
					if (game.kills < 40) {
						game.enemies[i].type = 1;
					} else if (game.kills < 90) {
						game.enemies[i].type = 2;
					} else {
						game.enemies[i].type = 3;
					}
					// Row 0 stacks on the last row, so index 0 wraps around. Every other row is
					// placed 0.5 above the row before it, which keeps the rows evenly spaced.
					int prevIdx = i == 0 ? game.enemies.length : i;
					// Cell layouts come from tiles as patterns of 8 entries each; patternIndex
					// picks the pattern and columnIndex the entry, so tiles needs at least 3 × 8
					// entries.
					game.enemies[i].reset(game.enemies[prevIdx - 1].y + 0.5f,
						game.tiles[game.patternIndex * 8 + game.columnIndex]);
					for (int j = 0; j < game.enemies[i].cells.length; j++) {
						// Only mode 3 alters new rows, and only cells holding 0 or 1 are
						// considered here.
						if (game.enemies[i].cells[j] >= 0 && game.enemies[i].cells[j] < 2 && game.mode == 3) {
							if (game.level == 2) {
								// Level 2 turns some 0 cells into 3, which drawGameplay shows with
								// a bomb and the landing code treats as deadly, depending on
								// frameCount modulo 4.
								if (game.enemies[i].cells[j] == 0 && frameCount % 4 == 1) {
									game.enemies[i].cells[j] = 3;
								}
								game.flyer.type = game.enemies[i].type;
							}
							if (game.level == 3) {
								if (frameCount % 10 == 0) {
									for (int k = 0; k < game.enemies[i].cells.length; k++) {
										// Level 3 adds 4 to every cell of the row; drawGameplay
										// draws cells above 3 by parity, and normalizeEnemyLanes
										// takes the 4 off again lower down.
										game.enemies[i].cells[k] = game.enemies[i].cells[k] + 4;
										frameCount++;
									}
								}
							}
						}
						if (game.enemies[i].cells[j] == 2 && game.mode == 3) {
							switch (game.level) {
								case 1:
									// In mode 3 level 1, a cell holding 2 starts a 30-frame flash
									// that drawGameplay counts down.
									game.flashFrames = 30;
									break;
								case 3:
									for (int k = 0; k < game.enemies[i].cells.length; k++) {
										game.enemies[i].cells[k] = game.enemies[i].cells[k] + 4;
									}
									break;
							}
						}
					}
					if (game.kills > 140) {
						game.kills = 0;
					}
					game.columnIndex++;
					// After 8 recycled rows a new pattern from 0 to 2 is chosen at random, and
					// reading restarts at its first entry.
					if (game.columnIndex >= 8) {
						game.patternIndex = SoundPlayer.random.nextInt(3);
						game.columnIndex = 0;
					}
				}
			}
		}
		if (game.scrollPhase >= 0.5f && game.scrollPhase < 0.6f) {
			// Setting the phase to 1.0 right away keeps this landing block to one run per jump,
			// since it only matches the range 0.5 to 0.6.
			game.scrollPhase = 1.0f;
			int hitEnemy = 0;
			for (int i = 0; i < game.enemies.length; i++) {
				// The first row below -0.59 is the one at the hero's level. The hero is snapped to
				// -0.4 and scores one point per jump, whatever the landing turns out to be.
				if (game.enemies[i].y < -0.59f) {
					game.hero.y = -0.4f;
					game.score++;
					// If no row is that low, hitEnemy stays 0 and row 0 is tested.
					hitEnemy = i;
					break;
				}
			}
			for (int j = 0; j < game.enemies[hitEnemy].cells.length; j++) {
				// Cells sit 0.4 apart from the row's x; the hero matches a cell when within 0.4 ×
				// the sprite size plus 0.15, and the loop stops at the first match.
				if (isTouchInside(game.enemies[hitEnemy].x + j * 0.4f, game.enemies[hitEnemy].y,
					game.enemySprites[0].getWidth() * 0.4f, game.enemySprites[0].getHeight() * 0.4f,
					game.hero.x, game.hero.y, 0.15f)) {
					// Landing on a 0 cell launches the falling figure from the hero and marks the
					// cell -1, which is no longer drawn. In mode 3 level 2 a 0 cell is safe to
					// land on.
					if (game.enemies[hitEnemy].cells[j] == 0) {
						if (game.mode != 3 || game.level != 2) {
							game.flyer.x = game.hero.x;
							game.flyer.y = game.hero.y - 0.01f;
							game.flyer.vy = -0.01f;
							game.enemies[hitEnemy].cells[j] = -1;
							SoundPlayer.playFall(GameContext.context, R.raw.fall);
						}
					} else if (game.enemies[hitEnemy].cells[j] == 3) {
						game.flyer.x = game.hero.x;
						game.flyer.y = game.hero.y - 0.01f;
						game.flyer.vy = -0.01f;
						game.enemies[hitEnemy].cells[j] = -1;
						SoundPlayer.playBomb(GameContext.context, R.raw.bomb_blast);
					} else {
						// Any other value counts as a kill; a 2 cell drops to 1.
						if (game.enemies[hitEnemy].cells[j] == 2) {
							game.enemies[hitEnemy].cells[j] = 1;
						}
						game.kills++;
					}
					break;
				}
			}
			// Rows are re-snapped from the landed row upward to -0.6, -0.1, 0.4, and so on,
			// wrapping with the modulo. This removes drift from the repeated 0.1 steps. Example
			// with 4 rows and hitEnemy 2: rows 2, 3, 0 and 1 get -0.6, -0.1, 0.4 and 0.9.
			for (int k = 0; k < game.enemies.length; k++) {
				game.enemies[hitEnemy % game.enemies.length].y = -0.6f + k * 0.5f;
				hitEnemy++;
			}
		}
		// Runs every gameplay frame, whether or not a jump is in progress.
		updateGameState();
		if (game.mode == 3 && game.level == 3) {
			normalizeEnemyLanes();
		}
	}

	void drawMainMenu(GL10 gl) {
		// The scissor box is reset to the full screen, and the test is disabled while the
		// background and corner buttons are drawn.
		gl.glScissor(0, 0, (int)SoundPlayer.screenWidth, (int)SoundPlayer.screenHeight);
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		drawSprite(gl, game.background, 0.0f, 0.0f);
		drawSprite(gl, game.frame, 0.1f, 0.0f);
		drawSpriteScaled(gl, game.backButton, -0.839f, -0.829f,
			game.selected == 4 ? 1.2f : 1.0f, game.selected == 4 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.nextButtonAlt, 0.839f, -0.829f,
			game.selected == 5 ? 1.2f : 1.0f, game.selected == 5 ? 0.5f : 1.0f);
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		// From here on, drawing is limited by the scissor rectangle built from these world
		// coordinates, so the sliding boxes only appear inside it.
		gl.glScissor(toScreenX(-0.4f), toScreenY(0.51f), toScreenX(-0.1f), toScreenY(-0.09f));
		// The two boxes slide in from opposite sides: the first is offset by +transition and the
		// second by −transition.
		drawSpriteScaled(gl, game.box, 0.02f + game.transition, 0.349f - 0 * 0.429f,
			game.selected == 1 ? 1.2f : 1.0f, game.selected == 1 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.boxIcons[0], 0.02f + game.transition, 0.349f - 0 * 0.429f,
			game.selected == 1 ? 1.2f : 1.0f, game.selected == 1 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.box, 0.02f - game.transition, 0.349f - 1 * 0.429f,
			game.selected == 2 ? 1.2f : 1.0f, game.selected == 2 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.boxIcons[1], 0.02f - game.transition, 0.349f - 1 * 0.429f,
			game.selected == 2 ? 1.2f : 1.0f, game.selected == 2 ? 0.5f : 1.0f);
		drawPulseButton(gl, -0.7f, 0.7f);
		// Halving from 10 falls below 0.01 after 10 frames (10 / 1024 ≈ 0.0098). The value stops
		// there and never reaches 0, so the boxes stay that far from their rest position.
		if (game.transition >= 0.01f) {
			game.transition *= 0.5f;
		}
	}

	void drawTintedSprite(GL10 gl, Sprite s, float x, float y, float r, float g, float b, float a) {
		s.drawTinted(gl, x, y, r, g, b, a);
	}

	/**
	 * Touches are routed by the same screenState as drawScreen, and each state's handler is named
	 * after its drawer: drawMainMenu takes onMainMenuTouch, drawStageMenu onStageMenuTouch, and so
	 * on. Hit boxes must move together with the sprites of the drawer they pair with.
	 */
	public boolean dispatchTouch(MotionEvent event) {
		switch (SoundPlayer.screenState) {
			case 1:
				onStartMenuTouch(event);
				break;
			case 2:
				// The logo screen has no handler of its own: a finger-up on the play icon sets
				// fadeSpeed, and the fade in drawScreen then moves on to the main menu.
				game.selected = 0;
				if (isTouchInside(0.0, -0.639f, game.playIcon.getWidth() * 0.6f, game.playIcon.getHeight() * 0.6f,
					toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
					game.selected = 1;
				}
				if (MotionEvent.ACTION_UP == event.getAction()) {
					if (game.selected == 1) {
						game.fadeSpeed = 0.9f;
					}
					game.selected = 0;
				}
				break;
			case 3:
				onMainMenuTouch(event);
				break;
			case 4:
				onSettingsMenuTouch(event);
				break;
			case 5:
				onGameplayTouch(event);
				break;
			case 6:
			case 7:
				onConfirmMenuTouch(event);
				break;
			case 8:
				onPauseOverlayTouch(event);
				break;
			case 9:
				onPauseScreenTouch(event);
				break;
			case 10:
				onGameOverTouch(event);
				break;
			case 11:
				onModeSelectTouch(event);
				break;
			case 12:
				onStageMenuTouch(event);
				break;
			case 13:
				onStageClearTouch(event);
				break;
		}
		// The click plays on finger-down and on every move while a button is selected, but not on
		// finger-up and never during gameplay.
		if (event.getAction() != MotionEvent.ACTION_UP && game.selected > 0 && SoundPlayer.screenState != 5) {
			SoundPlayer.playClick(GameContext.context, R.raw.click);
		}
		// Every event, on every screen, also updates the directional pad state.
		onTouchSelect(event);
		return true;
	}

	int toScreenX(float f) {
		// Inverse of toWorldX. Example: -0.4 on an 800-pixel-wide screen gives 0.6 × 400 = 240.
		return (int)((1.0f + f) * SoundPlayer.screenWidth / 2.0f);
	}

	void drawGameOver(GL10 gl) {
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		drawSprite(gl, game.background, 0.0f, 0.0f);
		// transition is passed as the horizontal scale, so the panel grows from 0.1 to 1 by × 1.12
		// per frame; 0.1 × 1.12^21 passes 1 after 21 frames, and it is then clamped.
		drawSpriteRotated(gl, game.frame, 0.1f - game.frame.getWidth() * 0.4f, 0.0f,
			game.transition, 1.0f, game.frame.getWidth() * 0.4f, 0.0f);
		drawSpriteRotated(gl, game.gameOverTitle, 0.0f - game.gameOverTitle.getWidth() * 0.4f, 0.75f,
			game.transition, 1.0f, game.gameOverTitle.getWidth() * 0.4f, 0.0f);
		// Mode 2 shows no time or best score on this screen.
		if (game.mode != 2) {
			drawSpriteRotated(gl, game.timeBox, -0.319f, 0.389f, game.transition, 1.0f, game.timeBox.getWidth() * 0.4f, 0.0f);
			// The current result is the time in mode 0 and the score in every other mode.
			String scoreStr = game.mode == 0 ? "" + game.time : "" + game.score;
			drawText(gl, scoreStr, 0.149f, 0.389f, 1);
			drawSpriteRotated(gl, game.scoreLabel, -0.339f, 0.17f, game.transition, 1.0f, game.timeBox.getWidth() * 0.4f, 0.0f);
			int mode = game.mode;
			int idx = game.level - 1;
			// Modes 3 and 4 share the bestScores rows one below their mode number, the same shift
			// that recordScore uses.
			if (game.mode > 2) {
				mode = game.mode - 1;
			}
			idx = idx % game.bestScores[mode].length;
			// Mode 0 bests are times, shown with their decimal; the other modes' bests are
			// truncated to int.
			if (game.mode == 0) {
				drawText(gl, "" + game.bestScores[mode][idx], 0.149f, 0.17f, 1);
			} else {
				drawText(gl, "" + (int)game.bestScores[mode][idx], 0.149f, 0.17f, 1);
			}
		}
		drawSpriteRotated(gl, game.menuButton, -0.18f, -0.13f,
			game.selected == 1 ? 1.3f : game.transition, 1.0f, game.menuButton.getWidth() * 0.4f, 0.0f);
		drawSpriteRotated(gl, game.box, -0.23f, -0.85f,
			game.selected == 3 ? 1.3f : game.transition, 1.0f, game.scoreBox.getWidth() * 0.4f, 0.0f);
		drawSpriteRotated(gl, game.scoreBox, -0.23f, -0.85f,
			game.selected == 3 ? 1.3f : game.transition, 1.0f, game.scoreBox.getWidth() * 0.4f, 0.0f);
		if (game.transition < 1.0f) {
			game.transition *= 1.12f;
		} else {
			game.transition = 1.0f;
		}
	}

	void drawModeSelect(GL10 gl) {
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		drawSprite(gl, game.background, 0.0f, 0.0f);
		for (int i = 0; i < 5; i++) {
			// Only icons whose centre lies between -1.2 and 1.2 are drawn; the rest of the
			// carousel is off screen.
			if (menuX + i * 0.65f > -1.2f && menuX + i * 0.65f < 1.2f) {
				drawSpriteScaled(gl, game.modeIcons[i], menuX + i * 0.65f, 0.0f,
					game.selected == i + 1 ? 1.2f : 1.0f, game.selected == i + 1 ? 0.5f : 1.0f);
				drawSprite(gl, game.box, menuX + i * 0.65f, -0.449f);
				drawSprite(gl, game.modeLabels[i], menuX + i * 0.65f, -0.449f);
			}
		}
		drawSpriteScaled(gl, game.backButton, -0.839f, -0.829f,
			game.selected == 6 ? 1.2f : 1.0f, game.selected == 6 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.forwardButton, 0.839f, -0.829f,
			game.selected == 7 ? 1.2f : 1.0f, game.selected == 7 ? 0.5f : 1.0f);
		// Velocity decays by 10% per frame in either direction and snaps to 0 within 0.001.
		// Example: a fling of 0.085 travels about 0.085 × 0.9 / 0.1 ≈ 0.76 in total before it
		// stops.
		if (scrollSpeed > 0.0f) {
			scrollSpeed -= scrollSpeed * 0.1f;
			if (scrollSpeed <= 0.001f) {
				scrollSpeed = 0.0f;
			}
		}
		if (scrollSpeed < 0.0f) {
			scrollSpeed -= scrollSpeed * 0.1f;
			if (scrollSpeed >= -0.001f) {
				scrollSpeed = 0.0f;
			}
		}
		// Past either end (menuX below -2.8 or above 0.19), a fixed push of 0.05 sends the
		// carousel back. This bounces it into range instead of clamping it.
		if (menuX < -2.8f) {
			scrollSpeed = 0.05f;
		}
		if (menuX > 0.19f) {
			scrollSpeed = -0.05f;
		}
		menuX += scrollSpeed;
	}

	int toScreenY(float f) {
		// Inverse of toWorldY: world +1 maps to pixel row 0 and world -1 to the full screen
		// height.
		return (int)((1.0f - f) * SoundPlayer.screenHeight / 2.0f);
	}

	void drawStageMenu(GL10 gl) {
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		drawSprite(gl, game.background, 0.0f, 0.0f);
		drawSprite(gl, game.frame, 0.1f, 0.0f);
		// Icons are chosen by the current mode, so this screen expects mode 0 to 3; mode 4 skips
		// it and starts its level directly.
		float halfH = game.stageIcons[game.mode][0].getHeight() * 0.4f;
		for (int i = 0; i < 3; i++) {
			// The three rows are 0.31 apart and scale vertically with transition around an origin
			// halfH below their drawn position; the hit test in onStageMenuTouch uses the centres
			// without the halfH offset.
			drawSpriteRotated(gl, game.box, 0.0f, 0.29f + halfH - i * 0.31f,
				1.0f, game.selected == i + 1 ? 1.2f : game.transition, 0.0f, -halfH);
			drawSpriteRotated(gl, game.stageIcons[game.mode][i], 0.0f, 0.29f + halfH - i * 0.31f,
				1.0f, game.selected == i + 1 ? 1.2f : game.transition, 0.0f, -halfH);
		}
		drawSpriteScaled(gl, game.backButton, -0.839f, -0.829f,
			game.selected == 4 ? 1.2f : 1.0f, game.selected == 4 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.forwardButton, 0.839f, -0.829f,
			game.selected == 5 ? 1.2f : 1.0f, game.selected == 5 ? 0.5f : 1.0f);
		if (game.transition < 1.0f) {
			game.transition *= 1.12f;
		} else {
			game.transition = 1.0f;
		}
	}

	void openOwnStoreListing() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the store listing for the package this class belongs to.
		intent.setData(Uri.parse("market://details?id=" + getClass().getPackage().getName()));
		GameContext.context.startActivity(intent);
	}

	void openGooglePlus() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://plus.google.com/100000000000000000000"));
		GameContext.context.startActivity(intent);
	}

	void drawSettingsMenu(GL10 gl) {
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		gl.glScissor(0, 0, (int)SoundPlayer.screenWidth, (int)SoundPlayer.screenHeight);
		drawSprite(gl, game.background, 0.0f, 0.0f);
		drawSprite(gl, game.frame, 0.1f, 0.0f);
		drawSpriteScaled(gl, game.backButton, -0.839f, -0.829f,
			game.selected == 5 ? 1.2f : 1.0f, game.selected == 5 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.forwardButton, 0.839f, -0.829f,
			game.selected == 6 ? 1.2f : 1.0f, game.selected == 6 ? 0.5f : 1.0f);
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		// The four settings items slide in from four sides; multiplying by 0.7 brings 10 below
		// 0.01 in 20 frames.
		gl.glScissor(toScreenX(-0.4f), toScreenY(0.519f), toScreenX(-0.1f), toScreenY(-0.09f));
		drawSpriteScaled(gl, game.settingsTitle, 0.0f, 0.37f + game.transition,
			game.selected == 1 ? 1.2f : 1.0f, game.selected == 1 ? 0.5f : 1.0f);
		// Each toggle sprite is picked from the current flag, so a flip in onSettingsMenuTouch
		// shows on the next frame.
		drawSpriteScaled(gl, game.effectToggles[SoundPlayer.effectsEnabled ? 0 : 1],
			-0.18f - game.transition, 0.0f, game.selected == 2 ? 1.2f : 1.0f, game.selected == 2 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.musicToggles[!SoundPlayer.musicEnabled ? 1 : 0],
			0.18f + game.transition, 0.0f, game.selected == 3 ? 1.2f : 1.0f, game.selected == 3 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.settingsButton, 0.0f, -0.37f - game.transition,
			game.selected == 4 ? 1.2f : 1.0f, game.selected == 4 ? 0.5f : 1.0f);
		if (game.transition >= 0.01f) {
			game.transition *= 0.7f;
		}
	}

	void drawConfirmMenu(GL10 gl) {
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		drawSprite(gl, game.background, 0.0f, 0.0f);
		drawSprite(gl, game.frame, 0.1f, 0.0f);
		float halfW = game.titleSprite.getWidth() * 0.4f;
		// States 6 and 7 share this layout: 6 scales its title horizontally with a shadow behind
		// it, and 7 scales its icon vertically.
		if (SoundPlayer.screenState == 6) {
			drawSprite(gl, game.titleShadow, 0.0f, 0.75f);
			drawSpriteRotated(gl, game.titleSprite, 0.025f - halfW, 0.0f,
				game.transition, 1.0f, halfW, 0.0f);
		}
		if (SoundPlayer.screenState == 7) {
			drawSpriteRotated(gl, game.confirmIcon, 0.025f, 0.0f - halfW,
				1.0f, game.transition, 0.0f, halfW);
		}
		drawSpriteScaled(gl, game.box, 0.0f, -0.829f,
			game.selected == 1 ? 1.2f : 1.0f, game.selected == 1 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.confirmYes, 0.0f, -0.829f,
			game.selected == 1 ? 1.2f : 1.0f, game.selected == 1 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.forwardButton, 0.839f, -0.829f,
			game.selected == 2 ? 1.2f : 1.0f, game.selected == 2 ? 0.5f : 1.0f);
		if (game.transition < 1.0f) {
			game.transition *= 1.12f;
		} else {
			game.transition = 1.0f;
		}
	}

	void drawPauseOverlay(GL10 gl) {
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		drawSprite(gl, game.background, 0.0f, 0.0f);
		drawSprite(gl, game.frame, 0.1f, 0.0f);
		drawSpriteScaled(gl, game.backButton, -0.839f, -0.829f,
			game.selected == 1 ? 1.2f : 1.0f, game.selected == 1 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.forwardButton, 0.839f, -0.829f,
			game.selected == 2 ? 1.2f : 1.0f, game.selected == 2 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.box, 0.0f, -0.5f,
			game.selected == 3 ? 1.2f : 1.0f, game.selected == 3 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.boxIcons[1], 0.0f, -0.5f,
			game.selected == 3 ? 1.2f : 1.0f, game.selected == 3 ? 0.5f : 1.0f);
	}

	void drawPauseScreen(GL10 gl) {
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		drawSprite(gl, game.background, 0.0f, 0.0f);
		// Scaled vertically by transition, unlike drawGameOver, which scales the same frame
		// horizontally.
		drawSpriteRotated(gl, game.frame, 0.1f, 0.0f + game.frame.getWidth() * 0.4f,
			1.0f, game.transition, 0.0f, -game.frame.getWidth() * 0.4f);
		drawSpriteRotated(gl, game.pausedTitle, 0.0f - game.pausedTitle.getWidth() * 0.4f, 0.75f,
			game.transition, 1.0f, game.pausedTitle.getWidth() * 0.4f, 0.0f);
		if (game.mode != 2) {
			drawSpriteRotated(gl, game.timeBox, -0.319f, 0.389f, game.transition, 1.0f, game.timeBox.getWidth() * 0.4f, 0.0f);
			drawSpriteRotated(gl, game.timeBox, -0.319f, 0.389f, game.transition, 1.0f, game.timeBox.getWidth() * 0.4f, 0.0f);
			String scoreStr = game.mode == 0 ? "" + game.time : "" + game.score;
			drawText(gl, scoreStr, 0.149f, 0.389f, 1);
			drawSpriteRotated(gl, game.scoreLabel, -0.339f, 0.17f, game.transition, 1.0f, game.timeBox.getWidth() * 0.4f, 0.0f);
			int idx = game.level - 1;
			int mode = game.mode;
			if (game.mode > 2) {
				mode = game.mode - 1;
			}
			idx = idx % game.bestScores[mode].length;
			if (game.mode == 0) {
				drawText(gl, "" + game.bestScores[mode][idx], 0.149f, 0.17f, 1);
			} else {
				drawText(gl, "" + (int)game.bestScores[mode][idx], 0.149f, 0.17f, 1);
			}
		}
		drawSpriteRotated(gl, game.menuButton, -0.28f, -0.13f,
			game.selected == 1 ? 1.2f : game.transition, 1.0f, game.menuButton.getWidth() * 0.4f, 0.0f);
		drawSpriteRotated(gl, game.playIcon, 0.19f, -0.13f,
			game.selected == 2 ? 1.2f : game.transition, 1.0f, game.playIcon.getWidth() * 0.4f, 0.0f);
		drawSpriteRotated(gl, game.box, -0.23f, -0.85f,
			game.selected == 4 ? 1.2f : game.transition, 1.0f, game.scoreBox.getWidth() * 0.4f, 0.0f);
		drawSpriteRotated(gl, game.scoreBox, -0.23f, -0.85f,
			game.selected == 4 ? 1.2f : game.transition, 1.0f, game.scoreBox.getWidth() * 0.4f, 0.0f);
		if (game.transition < 1.0f) {
			game.transition *= 1.12f;
		} else {
			game.transition = 1.0f;
		}
	}

	void drawStageClear(GL10 gl) {
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		drawSprite(gl, game.background, 0.0f, 0.0f);
		drawSpriteRotated(gl, game.frame, 0.1f - game.frame.getWidth() * 0.4f, 0.0f,
			game.transition, 1.0f, game.frame.getWidth() * 0.4f, 0.0f);
		drawSpriteRotated(gl, game.stageClearTitle, 0.0f - game.stageClearTitle.getWidth() * 0.4f, 0.75f,
			game.transition, 1.0f, game.stageClearTitle.getWidth() * 0.4f, 0.0f);
		drawSpriteRotated(gl, game.bottomBanner, 0.0f, 0.0f - game.bottomBanner.getHeight() * 0.4f,
			1.0f, game.transition, 0.0f, game.bottomBanner.getHeight() * 0.4f);
		if (game.mode != 2) {
			drawSpriteRotated(gl, game.scoreLabel, -0.299f, -0.419f, game.transition, 1.0f, game.timeBox.getWidth() * 0.4f, 0.0f);
			int mode = game.mode;
			int idx = game.level - 1;
			idx = idx % game.bestScores[mode].length;
			if (game.mode == 0) {
				drawText(gl, "" + game.bestScores[mode][idx], 0.149f, -0.419f, 1);
			} else {
				drawText(gl, "" + (int)game.bestScores[mode][idx], 0.149f, -0.419f, 1);
			}
		}
		drawSpriteScaled(gl, game.forwardButton, 0.839f, -0.829f,
			game.selected == 2 ? 1.2f : 1.0f, game.selected == 2 ? 0.5f : 1.0f);
		if (game.transition < 1.0f) {
			game.transition *= 1.12f;
		} else {
			game.transition = 1.0f;
		}
	}

	void drawGameplay(GL10 gl) {
		// The clock runs only after the first tap has set timerStarted, and it freezes once
		// stageTimer is nonzero, which keeps the end-of-stage time fixed.
		if (game.stageTimer == 0 && game.timerStarted) {
			float elapsed = System.currentTimeMillis() - game.startTime;
			// Milliseconds become seconds rounded to one decimal with HALF_UP. Example: 12340 ms
			// gives 0 + 12.34, which rounds to 12.3.
			game.time = elapsed % 10.0f / 1000.0f + elapsed / 1000.0f;
			game.time = new BigDecimal(game.time).setScale(1, RoundingMode.HALF_UP).floatValue();
		}
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		drawSprite(gl, game.backgrounds[game.mode], 0.0f, 0.0f);
		drawSpriteScaled(gl, game.leftControl, -0.8f, -0.8f,
			game.selected == 1 ? 1.1f : 1.0f, game.selected == 1 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.rightControl, 0.8f, -0.8f,
			game.selected == 2 ? 1.1f : 1.0f, game.selected == 2 ? 0.5f : 1.0f);
		for (int i = 0; i < game.enemies.length; i++) {
			for (int j = 0; j < game.enemies[i].cells.length; j++) {
				// Positive cells use the row's type sprite and zero cells sprite 0; cells of -1,
				// left after a fall, are not drawn.
				if (game.enemies[i].cells[j] > 0) {
					drawSprite(gl, game.enemySprites[game.enemies[i].type],
						game.enemies[i].x + j * 0.4f, game.enemies[i].y);
				}
				if (game.enemies[i].cells[j] == 0) {
					if (game.mode == 3 && game.level == 2) {
						drawSprite(gl, game.enemySprites[game.enemies[i].type],
							game.enemies[i].x + j * 0.4f, game.enemies[i].y);
					} else {
						drawSprite(gl, game.enemySprites[0],
							game.enemies[i].x + j * 0.4f, game.enemies[i].y);
					}
				}
				if (game.mode == 3 && game.level == 2 && game.enemies[i].cells[j] == 3) {
					drawSprite(gl, game.bombSprite, game.enemies[i].x + j * 0.4f, game.enemies[i].y + 0.15f);
				}
				if (game.mode == 3 && game.level == 3 && game.enemies[i].cells[j] > 3) {
					// At level 3, raised cells (above 3) alternate by parity: odd values use
					// sprite 0 and even values the row type.
					int spriteIdx = game.enemies[i].cells[j] % 2 == 1 ? 0 : game.enemies[i].type;
					drawSprite(gl, game.enemySprites[spriteIdx],
						game.enemies[i].x + j * 0.4f, game.enemies[i].y);
				}
			}
		}
		// A flyer above -1.4 is a fall in progress: it is drawn with the enemy sprite 0.2 below
		// it, and gravity takes 0.01 from vy every frame.
		if (game.flyer.y > -1.4f) {
			drawSprite(gl, game.enemySprites[game.flyer.type], game.flyer.x, game.flyer.y - 0.2f);
			drawSprite(gl, game.heroSprite, game.flyer.x, game.flyer.y);
			game.flyer.y += game.flyer.vy;
			game.flyer.vy -= 0.01f;
			// Falling below -1.2 ends the run. Only modes 3 and 4 record here; modes 0 to 2 record
			// through updateGameState.
			if (game.flyer.y < -1.2f) {
				if (game.mode > 2) {
					recordScore(game.mode);
				}
				game.transition = 0.1f;
				SoundPlayer.screenState = 10;
				SoundPlayer.stopMusic();
				if (!GameContext.activity.ready) {
					GameContext.activity.showInterstitial();
				}
			}
		} else if (game.introFrames < 6) {
			drawSprite(gl, game.introSprite, game.hero.x, game.hero.y);
			game.introFrames++;
		} else {
			drawSprite(gl, game.heroSprite, game.hero.x, game.hero.y + 0.05f);
		}
		drawSprite(gl, game.scoreIcon, 0.839f, 0.889f);
		// Mode 0 shows the time, mode 2 shows score and time, and the other modes show only the
		// score.
		switch (game.mode) {
			case 0:
				drawText(gl, "" + game.time, 0.849f, 0.889f, 1);
				break;
			case 2:
				drawText(gl, "" + game.score, 0.849f, 0.889f, 1);
				drawSprite(gl, game.scoreIcon, 0.839f, 0.689f);
				drawText(gl, "" + game.time, 0.849f, 0.689f, 1);
				break;
			default:
				drawText(gl, "" + game.score, 0.849f, 0.889f, 1);
				break;
		}
		drawParticles(gl);
		// The value starts at (30 − flashFrames) × 0.056 and the layer is only drawn once it
		// exceeds 0.3, from flashFrames 24 down to 1. It is drawn after the rows, hero and
		// particles, so it covers them.
		if (game.mode == 3 && game.level == 1 && game.flashFrames > 0) {
			float alpha = (30.0f - game.flashFrames) * 0.056f;
			if (alpha > 0.3f) {
				drawSpriteScaled(gl, game.backgrounds[game.mode], 0.0f, 0.0f, 1.0f, alpha);
			}
			game.flashFrames--;
		}
		// Logic runs after drawing, so changes made this frame appear on the next one.
		updateEnemies();
	}

	void drawParticles(GL10 gl) {
		for (int i = 0; i < game.particles.length; i++) {
			// Particles are updated and drawn only while they are inside ±1.5 and still have life
			// left. Life is passed as the last tint value, and the RGB fields are scaled from
			// 0–255 down to 0–1.
			if (game.particles[i].x < 1.5 && game.particles[i].x > -1.5
				&& game.particles[i].y < 1.5 && game.particles[i].y > -1.5
				&& game.particles[i].life > 0.0f) {
				game.particles[i].update();
				drawTintedSprite(gl, game.particleSprites[game.particles[i].spriteIndex],
					game.particles[i].x, game.particles[i].y,
					game.particles[i].red / 255.0f, game.particles[i].green / 255.0f,
					game.particles[i].blue / 255.0f, game.particles[i].life);
			}
		}
	}

	// Touch handlers
	boolean onMainMenuTouch(MotionEvent event) {
		game.selected = 0;
		// The two box hit tests use the same offset for both rows, and a later match overrides an
		// earlier one.
		for (int i = 0; i < 2; i++) {
			if (isTouchInside(0.02f + game.transition, 0.349f - i * 0.429f,
				game.box.getWidth() * 0.4f, game.box.getHeight() * 0.4f,
				toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
				game.selected = i + 1;
			}
		}
		if (isTouchInside(-0.839f, -0.829f, game.backButton.getWidth() * 0.4f, game.backButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 4;
		}
		if (isTouchInside(0.839f, -0.829f, game.backButton.getWidth() * 0.4f, game.backButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
		}
		// Tested last, so the pulsing button wins wherever it overlaps another target.
		if (isTouchInside(-0.7f, 0.7f, 0.5 * game.buttons[3].getWidth(), 0.5 * game.buttons[3].getHeight(),
			toWorldX(event.getX()), toWorldY(event.getY()), 0.02)) {
			game.selected = 100;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (game.selected) {
				case 1:
					SoundPlayer.screenState = 11;
					break;
				case 2:
					game.transition = 10.0f;
					SoundPlayer.screenState = 4;
					break;
				case 4:
					openGooglePlus();
					break;
				case 100:
					// If appPackage names this same app, a developer page opens; otherwise the
					// store listing of appPackage opens.
					if (SoundPlayer.appPackage.equalsIgnoreCase(getClass().getPackage().getName())) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
						GameContext.context.startActivity(intent);
					} else {
						openStoreListing(SoundPlayer.appPackage);
					}
					break;
			}
			game.selected = 0;
		}
		return true;
	}

	boolean onSettingsMenuTouch(MotionEvent event) {
		game.selected = 0;
		// All four central targets use settingsButton's size, with 0.5 × its height as the
		// vertical half-extent.
		if (isTouchInside(0.0, 0.37f, game.settingsButton.getWidth() * 0.4f, game.settingsButton.getHeight() * 0.5f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 1;
		}
		if (isTouchInside(-0.18f, 0.0, game.settingsButton.getWidth() * 0.4f, game.settingsButton.getHeight() * 0.5f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 2;
		}
		if (isTouchInside(0.18f, 0.0, game.settingsButton.getWidth() * 0.4f, game.settingsButton.getHeight() * 0.5f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 3;
		}
		if (isTouchInside(0.0, -0.37f, game.settingsButton.getWidth() * 0.4f, game.settingsButton.getHeight() * 0.5f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 4;
		}
		if (isTouchInside(-0.839f, -0.829f, game.forwardButton.getWidth() * 0.4f, game.forwardButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 5;
		}
		if (isTouchInside(0.839f, -0.829f, game.forwardButton.getWidth() * 0.4f, game.forwardButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 6;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (game.selected) {
				case 1:
					game.transition = 0.1f;
					SoundPlayer.screenState = 6;
					break;
				case 2:
					// The sound flags are flipped in place on SoundPlayer; nothing else is done
					// here.
					SoundPlayer.effectsEnabled = !SoundPlayer.effectsEnabled;
					break;
				case 3:
					SoundPlayer.musicEnabled = !SoundPlayer.musicEnabled;
					break;
				case 4:
					game.transition = 0.1f;
					SoundPlayer.screenState = 7;
					break;
				case 5:
					openGooglePlus();
					break;
				case 6:
					game.transition = 10.0f;
					SoundPlayer.screenState = 3;
					break;
			}
			game.selected = 0;
		}
		return true;
	}

	boolean onGameOverTouch(MotionEvent event) {
		game.selected = 0;
		if (isTouchInside(-0.18f + game.menuButton.getWidth() * 0.4f, -0.13f, game.menuButton.getWidth() * 0.4f, game.menuButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 1;
		}
		if (isTouchInside(-0.23f + game.box.getWidth() * 0.4f, -0.85f, game.box.getWidth() * 0.4f, game.box.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 3;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (game.selected) {
				case 1:
					// Retry restarts the same mode and level through startLevel, and the other
					// button returns to mode select.
					game.startLevel(game.mode, game.level);
					break;
				case 3:
					SoundPlayer.screenState = 11;
					break;
			}
			game.selected = 0;
		}
		return true;
	}

	boolean onGameplayTouch(MotionEvent event) {
		game.selected = 0;
		// Each pad uses the full sprite size as half-extents. The left pad is ignored once hero.x
		// is -0.5 or less and the right pad once it is 0.5 or more, which keeps the hero within
		// those bounds.
		if (game.hero.x > -0.5f && isTouchInside(-0.8f, -0.8f, game.rightControl.getWidth(), game.rightControl.getHeight(),
			toWorldX(event.getX()), toWorldY(event.getY()), 0.01)) {
			game.selected = 1;
		}
		if (game.hero.x < 0.5f && isTouchInside(0.8f, -0.8f, game.rightControl.getWidth(), game.rightControl.getHeight(),
			toWorldX(event.getX()), toWorldY(event.getY()), 0.01)) {
			game.selected = 2;
		}
		if (MotionEvent.ACTION_UP == event.getAction()) {
			// The first finger-up of a run starts the clock, even if it selects no pad.
			if (!game.timerStarted) {
				game.timerStarted = true;
				game.startTime = System.currentTimeMillis();
			}
			// A jump is allowed only while the falling figure is below -1.0, so no jump can start
			// during a fall.
			if (game.flyer.y < -1.0f) {
				onJumpTouch(event);
			}
			game.selected = 0;
		}
		return true;
	}

	boolean onPauseScreenTouch(MotionEvent event) {
		game.selected = 0;
		if (isTouchInside(-0.28f + game.menuButton.getWidth() * 0.4f, -0.13f, game.menuButton.getWidth() * 0.4f, game.menuButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 1;
		}
		if (isTouchInside(0.19f + game.menuButton.getWidth() * 0.4f, -0.13f, game.menuButton.getWidth() * 0.4f, game.menuButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 2;
		}
		if (isTouchInside(-0.23f + game.box.getWidth() * 0.4f, -0.85f, game.box.getWidth() * 0.4f, game.box.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 4;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (game.selected) {
				case 1:
					game.startLevel(game.mode, game.level);
					break;
				case 2:
					// Resume restarts the theme only if music is enabled; otherwise it stops all
					// sounds.
					if (SoundPlayer.musicEnabled) {
						SoundPlayer.playMusic(GameContext.context, R.raw.theme);
					} else {
						SoundPlayer.stopAllSounds();
					}
					game.startTime += System.currentTimeMillis();
					SoundPlayer.screenState = 5;
					break;
				case 4:
					SoundPlayer.screenState = 11;
					break;
			}
			game.selected = 0;
		}
		return true;
	}

	void openDeveloperPage() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
		GameContext.context.startActivity(intent);
	}

	boolean onConfirmMenuTouch(MotionEvent event) {
		game.selected = 0;
		if (isTouchInside(0.0, -0.829f, game.box.getWidth() * 0.4f, game.box.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 1;
		}
		if (isTouchInside(0.839f, -0.829f, game.settingsButton.getWidth() * 0.4f, game.settingsButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 2;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (game.selected) {
				case 1:
					openDeveloperPage();
					break;
				case 2:
					game.transition = 10.0f;
					SoundPlayer.screenState = 4;
					break;
			}
			game.selected = 0;
		}
		return true;
	}

	boolean onStageClearTouch(MotionEvent event) {
		game.selected = 0;
		if (isTouchInside(-0.839f, -0.829f, game.nextButtonAlt.getWidth() * 0.4f, game.nextButtonAlt.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 1;
		}
		if (isTouchInside(0.839f, -0.829f, game.nextButtonAlt.getWidth() * 0.4f, game.nextButtonAlt.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 2;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (game.selected) {
				case 2:
					SoundPlayer.screenState = 11;
					break;
			}
			game.selected = 0;
		}
		return true;
	}

	boolean onPauseOverlayTouch(MotionEvent event) {
		game.selected = 0;
		if (isTouchInside(-0.839, -0.829f, game.forwardButton.getWidth() * 0.4f, game.forwardButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 1;
		}
		if (isTouchInside(0.839f, -0.829f, game.forwardButton.getWidth() * 0.4f, game.forwardButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 2;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (game.selected) {
				case 1:
					openDeveloperPage();
					break;
				case 2:
					game.transition = 10.0f;
					SoundPlayer.screenState = 3;
					break;
			}
			game.selected = 0;
		}
		return true;
	}

	boolean onStageMenuTouch(MotionEvent event) {
		game.selected = 0;
		for (int i = 0; i < 3; i++) {
			if (isTouchInside(0.0, 0.29f - i * 0.31f,
				game.box.getWidth() * 0.4f, game.box.getHeight() * 0.4f,
				toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
				game.selected = i + 1;
			}
		}
		if (isTouchInside(-0.839f, -0.829f, game.forwardButton.getWidth() * 0.4f, game.forwardButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 4;
		}
		if (isTouchInside(0.839f, -0.829f, game.forwardButton.getWidth() * 0.4f, game.forwardButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 5;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (game.selected) {
				case 1:
					// The level passed is the 1-based row number (1 to 3), which matches the level
					// − 1 indexing in recordScore and the result screens.
					game.startLevel(game.mode, game.selected);
					break;
				case 2:
					game.startLevel(game.mode, game.selected);
					break;
				case 3:
					game.startLevel(game.mode, game.selected);
					break;
				case 4:
					openGooglePlus();
					break;
				case 5:
					SoundPlayer.screenState = 11;
					break;
			}
			game.selected = 0;
		}
		return true;
	}

	boolean onModeSelectTouch(MotionEvent event) {
		game.selected = 0;
		// The drag anchor is taken at finger-down.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The anchor is set only on ACTION_DOWN, so moves always measure from a point inside
			// the current gesture.
			dragStartX = toWorldX(event.getX());
		}
		for (int i = 0; i < 5; i++) {
			// Icons can be selected only while the carousel is at rest.
			if (scrollSpeed == 0.0f && isTouchInside(menuX + i * 0.65f, 0.0,
				game.modeIcons[i].getWidth() * 0.4f, game.modeIcons[i].getHeight() * 0.4f,
				toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
				game.selected = i + 1;
			}
		}
		if (isTouchInside(-0.839f, -0.829f, game.forwardButton.getWidth() * 0.4f, game.forwardButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 6;
		}
		if (isTouchInside(0.839f, -0.829f, game.forwardButton.getWidth() * 0.4f, game.forwardButton.getHeight() * 0.4f,
			toWorldX(event.getX()), toWorldY(event.getY()), 0.05f)) {
			game.selected = 7;
		}
		// A drag (ACTION_MOVE) flings the carousel at 0.3 × distance + 0.025 per frame in the drag
		// direction. The anchor then moves to the finger, so each move is measured from the
		// previous one. Moves of 0.1 or less are ignored; a 0.2 drag to the right gives 0.085.
		float dragDist = Math.abs(dragStartX - toWorldX(event.getX()));
		if (event.getAction() == MotionEvent.ACTION_MOVE && dragDist > 0.1f) {
			if (dragStartX < toWorldX(event.getX())) {
				scrollSpeed = Math.abs(dragStartX - toWorldX(event.getX())) * 0.3f;
				scrollSpeed += 0.025f;
				dragStartX = toWorldX(event.getX());
			}
			if (dragStartX > toWorldX(event.getX())) {
				scrollSpeed = -Math.abs(dragStartX - toWorldX(event.getX())) * 0.3f;
				scrollSpeed -= 0.025f;
				dragStartX = toWorldX(event.getX());
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (game.selected) {
				case 1:
					game.mode = 0;
					break;
				case 2:
					game.mode = 1;
					break;
				case 3:
					game.mode = 2;
					break;
				case 4:
					game.mode = 3;
					break;
				case 5:
					game.mode = 4;
					// Mode 4 starts right away with level 0, skipping the stage menu.
					game.startLevel(game.mode, 0);
					break;
				case 6:
					openGooglePlus();
					break;
				case 7:
					game.transition = 10.0f;
					scrollSpeed = 0.0f;
					SoundPlayer.screenState = 3;
					break;
			}
			// Modes 0 to 3 go on to the stage menu with a zoom-in; the range check excludes
			// choices 5 to 7.
			if (game.mode < 4 && game.selected > 0 && game.selected < 5) {
				SoundPlayer.screenState = 12;
				scrollSpeed = 0.0f;
				game.transition = 0.1f;
			}
			game.selected = 0;
		}
		return true;
	}

	boolean onJumpTouch(MotionEvent event) {
		// A jump needs three things: the stage still running, the previous jump's landing done
		// (phase at least 0.5), and a pad selected. A tap off both pads therefore does nothing
		// here.
		if (game.stageTimer == 0 && game.scrollPhase >= 0.5f && game.selected != 0) {
			// Phase 0 starts the scroll steps in updateEnemies; the hero gets an upward speed of
			// 0.1 and a sideways speed of ±0.04 for the pad.
			game.scrollPhase = 0.0f;
			game.hero.vy = 0.1f;
			if (game.selected == 1) {
				game.hero.vx = -0.04f;
			}
			if (game.selected == 2) {
				game.hero.vx = 0.04f;
			}
			game.introFrames = 0;
			SoundPlayer.playJump(SoundPlayer.randomInt(0, 4));
		}
		return true;
	}

	void onStartMenuTouch(MotionEvent event) {
		game.selected = 0;
		// The three bottom buttons use the full sprite size as half-extents; targets tested later
		// win where they overlap.
		if (isTouchInside(-0.6f, -0.6f, game.buttons[0].getWidth(), game.buttons[0].getHeight(),
			toWorldX(event.getX()), toWorldY(event.getY()), 0.02)) {
			game.selected = 1;
		}
		if (isTouchInside(0.0f, -0.6f, game.buttons[0].getWidth(), game.buttons[0].getHeight(),
			toWorldX(event.getX()), toWorldY(event.getY()), 0.02)) {
			game.selected = 2;
		}
		if (isTouchInside(0.6f, -0.6f, game.buttons[0].getWidth(), game.buttons[0].getHeight(),
			toWorldX(event.getX()), toWorldY(event.getY()), 0.02)) {
			game.selected = 3;
		}
		if (isTouchInside(0.0, 0.0, 0.5 * game.buttons[4].getWidth(), 0.5 * game.buttons[4].getHeight(),
			toWorldX(event.getX()), toWorldY(event.getY()), 0.02)) {
			game.selected = 10;
		}
		if (isTouchInside(-0.7f, 0.7f, 0.5 * game.buttons[3].getWidth(), 0.5 * game.buttons[3].getHeight(),
			toWorldX(event.getX()), toWorldY(event.getY()), 0.02)) {
			game.selected = 100;
		}
		if (MotionEvent.ACTION_UP == event.getAction() && game.selected > 0) {
			switch (game.selected) {
				case 1:
					SoundPlayer.screenState = 3;
					break;
				case 2:
					openOwnStoreListing();
					break;
				case 3:
					// Exit finishes the activity and puts the state back to the splash, with its
					// frame counter reset.
					GameContext.activity.finish();
					SoundPlayer.screenState = 0;
					game.menuScreen.frameCount = 0;
					break;
				case 10:
					openStoreListing("com.example.subwayracer");
					break;
				case 100:
					if (SoundPlayer.appPackage.equalsIgnoreCase(getClass().getPackage().getName())) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
						GameContext.context.startActivity(intent);
					} else {
						openStoreListing(SoundPlayer.appPackage);
					}
					break;
			}
			game.selected = 0;
		}
	}

	void normalizeEnemyLanes() {
		for (int i = 0; i < game.enemies.length; i++) {
			for (int j = 0; j < game.enemies[i].cells.length; j++) {
				// Once a raised row has moved below about 0.4, 4 is taken off every cell, which
				// returns them to the 0–3 values that the landing code understands.
				if (game.enemies[i].cells[j] > 3 && game.enemies[i].y < 0.39999998f) {
					for (int k = 0; k < game.enemies[i].cells.length; k++) {
						game.enemies[i].cells[k] = game.enemies[i].cells[k] - 4;
					}
				}
			}
		}
	}

	void drawStartMenu(GL10 gl) {
		// The centre banner is drawn at 0.9, or 1.0 while held; the three buttons are drawn at
		// 1.5, or 1.7 while held.
		drawSpriteScaled(gl, game.buttons[4], 0.0f, 0.0f,
			game.selected == 10 ? 1.0f : 0.9f, game.selected == 10 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.buttons[0], -0.6f, -0.6f,
			game.selected == 1 ? 1.7f : 1.5f, game.selected == 1 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.buttons[1], -0.0f, -0.6f,
			game.selected == 2 ? 1.7f : 1.5f, game.selected == 2 ? 0.5f : 1.0f);
		drawSpriteScaled(gl, game.buttons[2], 0.6f, -0.6f,
			game.selected == 3 ? 1.7f : 1.5f, game.selected == 3 ? 0.5f : 1.0f);
		drawPulseButton(gl, -0.7f, 0.7f);
	}
}
