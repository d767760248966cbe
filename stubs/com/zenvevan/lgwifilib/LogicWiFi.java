package com.zenvevan.lgwifilib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the drone's WiFi SDK and the drone behind it. The link is up from StartPlay to
 * StopPlay; control frames and parameters are logged under the tag "LogicWiFi"; the camera draws
 * its own pictures; the drone's SD card is the folder DroneSDCard on the phone's storage; phone
 * recordings are muxed into MP4 with MediaMuxer. Callbacks arrive on the main thread.
 */
public class LogicWiFi {
	private static final String TAG = "LogicWiFi";
	private static final int MIRROR_KID = 16;
	private static LogicWiFi instance;

	public LogicWiFiInterface Interface;
	public int ConnetTimeOut, RecvTimeOutMs, DecodeType, ListBufferType, ListCount;
	public int AudioPlay, AudioRecType, AudioPushType;
	public boolean EnableSendData, AudioCapture, AutoGetPriv, EableFlyDbugData;
	public String SdPhotoDlPath, SdRecordDlPath;

	private final File root = Environment.getExternalStorageDirectory();
	private final File card = new File(root, "DroneSDCard");
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, TAG);
		t.setDaemon(true);
		return t;
	});
	private final Map<Integer, byte[]> params = new HashMap<>();
	private volatile boolean up;
	private byte[] lastFrame;
	private Handler ticker;
	private long sdRecStart = -1;
	private MediaMuxer muxer;
	private int recW, recH, track = -1;
	private long recStart = -1, firstPts = -1;

	private LogicWiFi() {
		SdPhotoDlPath = root + "/Garravex/SdPhoto/";
		SdRecordDlPath = root + "/Garravex/SdVideo/";
	}

	/** The one drone; a new phone storage (as each test gets) brings a fresh one. */
	public static synchronized LogicWiFi getInstance() {
		File r = Environment.getExternalStorageDirectory();
		if (instance == null || (r != null && !r.equals(instance.root))) {
			if (instance != null) instance.StopPlay();
			instance = new LogicWiFi();
		}
		return instance;
	}

	/** Callbacks from the drone, on the main thread. */
	public interface LogicWiFiInterface {
		void CallbackStream(lgFrameInFo InFo, byte[] FrameBuf);

		void CallbackConnectState(int status);

		void CallbackParameters(lgRecvInFo[] RecvInFoArray);

		void CallbackCapturePhoto(String path);

		void CallbackUpgrade(int Percent, int statie);

		void CallbackSdCarState(lgSdCarStatusInFo SCSInFo);

		void CallbackSdCarBasicInFo(lgSdCarBasicInFo InFo);

		void CallbackSdCarFileInFo(lgSdCarFileInFo FileNodeArray);

		void CallbackSdCarDlState(lgSdCarDlState ScdlStatus);

		void CallbackH264Stream(lgH264StreamInFo InFo, byte[] Data);

		void CallbackRecYuv(byte[] Data, int w, int h);

		void CallbackBroadcastInFo(lgBroadcastInFo bInFo);
	}

	/** A video frame's description. */
	public static class lgFrameInFo {
		public int StreamFormat, Width, Height;
	}

	/** One drone parameter: its key and value bytes. */
	public class lgRecvInFo {
		public int KId;
		public byte[] Data;

		public lgRecvInFo(int KId, byte[] Data) {
			this.KId = KId;
			this.Data = Data;
		}
	}

	/** The SD card's state: online, and seconds recorded (0 when not recording). */
	public static class lgSdCarStatusInFo {
		public boolean IsOnLine;
		public int RecTimes;

		lgSdCarStatusInFo(boolean IsOnLine, int RecTimes) {
			this.IsOnLine = IsOnLine;
			this.RecTimes = RecTimes;
		}
	}

	public static class lgSdCarBasicInFo {
	}

	/** A file on the card: FileType 1 photo, 2 video. */
	public static class lgSdCarFileNode {
		public String FileName;
		public int FileType;

		lgSdCarFileNode(String FileName, int FileType) {
			this.FileName = FileName;
			this.FileType = FileType;
		}
	}

	/** A batch of the card listing; Even 3 marks the last batch, AllCount the number of files. */
	public static class lgSdCarFileInFo {
		public lgSdCarFileNode[] NodeList;
		public int Even, AllCount;

		lgSdCarFileInFo(lgSdCarFileNode[] NodeList, int Even, int AllCount) {
			this.NodeList = NodeList;
			this.Even = Even;
			this.AllCount = AllCount;
		}
	}

	/** Transfer state: FileType 1 photo, 2 video thumbnail, 3 video; Even 2 progress, 3 done, 4 failed. */
	public static class lgSdCarDlState {
		public int FileType, Even;
		public long RecvSize, FileSize;

		lgSdCarDlState(int FileType, int Even, long RecvSize, long FileSize) {
			this.FileType = FileType;
			this.Even = Even;
			this.RecvSize = RecvSize;
			this.FileSize = FileSize;
		}
	}

	public static class lgH264StreamInFo {
	}

	public static class lgBroadcastInFo {
	}

	private interface Call {
		void to(LogicWiFiInterface i);
	}

	/** Delivers a callback on the main thread to whoever listens then. */
	private void call(final Call c) {
		new Handler(Looper.getMainLooper()).post(() -> {
			LogicWiFiInterface i = Interface;
			if (i != null) c.to(i);
		});
	}

	/** Brings the link up; the drone then reports its SD card state every second. */
	public synchronized void StartPlay(int a, int b) {
		up = true;
		lastFrame = null;
		if (ticker == null) {
			final Handler h = ticker = new Handler(Looper.getMainLooper());
			h.postDelayed(new Runnable() {
				public void run() {
					if (!up) return;
					final lgSdCarStatusInFo s = new lgSdCarStatusInFo(SdOnLine(), sdRecSeconds());
					call(i -> i.CallbackSdCarState(s));
					h.postDelayed(this, 1000);
				}
			}, 1000);
		}
	}

	/** Drops the link; the drone stops recording to its card. */
	public synchronized void StopPlay() {
		up = false;
		sdRecStart = -1;
		if (ticker != null) ticker.removeCallbacksAndMessages(null);
		ticker = null;
	}

	/** 1 while the link is up, else 0. */
	public int IsConnect() {
		return up ? 1 : 0;
	}

	/** This phone holds control while the link is up. */
	public boolean IsCtrlPrivilege() {
		return up;
	}

	/** The drone's protocol version. */
	public int Protocol() {
		return 3;
	}

	/** Sends a control frame; each frame that differs from the last is logged as hex. */
	public synchronized void SendCtrlData(byte[] buf, int len) {
		if (!up || !EnableSendData || buf == null) return;
		byte[] f = Arrays.copyOf(buf, Math.min(len, buf.length));
		if (Arrays.equals(f, lastFrame)) return;
		lastFrame = f;
		Log.i(TAG, "ctrl " + hex(f));
	}

	/** The key of the image mirror parameter. */
	public int getStMirrorImgKId() {
		return MIRROR_KID;
	}

	/** Sets drone parameters: kept and logged. */
	public synchronized void SetParameters(ArrayList<lgRecvInFo> list) {
		for (lgRecvInFo p : list) {
			params.put(p.KId, p.Data);
			Log.i(TAG, "param " + p.KId + " " + hex(p.Data));
		}
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; b != null && i < b.length; i++)
			s.append(i > 0 ? " " : "").append(String.format("%02x", b[i] & 0xff));
		return s.toString();
	}

	/** The camera's picture: a colour fill with the time, written as a w x h JPEG. */
	private static boolean picture(String path, int w, int h) {
		File f = new File(path);
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		c.drawColor(Color.rgb(60, 120, 180));
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		p.setTextSize(h / 10f);
		c.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), w / 20f, h / 2f, p);
		try (OutputStream o = new FileOutputStream(f)) {
			return bm.compress(Bitmap.CompressFormat.JPEG, 90, o);
		} catch (Exception e) {
			return false;
		} finally {
			bm.recycle();
		}
	}

	/** Takes a w x h photo to the phone at path, then calls back with the path (null on failure). */
	public void CapturePhoto(String path, int w, int h) {
		final String r = up && path != null && w > 0 && h > 0 && picture(path, w, h) ? path : null;
		call(i -> i.CallbackCapturePhoto(r));
	}

	/** The card is online when its folder exists. */
	public boolean SdOnLine() {
		return card.isDirectory();
	}

	/** The card is full when under 4 MB is free. */
	public boolean SdIsFull() {
		return SdOnLine() && card.getUsableSpace() < (4L << 20);
	}

	/** The drone takes a photo onto its card. */
	public void SdCarGeneralPhoto(int mode) {
		if (up && SdOnLine() && !SdIsFull())
			picture(new File(card, new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg").getPath(), 1280, 720);
	}

	/** The drone starts recording onto its card. */
	public synchronized void StartSdCarRecord() {
		if (up && SdOnLine() && sdRecStart < 0) sdRecStart = SystemClock.elapsedRealtime();
	}

	/** The drone stops recording onto its card. */
	public synchronized void StopSdCarRecord() {
		sdRecStart = -1;
	}

	private synchronized int sdRecSeconds() {
		return sdRecStart < 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - sdRecStart) / 1000);
	}

	private static int type(String name) {
		String n = name.toLowerCase(Locale.US);
		if (n.endsWith(".jpg")) return 1;
		return n.endsWith(".mp4") || n.endsWith(".mov") || n.endsWith(".avi") ? 2 : 0;
	}

	/** Lists the card's photos and videos in one batch. */
	public void GetSdCarPathInfo(int kind) {
		if (!up) return;
		ArrayList<lgSdCarFileNode> nodes = new ArrayList<>();
		String[] names = card.list();
		if (names != null) {
			Arrays.sort(names);
			for (String n : names)
				if (type(n) > 0 && new File(card, n).isFile()) nodes.add(new lgSdCarFileNode(n, type(n)));
		}
		final lgSdCarFileInFo info = new lgSdCarFileInFo(nodes.toArray(new lgSdCarFileNode[0]), 3, nodes.size());
		call(i -> i.CallbackSdCarFileInFo(info));
	}

	private void dlState(int type, int even, long recv, long size) {
		final lgSdCarDlState s = new lgSdCarDlState(type, even, recv, size);
		call(i -> i.CallbackSdCarDlState(s));
	}

	/** Copies a card file to SdPhotoDlPath (photo) or SdRecordDlPath (video) in the background, reporting progress. */
	public void SdCarFileDownloadStart(final String name) {
		final int t = type(name) == 2 ? 3 : 1;
		final File src = new File(card, name), dir = new File(t == 3 ? SdRecordDlPath : SdPhotoDlPath);
		worker.execute(() -> {
			long size = src.length(), got = 0;
			if (!up || !src.isFile()) {
				dlState(t, 4, 0, size);
				return;
			}
			dir.mkdirs();
			File part = new File(dir, name + ".part");
			try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(part)) {
				byte[] b = new byte[256 << 10];
				for (int n; (n = in.read(b)) > 0; ) {
					out.write(b, 0, n);
					got += n;
					if (got < size) dlState(t, 2, got, size);
				}
			} catch (Exception e) {
				part.delete();
				dlState(t, 4, got, size);
				return;
			}
			dlState(t, part.renameTo(new File(dir, name)) ? 3 : 4, got, size);
		});
	}

	/** Saves a frame of a card video as SdRecordDlPath + name + ".jpg" in the background. */
	public void SdCarRecordThumbnail(final String name) {
		final File src = new File(card, name), dst = new File(SdRecordDlPath + name + ".jpg");
		worker.execute(() -> {
			Bitmap bm = null;
			MediaMetadataRetriever r = new MediaMetadataRetriever();
			try {
				if (up && src.isFile()) {
					r.setDataSource(src.getPath());
					bm = r.getFrameAtTime();
				}
			} catch (Exception e) {
				bm = null;
			} finally {
				try {
					r.release();
				} catch (Exception ignored) {
				}
			}
			boolean ok = false;
			if (bm != null) {
				dst.getParentFile().mkdirs();
				try (OutputStream o = new FileOutputStream(dst)) {
					ok = bm.compress(Bitmap.CompressFormat.JPEG, 85, o);
				} catch (Exception e) {
					dst.delete();
				}
			}
			dlState(2, ok ? 3 : 4, 0, 0);
		});
	}

	/** Opens a phone recording of w x h H.264 into the MP4 at path. */
	public synchronized void StartAppRecord(int w, int h, boolean audio, String path) {
		StopRecord();
		try {
			new File(path).getParentFile().mkdirs();
			muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			recW = w;
			recH = h;
			recStart = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			Log.e(TAG, "record " + path, e);
			muxer = null;
		}
	}

	/** Adds the video track from the stream's SPS and PPS and starts the file. */
	public synchronized void RecSpsPps(byte[] sps, byte[] pps) {
		if (muxer == null || track >= 0) return;
		MediaFormat f = MediaFormat.createVideoFormat("video/avc", recW, recH);
		f.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
		f.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
		try {
			track = muxer.addTrack(f);
			muxer.start();
		} catch (Exception e) {
			Log.e(TAG, "record track", e);
			StopRecord();
		}
	}

	/** Writes one H.264 frame (pts in microseconds; keyFrame 1 for a key frame), from the first key frame on. */
	public synchronized void RecH26(byte[] h264, long pts, int keyFrame) {
		if (muxer == null || track < 0 || (firstPts < 0 && keyFrame != 1)) return;
		if (firstPts < 0) firstPts = pts;
		MediaCodec.BufferInfo bi = new MediaCodec.BufferInfo();
		bi.set(0, h264.length, pts - firstPts, keyFrame == 1 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
		try {
			muxer.writeSampleData(track, ByteBuffer.wrap(h264), bi);
		} catch (Exception e) {
			Log.e(TAG, "record frame", e);
		}
	}

	/** Closes the phone recording. */
	public synchronized void StopRecord() {
		if (muxer != null) {
			try {
				if (track >= 0) muxer.stop();
			} catch (Exception e) {
				Log.e(TAG, "record stop", e);
			}
			muxer.release();
		}
		muxer = null;
		track = -1;
		recStart = firstPts = -1;
	}

	/** Milliseconds since StartAppRecord while recording, else 0. */
	public synchronized long RecordTimes() {
		return recStart < 0 ? 0 : SystemClock.elapsedRealtime() - recStart;
	}

	/** Phone recordings are fed frame by frame (model 1). */
	public int GetAVRecModel() {
		return 1;
	}
}
