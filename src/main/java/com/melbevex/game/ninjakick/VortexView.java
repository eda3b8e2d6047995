/*
 * Draws the game through GL and hands every touch to the game's menu screen, consuming it by
 * returning true. Both constructors cast the context to Start, so hosting the view elsewhere
 * throws a ClassCastException. setGameRenderer must be called before the first touch, or renderer
 * is null.
 */
package com.melbevex.game.ninjakick;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/*** View where our Vortex runs OpenGL commands.***/
public class VortexView extends GLSurfaceView 
{
	
	public Start activity = null;	
	public GameContext renderer; 
	public  VortexView(Context context)
	{
		super( context );
		activity = (Start)context;
	}
	
	public VortexView(Context context, AttributeSet aSet)
	{
		super( context,aSet );
		activity = (Start)context;
	}
	
	public void setGameRenderer(GameContext mainRenderer)
	{
		renderer = mainRenderer;
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		return super.onKeyDown( keyCode, event );
	}
	
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
		return super.onKeyUp( keyCode, event );
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		renderer.menuScreen.dispatchTouch(event);
		
		return true;
			 
	}
	
	
}
