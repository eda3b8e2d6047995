/*
 * Plain state of a moving body; update advances it one step.
 */
package com.melbevex.game.ninjakick;

/**
 * The ninja (GameContext.hero) and its fall (GameContext.flyer). type is the sprite that falls
 * with it.
 */
public class Ninja {
	float x;
	float y;
	float vx;
	float vy;
	int type;

	/**
	 * One of the five steps of a jump: vy 0.1 rises and comes back down, and vx ±0.04 carries
	 * the ninja 0.4 across, from one cell to the next.
	 */
	void update() {
		// Five steps move x by 5 × 0.08 = 0.4 and y by 0.1 + 0.05 + 0 - 0.05 - 0.1 = 0.
		x += vx * 2.0f;
		y += vy;
		vy -= 0.05f;
	}
}
