/*
 * Paints a backdrop into an offscreen bitmap that is reused across calls. It draws a vertical
 * gradient, then columns of triangles along the left and right edges that scroll one pixel per
 * frame in opposite directions. When the flag is set, it adds a title row and three label/value
 * rows on black bands. The score, bonusA and ammoValue fields supply the shown numbers, and
 * healthBars spreads each row apart.
 */
package com.renrolia.wingwarriorsPRO;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

public class GameScreen 
{
	static boolean active;
	/**
	 * Spacing and width of the triangles; a screenHeight of 480 gives 40.
	 */
	static final int spawnLimitMax = Game.screenHeight / 12; 
	static final int hudSmallStep = Game.screenHeight / 12;
	static final int hudIconIndex = Game.sizeTable[Main.sizeProfile][1];
	static int score, spawnCount, bonusA, ammoValue;
	static int[] healthBars = new int[5];
	static Bitmap backdropBitmap;
	static Canvas backdropCanvas;
	
	/* ======= BACKDROP ======= */
	static void drawBackdrop( Paint paint, boolean mutualExclusionFlag )
	{
  	/*-- create the offscreen canvas once --*/
		if ( backdropBitmap == null )
		{
			// Created only on the first call, so the bitmap keeps the screen size of that moment;
			// later calls repaint it in full.
			backdropBitmap = Bitmap.createBitmap( Game.screenWidth, Game.screenHeight, Bitmap.Config.ARGB_8888 );
			backdropCanvas = new Canvas( backdropBitmap );
		}
		
	/*-- vertical gradient background --*/
		paint.setShader( new LinearGradient( 0, 0, 0, Game.screenHeight, 0xffeeee99, 0xffaaaa55, Shader.TileMode.CLAMP ) );
		backdropCanvas.drawRect( 0, 0, Game.screenWidth, Game.screenHeight, paint );
		
		// Clears the gradient so the triangles, bands and text below draw in plain colors.
		paint.setShader( null );
		
		// Scroll phase from 0 to spawnLimitMax-1; with 40, frame 85 gives 5, and the pattern
		// repeats every 40 frames.
		int initY = Main.frameCounter % spawnLimitMax;
		
	/*-- scrolling triangles along the left edge --*/
		for ( int j = 0; j < Game.screenHeight + spawnLimitMax; j += spawnLimitMax )
		{
			// The blend weight grows down the screen; with initY 0 and a height of 480 it runs 0,
			// 21, and so on, up to 255 at j 480.
			paint.setColor( Game.blendColor( 0xffaaaa55, 0xffeeee99, ( initY + j ) * 255 / ( Game.screenHeight + initY ) ) );
			paint.setAlpha( 255 );
			Path mPath = new Path(); 
			mPath.moveTo( Game.edgeX, initY - spawnLimitMax + j );
			mPath.lineTo( Game.edgeX + spawnLimitMax, initY - ( spawnLimitMax >> 1 ) + j );
			mPath.lineTo( Game.edgeX, initY + j );
			backdropCanvas.drawPath( mPath, paint );
		}
		
	/*-- scrolling triangles along the right edge --*/
		for ( int j = 0 ; j < Game.screenHeight + spawnLimitMax; j += spawnLimitMax )
		{
			paint.setColor( Game.blendColor( 0xffeeee99, 0xffaaaa55, ( initY + j ) * 255 / ( Game.screenHeight + initY ) ) );
			paint.setAlpha( 255 );
			Path mPath = new Path();
			mPath.moveTo( Game.screenWidth - Game.edgeX, Game.screenHeight - j - initY );
			mPath.lineTo( Game.screenWidth - Game.edgeX, Game.screenHeight + spawnLimitMax - j - initY );
			mPath.lineTo( Game.screenWidth - Game.edgeX - spawnLimitMax, Game.screenHeight + ( spawnLimitMax >> 1 ) - j - initY );
			backdropCanvas.drawPath( mPath, paint );
		}
		
	/*-- optional rows of text on black bands --*/
		if ( mutualExclusionFlag )
		{
			// Two steps above center, so the first label row later lands on centerY.
			int hudStartY = (Game.centerY) - (hudSmallStep << 1);
			// Half the band height; a menuWidth of 230 and a hudIconIndex of 60 give 30.
			int mitTipWdt = Math.min( (Main.menuWidth - 30) >> 1, hudIconIndex ) >> 1;
			
		/*-- centered title row --*/
			paint.setColor( 0xff000000 );
			backdropCanvas.drawRect( 0, (hudStartY-mitTipWdt), Game.screenWidth, hudStartY+mitTipWdt, paint );
			paint.setColor(0xffffffff);
			Game.drawText( backdropCanvas, paint, 1, Main.texts[58], Game.centerX, hudStartY, 9, Main.menuWidth-30, 1, 1, MenuScreen.inverseColor );
			
		/*-- label and value rows --*/
			hudStartY += hudSmallStep+ hudSmallStep;
			paint.setColor( 0xff000000 );
			backdropCanvas.drawRect( 0, (hudStartY-mitTipWdt), Game.screenWidth, hudStartY+mitTipWdt, paint );
			paint.setColor( 0xffffffff );
			// healthBars[0] shifts the label left and its value right by the same amount.
			Game.drawText( backdropCanvas, paint,1, Main.texts[59], Game.labelMargin - healthBars[0], hudStartY, 12, -1, 1, 1, MenuScreen.inverseColor );
			Game.drawText( backdropCanvas, paint,1, String.valueOf( bonusA ), Game.screenWidth - Game.labelMargin+ healthBars[0], hudStartY, 10, -1, 1, 1, MenuScreen.inverseColor );
			
			hudStartY += hudSmallStep;
			paint.setColor( 0xff000000 );
			backdropCanvas.drawRect( 0, (hudStartY-mitTipWdt), Game.screenWidth, hudStartY+mitTipWdt, paint );
			paint.setColor( 0xffffffff );
			Game.drawText( backdropCanvas, paint,1, Main.texts[60], Game.labelMargin - healthBars[1], hudStartY, 12, -1, 1, 1, MenuScreen.inverseColor );
			Game.drawText( backdropCanvas, paint,1, String.valueOf( ammoValue ), Game.screenWidth - Game.labelMargin+ healthBars[1], hudStartY, 10, -1, 1, 1, MenuScreen.inverseColor );
			
			// Bands overlap once mitTipWdt exceeds half of hudSmallStep.
			hudStartY += hudSmallStep;
			paint.setColor( 0xff000000 );
			backdropCanvas.drawRect( 0, (hudStartY-mitTipWdt), Game.screenWidth, hudStartY+mitTipWdt, paint );
			paint.setColor( 0xffffffff );
			Game.drawText( backdropCanvas, paint,1, Main.texts[27], Game.labelMargin - healthBars[2], hudStartY, 12, -1, 1, 1, MenuScreen.inverseColor );
			Game.drawText( backdropCanvas, paint,1, String.valueOf( score ), Game.screenWidth - Game.labelMargin+ healthBars[2], hudStartY, 10, -1, 1, 1, MenuScreen.inverseColor );
		}
	}
}
