package com.garravex.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaActionSound;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds what the screens share: the screen's short side (width) and long side (height), the
 * "test_info" preferences, the image loader's options and the action sounds.
 */
public class MyApplication extends Application {
	public static int width, height;
	public static SharedPreferences userInfo;
	public static DisplayImageOptions defaultOptions;
	private static MediaActionSound mSound;
	private ScanSDcard mScanSDcard;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = Math.min(dm.widthPixels, dm.heightPixels);
		height = Math.max(dm.widthPixels, dm.heightPixels);
		userInfo = getSharedPreferences("test_info", Context.MODE_PRIVATE);
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(defaultOptions).build());
		mSound = new MediaActionSound();
	}

	/**
	 * Sound 1 is the countdown beep, 2 the shutter, 3 the start of a recording. The system sounds
	 * play once, so loop is not repeated.
	 */
	public static void playSound(int sound, int loop) {
		if (mSound == null) {
			return;
		}
		switch (sound) {
		case 1:
			mSound.play(MediaActionSound.FOCUS_COMPLETE);
			break;
		case 2:
			mSound.play(MediaActionSound.SHUTTER_CLICK);
			break;
		case 3:
			mSound.play(MediaActionSound.START_VIDEO_RECORDING);
			break;
		default:
			break;
		}
	}

	public void setScanSDcard(ScanSDcard scanSDcard) {
		mScanSDcard = scanSDcard;
	}
}
