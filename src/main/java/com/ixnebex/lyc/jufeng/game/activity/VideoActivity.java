/*
 * Declares an activity that adds nothing to Activity.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;

public class VideoActivity extends Activity{
}
