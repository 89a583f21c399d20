package com.lge.app.floating;

import android.app.Activity;

/**
 * An activity that can run in a floating (QSlide) window; mFloatingWindow is that window while it
 * floats, null otherwise.
 */
public class FloatingActivity extends Activity {
    FloatingWindow mFloatingWindow;
}
