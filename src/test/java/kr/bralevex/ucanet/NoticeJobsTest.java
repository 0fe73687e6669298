/*
 * Drives a group's notice board end to end under Robolectric, tapping real views, menu items and
 * dialogs as a member would, then checks both the screens and the database rows the actions leave
 * behind. The helpers chain together: board walks from the group's home to its board tab, open
 * taps a row and hands the started detail to shown, which waits until it has loaded, and back
 * passes a finished child screen's result to its paused parent. That last step lets multi-screen
 * flows such as picking pictures or files return to the write form. Lists are read only after the
 * static Group3Fragment.isTouchFlag is clear. Every test relies on the seeded groups and posts and
 * on JobTestBase's db, waitFor, follow, settle and server.
 */
package kr.bralevex.ucanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import kr.bralevex.ucanet.fragments.Group3Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs E1-E5 of jobs.md: a group's notice board, from its board tab (GroupActivity, then GroupDetailActivity tab 1) as a
 * logged-in member. Seed: group 1 (owner member 1, member 2, member 3 waiting) has post 1 (a notice by member 1, liked
 * and commented on by member 2) and post 2 (a greeting by member 2 with two pictures and a file); group 2 (owner member
 * 2, member 3) has post 3.
 */
public class NoticeJobsTest extends JobTestBase {

	/** Logs member in, opens group g_idx's home and from there its board, once the first page is shown. */
	private GroupDetailActivity board(int member, int g_idx) throws Exception {
		startLoggedIn(member);
		final GroupActivity home = launch(GroupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("g_idx", g_idx));
		// Waiting for the home's content layout means the group has loaded before its board button
		// is tapped.
		waitFor(() -> home.findViewById(R.id.view_layout).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.group_bottom2).performClick();
		final GroupDetailActivity tab = follow(home, GroupDetailActivity.class);
		// All three conditions must hold, because the list view can exist before its adapter is
		// set, and the static flag stays set while a page is still loading.
		waitFor(() -> tab.findViewById(R.id.listView) != null && list(tab).getAdapter() != null && !Group3Fragment.isTouchFlag);
		return tab;
	}

	/** Taps post `row` of the board and opens the detail it starts, once shown. */
	private GroupNoticeDetailActivity open(GroupDetailActivity tab, int row) throws Exception {
		row(list(tab), row).findViewById(R.id.layout).performClick();
		return shown(follow(tab, GroupNoticeDetailActivity.class));
	}

	private static GroupNoticeDetailActivity shown(final GroupNoticeDetailActivity a) throws Exception {
		// All four must hold before a test reads the detail: the progress overlay is gone, the
		// list is visible, the author's name is filled and the mention suggestions have an
		// adapter.
		waitFor(() -> a.findViewById(R.id.progressLayout).getVisibility() == View.GONE && list(a).getVisibility() == View.VISIBLE
				&& text(a, R.id.name).length() > 0 && ((ListView) a.findViewById(R.id.mentionListView)).getAdapter() != null);
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	private static View row(AdapterView<?> list, int row) {
		// Passing null as the convertView makes the adapter build a fresh row for each call, so a
		// row can be read or tapped whether or not the list has laid it out on screen. A click on
		// that copy runs the listeners the adapter set on it.
		return list.getAdapter().getView(row, null, list);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen that started a finished child screen, paused meanwhile, gets its result and resumes. */
	private static void back(Activity child, Activity parent) {
		// Robolectric does not deliver activity results by itself, so this copies the real order
		// of events: pause the parent, hand it the child's result code and data keyed to the
		// child's intent, then resume it.
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(parent);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		host.callActivityOnResume(parent);
	}

	/** Taps the @ button of a mention box and picks the first member suggested. */
	private static void mention(Activity a) {
		a.findViewById(R.id.mention_btn).performClick();
		ListView suggestions = (ListView) a.findViewById(R.id.mentionListView);
		// The 200 ms idle lets delayed main-looper work from the pick run before the caller types
		// after the mention.
		row(suggestions, 1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Picks item `name` of the list in the latest dialog. */
	private static void choose(String name) {
		ListView items = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Names are compared after trimming. The first match is clicked with a null view and
			// id 0, and the looper is idled so the dialog's handler runs before returning.
			if (((TextView) row(items, i).findViewById(R.id.name)).getText().toString().trim().equals(name)) {
				items.performItemClick(null, i, 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no row matches, so a missing dialog item fails the test instead of
		// silently doing nothing.
		throw new AssertionError("no item " + name);
	}

	/** Taps OK in the latest dialog and lets it close. */
	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int count(String sql) throws Exception {
		// COUNT(*) comes back from db as some Number subtype, so converting through Number works
		// whether it is a Long or an Integer.
		return ((Number) db(sql)).intValue();
	}

	/** A file of that size in the device's storage, where FileActivity looks. */
	private static File storageFile(String name, long size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			// setLength gives the file exactly the requested size without writing any content,
			// which is all the size checks need.
			out.setLength(size);
		}
		return file;
	}

	/** Picks file `name` in FileActivity. */
	private static void pick(FileActivity files, String name) {
		ListView list = list(files);
		for (int i = 0; i < list.getCount(); i++) {
			if (((TextView) row(list, i).findViewById(R.id.name)).getText().toString().equals(name)) {
				list.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no file " + name);
	}

	/** E1: the board, page by page and by board. */
	@Test
	public void readBoard() throws Exception {
		// Adds ten posts to group 1, numbered 'run 1' to 'run 10' through SYSTEM_RANGE, so with
		// the two seeded posts the board holds 12, more than its first page of 10.
		db("INSERT INTO notice (g_idx, m_idx, contents) SELECT 1, 1, 'run ' || x FROM SYSTEM_RANGE(1, 10)");
		GroupDetailActivity tab = board(2, 1);
		ListView list = list(tab);
		assertEquals(10, list.getAdapter().getCount());
		// AbsListView keeps its scroll listener in a private field, so reflection is used to fetch
		// it.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// A first visible row of 0 with 10 visible rows out of 10 total reports the bottom of the
		// list. The idle state that follows asks for the next page: 10 + 2 = 12 rows, and the last
		// one, index 11, is the seeded notice.
		scroll.onScroll(list, 0, 10, 10);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> !Group3Fragment.isTouchFlag && list.getAdapter().getCount() == 12);
		assertEquals("이번 주 토요일 러닝은 아침 7시에 여의도에서 시작합니다.",
				((TextView) row(list, 11).findViewById(R.id.comment)).getText().toString());

		// Tapping tab5 reloads the list for that board alone, which leaves only the seeded
		// greeting with its course.pdf attachment.
		tab.findViewById(R.id.tab5).performClick();
		waitFor(() -> !Group3Fragment.isTouchFlag && list(tab).getAdapter().getCount() == 1);
		assertEquals("안녕하세요, 미나 님 반가워요! 잘 부탁드립니다.",
				((TextView) row(list(tab), 0).findViewById(R.id.comment)).getText().toString());
		assertEquals("course.pdf", ((TextView) row(list(tab), 0).findViewById(R.id.filename)).getText().toString());
	}

	/** E1: a member still waiting for approval sees the board but cannot write or open a post. */
	@Test
	public void boardIsForMembers() throws Exception {
		GroupDetailActivity tab = board(3, 1);
		// Member 3 is still waiting for approval, so the write button is hidden.
		assertEquals(View.GONE, tab.findViewById(R.id.add).getVisibility());
		row(list(tab), 0).findViewById(R.id.layout).performClick();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tab.getString(R.string.group_join_error6), ((TextView) popup.findViewById(R.id.txt)).getText().toString());
		// The tap only raises the refusal popup; no detail screen is started.
		assertEquals(null, shadowOf(tab).getNextStartedActivity());
	}

	/** E2: like a post on the board, then take the like back. */
	@Test
	public void likeOnBoard() throws Exception {
		GroupDetailActivity tab = board(2, 1);
		// Row 0 is post 2, the newest post, as the gb_idx = 2 query shows. The first tap adds
		// member 2's like.
		row(list(tab), 0).findViewById(R.id.add_good).performClick();
		waitFor(() -> !Group3Fragment.isTouchFlag && count("SELECT COUNT(*) FROM notice_good WHERE gb_idx = 2 AND m_idx = 2") == 1);
		assertEquals("1", ((TextView) row(list(tab), 0).findViewById(R.id.good_count)).getText().toString());
		row(list(tab), 0).findViewById(R.id.add_good).performClick();
		// The second tap on the same button removes the like, leaving no likes at all on post 2.
		waitFor(() -> !Group3Fragment.isTouchFlag && count("SELECT COUNT(*) FROM notice_good WHERE gb_idx = 2") == 0);
	}

	/** E3: a greeting with a mention, a picture from the gallery, a file and a video link, uploaded and shown. */
	@Test
	public void writeNotice() throws Exception {
		// Puts a gallery picture and a 2000-byte attachment in external storage, then grants read
		// permission so the picker screens can list them.
		pictures(picture(new File(Environment.getExternalStorageDirectory(), "DCIM/run.jpg")));
		storageFile("course.pdf", 2000);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

		GroupDetailActivity tab = board(2, 1);
		tab.findViewById(R.id.add).performClick();
		final GroupNoticeWriteActivity write = follow(tab, GroupNoticeWriteActivity.class);
		waitFor(() -> ((ListView) write.findViewById(R.id.mentionListView)).getAdapter() != null);
		assertEquals(View.VISIBLE, write.findViewById(R.id.write0_lock).getVisibility()); // notices are for the owner and managers
		// Tapping write3 is what gives the stored row board_code '3', as the check after the
		// upload shows.
		write.findViewById(R.id.write3).performClick();
		mention(write);
		((EditText) write.findViewById(R.id.comment)).append("님 덕분에 완주했어요!");
		((EditText) write.findViewById(R.id.video_url)).setText("youtu.be/abcDEF12345");

		write.findViewById(R.id.add_picture).performClick();
		final AlbumActivity album = follow(write, AlbumActivity.class);
		waitFor(() -> list(album).getAdapter() != null);
		list(album).performItemClick(null, 0, 0);
		final AlbumGalleryActivity gallery = follow(album, AlbumGalleryActivity.class);
		waitFor(() -> ((AdapterView<?>) gallery.findViewById(R.id.listView)).getAdapter() != null);
		((AdapterView<?>) gallery.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		gallery.onOptionsItemSelected(new RoboMenuItem(R.id.add));
		// Results go back innermost first: the gallery's pick reaches the album, then the album
		// passes it on to the write form.
		back(gallery, album);
		back(album, write);
		assertEquals(2, ((LinearLayout) write.findViewById(R.id.gallery)).getChildCount()); // the picture and the add tile

		write.findViewById(R.id.add_file).performClick();
		FileActivity files = follow(write, FileActivity.class);
		waitFor(() -> list(files).getAdapter() != null);
		pick(files, "course.pdf");
		// The add menu item closes the file picker with the chosen file as its result.
		files.onOptionsItemSelected(new RoboMenuItem(R.id.add));
		back(files, write);

		write.onOptionsItemSelected(new RoboMenuItem(R.id.upload));
		GroupNoticeDetailActivity detail = shown(follow(write, GroupNoticeDetailActivity.class));
		assertEquals("미나 님 덕분에 완주했어요!", text(detail, R.id.contents));
		assertEquals("course.pdf", text(detail, R.id.filename));
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.content_layout)).getChildCount()); // the video and the picture
		// The database keeps the mention in its encoded form, unlike the display text checked on
		// the detail screen.
		assertEquals(1, count("SELECT COUNT(*) FROM notice WHERE g_idx = 1 AND m_idx = 2 AND board_code = '3' "
				+ "AND video_id = 'abcDEF12345' AND contents = '|!@#|1|@#$|미나|#$%| 님 덕분에 완주했어요!'"));
		// The test FTP server received exactly one picture and one attachment.
		assertEquals(1, Files.list(server.ftpRoot().resolve("img")).count());
		assertEquals(1, Files.list(server.ftpRoot().resolve("attach")).count());
		// Member 1, the member mentioned, gets an alarm row with code '2' about the mention.
		assertEquals(1, count("SELECT COUNT(*) FROM alram WHERE m_idx = 1 AND alram_code = '2' AND message LIKE '%mentioned%'"));
		assertTrue(ShadowToast.showedToast("미나 will be notified."));
	}

	/** E3: the form wants text or a picture, and a video link that is a link. */
	@Test
	public void writeChecks() throws Exception {
		GroupDetailActivity tab = board(2, 1);
		tab.findViewById(R.id.add).performClick();
		final GroupNoticeWriteActivity write = follow(tab, GroupNoticeWriteActivity.class);
		waitFor(() -> ((ListView) write.findViewById(R.id.mentionListView)).getAdapter() != null);
		write.onOptionsItemSelected(new RoboMenuItem(R.id.upload));
		// An empty form is refused with group_notice_check1 before anything is sent.
		assertEquals(write.getString(R.string.group_notice_check1), ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.comment)).setText("오늘 달린 코스");
		((EditText) write.findViewById(R.id.video_url)).setText("not a link");
		write.onOptionsItemSelected(new RoboMenuItem(R.id.upload));
		// Text is now present, but a video field that is not a link is refused with
		// group_link_input.
		assertEquals(write.getString(R.string.group_link_input), ShadowToast.getTextOfLatestToast());
		// The pause gives any stray upload time to land, so the count can prove nothing was
		// written beyond the three seeded posts.
		settle(300);
		assertEquals(3, count("SELECT COUNT(*) FROM notice"));
	}

	/** E3: one attachment, at most 25 MB, with a name of at most 50 characters; web pages are not offered. */
	@Test
	public void fileChecks() throws Exception {
		// 26214401 bytes is one byte over 25 × 1024 × 1024 = 26214400.
		storageFile("big.pdf", 26214401);
		// This name is 51 characters long, one over the limit.
		storageFile("a_file_name_that_is_much_too_long_for_the_board.pdf", 100);
		storageFile("page.php", 100);
		storageFile("course.pdf", 100);
		storageFile("map.pdf", 100);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		GroupDetailActivity tab = board(2, 1);
		tab.findViewById(R.id.add).performClick();
		GroupNoticeWriteActivity write = follow(tab, GroupNoticeWriteActivity.class);
		write.findViewById(R.id.add_file).performClick();
		FileActivity files = follow(write, FileActivity.class);
		waitFor(() -> list(files).getAdapter() != null);
		for (int i = 0; i < list(files).getCount(); i++) {
			// The .php file exists in storage, but no row of the picker shows it.
			assertTrue(!((TextView) row(list(files), i).findViewById(R.id.name)).getText().toString().endsWith(".php"));
		}
		pick(files, "big.pdf");
		assertEquals(files.getString(R.string.select_file_size_max), ShadowToast.getTextOfLatestToast());
		pick(files, "a_file_name_that_is_much_too_long_for_the_board.pdf");
		assertEquals(files.getString(R.string.select_file_name_max), ShadowToast.getTextOfLatestToast());
		pick(files, "course.pdf");
		// course.pdf is already chosen, so adding map.pdf is refused with select_file_max.
		pick(files, "map.pdf");
		assertEquals(files.getString(R.string.select_file_max), ShadowToast.getTextOfLatestToast());
		files.onOptionsItemSelected(new RoboMenuItem(R.id.add));
		back(files, write);
		// Only the first valid pick reaches the write form.
		assertEquals("course.pdf", ((TextView) write.findViewById(R.id.filename)).getText().toString());
	}

	/** E5: a notice with its comment; a comment with a mention, edited, then deleted. */
	@Test
	public void commentOnNotice() throws Exception {
		// Row 1 is post 1, the seeded notice with member 2's comment.
		final GroupNoticeDetailActivity detail = open(board(2, 1), 1);
		assertEquals("이번 주 토요일 러닝은 아침 7시에 여의도에서 시작합니다.", text(detail, R.id.contents));
		assertEquals(2, list(detail).getAdapter().getCount()); // the notice and its comment
		mention(detail);
		((EditText) detail.findViewById(R.id.comment_edit)).append("님 저도 갈게요");
		detail.findViewById(R.id.send_btn).performClick();
		// Waits for the new comment's row and for the count label to go from 1 to 2.
		waitFor(() -> list(detail).getAdapter().getCount() == 3 && text(detail, R.id.comment_num).equals("2"));
		assertEquals(1, count("SELECT COUNT(*) FROM notice_comment WHERE gb_idx = 1 AND m_idx = 2 "
				+ "AND comment = '|!@#|1|@#$|미나|#$%| 님 저도 갈게요'"));
		// The reply mentions member 1, who gets an alarm tied to post 1.
		assertEquals(1, count("SELECT COUNT(*) FROM alram WHERE m_idx = 1 AND gb_idx = 1"));

		// Row 2 is the comment just added; a long press opens the list dialog with Edit and
		// Delete.
		row(list(detail), 2).findViewById(R.id.layout).performLongClick();
		choose("Edit");
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.comment_edit2)).setText("7시에 봬요");
		ok();
		// Both the database row and the re-rendered list row must show the new text.
		waitFor(() -> count("SELECT COUNT(*) FROM notice_comment WHERE gb_idx = 1 AND comment = '7시에 봬요'") == 1
				&& ((TextView) row(list(detail), 2).findViewById(R.id.comment)).getText().toString().equals("7시에 봬요"));

		row(list(detail), 2).findViewById(R.id.layout).performLongClick();
		choose("Delete");
		ok();
		// After the delete the list and the count are back to the notice and its one seeded
		// comment.
		waitFor(() -> list(detail).getAdapter().getCount() == 2 && text(detail, R.id.comment_num).equals("1"));
		assertEquals(1, count("SELECT COUNT(*) FROM notice_comment WHERE gb_idx = 1"));
	}

	/** E5: a comment needs text. */
	@Test
	public void emptyComment() throws Exception {
		GroupNoticeDetailActivity detail = open(board(2, 1), 1);
		detail.findViewById(R.id.send_btn).performClick();
		assertEquals(detail.getString(R.string.comment_error), ShadowToast.getTextOfLatestToast());
		settle(300);
		// Only the seeded comment remains; the blank one was never stored.
		assertEquals(1, count("SELECT COUNT(*) FROM notice_comment"));
	}

	/** E5: the author deletes the post. */
	@Test
	public void deleteNotice() throws Exception {
		// Row 0 is post 2, written by member 2, who is the member logged in here.
		final GroupNoticeDetailActivity detail = open(board(2, 1), 0);
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.del));
		ok();
		waitFor(detail::isFinishing);
		assertEquals(0, count("SELECT COUNT(*) FROM notice WHERE gb_idx = 2"));
		// Deleting the post also removes its picture and file rows.
		assertEquals(0, count("SELECT COUNT(*) FROM notice_file WHERE gb_idx = 2"));
	}

	/** E4: the author edits the post: new text, one picture deleted and one kept, the file replaced by another. */
	@Test
	public void editNotice() throws Exception {
		storageFile("map.pdf", 100);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		GroupNoticeDetailActivity detail = open(board(2, 1), 0);
		// The two seeded pictures of post 2.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.content_layout)).getChildCount());
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.mod));
		final GroupNoticeModActivity mod = follow(detail, GroupNoticeModActivity.class);
		waitFor(() -> ((ListView) mod.findViewById(R.id.mentionListView)).getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the old text comes back with its mention
		assertTrue(text(mod, R.id.comment).startsWith("안녕하세요, 미나"));
		((EditText) mod.findViewById(R.id.comment)).setText("안녕하세요, 반가워요!");
		((LinearLayout) mod.findViewById(R.id.gallery)).getChildAt(0).performClick();
		ok();
		((LinearLayout) mod.findViewById(R.id.attach)).getChildAt(0).performClick();
		ok();
		mod.findViewById(R.id.add_file).performClick();
		FileActivity files = follow(mod, FileActivity.class);
		waitFor(() -> list(files).getAdapter() != null);
		pick(files, "map.pdf");
		files.onOptionsItemSelected(new RoboMenuItem(R.id.add));
		back(files, mod);

		mod.onOptionsItemSelected(new RoboMenuItem(R.id.upload));
		GroupNoticeDetailActivity edited = shown(follow(mod, GroupNoticeDetailActivity.class));
		assertEquals("안녕하세요, 반가워요!", text(edited, R.id.contents));
		assertEquals("map.pdf", text(edited, R.id.filename));
		assertEquals(1, ((LinearLayout) edited.findViewById(R.id.content_layout)).getChildCount());
		// The picture that remains is img_seed_notice2.jpg. Together with map.pdf that gives two
		// file rows, down from three.
		assertEquals(1, count("SELECT COUNT(*) FROM notice_file WHERE gb_idx = 2 AND img = 'img_seed_notice2.jpg'"));
		assertEquals(2, count("SELECT COUNT(*) FROM notice_file WHERE gb_idx = 2"));
	}

	/** E4: the author copies the post to another of their groups. */
	@Test
	public void copyNotice() throws Exception {
		GroupNoticeDetailActivity detail = open(board(2, 1), 0);
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.diff));
		final GroupNoticeDiffUploadActivity copy = follow(detail, GroupNoticeDiffUploadActivity.class);
		waitFor(() -> list(copy).getAdapter() != null);
		// Member 2 belongs to groups 1 and 2, so two groups are offered.
		assertEquals(2, list(copy).getAdapter().getCount());
		list(copy).performItemClick(null, 0, 0);
		copy.onOptionsItemSelected(new RoboMenuItem(R.id.upload));
		waitFor(copy::isFinishing);
		assertEquals(copy.getString(R.string.other_group_write_notice_txt), ShadowToast.getTextOfLatestToast());
		// The copy lands in group 2 under board_code '2' and carries over all three file rows of
		// post 2.
		assertEquals(1, count("SELECT COUNT(*) FROM notice n WHERE g_idx = 2 AND m_idx = 2 AND board_code = '2' "
				+ "AND (SELECT COUNT(*) FROM notice_file f WHERE f.gb_idx = n.gb_idx) = 3"));
	}

	/** E4: a group whose membership still waits for approval cannot take a copy. */
	@Test
	public void copyNeedsMembership() throws Exception {
		// Member 3 posts in group 2, where it is a member, so the new post becomes row 0 of that
		// board.
		db("INSERT INTO notice (g_idx, m_idx, contents) VALUES (2, 3, '안녕하세요, 새로 왔어요')");
		GroupNoticeDetailActivity detail = open(board(3, 2), 0);
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.diff));
		final GroupNoticeDiffUploadActivity copy = follow(detail, GroupNoticeDiffUploadActivity.class);
		waitFor(() -> list(copy).getAdapter() != null && list(copy).getAdapter().getCount() == 1); // group 1
		list(copy).performItemClick(null, 0, 0);
		copy.onOptionsItemSelected(new RoboMenuItem(R.id.upload));
		settle(300);
		// The refused copy leaves the screen open and writes nothing into group 1.
		assertTrue(!copy.isFinishing());
		assertEquals(0, count("SELECT COUNT(*) FROM notice WHERE g_idx = 1 AND m_idx = 3"));
	}

	/** E4: who liked a notice. */
	@Test
	public void likers() throws Exception {
		GroupNoticeDetailActivity detail = open(board(1, 1), 1);
		detail.findViewById(R.id.like_img_num_layout).performClick();
		final GroupNoticeDetailLikeActivity likers = follow(detail, GroupNoticeDetailLikeActivity.class);
		waitFor(() -> list(likers).getAdapter() != null && list(likers).getAdapter().getCount() == 1);
		// The single liker listed is member 2, shown by name.
		assertEquals("준호", ((TextView) row(list(likers), 0).findViewById(R.id.name)).getText().toString());
	}
}
