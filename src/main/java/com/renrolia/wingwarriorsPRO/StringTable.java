/*
 * Reads one block of strings for a text id and language from the raw resource lng into a caller's
 * array, and keeps a capped debug log. Errors while loading are swallowed, so the table may be
 * only partly filled.
 */
package com.renrolia.wingwarriorsPRO;

import android.util.Log;

import java.io.DataInputStream;
import java.io.InputStream;

public class StringTable 
{
	static int logCapacity = 200;
	static String[] logLines = new String[logCapacity];
	static int cursor = 0;
	static int count = 0;
	static int logSize = 0; 
	static boolean verbose = false;
	static boolean logEnabled = true;
	
	static void loadText(int id, int lng, String[] table, short[] nlr)
	{  
		// The file opens with a table of 4-byte offsets, two per id; id 3 with lng 1 uses entry 7
		// at byte 28.
		int off = (id * 2) + lng;
		
		System.gc();
			
		 try{		  
			 InputStream is = Game.resources.openRawResource(R.raw.lng);
			 DataInputStream dis = new DataInputStream(is);  
			 
			 log("ImputStreamID" + is); 
			 log("DataImputStreamID" + dis);
			 
			 dis.skip(off * 4);                                     // индекс     
			 // Moves from just past the entry to that absolute offset; offset 500 skips 468 bytes.
			 dis.skip( dis.readInt() - (off * 4) - 4);              // offset    
			
			 int stringCount = dis.readShort();                     // кол-во строк с текцщим cоотвецтвующим shift
							
			 int[] lengths = new int[stringCount];                  // длины строк  
			 
			 int total = dis.readShort();  
			 byte[] lab = new byte[total];
			 
			 for(int i=0; i<stringCount; i++){
				lengths[i] = dis.readByte();
				// A set high bit marks a two-byte length: 0x85 then 0x02 gives 5 | (2 << 7) = 261.
				if(( lengths[i] & 0x80 ) != 0){
					lengths[i] = ( ( lengths[i] & 0x7f ) | ( dis.readByte() << 7 ) );   
				}
			 }

			 for(int i=0; i<stringCount; i++){
				for(int j=0; j<lengths[i]; j++){
					// The one buffer is reused for each string, and only the first lengths[i]
					// bytes are decoded.
					lab[j] = dis.readByte();				
				}
				
				try{
					if(i == 0 && lab[0] == (byte)0xEF && lab[1] == (byte)0xBB && lab[2] == (byte)0xBF){
						table[i] = new String(lab, 3, lengths[i] - 3, "UTF-8"); // skip the UTF-8 byte order mark
					}else{
						table[i] = new String(lab, 0, lengths[i], "UTF-8");
					}
				}catch (Exception e){
					// If UTF-8 decoding fails, the platform default charset is used.
					table[i] = new String(lab, 0, lengths[i]);	
				}
			 }
			 
			 dis.close();		
			 
			 if( lng == 1){
				Main.texts[3] += Main.appendedText;
			 }
		 } catch (Exception e) {   }	 	
	 System.gc(); 	 
	}  
	
	
	
	static void log(String s) 
	{
		// When disabled, nothing is written to logcat, standard output or the buffer.
		if (!logEnabled) return;
		Log.v("DebugMsg", s);
		
		System.out.println(s);
		
		// logSize stops at logCapacity. After that, each new line goes into the last slot and the
		// earlier ones move down one place.
		if (logSize < logCapacity) {
			logLines[logSize] = s;
			logSize++;
		} else { 
			for (int n = 0; n < logCapacity - 1; n++) {
				logLines[n] = logLines[n + 1];
			}
			logLines[logCapacity - 1] = s;
		}
	} 
	
	static void skipLog(String s)
	{
	} 
}
