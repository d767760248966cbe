package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

/** Stand-in for the media library's video view: Android's own VideoView. */
public class VideoView extends android.widget.VideoView {
	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			public void onCompletion(android.media.MediaPlayer mp) {
				// Passes a new empty MediaPlayer in this stub, unlike Vitamio, which passes the
				// player that finished.
				listener.onCompletion(new MediaPlayer());
			}
		});
	}
}
