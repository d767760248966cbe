/*
 * Feeds a gallery grid from the static list picList, which every instance shares and every
 * constructor empties. Each cell shows the thumbnail loaded from the entry's photo path through
 * FilesActivity.imageLoader, a flag when the entry has a video path, and a check mark when its
 * position is in picNumber. addNumber, delNumber and clear edit that position list and redraw the
 * grid. deleteFiles removes entries and drops all selections, because positions shift after a
 * removal.
 */
package com.garravex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.garravex.R;
import com.garravex.activity.FilesActivity;
import com.garravex.bean.ScanImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片画廊数据适配器
 */
@SuppressLint("Instantiatable")
public class PhotoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public static List<ScanImage> picList = new ArrayList<ScanImage>();
	private List<String> picNumber = new ArrayList<String>();

	public PhotoAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
		PhotoAdapter.picList.clear();
		picNumber.clear();
	}

	/**
	 * Appends without redrawing, so the new cell only appears on the next notifyDataSetChanged,
	 * such as the one addNumber triggers.
	 */
	public void addFiles(ScanImage loadimg) {
		PhotoAdapter.picList.add(loadimg);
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

	/**
	 * Selections are stored as decimal position strings, so position 3 is stored as "3", matching
	 * the check in getView.
	 */
	public void addNumber(String position) {
		picNumber.add(position);
		notifyDataSetChanged();
	}

	public void delNumber(String position) {
		// The parameter is a String, so remove(Object) drops the first equal string rather than
		// treating the value as an index.
		picNumber.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		picNumber.clear();
		notifyDataSetChanged();
	}

	public void deleteFiles(List<ScanImage> loadimg) {
		for (ScanImage img : loadimg) {
			// ScanImage does not override equals, so contains and remove only match the very same
			// instance, not another entry with an equal photo path.
			if (picList.contains(img)) {
				picList.remove(img);
			}
		}
		picNumber.clear();
		notifyDataSetChanged();
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ScanHolder holder;
		if (convertView == null) {
			holder = new ScanHolder();
			convertView = inflater.inflate(R.layout.imagelayout, null);
			holder.snapshotImage = (ImageView) convertView
					.findViewById(R.id.snapshot_image);
			holder.selecticon = (ImageView) convertView
					.findViewById(R.id.check_image);
			holder.flagImage = (ImageView) convertView.findViewById(R.id.flag_image);
			convertView.setTag(holder);
		} else {
			holder = (ScanHolder) convertView.getTag();
		}
		ScanImage imageBean = getItem(position);
		// 本地图片
		final String IMAGE_URL = ImageDownloader.Scheme.FILE
				.wrap(imageBean.getPhotoPath());
		FilesActivity.imageLoader.displayImage(IMAGE_URL, holder.snapshotImage);
		if(imageBean.getVideoPath()!= null){
			holder.flagImage.setVisibility(View.VISIBLE);
		}else{
			holder.flagImage.setVisibility(View.GONE);
		}
		if (picNumber.contains("" + position)) {// 已选择
			holder.selecticon.setVisibility(View.VISIBLE);
		} else {// 未选择
			holder.selecticon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public static class ScanHolder {
		public ImageView snapshotImage;
		public ImageView flagImage;
		public ImageView selecticon;
	}

}
