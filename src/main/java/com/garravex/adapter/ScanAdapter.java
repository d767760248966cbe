/*
 * Feeds a grid of transfer entries from the static list picList, shared by every instance and
 * emptied by each constructor. Each cell shows the thumbnail from the entry's photo path, its file
 * name, and a bottom strip whose look follows getLoadmode. Mode 3 shows a full bar at 100%, mode 2
 * shows the entry's progress, mode 1 shows an empty bar, and any other value shows a colored bar
 * image instead. Selection is a list of position strings edited by addNumber, delNumber and clear,
 * and cancelFiles turns every selected entry back to mode 1.
 */
package com.garravex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.garravex.R;
import com.garravex.activity.FilesActivity;
import com.garravex.activity.MyApplication;
import com.garravex.bean.ScanImage;

import java.util.ArrayList;
import java.util.List;

/** * 图片文件适配器  */
public class ScanAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public static List<ScanImage> picList=new ArrayList<ScanImage>();
	/**
	 * Read once from MyApplication.height in the constructor and used only to size the bottom
	 * strip.
	 */
	private int screenHeight;
	private List<String> picNumber=new ArrayList<String>();

	public ScanAdapter(Context mContext) {
		System.out.println("----new ReviewAdapter()----");
		inflater = LayoutInflater.from(mContext);
		ScanAdapter.picList.clear();
		picNumber.clear();
		this.screenHeight = MyApplication.height;
	}

	public void addFiles(ScanImage scanImage){
		// Skips an entry whose file name equals one already listed, so repeated adds of one file
		// keep a single cell.
		for (int i = 0; i < picList.size(); i++) {
			if(picList.get(i).getFileName().equals(scanImage.getFileName())){
				return;
			}
		}
		ScanAdapter.picList.add(scanImage);
		notifyDataSetChanged();
	}

	/**
	 * Redraws after outside code changes an entry in place, for example its progress value.
	 */
	public void refreshadapter() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return picList == null ? 0 : picList.size();
	}
	
	@Override
	public ScanImage getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addNumber(String position) {
		picNumber.add(position);
		notifyDataSetChanged();
	}

	public void delNumber(String position) {
		picNumber.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		picNumber.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Since ScanImage keeps identity equals, only the same instances are removed; selections are
	 * dropped because removal shifts later positions.
	 */
	public void deleteFiles(List<ScanImage> loadimg){
		for (ScanImage img : loadimg) {
			if(picList.contains(img)){
				picList.remove(img);
			}
		}
		picNumber.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Each stored string is parsed back to an index into picList, so every selection must still
	 * point at an existing position when this runs.
	 */
	public void cancelFiles(){
		if(picNumber != null && picNumber.size() > 0){
			for (String num : picNumber) {
				int p =Integer.parseInt(num);
				picList.get(p).setLoadmode(1);
			}
			picNumber.clear();
			notifyDataSetChanged();
		}
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScanHolder holder ;
		if (convertView == null) {
			holder = new ScanHolder();
			convertView = inflater.inflate(R.layout.activity_sdscangrid, null);
			holder.bgimg=(ImageView)convertView.findViewById(R.id.scan_bgimage);
			holder.bottomlayout=(RelativeLayout)convertView.findViewById(R.id.scan_bottom_layout);
			holder.bottomimg=(ImageView)convertView.findViewById(R.id.sd_bottom_img);
			holder.bottompro=(ProgressBar)convertView.findViewById(R.id.sd_bottom_progress);
			holder.downcompleted=(TextView)convertView.findViewById(R.id.sd_completed);
			holder.selecticon=(ImageView)convertView.findViewById(R.id.sd_selecticon);
			holder.filename=(TextView)convertView.findViewById(R.id.sd_filesname);
			// For a screenHeight of 1080: 1080*0.65 = 702, minus 1080*0.6/30 = 21.6, gives 680.4,
			// halved 340.2, divided by 8 about 42.5, cast down to 42 pixels.
			holder.bottomlayout.getLayoutParams().height=(int) (((screenHeight*0.65) - (screenHeight*0.6/30))/2/8);
			convertView.setTag(holder);
		} else {
			holder = (ScanHolder) convertView.getTag();
		}
		ScanImage imageBean = getItem(position);
		// 本地图片
		final String IMAGE_URL = ImageDownloader.Scheme.FILE
				.wrap(imageBean.getPhotoPath());
		FilesActivity.imageLoader.displayImage(IMAGE_URL, holder.bgimg, MyApplication.defaultOptions);
		
		if(imageBean.getLoadmode()==3){//已下载完成
			holder.downcompleted.setVisibility(View.VISIBLE);
			holder.bottomimg.setVisibility(View.GONE);
			holder.bottompro.setVisibility(View.VISIBLE);
			holder.downcompleted.setText("100" + "%");
			holder.bottompro.setProgress(100);
			if(picNumber.contains("" + position)){//已选择
				holder.selecticon.setVisibility(View.VISIBLE);
			}else{//未选择
				holder.selecticon.setVisibility(View.GONE);
			}
		}else if(imageBean.getLoadmode()==1){//未下载
			holder.bottomimg.setVisibility(View.GONE);
			holder.bottompro.setVisibility(View.VISIBLE);
			holder.downcompleted.setVisibility(View.GONE);
			holder.selecticon.setVisibility(View.GONE);
			// Resets a recycled cell's bar, which may still show an earlier entry's progress.
			holder.bottompro.setProgress(0);
			if(picNumber.contains("" + position)){//已选择
				holder.selecticon.setVisibility(View.VISIBLE);
			}else{//未选择
				holder.selecticon.setVisibility(View.GONE);
			}
		}else if(imageBean.getLoadmode()==2){//下载中
			holder.bottomimg.setVisibility(View.GONE);
			holder.bottompro.setVisibility(View.VISIBLE);
			holder.downcompleted.setVisibility(View.VISIBLE);
			// While downloading, the select icon is shown whatever picNumber holds.
			holder.selecticon.setVisibility(View.VISIBLE);
			holder.bottompro.setProgress(imageBean.getLoadProgress());
			holder.downcompleted.setText(imageBean.getLoadProgress() + "%");
		}else{
			holder.bottomimg.setVisibility(View.VISIBLE);
			holder.bottompro.setVisibility(View.GONE);
			holder.downcompleted.setVisibility(View.GONE);
			if(picNumber.contains("" + position)){//已选择
				// With no progress bar shown, selection is marked by the strip color: red when
				// selected, black otherwise.
				holder.bottomimg.setBackgroundResource(R.color.red);
				holder.selecticon.setVisibility(View.VISIBLE);
			}else{//未选择
				holder.bottomimg.setBackgroundResource(R.color.black);
				holder.selecticon.setVisibility(View.GONE);
			}
		}
		holder.filename.setText(imageBean.getFileName());
		return convertView;
	}
	public static class ScanHolder {
	    public ImageView bgimg;
	    public RelativeLayout bottomlayout;
	    public ImageView bottomimg;
	    public ProgressBar bottompro;
	    public TextView downcompleted;
	    public ImageView selecticon;
	    public TextView filename;
	}
}
