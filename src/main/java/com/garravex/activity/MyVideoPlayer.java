/*
 * Plays one video in a Vitamio VideoView with a media controller and keeps the screen on; the path
 * comes from the starting intent and the screen closes itself when playback completes.
 */
package com.garravex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.garravex.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * 播放视频
 */
public class MyVideoPlayer extends Activity {
	public static String VIDEO_PATH = null;
	private String path = null;
	private VideoView mVideoView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  

		setContentView(R.layout.activity_videoplayer1);
		
		// The path is read from the intent extra whose key is VIDEO_PATH.
		path = getIntent().getStringExtra(VIDEO_PATH);
		mVideoView = (VideoView) this.findViewById(R.id.reviewv);
		Log.e("myvideo", "*********path******"+path);
		mVideoView.setVideoPath(path);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.requestFocus();
		mVideoView.start();
		// Finishing on completion closes the player as soon as the video ends, with no replay
		// step.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				finish();
			}
		});
	}
}
