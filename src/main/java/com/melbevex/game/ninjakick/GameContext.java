/*
 * Holds the whole game state and the GL renderer callbacks in one object. Field initialisers
 * register every sprite through sprite; the constructor then builds the rows, particles and ad
 * handlers, loads sounds and asks Start for ads, and onSurfaceCreated uploads every registered
 * texture. startLevel resets the state for a run. Each frame onDrawFrame clears, hands drawing and
 * game logic to MenuScreen, and forwards ad visibility when SoundPlayer.screenState changes.
 * MenuScreen, Start and the tests read and write the fields directly.
 */
package com.melbevex.game.ninjakick;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer and the game's state. MenuScreen draws every screen from this state and takes
 * every touch; Start saves and restores it. A new game opens on the splash.
 */
public class GameContext implements GLSurfaceView.Renderer {
	/**
	 * Both are the Start that made the game.
	 */
	public static Context context;
	public static Start activity;

	MenuScreen menuScreen;
	Handler bannerHandler;
	Handler rectHandler;
	/**
	 * The screen whose ad visibility was last sent.
	 */
	int adState = -1;

	int mode;
	int level;
	int score;
	/**
	 * Seconds of the run; mode 0 keeps it as its record, and the tests expect about 5 after five
	 * seconds of play.
	 */
	float time;
	int targetScore;
	float targetTime;
	int stageTimer;
	float transition;
	int selected;
	float fade = 1.0f;
	float fadeSpeed = 1.0f;
	/**
	 * Wall-clock milliseconds once timerStarted is set; tests set it 46000 back to put a run 46
	 * seconds in. The tests expect it below zero while an activity pause holds the run, and far
	 * higher once play resumes.
	 */
	long startTime;
	boolean timerStarted;
	float scrollPhase = 1.0f;
	int kills;
	int patternIndex;
	int columnIndex;
	int flashFrames;
	int introFrames;
	Ninja hero = new Ninja();
	Ninja flyer = new Ninja();
	Enemy[] enemies = new Enemy[4];
	Particle[] particles = new Particle[30];
	/**
	 * Rows for modes 0, 1 and 3 with a column per stage, and one column for mode 4.
	 */
	float[][] bestScores = {new float[3], new float[3], new float[3], new float[1]};
	/**
	 * Indexed by stage minus 1: stage 2 asks for 200 points or 120 seconds.
	 */
	int[] scoreTargets = {100, 200, 500};
	float[] timeTargets = {45.0f, 120.0f, 180.0f};
	/**
	 * Three patterns of 8 rows. Each holds a path of enemies that moves one cell left or right a
	 * row, from cell 1 in its first row to cell 0 or 2 in its last, so a careful player always has
	 * a landing, also into the next pattern.
	 */
	int[][] tiles = {
		{1, 1, 0, 1}, {0, 1, 1, 0}, {1, 0, 0, 1}, {0, 1, 1, 0},
		{0, 1, 0, 1}, {1, 0, 2, 0}, {0, 1, 0, 0}, {1, 0, 1, 1},
		{0, 1, 1, 0}, {1, 0, 0, 1}, {0, 1, 0, 1}, {1, 0, 1, 0},
		{0, 2, 0, 1}, {1, 0, 1, 0}, {0, 1, 0, 1}, {1, 0, 0, 1},
		{1, 1, 0, 0}, {0, 0, 1, 1}, {0, 1, 0, 1}, {1, 0, 1, 0},
		{0, 1, 0, 0}, {1, 0, 1, 1}, {0, 0, 2, 1}, {1, 0, 1, 0},
	};

	/**
	 * Declared ahead of every Sprite field because initialisers run in order and sprite() adds to
	 * this list; placed later, it would still be null when the first sprite registers.
	 */
	ArrayList<Sprite> sprites = new ArrayList<Sprite>();
	/**
	 * A unit square centred on the origin as a triangle strip: bottom-left, bottom-right,
	 * top-left, top-right; each sprite scales it to its own size.
	 */
	FloatBuffer quad = buffer(-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f);
	/**
	 * v is 1 at the bottom vertices and 0 at the top, because an uploaded bitmap's first row sits
	 * at v 0; this keeps images upright.
	 */
	FloatBuffer texCoords = buffer(0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f);

	Sprite splash = sprite(R.drawable.splash);
	Sprite logo = sprite(R.drawable.logo);
	Sprite playIcon = sprite(R.drawable.play_icon);
	Sprite background = sprite(R.drawable.background);
	Sprite frame = sprite(R.drawable.frame);
	Sprite backButton = sprite(R.drawable.back_button);
	Sprite forwardButton = sprite(R.drawable.forward_button);
	Sprite nextButtonAlt = sprite(R.drawable.next_button_alt);
	Sprite box = sprite(R.drawable.box);
	Sprite settingsTitle = sprite(R.drawable.settings_title);
	Sprite settingsButton = sprite(R.drawable.settings_button);
	Sprite titleShadow = sprite(R.drawable.title_shadow);
	Sprite titleSprite = sprite(R.drawable.title_sprite);
	Sprite confirmIcon = sprite(R.drawable.confirm_icon);
	Sprite confirmYes = sprite(R.drawable.confirm_yes);
	Sprite pausedTitle = sprite(R.drawable.paused_title);
	Sprite gameOverTitle = sprite(R.drawable.game_over_title);
	Sprite stageClearTitle = sprite(R.drawable.stage_clear_title);
	Sprite bottomBanner = sprite(R.drawable.bottom_banner);
	Sprite timeBox = sprite(R.drawable.time_box);
	Sprite scoreLabel = sprite(R.drawable.score_label);
	Sprite menuButton = sprite(R.drawable.menu_button);
	Sprite scoreBox = sprite(R.drawable.score_box);
	Sprite leftControl = sprite(R.drawable.left_control);
	Sprite rightControl = sprite(R.drawable.right_control);
	Sprite heroSprite = sprite(R.drawable.hero);
	Sprite introSprite = sprite(R.drawable.hero_intro);
	Sprite bombSprite = sprite(R.drawable.bomb);
	Sprite scoreIcon = sprite(R.drawable.score_icon);
	Sprite[] particleSprites = {sprite(R.drawable.particle)};
	/**
	 * '0' to '9' at 0 to 9 and '.' at 12; no text has the characters between.
	 */
	Sprite[] digits = {sprite(R.drawable.digit0), sprite(R.drawable.digit1), sprite(R.drawable.digit2),
		sprite(R.drawable.digit3), sprite(R.drawable.digit4), sprite(R.drawable.digit5), sprite(R.drawable.digit6),
		sprite(R.drawable.digit7), sprite(R.drawable.digit8), sprite(R.drawable.digit9), null, null,
		sprite(R.drawable.digit_dot)};
	Sprite[] buttons = {sprite(R.drawable.button0), sprite(R.drawable.button1), sprite(R.drawable.button2),
		sprite(R.drawable.button3), sprite(R.drawable.button4)};
	Sprite[] boxIcons = {sprite(R.drawable.box_icon0), sprite(R.drawable.box_icon1)};
	Sprite[] modeIcons = {sprite(R.drawable.mode_icon0), sprite(R.drawable.mode_icon1),
		sprite(R.drawable.mode_icon2), sprite(R.drawable.mode_icon3), sprite(R.drawable.mode_icon4)};
	Sprite[] modeLabels = {sprite(R.drawable.mode_label0), sprite(R.drawable.mode_label1),
		sprite(R.drawable.mode_label2), sprite(R.drawable.mode_label3), sprite(R.drawable.mode_label4)};
	Sprite[][] stageIcons = {
		{sprite(R.drawable.stage_icon0_0), sprite(R.drawable.stage_icon0_1), sprite(R.drawable.stage_icon0_2)},
		{sprite(R.drawable.stage_icon1_0), sprite(R.drawable.stage_icon1_1), sprite(R.drawable.stage_icon1_2)},
		{sprite(R.drawable.stage_icon2_0), sprite(R.drawable.stage_icon2_1), sprite(R.drawable.stage_icon2_2)},
		{sprite(R.drawable.stage_icon3_0), sprite(R.drawable.stage_icon3_1), sprite(R.drawable.stage_icon3_2)}};
	/**
	 * On at 0, off at 1.
	 */
	Sprite[] effectToggles = {sprite(R.drawable.effects_on), sprite(R.drawable.effects_off)};
	Sprite[] musicToggles = {sprite(R.drawable.music_on), sprite(R.drawable.music_off)};
	Sprite[] backgrounds = {sprite(R.drawable.background0), sprite(R.drawable.background1),
		sprite(R.drawable.background2), sprite(R.drawable.background3), sprite(R.drawable.background4)};
	/**
	 * The hole at 0 and the three enemy types.
	 */
	Sprite[] enemySprites = {sprite(R.drawable.enemy0), sprite(R.drawable.enemy1), sprite(R.drawable.enemy2),
		sprite(R.drawable.enemy3)};

	public GameContext(Start start) {
		// Every field initialiser, each sprite included, has run by this point. The statics are
		// set before MenuScreen and the handlers are built, and each new GameContext replaces the
		// ones an earlier game set.
		context = start;
		activity = start;
		menuScreen = new MenuScreen(this);
		bannerHandler = new BannerVisibilityHandler(this);
		rectHandler = new RectAdVisibilityHandler(this);
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = new Enemy();
			// Rows sit 0.5 apart at y -0.6, -0.1, 0.4 and 0.9 and take the first four tile rows,
			// which belong to pattern 0.
			enemies[i].reset(-0.6f + i * 0.5f, tiles[i]);
		}
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new Particle();
		}
		flyer.y = -2.0f;
		SoundPlayer.loadSounds(start);
		start.requestAdLoad();
	}

	/**
	 * Registers the sprite so onSurfaceCreated uploads its texture; a Sprite built with new
	 * elsewhere is never loaded and draws with texture 0.
	 */
	Sprite sprite(int resId) {
		Sprite s = new Sprite(resId);
		sprites.add(s);
		return s;
	}

	static FloatBuffer buffer(float... values) {
		// Four bytes per float, in a direct buffer in native order, as GL10 pointer calls require;
		// the position is rewound so reads begin at the first value.
		FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(values);
		b.position(0);
		return b;
	}

	/**
	 * A fresh run of a mode and stage. Stages 1 to 3 set both targets; mode 0 reads the score,
	 * mode 1 the time and mode 2 either. Mode 4 comes with stage 0 and needs none.
	 */
	void startLevel(int mode, int level) {
		this.mode = mode;
		this.level = level;
		// Stage 0, which only mode 4 uses, leaves both targets as the last run set them.
		if (level > 0) {
			targetScore = scoreTargets[level - 1];
			targetTime = timeTargets[level - 1];
		}
		score = 0;
		kills = 0;
		time = 0.0f;
		timerStarted = false;
		startTime = 0;
		stageTimer = 0;
		flashFrames = 0;
		introFrames = 0;
		scrollPhase = 1.0f;
		// A pattern from 0 to 2; columnIndex then walks its eight rows as rows are recycled.
		patternIndex = SoundPlayer.random.nextInt(3);
		columnIndex = 0;
		// The four rows take the pattern's first four tile rows from the bottom up, leaving
		// columnIndex at 4 for the next row to be seated.
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].type = 1;
			enemies[i].reset(-0.6f + i * 0.5f, tiles[patternIndex * 8 + columnIndex]);
			columnIndex++;
		}
		// Every pattern starts with an enemy at cell 1.
		hero.x = enemies[0].x + 0.4f;
		// 0.2 above the bottom row at -0.6.
		hero.y = -0.4f;
		flyer.y = -2.0f;
		flyer.type = 0;
		for (int i = 0; i < particles.length; i++) {
			// x 2 lies past the right edge at 1, so every spark is parked out of view until
			// spawned.
			particles[i].x = 2.0f;
		}
		SoundPlayer.playMusic(context, R.raw.theme);
		// 5 is the playing screen; onDrawFrame hides the banner for it.
		SoundPlayer.screenState = 5;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// Textures are premultiplied, so the source is added whole and the destination is kept
		// only as far as the source's alpha leaves room.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// One quad and one set of texture coordinates serve every sprite: they are bound once
		// here, and each draw changes only the matrix, colour and texture.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		// Runs on every surface creation, so every texture is uploaded again and gets a newly
		// generated id.
		for (Sprite s : sprites) {
			s.load(gl, context);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// No projection is ever set and it stays identity, so the world's [-1, 1] fills the
		// viewport on both axes whatever its size.
		gl.glViewport(0, 0, width, height);
	}

	/**
	 * Draws the screen, then, when it has changed, hides the banner in play and shows the rect ad
	 * on the pause and end screens.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		menuScreen.drawScreen(gl);
		// Sent only on change, so a screen that stays put posts nothing. Example: entering state 9
		// sends VISIBLE to both handlers, while state 5 sends GONE to both.
		if (adState != SoundPlayer.screenState) {
			adState = SoundPlayer.screenState;
			bannerHandler.sendEmptyMessage(adState == 5 ? View.GONE : View.VISIBLE);
			rectHandler.sendEmptyMessage(adState == 9 || adState == 10 || adState == 13 ? View.VISIBLE : View.GONE);
		}
	}
}
