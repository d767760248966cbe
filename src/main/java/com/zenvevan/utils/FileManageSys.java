package com.zenvevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Where the app keeps its photos and recordings on the phone, and how it names and saves them.
 */
public class FileManageSys {
	/** Time stamp for file names, e.g. 20261217191344. */
	public static final SimpleDateFormat y_sformat = new SimpleDateFormat(
			"yyyyMMddHHmmss", Locale.US);

	private static String get_root_path() {
		return Environment.getExternalStorageDirectory().getPath() + "/Garravex/";
	}

	public static String get_snapshot_path() {
		return get_root_path() + "Snapshot/";
	}

	public static String get_record_path() {
		return get_root_path() + "Videos/";
	}

	/** Writes the bitmap as a JPEG at path and adds it to the media store. */
	public static void savePicture(Context context, Bitmap bitmap, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		new MediaScannerNotifier(context, path);
	}
}
