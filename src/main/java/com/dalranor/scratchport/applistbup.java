package com.dalranor.scratchport;

import android.app.Activity;

/**
 * The app list that the splash opens after its sound.
 */
public class applistbup extends Activity {
}
