/*
 * Shows a list of ScanImage entries one per page, with a title bar, a bottom bar and actions to
 * share, show file details, delete, or play a video. onCreate binds the shared list to an
 * ImagePagerAdapter, moves to the requested index and records it. After that, pageChangListener
 * keeps currentposition and videoabspath in step with the visible page, and these two fields are
 * the state read by the share, details, delete and play handlers. Deleting removes the entry's
 * files and its list element, then rebuilds the adapter, or closes the screen when the list
 * becomes empty.
 */
package com.garravex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.R;
import com.garravex.adapter.PhotoAdapter;
import com.garravex.adapter.ScanAdapter;
import com.garravex.bean.ScanImage;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over PhotoAdapter.picList, or ScanAdapter.picList when SCAN_LIST is true
 * (the SD card browser and ScanActivity fill that one). VIDEO_OR_PHOTO true means video mode, and it
 * defaults to true.
 */
@SuppressLint({ "InflateParams", "CutPasteId", "ClickableViewAccessibility" })
public class ImagePagerActivity extends AutoLayoutActivity {

	/**
	 * 图片位置传递给此activity的key。
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String VIDEO_OR_PHOTO = "modechose";
	public static final String FILENAME = "filename";
	public static final String SCAN_LIST = "scanlist";

	private ImagePagerAdapter mAdapter;
	private ViewPager mPager;
	private TextView indicator;
	private TextView fileName;
	private ImageView sharedimg;
	private TextView  mFileTime_tv;
	private TextView  mFileDescr_tv;
	private TextView  mFileStoragePath_tv;
	private TextView  mFileRecordTime_tv;
	private View mTopView;
	private View mBottomView;
	private ImageView hackdelete;
	private boolean modechose;
	private String videoabspath;
	// The initial empty list is replaced in onCreate, and every handler indexes this field with
	// currentposition.
	private List<ScanImage> scanImageList = new ArrayList<ScanImage>();
	private View hackyview = null;
	private HackyHolder holder;
	private LayoutInflater inflater;
	private List<ShareItem>  mListData;
	private LinearLayout message_ll;
	// Index of the page last recorded by pageChangListener; delete, share and details all act on
	// scanImageList.get(currentposition).
	private int currentposition;
	// One-shot flag: while it is true, the next onPageScrolled records its position and clears the
	// flag.
	private boolean firstScrolled;
	private DialogInterface.OnClickListener deletelistener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both the photo file and the video file of the entry are deleted when present,
			// whatever the current mode.
			ScanImage scanimg = scanImageList.get(currentposition);
			if (scanimg.getPhotoPath()!=null) {
				File filep = new File(scanimg.getPhotoPath());
				if (filep.exists()) {
					filep.delete();
				}
			}
			if (scanimg.getVideoPath()!=null) {
				File filev = new File(scanimg.getVideoPath());
				if (filev.exists()) {
					filev.delete();
				}
			}
			// scanImageList is the same object as the opening screen's picList, so this removal also
			// shrinks that shared list.
			scanImageList.remove(currentposition);
			// Deleting the last remaining entry closes the screen instead of leaving an empty
			// pager.
			if (scanImageList.size()==0) {
				finish();
			}else {
				// A new adapter is set so that the pager builds every page again from the
				// shortened list.
				mAdapter = new ImagePagerAdapter(scanImageList);
				mPager.setAdapter(mAdapter);
				//仅有一条数据的时候，最至最前，显示第一条页面的信息（索引0）
				if (currentposition==0||scanImageList.size()==1) {
					firstScrolled=true;
					mPager.setOnPageChangeListener(pageChangListener);
					pageChangListener.onPageScrolled(0, 0, 0);
				}else {
					// With entries A, B and C, deleting B at index 1 leaves C at index 1, and the
					// move there lets onPageSelected record it.
					mPager.setCurrentItem(currentposition);
				}
			}
		}
	};
	// Flipped by each tap on the message button; true means the details panel is shown.
	private boolean mssageBool = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager); 
		message_ll = (LinearLayout) findViewById(R.id.message_ll);
		mFileTime_tv = (TextView) findViewById(R.id.filetime_tv);
		mFileDescr_tv = (TextView) findViewById(R.id.filepixe_tv);
		mFileStoragePath_tv = (TextView) findViewById(R.id.storagepath_tv);
		mFileRecordTime_tv = (TextView) findViewById(R.id.recordtimes_tv);
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		fileName = (TextView) findViewById(R.id.filename);
		hackdelete = (ImageView) findViewById(R.id.hackdelete);
		mTopView = findViewById(R.id.hackytitle);
		mBottomView = findViewById(R.id.hackybottom);
		findHackyView();
		scanImageList = getIntent().getBooleanExtra(SCAN_LIST, false) ? ScanAdapter.picList
				: PhotoAdapter.picList;
		// onPageSelected is not delivered when the pager stays on its current index, such as 0.
		// The first onPageScrolled therefore records the position and video path once; this
		// ViewPager reports it only while scrolling, so it is delivered below for the opening page.
		firstScrolled=true;
		mAdapter = new ImagePagerAdapter(scanImageList);
		mPager.setAdapter(mAdapter);
		// The listener is attached before setCurrentItem, so moving to a nonzero start index
		// reaches onPageSelected.
		mPager.setOnPageChangeListener(pageChangListener);
		// 更新下标
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		mPager.setCurrentItem(pagerPosition);
		pageChangListener.onPageScrolled(mPager.getCurrentItem(), 0, 0);
		// Without the extra, the screen runs in video mode and is titled Video.
		modechose = getIntent().getBooleanExtra(VIDEO_OR_PHOTO, true);
		if (modechose) {
			fileName.setText("Video");
		}else {
			fileName.setText("Photo");
		}
		hackdelete.setOnClickListener(new DelectListener());
	}
	
	public void onHackyClick(View v){
		switch (v.getId()) {
		case R.id.hackyback:
			finish();
			break;

		case R.id.systemshared:
			String sharedpath = null;
			// In video mode the shared path is videoabspath, kept by the page listener; in photo
			// mode it is read from the current entry.
			if (modechose) {
				sharedpath = videoabspath;
			}else {
				sharedpath = scanImageList.get(currentposition).getPhotoPath();
			}
			// An entry may have no file for this mode, and then there is nothing to share.
			if (sharedpath != null) {
				shareMsg(this, null, null, null, sharedpath);
			}
			break;
			
		case R.id.message:
			mssageBool = !mssageBool;
			// The name and path are written only when the file exists, so a missing file leaves
			// the panel showing whatever text it held before.
			if (mssageBool) {
				message_ll.setVisibility(View.VISIBLE);
				ScanImage scanimg = scanImageList.get(currentposition);
				if (modechose) {
					if (scanimg.getVideoPath()!=null) {
						File msgFilev = new File(scanimg.getVideoPath());
						if (msgFilev.exists()) {
							mFileTime_tv.setText("文件名："+msgFilev.getName());
							mFileStoragePath_tv.setText("文件路径："+msgFilev.getPath());
						}
					}
				}else {
					if (scanimg.getPhotoPath()!=null) {
						File msgFilep = new File(scanimg.getPhotoPath());
						if (msgFilep.exists()) {
							mFileTime_tv.setText("文件名："+msgFilep.getName());
							mFileStoragePath_tv.setText("文件路径："+msgFilep.getPath());
						}
					}
				}
			}else {
				message_ll.setVisibility(View.GONE);
			}
			break;
		
		}
		
	}
	private  ViewPager.OnPageChangeListener pageChangListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Both fields are set on every selection so later handlers act on the visible page,
			// and the icon listener is attached again only when the entry has a video.
			currentposition = position;
			videoabspath = scanImageList.get(position).getVideoPath();
			if (videoabspath!=null) {
				holder.videoIcon.setOnClickListener(videoClickListener);	
			}
			System.out.println("onPageSelected() = "+position);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if(firstScrolled){
				firstScrolled=false;
				currentposition = arg0;
				videoabspath = scanImageList.get(arg0).getVideoPath();
				System.out.println("onPageScrolled() = "+arg0);
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	// Titles the dialog by mode. Yes is registered as the negative button and runs deletelistener,
	// while No has no listener and only closes the dialog.
	class DelectListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builderdel = new AlertDialog.Builder(ImagePagerActivity.this);
			if (modechose) {
				builderdel.setTitle("Are you sure to delete this video?");
			}else {
				builderdel.setTitle("Are you sure to delete this picture?");
			}
			builderdel.setNegativeButton("Yes", deletelistener);
			builderdel.setPositiveButton("No",null);
			builderdel.create().show();
		}
		
	}
	
	private class ShareItem{
		String title;
		String activityName;
		String packageName;
		public ShareItem(String title,String activityName,String packageName){
			this.title=title;
			this.activityName=activityName;  
			this.packageName=packageName;
		}
	}

	public static void shareMsg(Context context, String activityTitle,
	        String msgTitle, String msgText, String filePath) {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    String lastname = filePath.substring(filePath.lastIndexOf(".")+1);
	    File f = new File(filePath);      
	    // The stream extra is attached only when the path names an existing regular file; the
	    // subject, text and chooser follow either way.
	    if (f != null && f.exists() && f.isFile()) {
	    	if ("jpg".equals(lastname)||"png".equals(lastname)) {
	    		intent.setType("image/*");
			}else if ("mov".equals(lastname)||"mp4".equals(lastname)||"3gp".equals(lastname)) {
				intent.setType("video/*");
			}
	        Uri u = Uri.fromFile(f);      
	        intent.putExtra(Intent.EXTRA_STREAM, u);
	    }         
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}
	
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Holds the same list object that was passed in, so getCount follows removals made through
		 * scanImageList.
		 */
		public List<ScanImage> fileList=new ArrayList<ScanImage>();


		public ImagePagerAdapter(List<ScanImage> scanImageList) {
			fileList = scanImageList;
		}
		

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets a newly inflated view and holder, so the holder field afterwards
			// refers to the most recently built page.
			findHackyView();
			ScanImage image = fileList.get(position);
			String photopath = image.getPhotoPath();
			String videopath = image.getVideoPath();
			// An entry without a photo path leaves the image empty, and the video icon shows only
			// for entries that have a video path.
			if (photopath!=null) {
				Uri uri = Uri.parse(photopath);
				holder.photoView.setImageURI(uri);
			}
			if (videopath==null) {
				holder.videoIcon.setVisibility(View.GONE);
			}else {
				holder.videoIcon.setVisibility(View.VISIBLE);
				holder.videoIcon.setOnClickListener(videoClickListener);
			}
			System.out.println("viewadapter: instantiateItem("+position+")");
			container.addView(hackyview);
			return hackyview;
		}
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			System.out.println("viewadapter: destroyItem("+position+")");
			// The object is the page view returned by instantiateItem, so it is removed directly.
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}

	// Plays videoabspath, the path recorded for the current page, rather than a path bound to the
	// icon that was tapped.
	private  View.OnClickListener videoClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ImagePagerActivity.this, MyVideoPlayer.class);
			intent.putExtra(MyVideoPlayer.VIDEO_PATH, videoabspath);
			startActivity(intent);
		}
	};
	/**
	 * 加载布局
	 */
	private void findHackyView(){
		// Builds a new page view and holder and stores both in fields, replacing the previous
		// ones; the holder is also set as the view's tag.
		holder = new HackyHolder();
		inflater = LayoutInflater.from(ImagePagerActivity.this);
		hackyview = inflater.inflate(R.layout.image_detail_hackypagerview, null);
		holder.photoView =  (ImageView) hackyview.findViewById(R.id.photoview);
		holder.videoIcon =  (ImageView) hackyview.findViewById(R.id.hackyvideoicon);
		hackyview.setTag(holder);
	}
	
	private class HackyHolder{
		public ImageView photoView;
		public ImageView videoIcon;
	}
	// Hiding plays the leave animations and sets GONE only when each one ends, so the bars stay
	// drawn while sliding out. Showing sets VISIBLE first so the entry animation can be seen.
	// clearAnimation stops any animation still running on a bar before the new one starts.
	private void showOrHide(){
		if(mTopView.getVisibility()==View.VISIBLE){
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
			animation.setAnimationListener(new AnimationImp(){
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(animation);
			
			mBottomView.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
			animation1.setAnimationListener(new AnimationImp(){
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(animation1);
		}else{
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
			mTopView.startAnimation(animation);
			
			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(animation1);
		}
	}
	
	// Empty listener, so the anonymous subclasses in showOrHide need to override only
	// onAnimationEnd.
	private class AnimationImp implements Animation.AnimationListener{

		@Override
		public void onAnimationEnd(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
	}
}
