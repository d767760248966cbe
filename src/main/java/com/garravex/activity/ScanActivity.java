/*
 * Browses the photos or videos saved by the app in a grid, newest first, and lets the user select,
 * delete or share them. onResume and the photo and video tabs start a background scan that lists
 * the snapshot or record folder and streams each matching file to a fresh ScanAdapter; when the
 * scan ends the adapter is attached to the grid. Tapping an item opens ImagePagerActivity, or in
 * selection mode toggles it in selectfilesList, which drives the delete and share buttons.
 * scanvideois picks the folder shown and isShared skips the rescan on return from sharing.
 */
package com.garravex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvevan.utils.FileManageSys;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garravex.R;
import com.garravex.adapter.ScanAdapter;
import com.garravex.bean.ScanImage;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 查看照片或视频
 */
public class ScanActivity extends AutoLayoutActivity {

	/**
	 * Static and shared by all instances; onDestroy clears its memory and disc caches.
	 */
	public static  ImageLoader imageLoader = ImageLoader.getInstance();
	private ScanAdapter scanadapter;
	// The scan that fills the list; a new one cancels it, so its items can't reach the new list.
	private AsyncTask<Object, ScanImage, Boolean> loading;
	private GridView gridvideo;

	private ImageView scanselect;
	private ImageView scandelete;
	private ImageView scanvideo;
	private ImageView scanphoto;
	private ImageView scanshared;

	private View mBottomView;

	private boolean scanvideois = false; // 回传视频或图片的标志
	private boolean isSelect = false;
	private boolean isShared = false;
	private Toast toast = null;
	
	/**
	 * Both folder paths are taken once, when the activity object is created.
	 */
	private String photopath = FileManageSys.get_snapshot_path();
	private String videopath = FileManageSys.get_record_path();
	private List<ScanImage> selectfilesList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user);

		scanselect = (ImageView) findViewById(R.id.scanselect);
		scandelete = (ImageView) findViewById(R.id.scandelete);
		scanvideo = (ImageView) findViewById(R.id.scanvideo);
		scanphoto = (ImageView) findViewById(R.id.scanphoto);
		scanshared = (ImageView) findViewById(R.id.scanshared);
		gridvideo = (GridView) findViewById(R.id.scan_gridview_video);

		mBottomView = findViewById(R.id.scanbottom);

		scanselect.setOnClickListener(new SelectListener());
		scandelete.setOnClickListener(new DelectListener());

		// Delete and share stay off until an item is selected in selection mode.
		scandelete.setEnabled(false);
		scanshared.setEnabled(false);
	}

	protected void onResume() {
		super.onResume();
		System.out.println("onResume()");
		// After a share the selection must survive the return from the chooser, so the list is not
		// rebuilt while isShared is set; cancelSelect clears the flag.
		if (!isShared) {
			// Each scan fills a new adapter, so items from an earlier scan never mix with the new
			// ones.
			scanadapter = new ScanAdapter(ScanActivity.this);
			if (loading != null) loading.cancel(false);
			if (scanvideois) {
				loading = new AsyncLoadedVideoImage().execute();
			} else {
				loading = new AsyncLoadedPhotoImage().execute();
			}
		}

	}

	/**
	 * 读取图片
	 * 
	 */
	class AsyncLoadedPhotoImage extends AsyncTask<Object, ScanImage, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			File photofolder = new File(photopath);
			// A missing folder is created so later scans and deletes find it; listFiles can still
			// return null, for example on an I/O error, and then the task reports no photos.
			if (!photofolder.exists()) {
				photofolder.mkdirs();
			}
			File[] photofilesname = photofolder.listFiles();
			if (photofilesname == null) {
				return result;
			} else {
				// Sorts newest first by returning the sign of the long difference instead of
				// casting it to int, which could overflow; e.g. f1 at 1000 ms and f2 at 2000 ms
				// give 1000, so f1 sorts after f2.
				Arrays.sort(photofilesname, new Comparator<File>() {
					public int compare(File f1, File f2) {
						long diff = f2.lastModified() - f1.lastModified();
						if (diff > 0)
							return 1;
						else if (diff == 0)
							return 0;
						else
							return -1;
					}

				});
				for (int i = 0; i < photofilesname.length; i++) {
					if (photofilesname[i].isFile()) {
						File file = photofilesname[i];
						// Only ".jpg" files count as photos; each becomes an item with the photo
						// path and no video path, published to the UI thread at once so the
						// adapter fills while the scan runs.
						if (file.getName().endsWith(".jpg")) {
							String filePhotoPath = file.getAbsolutePath();
							ScanImage loadImage = new ScanImage(filePhotoPath, null, file.getName(), 3, 100);
							publishProgress(loadImage);
							result = true;
						}
					}
				}
			}
			return result;
		}

		public void onProgressUpdate(ScanImage... value) {
			if (isCancelled()) return;
			for (ScanImage loadImage : value) {
				scanadapter.addFiles(loadImage);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// result is true only if at least one photo was found; otherwise the select button is
			// disabled. A cancelled task gets onCancelled instead of this method, so only the
			// latest scan's adapter is attached to the grid.
			if (!result) {
				showToast("No Photo!");
				scanselect.setImageResource(R.drawable.select_dis);
				scanselect.setEnabled(false);
			} else {
				scanselect.setImageResource(R.drawable.select_nor);
				scanselect.setEnabled(true);
			}
			gridvideo.setAdapter(scanadapter);
			gridvideo.setOnItemClickListener(new ItemClickListener());
		}
	}

	/**
	 * 读取视频及截图
	 * 
	 * 
	 */
	class AsyncLoadedVideoImage extends AsyncTask<Object, ScanImage, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			System.out.println("doInBackground 1");
			boolean result = false;
			File videofolder = new File(videopath);
			if (!videofolder.exists()) {
				System.out.println("videofolder.mkdirs(); 1");
				videofolder.mkdirs();
				System.out.println("videofolder.mkdirs(); 2");
			}
			File[] videofilesname = videofolder.listFiles();
			if (videofilesname == null) {
				return result;
			} else {
				Arrays.sort(videofilesname, new Comparator<File>() {
					public int compare(File f1, File f2) {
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
					if (videofilesname[i].isFile()) {
						File file = videofilesname[i];
                        String filename = file.getName();
						// A video's thumbnail is the ".jpg" in the same folder with the same base
						// name, e.g. "a.mp4" pairs with "a.jpg"; the suffix checks guarantee a
						// dot, so lastIndexOf never returns -1 here. With no match the item's
						// photo path stays null.
						if (filename.endsWith(".mov") || filename.endsWith(".mp4") || filename.endsWith(".3gp")) {
							String VideoPicPath = null;
							String fileVideoPath = file.getAbsolutePath();
							String videonamepre = filename.substring(0, filename.lastIndexOf("."));
							// The search walks the whole sorted array for each video, and the
							// first matching name wins.
							for (int j = 0; j < videofilesname.length; j++) {
								String picturename = videofilesname[j].getName();
								if (picturename.endsWith(".jpg")) {
									String picturenamepre = picturename.substring(0, picturename.lastIndexOf("."));
									if (videonamepre.equals(picturenamepre)) {
										VideoPicPath = videofilesname[j].getAbsolutePath();
										break;
									}
								}
							}
							ScanImage loadImage = new ScanImage(VideoPicPath, fileVideoPath, filename, 3, 100);
							publishProgress(loadImage);
							result = true;
						}
					}
				}
			}
            
			return result;
		}

		public void onProgressUpdate(ScanImage... value) {
			if (isCancelled()) return;
			for (ScanImage loadImage : value) {
				scanadapter.addFiles(loadImage);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				showToast("No Video!");
				scanselect.setImageResource(R.drawable.select_dis);
				scanselect.setEnabled(false);
			} else {
				scanselect.setImageResource(R.drawable.select_nor);
				scanselect.setEnabled(true);
			}
			gridvideo.setAdapter(scanadapter);
			gridvideo.setOnItemClickListener(new ItemClickListener());
		}
	}

	/**
	 * 监听GridView的单击事件
	 *
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			// In selection mode a tap flips the item in or out of selectfilesList, updating its
			// check icon and the adapter's record of selected positions; outside it the tap opens
			// the pager at that position.
			if (isSelect == true) {
				ScanAdapter.ScanHolder holder = (ScanAdapter.ScanHolder) view.getTag();
				ScanImage currentfile = scanadapter.getItem(position);
				if (selectfilesList.contains(currentfile)) {
					holder.selecticon.setVisibility(View.INVISIBLE);
					scanadapter.delNumber("" + position);
					selectfilesList.remove(currentfile);
				} else {
					holder.selecticon.setVisibility(View.VISIBLE);
					scanadapter.addNumber("" + position);
					selectfilesList.add(currentfile);
					
				}
				// Delete and share are enabled only while at least one item is selected.
				if (selectfilesList.size() != 0) {
					scandelete.setImageResource(R.drawable.delete_nor);
					scandelete.setEnabled(true);
				} else {
					scandelete.setImageResource(R.drawable.delete_dis);
					scandelete.setEnabled(false);
				}
				scanshared.setEnabled(scandelete.isEnabled());
			} else {
				imageBrower(position);
			}
		}
	}

	/**
	 * 显示选中的图片
	 * 
	 * @param position
	 */
	private void imageBrower(int position) {
		// The pager gets the position, whether videos are shown and a true flag under SCAN_LIST
		// marking that it was opened from this list.
		Intent intent = new Intent(ScanActivity.this, ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		intent.putExtra(ImagePagerActivity.VIDEO_OR_PHOTO, scanvideois);
		intent.putExtra(ImagePagerActivity.SCAN_LIST, true);
		startActivity(intent);
	}

	/**
	 * 删除所选择的图片
	 * 
	 */
	class DelectListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {

			AlertDialog.Builder builderdel = new AlertDialog.Builder(ScanActivity.this);
			builderdel.setTitle("Are you sure to delete the selected file?");
			// The confirming "Yes" action is wired to the negative button and "No" to the positive
			// one, which only dismisses the dialog.
			builderdel.setNegativeButton("Yes", deletelistener);
			builderdel.setPositiveButton("No", null);
			builderdel.create().show();

		}
	}

	/**
	 * 点击删除事件监听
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
			// Items leave the adapter before the files go; both the photo and the video file of
			// each item are removed, so deleting a video also removes its thumbnail.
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

			// cancelSelect must run after the loop because it empties selectfilesList, which the
			// loop walks.
			cancelSelect();
			// With nothing left, selection mode can't be entered again until a later scan finds
			// files.
			if (scanadapter.getCount() == 0) {
				scanselect.setImageResource(R.drawable.select_dis);
				scanselect.setEnabled(false);
			} else {

				scanselect.setImageResource(R.drawable.select_nor);
			}
		}
	};

	/**
	 * 监听选择按钮的单击，隐去底部工具栏,消除选择效果
	 *
	 */

	class SelectListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The select button toggles selection mode; leaving it through cancelSelect drops
			// every selection.
			if (isSelect == false) {
				isSelect = true;
				scanselect.setImageResource(R.drawable.select_sel);
				mBottomView.setVisibility(View.VISIBLE);
			} else {
				cancelSelect();
				scanselect.setImageResource(R.drawable.select_nor);
			}
		}
	}

	/**
	 * Leaves selection mode, hides the bottom bar, disables delete and share and empties the
	 * selected list.
	 */
	private void cancelSelect() {
		isSelect = false;
		isShared = false;
		mBottomView.setVisibility(View.GONE);
		scandelete.setImageResource(R.drawable.delete_dis);
		scandelete.setEnabled(false);
		scanshared.setEnabled(false);
		scanadapter.clear();
		selectfilesList.clear();
	}

	/**
	 * 监听事件
	 */
	public void onScanClick(View v) {
		switch (v.getId()) {
		case R.id.scanback:
			finish();
			break;

		// Switching tabs ends selection, marks the active tab and restarts the scan with a new
		// adapter, cancelling any scan still running.
		case R.id.scanphoto:
			scanvideois = false;
			cancelSelect();
			scanvideo.setImageResource(R.drawable.videoshow_nor);
			scanphoto.setImageResource(R.drawable.photoshow_sel);
			scanadapter = new ScanAdapter(ScanActivity.this);
			if (loading != null) loading.cancel(false);
			loading = new AsyncLoadedPhotoImage().execute();
			break;

		case R.id.scanvideo:
			scanvideois = true;
			cancelSelect();
			scanvideo.setImageResource(R.drawable.videoshow_sel);
			scanphoto.setImageResource(R.drawable.photoshow_nor);
			scanadapter = new ScanAdapter(ScanActivity.this);
			if (loading != null) loading.cancel(false);
			loading = new AsyncLoadedVideoImage().execute();
			break;
		case R.id.scanshared:
			isShared = true;
			shareOfphoto();
		break;

		default:
			break;
		}
	}
	
	/**
	 * 分享图片
	 * 
	 */
	private void shareOfphoto() {
		// For videos only the first selected file is passed on, through
		// ImagePagerActivity.shareMsg; photos are all sent together as file Uris.
		if (scanvideois) {
			ImagePagerActivity.shareMsg(ScanActivity.this, null, null, null, selectfilesList.get(0).getVideoPath());
		} else {
			String[] sharedpath = new String[selectfilesList.size()];
			ArrayList<Uri> uri = new ArrayList<Uri>();
			for (int i = 0; i < selectfilesList.size(); i++) {
				sharedpath[i] = selectfilesList.get(i).getPhotoPath();
                File f = new File(sharedpath[i]);
                
                uri.add(Uri.fromFile(f));
			}
			sharePicMsg(ScanActivity.this, null, null, null, uri);
		}
	}

	private void sharePicMsg(Context context, String activityTitle, String msgTitle, String msgText, ArrayList<Uri> filePath) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filePath);
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	private void showToast(String info) {
		// Any toast still showing is cancelled first, so quick successive messages replace each
		// other instead of queueing.
		if (toast == null) {
			toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast.cancel();
			toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
	}
	
}
