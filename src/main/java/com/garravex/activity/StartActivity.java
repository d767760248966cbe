/*
 * Runs the flight-control screen: it shows the video stream from the LogicWiFi library, lays out
 * two AirSld sticks and four Seekbar_package trims, and every 40 ms sends an 8-byte control frame
 * built from stick plus trim values and a flag byte. Buttons set bits in the shared static
 * newtargets array, some for one second (three for roll) through Handler posts, others as toggles;
 * the send task copies the array and adds the check byte. Phone recording goes through lgXxhView's
 * hardware encoder, whose callbacks feed LogicWiFi's recorder, while Timer threads hand view
 * updates to UI_Handler or runOnUiThread. onCreate must find and place the views before the stick
 * modes and knob positions are set, and onResume sets up the library again each time.
 */
package com.garravex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.lgwifilib.LogicGuest;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.newsurfacelib.lgHwEncoder;
import com.zenvevan.newsurfacelib.lgXxhView;
import com.zenvevan.utils.FileManageSys;
import com.zenvevan.utils.MediaScannerNotifier;
import com.garravex.R;
import com.garravex.myview.Accelerate;
import com.garravex.myview.AirSld;
import com.garravex.myview.MyTrackView;
import com.garravex.myview.Seekbar_package;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both library callback interfaces so initLogicLib can register it as
 * LogicWiFi.Interface and the record button can pass it to startHwEncoder; CallbackSdCarState
 * hands its result to UI_Handler instead of touching views itself.
 */
public class StartActivity extends AutoLayoutActivity implements
		LogicWiFi.LogicWiFiInterface, lgHwEncoder.lgHwEncoderInterface {
	private ImageView mRecord, mLanding_img, mTakeoff_img, m3D_img,
			mSetting_img, mRev_img, mGravity_img, mSpeed_img, mStop_img,
			mNohead_img, mCheckout_img, mHide_img, mHeight;
	/**
	 * Public and static, so other classes can reach them; they hold the views of the latest
	 * instance, assigned again in each initView.
	 */
	public static ImageView mRoll_img, trackball;
	private lgXxhView video_view;
	/**
	 * Only one instance is kept: the gravity button stops any previous one before creating a new
	 * one, and onDestroy stops it.
	 */
	private Accelerate acc;// 陀螺仪
	private LinearLayout mMoreLinearLayout;
	/**
	 * What code of the UI_Handler message that carries image bytes under the key "movja".
	 */
	private static final int STREAMFORAMT = 20;
	/**
	 * Eight-byte control frame shared by the UI thread and the send timer: bytes 0 and 7 are fixed
	 * values, 1 to 4 are aile, elev, thro and rudd, 5 holds the flag bits the buttons set, 6 the
	 * check byte. Static, so a flag left by one instance stays until startsendMsg rewrites byte 5.
	 */
	public static byte[] newtargets = new byte[8];
	/**
	 * -1 until the first CallbackStream; the takephoto button only saves the decoded bitmap as
	 * well when it is 1.
	 */
	private int streamFormat = -1;
	/** 屏幕的宽和高 */
	private int mScreenWidth = MyApplication.height;
	private int mScreenHeight = MyApplication.width;
	/**
	 * Shared library object from getInstance; initLogicLib points its Interface at this activity
	 * on each resume.
	 */
	private LogicWiFi mLogicWiFi = LogicWiFi.getInstance();
	private TimerTask mTimerTask;
	private Timer mTimerSend;
	/**
	 * The stick whose mode is 2 starts with its knob at the bottom and is the one setMiddleThro
	 * and setlowThro act on; which of show1 and show2 that is depends on selectmode.
	 */
	public static AirSld show1, show2;
	private Seekbar_package package1, package2, package3, package4;
	/**
	 * selectmode is 1 or 2 from the "values" preference, default 2; the four *Value fields are
	 * written only by the send task.
	 */
	private int selectmode, aileValue, elevValue, throValue, ruddValue;
	private FrameLayout activity_start;
	/**
	 * Button toggle states; heightBool, screenRevBool and noheadBool are read back by startsendMsg
	 * to rebuild byte 5 of the frame.
	 */
	private boolean gravityBool, RecButFlag, noheadBool, d3bool, screenRevBool;
	private SharedPreferences userInfo, userInfocount;
	private String videoFileName, recordTime;
	/**
	 * Posted every 500 ms while the phone records, telling UI_Handler to show recordTime, which
	 * the Timer thread has just written.
	 */
	private final int TIME_UPDATE = 100;
	private TextView record_time, guest_time;
	private float sldmarginleft, slidersize;
	private ImageView mSdTakePhoto, mSdRecord;
	private Bitmap bitmap;
	private MyTrackView mMyTrackView;
	private ImageView mTrack, mTrackRate,mScreenRev;
	private Timer timer;
	/**
	 * rateCount cycles through 1, 2, 3, 4, 0 with tra_sub presses; rate is added to each level and
	 * keeps its initial 0 in this class.
	 */
	private int rateCount = 0;
	private int rate = 0;
	private boolean sdRecordBool, hideBool, heightBool, moreBoolean,trackBool;
	/**
	 * Counts speed presses; its remainder by 3 chooses 60, 100 or 30.
	 */
	private int presscount = 0;
	/**
	 * Compared against LogicGuest constants when the countdown started by startTime reaches its
	 * end.
	 */
	private String gustState = "", sdRecordTimes;
	/**
	 * Message code posted by startVideo on both start and stop.
	 */
	private static final int VEDIO = 529;
	private ImageView mMovjar_iv, mMovja_iv;
	/**
	 * Message code posted by takePhoto after a capture.
	 */
	private static final int TAKEPHTO = 289;
	/**
	 * Posted by CallbackSdCarState so the SD record time is shown on the main thread.
	 */
	private final int SDTIME_UPDATE = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		gravityBool = false;
		userInfo = getSharedPreferences("test_info", Context.MODE_PRIVATE);
		userInfocount = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// Starts the sticks at the lowest of the three speeds, which matches presscount 0, so the
		// first speed press moves to 60.
		AirSld.setSpeed(30);

		// initView must come first: slidercurrent sets modes on the views it finds, and
		// initcurrent reads the show1.mode and show2.mode that slidercurrent has just set.
		initView();
		slidercurrent();
		initcurrent();
		// Asks for external storage write with request code 200; the listener below only reacts to
		// that same code.
		AndPermission.with(this)
				.requestCode(200)
				.permission("android.permission.WRITE_EXTERNAL_STORAGE")
				.rationale(new RationaleListener() {
					@Override
					public void showRequestPermissionRationale(
							int requestCode, final Rationale rationale) {
						/*
						 * 这里使用一个Dialog询问用户是否继续授权。 如果用户继续： rationale.resume(); 如果用户中断：
						 * rationale.cancel();
						 */
						// 这里使用AlertDialog演示。
						AlertDialog.newBuilder(StartActivity.this)
								.setTitle("友好提醒")
								.setMessage("你已拒绝过定位权限！再次拒绝您将无法存储照片录像，请慎重选择")
								.setPositiveButton("再次尝试授权 ",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 如果用户继续：
												rationale.resume();
											}
										})
								.setNegativeButton("我拒绝",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 如果用户中断：
												rationale.cancel();
											}
										}).show();
					}
				}).callback(listener).start();

	}

	/**
	 * Guards the first tap on the root layout, so the controls are shown and sending is started
	 * only once that way.
	 */
	private Boolean isFirstIn = false;

	/**
	 * Both paths are read when the activity is constructed; onResume creates the folders if they
	 * are missing.
	 */
	private String photopath = FileManageSys.get_snapshot_path();
	private String videopath = FileManageSys.get_record_path();

	/**
	 * Starts a countdown shown in guest_time only if none is running; the task runs on the Timer
	 * thread every second after a one-second delay. When countTime drops below 1 it resets the
	 * countdown, then records for GUEST_OK or takes a photo for GUEST_YES according to gustState.
	 * From 3 the ticks give 2, 1, 0, so the action fires about three seconds after the call.
	 */
	private void startTime() {
		if (guestTimer == null) {
			guest_time.setVisibility(View.VISIBLE);
			MyApplication.playSound(1, 0);
			guestTimer = new Timer();
			guestTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					countTime--;
					if (countTime < 1) {
						closeTakePhotoTime();
						if (gustState.equals(LogicGuest.GUEST_OK)) {
							startVideo();
						} else if (gustState.equals(LogicGuest.GUEST_YES)) {
							takePhoto();
						}
					}
					// The text is set on the UI thread because this runs on the Timer thread;
					// after a reset it shows 3 again.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							guest_time.setText(countTime + "");
						}
					});
				}
			}, 1000, 1000);
		}

	}

	/**
	 * Resets countTime to 3 before cancelling, so a later countdown starts at 3; cancelling from
	 * inside the task lets the current run finish. guestTimer is nulled so startTime can create a
	 * new one.
	 */
	private void closeTakePhotoTime() {
		countTime = 3;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				guest_time.setVisibility(View.GONE);
				guest_time.setText("3");
			}
		});
		if (guestTimer != null) {
			guestTimer.cancel();
			guestTimer = null;
		}

	}

	/**
	 * Seconds left; written by the Timer thread and read by the runnable posted to the UI thread.
	 */
	private int countTime = 3;
	private Timer guestTimer = null;

	/**
	 * Runs on the guest Timer thread and does nothing unless connected. The file name is the
	 * y_sformat timestamp plus .jpg under the snapshot path, and the SD card photo is only
	 * requested while a card is online and not full.
	 */
	private void takePhoto() {
		if (mLogicWiFi.IsConnect() > 0) {
			Date pdate = new Date();
			String ptime = FileManageSys.y_sformat.format(pdate);
			String photoName = FileManageSys.get_snapshot_path() + ptime
					+ ".jpg";
			mLogicWiFi.CapturePhoto(photoName, 1920, 1080);
			if (mLogicWiFi.SdOnLine()) {
				if (!mLogicWiFi.SdIsFull()) {
					mLogicWiFi.SdCarGeneralPhoto(1);
				}
			}
			MyApplication.playSound(2, 0);
			UI_Handler.sendEmptyMessage(TAKEPHTO);
		}
	}

	/**
	 * Finds every view, then positions the sticks and seekbars in code from mScreenHeight,
	 * mScreenWidth and show1.airsize rather than from the layout file.
	 */
	private void initView() {
		guest_time = (TextView) findViewById(R.id.guest_time);
		mMovjar_iv = (ImageView) findViewById(R.id.movja_viewr);
		mMovja_iv = (ImageView) findViewById(R.id.movja_view);
		activity_start = (FrameLayout) findViewById(R.id.activity_start);
		mHeight = (ImageView) findViewById(R.id.setHeight);
		mRoll_img = (ImageView) findViewById(R.id.roll);
		mTrack = (ImageView) findViewById(R.id.track);
		mTrackRate = (ImageView) findViewById(R.id.tra_sub);//速率
		mMyTrackView = (MyTrackView) findViewById(R.id.trackview);
		trackball = (ImageView) findViewById(R.id.trackball);
		mScreenRev=(ImageView)findViewById(R.id.screenrev);
		mSdTakePhoto = (ImageView) findViewById(R.id.sdtakephoto);
		mSdRecord = (ImageView) findViewById(R.id.sdrecord);
		mMoreLinearLayout = (LinearLayout) findViewById(R.id.more_ll);
		mSpeed_img = (ImageView) findViewById(R.id.speed);
		mStop_img = (ImageView) findViewById(R.id.stop);
		record_time = (TextView) findViewById(R.id.record_tv);
		mRecord = (ImageView) findViewById(R.id.record);
		mLanding_img = (ImageView) findViewById(R.id.landing);// 降落
		mTakeoff_img = (ImageView) findViewById(R.id.takeoff);// 起飞
		video_view = (lgXxhView) findViewById(R.id.mySufarceView);
		m3D_img = (ImageView) findViewById(R.id.vr);
		mGravity_img = (ImageView) findViewById(R.id.gravity);
		mSetting_img = (ImageView) findViewById(R.id.more);// 更多
		mRev_img = (ImageView) findViewById(R.id.rev);// 屏幕镜像
		mNohead_img = (ImageView) findViewById(R.id.nohead);// 无头模式
		mCheckout_img = (ImageView) findViewById(R.id.checkout);// 一键调平
		mHide_img = (ImageView) findViewById(R.id.hide);// 一键隐藏
		show1 = (AirSld) findViewById(R.id.show1);
		show2 = (AirSld) findViewById(R.id.show2);
		package1 = (Seekbar_package) findViewById(R.id.package1);
		package2 = (Seekbar_package) findViewById(R.id.package2);
		package3 = (Seekbar_package) findViewById(R.id.package3);
		package4 = (Seekbar_package) findViewById(R.id.package4);
		// 摇杆
		slidersize = show1.airsize;
		sldmarginleft = mScreenHeight / 8;
		// With mScreenHeight 1080 and slidersize 400, show1 sits 135 px from the left and (1080 -
		// 400) / 2 = 340 px from the top, so it is vertically centred.
		FrameLayout.LayoutParams show1Param = new FrameLayout.LayoutParams(
				(int) slidersize, (int) slidersize);
		show1Param.setMargins(mScreenHeight / 8,
				(int) (mScreenHeight - slidersize) / 2, 0, 0);
		show1.setLayoutParams(show1Param);

		FrameLayout.LayoutParams show2Param = new FrameLayout.LayoutParams(
				(int) slidersize, (int) slidersize);
		// With mScreenWidth 1920 the same numbers give 1920 - 135 - 400 * 1.2 = 1305 px from the
		// left, with the same top margin as show1.
		show2Param.setMargins(
				(int) (mScreenWidth - mScreenHeight / 8 - slidersize * 1.2),
				(int) (mScreenHeight - slidersize) / 2, 0, 0);

		show2.setLayoutParams(show2Param);

		// 微调
		FrameLayout.LayoutParams package1Params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Centres package1 under show1: the stick's centre minus half of package2.seekbarwidth, at
		// 85% of mScreenHeight from the top.
		package1Params.setMargins((int) (sldmarginleft + slidersize / 2.0f
				- package2.seekbarwidth / 2.0),
				(int) (mScreenHeight * 0.85), 0, 0);

		package1.setLayoutParams(package1Params);

		FrameLayout.LayoutParams package2Params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		package2Params.setMargins((int) (mScreenWidth * 0.58),
				(int) (mScreenHeight * 0.85), 0, 0);
		package2.setLayoutParams(package2Params);

		FrameLayout.LayoutParams package3Params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// package3 sits near the left edge and package4 near the right, each with a top margin
		// that centres its seekbarheight within mScreenHeight; selectmode decides which one is
		// visible.
		package3Params.setMargins((int) (-package3.seekbarwidth / 2.0
				+ package3.seekbarheight * 1.5), (int) ((mScreenHeight - package3.seekbarheight) / 2.0), 0, 0);

		package3.setLayoutParams(package3Params);

		FrameLayout.LayoutParams package4Params = new FrameLayout.LayoutParams(
				-mScreenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
		package4Params.setMargins((int) (mScreenWidth
				-  package4.seekbarwidth / 2.0 - package4.seekbarheight * 2.0 / 3.0), (int) ((mScreenHeight - package4.seekbarheight) / 2.0),
				0, 0);
		package4.setLayoutParams(package4Params);

		// Both sticks start without a centred thro, matching heightBool false.
		show1.setMidlleBoolean(false);
		show2.setMidlleBoolean(false);
		show1.setlowThro();
		show2.setlowThro();
		// Controls stay hidden until the first tap anywhere on the root; that tap shows them,
		// picks package3 or package4 by selectmode, and starts sending.
		activity_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFirstIn) {
					isFirstIn = true;
					show2.setVisibility(View.VISIBLE);
					show1.setVisibility(View.VISIBLE);
					package1.setVisibility(View.VISIBLE);
					package2.setVisibility(View.VISIBLE);
					if (selectmode == 1) {
						package3.setVisibility(View.VISIBLE);
					} else {
						package4.setVisibility(View.VISIBLE);
					}
					mStop_img.setVisibility(View.VISIBLE);
					mRoll_img.setVisibility(View.VISIBLE);
					mLanding_img.setVisibility(View.VISIBLE);
					mTakeoff_img.setVisibility(View.VISIBLE);
					startsendMsg();
				}
			}
		});

		// Sets bit 3 of the flag byte and clears it after 3000 ms; the Handler is made on the UI
		// thread here, so the reset runs there too. A second tap within that time posts a second
		// reset.
		mRoll_img.setOnClickListener(new View.OnClickListener() {//翻滚
			@Override
			public void onClick(View v) {
				rollBool = true;
				newtargets[5] |= 1 << 3;
				mRoll_img.setImageResource(R.mipmap.roll_sel);
				Runnable rollRun = new Runnable() {
					@Override
					public void run() {
						mRoll_img.setImageResource(R.mipmap.roll_nor);
						rollBool = false;
						newtargets[5] &= ~(1 << 3);
					}
				};
				new Handler().postDelayed(rollRun, 3000);
			}
		});

	}

	/**
	 * True while the roll bit is set.
	 */
	public static boolean rollBool = false;

	/**
	 * 停止降落起飞
	 *
	 * @param view
	 */
	public void stopClick(View view) {
		// Each of the three buttons sets one flag bit for 1000 ms, stop bit 2, landing bit 1,
		// takeoff bit 0; at one frame per 40 ms the bit is carried in about 25 frames.
		switch (view.getId()) {
		case R.id.stop:
			newtargets[5] |= 1 << 2;
			Runnable stopRunnable = new Runnable() {
				@Override
				public void run() {
					newtargets[5] &= ~(1 << 2);
					mStop_img.setImageResource(R.mipmap.stop_nor);
				}
			};
			new Handler().postDelayed(stopRunnable, 1000);
			break;
		case R.id.landing:
			newtargets[5] |= 1 << 1;
			mLanding_img.setImageResource(R.mipmap.landing_sel);

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					newtargets[5] &= ~(1 << 1);
					mLanding_img.setImageResource(R.mipmap.landing_nor);
				}
			};
			new Handler().postDelayed(runnable, 1000);
			break;
		case R.id.takeoff:
			newtargets[5] |= 1;
			mTakeoff_img.setImageResource(R.mipmap.takeoff_sel);
			Runnable takeoffRun = new Runnable() {
				@Override
				public void run() {
					newtargets[5] &= ~1;
					mTakeoff_img.setImageResource(R.mipmap.takeoff_nor);
				}
			};
			new Handler().postDelayed(takeoffRun, 1000);
			break;

		default:
			break;
		}
	}

	/**
	 * Only acts while track mode is on. Each press moves rateCount through 1, 2, 3, 4, 0 and sets
	 * the image level and Translate_Time to 2.3 times rate plus that level, where a remainder of 0
	 * stands for level 5; with rate 0, the third press gives level 3 and 6.9.
	 */
	public void onTrackClick(View view) {

		switch (view.getId()) {

		case R.id.tra_sub:
			/** 是否点击跟踪按钮 */
			if (trackBool) {
				mTrackRate.setVisibility(View.VISIBLE);
				rateCount++;
				rateCount = rateCount % 5;
				switch (rateCount) {
				case 0:
					mTrackRate.setImageLevel(5);
					MyTrackView.Translate_Time = 2.3 * (rate + 5);
					break;
				case 1:
					mTrackRate.setImageLevel(1);
					MyTrackView.Translate_Time = 2.3 * (rate + 1);
					break;
				case 2:
					mTrackRate.setImageLevel(2);
					MyTrackView.Translate_Time = 2.3 * (rate + 2);
					break;
				case 3:
					mTrackRate.setImageLevel(3);
					MyTrackView.Translate_Time = 2.3 * (rate + 3);
					break;
				case 4:
					mTrackRate.setImageLevel(4);
					MyTrackView.Translate_Time = 2.3 * (rate + 4);
					break;
				}

			}

			break;

		default:
			break;
		}

	}

	/**
	 * Handles the top-bar and menu buttons by view id; buttons that change flight state only
	 * change newtargets or the static AirSld and Accelerate settings, which the send task reads on
	 * its next run.
	 */
	public void startTopClick(View view) {
		switch (view.getId()) {
		case R.id.backhome:
			finish();
			break;
		case R.id.takephoto:
			// Nothing happens unless connected. The library capture is requested first; when
			// streamFormat is 1 the last bitmap decoded by UI_Handler is also saved under the same
			// name. The toast appears once the calls return, not when CallbackCapturePhoto
			// arrives.
			if (mLogicWiFi.IsConnect() > 0) {
				Date pdate = new Date();
				String ptime = FileManageSys.y_sformat.format(pdate);
				String photoName = FileManageSys.get_snapshot_path() + ptime
						+ ".jpg";
				mLogicWiFi.CapturePhoto(photoName, 1920, 1080);
				if (streamFormat == 1) {
					if (bitmap != null) {
						FileManageSys.savePicture(StartActivity.this, bitmap,
								photoName);
					}
				}
				Toast.makeText(this, "Take photo success", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.record:
			if (video_view != null) {
				// RecButFlag is shared with startVideo, so either path stops a recording the other
				// started. Start names the .jpg thumbnail and the .mp4 from one timestamp, and the
				// encoder's lgHwEncoderSpsPps callback starts the file; stop stops the encoder,
				// resets the time to 00:00 and cancels the timer.
				RecButFlag = !RecButFlag;
				if (RecButFlag) {
					Date date = new Date();
					String time = FileManageSys.y_sformat.format(date);
					String thum = videopath + "REC" + time + ".jpg";
					videoFileName = videopath + "REC" + time + ".mp4";
					mRecord.setImageResource(R.mipmap.record_sel);
					record_time.setVisibility(View.VISIBLE);
					mLogicWiFi.CapturePhoto(thum, 1920, 1080);
					video_view.startHwEncoder(1920, 1080, this);
					StartTimerTask();
				} else {
					if (video_view != null) {
						video_view.stopHwEncoder();
					}
					mRecord.setImageResource(R.mipmap.record_nor);
					record_time.setVisibility(View.GONE);
					record_time.setText("00:00");
					StopTimerTask();
				}
			}

			break;
		case R.id.files:
			startActivity(new Intent(this, FilesActivity.class));
			break;
		case R.id.sdtakephoto:
			// isSdOnlie is kept current by CallbackSdCarState and message 273.
			if (isSdOnlie) {
				mLogicWiFi.SdCarGeneralPhoto(1);
				Toast.makeText(StartActivity.this, "sdcard take photo success",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sdrecord:
			// The state flips on every press, but recording is only started while the card is
			// online; the stop call is made whenever the state turns off.
			sdRecordBool = !sdRecordBool;
			if (sdRecordBool) {
				if (isSdOnlie) {
					record_time.setVisibility(View.VISIBLE);
					mSdRecord.setImageResource(R.mipmap.sdrecord_sel);
					mLogicWiFi.StartSdCarRecord();
				}
			} else {
				mSdRecord.setImageResource(R.mipmap.sdrecord_nor);
				mLogicWiFi.StopSdCarRecord();
				record_time.setText("00:00");
				record_time.setVisibility(View.GONE);
			}
			break;
		case R.id.setHeight:
			// On: sets bit 6, centres both knobs, puts the mode-2 stick at its middle thro and
			// shows stop, landing and takeoff. Off: clears the bit, returns that stick to low thro
			// and hides those three buttons.
			heightBool = !heightBool;
			if (heightBool) {
				mHeight.setImageResource(R.mipmap.setheigth_sel);
				newtargets[5] |= 1 << 6;
				show1.setMidlleBoolean(true);
				show2.setMidlleBoolean(true);
				if (selectmode == 2) {
					show1.setMiddleThro();
				} else {
					show2.setMiddleThro();
				}
				mStop_img.setVisibility(View.VISIBLE);
				mLanding_img.setVisibility(View.VISIBLE);
				mTakeoff_img.setVisibility(View.VISIBLE);
			} else {
				mHeight.setImageResource(R.mipmap.setheigth_nor);
				newtargets[5] &= ~(1 << 6);
				show1.setMidlleBoolean(false);
				show2.setMidlleBoolean(false);
				if (selectmode == 2) {
					show1.setlowThro();
				} else {
					show2.setlowThro();
				}
				mStop_img.setVisibility(View.GONE);
				mLanding_img.setVisibility(View.GONE);
				mTakeoff_img.setVisibility(View.GONE);
			}
			break;

		case R.id.speed:
			// presscount keeps growing and its remainder picks the speed: 1 gives 60, 2 gives 100,
			// 0 gives 30, so presses go 60, 100, 30, 60. Accelerate gets the same value only while
			// gravity mode is on.
			presscount++;
			int count = presscount % 3;
			if (count == 1) {
				AirSld.setSpeed(60);
				if (gravityBool) {
					Accelerate.setSpeed(60);
				}
				mSpeed_img.setImageResource(R.mipmap.speed60);

			} else if (count == 2) {
				AirSld.setSpeed(100);
				if (gravityBool) {
					Accelerate.setSpeed(100);
				}
				mSpeed_img.setImageResource(R.mipmap.speed100);
			} else if (count == 0) {
				AirSld.setSpeed(30);
				if (gravityBool) {
					Accelerate.setSpeed(30);
				}
				mSpeed_img.setImageResource(R.mipmap.speed30_sel);
			}

			break;
		case R.id.gravity:
			// The sensor is only started or stopped while AirSld.thro is above 0, though the flag
			// flips either way; any older Accelerate is stopped before a new one replaces it.
			gravityBool = !gravityBool;
			if (AirSld.thro > 0) {
				if (gravityBool) {
					if (acc != null) {
						acc.stopGravity();
					}
					acc = new Accelerate(this);
					acc.startGravity();
					mGravity_img.setImageResource(R.mipmap.gravity_sel);
				} else {
					if (acc != null) {
						acc.stopGravity();
					}
					mGravity_img.setImageResource(R.mipmap.gravity_nor);
				}
			}
			break;
		/** 是否点击一键隐藏 */
		case R.id.hide:
			// Hiding also stops the send task, so no frames go out while the controls are hidden.
			// Showing them again restarts sending with only the held flags set.
			hideBool = !hideBool;
			if (hideBool) {
				show2.setVisibility(View.GONE);
				show1.setVisibility(View.GONE);

				package1.setVisibility(View.GONE);
				package2.setVisibility(View.GONE);
				package3.setVisibility(View.GONE);
				package4.setVisibility(View.GONE);

				mStop_img.setVisibility(View.GONE);
				mRoll_img.setVisibility(View.GONE);
				mLanding_img.setVisibility(View.GONE);
				mTakeoff_img.setVisibility(View.GONE);
				stopSendMsg();
			} else {
				show2.setVisibility(View.VISIBLE);
				show1.setVisibility(View.VISIBLE);
				package1.setVisibility(View.VISIBLE);
				package2.setVisibility(View.VISIBLE);
				if (selectmode == 1) {
					package3.setVisibility(View.VISIBLE);
				} else {
					package4.setVisibility(View.VISIBLE);
				}
				mStop_img.setVisibility(View.VISIBLE);
				mRoll_img.setVisibility(View.VISIBLE);
				mLanding_img.setVisibility(View.VISIBLE);
				mTakeoff_img.setVisibility(View.VISIBLE);
				startsendMsg();
			}
			break;
		/** 是否点击更多按钮 */
		case R.id.more:
			moreBoolean = !moreBoolean;
			if (moreBoolean) {
				mMoreLinearLayout.setVisibility(View.VISIBLE);
			} else {
				mMoreLinearLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.screenrev:
			screenRevBool=!screenRevBool;
			if(screenRevBool){
				mScreenRev.setImageResource(R.mipmap.screerev_sel);
			}else {
				mScreenRev.setImageResource(R.mipmap.screerev_nor);
			}
			// Mirror and nohead (bit 4) are toggled with XOR, so the bit follows each press; a
			// restarted send sets it again from the button's boolean.
			newtargets[5]^=1<<5;
			break;
		case R.id.rev:
			// Sends a one-entry parameter list, the id from getStMirrorImgKId with a single data
			// byte, through SetParameters and clears the list after the call.
			if (mLogicWiFi.IsCtrlPrivilege()
					&& mLogicWiFi.Protocol() >= 3) {
				ArrayList<LogicWiFi.lgRecvInFo> ParArray = new ArrayList<LogicWiFi.lgRecvInFo>();
				byte[] data = { 6 };
				ParArray.add(mLogicWiFi.new lgRecvInFo(
						mLogicWiFi.getStMirrorImgKId(), data));
				mLogicWiFi.SetParameters(ParArray);
				ParArray.clear();
			} else {
				ArrayList<LogicWiFi.lgRecvInFo> ParArray = new ArrayList<LogicWiFi.lgRecvInFo>();
				byte[] data = { 6 };
				ParArray.add(mLogicWiFi.new lgRecvInFo(
						mLogicWiFi.getStMirrorImgKId(), data));
				mLogicWiFi.SetParameters(ParArray);
				ParArray.clear();
			}
			break;
		case R.id.vr:
			if (video_view != null) {
				// EnableVR is a field of the view itself, flipped in place; the icon follows it.
				video_view.EnableVR = !video_view.EnableVR;
				if (video_view.EnableVR) {
					m3D_img.setImageResource(R.mipmap.d3_sel);
				} else {
					m3D_img.setImageResource(R.mipmap.d3_nor);
				}
			}

			break;
		case R.id.track:
			// Only selectmode 1 or 2 changes views here. Tracking hides the trims and the mode-1
			// stick, shows MyTrackView, whose X and Y replace aile and elev in the send task, and
			// disables the hide button; leaving ends the animation and restores package3 for
			// selectmode 1 or package4 for selectmode 2.
			trackBool = !trackBool;
			if (selectmode == 2) {
				if (trackBool) {
					mTrackRate.setVisibility(View.VISIBLE);
					package1.setVisibility(View.GONE);
					package2.setVisibility(View.GONE);
					package3.setVisibility(View.GONE);
					package4.setVisibility(View.GONE);
					mTrack.setImageResource(R.mipmap.track_sel);
					show2.setVisibility(View.GONE);
					mMyTrackView.setVisibility(View.VISIBLE);
					mHide_img.setEnabled(false);
				} else {
					mTrackRate.setVisibility(View.GONE);
					mHide_img.setEnabled(true);
					mMyTrackView.endAnimer();
					mTrack.setImageResource(R.mipmap.track_nor);
					mMyTrackView.setVisibility(View.GONE);
					show2.setVisibility(View.VISIBLE);
					package1.setVisibility(View.VISIBLE);
					package2.setVisibility(View.VISIBLE);
					package3.setVisibility(View.GONE);
					package4.setVisibility(View.VISIBLE);
				}
			} else if (selectmode == 1) {
				if (trackBool) {
					package1.setVisibility(View.GONE);
					package2.setVisibility(View.GONE);
					package3.setVisibility(View.GONE);
					package4.setVisibility(View.GONE);
					mTrackRate.setVisibility(View.VISIBLE);
					mTrack.setImageResource(R.mipmap.track_sel);
					show1.setVisibility(View.GONE);
					mHide_img.setEnabled(false);
					mMyTrackView.setVisibility(View.VISIBLE);
				} else {
					mTrackRate.setVisibility(View.GONE);
					mHide_img.setEnabled(true);
					mMyTrackView.endAnimer();
					mTrack.setImageResource(R.mipmap.track_nor);
					mMyTrackView.setVisibility(View.GONE);
					show1.setVisibility(View.VISIBLE);
					package1.setVisibility(View.VISIBLE);
					package2.setVisibility(View.VISIBLE);
					package3.setVisibility(View.VISIBLE);
					package4.setVisibility(View.GONE);
				}

			}
			break;
		case R.id.checkout:
			/** 是否点击了一键调平 */
			newtargets[5] |= 1 << 7;
			userInfocount.edit().putInt("elev", 0).apply();
			userInfocount.edit().putInt("rudd", 0).apply();
			userInfocount.edit().putInt("aile", 0).apply();
			userInfocount.edit().putInt("thro", 0).apply();
			package1.initView();
			package2.initView();
			package3.initView();
			package4.initView();
			mCheckout_img.setImageResource(R.mipmap.checkout_sel);
			Runnable checkRunnable = new Runnable() {
				@Override
				public void run() {
					newtargets[5] &= ~(1 << 7);
					mCheckout_img.setImageResource(R.mipmap.checkout_nor);
				}
			};
			new Handler().postDelayed(checkRunnable, 1000);

			break;
		case R.id.nohead:
			noheadBool = !noheadBool;
			if (noheadBool) {
				mNohead_img.setImageResource(R.mipmap.nohead_sel);
			} else {
				mNohead_img.setImageResource(R.mipmap.nohead_nor);
			}
			newtargets[5] ^= 1 << 4;
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initLogicLib();

		File photofolder = new File(photopath);
		File videofolder = new File(videopath);
		if (!photofolder.exists()) {
			photofolder.mkdirs();
		}
		if (!videofolder.exists()) {
			videofolder.mkdirs();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Every setting is assigned before StartPlay(3, 0), which comes last. EnableSendData starts
	 * false and only the send task turns it on.
	 */
	private void initLogicLib() {
		mLogicWiFi.Interface = this;
		mLogicWiFi.ConnetTimeOut = 500;
		mLogicWiFi.RecvTimeOutMs = 4000;
		mLogicWiFi.DecodeType = 1;
		mLogicWiFi.ListBufferType = 1;
		mLogicWiFi.ListCount = 5;
		mLogicWiFi.EnableSendData = false;
		mLogicWiFi.AudioPlay = 50;
		mLogicWiFi.AudioCapture = false;
		mLogicWiFi.AudioRecType = 0;
		mLogicWiFi.AudioPushType = 2;
		mLogicWiFi.AutoGetPriv = true;
		mLogicWiFi.EableFlyDbugData = false;
		mLogicWiFi.StartPlay(3, 0);
	}

	private void startsendMsg() {
		// Sending starts with the one-shot flags cleared; height hold (bit 6), mirror (bit 5) and
		// nohead (bit 4) keep the state their buttons show. A send task already running is stopped.
		stopSendMsg();
		newtargets[5] = (byte) ((heightBool ? 1 << 6 : 0) | (screenRevBool ? 1 << 5 : 0) | (noheadBool ? 1 << 4 : 0));
		mTimerSend = new Timer();
		// Runs on the Timer thread with no delay and then every 40 ms, which is 25 frames a
		// second.
		mTimerSend.schedule(mTimerTask = new TimerTask() {
			@Override
			public void run() {

				// Each run does nothing while not connected; sending is enabled unless the link
				// uses protocol 3 and lacks control privilege.
				if (mLogicWiFi.IsConnect() != 0) {
					if (mLogicWiFi.Protocol() == 3
							&& !mLogicWiFi.IsCtrlPrivilege()) {
						mLogicWiFi.EnableSendData = false;
					} else {
						mLogicWiFi.EnableSendData = true;
					}

					// Each axis is the stick value plus the static trim from Seekbar_package,
					// clamped to 0..255: 250 with a trim of 10 gives 260, sent as 255, and 5 with
					// a trim of -10 gives 0.
					aileValue = AirSld.aile + Seekbar_package.aile;
					elevValue = AirSld.elev + Seekbar_package.elev;
					throValue = AirSld.thro + Seekbar_package.thro;
					ruddValue = AirSld.rudd + Seekbar_package.rudd;

					if (aileValue > 255) {
						aileValue = 255;
					} else if (aileValue < 0) {
						aileValue = 0;
					}

					if (elevValue > 255) {
						elevValue = 255;
					} else if (elevValue < 0) {
						elevValue = 0;
					}

					if (throValue > 255) {
						throValue = 255;
					} else if (throValue < 0) {
						throValue = 0;
					}

					if (ruddValue > 255) {
						ruddValue = 255;
					} else if (ruddValue < 0) {
						ruddValue = 0;
					}

					newtargets[0] = 0x66;
					newtargets[7] = (byte) 0x99;
					// The byte cast keeps the low eight bits, so 200 is stored as -56 but goes out
					// as 0xC8.
					newtargets[1] = (byte) aileValue;
					newtargets[2] = (byte) elevValue;
					newtargets[3] = (byte) throValue;
					newtargets[4] = (byte) ruddValue;
					/**判断是否点击跟踪*/
					if (trackBool) {
						newtargets[2] = (byte) mMyTrackView.getTrackValueY();
						newtargets[1] = (byte) mMyTrackView.getTrackValueX();
					}

					// The check byte is the XOR of bytes 1 to 5 and does not include the header or
					// trailer. For example, 0x80, 0x80, 0x00, 0x80 and flags 0x01 give 0x81.
					// The frame is a copy, so a flag changed meanwhile on the UI thread can't differ
					// from the one in the check byte.
					byte[] frame = newtargets.clone();
					frame[6] = (byte) ((frame[1] ^ frame[2]
							^ frame[3] ^ frame[4] ^ frame[5]) & 0xff);
					mLogicWiFi.SendCtrlData(frame, frame.length);
				}
			}
		}, 0, 40);
	}

	/**
	 * Disables library sending first, then cancels and nulls the timer and its task together; with
	 * nothing running it only sets EnableSendData false.
	 */
	private void stopSendMsg() {
		mLogicWiFi.EnableSendData = false;
		if (mTimerSend != null && mTimerTask != null) {
			mTimerSend.cancel();
			mTimerSend = null;
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Reads selectmode from "values" in test_info, default 2, and sets stick modes, backgrounds
	 * and seekbar modes; the two layouts swap the sticks' roles. Any other stored value leaves the
	 * modes as the views set them.
	 */
	private void slidercurrent() {
		selectmode = userInfo.getInt("values", 2);
		if (selectmode == 1) {
			show1.mode = 1;
			show2.mode = 2;
			show2.setBackgroundResource(R.mipmap.slider_left_bg);
			show1.setBackgroundResource(R.mipmap.slider_right_bg);
			package1.setmode = 3;
			package2.setmode = 2;
			package3.setmode = 1;
			package4.setmode = 4;
			package4.setVisibility(View.GONE);
			package1.initView();
			package2.initView();
			package3.initView();
			package4.initView();
		}
		if (selectmode == 2) {
			show1.setBackgroundResource(R.mipmap.slider_left_bg);
			show2.setBackgroundResource(R.mipmap.slider_right_bg);
			package3.setVisibility(View.GONE);
			show1.mode = 2;
			show2.mode = 1;
			package1.setmode = 2;
			package2.setmode = 3;
			package3.setmode = 4;
			package4.setmode = 1;
			package1.initView();
			package2.initView();
			package3.initView();
			package4.initView();
		}

	}

	/**
	 * Sets the static stick values to 128 for elev, aile and rudd and 0 for thro, centres both
	 * knobs, then moves the mode-2 knob to the bottom to match thro 0. Both sticks use
	 * show1.radius: with slidersize 400 and radius 100 the centre is 150 and the bottom 300.
	 */
	private void initcurrent() {
		AirSld.elev = 128;
		AirSld.aile = 128;
		AirSld.thro = 0;
		AirSld.rudd = 128;
		show1.currentY = (slidersize - show1.radius) / 2.0f;
		show1.currentX = (slidersize - show1.radius) / 2.0f;
		show1.postInvalidate();
		show2.currentY = (slidersize - show1.radius) / 2.0f;
		show2.currentX = (slidersize - show1.radius) / 2.0f;
		show2.postInvalidate();

		if (show1.mode == 2) {
			show1.currentY = slidersize - show1.radius;
			show1.currentX = (slidersize - show1.radius) / 2.0f;
			show1.postInvalidate();
		}

		if (show2.mode == 2) {
			show2.currentY = slidersize - show1.radius;
			show2.currentX = (slidersize - show1.radius) / 2.0f;
			show2.postInvalidate();
		}
	}

	/**
	 * Polls RecordTimes every 500 ms on the Timer thread and hands the formatted text to
	 * UI_Handler.
	 */
	private void StartTimerTask() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				long time = mLogicWiFi.RecordTimes();
				recordTime = lgformatTime(time);
				UI_Handler.sendEmptyMessage(TIME_UPDATE);
			}
		}, 0, 500);
	}

	/**
	 * Does nothing when no timer runs, so onDestroy can call it whether or not a recording was
	 * made.
	 */
	private void StopTimerTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; the Timer threads
	 * and CallbackSdCarState send it message codes to update views.
	 */
	@SuppressLint("HandlerLeak")
	Handler UI_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_UPDATE:// 录像的时间
				record_time.setText(recordTime);
				break;
			case STREAMFORAMT:
				// Decodes the bytes under "movja" into bitmap, which the takephoto button may also
				// save; both image views get the same bitmap.
				Bundle bundle = msg.getData();
				byte[] b = bundle.getByteArray("movja");
				bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				mMovja_iv.setVisibility(View.VISIBLE);
				mMovja_iv.setImageBitmap(bitmap);
				mMovjar_iv.setImageBitmap(bitmap);
				break;
			case SDTIME_UPDATE:// sd录像时间
				// sdRecordTime is multiplied by 1000 because lgformatTime takes milliseconds; 95
				// gives 01:35.
				sdRecordTimes = lgformatTime(sdRecordTime * 1000);
				record_time.setText(sdRecordTimes);

				break;

			// Message 273 refreshes isSdOnlie from SdOnLine on the main thread.
			case 273:
				isSdOnlie = mLogicWiFi.SdOnLine();
				break;
			default:
				break;
			}
		};
	};



	/**
	 * Splits milliseconds into whole minutes and the seconds left, each padded to two digits:
	 * 75000 gives 01:15. Minutes are not folded into hours, so 3600000 gives 60:00 and 6000000
	 * gives 100:00.
	 */
	public String lgformatTime(long mss) {
		String formatTime;
		long seconds = mss / 1000 % 60;
		long minutes = mss / (60 * 1000);
		if (minutes < 10) {
			formatTime = "0" + minutes;
		} else {
			formatTime = minutes + "";
		}
		formatTime += ":";
		if (seconds < 10) {
			formatTime += "0" + seconds;
		} else {
			formatTime += seconds + "";
		}
		return formatTime;
	}

	@Override
	protected void onDestroy() {
		// Stops control frames, the record timer, the gravity sensor and the encoder before the
		// stream is stopped.
		stopSendMsg();
		StopTimerTask();
		if (acc != null) {
			acc.stopGravity();
		}
		if (video_view != null) {
			video_view.stopHwEncoder();
		}
		mLogicWiFi.StopPlay();
		super.onDestroy();
	}

	/**
	 * Stores the stream format for the takephoto button and passes each frame to the view, making
	 * it visible.
	 */
	@Override
	public void CallbackStream(LogicWiFi.lgFrameInFo InFo, byte[] FrameBuf) {
		streamFormat = InFo.StreamFormat;
		if (InFo != null && video_view != null) {
			video_view.setVisibility(View.VISIBLE);
			video_view.doFrame(InFo, FrameBuf);
		}
	}

	@Override
	public void CallbackConnectState(int status) {

	}

	@Override
	public void CallbackParameters(LogicWiFi.lgRecvInFo[] RecvInFoArray) {

	}

	/**
	 * Each finished capture with a path is handed to MediaScannerNotifier.
	 */
	@Override
	public void CallbackCapturePhoto(String path) {
		if (path != null) {
			new MediaScannerNotifier(this, path);
		}
	}

	@Override
	public void CallbackUpgrade(int Percent, int statie) {

	}

	/**
	 * Stores the card state and its record time, then posts SDTIME_UPDATE so the time is shown on
	 * the main thread.
	 */
	@Override
	public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo SCSInFo) {
		isSdOnlie = SCSInFo.IsOnLine;
		sdRecordTime = SCSInFo.RecTimes;
		UI_Handler.sendEmptyMessage(SDTIME_UPDATE);
	}

	@Override
	public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo InFo) {

	}

	@Override
	public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo FileNodeArray) {

	}

	@Override
	public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState ScdlStatus) {

	}

	@Override
	public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo InFo, byte[] Data) {

	}

	@Override
	public void CallbackRecYuv(byte[] Data, int w, int h) {

	}

	@Override
	public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo bInFo) {

	}

	private String thumName = null;
	/**
	 * -1 until the first CallbackSdCarState.
	 */
	private int sdRecordTime = -1;
	int recordstatus = -1;// 录像状态

	/**
	 * Starts the app recording into videoFileName once the encoder reports positive sizes and
	 * non-empty SPS and PPS, then passes both parameter sets; with no file name nothing is
	 * started.
	 */
	@Override
	public void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int w, int h) {
		if (w > 0 && h > 0 && sps.length > 0 && pps.length > 0) {
			if (videoFileName != null) {
				mLogicWiFi.StartAppRecord(w, h, true, videoFileName);
				mLogicWiFi.RecSpsPps(sps, pps);
			}
		}
	}

	@Override
	public void lgHwEncoderH264(byte[] h264, long pts, int keyFrame) {
		// Frames go to the recorder only while GetAVRecModel is 1, and only with data and a pts
		// above 0.
		if (mLogicWiFi.GetAVRecModel() == 1) {
			if (h264.length > 0 && pts > 0) {
				mLogicWiFi.RecH26(h264, pts, keyFrame);
			}
		}
	}

	@Override
	public void lgHwEncoderStop() {
		// Stops the recorder and has the file scanned, both only while GetAVRecModel is 1.
		if (mLogicWiFi.GetAVRecModel() == 1) {
			mLogicWiFi.StopRecord();
			if (videoFileName != null) {
				new MediaScannerNotifier(this, videoFileName);
			}
		}
	}

	/**
	 * Countdown counterpart of the record button, run on the guest Timer thread: it toggles the
	 * same RecButFlag, records at 640 by 480 instead of 1920 by 1080, plays sound 3 on start and
	 * stop, and changes views only through runOnUiThread. On stop it also asks for the file to be
	 * scanned.
	 */
	private void startVideo() {
		if (video_view != null) {
			RecButFlag = !RecButFlag;
			if (RecButFlag) {
				MyApplication.playSound(3, 0);
				Date date = new Date();
				String time = FileManageSys.y_sformat.format(date);
				String thum = videopath + "REC" + time + ".jpg";
				videoFileName = videopath + "REC" + time + ".mp4";
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mRecord.setImageResource(R.mipmap.record_sel);
						record_time.setVisibility(View.VISIBLE);
					}
				});
				mLogicWiFi.CapturePhoto(thum, 640, 480);
				video_view.startHwEncoder(640, 480, this);
				StartTimerTask();
				UI_Handler.sendEmptyMessage(VEDIO);
			} else {
				MyApplication.playSound(3, 0);
				if (video_view != null) {
					video_view.stopHwEncoder();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mRecord.setImageResource(R.mipmap.record_nor);
						record_time.setVisibility(View.GONE);
						record_time.setText("00:00");
					}
				});

				StopTimerTask();

				if (videoFileName != null) {
					new MediaScannerNotifier(this, videoFileName);
				}
				UI_Handler.sendEmptyMessage(VEDIO);
			}
		}
	}

	/**
	 * Written from CallbackSdCarState and message 273, read by the SD photo and record buttons.
	 */
	boolean isSdOnlie = false;

	/** 监听申明权限 */
	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			// 权限申请成功回调。

			// 这里的requestCode就是申请时设置的requestCode。
			// 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
			if (requestCode == 200) {
				Toast.makeText(StartActivity.this, "授权成功", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// 权限申请失败回调。
			if (requestCode == 200) {
				// 是否有不再提示并拒绝的权限。
				if (AndPermission.hasAlwaysDeniedPermission(StartActivity.this,
						deniedPermissions)) {
					SettingService settingService = AndPermission
							.defineSettingDialog(StartActivity.this, 400);
					settingService.execute();
					settingService.cancel();
				}
			}
		}
	};

}
