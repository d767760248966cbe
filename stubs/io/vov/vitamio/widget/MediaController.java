package io.vov.vitamio.widget;

import android.content.Context;

/** Stand-in for the media library's controller: Android's own MediaController. */
public class MediaController extends android.widget.MediaController {
	public MediaController(Context context) {
		super(context);
	}
}
