package com.dalranor.scratchport;

import android.app.Activity;

/**
 * The game screen that the splash opens with "straighttogame".
 */
public class MainActivity extends Activity {
}
