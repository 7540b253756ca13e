/*
 * Runs the game loop on its own thread: each pass locks the surface canvas, advances the current
 * screen's logic unless paused, draws it with any wipe transition and pause dimming, posts the
 * canvas, then paces itself against Game.frameDuration. The constructor fills Game's shared
 * statics, including the paint that run uses. Logic and drawing happen inside a lock on
 * Game.surfaceHolder, and pause and resumeGame take the same lock, so the paused flag changes only
 * between frames.
 */
package com.renrolia.wingwarriorsPRO;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.util.Random;

class RenderThread extends Thread {
	final Game game;
	
    public RenderThread(Game g, SurfaceHolder surfaceHolder, Context context, Handler handler) {
    	super();
    	game = g;
    	
    	Game.surfaceHolder = surfaceHolder; 
 
    	// Fixes the surface buffer at the game's logical resolution, so all drawing coordinates
    	// below are in Game.screenWidth by Game.screenHeight units.
    	Game.surfaceHolder.setFixedSize(Game.screenWidth,Game.screenHeight);
 
        Game.context = context;         
        Game.resources = Game.context.getResources();   
        Game.assets = g.getResources().getAssets(); 
                            
	 	Game.random = new Random(System.currentTimeMillis()); 	
	  
	 	SndManager.init(Game.context);
	 	
	 	Game.init();
	
		Game.paint = new Paint();  
		Game.paint.setAntiAlias(true);                   
       
	 	g.setFocusable(true);
	    g.setFocusableInTouchMode(true); 
    }
 
    private void drawFrame(Canvas c){         

		// A null canvas or disabled rendering skips the whole frame, transition counters included,
		// so a wipe stalls instead of advancing.
		if(!Main.renderingDisabled && c != null)
		{					
    	 	
		 	// States below 20 draw the menu screen and all others draw the game screen, the same
		 	// split run uses for update.
		 	if(Main.state < 20){  
		 		MenuScreen.drawLayers(c,Game.paint);  	 			
		 	}else{  
		 		GameScreen.draw(c,Game.paint);	
		 	}
			
			if(Game.transitionIn){
				// Opening wipe over 12 drawn frames: at frame 0 the two black halves, with
				// triangles on their inner edges, cover the screen, and shift moves them apart. On
				// a 480-wide screen at frame 6, shift is (480*6)/12 = 240.
				int shift = (Game.screenWidth * Game.transitionFrame) / 12;
	
				Game.paint.setColor(0xff000000);					
			    c.drawRect(Game.halfWidth + shift, 0, Game.screenWidth, Game.screenHeight, Game.paint);
	
		        Game.fillTriangle(c,Game.paint, shift,0,                           Game.halfWidth + shift,0,                    Game.halfWidth + shift,Game.halfHeight);
			    Game.fillTriangle(c,Game.paint, shift,Game.screenHeight, Game.halfWidth + shift,Game.screenHeight,              Game.halfWidth + shift,Game.halfHeight);
	
		        c.drawRect(-shift, 0, Game.halfWidth - shift, Game.screenHeight, Game.paint); 
	
		 		Game.fillTriangle(c,Game.paint, Game.halfWidth - shift,0,                      Game.screenWidth - shift,0,               Game.halfWidth - shift,Game.halfHeight); 
			    Game.fillTriangle(c,Game.paint, Game.halfWidth - shift,Game.screenHeight, Game.screenWidth-shift,Game.screenHeight,   Game.halfWidth - shift,Game.halfHeight);					
					                
		 	  
	            // The counter advances per drawn frame, and drawFrame also runs while paused, so
	            // wipes keep moving during a pause.
	            Game.transitionFrame ++;
	            
	            if (Game.transitionFrame >= 12){
	                Game.transitionIn = false;
	  	          	Game.transitionFrame = 0;
	            }
	            
	       }else if(Game.transitionOut){
				// Closing wipe: black pieces, each led by a triangle pointing inward, come in from
				// both edges and cover the screen once shift reaches the full width at frame 12.
				int shift = (Game.screenWidth * Game.transitionFrame) / 12;
				
				Game.paint.setColor(0xff000000);
			    c.drawRect(0, 0,                                                       shift-Game.halfWidth ,Game.screenHeight, Game.paint); 
				Game.fillTriangle(c,Game.paint, -Game.halfWidth + shift,0,                        -Game.halfWidth + shift,Game.screenHeight,    shift,Game.halfHeight); 
				
				
			    c.drawRect(Game.screenWidth + Game.halfWidth - shift, 0,     Game.screenWidth,Game.screenHeight, Game.paint); 
			  	Game.fillTriangle(c,Game.paint, Game.screenWidth + Game.halfWidth - shift,0,  Game.screenWidth + Game.halfWidth - shift,Game.screenHeight,    Game.screenWidth - shift,Game.halfHeight);
			  	

	            Game.transitionFrame ++;
	            
	            if (Game.transitionFrame >= 12){
	            	// Only transitionOutDone is set, so while transitionOut stays true the counter
	            	// keeps rising on later frames.
	            	Game.transitionOutDone = true;
	            }
	       }
		         	 
		 	// Drawn last, so the half-transparent black layer dims everything, transition panels
		 	// included.
		 	if(Game.paused){			
		 		Game.paint.setColor(0x88000000);
		 		c.drawRect(0, 0, Game.screenWidth, Game.screenHeight, Game.paint);
		 	} 		
	 	} 

    }
    
	public void pause() {
		synchronized (Game.surfaceHolder){
			SndManager.pauseMusic(); 
        	Game.paused = true;	  
		}
	}	
	
	public void resumeGame(){
		synchronized (Game.surfaceHolder){
			SndManager.resumeMusic(); 
        	Game.paused = false;
        	// Restarting the frame clock keeps the paused time from being counted as elapsed in
        	// the next pacing step.
        	Game.lastFrameTime = System.currentTimeMillis();
		}	    	
    }
 
    
    public void run() {
        Game.frameSteps = 1;
        Game.lastFrameTime = System.currentTimeMillis();
        Game.paint.setTypeface(Main.typeface);
        
        while(Game.running) { 
        		game.setFocusable(true);
        		game.setFocusableInTouchMode(true);
        		
        		Canvas canvas = null;
        		
                try
                {
                	canvas = Game.surfaceHolder.lockCanvas(null);    
                
                    // Returning here leaves run without reaching the exit handling at the bottom.
                    if (canvas == null){ 
                         return; 
                    }          
                     
                    synchronized (Game.surfaceHolder) { 
                        if(!Game.paused){
                        	Main.frameCount++; 
                        	Main.stateTimer++;
                                                		
                    		// The switch happens before this frame's update, and stateStartTime is
                    		// stamped at that moment.
                    		if(Main.stateChangeRequested || Main.state != Main.nextState){  
                    			Main.setState(Main.nextState); 
                    			Main.stateStartTime = System.currentTimeMillis();               			                    			
                    		}

                    		if(Main.state < 20){
    		                	MenuScreen.update(); 
    		                }else{
    		                	GameScreen.update();
    		                }    		                		                
                    	}else{
                    		// Stops the looping fire and charge sounds once and zeroes their
                    		// stream ids so they are not stopped again; state 20 itself is not
                    		// covered by this test.
                    		if(Main.state > 20){                           
                    			if (GameScreen.fireSoundId != 0){
                    				SndManager.stopSound(GameScreen.fireSoundId);
        						    GameScreen.fireSoundId = 0;    
        						}	
                    			if (GameScreen.chargeSoundId != 0){
                    				SndManager.stopSound(GameScreen.chargeSoundId);
        							GameScreen.chargeSoundId = 0;	 
        						}                         		
                    		}                      		                       		                       		
                    	} 

                    	drawFrame(canvas);                      	              		
                	}                    
                } finally {        
                    // Posting in finally releases the canvas even if update or draw throws.
                    if (canvas != null){
                         Game.surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                } 
                
                Game.currentTime = System.currentTimeMillis(); 

                // logic steps to catch up with elapsed time, at most 5
                Game.frameSteps = (int) ((Game.currentTime - Game.lastFrameTime) / Game.frameDuration);
                                
                if(Game.frameSteps > 5)Game.frameSteps = 5;
                
                // With less than one frame elapsed, yield in a loop until a full
                // Game.frameDuration has passed, then count one step.
                if(Game.frameSteps == 0){
                	Game.frameSteps = 1; 
                	while(true){ 
                		Game.elapsedTime = System.currentTimeMillis() - Game.lastFrameTime;
                			
                		if(Game.elapsedTime >= Game.frameDuration)break;
                			Thread.yield(); 
                	}
                }
                 	
                // The clock moves by whole frames, not to currentTime, so the remainder carries
                // over. With frameDuration 20 and 47 ms elapsed, frameSteps is 2, lastFrameTime
                // grows by 40 and 7 ms stay counted; at 150 ms the cap gives 5 steps and 50 ms
                // remain for the next pass.
                Game.lastFrameTime += Game.frameSteps * Game.frameDuration;                 	
        }	  	 
       
        // Reached only after Game.running turns false; sounds are released before the process
        // exits.
        if((Game.exitRequested)){
        	SndManager.release();
        	System.exit(8);     	
        }
    }
}
