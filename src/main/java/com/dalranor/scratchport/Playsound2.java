package com.dalranor.scratchport;

import android.content.Context;

/**
 * Plays SoundManager's sounds, setting it up on the first call and again after its cleanup.
 */
public class Playsound2 {

	private static SoundManager mSoundManager;

	public static synchronized void play( Context theContext, int index )
	{
		SoundManager current = SoundManager.getInstance();
		// A different instance from the last one seen, as after cleanup, means the pool is set up
		// and loaded again.
		if ( current != mSoundManager )
		{
			mSoundManager = current;
			SoundManager.initSounds( theContext.getApplicationContext() );
			SoundManager.loadSounds();
		}
		SoundManager.playSound( index, 1f );
	}
}
