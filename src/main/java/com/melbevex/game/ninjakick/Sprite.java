/*
 * Turns a drawable into a GL texture and draws it as a scaled, tinted quad. load must run with a
 * live GL context before any draw, as onSurfaceCreated arranges. Every draw variant ends in
 * render, which relies on the vertex and texture arrays GameContext binds.
 */
package com.melbevex.game.ninjakick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad from a drawable. Its size in world units comes from the image's pixels on the
 * 800 × 480 screen, whose world is [-1, 1] on both axes. GameContext sets up the unit quad that
 * every sprite scales.
 */
public class Sprite {
	final int resId;
	int texture;
	float width;
	float height;

	Sprite(int resId) {
		this.resId = resId;
	}

	void load(GL10 gl, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inScaled off the image keeps its file's pixel size instead of the screen density's,
		// so the world sizes below follow the art.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		// Example: a 200 × 120 image becomes 0.5 × 0.5 world units, a quarter of the screen each
		// way.
		width = bitmap.getWidth() / 400.0f;
		height = bitmap.getHeight() / 240.0f;
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		texture = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}

	float getWidth() {
		return width;
	}

	float getHeight() {
		return height;
	}

	void draw(GL10 gl, float x, float y) {
		render(gl, x, y, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	void drawScaled(GL10 gl, float x, float y, float scale, float alpha) {
		render(gl, x, y, scale, scale, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, alpha);
	}

	/**
	 * Scales by (sx, sy) about (x, y), with the sprite's centre at the offset (ox, oy) from it.
	 */
	void drawRotated(GL10 gl, float x, float y, float sx, float sy, float ox, float oy) {
		render(gl, x, y, sx, sy, ox, oy, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	void drawTinted(GL10 gl, float x, float y, float r, float g, float b, float a) {
		render(gl, x, y, 1.0f, 1.0f, 0.0f, 0.0f, r, g, b, a);
	}

	/**
	 * Textures are premultiplied, so the colour is too.
	 */
	void render(GL10 gl, float x, float y, float sx, float sy, float ox, float oy, float r, float g, float b, float a) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		// Example: white at a = 0.5 becomes (0.5, 0.5, 0.5, 0.5), matching the ONE,
		// ONE_MINUS_SRC_ALPHA blend.
		gl.glColor4f(r * a, g * a, b * a, a);
		gl.glPushMatrix();
		// The matrices act on vertices from the bottom up: size, offset, scale, position. The
		// offset is therefore scaled too, so ox 0.1 with sx 2 puts the centre 0.2 right of x.
		gl.glTranslatef(x, y, 0.0f);
		gl.glScalef(sx, sy, 1.0f);
		gl.glTranslatef(ox, oy, 0.0f);
		gl.glScalef(width, height, 1.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}
}
