/*
 * Keeps one vertical option menu in static state: setup loads the rows and centres them, update
 * reads touch and keys once per tick, and draw slides the rows in and paints them. setup must run
 * first, because update and draw index the arrays it creates. Each row holds a list of indexes
 * into labels, and selections keeps each row's position in that list. update sets finished,
 * selectionChanged and valueChanged for the caller, and its resets of frameTicks restart the lift
 * animation in draw.
 */
package com.renrolia.wingwarriorsPRO;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class SelectionMenu
{
	/**
	 * holdTicks counts ticks of the current touch; slideOffset is how far the selected row is
	 * lifted.
	 */
	static int holdTicks, slideOffset;
	static int originX, originY;
	/**
	 * Per-row distance still to slide in from the right, eased toward zero in draw.
	 */
	static int[] itemX; 
	static byte[] selections;
	static byte itemCount, selectedIndex;
	static boolean finished;
	static short labelAnchor; 
	static byte labelSize;
	static byte labelAlign, valueAlign;
	static boolean cycleValues; 
	static boolean selectionChanged;
	static boolean valueChanged;
	/**
	 * Per row, indexes into labels; a row with one entry has a fixed label.
	 */
	static byte[][] optionValues; 
	public static byte rowHeight;
	public static int totalHeight;
	/**
	 * setup makes visibleCount equal to itemCount, and nothing here lowers it, so the key
	 * scrolling branches stay idle unless it is changed elsewhere.
	 */
	static byte visibleCount;
	static int scrollOffset;
	static byte titleIndex;
	public static int idleTicks = 0;  
	public static int frameTicks = 0;
	/**
	 * Evaluated when the class initialises, so it uses the screen height of that moment; 720 gives
	 * 8.
	 */
	public static final int rowMargin = Game.screenHeight / 90;
	static String[] labels;
	
	static boolean scrolling;
	/**
	 * anchorIndex is the row a touch began on and lastIndex the last row it selected; a tap needs
	 * both to match.
	 */
	static int anchorIndex, lastIndex;
	
	public static void update(){
		// Cleared each call so the flags report only this tick.
		selectionChanged = false;               
		valueChanged = false;
		
		if(!finished){
			if(scrolling){
				holdTicks++;            
			}
				
			for (byte i = 0; i < itemCount; i++) {
				// Row i's hit band is rowHeight tall and centred on originY + i*rowHeight; with
				// originY 100 and rowHeight 20, row 1 covers 110 to 130.
				int left = 0,
					top = originY + i * rowHeight - (rowHeight >> 1),
					right =  Game.screenWidth,
					bottom =  originY + i * rowHeight + (rowHeight >> 1);
	 
				if (Game.isTouchInRect(left, top, right, bottom, false, true)) { 
					if (!scrolling) { 
						anchorIndex = i;
						lastIndex = anchorIndex;
						scrolling = true;
					}
					   
					if(selectedIndex != i){
						selectedIndex = i;            
						lastIndex = i;   
						selectionChanged = true;
					}
					break;
				}
			}
			
			// a release counts as a tap only if it stayed on the same row and was short
			if(!(Game.isTouching(false, true))) { 
				if(scrolling){   
					if(anchorIndex == lastIndex && holdTicks < Main.tapMaxTicks){ 
						if(cycleValues && optionValues[selectedIndex].length != 1){
							// Adding the length keeps the sum non-negative before the modulo; with
							// 3 options, value 2 wraps to (2+3+1)%3 = 0.
							selections[selectedIndex] = (byte) ((((selections[selectedIndex] + (optionValues[selectedIndex].length))+1)%optionValues[selectedIndex].length)); 
							valueChanged = true;
						}                             
						else {
							finished = true;
						}
					}         
					
					scrolling = false;          
					holdTicks = 0;      
				}      
			}   
			 
			if(Game.isKeyPressed((byte)19, true)){ //up
				// Wraps around: index 0 of 4 rows becomes 3. Wrapping to the last row jumps the
				// window to the last page.
				selectedIndex = (byte) (((selectedIndex + itemCount) - 1) % itemCount);
						
				if(visibleCount < itemCount){
					if(selectedIndex == (itemCount - 1)){
						scrollOffset = itemCount - visibleCount;
					} else if((selectedIndex - scrollOffset <= 0) && (scrollOffset > 0)){
						scrollOffset--;
					}
				}
				selectionChanged = true;
			
			} else if(Game.isKeyPressed((byte)20, true)) { //down      
				selectedIndex = (byte) (((selectedIndex + itemCount) + 1) % itemCount);
				
				if(visibleCount < itemCount){
					if(selectedIndex == 0){
						scrollOffset = 0;
					} else if((selectedIndex - scrollOffset >= (visibleCount - 1)) && scrollOffset < (itemCount - visibleCount)){
						scrollOffset++;
					}
				}
				selectionChanged = true;
			
			}else if(optionValues[selectedIndex].length > 1){ 
				if (Game.isKeyPressed((byte)21, true)) { // left      
					// The value is compared with its updated self; with more than one option an
					// in-range value always changes.
					if(selections[selectedIndex] != (selections[selectedIndex] = (byte)((((selections[selectedIndex] + (optionValues[selectedIndex].length))-1)%optionValues[selectedIndex].length)))){         
						valueChanged = true;
					}
				} else if (Game.isKeyPressed((byte)22, true)) {  //right    
					selections[selectedIndex] = (byte)((((selections[selectedIndex] + (optionValues[selectedIndex].length))+1)%optionValues[selectedIndex].length));
					valueChanged = true;
				}
			}
			
			 	
			// These confirm inputs follow the same cycle-or-finish rule as a tap.
			if (Game.isKeyPressed((byte)1, true) || Game.isKeyPressed((byte)23, true) || Game.isKeyPressed((byte)12, true) || Game.isSoftKeyPressed(0)) {
				if(cycleValues && optionValues[selectedIndex].length != 1){
					selections[selectedIndex] = (byte) ((((selections[selectedIndex] + (optionValues[selectedIndex].length))+1)%optionValues[selectedIndex].length));
					valueChanged = true;
				} else { 
					finished = true;               
				}
			}
		}
		
		// This test sits outside the !finished block, so the sound plays on each call while
		// finished stays true.
		if(finished){
			SndManager.playSound(2,false);
		}
			
		if(selectionChanged || valueChanged) {
			SndManager.playSound(1,false); 	      
			idleTicks = 0;               
			frameTicks = 0;
		}   

		// Counts ticks since the last selection or value change.
		idleTicks++; 
	}
	
	 
	public static void setValue(int itemNum, int val){
		// The value must be a valid index into optionValues[itemNum], since draw looks up the
		// label with it.
		selections[itemNum] = (byte) val;
	}

	
	public static void draw(Canvas c, Paint p){
		if(titleIndex != -1){
			p.setColor(0xffffffff);
			// The title sits one row and one margin above the first row, shifted left by
			// Game.spacing.
			Game.drawText(c,p, 2, Main.titles[titleIndex], originX - Game.spacing, originY - rowHeight - rowMargin, 0x10,0xffffffff);
		}
			
		frameTicks++;
			
		// The lift grows one pixel every two frames and stops at rowMargin; with margin 8 that
		// takes 16 frames.
		slideOffset = Math.min(rowMargin, frameTicks / 2);                 
		
		for(int i = 0, top = originY; i < itemCount; top += rowHeight, i++){
			if(itemX[i] > 0){
				// Eases in: far rows move by slideSpeed, near ones by a third plus one, which
				// never exceeds itemX, so it stops at exactly 0.
				itemX[i] -= Math.min(Game.slideSpeed, itemX[i] / 3 + 1);
			}
			
			int left = originX - itemX[i] + Game.spacing * i;
			int topOffset = top - (i == selectedIndex ? slideOffset : 0); 
				
			// The bar's x works out to -itemX[i], so every bar starts at the screen's left edge
			// and grows by Game.spacing per row.
			drawRow(c,p, left - originX - Game.spacing * i, top, Game.halfWidth + Game.spacing*i, i == selectedIndex); 
					
			p.setColor(0xffffffff); 
            Game.drawText(c,p, labelSize, labels[optionValues[i][selections[i]]], left, topOffset, labelAnchor, 0xffffffff);
				
			int labelWidth = Game.textWidth(labelSize, labels[optionValues[i][selections[i]]]);
                
            if (optionValues[i].length > 1) {                     
            	// The images beside a multi-option selected row show on 3 of every 4 frames, so
            	// they blink.
            	if ( i == selectedIndex && ((Main.frameCount & 3) >= 1) ){
            		Game.drawImage(c,15, left-Game.spacing, topOffset, 1.00f, 1.00f, 0xff, 0x00,0x00);
                    Game.drawImage(c,16, labelWidth + left+Game.spacing, topOffset, 1.00f, 1.00f, 0xff, 0x00,0x00);
        		}
            }   
        } 
	}
	 
	 
static void drawRow(Canvas c, Paint p, int x, int y, int length, boolean selected) 
{
    // Bar height is rowHeight minus (rowMargin + 1), minus one more when rowHeight is even. With
    // rowHeight 20 and margin 5 this gives 13, so halfHeight is 6 and oddHeight is 1.
    int h = rowHeight - (rowMargin + 1) - (1 - rowHeight % 2);
    int halfHeight = h >> 1;
    int oddHeight =  h % 2; 
    
    int by = selected ? slideOffset : 0;  
 	
	// The selected bar is painted unlifted in the inverse colour first, so it shows below the
	// lifted bar by slideOffset pixels.
	if(selected){ 	
    	MenuScreen.computeInverseColor();
        p.setColor(MenuScreen.inverseColor);
        
        c.drawRect(x, y - halfHeight, x + length, y + halfHeight, p);
        Game.fillTriangle(c,p, x + length, y - halfHeight, x + length, y + halfHeight, x + length + h, y);
        by = slideOffset;
	}
	
    // Upper half gets a vertical gradient, lower half is solid black; each half ends in a triangle
    // reaching h past the bar.
    p.setShader(new LinearGradient(0, y - halfHeight - by, 0, y - by, 0xFF262626, 0xFF4B4B4B, Shader.TileMode.CLAMP));
       
    c.drawRect(x, y - halfHeight - by, x + length, y - by, p );
    Game.fillTriangle(c,p, x + length, y - halfHeight  - by, x + length, y - by, x + length + h, y - by);
    
    // The shader must be cleared or it would override the black colour.
    p.setShader(null);
	p.setColor(0xFF000000);

    c.drawRect(x, y - by, x + length, y + halfHeight - by, p);	
    Game.fillTriangle(c,p, x + length, y - by , x + length, y + halfHeight - by, x + length + h, y - by);
  
    // An odd height leaves a one-pixel line at the centre, filled here.
    if (oddHeight == 1) { 
    	p.setColor(0xFF111111);
    	c.drawRect(x, y - by, x + length, y - by + 1, p);
    }
}


public static void setup(String[] options, byte[][] values, byte titleIndex, short iX, short iY, int selectedIndex, int itemCount, int labelAnchor, int labelSize, int cycleDirection, int labelAlign, int valueAlign, int h) 
{           
	labels = options;
	optionValues = values;
	SelectionMenu.titleIndex = titleIndex; 
	originX = iX; 
	originY = iY; 
	// The height is cast to a byte, so it must stay at or below 127.
	rowHeight = (byte) (h > 0 ? h : Game.fontHeights[Main.fontSet][labelSize]); 
	SelectionMenu.itemCount = (byte) itemCount; 
	SelectionMenu.selectedIndex = (byte) selectedIndex; 
	totalHeight = SelectionMenu.itemCount * rowHeight;
	visibleCount = SelectionMenu.itemCount;
	// Centres the block on iY: 4 rows of 20 at iY 200 give originY 170 and centres 170 to 230,
	// spanning 160 to 240.
	originY -= (totalHeight >> 1) - (rowHeight >> 1);                    
	scrollOffset = 0; 
	
	finished = false;
	selectionChanged = false;
	valueChanged = false;
	
	SelectionMenu.labelAnchor = (short) labelAnchor;
	SelectionMenu.labelSize = (byte) labelSize;
	SelectionMenu.labelAlign = (byte) labelAlign;
	SelectionMenu.valueAlign = (byte) valueAlign;
	selections = new byte[SelectionMenu.itemCount]; 
     
    for (int i = 0; i < SelectionMenu.itemCount; i++) {                   
        if(values[i] != null){
        	selections[i] = 0; 
        }
    }   
    
    itemX = new int[SelectionMenu.itemCount];
    for(int i=0; i<itemX.length; i++){
    	// Row i starts screenWidth*(i+1) to the right, so later rows arrive later; on a 480-wide
    	// screen row 1 starts at 960.
    	itemX[i] = Game.screenWidth + Game.screenWidth * i;
    }
}
 }
