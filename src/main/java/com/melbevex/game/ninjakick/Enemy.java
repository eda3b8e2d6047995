/*
 * Holds one row's position, sprite type and cells; GameContext seats each row through reset.
 */
package com.melbevex.game.ninjakick;

/**
 * A row of enemies. Its cells sit 0.4 apart from x; a cell is 0 for a hole, 1 for an enemy, 2
 * for a marked enemy and 3 for a bomb, with 4 added while a row is hidden. type picks the
 * enemies' sprite.
 */
public class Enemy {
	/**
	 * With cells 0.4 apart, the four cell centres fall at -0.6, -0.2, 0.2 and 0.6 across the
	 * screen's [-1, 1].
	 */
	float x = -0.6f;
	float y;
	int type = 1;
	int[] cells;

	/**
	 * Seats the row at y with a copy of a tile row, so that marking a cell leaves the tiles as
	 * they are.
	 */
	void reset(float y, int[] tile) {
		this.y = y;
		cells = tile.clone();
	}
}
