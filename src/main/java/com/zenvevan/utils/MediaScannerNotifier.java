package com.zenvevan.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Scans one file into the media store, so that the gallery shows it.
 */
public class MediaScannerNotifier {
	public MediaScannerNotifier(Context context, String path) {
		MediaScannerConnection.scanFile(context.getApplicationContext(),
				new String[] { path }, null, null);
	}
}
