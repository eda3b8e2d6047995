/*
 * Plain spark state: spawn sets it going and update moves it one step.
 */
package com.melbevex.game.ninjakick;

/**
 * A spark of the burst at a stage's end. It starts out of view, and life is its alpha.
 */
public class Particle {
	float x = 2.0f;
	float y = 2.0f;
	float vx;
	float vy;
	float life;
	int spriteIndex;
	float red;
	float green;
	float blue;

	/**
	 * Starts the particle at full life in a random colour; kind is 0 for the one burst there is.
	 */
	void spawn(float x, float y, float vx, float vy, int spriteIndex, int kind) {
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.spriteIndex = spriteIndex;
		life = 1.0f;
		// The channels are kept on a 0 to 255 scale, not the 0 to 1 scale of GL colours.
		red = SoundPlayer.randomInt(64, 255);
		green = SoundPlayer.randomInt(64, 255);
		blue = SoundPlayer.randomInt(64, 255);
	}

	/**
	 * Moves, falls and fades.
	 */
	void update() {
		x += vx;
		y += vy;
		vy -= 0.002f;
		// At 0.01 a step a spark fades from 1 to 0 in 100 updates, and by then gravity has taken
		// 0.2 from vy.
		life -= 0.01f;
	}
}
