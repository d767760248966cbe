/*
 * Shows the .jpg snapshots from the snapshot folder in a grid, newest first, and lets the user
 * open one in a pager viewer or select several and delete them. An AsyncTask lists the folder off
 * the UI thread and hands each photo to the PhotoAdapter as a ScanImage. The grid gets the adapter
 * and its click listener only when loading ends. The select button flips isSelect, which decides
 * whether a tap opens the viewer or toggles that photo in selectfilesList. The delete dialog then
 * removes the chosen items from the adapter and the disk.
 */
package com.garravex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ScanPhotoActivity extends AutoLayoutActivity {
	private ImageView mScanBack, mScanDelete, mScanSelect;
	private GridView mGridView;
	private LinearLayout delet_ll;
	private PhotoAdapter.ScanHolder holder;
	private int index;
	private TextView photo_tv;

	/**
	 * Select-mode flag: SelectListener toggles it, cancelSelect resets it, and ItemClickListener
	 * reads it on every tap.
	 */
	private boolean isSelect = false;
	// 浏览模式，传给图片查看器
	private boolean scanvideois = false; 
	private int currentPosition;
	private String photopath = FileManageSys.get_snapshot_path();
	private String videopath = FileManageSys.get_record_path();
	private PhotoAdapter scanadapter;

	// 保存已选择文件
	private List<ScanImage> selectfilesList = new ArrayList<ScanImage>();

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
		photo_tv.setText("Photo");
		mScanBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScanPhotoActivity.this.finish();
			}

		});
		mScanDelete.setOnClickListener(new DelectListener());
		mScanSelect.setOnClickListener(new SelectListener());

		scanadapter = new PhotoAdapter(ScanPhotoActivity.this);
		// The adapter must exist before the task starts, because onProgressUpdate adds each loaded
		// photo to it.
		new AsyncLoadedPhotoImage().execute();

	}

	private void cancelSelect() {
		isSelect = false;
		mScanBack.setVisibility(View.VISIBLE);
		// Clears the adapter's selection marks together with the list, so no stale mark points at
		// a deleted or unselected file.
		scanadapter.clear();
		selectfilesList.clear();
	}

	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 */
	private void imageBrower(int position) {
		Intent intent = new Intent(ScanPhotoActivity.this,
				ImagePagerActivity.class);
		// The grid position matches the sorted order, so index 0 is the newest photo.
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		intent.putExtra(ImagePagerActivity.VIDEO_OR_PHOTO, scanvideois);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid when the user returns, for example from the viewer.
		scanadapter.notifyDataSetChanged();
	}

	/**
	 * 加载照片文件
	 * 
	 */
	class AsyncLoadedPhotoImage extends AsyncTask<Object, ScanImage, Boolean> {
		@Override
		protected Boolean doInBackground(Object... params) {

			boolean result = false;
			// photo的集合文件夹photopath
			File photofolder = new File(photopath);
			if (!photofolder.exists()) {
				// On a first run the folder is created empty, so the listing below is empty and
				// the task returns false.
				photofolder.mkdirs();
			}
			File[] photofilesname = photofolder.listFiles();
			// An empty folder, or one that cannot be listed, ends the task with false, so the
			// "No Photo!" toast is shown.
			if (photofilesname == null || photofilesname.length == 0) {
				return false;
			}
			Arrays.sort(photofilesname, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					// A positive diff means f2 is newer, so f1 sorts after it. With f1 at 100 and
					// f2 at 200, diff is 100, the method returns 1, and f2 comes first. Reducing
					// the long diff to -1, 0 or 1 avoids overflow when casting to int.
					long diff = f2.lastModified() - f1.lastModified();
					if (diff > 0)
						return 1;
					else if (diff == 0)
						return 0;
					else
						return -1;
				}

			});// 按时间排序
			for (int i = 0; i < photofilesname.length; i++) {

				if (photofilesname[i].isFile()) {
					File file = photofilesname[i];

					// Only names ending in lowercase ".jpg" are listed. A folder holding only
					// other files leaves result false and also shows the toast.
					if (file.getName().endsWith(".jpg")) {
						String filePhotoPath = file.getAbsolutePath();
						ScanImage loadImage = new ScanImage(null, filePhotoPath);
						// publishProgress hands each photo to onProgressUpdate on the UI thread,
						// so the adapter is changed only there.
						publishProgress(loadImage);
						result = true;
					}
				}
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
				Toast.makeText(ScanPhotoActivity.this, "No Photo!",
						Toast.LENGTH_SHORT).show();
			}

			// Taps can only happen once loading has finished, because the listener is attached
			// here.
			mGridView.setAdapter(scanadapter);
			mGridView.setOnItemClickListener(new ItemClickListener());

		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			currentPosition = position;
			if (isSelect) {
				PhotoAdapter.ScanHolder holder = (PhotoAdapter.ScanHolder) view.getTag();
				ScanImage currentfile = scanadapter
						.getItem(position);
				// Whether the item is already in the list decides the action: a second tap on a
				// selected photo hides its icon and drops both its mark and its list entry.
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

	/**
	 * 
	 * 删除选择的文件
	 * 
	 */
	private DialogInterface.OnClickListener deletelistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			File photofolder = new File(photopath);
			File videofolder = new File(videopath);
			if (!photofolder.exists()) {
				photofolder.mkdirs();
			}
			if (!videofolder.exists()) {
				videofolder.mkdirs();
			}
			// The items leave the adapter first, then each non-null photo or video path is deleted
			// from disk if the file still exists.
			scanadapter.deleteFiles(selectfilesList);
			for (ScanImage loadimg : selectfilesList) {
				if (loadimg.getPhotoPath() != null) {
					File filep = new File(loadimg.getPhotoPath());
					if (filep.exists()) {
						filep.delete();
					}
				}
				if (loadimg.getVideoPath() != null) {
					File filev = new File(loadimg.getVideoPath());
					if (filev.exists()) {
						filev.delete();
					}
				}
			}
			// Ends select mode after deleting, which clears the now-stale selection.
			cancelSelect();
			if (scanadapter.getCount() == 0) {
			}

		}
	};

	class DelectListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builderdel = new AlertDialog.Builder(ScanPhotoActivity.this);
			builderdel
					.setTitle("Are you sure to delete the selected file?");

			// The "Yes" label sits on the negative button and runs the deletion; "No" has a null
			// listener and only closes the dialog.
			builderdel.setNegativeButton("Yes", deletelistener)
					.setPositiveButton("No", null);
			builderdel.create().show();
		}
	}

	private class SelectListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Entering select mode only sets the flag. Leaving it drops every mark and selected
			// file.
			if (isSelect == false) {
				isSelect = true;
			} else {
				// 退出选择模式，清除已选择的文件
				isSelect = false;
				scanadapter.clear();
				selectfilesList.clear();
			}
		}

	}
}
