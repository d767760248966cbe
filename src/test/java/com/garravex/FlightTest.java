/*
 * Runs the flight screen under Robolectric, as a user would, and checks the control frames it logs
 * under tag "LogicWiFi" along with its views, saved files, encoder and drawing. Its static helpers
 * are shared with FlightRulesTest. fly or tap opens a screen and adds its controller to open,
 * click, touch, drag and release act on it, idle moves the main looper's clock, and frames, last
 * and await read the log. reset must run before each test and close after it, because the targets,
 * roll flag and speed are static.
 */
package com.garravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaCodec;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.activity.FilesActivity;
import com.garravex.activity.MainActivity;
import com.garravex.activity.StartActivity;
import com.garravex.myview.Accelerate;
import com.garravex.myview.AirSld;
import com.garravex.myview.MyTrackView;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.newsurfacelib.lgHwEncoder;
import com.zenvevan.newsurfacelib.lgXxhView;
import com.zenvevan.newsurfacelib.lgProgram.lgRectangle;
import com.zenvevan.utils.FileManageSys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The flight screen's jobs, run as a user runs them; frames are read where they reach the stand-in drone. */
@RunWith(RobolectricTestRunner.class)
public class FlightTest {
	/**
	 * Holds every controller opened through tap, or added by hand, so that close can tear each one
	 * down. It is static so the FlightRulesTest helpers share the same list.
	 */
	static final List<ActivityController<StartActivity>> open = new ArrayList<>();

	@Before
	public void before() {
		reset();
	}

	@After
	public void after() {
		close();
	}

	static void reset() {
		// The screen keeps its stick targets and roll flag in static fields, so they are cleared
		// here. Speed 0 makes the first speed click give 60.
		Arrays.fill(StartActivity.newtargets, (byte) 0);
		StartActivity.rollBool = false;
		Accelerate.setSpeed(0);
	}

	static void close() {
		// Runs the lifecycle in order: pause, stop, destroy. The first test shows that afterwards
		// the link reports not connected, frames stop and sensor listeners are gone.
		for (ActivityController<StartActivity> c : open) c.pause().stop().destroy();
		open.clear();
	}

	/** Opens the flight screen in stick mode 1 or 2 with saved trims ("elev", 5, ...) and taps it. */
	static StartActivity fly(int mode, Object... trims) {
		Context ctx = RuntimeEnvironment.getApplication();
		// This is the same "test_info" file that MyApplication.userInfo opens; the screen reads
		// the stick mode from its "values" entry.
		ctx.getSharedPreferences("test_info", 0).edit().putInt("values", mode).commit();
		// trims alternate a String name and an Integer value. An odd count or a wrong type throws
		// here. commit writes synchronously, so the screen sees the values when setup creates it.
		for (int i = 0; i < trims.length; i += 2)
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt((String) trims[i], (Integer) trims[i + 1]).commit();
		return tap(Robolectric.buildActivity(StartActivity.class).setup());
	}

	static StartActivity tap(ActivityController<StartActivity> c) {
		open.add(c);
		// No frames are logged before this tap on the root layout; the first test asserts that
		// last() is null until then.
		c.get().findViewById(R.id.activity_start).performClick();
		return c.get();
	}

	/** Bytes 1-5 of every frame logged so far, each checked for header, xor of bytes 1-5, trailer. */
	static List<String> frames() {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("LogicWiFi")) {
			if (!l.msg.startsWith("ctrl ")) continue;
			// After "ctrl " the message holds eight hex bytes: b[0] must be 66, b[1] to b[5] are
			// aile, elev, thro, rudd and flags, b[6] is their xor, and b[7] must be 99.
			String[] b = l.msg.substring(5).split(" ");
			int x = 0;
			// For example, "80 80 00 80 00" gives 0x80 ^ 0x80 ^ 0x00 ^ 0x80 ^ 0x00 = 0x80, so b[6]
			// must read "80". Because %02x is lower case, the logged bytes must be two lower-case
			// digits.
			for (int i = 1; i <= 5; i++) x ^= Integer.parseInt(b[i], 16);
			assertEquals(l.msg, "66 99 " + String.format("%02x", x), b[0] + " " + b[7] + " " + b[6]);
			out.add(String.join(" ", Arrays.copyOfRange(b, 1, 6)));
		}
		return out;
	}

	static String last() {
		List<String> f = frames();
		// Returns null when no frame has been logged yet.
		return f.isEmpty() ? null : f.get(f.size() - 1);
	}

	/** Waits (bounded) until the newest frame at the drone is aile elev thro rudd flags. */
	static void await(String frame) {
		long end = System.currentTimeMillis() + 5000;
		while (!frame.equals(last()) && System.currentTimeMillis() < end) sleep(10);
		// On timeout this reports the expected frame next to the newest one actually seen.
		assertEquals(frame, last());
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt is rethrown unchecked so that callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	static void idle(long ms) {
		// Moves the paused main looper's clock by ms and runs whatever falls due. This is how
		// tests reach the 1000 ms and 3000 ms flag ends without waiting for them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void click(StartActivity a, int id) {
		a.findViewById(id).performClick();
	}

	static void touch(View v, int action, float x, float y) {
		// The down time is 0 and the event time is now, and metaState is 0. The event goes through
		// the view's own touch handling.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Puts a finger on the stick's knob and drags it to (x, y); the stick pad is 160 px here. */
	static void drag(StartActivity a, int id, float x, float y) {
		AirSld s = a.findViewById(id);
		// The down lands half a radius past the knob's current x and y, a point the stick accepts
		// as a grab. A down elsewhere is ignored, as the stick-mode test shows.
		touch(s, MotionEvent.ACTION_DOWN, s.currentX + s.radius / 2f, s.currentY + s.radius / 2f);
		touch(s, MotionEvent.ACTION_MOVE, x, y);
	}

	static void release(StartActivity a, int id) {
		// On the 160 px pad, (80, 80) is the centre. After a release aileron and elevator read
		// 0x80 again, but the throttle keeps the value it had.
		touch(a.findViewById(id), MotionEvent.ACTION_UP, 80, 80);
	}

	static String text(StartActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void playOpensTheScreenWhoseFirstTapStartsTheFramesAndBackStopsThem() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.start).performClick();
		// The Play button's intent carries whatever MainActivity put in it, so the screen is built
		// from it as a launch would build it.
		Intent play = shadowOf(main).getNextStartedActivity();
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class, play).setup();
		StartActivity a = c.get();
		// At creation the screen asks for storage permission, which Robolectric records as a
		// started activity.
		Intent ask = shadowOf(a).getNextStartedActivity();
		assertEquals("[android.permission.WRITE_EXTERNAL_STORAGE]", Arrays.toString(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
		assertEquals(1, LogicWiFi.getInstance().IsConnect());
		assertTrue(new File(FileManageSys.get_snapshot_path()).isDirectory() && new File(FileManageSys.get_record_path()).isDirectory());
		assertEquals(View.GONE, a.findViewById(R.id.show1).getVisibility());
		assertEquals(null, last());
		tap(c);
		for (int id : new int[] {R.id.show1, R.id.show2, R.id.package1, R.id.package2, R.id.package4, R.id.stop, R.id.roll, R.id.landing, R.id.takeoff})
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		// The first tap starts the frames at neutral, with the throttle at 0.
		await("80 80 00 80 00");
		drag(a, R.id.show1, 80, 0); // mode 2: the left stick is throttle
		await("80 80 ff 80 00");
		release(a, R.id.show1);
		click(a, R.id.takeoff);
		// Takeoff sets bit 0x01 for 1000 ms of looper time while the throttle stays up.
		await("80 80 ff 80 01");
		idle(1000);
		await("80 80 ff 80 00");
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer must exist before gravity is switched on, or there is nothing to
		// register for.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		click(a, R.id.gravity); // both left on when the screen goes
		click(a, R.id.record);
		click(a, R.id.files);
		assertEquals(FilesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(a, R.id.backhome);
		assertTrue(a.isFinishing());
		close();
		assertEquals(0, LogicWiFi.getInstance().IsConnect());
		// Once closed, the frame count stays the same across 200 ms of real time, so no send task
		// outlives the screen.
		int n = frames().size();
		sleep(200);
		assertEquals(n, frames().size());
		assertTrue(shadowOf(sm).getListeners().isEmpty());
		// After close, nothing is left queued on the main looper, even once the record timer's
		// tick time has passed.
		idle(0);
		sleep(600); // the record timer ticks every 500 ms
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void hidingTwiceBeforeTheFirstTapLeavesOneSendTaskThatHideStops() {
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
		// Two hides before the first tap cancel out, so the tap starts exactly one send task.
		click(c.get(), R.id.hide);
		click(c.get(), R.id.hide);
		tap(c);
		await("80 80 00 80 00");
		click(c.get(), R.id.hide);
		int n = frames().size();
		// Screenrev changes a flag, so any task still sending would log a new frame. The unchanged
		// count shows that hide stopped the only one.
		click(c.get(), R.id.screenrev); // a new flag no send task may carry
		sleep(200);
		assertEquals(n, frames().size());
	}

	@Test
	public void aStorageRefusalTheSystemWontAskAgainOpensTheAppsSettings() {
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
		// The screen was never tapped, so it is added to open by hand for close to tear it down.
		open.add(c);
		Intent ask = shadowOf(c.get()).getNextStartedActivity();
		// The permission request is answered as refused, and the screen's next start is checked
		// for the settings page of this package.
		shadowOf(c.get()).receiveResult(ask, Activity.RESULT_OK, new Intent(ask)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
		Intent settings = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.garravex", settings.getAction() + " " + settings.getDataString());
	}

	@Test
	public void gravityTiltsDriveAileronAndElevatorOnceThrottleIsUp() {
		StartActivity a = fly(2);
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		drag(a, R.id.show1, 80, 0);
		await("80 80 ff 80 00");
		release(a, R.id.show1);
		click(a, R.id.gravity);
		// Switching gravity on registers exactly one listener.
		assertEquals(1, shadowOf(sm).getListeners().size());
		for (int i = 0; i < 3; i++) click(a, R.id.speed); // 60, 100, 30: the tilt follows the speed
		// Each row is the accelerometer's x and y, with z at 9.8.
		float[][] tilts = {{-8, 8}, {4, -8}, {0.5f, 0.5f}}; // forward right; half back, full left; level
		// At speed 30: x -8 gives aileron 0xa5 = 165, and y 8 gives elevator 0xa5. x 4 gives
		// aileron 0x5a = 90, and y -8 gives elevator 0x6d = 109, 19 below 0x80, half of 0x5a's 38.
		// A tilt of 0.5 on both gives neutral.
		String[] want = {"a5 a5 ff 80 00", "5a 6d ff 80 00", "80 80 ff 80 00"};
		for (int i = 0; i < tilts.length; i++) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
					.setValues(new float[] {tilts[i][0], tilts[i][1], 9.8f}).setTimestamp(i + 1).build());
			await(want[i]);
		}
		// Switching gravity off returns aileron and elevator to 0x80 and removes the listener.
		click(a, R.id.gravity);
		await("80 80 ff 80 00");
		assertTrue(shadowOf(sm).getListeners().isEmpty());
	}

	@Test
	public void aDrawnTrackIsReplayedByTheBallAndDrivesAileAndElev() {
		StartActivity a = fly(2);
		click(a, R.id.track);
		await("80 80 00 80 00"); // neutral until a path is drawn
		assertEquals(View.GONE, a.findViewById(R.id.show2).getVisibility());
		// While the track is showing, the right stick is gone and hide is disabled.
		assertTrue(!a.findViewById(R.id.hide).isEnabled());
		ShadowChoreographer.setPaused(true); // the ball moves only when the test steps the clock
		MyTrackView track = a.findViewById(R.id.trackview);
		View ball = a.findViewById(R.id.trackball);
		// This draws one segment to the right along y 100, then one upward from y 100 to 40.
		touch(track, MotionEvent.ACTION_DOWN, 10, 100);
		touch(track, MotionEvent.ACTION_MOVE, 60, 100);
		touch(track, MotionEvent.ACTION_MOVE, 110, 100);
		touch(track, MotionEvent.ACTION_MOVE, 110, 40);
		touch(track, MotionEvent.ACTION_UP, 110, 40);
		assertEquals(View.VISIBLE, ball.getVisibility());
		List<String> seen = new ArrayList<>(); // the frames segment by segment, the clock stepped by hand
		// Each step moves the clock 50 ms, up to 2 s in all. The expected frame is built from the
		// track view's current values, so it checks that aileron and elevator follow the ball at
		// every step.
		for (int i = 0; i < 40 && ball.getVisibility() == View.VISIBLE; i++) {
			idle(50);
			String now = String.format("%02x %02x 00 80 00", (int) track.getTrackValueX(), (int) track.getTrackValueY());
			await(now);
			// Only changes are kept, so seen lists each distinct frame once, in order.
			if (!now.equals(seen.isEmpty() ? null : seen.get(seen.size() - 1))) seen.add(now);
		}
		assertEquals("[ff 80 00 80 00, 80 ff 00 80 00, 80 80 00 80 00]", seen.toString()); // right, up, rest
		assertEquals(View.GONE, ball.getVisibility());
		ImageView rate = a.findViewById(R.id.tra_sub);
		StringBuilder levels = new StringBuilder();
		// Each tap on the rate button raises the drawable level by one from 1 up to 5, then wraps
		// back to 1.
		for (int i = 0; i < 6; i++) {
			rate.performClick();
			levels.append(rate.getDrawable().getLevel());
		}
		assertEquals("123451", levels.toString());
		click(a, R.id.track);
		assertTrue(a.findViewById(R.id.hide).isEnabled());
		assertEquals(View.VISIBLE, a.findViewById(R.id.show2).getVisibility());
	}

	@Test
	public void hideStopsTheFramesMoreShowsItsRowVrAndRevReachTheViewAndDrone() {
		StartActivity a = fly(2);
		click(a, R.id.more);
		assertEquals(View.VISIBLE, a.findViewById(R.id.more_ll).getVisibility());
		// Nohead sets 0x10 before hide stops the frames.
		click(a, R.id.nohead);
		await("80 80 00 80 10");
		click(a, R.id.hide);
		assertEquals(View.GONE, a.findViewById(R.id.show1).getVisibility());
		int n = frames().size();
		// Screenrev still toggles its bit while hidden, but no frame carries it until the controls
		// show again.
		click(a, R.id.screenrev);
		sleep(200);
		assertEquals(n, frames().size());
		click(a, R.id.hide);
		assertEquals(View.VISIBLE, a.findViewById(R.id.show1).getVisibility());
		await("80 80 00 80 30"); // a fresh send keeps nohead and mirror as their buttons show
		click(a, R.id.vr);
		assertTrue(((lgXxhView) a.findViewById(R.id.mySufarceView)).EnableVR);
		click(a, R.id.rev);
		// The mirror toggle is sent as a parameter message in the same log, apart from the ctrl
		// frames.
		assertTrue(ShadowLog.getLogsForTag("LogicWiFi").stream().anyMatch(l -> l.msg.equals("param 16 06"))); // mirror
		click(a, R.id.more);
		assertEquals(View.GONE, a.findViewById(R.id.more_ll).getVisibility());
	}

	@Test
	public void takePhotoWritesAScannedFullHdJpegNamedByTime() {
		StartActivity a = fly(2);
		click(a, R.id.takephoto);
		// idle(0) runs the save work the click posted, before the folder is listed.
		idle(0);
		File[] shots = new File(FileManageSys.get_snapshot_path()).listFiles();
		assertEquals(1, shots.length);
		// The 14 digits are FileManageSys.y_sformat's yyyyMMddHHmmss stamp.
		assertTrue(shots[0].getName(), shots[0].getName().matches("\\d{14}\\.jpg"));
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Reads only the size, without decoding pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(shots[0].getPath(), o);
		assertEquals("1920x1080", o.outWidth + "x" + o.outHeight);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shots[0].getPath()));
		assertEquals("Take photo success", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordMuxesTheEncodersStreamIntoAnMp4AndTimesIt() {
		StartActivity a = fly(2);
		click(a, R.id.record);
		assertEquals(View.VISIBLE, a.findViewById(R.id.record_tv).getVisibility());
		// No EGL or MediaCodec here: the encoder's callbacks are made as lgHwEncoder makes them.
		byte[] sps = {0x67, 0x42, (byte) 0xc0, 0x1e, (byte) 0xda, 0x02, (byte) 0x80, (byte) 0xbf, (byte) 0xe5, (byte) 0xc0, 0x44, 0, 0, 3, 0, 4, 0, 0, 3, 0, (byte) 0xf2, 0x3c, 0x58, (byte) 0xba, (byte) 0x80};
		// The encoder's parameter callback carries a 1920x1080 size.
		a.lgHwEncoderSpsPps(sps, new byte[] {0x68, (byte) 0xce, 0x0f, (byte) 0xc8}, 1920, 1080);
		for (int i = 0; i < 5; i++)
			a.lgHwEncoderH264(new byte[] {0, 0, 0, 1, (byte) (i == 0 ? 0x65 : 0x41), 1, 2, 3, 4, 5}, 1000 + i * 33333, i == 0 ? 1 : 0);
		// 65000 ms of looper time plus one real tick shows as 01:05, that is 65 seconds.
		idle(65000);
		sleep(600); // one tick of the record timer
		idle(0);
		assertEquals("01:05", text(a, R.id.record_tv));
		a.lgHwEncoderStop();
		click(a, R.id.record);
		assertEquals(View.GONE, a.findViewById(R.id.record_tv).getVisibility());
		File[] recs = new File(FileManageSys.get_record_path()).listFiles();
		// After sorting, ".jpg" comes before ".mp4", so recs[0] is the picture and recs[1] is the
		// recording with the same stem.
		Arrays.sort(recs);
		assertEquals(2, recs.length);
		assertTrue(recs[0].getName(), recs[0].getName().matches("REC\\d{14}\\.jpg"));
		assertEquals(recs[0].getName().replace(".jpg", ".mp4"), recs[1].getName());
		assertEquals(50, recs[1].length()); // Robolectric's muxer keeps the samples, not an MP4 box
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(recs[1].getPath()));
	}

	@Test
	public void stoppingARecordingWritesTheFramesTheEncoderStillHolds() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4");
		lgHwEncoder e = new lgHwEncoder(16, 16, f.getPath());
		MediaCodec c = ReflectionHelpers.getField(e, "mVEncoder");
		while (e.getRecordState() != 2) sleep(1); // the muxer has its track
		for (int i = 0; i < 6; i++) { // five frames, then the end of stream that destroy() asks for
			// A timeout of -1 waits until an input buffer is free.
			int n = c.dequeueInputBuffer(-1);
			c.getInputBuffer(n).put(new byte[i < 5 ? 10 : 0]);
			// Five 10-byte inputs with timestamps 1 to 5 are followed by an empty end-of-stream
			// input. The file ends at 5 × 10 = 50 bytes, written only once destroy has drained
			// them.
			c.queueInputBuffer(n, 0, i < 5 ? 10 : 0, i + 1, i < 5 ? 0 : MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		}
		e.destroy();
		assertEquals(50, f.length());
	}

	@Test
	public void keepProportionDrawsThePictureInItsOwnShape() {
		lgRectangle r = new lgRectangle(null); // Robolectric's GLES20 gives it a program
		r.ScaleFit = 1;
		// One 160-byte direct buffer is passed as all three planes; only the scale the call leaves
		// behind is checked.
		ByteBuffer b = ByteBuffer.allocateDirect(160);
		// For view 9x16 and picture 16x9, the drawn shape needs scaleY*16 / (scaleX*9) = 9/16, so
		// scaleY/scaleX is about 0.316: scaleX = 1 and scaleY is about 0.316. For view 10x4 and
		// picture 10x5, scaleY/scaleX = 1.25, so scaleY = 1 and scaleX = 0.8.
		for (int[] c : new int[][] {{9, 16, 16, 9}, {10, 4, 10, 5}}) { // view w, h; picture w, h
			r.ViewSizeChanged(c[0], c[1]);
			assertEquals(0, r.drawSelf(b, b, b, c[2], c[3]));
			assertEquals((float) c[3] / c[2], r.lgScaleY * c[1] / (r.lgScaleX * c[0]), 1e-5);
			// The larger scale is 1, so the picture fills the view along one side.
			assertEquals(1f, Math.max(r.lgScaleX, r.lgScaleY), 1e-5);
		}
	}

	@Test
	public void sdCardPhotoAndRecordingWhileTheCardIsOnline() {
		StartActivity a = fly(2);
		// The screen treats this folder under external storage as the drone's card.
		File card = new File(Environment.getExternalStorageDirectory(), "DroneSDCard");
		card.mkdirs();
		idle(1000); // the drone reports its card
		click(a, R.id.sdtakephoto);
		assertEquals(1, card.list().length);
		assertEquals("sdcard take photo success", ShadowToast.getTextOfLatestToast());
		click(a, R.id.sdrecord);
		assertEquals(View.VISIBLE, a.findViewById(R.id.record_tv).getVisibility());
		for (int i = 0, first = -1; i < 4; i++) { // the card's seconds, as it reports them each second
			idle(1000);
			// Parsing drops "00:", which assumes the count stays under a minute. Each second of
			// looper time must raise the shown seconds by exactly one from wherever the card
			// started.
			int sec = Integer.parseInt(text(a, R.id.record_tv).replace("00:", ""));
			first = first < 0 ? sec : first;
			assertEquals(first + i, sec);
		}
		click(a, R.id.sdrecord);
		// After stopping, one more second of looper time hides the label and resets it to 00:00.
		idle(1000);
		assertEquals(View.GONE, a.findViewById(R.id.record_tv).getVisibility());
		assertEquals("00:00", text(a, R.id.record_tv));
	}
}
