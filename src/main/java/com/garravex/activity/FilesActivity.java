/*
 * Shows a file menu, with mFileClick dispatching on the tapped view's id. The back image closes
 * the screen, and the SD card, photo and video images open ScanSDcard, ScanPhotoActivity or
 * ScanVideoActivity. The screen is kept on while it is shown.
 */
package com.garravex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garravex.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class FilesActivity extends AutoLayoutActivity {
	/**
	 * One Intent is reused for every launch, and each case calls setClass first, so only the
	 * target class changes between launches.
	 */
	Intent mIntent = new Intent();
	private LogicWiFi mLogicWiFi = LogicWiFi.getInstance();
	private ImageView sdcardfile_iv;
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_files);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		sdcardfile_iv = (ImageView) findViewById(R.id.sdcardfile_iv);
	}
	
	
	public void mFileClick(View v){
		switch (v.getId()) {
		case R.id.backhome_iv:
			finish();
			break;

		case R.id.sdcardfile_iv:
			// The SD card image switches to its sdcard_nor picture before leaving, and only this
			// launch gets the downward slide transition.
			sdcardfile_iv.setImageResource(R.mipmap.sdcard_nor);
			mIntent.setClass(FilesActivity.this, ScanSDcard.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_top);
			break;
			
		case R.id.photofile_iv:
			mIntent.setClass(FilesActivity.this, ScanPhotoActivity.class);
			startActivity(mIntent);
			break;
			
		case R.id.videofile_iv:
			mIntent.setClass(FilesActivity.this, ScanVideoActivity.class);
			startActivity(mIntent);
			break;
			
		default:
			break;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
