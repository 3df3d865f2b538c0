/*
 * Drives the splash activity under Robolectric from a launch intent, advancing the main looper to
 * set times to check when its sound plays, which activity it starts and when it finishes. Also
 * checks SoundManager's play, replace, stop and cleanup through the SoundPool shadow, reading its
 * static pool by reflection and releasing it after each test that left one.
 */
package com.dalranor.scratchport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScratchportTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Taken when the test instance is built; idleTo measures its offsets from this reading.
	 */
	private final long created = SystemClock.uptimeMillis();

	private static SoundPool soundPool() {
		// Tests treat null here as no sounds having been set up.
		return ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool");
	}

	private static ShadowSoundPool pool() {
		return shadowOf(soundPool());
	}

	private openapp launch(String extra) {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// A null extra launches the plain launcher intent; any other name is added with the value
		// "yes".
		return Robolectric.buildActivity(openapp.class, extra == null ? intent : intent.putExtra(extra, "yes")).setup().get();
	}

	/** Runs the main looper until ms after the splash's onCreate. */
	private void idleTo(long ms) {
		// Idles by the difference so calls reach absolute times: idleTo(429) then idleTo(430)
		// advances the clock by only 1 ms.
		ShadowLooper.idleMainLooper(created + ms - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
	}

	private static String started(openapp splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		// getNextStartedActivity consumes what it returns, so each started activity is reported
		// once.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** ShadowSoundPool, which returns stream 1 from every play, recording what stop gets. */
	@Implements(SoundPool.class)
	public static class StopRecordingSoundPool extends ShadowSoundPool {
		/**
		 * Static so the test can read the last stream id without holding the shadow instance.
		 */
		static int stopped;

		@Implementation
		protected void stop(int streamID) {
			stopped = streamID;
		}
	}

	private void loadSounds() {
		SoundManager.initSounds(app);
		SoundManager.loadSounds();
	}

	@After
	public void releaseSounds() {
		// Launches that never load sounds, such as the straighttogame one, leave no pool to
		// release.
		if (soundPool() != null) {
			SoundManager.cleanup();
		}
	}

	@Test
	public void launcherIntentRunsSplashThrough() {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		// Needed so getAnimation returns the fade the splash sets on its image.
		ShadowView.setUseRealViewAnimations(true);
		openapp splash = launch(null);

		ImageView image = splash.findViewById(R.id.imageView1);
		assertNotNull(image.getDrawable());
		assertTrue(image.getAnimation() instanceof AlphaAnimation);
		// A full back press while the splash shows must not finish it.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(splash.isFinishing());

		// The sound starts at exactly 430 ms; its left volume is 0.6 with the music stream set to
		// 9.
		idleTo(429);
		assertNull(soundPool());
		idleTo(430);
		List<ShadowSoundPool.Playback> played = pool().getResourcePlaybacks(R.raw.letterk);
		assertEquals(1, played.size());
		assertEquals(0.6f, played.get(0).leftVolume, 1e-6f);
		assertEquals(1f, played.get(0).rate, 0f);

		// applistbup starts at 980 ms, and the splash finishes 600 ms later at 1580 ms.
		idleTo(979);
		assertNull(started(splash));
		idleTo(980);
		assertEquals(applistbup.class.getName(), started(splash));
		idleTo(1579);
		assertFalse(splash.isFinishing());
		idleTo(1580);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void extrasWithoutStraightToGameLaunchAsPlain() {
		openapp splash = launch("other");
		idleTo(980);
		assertEquals(applistbup.class.getName(), started(splash));
	}

	@Test
	public void straightToGameOpensMainActivityAtOnce() {
		openapp splash = launch("straighttogame");
		// Checked without idling, so the start and finish happen inside the launch itself.
		assertEquals(MainActivity.class.getName(), started(splash));
		assertTrue(splash.isFinishing());

		// Idling past every splash deadline shows no delayed start or sound follows.
		idleTo(1580);
		assertNull(started(splash));
		assertNull(soundPool());
	}

	@Test
	public void playSoundPlaysTheKeysSoundAtItsSpeed() {
		loadSounds();
		SoundManager.playSound(16, 1.5f);
		// Indexes 100 and 101 are valid keys besides the letters and between them play exit2 and
		// click.
		SoundManager.playSound(100, 1f);
		SoundManager.playSound(101, 1f);
		SoundManager.playSound(17, 1f);

		assertEquals(1.5f, pool().getResourcePlaybacks(R.raw.letterq).get(0).rate, 0f);
		assertTrue(pool().wasResourcePlayed(R.raw.exit2));
		assertTrue(pool().wasResourcePlayed(R.raw.click));
	}

	@Test
	public void addSoundReplacesWhatTheKeyHeld() {
		loadSounds();
		// Key 0 held lettera until this call.
		SoundManager.addSound(0, R.raw.click);
		SoundManager.playSound(0, 1f);
		assertTrue(pool().wasResourcePlayed(R.raw.click));
		assertFalse(pool().wasResourcePlayed(R.raw.lettera));
	}

	@Test
	@Config(shadows = StopRecordingSoundPool.class)
	public void stopSoundStopsTheStreamPlaySoundStarted() {
		loadSounds();
		SoundManager.playSound(10, 1f);
		// stopSound gets the key, but the pool must receive the stream id playSound returned for
		// it.
		SoundManager.stopSound(10);
		assertEquals(1, StopRecordingSoundPool.stopped);
	}

	@Test
	public void cleanupReleasesAndPlaysound2SetsUpAgain() {
		Playsound2.play(app, 3);
		SoundManager.cleanup();
		// Runs against the released pool; the single letterd playback counted afterwards comes
		// from the pool Playsound2 builds anew.
		SoundManager.playSound(3, 1f);
		Playsound2.play(app, 3);
		assertEquals(1, pool().getResourcePlaybacks(R.raw.letterd).size());
	}
}
