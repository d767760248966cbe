/*
 * Holds one media entry: a thumbnail path, an optional video path, a file name, a download state
 * read through getLoadmode, a progress value, and a cached bitmap.
 */
package com.garravex.bean;

import android.graphics.Bitmap;

//文件封装类
public class ScanImage {
	private String photoPath;//缩略图路径
	private String videoPath;//视频路径
	private Bitmap bitmap;
	private String filename;
	private int completemode;
	private int loadprogress;
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	/**
	 * The video path comes first here but second in the five-argument constructor.
	 */
	public ScanImage(String videoPath, String photoPath) {
		super();
		this.photoPath = photoPath;
		this.videoPath = videoPath;
	}
	public ScanImage(String photoPath, String videoPath, String fileName, int completemode,int loadprogress) {
		super();
		this.photoPath = photoPath;
		this.videoPath = videoPath;
		this.filename =fileName;
		this.completemode = completemode;
		this.loadprogress =loadprogress;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public String getFileName() {
		return filename;
	}
	public void setFileName(String fileName) {
		this.filename = fileName;
	}
	public int getLoadmode() {
		return completemode;
	}
	public void setLoadmode(int loadmode) {
		this.completemode = loadmode;
	}
	public int getLoadProgress() {
		return loadprogress;
	}
	public void setLoadProgress(int progress) {
		this.loadprogress = progress;
	}
	
	/**
	 * Hashes by photo path, so an entry with a null photo path throws when hashed; equals is not
	 * overridden and stays identity-based.
	 */
	@Override
	public int hashCode() {
		return getPhotoPath().hashCode();
	}
}
