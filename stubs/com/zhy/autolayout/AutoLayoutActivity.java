package com.zhy.autolayout;

import android.app.Activity;

/**
 * Stand-in for the screen-scaling layout library's base activity: a plain Activity. The screens
 * size their views themselves from MyApplication.width and height.
 */
public class AutoLayoutActivity extends Activity {
}
