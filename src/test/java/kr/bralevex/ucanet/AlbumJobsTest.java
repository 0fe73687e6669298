package kr.bralevex.ucanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import kr.bralevex.lib.ApplicationData;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs G1-G5 of jobs.md: a group's albums, from its album tab (GroupDetailActivity tab 3) as a logged-in member.
 * Seed: group 1 (owner member 1, member 2, member 3 waiting) has album 1 by member 1 (pictures 1-3; member 1 liked
 * picture 1, member 2 commented on it), album 2 by member 2 (picture 4) and the read-only album 3 (picture 5);
 * group 2 (owner member 2, member 3) has none. The album list shows the newest album first, an album the newest
 * picture first.
 */
public class AlbumJobsTest extends JobTestBase {

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	private static AbsListView grid(Activity a) {
		return (AbsListView) a.findViewById(R.id.listView);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen comes to the front again, as when the screen it started closes. */
	private static void resume(Activity a) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Clicks row i of the list in the latest dialog. */
	private static void pickInDialog(int i) {
		shadowOf((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView)).performItemClick(i);
		idle();
	}

	/** Logs the member in and opens group g's album tab, once its first page is shown. */
	private GroupDetailActivity albumTab(int member, int g) throws Exception {
		startLoggedIn(member);
		final GroupDetailActivity tab = launch(GroupDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GroupDetailActivity.class).putExtra("g_idx", g).putExtra("tab", 3));
		waitFor(() -> list(tab) != null && list(tab).getAdapter() != null && list(tab).isEnabled());
		return tab;
	}

	/** Taps album row i of the tab and opens the album screen it starts, once its first page is shown. */
	private GroupAlbumActivity openAlbum(GroupDetailActivity tab, int i) throws Exception {
		shadowOf(list(tab)).performItemClick(i);
		final GroupAlbumActivity a = follow(tab, GroupAlbumActivity.class);
		waitFor(() -> grid(a).getAdapter() != null && grid(a).isEnabled());
		return a;
	}

	/** Taps picture i of the album and opens its detail, once the picture and its comments are shown. */
	private GroupAlbumDetailActivity openPicture(GroupAlbumActivity album, int i) throws Exception {
		shadowOf(grid(album)).performItemClick(i);
		final GroupAlbumDetailActivity a = follow(album, GroupAlbumDetailActivity.class);
		waitFor(() -> list(a).getVisibility() == View.VISIBLE && !text(a, R.id.name).isEmpty()
				&& a.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		return a;
	}

	/** G1: the album list in pages of 10, then an album's pictures. */
	@Test
	public void browseAlbums() throws Exception {
		for (int i = 0; i < 10; i++) {
			db("INSERT INTO album (g_idx, m_idx, title) VALUES (1, 1, ?)", "Album " + i);
		}
		final GroupDetailActivity tab = albumTab(2, 1);
		assertEquals(10, list(tab).getAdapter().getCount());
		AbsListView.OnScrollListener scroll = shadowOf(list(tab)).getOnScrollListener();
		scroll.onScroll(list(tab), 5, 5, 10);
		scroll.onScrollStateChanged(list(tab), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list(tab).getAdapter().getCount() == 13);
		View row = list(tab).getAdapter().getView(12, null, list(tab));
		assertEquals("한강 러닝 사진", text(row, R.id.title));
		assertEquals("3", text(row, R.id.count));

		GroupAlbumActivity album = openAlbum(tab, 12);
		assertEquals(3, grid(album).getAdapter().getCount());
		assertEquals("한강 러닝 사진", text(album, R.id.title));
	}

	/** G2: the title popup (OK only for a title that is not blank) makes the group's first album. */
	@Test
	public void createAlbum() throws Exception {
		final GroupDetailActivity tab = albumTab(3, 2);
		assertEquals(0, list(tab).getAdapter().getCount());
		tab.findViewById(R.id.create_btn).performClick();
		idle();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		EditText title = (EditText) popup.findViewById(R.id.title);
		title.setText("  ");
		assertFalse(popup.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		title.setText("금정산 등산 사진");
		ok();
		waitFor(() -> list(tab).getAdapter().getCount() == 1);
		assertEquals("금정산 등산 사진", text(list(tab).getAdapter().getView(0, null, list(tab)), R.id.title));
		assertEquals(3, db("SELECT m_idx FROM album WHERE g_idx = 2"));
	}

	/** Answers the camera the screen started with a photo. */
	private static void takePhoto(Activity a) throws Exception {
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	/** Logs member 2 in, opens group 1's album tab and lets the camera be used. */
	private GroupDetailActivity cameraReady() throws Exception {
		GroupDetailActivity tab = albumTab(2, 1);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		pictures();
		return tab;
	}

	/** G3: a photo from the camera icon of an album's row, uploaded by FTP; the album counts it. */
	@Test
	public void uploadByCameraFromAlbumRow() throws Exception {
		final GroupDetailActivity tab = cameraReady();
		list(tab).getAdapter().getView(1, null, list(tab)).findViewById(R.id.add_picture).performClick();
		idle();
		pickInDialog(0);
		takePhoto(tab);
		resume(tab);
		waitFor(() -> "2".equals(text(list(tab).getAdapter().getView(1, null, list(tab)), R.id.count)));
		String img = (String) db("SELECT img FROM album_picture WHERE gg_idx = 2 AND ggp_idx = 6");
		assertTrue(Files.exists(server.ftpRoot().resolve("img").resolve(img)));
	}

	/** G3: a photo from the album screen's "+"; it shows in the album. */
	@Test
	public void uploadByCameraFromAlbum() throws Exception {
		final GroupAlbumActivity album = openAlbum(cameraReady(), 1);
		album.findViewById(R.id.add).performClick();
		idle();
		pickInDialog(0);
		takePhoto(album);
		resume(album);
		waitFor(() -> grid(album).getAdapter().getCount() == 2 && grid(album).isEnabled());
		String img = (String) db("SELECT img FROM album_picture WHERE gg_idx = 2 AND ggp_idx = 6");
		assertTrue(Files.exists(server.ftpRoot().resolve("img").resolve(img)));
	}

	/** G3: two pictures of the device's gallery through the folder list and the picker, uploaded by FTP. */
	@Test
	public void uploadFromGallery() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		pictures(picture(new File(dir, "p1.jpg")), picture(new File(dir, "p2.jpg")));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		final GroupAlbumActivity album = openAlbum(albumTab(2, 1), 1);
		album.findViewById(R.id.add).performClick();
		idle();
		pickInDialog(1);
		final AlbumActivity folders = follow(album, AlbumActivity.class);
		waitFor(() -> list(folders).getAdapter() != null);
		shadowOf(list(folders)).performItemClick(0);
		final AlbumGalleryActivity picker = follow(folders, AlbumGalleryActivity.class);
		shadowOf(grid(picker)).performItemClick(0);
		shadowOf(grid(picker)).performItemClick(1);
		picker.onOptionsItemSelected(new RoboMenuItem(R.id.add));
		waitFor(() -> picker.isFinishing() && folders.isFinishing());
		assertEquals(3L, db("SELECT COUNT(*) FROM album_picture WHERE gg_idx = 2"));
		resume(album);
		waitFor(() -> grid(album).getAdapter().getCount() == 3 && grid(album).isEnabled());
	}

	private static boolean menuShown(Activity a) {
		return shadowOf(a).getOptionsMenu().findItem(R.id.etc).isVisible();
	}

	/** G4: the owner renames an album, then deletes it with its pictures. */
	@Test
	public void renameAndDeleteAlbum() throws Exception {
		GroupDetailActivity tab = albumTab(1, 1);
		final GroupAlbumActivity album = openAlbum(tab, 2);
		album.onOptionsItemSelected(new RoboMenuItem(R.id.mod));
		idle();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)).setText("한강 러닝 2024");
		ok();
		waitFor(() -> text(album, R.id.title).equals("한강 러닝 2024"));
		assertEquals("한강 러닝 2024", db("SELECT title FROM album WHERE gg_idx = 1"));

		album.onOptionsItemSelected(new RoboMenuItem(R.id.del));
		idle();
		ok();
		waitFor(album::isFinishing);
		assertNull(db("SELECT title FROM album WHERE gg_idx = 1"));
		assertEquals(0L, db("SELECT COUNT(*) FROM album_picture WHERE gg_idx = 1"));
		resume(tab);
		assertEquals(2, list(tab).getAdapter().getCount());
	}

	/** G4: a member may change only the albums he made; nobody adds to or changes the read-only album. */
	@Test
	public void whoMayChangeAlbums() throws Exception {
		GroupDetailActivity tab = albumTab(2, 1);
		GroupAlbumActivity readOnly = openAlbum(tab, 0);
		assertEquals(View.GONE, readOnly.findViewById(R.id.add).getVisibility());
		assertFalse(menuShown(readOnly));
		resume(tab);
		assertTrue(menuShown(openAlbum(tab, 1)));
		resume(tab);
		assertFalse(menuShown(openAlbum(tab, 2)));
	}

	/** G5: a picture with its uploader, likes and comments; like it, comment mentioning a member, edit and delete
	 *  the comment, see the photo full screen. */
	@Test
	public void likeAndCommentOnPicture() throws Exception {
		final GroupAlbumDetailActivity a = openPicture(openAlbum(albumTab(2, 1), 2), 2);
		assertEquals("미나", text(a, R.id.name));
		assertEquals("1", text(a, R.id.like_num));
		assertEquals(2, list(a).getCount()); // the header and one comment
		a.findViewById(R.id.like_btn).performClick();
		waitFor(() -> text(a, R.id.like_num).equals("2"));
		assertEquals(2L, db("SELECT COUNT(*) FROM album_picture_good WHERE ggp_idx = 1"));

		a.findViewById(R.id.send_btn).performClick();
		assertEquals(a.getString(R.string.comment_error), ShadowToast.getTextOfLatestToast());
		final ListView suggestions = (ListView) a.findViewById(R.id.mentionListView);
		waitFor(() -> suggestions.getAdapter() != null);
		a.findViewById(R.id.mention_btn).performClick();
		for (int i = 1; i < suggestions.getAdapter().getCount(); i++) {
			View row = suggestions.getAdapter().getView(i, null, suggestions);
			if (text(row, R.id.name).equals("미나")) {
				row.performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		((EditText) a.findViewById(R.id.comment_edit)).append("사진 고마워요");
		a.findViewById(R.id.send_btn).performClick();
		waitFor(() -> list(a).getCount() == 3 && text(a, R.id.comment_num).equals("2"));
		assertEquals("|!@#|1|@#$|미나|#$%| 사진 고마워요", db("SELECT comment FROM album_picture_comment WHERE c_idx = 2"));
		assertEquals(1L, db("SELECT COUNT(*) FROM alram WHERE m_idx = 1 AND alram_code = '5' AND ggp_idx = 1"));

		list(a).getAdapter().getView(2, null, list(a)).findViewById(R.id.layout).performLongClick();
		pickInDialog(1);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.comment_edit2)).setText("고마워요!");
		ok();
		waitFor(() -> "고마워요!".equals(db("SELECT comment FROM album_picture_comment WHERE c_idx = 2"))
				&& a.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		list(a).getAdapter().getView(2, null, list(a)).findViewById(R.id.layout).performLongClick();
		pickInDialog(2);
		ok();
		waitFor(() -> list(a).getCount() == 2);
		assertNull(db("SELECT comment FROM album_picture_comment WHERE c_idx = 2"));

		a.findViewById(R.id.content).performClick();
		PictureDetailActivity full = follow(a, PictureDetailActivity.class);
		assertTrue(full.getIntent().getStringExtra("path").endsWith("/upload/img/img_seed_album1.jpg"));
	}

	/** G5: a member may delete only his own pictures. */
	@Test
	public void deleteOwnPicture() throws Exception {
		final GroupAlbumActivity album = openAlbum(albumTab(2, 1), 2);
		assertFalse(menuShown(openPicture(album, 0)));
		resume(album);
		final GroupAlbumDetailActivity mine = openPicture(album, 1);
		assertTrue(menuShown(mine));
		mine.onOptionsItemSelected(new RoboMenuItem(R.id.del));
		idle();
		pickInDialog(0);
		waitFor(mine::isFinishing);
		assertNull(db("SELECT img FROM album_picture WHERE ggp_idx = 2"));
		resume(album);
		assertEquals(2, grid(album).getAdapter().getCount());
	}

	/** A picture deleted meanwhile: the server's message, and the screen closes. */
	@Test
	public void deletedPicture() throws Exception {
		startLoggedIn(2);
		final GroupAlbumDetailActivity a = launch(GroupAlbumDetailActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), GroupAlbumDetailActivity.class).putExtra("g_idx", 1).putExtra("ggp_idx", 99));
		waitFor(a::isFinishing);
		assertEquals("This picture has been deleted.", ShadowToast.getTextOfLatestToast());
	}

	/** Only accepted members open an album; an applicant is told to wait and sees no "+". */
	@Test
	public void applicantCannotOpenAlbums() throws Exception {
		GroupDetailActivity tab = albumTab(3, 1);
		assertEquals(View.GONE, tab.findViewById(R.id.add).getVisibility());
		shadowOf(list(tab)).performItemClick(0);
		idle();
		assertEquals(tab.getString(R.string.group_join_error6),
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt)).getText().toString());
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	/** The picker takes ten pictures at most. */
	@Test
	public void pickerTakesTenAtMost() throws Exception {
		File[] files = new File[11];
		for (int i = 0; i < 11; i++) {
			files[i] = new File("/sdcard/DCIM/p" + (i + 1) + ".jpg");
		}
		pictures(files);
		startLoggedIn(2);
		AlbumGalleryActivity picker = launch(AlbumGalleryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				AlbumGalleryActivity.class).putExtra("type", 2).putExtra("viewtype", 6).putExtra("g_idx", 1)
				.putExtra("gg_idx", 2).putExtra("group", "Camera"));
		for (int i = 0; i < 11; i++) {
			shadowOf(grid(picker)).performItemClick(i);
		}
		assertEquals(picker.getString(R.string.select_img_max), ShadowToast.getTextOfLatestToast());
		assertEquals(10, ((ApplicationData) picker.getApplication()).getUploadSize());
	}
}
