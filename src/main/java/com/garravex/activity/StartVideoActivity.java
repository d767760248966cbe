/*
 * Plays the bundled intro video with playback controls and closes the screen when it ends.
 */
package com.garravex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garravex.R;

public class StartVideoActivity extends Activity {
	private SharedPreferences userInfo;
	private VideoView mVideoView;
	private MediaController mController;
	private int lagselect;
	String uri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_video);
		mVideoView=(VideoView) findViewById(R.id.introduce_view);
		mController=new MediaController(this);
		userInfo = getSharedPreferences("test_info", Context.MODE_PRIVATE);
			// Builds an android.resource URI from the package name and the raw resource id, so
			// VideoView reads the video straight from the app package.
			uri="android.resource://" + getPackageName() + "/" +R.raw.introduce;
		
			mVideoView.setVideoURI(Uri.parse(uri));
			mVideoView.setMediaController(mController);
			mController.setMediaPlayer(mVideoView);
			mVideoView.requestFocus();
			mVideoView.start();
			// Finishing on completion returns to whichever screen started this one.
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					finish();
				}
			});
	}
}
