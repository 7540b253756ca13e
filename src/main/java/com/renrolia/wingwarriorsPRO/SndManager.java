/*
 * Plays short effects through a SoundPool and background music through the JetPlayer, all as
 * static state. init must run before playSound or stopSound, which use the pool. enabled gates
 * playing, and currentTrack -1 means no music, which pauseMusic and resumeMusic check. Failures
 * are caught and their text written to Game.debugText.
 */
package com.renrolia.wingwarriorsPRO;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.JetPlayer;
import android.media.SoundPool;

public class SndManager extends Activity{
	static int[] musicIds = {
		R.raw.m_intro,
		R.raw.m_stg1,
		R.raw.m_stg2,
		R.raw.m_stg3,
	};
	
	/**
	 * Per track, the repeat count for each JET segment in order; -1 repeats forever, so track 0
	 * plays segment 0 once and then loops segment 1.
	 */
	final static int[][] musicSegments = {
		{0, -1},
		{-1},
		{-1},
		{-1},
	};
	
	static public boolean enabled = false;   
	
	
	static JetPlayer    musicPlayer;
	private static SoundPool soundPool; 
	private static AudioManager audioManager;
	private static Context context;    
	static byte currentTrack = -1;

	
	static int playSound(int id,boolean isLoop)	 
	{ 
		if (enabled){
			try {
				// Volume is the music stream level as a fraction; level 7 of 15 gives about 0.47
				// for both channels.
				float streamVolume = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				int lp = 0;
				if (isLoop){
					lp = -1;
				}

				// A loop value of -1 repeats until stopped; the returned stream id is what
				// stopSound takes, and 0 means nothing played.
				return soundPool.play(id, streamVolume, streamVolume, 1, lp, 1f);
			}catch (Exception e){  Game.debugText = " Excpt:" +e.getMessage() + "("+e.toString()+")"; }
		}
		return 0;
	}	
	
	static void stopMusic()     
	{
		if (currentTrack != -1){
			try {
				musicPlayer.closeJetFile();
			}finally{
				currentTrack = -1;
			}
		}
	}  	
		
	static void playMusic(byte music){ 
		// This progress step is set even when sound is disabled.
		Game.loadStep = 10;
			
		if(enabled){
			try{ 
				musicPlayer = null;
				musicPlayer = JetPlayer.getJetPlayer();
				// The JetPlayer is shared, so its queue is cleared before a new file loads.
				musicPlayer.clearQueue();	
				
				AssetFileDescriptor musicFd = Game.resources.openRawResourceFd(musicIds[music]);
				musicPlayer.loadJetFile(musicFd);
				musicFd.close();
	
				// Mode 0 queues each listed segment with its repeat count; any other mode loops
				// segment 0 alone.
				if(Main.musicMode == 0){
					for(int i=0; i<musicSegments[music].length; i++){
						musicPlayer.queueJetSegment(i, -1, musicSegments[music][i], 0, 0, (byte)0);
					}					
				}else{
					musicPlayer.queueJetSegment(0, -1, -1, 0, 0, (byte)0);
				}
				
				musicPlayer.play();			
			}catch (Exception e){  Game.debugText = " Excpt:" +e.getMessage() + "("+e.toString()+")"; } 
			
			currentTrack = music;
		}
	}	
	
	static void stopSound(int id)	  
	{
		try{
			soundPool.stop(id);
		}catch (Exception e){  Game.debugText = " Excpt:" +e.getMessage() + "("+e.toString()+")"; }
	}	
	
	static void init(Context c)	
	{ 
		Game.loadStep = 5;
		
		try{ 
			context = c; 
		 	// At most 11 effects play at once.
		 	soundPool = new SoundPool(11, AudioManager.STREAM_MUSIC, 0);
			audioManager = (AudioManager)context.getSystemService(AUDIO_SERVICE);
						
			Game.loadStep = 6;
			// SoundPool loads asynchronously, so a sound may not play if requested before its load
			// completes.
			soundPool.load(context, R.raw.fx_menu1, 1);
			soundPool.load(context, R.raw.fx_menu2, 1);
			soundPool.load(context, R.raw.fx_menu3, 1);		
			soundPool.load(context, R.raw.fx_game_die, 1);		
			soundPool.load(context, R.raw.fx_game_dmg1, 1);
			soundPool.load(context, R.raw.fx_game_dmg2, 1);	
			soundPool.load(context, R.raw.fx_game_dmg3, 1);	
			soundPool.load(context, R.raw.fx_game_shoot, 1);	
			soundPool.load(context, R.raw.fx_game_electric, 1);
			soundPool.load(context, R.raw.fx_game_wind, 1);
			soundPool.load(context, R.raw.fx_game_powup, 1);
			soundPool.load(context, R.raw.fx_game_lifeup, 1);
		}catch (Exception e){  Game.debugText = " Excpt:" +e.getMessage() + "("+e.toString()+")"; }
		Game.loadStep = 7;
	}  


	static void pauseMusic()
	{
		if (currentTrack != -1){
			try {
				if (musicPlayer != null) {
					musicPlayer.pause();
				}
			} catch (Exception e) {
				// On failure the track is forgotten, so later pause and resume calls skip music.
				currentTrack = -1;
			}
		} 
	}	
	
	static void resumeMusic(){
		if (currentTrack != -1){
			try {
				if (musicPlayer != null) {
					musicPlayer.play();
				}
			} catch (Exception e) {
				currentTrack = -1;
			}
		}
	}

	static void release()
	{ 	
		try{		 	
			soundPool.release();
			soundPool = null;
			
			// If musicPlayer is still null the call throws, and the empty catch absorbs it after
			// the pool is already released.
			musicPlayer.release();
			musicPlayer = null;
			
		}catch (Exception e) { }	
	}
	
}
