/*
 * Exercises the launch, teaching-video, help and setup screens by clicking their views under
 * Robolectric and reading the intents they start, their images and the preferences they write.
 * Language is passed as an int extra, 1 for Chinese and 2 for English, and the choice is saved
 * under MainActivity.LANGUAGE. Setup writes the trims to the default preferences and the stick
 * mode to MyApplication.userInfo, which StartActivity reads when it is created. The help test
 * waits on the image loader's memory cache, whose loads run off the main thread.
 */
package com.garravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.garravex.activity.HelpActivity;
import com.garravex.activity.MainActivity;
import com.garravex.activity.MyApplication;
import com.garravex.activity.SettingActivity;
import com.garravex.activity.StartActivity;
import com.garravex.activity.StartVideoActivity;
import com.garravex.myview.AirSld;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch, language, teaching video, help and setup, used as a person would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	private static String label(Activity a, int id) {
		return ((Button) a.findViewById(id)).getText().toString();
	}

	private static int imageOf(Activity a, int id) {
		// Gives the resource id that the view's drawable was created from.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns the next intent the click started, or null if it started none.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void launchScreenShowsItsFourButtonsSizedFromTheScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("PLAY", label(main, R.id.start));
		assertEquals("TEACHING", label(main, R.id.video));
		assertEquals("HELP", label(main, R.id.help));
		assertEquals("SETUP", label(main, R.id.setup));
		RelativeLayout.LayoutParams play = (RelativeLayout.LayoutParams) main.findViewById(R.id.start)
				.getLayoutParams();
		// Sizes come from MyApplication: width is the screen's short side and height its long
		// side. Play is 0.50133 of the width and sits 0.63268 of the height down, with fractions
		// truncated.
		assertEquals((int) (MyApplication.width * 0.50133), play.width);
		assertEquals((int) (MyApplication.height * 0.63268), play.topMargin);
		assertEquals(R.mipmap.star_en, imageOf(main, R.id.langange));
		assertEquals(StartActivity.class.getName(), tap(main, R.id.start).getComponent().getClassName());
		assertEquals(StartVideoActivity.class.getName(),
				tap(main, R.id.video).getComponent().getClassName());
	}

	@Test
	public void languageBadgeSwitchesBothWaysAndTheChoiceSurvivesARestart() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tapping the badge switches the labels to Chinese at once.
		main.findViewById(R.id.langange).performClick();
		assertEquals("进入", label(main, R.id.start));
		assertEquals("设置", label(main, R.id.setup));
		assertEquals(R.mipmap.star_cn, imageOf(main, R.id.langange));

		// A new MainActivity reads the saved choice, so its labels and the extras it passes are
		// already Chinese, value 1.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("视频教学", label(again, R.id.video));
		Intent help = tap(again, R.id.help);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(1, help.getIntExtra(MainActivity.LANGUAGE, 0));
		assertEquals(1, tap(again, R.id.setup).getIntExtra(MainActivity.LANGUAGE, 0));

		again.findViewById(R.id.langange).performClick();
		assertEquals("HELP", label(again, R.id.help));
		// Switching back saves 2, English, in the preferences file named by LANGUAGE.
		assertEquals(2, again.getSharedPreferences(MainActivity.LANGUAGE, 0)
				.getInt(MainActivity.LANGUAGE, 0));
	}

	@Test
	public void teachingVideoPlaysTheIntroductionAndClosesAtItsEnd() {
		StartVideoActivity video = Robolectric.buildActivity(StartVideoActivity.class).setup().get();
		VideoView view = video.findViewById(R.id.introduce_view);
		// The video comes from the app's raw resource, addressed by package and resource id.
		assertEquals("android.resource://com.garravex/" + R.raw.introduce,
				shadowOf(view).getVideoURIString());
		assertTrue(view.isPlaying());
		assertFalse(video.isFinishing());
		// Calling the completion listener by hand stands for the video ending.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
	}

	private static HelpActivity help(int language) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
				.putExtra(MainActivity.LANGUAGE, language);
		return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
	}

	private static boolean loaded(int res, int tries) throws InterruptedException {
		for (int i = 0; i < tries; i++) {
			// The main looper is idled on each try so that posted results are delivered.
			shadowOf(Looper.getMainLooper()).idle();
			for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
				// Memory-cache keys are the uri followed by "_" and the target size, so the prefix
				// match finds the picture at any size.
				if (key.startsWith("drawable://" + res + "_")) {
					return true;
				}
			}
			// Loading runs on the loader's own threads, so each try waits 50 ms of real time.
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void helpShowsSixPagesWithADotEachInTheChosenLanguage() throws Exception {
		HelpActivity chinese = help(1);
		// Pages and dots match one to one, six of each.
		assertEquals(6, ((ViewPager) chinese.findViewById(R.id.help_viewpager)).getAdapter().getCount());
		assertEquals(6, ((ViewGroup) chinese.findViewById(R.id.viewGroup)).getChildCount());
		assertTrue(loaded(R.mipmap.help_cn1, 100));
		assertTrue(loaded(R.mipmap.help_cn6, 100));
		// With one try this only shows the English picture is not cached at that moment.
		assertFalse(loaded(R.mipmap.help_en1, 1));
		chinese.findViewById(R.id.helpback_iv).performClick();
		assertTrue(chinese.isFinishing());

		help(2);
		assertTrue(loaded(R.mipmap.help_en6, 100));
	}

	private static SettingActivity setup(int language) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
				.putExtra(MainActivity.LANGUAGE, language);
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	@Test
	public void parameterMemoryOffZeroesTheTrimsAndOnKeepsThem() {
		SharedPreferences trims = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// apply updates the in-memory values first, so the screen sees 5 and -3 when it opens.
		trims.edit().putInt("elev", 5).putInt("thro", -3).apply();
		SettingActivity setting = setup(2);
		assertEquals(R.mipmap.setbg_en,
				shadowOf(setting.findViewById(R.id.activity_setting).getBackground()).getCreatedFromResId());
		// Parameter memory starts on.
		assertEquals(R.mipmap.choose_sel, imageOf(setting, R.id.parmeter));

		// Switching it off stores paramset false and zeroes the trims already saved.
		setting.findViewById(R.id.parmeter).performClick();
		assertFalse(trims.getBoolean("paramset", true));
		assertEquals(0, trims.getInt("elev", 9));
		assertEquals(0, trims.getInt("thro", 9));
		assertEquals(R.mipmap.choose_nor, imageOf(setting, R.id.parmeter));

		// Switching it back on keeps the trims: rudd is still 7 afterwards.
		trims.edit().putInt("rudd", 7).apply();
		setting.findViewById(R.id.parmeter).performClick();
		assertTrue(trims.getBoolean("paramset", false));
		assertEquals(7, trims.getInt("rudd", 0));
		assertEquals(R.mipmap.choose_sel, imageOf(setting, R.id.parmeter));

		// Reset zeroes the trims whatever the memory switch says.
		setting.findViewById(R.id.reset).performClick();
		assertEquals(0, trims.getInt("rudd", 9));
		setting.findViewById(R.id.back).performClick();
		assertTrue(setting.isFinishing());
	}

	@Test
	public void stickModeChosenInSetupSwapsTheFlightSticks() {
		SettingActivity setting = setup(1);
		// Language 1 gives the Chinese background.
		assertEquals(R.mipmap.setbg_ch,
				shadowOf(setting.findViewById(R.id.activity_setting).getBackground()).getCreatedFromResId());
		assertEquals(R.mipmap.choose_nor, imageOf(setting, R.id.righthand));
		// Until righthand is chosen, a new flight screen puts its left stick in mode 2.
		assertEquals(2, Robolectric.buildActivity(StartActivity.class).setup().get()
				.<AirSld>findViewById(R.id.show1).mode);

		setting.findViewById(R.id.righthand).performClick();
		// Choosing righthand stores mode 1 in the same "test_info" preferences that FlightTest.fly
		// writes.
		assertEquals(1, MyApplication.userInfo.getInt("values", 0));
		assertEquals(R.mipmap.choose_sel, imageOf(setting, R.id.righthand));
		assertEquals(1, Robolectric.buildActivity(StartActivity.class).setup().get()
				.<AirSld>findViewById(R.id.show1).mode);

		// A second tap toggles back to mode 2.
		setting.findViewById(R.id.righthand).performClick();
		assertEquals(2, MyApplication.userInfo.getInt("values", 0));
	}
}
