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
	 * Note the argument order: video path first, photo path second. This is the reverse of the
	 * five-argument constructor.
	 */
	public ScanImage(String videoPath, String photoPath) {
		super();
		this.photoPath = photoPath;
		this.videoPath = videoPath;
	}
	/**
	 * The third argument is stored as the file name; completemode is what getLoadmode returns.
	 */
	public ScanImage(String photoPath, String videoPath, String filePath, int completemode,int loadprogress) {
		super();
		this.photoPath = photoPath;
		this.videoPath = videoPath;
		this.filename =filePath;
		this.completemode = completemode;
		this.loadprogress =loadprogress;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String filePath) {
		this.photoPath = filePath;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String filePath) {
		this.videoPath = filePath;
	}
	public String getFileName() {
		return filename;
	}
	public void setFileName(String filePath) {
		this.filename = filePath;
	}
	public int getLoadmode() {
		return completemode;
	}
	public void setLoadmode(int precent) {
		this.completemode = precent;
	}
	public int getLoadProgress() {
		return loadprogress;
	}
	public void setLoadProgress(int progress) {
		this.loadprogress = progress;
	}
	
	/**
	 * Hashed on photoPath, which must not be null here. equals is not overridden, so list lookups
	 * still compare identity.
	 */
	@Override
	public int hashCode() {
		return getPhotoPath().hashCode();
	}
}
