/*
 * Shows the start screen: four menu buttons and a language toggle image, sized and placed as
 * fractions of the screen size held by MyApplication. The chosen language is kept in the
 * "language" preferences file and in the static lagselect. onCreate reads it and mainClick flips
 * it; mainClick also opens the other screens and passes lagselect to setup and help. LogicGuest is
 * initialised in onCreate and released in onDestroy.
 */
package com.garravex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zenvevan.lgwifilib.LogicGuest;
import com.garravex.R;

public class MainActivity extends Activity {
	
	public static final String LANGUAGE = "language";
    private Button mPlay;
	private Button mVideo;
	private ImageView mLanguage;
	private Button mSetting;
	private Button mHelp;
	
	SharedPreferences mLanguagePreference;
	/**
	 * Current language code, static so other code can read it without opening the preferences;
	 * mainClick keeps it equal to the stored value.
	 */
	public static int lagselect;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Views must be looked up first, since the language step below sets their text and image.
		initView();
		
		//读取或写选择的语言到文件
		mLanguagePreference = getSharedPreferences(LANGUAGE, 0);
		//设置默认的语言，若是没有保存过则默认为英语，2表示英文，1表示中文
 		lagselect = mLanguagePreference.getInt(LANGUAGE, 2);
		if(lagselect == 1){
			mLanguage.setImageResource(R.mipmap.star_cn);
			mPlay.setText("进入");
			mVideo.setText("视频教学");
			mHelp.setText("帮助");
			mSetting.setText("设置");
		}else{
			mLanguage.setImageResource(R.mipmap.star_en);
			mPlay.setText("PLAY");
			mVideo.setText("TEACHING");
			mHelp.setText("HELP");
			mSetting.setText("SETUP");
		}

		LogicGuest.getInstance().initLib();
		
	}

	private void initView() {
		mPlay = (Button) findViewById(R.id.start);
		mLanguage = (ImageView) findViewById(R.id.langange);
		mHelp = (Button) findViewById(R.id.help);
		mSetting = (Button) findViewById(R.id.setup);
		mVideo = (Button) findViewById(R.id.video);
		
		// Sizes scale with the screen width; e.g. a width of 750 gives a button (int)(750*0.50133)
		// = 375 wide, (int)(375*0.218085) = 81 high and a left margin of (int)(750*0.248) = 186.
		int width = (int)(MyApplication.width* 0.50133);//play的width
		int height = (int)(width*0.218085);//play的height
		int margin = (int)(MyApplication.width*0.248);//play的左边距
		
		// The language image sits near the top right: its left margin is about 70% of the screen
		// width and its height is kept proportional to its width.
		RelativeLayout.LayoutParams params1 = new LayoutParams((int)(MyApplication.width*0.245),(int)(MyApplication.width*0.245*0.19565));
		params1.setMargins((int)(MyApplication.width*0.7066),(int)(MyApplication.height*0.05547),0,0);
		mLanguage.setLayoutParams(params1);
		
		LayoutParams params2 = new LayoutParams(width,height);
		// All four buttons share size and left margin; only the top margin differs, stacking them
		// from 63% to about 87% of the screen height.
		params2.setMargins(margin,(int)(MyApplication.height*0.63268),0,0);
		mPlay.setLayoutParams(params2);
		
		LayoutParams params3 = new LayoutParams(width,height);
		params3.setMargins(margin,(int)(MyApplication.height*0.7091),0,0);
		mVideo.setLayoutParams(params3);
		
		LayoutParams params4 = new LayoutParams(width,height);
		params4.setMargins(margin,(int)(MyApplication.height*0.7871),0,0);
		mHelp.setLayoutParams(params4);
		
		LayoutParams params5 = new LayoutParams(width,height);
		params5.setMargins(margin,(int)(MyApplication.height*0.865067),0,0);
		mSetting.setLayoutParams(params5);
	}
	

	/**
	 * 按钮监听事件
	 * @param v
	 */
	public void mainClick(View v) {
		
		switch (v.getId()) {
		case R.id.langange:

			// Switches between the two codes, writes the new one and reads it back into lagselect,
			// then relabels the buttons to match.
			if(lagselect == 1){
				mLanguage.setImageResource(R.mipmap.star_en);
				mLanguagePreference.edit().putInt(LANGUAGE, 2).apply();
				lagselect = mLanguagePreference.getInt(LANGUAGE, 2);
				mPlay.setText("PLAY");
				mVideo.setText("TEACHING");
				mHelp.setText("HELP");
				mSetting.setText("SETUP");	
			}else if(lagselect == 2){
				mLanguage.setImageResource(R.mipmap.star_cn);
				mLanguagePreference.edit().putInt(LANGUAGE, 1).apply();
				lagselect = mLanguagePreference.getInt(LANGUAGE, 1);
				mPlay.setText("进入");
				mVideo.setText("视频教学");
				mHelp.setText("帮助");
				mSetting.setText("设置");
			}
			break;
			
		case R.id.start:
			Intent main = new Intent(MainActivity.this, StartActivity.class);
			startActivity(main);
			break;

		case R.id.video:
			Intent video = new Intent(MainActivity.this, StartVideoActivity.class);
			startActivity(video);
			break;
		case R.id.setup:
			Intent setting = new Intent(MainActivity.this, SettingActivity.class);
			// Setup and help receive the language code as an extra under the same key used for the
			// preference.
			setting.putExtra(LANGUAGE,lagselect);
			startActivity(setting);
			break;
			
		case R.id.help:
			
			Intent help = new Intent(MainActivity.this, HelpActivity.class);
			help.putExtra(LANGUAGE,lagselect);
			startActivity(help);
			
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		LogicGuest.getInstance().releaseGuest();
		System.exit(0);
	       ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	       am.killBackgroundProcesses(getPackageName());
          System.exit(0);
		super.onDestroy();
	}
}
