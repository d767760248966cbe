package io.vov.vitamio;

/**
 * Stand-in for the media library's player: the app plays through Android's own VideoView and
 * uses only its completion callback.
 */
public class MediaPlayer {
	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}
}
