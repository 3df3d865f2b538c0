/*
 * Keeps one process-wide SoundPool of short clips keyed by small integer indices, and plays, stops
 * and releases them. All state is static, so initSounds must run first to build the pool, both
 * maps and the AudioManager. loadSounds or addSound then map each index to a pool sample id.
 * playSound looks up that sample id and records the stream it starts under the same index, and
 * stopSound reads that stream back. cleanup releases the pool, and initSounds is needed again
 * before further use.
 */
package com.dalranor.scratchport;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

	private static SoundPool mSoundPool;
	private static HashMap<Integer, Integer> mSoundPoolMap;
	/**
	 * Maps each index to the stream id from the most recent play of that index; a later play
	 * overwrites it, so stopSound only reaches the newest stream.
	 */
	private static HashMap<Integer, Integer> mStreamMap;
	private static AudioManager  mAudioManager;
	private static Context mContext;
	private static SoundManager _instance;


	private SoundManager()
	{

	}

	public static synchronized SoundManager getInstance()
	{
		if ( _instance == null )
		{
			_instance = new SoundManager();
		}

		return _instance;
	}

	public static void initSounds( Context theContext )
	{ 

		mContext = theContext;
		// Allows up to seven simultaneous streams, all on the music stream type.
		mSoundPool = new SoundPool( 7, AudioManager.STREAM_MUSIC, 0 );	
		mSoundPoolMap = new HashMap<>();
		mStreamMap = new HashMap<>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

	}

	public static void addSound( int Index,int SoundID )
	{
		mSoundPoolMap.put( Index, mSoundPool.load(mContext, SoundID, 1)); 
	}

	public static void loadSounds()
	{
		mSoundPoolMap.put( 0, mSoundPool.load(mContext, R.raw.lettera, 1) );
		mSoundPoolMap.put( 1, mSoundPool.load(mContext, R.raw.letterb, 1) );
		mSoundPoolMap.put( 2, mSoundPool.load(mContext, R.raw.letterc, 1) );
		mSoundPoolMap.put( 3, mSoundPool.load(mContext, R.raw.letterd, 1) );
		mSoundPoolMap.put( 4, mSoundPool.load(mContext, R.raw.lettere, 1) );
		mSoundPoolMap.put( 5, mSoundPool.load(mContext, R.raw.letterf, 1) );
		mSoundPoolMap.put( 6, mSoundPool.load(mContext, R.raw.letterg, 1) );
		mSoundPoolMap.put( 7, mSoundPool.load(mContext, R.raw.letterh, 1) );
		mSoundPoolMap.put( 8, mSoundPool.load(mContext, R.raw.letteri, 1) );
		mSoundPoolMap.put( 9, mSoundPool.load(mContext, R.raw.letterj, 1) );
		mSoundPoolMap.put( 10, mSoundPool.load(mContext, R.raw.letterk, 1) );
		mSoundPoolMap.put( 11, mSoundPool.load(mContext, R.raw.letterl, 1) );
		mSoundPoolMap.put( 12, mSoundPool.load(mContext, R.raw.letterm, 1) );
		mSoundPoolMap.put( 13, mSoundPool.load(mContext, R.raw.lettern, 1) );
		mSoundPoolMap.put( 14, mSoundPool.load(mContext, R.raw.lettero, 1) );
		mSoundPoolMap.put( 15, mSoundPool.load(mContext, R.raw.letterp, 1) );
		mSoundPoolMap.put( 16, mSoundPool.load(mContext, R.raw.letterq, 1) );
		mSoundPoolMap.put( 100, mSoundPool.load(mContext, R.raw.exit2, 1) );
		mSoundPoolMap.put( 101, mSoundPool.load(mContext, R.raw.click, 1) );

	}

	public static void playSound( int index,float speed)
	{	
		try {
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Scales the current music volume into the 0 to 1 range SoundPool expects; for
			// example, level 5 of a maximum of 15 gives about 0.33.
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);      	       
				// An index that loadSounds or addSound never mapped unboxes null and throws
				// NullPointerException, which is swallowed so the call plays nothing; loop 0 plays
				// the clip once.
				mStreamMap.put( index, mSoundPool.play( mSoundPoolMap.get(index),streamVolume, streamVolume, 1, 0, speed));	 
		} catch (java.lang.NullPointerException e) {

		}
		catch (Throwable t) {

		}

	}
public static void stopSound( int index)
	{	

			// stop takes the stream id that the last playSound of this index started.
			mSoundPool.stop(mStreamMap.get(index)); 	 

	}

	public static void cleanup()
	{
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		// Relies on initSounds having run, since the maps are only created there.
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		_instance = null;
	}
}
