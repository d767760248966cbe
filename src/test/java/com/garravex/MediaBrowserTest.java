/*
 * Checks the app's local media screens under Robolectric as a user would use them. Each test first
 * writes small JPEG files with set modification times into the snapshot and record folders. It
 * then opens the activities, usually with the intents the app itself started, and checks grids,
 * dialogs, started intents and the files left on disk. All helpers run on the shared main looper:
 * until() idles it while background loading finishes, grid() waits for an adapter, tapCell() and
 * yes() act on cells and confirmations, and currentPage() finds the pager page at the scroll
 * offset. Files are written before a browser opens, and the tests then wait for its grid.
 */
package com.garravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garravex.activity.FilesActivity;
import com.garravex.activity.ImagePagerActivity;
import com.garravex.activity.MyVideoPlayer;
import com.garravex.activity.ScanActivity;
import com.garravex.activity.ScanPhotoActivity;
import com.garravex.activity.ScanSDcard;
import com.garravex.activity.ScanVideoActivity;
import com.garravex.bean.ScanImage;
import com.zenvevan.utils.FileManageSys;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Files screen, phone photo and video browsers, the pager, the player and ScanActivity, in use. */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowserTest {
	/**
	 * Tests append file names straight onto this path, as in photos + "mid.jpg", so it is expected
	 * to end with a separator.
	 */
	private final String photos = FileManageSys.get_snapshot_path();
	/**
	 * Used the same way as photos: videos + "last.mp4" must equal the full path the player
	 * receives.
	 */
	private final String videos = FileManageSys.get_record_path();

	/**
	 * Runs before every test. Each data source gets a MediaInfo with a 2000 ms duration and no
	 * preparation delay, so any clip path can be opened.
	 */
	@Before
	public void describeMediaToTheHost() {
		// ScanVideoActivity opens each clip in a MediaPlayer; the host decodes nothing itself.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	/** A small real JPEG (or clip bytes) with the given age, as the camera would leave it. */
	private static File put(String dir, String name, long modified) throws Exception {
		// The result is ignored: mkdirs returns false when the folder already exists, and later
		// files simply go into it.
		new File(dir).mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Every file gets these JPEG bytes, even .txt and .mp4 names. Whatever a browser
			// leaves out (notes.txt, clip.mp4 in the photo folder) is therefore excluded by its
			// name, not its content.
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The browsers order by this time, newest first. For example, 3,000,000 ms sorts before
		// 2,000,000 ms and 1,000,000 ms.
		f.setLastModified(modified);
		return f;
	}

	/** Runs the main thread while background work (AsyncTask, image loader) finishes. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// Allows at most 1000 rounds with a 10 ms sleep, about ten seconds. Each round lets
		// results posted from background threads run on the main looper.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle delivers anything posted after the final check. The assertion then fails
		// the test if the condition never held.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	/**
	 * setup() takes the activity through create, start, postCreate, resume and visible. A null
	 * intent gives the activity a default launch intent.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static GridView grid(Activity a) throws InterruptedException {
		// The photo browser, the video browser and ScanActivity all show their lists under this
		// same id. The adapter only appears once loading is done.
		GridView g = a.findViewById(R.id.scan_gridview_video);
		until(() -> g.getAdapter() != null);
		return g;
	}

	/**
	 * Returns bare file names in grid order. A null entry means the item has no such path, as for
	 * a clip without a matching .jpg thumbnail.
	 */
	private static List<String> paths(GridView g, boolean video) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < g.getCount(); i++) {
			ScanImage s = (ScanImage) g.getItemAtPosition(i);
			String p = video ? s.getVideoPath() : s.getPhotoPath();
			out.add(p == null ? null : new File(p).getName());
		}
		return out;
	}

	/**
	 * Uses the laid-out child for cell i. Returns null when the click starts no activity, as
	 * happens in select mode, where a tap only marks the cell.
	 */
	private static Intent tapCell(Activity a, GridView g, int i) {
		g.performItemClick(g.getChildAt(i), i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The confirming "Yes" sits on the negative button. The label check keeps this helper from
	 * pressing the wrong one, and the idle runs the deletion the click posts.
	 */
	private static void yes() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yes", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The ViewPager lays its pages side by side. The shown page is the child whose left edge
	 * equals the scroll offset; with pages W wide and item 1 current, that is the child at left W.
	 */
	private static View currentPage(ImagePagerActivity p) {
		ViewPager pager = p.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A share control is expected to start a chooser. The intent actually sent is the one wrapped
	 * in EXTRA_INTENT.
	 */
	private static Intent shared(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * The SD card icon also sets the slide_in_down enter animation, which ScanSDcard's back button
	 * answers with slide_in_up.
	 */
	@Test
	public void filesScreenOpensEachBrowserAndBackCloses() {
		FilesActivity files = open(FilesActivity.class, null);
		files.findViewById(R.id.sdcardfile_iv).performClick();
		assertEquals(ScanSDcard.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.anim.slide_in_down, shadowOf(files).getPendingTransitionEnterAnimationResourceId());
		files.findViewById(R.id.photofile_iv).performClick();
		assertEquals(ScanPhotoActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
		files.findViewById(R.id.videofile_iv).performClick();
		assertEquals(ScanVideoActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
		files.findViewById(R.id.backhome_iv).performClick();
		assertTrue(files.isFinishing());
	}

	@Test
	public void photoGridShowsNewestFirstWithPicturesAndATapOpensThePagerThere() throws Exception {
		// notes.txt is the newest file, yet it must not appear among the three photos.
		put(photos, "old.jpg", 1_000_000L);
		put(photos, "new.jpg", 3_000_000L);
		put(photos, "mid.jpg", 2_000_000L);
		put(photos, "notes.txt", 4_000_000L);
		FilesActivity files = open(FilesActivity.class, null);
		files.findViewById(R.id.photofile_iv).performClick();
		ScanPhotoActivity browser = open(ScanPhotoActivity.class, shadowOf(files).getNextStartedActivity());
		GridView g = grid(browser);
		assertEquals(List.of("new.jpg", "mid.jpg", "old.jpg"), paths(g, false));
		// Waits for the image loader to fill the last cell's picture, so the grid shows real
		// images and not just entries.
		until(() -> ((ImageView) g.getChildAt(2).findViewById(R.id.snapshot_image)).getDrawable() != null);
		// The video flag stays hidden on photo cells; the video grid shows it on its cells.
		assertEquals(View.GONE, g.getChildAt(0).findViewById(R.id.flag_image).getVisibility());

		// Cell 1 is mid.jpg, and the grid position is passed on unchanged as the pager's start
		// index.
		Intent intent = tapCell(browser, g, 1);
		assertEquals(1, intent.getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, -1));
		ImagePagerActivity pager = open(ImagePagerActivity.class, intent);
		assertEquals("Photo", text(pager, R.id.filename));
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		assertNotNull(((ImageView) currentPage(pager).findViewById(R.id.photoview)).getDrawable());
		pager.findViewById(R.id.message).performClick();
		assertEquals(View.VISIBLE, pager.findViewById(R.id.message_ll).getVisibility());
		// The details panel opened by the message control names the shown file, with its full path
		// ending in the photo folder plus the name.
		assertTrue(text(pager, R.id.filetime_tv).endsWith("mid.jpg"));
		assertTrue(text(pager, R.id.storagepath_tv).endsWith(photos + "mid.jpg"));
		Intent send = shared(pager, R.id.systemshared);
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(new File(photos, "mid.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void photoSelectModeMarksCellsAndDeletesTheMarkedFiles() throws Exception {
		// The newest file sorts first, so cell 0 is c.jpg and cell 2 is a.jpg.
		put(photos, "a.jpg", 1_000_000L);
		put(photos, "b.jpg", 2_000_000L);
		put(photos, "c.jpg", 3_000_000L);
		ScanPhotoActivity browser = open(ScanPhotoActivity.class, null);
		GridView g = grid(browser);
		browser.findViewById(R.id.select_img).performClick();
		// In select mode a tap marks a cell instead of opening the pager. Cell 2 is tapped twice,
		// which marks and then unmarks it.
		assertNull(tapCell(browser, g, 0));
		assertNull(tapCell(browser, g, 2));
		tapCell(browser, g, 2);
		assertEquals(View.VISIBLE, g.getChildAt(0).findViewById(R.id.check_image).getVisibility());
		assertEquals(View.INVISIBLE, g.getChildAt(2).findViewById(R.id.check_image).getVisibility());
		browser.findViewById(R.id.delete_img).performClick();
		yes();
		// Only the marked c.jpg is deleted. After the delete the grid relists the remaining files
		// newest first.
		assertFalse(new File(photos, "c.jpg").exists());
		assertTrue(new File(photos, "a.jpg").exists());
		assertEquals(List.of("b.jpg", "a.jpg"), paths(g, false));
		// select mode ended with the delete: a tap opens the pager again
		assertNotNull(tapCell(browser, g, 0));
	}

	@Test
	public void videoGridPairsThumbnailsAndALongPressMarksOneForDelete() throws Exception {
		// v1 and v3 each have a .jpg with the same base name, which becomes their thumbnail.
		// v2.mov has none and is still listed.
		put(videos, "v1.mp4", 1_000_000L);
		put(videos, "v1.jpg", 1_000_000L);
		put(videos, "v2.mov", 3_000_000L);
		put(videos, "v3.mp4", 2_000_000L);
		put(videos, "v3.jpg", 2_000_000L);
		// A thread-safe list, so MediaPlayers created off the main thread can be recorded while
		// the test reads the list.
		List<ShadowMediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ScanVideoActivity browser = open(ScanVideoActivity.class, null);
		GridView g = grid(browser);
		// One MediaPlayer per clip, three in all, and each has reached END by the time the grid
		// shows.
		assertEquals(3, players.size());
		players.forEach(p -> assertEquals(ShadowMediaPlayer.State.END, p.getState()));
		assertEquals("Video", text(browser, R.id.photo_tv));
		assertEquals(List.of("v2.mov", "v3.mp4", "v1.mp4"), paths(g, true));
		// Thumbnail paths line up with the clips above: none for v2.mov, and the matching .jpg for
		// the other two.
		assertEquals(java.util.Arrays.asList(null, "v3.jpg", "v1.jpg"), paths(g, false));
		assertEquals(View.VISIBLE, g.getChildAt(0).findViewById(R.id.flag_image).getVisibility());

		Intent intent = tapCell(browser, g, 0);
		assertTrue(intent.getBooleanExtra(ImagePagerActivity.VIDEO_OR_PHOTO, false));
		ImagePagerActivity pager = open(ImagePagerActivity.class, intent);
		assertEquals("Video", text(pager, R.id.filename));
		View page = currentPage(pager);
		// Cell 0 is v2.mov, which has no thumbnail, so the page has no picture but shows the play
		// icon.
		assertNull(((ImageView) page.findViewById(R.id.photoview)).getDrawable());
		assertEquals(View.VISIBLE, page.findViewById(R.id.hackyvideoicon).getVisibility());

		// A long press on cell 1 (v3.mp4) marks it without a select-control tap. Deleting it also
		// removes its v3.jpg thumbnail.
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(1), 1, 1);
		assertEquals(View.VISIBLE, g.getChildAt(1).findViewById(R.id.check_image).getVisibility());
		browser.findViewById(R.id.delete_img).performClick();
		yes();
		assertFalse(new File(videos, "v3.mp4").exists());
		assertFalse(new File(videos, "v3.jpg").exists());
		assertEquals(List.of("v2.mov", "v1.mp4"), paths(g, true));
		// a long press undone by leaving select mode deletes nothing; what is chosen there goes
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(0), 0, 0);
		for (int i = 0; i < 3; i++) {
			browser.findViewById(R.id.select_img).performClick();
		}
		// After the three select presses, a tap on cell 1 (v1.mp4) marks it. The delete then takes
		// v1.mp4 only and keeps v2.mov, which was long-pressed earlier.
		tapCell(browser, g, 1);
		browser.findViewById(R.id.delete_img).performClick();
		yes();
		assertTrue(new File(videos, "v2.mov").exists());
		assertFalse(new File(videos, "v1.mp4").exists());
		assertEquals(List.of("v2.mov"), paths(g, true));
	}

	@Test
	public void pagerVideoIconPlaysTheShownClipInThePlayerWhichClosesAtTheEnd() throws Exception {
		// last.mp4 is newer, so it is cell 0, the clip the pager opens on and shares.
		put(videos, "first.mp4", 1_000_000L);
		put(videos, "last.mp4", 2_000_000L);
		ScanVideoActivity browser = open(ScanVideoActivity.class, null);
		ImagePagerActivity pager = open(ImagePagerActivity.class, tapCell(browser, grid(browser), 0));
		Intent send = shared(pager, R.id.systemshared);
		assertEquals("video/*", send.getType());
		assertEquals(Uri.fromFile(new File(videos, "last.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// the same list in photo mode, as the SD card browser's imageBrower opens it: no photo
		ImagePagerActivity photoMode = open(ImagePagerActivity.class,
				new Intent().putExtra(ImagePagerActivity.VIDEO_OR_PHOTO, false));
		// A photo-mode pager opened with no list shares nothing: the click starts no chooser.
		photoMode.findViewById(R.id.systemshared).performClick();
		assertNull(shadowOf(photoMode).getNextStartedActivity());

		currentPage(pager).findViewById(R.id.hackyvideoicon).performClick();
		Intent play = shadowOf(pager).getNextStartedActivity();
		assertEquals(MyVideoPlayer.class.getName(), play.getComponent().getClassName());
		ActivityController<MyVideoPlayer> player = Robolectric.buildActivity(MyVideoPlayer.class, play).setup();
		ShadowVideoView view = shadowOf((VideoView) player.get().findViewById(R.id.reviewv));
		// The player receives the full path of the clip shown on the current page and starts it at
		// once.
		assertEquals(videos + "last.mp4", view.getVideoPath());
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
		assertFalse(player.get().isFinishing());
		// Finishing the clip closes the player.
		view.getOnCompletionListener().onCompletion(null);
		assertTrue(player.get().isFinishing());
	}

	@Test
	public void pagerDeletesTheShownFileThenTheNextAndClosesWhenNoneIsLeft() throws Exception {
		put(videos, "a.mp4", 1_000_000L);
		put(videos, "b.mp4", 2_000_000L);
		put(videos, "c.mp4", 3_000_000L);
		ActivityController<ScanVideoActivity> browser = Robolectric.buildActivity(ScanVideoActivity.class).setup();
		GridView g = grid(browser.get());
		// The list is c, b, a newest first, so cell 2 is a.mp4, the last page.
		ImagePagerActivity pager = open(ImagePagerActivity.class, tapCell(browser.get(), g, 2));
		pager.findViewById(R.id.hackdelete).performClick();
		yes();
		assertFalse(new File(videos, "a.mp4").exists());
		assertFalse(pager.isFinishing());
		// now on b, the last page, then on c, the first: each is the one that plays and goes
		for (String name : new String[] { "b.mp4", "c.mp4" }) {
			assertEquals(videos + name, played(pager));
			pager.findViewById(R.id.hackdelete).performClick();
			yes();
			assertFalse(new File(videos, name).exists());
		}
		assertTrue(pager.isFinishing());
		browser.pause().resume(); // back on the grid: the pager emptied its list
		// The emptied list shows once the browser resumes, with no files left to list.
		assertEquals(0, g.getCount());
	}

	/**
	 * Taps the current page's play icon and returns the path the started player's VideoView
	 * received.
	 */
	private static String played(ImagePagerActivity pager) {
		currentPage(pager).findViewById(R.id.hackyvideoicon).performClick();
		MyVideoPlayer player = open(MyVideoPlayer.class, shadowOf(pager).getNextStartedActivity());
		return shadowOf((VideoView) player.findViewById(R.id.reviewv)).getVideoPath();
	}

	@Test
	public void emptyFoldersSayNoPhotoAndNoVideo() throws Exception {
		// A .mp4 name is not a photo, so the photo folder counts as empty.
		put(photos, "clip.mp4", 1_000_000L); // no .jpg here, and no videos folder at all
		assertEquals(0, grid(open(ScanPhotoActivity.class, null)).getCount());
		assertEquals("No Photo!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid(open(ScanVideoActivity.class, null)).getCount());
		assertEquals("No Video!", ShadowToast.getTextOfLatestToast());
		// ScanActivity opens on its photo tab, and Select stays disabled while the list is empty.
		ScanActivity scan = open(ScanActivity.class, null);
		assertEquals(0, grid(scan).getCount());
		assertEquals("No Photo!", ShadowToast.getTextOfLatestToast());
		assertFalse(scan.findViewById(R.id.scanselect).isEnabled());
		scan.findViewById(R.id.scanvideo).performClick();
		// The video tab loads in the background, so the toast is awaited rather than checked at
		// once.
		until(() -> "No Video!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void photoBrowserSaysNoPhotoWhenItsFolderCannotBeListed() throws Exception {
		new File(photos).getParentFile().mkdirs();
		// File.list returns null for a plain file. The browser must still end with an empty grid
		// and the No Photo toast.
		assertTrue(new File(photos).createNewFile()); // a file stands where the folder should be
		assertEquals(0, grid(open(ScanPhotoActivity.class, null)).getCount());
		assertEquals("No Photo!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanActivityTabTappedWhileTheOtherTabLoadsListsOnlyItsOwnFiles() throws Exception {
		put(photos, "p1.jpg", 1_000_000L);
		put(videos, "v1.mp4", 1_000_000L);
		ScanActivity scan = open(ScanActivity.class, null);
		scan.findViewById(R.id.scanphoto).performClick();
		Thread.sleep(300); // the photo scan's item waits on the main thread
		// The video tab is tapped while the photo scan is still under way, and the grid must end
		// with the video list only.
		scan.findViewById(R.id.scanvideo).performClick();
		assertEquals(List.of("v1.mp4"), paths(grid(scan), true));
	}

	@Test
	public void scanActivityTabsSelectShareDeleteAndOpenThePagerOnItsOwnList() throws Exception {
		put(photos, "p1.jpg", 1_000_000L);
		put(photos, "p2.jpg", 2_000_000L);
		put(videos, "v1.mp4", 1_000_000L);
		put(videos, "v1.jpg", 1_000_000L);
		put(videos, "v2.mov", 2_000_000L);
		ScanActivity scan = open(ScanActivity.class, null);
		GridView g = grid(scan);
		assertEquals(List.of("p2.jpg", "p1.jpg"), paths(g, false));
		// Cells show the file name under the picture.
		assertEquals("p2.jpg", ((TextView) g.getChildAt(0).findViewById(R.id.sd_filesname)).getText().toString());
		ImagePagerActivity pager = open(ImagePagerActivity.class, tapCell(scan, g, 1));
		pager.findViewById(R.id.message).performClick();
		assertTrue(text(pager, R.id.filetime_tv).endsWith("p1.jpg"));

		// Select shows the bottom bar. Share stays disabled until at least one cell is marked.
		scan.findViewById(R.id.scanselect).performClick();
		assertEquals(View.VISIBLE, scan.findViewById(R.id.scanbottom).getVisibility());
		assertFalse(scan.findViewById(R.id.scanshared).isEnabled());
		tapCell(scan, g, 0);
		tapCell(scan, g, 1);
		assertTrue(scan.findViewById(R.id.scandelete).isEnabled());
		assertTrue(scan.findViewById(R.id.scanshared).isEnabled());
		Intent send = shared(scan, R.id.scanshared);
		// Two marked files are sent together as one SEND_MULTIPLE with both URIs.
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		// The old adapter is kept so the wait below can tell when the video tab has replaced it.
		Object photoAdapter = g.getAdapter();
		scan.findViewById(R.id.scanvideo).performClick();
		until(() -> g.getAdapter() != photoAdapter);
		assertEquals(List.of("v2.mov", "v1.mp4"), paths(g, true));
		assertEquals(java.util.Arrays.asList(null, "v1.jpg"), paths(g, false));
		scan.findViewById(R.id.scanselect).performClick();
		tapCell(scan, g, 1);
		// With one marked clip, the share carries a single URI in EXTRA_STREAM, not a list.
		assertEquals(Uri.fromFile(new File(videos, "v1.mp4")),
				shared(scan, R.id.scanshared).getParcelableExtra(Intent.EXTRA_STREAM));
		scan.findViewById(R.id.scandelete).performClick();
		yes();
		assertFalse(new File(videos, "v1.mp4").exists());
		// Deleting a clip also deletes its thumbnail. Share is disabled again because nothing is
		// marked afterwards.
		assertFalse(new File(videos, "v1.jpg").exists());
		assertEquals(List.of("v2.mov"), paths(g, true));
		assertFalse(scan.findViewById(R.id.scanshared).isEnabled());
		scan.findViewById(R.id.scanback).performClick();
		assertTrue(scan.isFinishing());
	}
}
