/*
 * A test class whose run test reads commands from standard input, while the game's tests reuse its
 * helpers; poll gathers events and report prints and clears them.
 */
package com.melbevex.game.ninjakick;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Device stand-in: runs the game under Robolectric as a phone would, and does the device's part
 * alone. Start is launched on the 800 × 480 landscape screen of robolectric.properties; the
 * renderer is given frames with a GL10 that hands out texture ids and counts draws instead of
 * drawing; touches go to the game view, keys and lifecycle changes to the activity. MediaPlayer
 * plays every sound effect for 200 ms of the looper's clock, which each frame moves on by 16 ms.
 *
 * main reads commands from standard input, one a line: frames N, tap X Y, drag X1 Y1 X2 Y2,
 * back, pause, resume, restart, dialog yes|no|more. After each it prints what the screen shows,
 * then a line for each thing the game did meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {
	ActivityController<Start> controller;
	Start activity;
	int draws;
	int textures;
	int lastDraws;
	/**
	 * Every GL10 call does nothing and returns null here except two, unlike a real context:
	 * glGenTextures only counts up from 1 across all launches, and glDrawArrays only adds to
	 * draws. Binds, state changes and uploads have no effect.
	 */
	GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
		(proxy, method, args) -> {
			if (method.getName().equals("glGenTextures")) {
				int[] ids = (int[]) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) {
					ids[(Integer) args[2] + i] = ++textures;
				}
			}
			if (method.getName().equals("glDrawArrays")) {
				draws++;
			}
			return null;
		});
	List<String> events = new ArrayList<String>();
	List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	List<ShadowMediaPlayer> playing = new ArrayList<ShadowMediaPlayer>();
	int logIndex;
	AlertDialog dialog;
	int bannerVisibility = View.VISIBLE;
	int rectVisibility = View.VISIBLE;
	boolean finishing;
	/**
	 * When set, as by main, a frame takes at least 16 ms, so the game's clock runs as on a phone.
	 */
	boolean paced;

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(Device.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		paced = true;
		launch();
		System.out.println(report());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
				case "frames":
					frames(Integer.parseInt(w[1]));
					break;
				case "tap":
					tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "drag":
					drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
					break;
				case "back":
					back();
					break;
				case "pause":
					pause();
					break;
				case "resume":
					resume();
					break;
				case "restart":
					restart();
					break;
				case "dialog":
					dialog(w[1].equals("yes") ? AlertDialog.BUTTON_NEGATIVE
						: w[1].equals("no") ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE);
					break;
				default:
					continue;
			}
			System.out.println("> " + line.trim());
			System.out.println(report());
		}
		controller.pause().stop().destroy();
	}

	/**
	 * Starts a new Start as the launcher does, and gives its renderer the surface.
	 */
	void launch() {
		// The music lasts an hour, so it never loops: Robolectric's looping player doubles its
		// events with every loop.
		DataSource theme = DataSource.toDataSource("android.resource://" + R.class.getPackage().getName() + "/" + R.raw.theme);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(theme) ? 3600000 : 200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		controller = Robolectric.buildActivity(Start.class).setup();
		activity = controller.get();
		finishing = false;
		activity.renderer.onSurfaceCreated(gl, null);
		activity.renderer.onSurfaceChanged(gl, 800, 480);
		poll();
	}

	void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			draws = 0;
			activity.renderer.onDrawFrame(gl);
			lastDraws = draws;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			poll();
			if (paced) {
				Thread.sleep(16);
			}
		}
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.findViewById(R.id.vortexview).dispatchTouchEvent(event);
		event.recycle();
		poll();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Finger down, five moves with a frame after each, and up.
	 */
	void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		poll();
	}

	void pause() {
		controller.pause().stop();
		poll();
	}

	void resume() {
		controller.restart().resume();
		poll();
	}

	/**
	 * As after the process was killed: the activity goes and a new one comes.
	 */
	void restart() {
		controller.pause().stop().destroy();
		launch();
	}

	void dialog(int which) {
		dialog.getButton(which).performClick();
		poll();
	}

	/**
	 * Notes what the game did since the last look: intents, ads and leaderboard (the stand-ins
	 * log them), sounds started, ad views shown or hidden, a dialog opened, the activity finishing.
	 */
	void poll() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
			events.add("intent " + i.getData());
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logIndex < logs.size(); logIndex++) {
			if (logs.get(logIndex).tag.equals("Ads") || logs.get(logIndex).tag.equals("Games")) {
				events.add(logs.get(logIndex).msg);
			}
		}
		for (ShadowMediaPlayer p : players) {
			boolean started = p.getState() == ShadowMediaPlayer.State.STARTED;
			if (started && !playing.contains(p)) {
				events.add("sound " + activity.getResources().getResourceEntryName(p.getSourceResId()));
				playing.add(p);
			}
			if (!started) {
				playing.remove(p);
			}
		}
		if (activity.bannerAd.getVisibility() != bannerVisibility) {
			bannerVisibility = activity.bannerAd.getVisibility();
			events.add(bannerVisibility == View.VISIBLE ? "banner shown" : "banner hidden");
		}
		if (activity.rectAd.getVisibility() != rectVisibility) {
			rectVisibility = activity.rectAd.getVisibility();
			events.add(rectVisibility == View.VISIBLE ? "rect ad shown" : "rect ad hidden");
		}
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		if (latest != null && latest != dialog && latest.isShowing()) {
			dialog = latest;
			events.add("dialog " + shadowOf(latest).getTitle());
		}
		if (activity.isFinishing() && !finishing) {
			finishing = true;
			events.add("finishing");
		}
	}

	/**
	 * The record that the pause and end screens show, read as they read it.
	 */
	String record() {
		GameContext g = activity.renderer;
		int s = SoundPlayer.screenState;
		if ((s != 9 && s != 10 && s != 13) || g.mode == 2) {
			return "-";
		}
		float[] row = g.bestScores[s != 13 && g.mode > 2 ? g.mode - 1 : g.mode];
		float best = row[(g.level - 1) % row.length];
		return g.mode == 0 ? "" + best : "" + (int) best;
	}

	String report() {
		GameContext g = activity.renderer;
		StringBuilder b = new StringBuilder("state " + SoundPlayer.screenState + " mode " + g.mode + " stage " + g.level
			+ " score " + g.score + " time " + g.time + " record " + record() + " sprites " + lastDraws);
		for (String e : events) {
			b.append("\n  ").append(e);
		}
		events.clear();
		return b.toString();
	}
}
