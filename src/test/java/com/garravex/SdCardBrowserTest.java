/*
 * Walks ScanSDcard over LogicWiFi's card folder in external storage. linkUp creates that folder
 * and starts the link before each test; photo() and video() put files there; open() reaches the
 * browser through the Files screen. The browser's list lives in the static ScanAdapter.picList,
 * which item(), names(), cell() and tap() read directly. Files fetched off the card land in
 * SdPhotoDlPath and SdRecordDlPath, and reports return through the main looper. Tests therefore
 * step that looper with until(), settle(), firstProgress() or runOneTask() to control when each
 * report lands.
 */
package com.garravex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravex.activity.FilesActivity;
import com.garravex.activity.ImagePagerActivity;
import com.garravex.activity.MyVideoPlayer;
import com.garravex.activity.ScanSDcard;
import com.garravex.adapter.ScanAdapter;
import com.garravex.bean.ScanImage;
import com.zenvevan.lgwifilib.LogicWiFi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** Files > SD card with the stand-in drone's card folder, as a user walks it. */
@RunWith(RobolectricTestRunner.class)
public class SdCardBrowserTest {
	/**
	 * Worked through: 262144 × 100 / 600000 truncates to 43, 524288 gives 87, and the last step
	 * reaches all 600000 bytes, 100.
	 */
	private static final int VIDEO_SIZE = 600000; // the stand-in copies 256 KiB a step: 43%, 87%, 100%
	private LogicWiFi wifi;
	private File card;

	@Before
	public void linkUp() {
		card = new File(Environment.getExternalStorageDirectory(), "DroneSDCard");
		card.mkdirs();
		// One shared instance for every test. The browser registers itself on it as the link's
		// Interface.
		wifi = LogicWiFi.getInstance();
		wifi.StartPlay(3, 0);
	}

	private void photo(String name) throws IOException {
		try (FileOutputStream o = new FileOutputStream(new File(card, name))) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
	}

	private void video(String name, boolean decodable) throws IOException {
		File f = new File(card, name);
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(new byte[VIDEO_SIZE]);
		}
		// The file is all zero bytes. Only an added frame at time 1 lets a thumbnail be taken from
		// it; without one, the thumbnail fails.
		if (decodable) ShadowMediaMetadataRetriever.addFrame(f.getPath(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Going through the Files screen gives the browser the intent the app builds. Stopping short
	 * of visible lets each test choose when the listing is handled.
	 */
	private ActivityController<ScanSDcard> open() {
		FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();
		files.findViewById(R.id.sdcardfile_iv).performClick();
		Intent i = shadowOf(files).getNextStartedActivity();
		assertEquals(ScanSDcard.class.getName(), i.getComponent().getClassName());
		// Resumed but not yet shown: nothing has run the main looper since onCreate asked for the listing.
		return Robolectric.buildActivity(ScanSDcard.class, i).create().start().postCreate(null).resume();
	}

	/** Runs the main looper while the drone's worker and the browser's loaders go on, until done. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// Idles before every check, sleeps 10 ms between rounds, and fails after a 20-second
		// deadline.
		long end = System.currentTimeMillis() + 20000;
		for (shadowOf(Looper.getMainLooper()).idle(); !done.getAsBoolean(); shadowOf(Looper.getMainLooper()).idle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/**
	 * Gives the worker 300 ms to post, then one idle delivers whatever it posted.
	 */
	private static void settle() throws InterruptedException {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Looks an item up by file name in the shared list, returning null if it is not listed.
	 */
	private static ScanImage item(String name) {
		for (ScanImage s : ScanAdapter.picList)
			if (s.getFileName().equals(name)) return s;
		return null;
	}

	private static TreeSet<String> names() {
		TreeSet<String> n = new TreeSet<>();
		for (ScanImage s : ScanAdapter.picList) n.add(s.getFileName());
		return n;
	}

	/**
	 * Builds a fresh cell from the adapter at the item's position, so labels can be read before
	 * the grid is visible or laid out.
	 */
	private static View cell(ScanSDcard sd, String name) {
		return sd.scangrid.getAdapter().getView(ScanAdapter.picList.indexOf(item(name)), null, sd.scangrid);
	}

	private static String label(View v, int id) {
		TextView t = v.findViewById(id);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	private static void tap(ScanSDcard sd, String name) {
		int p = ScanAdapter.picList.indexOf(item(name));
		sd.scangrid.performItemClick(cell(sd, name), p, p);
	}

	/** Checks the Options dialog that a tap opened and picks one of its items. */
	private static void choose(int which, String... items) {
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Options", d.getTitle().toString());
		String[] got = new String[d.getItems().length];
		for (int k = 0; k < got.length; k++) got[k] = d.getItems()[k].toString();
		assertArrayEquals(items, got);
		d.clickOnItem(which);
	}

	/** Runs the main looper's tasks one by one until the first progress report reaches the item. */
	private static void firstProgress(ScanImage s) throws InterruptedException {
		// Runs one main-thread message at a time, so the first report (43) is seen before any
		// later one replaces it.
		while (s.getLoadProgress() == 0) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private static void tab(ScanSDcard sd, int id) {
		// Calls the activity's click handler directly with the tab's view.
		sd.sdCardClick(sd.findViewById(id));
	}

	/**
	 * The selected tab is drawn in red; the other tab is not.
	 */
	private static boolean red(ScanSDcard sd, int id) {
		return ((TextView) sd.findViewById(id)).getCurrentTextColor() == sd.getResources().getColor(R.color.red);
	}

	@Test
	public void listsAndFetchesOneAtATimeThenTabsPagerAndBack() throws Exception {
		photo("a.jpg");
		photo("b.jpg");
		video("c.mp4", true);
		ActivityController<ScanSDcard> c = open();
		ScanSDcard sd = c.get();
		File photos = new File(wifi.SdPhotoDlPath), videos = new File(wifi.SdRecordDlPath);
		assertEquals(sd, wifi.Interface);
		// The listing arrives and the first file goes. A task runs only if it was queued while the
		// first file was still on its way, so that file's Even 3 stays queued.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 20000;
		// Runs a task only if the queue was busy at the previous check, and otherwise sleeps. Work
		// queued after the first file is written is left waiting.
		for (boolean idle = main.isIdle(); !new File(photos, "a.jpg").exists(); idle = main.isIdle()) {
			assertTrue(System.currentTimeMillis() < end);
			if (idle) Thread.sleep(10);
			else main.runOneTask();
		}
		Thread.sleep(300);
		assertFalse("the next file waits for the first's Even 3", new File(photos, "b.jpg").exists());
		tab(sd, R.id.sdCardPhoto);
		// A tab press during an unfinished transfer is ignored.
		assertFalse("tabs wait for a finished transfer", red(sd, R.id.sdCardPhoto));
		c.visible();
		until(() -> item("c.mp4") != null);
		assertEquals(new TreeSet<>(Arrays.asList("a.jpg", "b.jpg")), new TreeSet<>(Arrays.asList(photos.list())));
		// For a video, only its thumbnail, named after the clip plus .jpg, is fetched during the
		// listing.
		assertArrayEquals(new String[] {"c.mp4.jpg"}, videos.list());
		// The video tab shows first: the thumbnail, not yet fetched (bar at 0, no percentage).
		assertEquals(1, ScanAdapter.picList.size());
		assertEquals(videos + "/c.mp4.jpg", item("c.mp4").getPhotoPath());
		// In these tests, load mode 1 means not fetched, 2 means being fetched and 3 means
		// fetched.
		assertEquals(1, item("c.mp4").getLoadmode());
		View v = cell(sd, "c.mp4");
		assertEquals("c.mp4", label(v, R.id.sd_filesname));
		assertEquals("", label(v, R.id.sd_completed));
		assertEquals(0, ((ProgressBar) v.findViewById(R.id.sd_bottom_progress)).getProgress());

		tab(sd, R.id.sdCardPhoto);
		until(() -> ScanAdapter.picList.size() == 2);
		assertTrue(red(sd, R.id.sdCardPhoto));
		assertFalse(red(sd, R.id.sdCardVideo));
		assertEquals(new TreeSet<>(Arrays.asList("a.jpg", "b.jpg")), names());
		assertEquals(photos + "/b.jpg", item("b.jpg").getPhotoPath());
		// A fetched photo's cell shows 100%.
		assertEquals("100%", label(cell(sd, "b.jpg"), R.id.sd_completed));
		tap(sd, "b.jpg");
		Intent pager = shadowOf(sd).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// SCAN_LIST makes the pager page through the browser's own list: two pages here, opened at
		// b.jpg's position.
		assertTrue(pager.getBooleanExtra(ImagePagerActivity.SCAN_LIST, false));
		int at = ScanAdapter.picList.indexOf(item("b.jpg"));
		assertEquals(at, pager.getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, -1));
		ViewPager pages = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get().findViewById(R.id.pager);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(at, pages.getCurrentItem());

		tab(sd, R.id.sdCardVideo);
		until(() -> ScanAdapter.picList.size() == 1);
		assertTrue(red(sd, R.id.sdCardVideo));
		assertFalse(red(sd, R.id.sdCardPhoto));
		assertEquals("c.mp4", ScanAdapter.picList.get(0).getFileName());

		sd.findViewById(R.id.back).performClick();
		assertTrue(sd.isFinishing());
		// Back closes with slide_in_up, the counterpart of the Files screen's slide_in_down.
		assertEquals(R.anim.slide_in_up, shadowOf(sd).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void emptyCardShowsNothingThenAFlightScreenPhotoShowsOnTheNextVisit() throws Exception {
		ActivityController<ScanSDcard> c = open().visible();
		settle();
		assertEquals(0, ScanAdapter.picList.size());
		tab(c.get(), R.id.sdCardPhoto);
		assertFalse(red(c.get(), R.id.sdCardPhoto));
		c.get().findViewById(R.id.back).performClick();
		c.pause().stop().destroy();

		// Puts one photo on the card under a name the test cannot know in advance, so the name is
		// read from the folder.
		wifi.SdCarGeneralPhoto(0);
		String[] taken = card.list();
		assertEquals(1, taken.length);
		ScanSDcard sd = open().visible().get();
		until(() -> new File(wifi.SdPhotoDlPath, taken[0]).exists());
		settle();
		tab(sd, R.id.sdCardPhoto);
		until(() -> ScanAdapter.picList.size() == 1);
		assertEquals(taken[0], ScanAdapter.picList.get(0).getFileName());
		// A photo tapped, the drone lists its card again: the photo tab still shows photos only.
		video("c.mp4", true);
		photo("e.jpg");
		tap(sd, taken[0]);
		// Makes the drone list its card again while the photo tab is shown. The new c.mp4 must
		// stay out of it.
		wifi.GetSdCarPathInfo(2);
		until(() -> ScanAdapter.picList.size() == 2);
		assertEquals(new TreeSet<>(Arrays.asList(taken[0], "e.jpg")), names());
	}

	@Test
	public void aFailedTransferEndsItsTurnAndTheNextFileGoes() throws Exception {
		photo("a.jpg");
		// The thumbnail for b.mp4 fails. The photos on either side are still fetched, and the
		// video tab lists nothing.
		video("b.mp4", false); // no frame to take: the thumbnail fails (Even 4)
		photo("c.jpg");
		ScanSDcard sd = open().visible().get();
		until(() -> new File(wifi.SdPhotoDlPath, "c.jpg").exists());
		settle();
		assertFalse(new File(wifi.SdRecordDlPath, "b.mp4.jpg").exists());
		assertEquals(0, ScanAdapter.picList.size());
		tab(sd, R.id.sdCardPhoto);
		until(() -> ScanAdapter.picList.size() == 2);
		assertEquals(new TreeSet<>(Arrays.asList("a.jpg", "c.jpg")), names());
	}

	@Test
	public void aVideoIsFetchedOnDemandWithItsPercentageThenPlays() throws Exception {
		video("c.mp4", true);
		video("d.mp4", true);
		ScanSDcard sd = open().visible().get();
		until(() -> ScanAdapter.picList.size() == 2);

		tap(sd, "c.mp4");
		// Item 1, Download, starts the fetch: the load mode becomes 2 and the cell shows 0%.
		choose(1, "Demand", "Download", "Return");
		ScanImage c = item("c.mp4");
		assertEquals(2, c.getLoadmode());
		assertEquals("0%", label(cell(sd, "c.mp4"), R.id.sd_completed));
		firstProgress(c);
		assertEquals(43, c.getLoadProgress());
		assertEquals("43%", label(cell(sd, "c.mp4"), R.id.sd_completed));
		tap(sd, "d.mp4"); // another item tapped meanwhile takes none of c's progress
		// Item 2, Return, only closes d's dialog.
		choose(2, "Demand", "Download", "Return");
		until(() -> c.getLoadmode() == 3);
		assertEquals("100%", label(cell(sd, "c.mp4"), R.id.sd_completed));
		assertEquals(VIDEO_SIZE, new File(wifi.SdRecordDlPath, "c.mp4").length());
		// A fetched video opens in the player at the download folder plus its name.
		tap(sd, "c.mp4");
		Intent play = shadowOf(sd).getNextStartedActivity();
		assertEquals(MyVideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(wifi.SdRecordDlPath + "c.mp4", play.getStringExtra(MyVideoPlayer.VIDEO_PATH));

		// Cancelled after a report, it is marked not fetched, keeping the percentage reached, and
		// reports already under way leave it so.
		tap(sd, "d.mp4");
		choose(1, "Demand", "Download", "Return");
		ScanImage d = item("d.mp4");
		firstProgress(d);
		tap(sd, "d.mp4");
		// While a fetch is running, the dialog offers Cancel Download instead of Demand and
		// Download.
		choose(0, "Cancel Download", "Return");
		settle();
		assertEquals(1, d.getLoadmode());
		assertEquals(43, d.getLoadProgress());
		assertEquals("", label(cell(sd, "d.mp4"), R.id.sd_completed));
		// Reports of a transfer begun before leaving reach the browser opened next, which lists anew.
		synchronized (Looper.getMainLooper().getQueue()) {
			tap(sd, "d.mp4");
			choose(1, "Demand", "Download", "Return");
			sd.findViewById(R.id.back).performClick();
			open();
		}
		// The browser opened last lists both videos again.
		until(() -> ScanAdapter.picList.size() == 2);
	}
}
