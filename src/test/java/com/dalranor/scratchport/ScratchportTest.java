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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScratchportTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final long created = SystemClock.uptimeMillis();

	private static SoundPool soundPool() {
		return ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool");
	}

	private static ShadowSoundPool pool() {
		return shadowOf(soundPool());
	}

	private openapp launch(String extra) {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(openapp.class, extra == null ? intent : intent.putExtra(extra, "yes")).setup().get();
	}

	/** Runs the main looper until ms after the splash's onCreate. */
	private void idleTo(long ms) {
		ShadowLooper.idleMainLooper(created + ms - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
	}

	private static String started(openapp splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@After
	public void releaseSounds() {
		if (soundPool() != null) {
			SoundManager.cleanup();
		}
	}

	@Test
	public void launcherIntentRunsSplashThrough() {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		ShadowView.setUseRealViewAnimations(true);
		openapp splash = launch(null);

		ImageView image = splash.findViewById(R.id.imageView1);
		assertNotNull(image.getDrawable());
		assertTrue(image.getAnimation() instanceof AlphaAnimation);
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(splash.isFinishing());

		idleTo(429);
		assertNull(soundPool());
		idleTo(430);
		List<ShadowSoundPool.Playback> played = pool().getResourcePlaybacks(R.raw.letterk);
		assertEquals(1, played.size());
		assertEquals(0.6f, played.get(0).leftVolume, 1e-6f);
		assertEquals(1f, played.get(0).rate, 0f);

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
		assertEquals(MainActivity.class.getName(), started(splash));
		assertTrue(splash.isFinishing());

		idleTo(1580);
		assertNull(started(splash));
		assertNull(soundPool());
	}
}
