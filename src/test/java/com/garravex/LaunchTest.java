package com.garravex;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.garravex.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchScreenShowsItsFourButtons() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("PLAY", ((Button) main.findViewById(R.id.start)).getText().toString());
		assertEquals("TEACHING", ((Button) main.findViewById(R.id.video)).getText().toString());
		assertEquals("HELP", ((Button) main.findViewById(R.id.help)).getText().toString());
		assertEquals("SETUP", ((Button) main.findViewById(R.id.setup)).getText().toString());
	}
}
