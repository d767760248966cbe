package com.garravex.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garravex.R;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends AutoLayoutActivity implements ViewPager.OnPageChangeListener{

	/**
	 * Both arrays hold six entries in matching order, and the page loop indexes mImgChRes with
	 * mImgRes.length, so the two arrays must keep the same length.
	 */
	private int[] mImgRes = {R.mipmap.help_en1,R.mipmap.help_en2,R.mipmap.help_en3,
			R.mipmap.help_en4,R.mipmap.help_en5,R.mipmap.help_en6};
	private int[] mImgChRes = {R.mipmap.help_cn1,R.mipmap.help_cn2,R.mipmap.help_cn3,
			R.mipmap.help_cn4,R.mipmap.help_cn5,R.mipmap.help_cn6};
	private List<View> mImageList;
	private int languageselect;
	private int length;
	private ViewPager mHelpViewPager;
	ImageView mPointImage;
	private ImageView[] tips;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mImageList = new ArrayList<View>();
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup); 
		mHelpViewPager = (ViewPager) findViewById(R.id.help_viewpager);
		languageselect = getIntent().getIntExtra(MainActivity.LANGUAGE,MainActivity.lagselect);
		tips = new ImageView[mImgRes.length]; 
		// Each dot is 23 by 23 pixels with a 20 left and 15 top margin, and every dot shares this
		// one params object.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(23,23);
		 params.setMargins(20, 15, 0, 0);
		for(int i=0; i<tips.length; i++){  
		    ImageView imageView = new ImageView(this);  
		    imageView.setLayoutParams(params);  
		    tips[i] = imageView;  
		    group.addView(imageView);     
		}
		
		// The Chinese set is chosen only for the exact value 1; any other value, including the
		// fallback, gives the English images.
		if (languageselect==1) {
			length = mImgChRes.length;
		}else {
			length = mImgRes.length;
		}
		for (int i=0;i<mImgRes.length;i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.activity_viewpager,null);
			ImageView mHelpImage = (ImageView) view.findViewById(R.id.help_viewpager_iv);
			if (languageselect==1) {
				ImageLoader.getInstance().displayImage("drawable://"+mImgChRes[i], mHelpImage);	
			}else {
				ImageLoader.getInstance().displayImage("drawable://"+mImgRes[i], mHelpImage);	
			}
			mImageList.add(view);
		}
		mHelpViewPager.setAdapter(new MyPagerAdapter(mImageList));
		mHelpViewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * Only the helpback_iv id closes the screen; any other id falls through and does nothing.
	 */
	public void helpBack(View v){
		switch (v.getId()) {
		case R.id.helpback_iv:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Keeps the prebuilt pages. instantiateItem adds the page at the given position to the
	 * container and returns that same View as its key, and isViewFromObject compares by identity.
	 * destroyItem removes that View again, so pages are reused rather than inflated again.
	 */
	public class MyPagerAdapter extends PagerAdapter{

		private List<View> mImgList;
		
		
		public MyPagerAdapter(List<View> imageList) {
			mImgList = imageList;
		}
		
		
		@Override
		public int getCount() {
			return mImgList.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mImgList.get(position));  
		}
		
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mImgList.get(position), 0);  
	        return mImgList.get(position);  
		}
		
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}
}
