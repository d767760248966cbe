/*
 * Shows the recorded videos as a grid and lets the user open or delete them. onCreate creates an
 * empty adapter and starts AsyncLoadedVideoImage, which lists the record folder on a worker
 * thread. It pairs each .mov or .mp4 with a .jpg thumbnail of the same name and pushes each pair
 * to the adapter through progress updates. The grid gets the adapter and its click listeners only
 * when loading ends. Items are marked by a long press or by taps in select mode, both adding to
 * selectfilesList, and deletelistener removes the marked files from disk and from the adapter.
 */
package com.garravex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.utils.FileManageSys;
import com.garravex.R;
import com.garravex.adapter.PhotoAdapter;
import com.garravex.adapter.ScanAdapter;
import com.garravex.bean.ScanImage;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ScanVideoActivity extends AutoLayoutActivity {
	private ImageView mScanBack, mScanDelete,mScanSelect;
	private GridView mGridView;
	private PhotoAdapter scanadapter;
	/**
	 * True while the select button has switched taps from opening the viewer to marking items;
	 * SelectListener flips it and cancelSelect clears it.
	 */
	private boolean isSelect = false;
	/**
	 * Never changed in this screen; it is passed to the viewer and checked on delete, so both a
	 * video and its thumbnail are removed.
	 */
	private boolean scanvideois = true;
	private int currentPosition;
	private ScanImage longClickCurrentFile;
	public static boolean videoLongClickBool = false;

	private int index;

	private PhotoAdapter.ScanHolder holder;

	private String photopath = FileManageSys.get_snapshot_path();

	private String videopath = FileManageSys.get_record_path();
	private LinearLayout delet_ll;
	private TextView photo_tv;
	/**
	 * Items marked for deletion, shared by the long-press listener, the tap listener and
	 * deletelistener; it is emptied whenever select mode ends.
	 */
	private List<ScanImage> selectfilesList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scan_photo);

		mScanSelect = (ImageView) findViewById(R.id.select_img);
		mGridView = (GridView) findViewById(R.id.scan_gridview_video);
		mScanDelete = (ImageView) findViewById(R.id.delete_img);
		mScanBack = (ImageView) findViewById(R.id.backfile_img);
		delet_ll = (LinearLayout) findViewById(R.id.delet_ll);
		photo_tv = (TextView) findViewById(R.id.photo_tv);
		photo_tv.setText("Video");
		mScanBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mScanDelete.setOnClickListener(new DelectListener());
		mScanSelect.setOnClickListener(new SelectListener());

		scanadapter = new PhotoAdapter(this);
		// The grid has no adapter until the task's onPostExecute, so items cannot be tapped before
		// loading finishes.
		new AsyncLoadedVideoImage().execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid each time the screen comes back to the front, for example after
		// returning from the viewer.
		scanadapter.notifyDataSetChanged();
	}

	/**
	 * Ends select mode and drops every mark, both in the adapter and in selectfilesList, so the
	 * next delete starts from nothing.
	 */
	private void cancelSelect() {
		isSelect = false;
		mScanBack.setVisibility(View.VISIBLE);

		scanadapter.clear();
		selectfilesList.clear();
	}

	/**
	 * Opens ImagePagerActivity at the tapped grid position, telling it through scanvideois that
	 * the items are videos.
	 */
	private void imageBrower(int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		intent.putExtra(ImagePagerActivity.VIDEO_OR_PHOTO, scanvideois);
		startActivity(intent);
	}

	/**
	 * Marks the pressed item outside select mode; returning true consumes the press so the normal
	 * item click does not also fire. In select mode it returns false after showing the delete bar.
	 */
	class OnLongItemClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			delet_ll.setVisibility(View.VISIBLE);
			if (!isSelect) {
				longClickCurrentFile = scanadapter.getItem(position);
				index = position;
				// The row's holder lets the selection icon be shown directly on the visible view
				// without rebinding the row.
				holder = (PhotoAdapter.ScanHolder) view.getTag();
				holder.selecticon.setVisibility(View.VISIBLE);
				// Positions are passed as strings, e.g. the fourth item as "3".
				scanadapter.addNumber(index + "");
				selectfilesList.add(longClickCurrentFile);
				return true;
			}
			return false;
		}

	}

	class AsyncLoadedVideoImage extends
			AsyncTask<Object, ScanImage, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;

			File videofolder = new File(videopath);
			if (!videofolder.exists())
				videofolder.mkdirs();

			File[] videofilesname = videofolder.listFiles();
			System.out.println("videoname" + videofilesname);

			try {
				if (videofilesname.length == 0) {

					return false;
				}
				// newest files first
				Arrays.sort(videofilesname, new Comparator<File>() {
					public int compare(File f1, File f2) {
						// Compares by sign instead of casting the long difference to int, which
						// could overflow; e.g. f1 at 1000 and f2 at 3000 give diff 2000, so 1 is
						// returned and f1 sorts after the newer f2.
						long diff = f2.lastModified() - f1.lastModified();
						if (diff > 0)
							return 1;
						else if (diff == 0)
							return 0;
						else
							return -1;
					}

				});

				for (int i = 0; i < videofilesname.length; i++) {
					// Skips subfolders; only .mov and .mp4 files become grid items, while .jpg
					// files serve only as thumbnails.
					if (videofilesname[i].isFile()) {
						File file = videofilesname[i];
						String filename = file.getName();
						if (filename.endsWith(".mov")
								|| filename.endsWith(".mp4")) {
							String fileVideoPath = file
									.getAbsolutePath();
							String videonamepre = filename.substring(0,
									filename.lastIndexOf("."));
							String VideoPicPath;
							ScanImage loadImage;

							// Each video is opened and prepared before it is listed; a file that
							// fails to prepare still gets listed after its stack trace is printed.
							MediaPlayer mediaPlayer = new MediaPlayer();
							try {
								mediaPlayer.setDataSource(videofilesname[i]
										.getAbsolutePath());
								mediaPlayer.prepare();
							} catch (IOException e) {
								e.printStackTrace();
							}
							mediaPlayer.getDuration();
							mediaPlayer.release();

							// thumbnail is the .jpg with the same base name as the video
							VideoPicPath = null;
							// Scans the whole array for a .jpg whose name before the last dot
							// equals the video's, e.g. clip01.mp4 pairs with clip01.jpg; if none
							// matches, the thumbnail path stays null.
							for (int j = 0; j < videofilesname.length; j++) {
								String picturename = videofilesname[j]
										.getName();
								if (picturename.endsWith(".jpg")) {
									String picturenamepre = picturename.substring(
											0, picturename.lastIndexOf("."));
									if (videonamepre.equals(picturenamepre)) {
										VideoPicPath = videofilesname[j]
												.getAbsolutePath();
										break;
									}
								}
							}
							loadImage = new ScanImage(fileVideoPath,
									VideoPicPath);
							// Hands the item to onProgressUpdate on the UI thread, so items appear
							// one by one in sorted order.
							publishProgress(loadImage);
							result = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onProgressUpdate(ScanImage... value) {
			for (ScanImage loadImage : value) {
				scanadapter.addFiles(loadImage);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (!result) {
				Toast.makeText(ScanVideoActivity.this, "No Video!",
						Toast.LENGTH_SHORT).show();
			}
			mGridView.setAdapter(scanadapter);
			mGridView.setOnItemClickListener(new ItemClickListener());
			mGridView.setOnItemLongClickListener(new OnLongItemClick());
		}

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			currentPosition = position;
			// In select mode a tap toggles the item's mark: if selectfilesList already contains
			// it, its icon is hidden and the mark removed; otherwise the icon is shown and the
			// item added.
			if (isSelect) {
				PhotoAdapter.ScanHolder holder = (PhotoAdapter.ScanHolder) view.getTag();
				ScanImage currentfile = scanadapter.getItem(position);
				if (selectfilesList.contains(currentfile)) {
					holder.selecticon.setVisibility(View.INVISIBLE);
					scanadapter.delNumber(position + "");
					selectfilesList.remove(currentfile);
				} else {
					holder.selecticon.setVisibility(View.VISIBLE);
					scanadapter.addNumber(position + "");

					selectfilesList.add(currentfile);
				}
			} else {
				imageBrower(position);
			}
		}

	}

	class DelectListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Asks before deleting; only the button labelled Yes runs deletelistener, and the
			// other button just closes the dialog.
			AlertDialog.Builder builderdel = new AlertDialog.Builder(
					ScanVideoActivity.this);
			builderdel
					.setTitle("Are you sure to delete the selected file?");
			builderdel.setNegativeButton("Yes",
					deletelistener);
			builderdel.setPositiveButton("No", null);
			builderdel.create().show();

		}
	}

	private DialogInterface.OnClickListener deletelistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Deletes every marked item: those long-pressed and those chosen in select mode.
			if (selectfilesList.isEmpty()) {
				// nothing was marked, so there is nothing to delete
				scanadapter.clear();
				cancelSelect();
				return;
			}
			// Each file is deleted only if it still exists, so one already removed from disk is
			// skipped.
			for (ScanImage loadimg : selectfilesList) {
				if (scanvideois) {
					File recfile = new File(
							loadimg.getVideoPath());
					if (recfile.exists()) {
						recfile.delete();
					}
					// a video may have no thumbnail
					if (loadimg.getPhotoPath() != null) {
						File picfile = new File(
								loadimg.getPhotoPath());
						if (picfile.exists()) {
							picfile.delete();
						}
					}
				} else {
					File picfile = new File(
							loadimg.getPhotoPath());
					if (picfile.exists()) {
						picfile.delete();
					}
				}
			}
			// Files are removed from disk first, then the adapter drops the same items, then
			// cancelSelect clears the marks and the mode.
			scanadapter.deleteFiles(selectfilesList);

			cancelSelect();
		}
	};

	/**
	 * Toggles select mode; leaving it clears all marks without deleting anything.
	 */
	private class SelectListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!isSelect) {
				isSelect = true;
			} else {
				isSelect = false;
				scanadapter.clear();
				selectfilesList.clear();
			}

		}
	}
}
