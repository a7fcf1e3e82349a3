/*
 * Plays the game's sound effects and looping background music, with all state held in static
 * fields. initSounds must run first: it builds the SoundPool, the two lookup maps and the looping
 * MediaPlayer for R.raw.ambient. loadSounds then loads each effect into the pool under an S_ key.
 * playSound plays an effect by key and records the stream it started, so that stopSound can stop
 * it. playMusic and pauseMusic drive the looping track, and playMusic is gated by the DataStore
 * sound flag. cleanup releases the pool and the player.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	/**
	 * Set only by getInstance and reset to null by cleanup; every other member is static, so the
	 * instance carries no state.
	 */
	private static SoundManager _instance = null;
	private static SoundPool mSoundPool;
	private static AudioManager  mAudioManager;
	private static Context mContext;
	private static MediaPlayer music;
	/**
	 * S_ key to the sample id returned by SoundPool.load; addSound or loadSounds with an existing
	 * key replaces that entry.
	 */
	private static HashMap<Integer, Integer> mSoundPoolMap;
	/**
	 * S_ key to the stream id from the latest play of that key, overwritten on each playSound, so
	 * stopSound reaches only the most recent play.
	 */
	private static HashMap<Integer, Integer> mStreamMap;
	
	public static final int S_ALERT_ID = 0;
	public static final int S_AMBIENT_ID = 2;
	public static final int S_AVATAR_SELECTED_ID = 3;
	public static final int S_BTN_CLICK_ID = 4;
	public static final int S_DICE_MOVE_ID = 5;
	public static final int S_DICE_ROLL_ID = 6;
	public static final int S_GO_HAPPY_ID = 7;
	public static final int S_GO_SAD_ID = 8;
	public static final int S_LADDER_MOVE_ID = 9;
	public static final int S_PLAYER_HIT_ID = 10;
	public static final int S_SNAKE_BITE_ID = 11;

	
	private SoundManager() { } 
	
	public static synchronized SoundManager getInstance() 
	{
		if (_instance==null)
		{
			_instance = new SoundManager(); 
		}
		return _instance;
	}
	public static void initSounds(Context theContext) 
	{ 
		mContext = theContext;
		// At most 4 effects sound at once on the music stream; quality argument 0 is the default.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); 
		mSoundPoolMap = new HashMap<Integer, Integer>(); 
		mStreamMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		music = MediaPlayer.create(mContext, R.raw.ambient);
		music.setLooping(true);

	} 
	
	public final static void playMusic()
	{
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);

		// The isPlaying guard stops repeated calls from restarting the track, and seekTo(0) makes
		// each start after a pause begin at the top instead of resuming.
		if (bIsSoundEnabled && !music.isPlaying()) {
			music.seekTo(0);
			music.start();
		}
	}
	
	public final static void pauseMusic()
	{
		if (music.isPlaying()) {
			music.pause();
		}
	}
	
	public static void addSound(int Index,int SoundID) 
	{ 
		mSoundPoolMap.put(Index,mSoundPool.load(mContext, SoundID, 1)); 
	} 
	/**
	 * Maps each S_ id to the pool's sample id; playSound looks ids up here, so an id missing from
	 * this map fails on unboxing.
	 */
	public static void loadSounds(){ 
		// Put all sound files needed to be loaded here for quick playback during gameplay
		mSoundPoolMap.put(S_ALERT_ID, mSoundPool.load(mContext, R.raw.alert, 1));
		mSoundPoolMap.put(S_AMBIENT_ID, mSoundPool.load(mContext, R.raw.ambient, 10));
		mSoundPoolMap.put(S_AVATAR_SELECTED_ID, mSoundPool.load(mContext, R.raw.avatar_selected, 1));
		mSoundPoolMap.put(S_BTN_CLICK_ID, mSoundPool.load(mContext, R.raw.btn_click, 1));
		mSoundPoolMap.put(S_DICE_MOVE_ID, mSoundPool.load(mContext, R.raw.dice_move, 1));
		mSoundPoolMap.put(S_DICE_ROLL_ID, mSoundPool.load(mContext, R.raw.dice_roll, 1));
		mSoundPoolMap.put(S_GO_HAPPY_ID, mSoundPool.load(mContext, R.raw.game_over_happy, 1));
		mSoundPoolMap.put(S_GO_SAD_ID, mSoundPool.load(mContext, R.raw.game_over_sad, 1));
		mSoundPoolMap.put(S_LADDER_MOVE_ID, mSoundPool.load(mContext, R.raw.ladder_move, 1));
		mSoundPoolMap.put(S_PLAYER_HIT_ID, mSoundPool.load(mContext, R.raw.player_hit, 1));
		mSoundPoolMap.put(S_SNAKE_BITE_ID, mSoundPool.load(mContext, R.raw.snake_bite, 1));
	} 
	
	public static void playSound(int index, float speed) 
	{ 
		// Effects follow the device music volume as a ratio, e.g. level 5 of max 15 gives 0.333
		// for both the left and right channels.
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
		// Priority 1, loop 0 plays once, and speed is the playback rate.
		mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0,  speed));
	}
	
	public static void stopSound(int index)
	{
		// SoundPool.stop takes the stream id that play returned; an id not played yet stops nothing.
		Integer streamId = mStreamMap.get(index);
		if (streamId != null)
			mSoundPool.stop(streamId);
	}
	
	public static void cleanup() 
	{ 
		mSoundPool.release(); 
		// After this, load, play and stop throw until initSounds builds a new pool.
		mSoundPool = null; 
		mSoundPoolMap.clear(); 
		mAudioManager.unloadSoundEffects();
		_instance = null; 
		// The player is released here, so playMusic needs initSounds to run again.
		music.stop();
		music.release();
	} 
}
