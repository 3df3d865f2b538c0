/*
 * Splash screen that fades in an image and then runs a fixed timeline on one Handler: at 430 ms it
 * calls Playsound2.play with 10, at 980 ms it opens applistbup, and at 1580 ms it finishes itself.
 * The finish flag is shared by the runnables and onPause. Once the flag is set, the sound and the
 * list launch are skipped, and pausing no longer cancels the timeline.
 */
package com.dalranor.scratchport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class openapp extends Activity {

	Handler handler = new Handler();
	boolean finish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// getExtras is null when the activity starts without extras; the resulting
			// NullPointerException is caught and the normal splash runs.
			String straightToGame = getIntent().getExtras().getString("straighttogame");
			if (straightToGame != null) {

				// Set before leaving so the queued sound and list launch are skipped.
				finish = true;
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
		} catch (java.lang.NullPointerException e) {

		}

		catch (Exception e) {

		}

		catch (Throwable t) {
			
		}

		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		setContentView(R.layout.openapp);

		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
		ImageView splashimagetoanimate = findViewById(R.id.imageView1);
		splashimagetoanimate.startAnimation(fadeIn);
		handler.postDelayed(saykissta, 430);
		handler.postDelayed(openapplist, 980);
		handler.postDelayed(close, 1580);

	}

	@Override
	public void onBackPressed() {


	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving before the list opens ends the splash; the launcher starts it anew.
		if (!finish) {
			handler.removeCallbacksAndMessages(null);
			finish();
		}

	}
	private Runnable openapplist = new Runnable() {

		@Override
		public void run() {
			if (!finish) {
				startActivity(new Intent(openapp.this, applistbup.class));
				finish = true;
			}
		}
	};
	private Runnable saykissta = new Runnable() {

		@Override
		public void run() {
			if (!finish) {
				Playsound2.play(openapp.this , 10);			
			}
		}
	};
	private Runnable close = new Runnable() {

		@Override
		public void run() {
			openapp.this.finish();
		}
	};
}
