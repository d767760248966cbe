/*
 * Checks the exact bytes that each flight control puts into the frames. It covers trims added to
 * stick values and clamped to a byte, the five flag bits and how long each stays set, the
 * stick-mode swap, and the three speed ranges. It uses FlightTest's static helpers and its
 * before/after pair, so each test starts with the static targets, roll flag and speed cleared, and
 * ends with every screen it opened paused, stopped and destroyed.
 */
package com.garravex;

import static com.garravex.FlightTest.await;
import static com.garravex.FlightTest.click;
import static com.garravex.FlightTest.drag;
import static com.garravex.FlightTest.fly;
import static com.garravex.FlightTest.idle;
import static com.garravex.FlightTest.last;
import static com.garravex.FlightTest.release;
import static com.garravex.FlightTest.sleep;
import static com.garravex.FlightTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garravex.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the flight screen's frames rest on: bytes "aile elev thro rudd flags" as they reach the drone. */
@RunWith(RobolectricTestRunner.class)
public class FlightRulesTest {
	@Before
	public void before() {
		FlightTest.reset();
	}

	@After
	public void after() {
		FlightTest.close();
	}

	@Test
	public void trimsStepWithinSixteenAreSavedAndAddedClampedToAByte() {
		// Saved trims are added to the stick value: the elevator gives 0x80 + 16 = 0x90, and the
		// throttle at its bottom gives 0 - 16, which clamps to 0.
		StartActivity a = fly(2, "elev", 16, "thro", -16);
		await("80 90 00 80 00"); // 0 - 16 stays 0
		TextView label = a.findViewById(R.id.package1).findViewById(R.id.slidertext);
		assertTrue(label.getText() + " " + label.getTextSize(), label.getTextSize() > 10);
		// After reset the speed sits before its cycle, so the first click gives 60 and the second
		// gives 100.
		click(a, R.id.speed);
		click(a, R.id.speed); // 100: the full range
		drag(a, R.id.show2, 80, 0);
		await("80 ff 00 80 00"); // 255 + 16 stays 255
		release(a, R.id.show2);
		// Twenty taps each way still leave the trims at +16 and -16. The aileron is 0x80 + 16 =
		// 0x90 and the rudder 0x80 - 16 = 0x70, so the saved trim stops at sixteen either way.
		for (int i = 0; i < 20; i++) {
			a.findViewById(R.id.package2).findViewById(R.id.slideradd).performClick(); // aileron
			a.findViewById(R.id.package1).findViewById(R.id.slidersub).performClick(); // rudder
		}
		await("90 90 00 70 00");
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(a);
		assertEquals("16 -16", p.getInt("aile", 0) + " " + p.getInt("rudd", 0));
		// At x 0, y 80 the left stick puts the rudder at its left end and the throttle at the
		// pad's middle: 0x80 - 16 = 0x70.
		drag(a, R.id.show1, 0, 80);
		await("90 90 70 00 00"); // rudder 0 - 16 stays 0
		// Checkout zeroes every saved trim and raises flag 0x80. The throttle stays at 0x80
		// because the left stick is still held at the middle.
		click(a, R.id.checkout);
		await("80 80 80 00 80");
		assertEquals("0 0 0 0", p.getInt("aile", 9) + " " + p.getInt("elev", 9) + " " + p.getInt("thro", 9) + " " + p.getInt("rudd", 9));
		// Flag 0x80 holds through 999 ms of looper time and clears at the 1000th.
		idle(999);
		sleep(100);
		assertEquals("80 80 80 00 80", last());
		idle(1);
		await("80 80 80 00 00");
	}

	@Test
	public void flagBitsAreSetAndClearedAsTheirButtonsSay() {
		StartActivity a = fly(2);
		await("80 80 00 80 00");
		// Each row holds a button, the flag bit it sets, and the looper milliseconds that bit
		// stays set before it clears by itself.
		int[][] timed = {{R.id.takeoff, 1, 1000}, {R.id.landing, 2, 1000}, {R.id.stop, 4, 1000}, {R.id.roll, 8, 3000}};
		for (int[] t : timed) {
			click(a, t[0]);
			await(String.format("80 80 00 80 %02x", t[1]));
			idle(t[2] - 1);
			sleep(100);
			assertEquals(String.format("80 80 00 80 %02x", t[1]), last());
			idle(1);
			await("80 80 00 80 00");
		}
		// More opens the row holding nohead (0x10) and screenrev (0x20). Each button toggles only
		// its own bit, so both on gives 0x30.
		click(a, R.id.more);
		click(a, R.id.nohead);
		await("80 80 00 80 10");
		click(a, R.id.screenrev);
		await("80 80 00 80 30");
		click(a, R.id.nohead);
		await("80 80 00 80 20");
		click(a, R.id.screenrev);
		await("80 80 00 80 00");
		click(a, R.id.setHeight); // height hold: throttle stick to the middle
		await("80 80 80 80 40");
		assertEquals(View.VISIBLE, a.findViewById(R.id.takeoff).getVisibility());
		click(a, R.id.hide);
		click(a, R.id.hide); // showing the controls again keeps the hold
		sleep(200);
		assertEquals("80 80 80 80 40", last());
		// Turning the hold off clears 0x40, returns the throttle to 0 and hides the takeoff button
		// again.
		click(a, R.id.setHeight);
		await("80 80 00 80 00");
		assertEquals(View.GONE, a.findViewById(R.id.takeoff).getVisibility());
	}

	@Test
	public void setupsStickModeSwapsTheSticksAndTheTrims() {
		StartActivity a = fly(2); // left stick throttle/rudder, right elevator/aileron
		await("80 80 00 80 00");
		// A down away from the knob is not taken as a grab, so the move that follows changes no
		// byte.
		touch(a.findViewById(R.id.show1), MotionEvent.ACTION_DOWN, 5, 5); // beside the knob
		touch(a.findViewById(R.id.show1), MotionEvent.ACTION_MOVE, 80, 0);
		sleep(200);
		assertEquals("80 80 00 80 00", last());
		release(a, R.id.show1);
		drag(a, R.id.show1, 80, 0);
		await("80 80 ff 80 00");
		// Mode 2 shows package4 and hides package3; mode 1 below shows the reverse.
		assertEquals(View.VISIBLE, a.findViewById(R.id.package4).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.package3).getVisibility());
		// The first screen is closed before the second opens, so the newest frame in the log can
		// only come from the mode-1 screen.
		FlightTest.close();
		a = fly(1); // swapped
		await("80 80 00 80 00");
		drag(a, R.id.show1, 80, 0);
		// In mode 1 the left stick drives the elevator. With no speed click its top end is 0xa5 =
		// 165, the same end the 30 step reaches in the speed test.
		await("80 a5 00 80 00");
		release(a, R.id.show1);
		drag(a, R.id.show2, 80, 0);
		await("80 80 ff 80 00");
		assertEquals(View.VISIBLE, a.findViewById(R.id.package3).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.package4).getVisibility());
	}

	@Test
	public void speedCyclesSixtyHundredThirtyNarrowingTheStickRanges() {
		StartActivity a = fly(2);
		// At 60 the ends are 0x41 = 65 and 0xbf = 191, 63 either side of 0x80. At 100 they are the
		// full 0x00 and 0xff. At 30 they are 0x5a = 90 and 0xa5 = 165.
		String[][] ends = {{"41", "bf"}, {"00", "ff"}, {"5a", "a5"}}; // elevator down, aileron right
		for (String[] e : ends) {
			click(a, R.id.speed);
			// Dragging to the bottom centre moves only the elevator. The move to the right-middle
			// edge then puts the elevator back at 0x80 and sends the aileron to its end.
			drag(a, R.id.show2, 80, 160);
			await("80 " + e[0] + " 00 80 00");
			touch(a.findViewById(R.id.show2), MotionEvent.ACTION_MOVE, 160, 80);
			await(e[1] + " 80 00 80 00");
			release(a, R.id.show2);
			await("80 80 00 80 00");
		}
	}
}
