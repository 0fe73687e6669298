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
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import kr.bralevex.lib.RbPreference;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.fragments.JoinGroupFragment;
import kr.bralevex.ucanet.fragments.MemberPan1Fragment;
import kr.bralevex.ucanet.fragments.MemberPan2Fragment;
import kr.bralevex.ucanet.fragments.MemberProfile2Fragment;
import kr.bralevex.ucanet.fragments.MemberTag1Fragment;
import kr.bralevex.ucanet.fragments.MemberTag2Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs of the member's own pages and of other members: the home dashboard, cover/profile photo/status comment, the
 * picture album, followers and ranking, another member's profile. Each starts logged in at MainActivity.
 */
public class MemberJobsTest extends JobTestBase {

	/** The home page of MainActivity once its load has ended (its layout is shown only then). */
	private static View home(MainActivity main) throws Exception {
		final Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
		waitFor(() -> home.getView().findViewById(R.id.layout).getVisibility() == View.VISIBLE);
		return home.getView();
	}

	/** The view of the screen's page (fragment) of the given class. */
	private static View page(FragmentActivity screen, Class<?> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f.getView();
		return null;
	}

	/** Waits until the list shows rows, and taps the row of member m_idx. */
	private static void tapMember(final AbsListView list, int m_idx) throws Exception {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((MemberBean) list.getAdapter().getItem(i)).getM_idx() == m_idx)
				list.performItemClick(null, i, 0);
	}

	/** From my home's follower count (MemberPanActivity) to the profile of my follower m_idx, once loaded. */
	private static PeopleActivity follower(MainActivity main, int m_idx) throws Exception {
		home(main).findViewById(R.id.profile_pan).performClick();
		MemberPanActivity pan = follow(main, MemberPanActivity.class);
		tapMember((ListView) page(pan, MemberPan1Fragment.class).findViewById(R.id.listView), m_idx);
		final PeopleActivity people = followShown(pan, PeopleActivity.class);
		waitFor(() -> people.findViewById(R.id.sub_layout).getVisibility() == View.VISIBLE);
		return people;
	}


	/** Opens picture slot (1..6) of the home's album strip; the story screen once its picture has loaded. */
	private static MemberPictureStoryActivity story(MainActivity main, int slot) throws Exception {
		home(main).findViewById(main.getResources().getIdentifier("img" + slot, "id", main.getPackageName())).performClick();
		final MemberPictureStoryActivity story = followShown(main, MemberPictureStoryActivity.class);
		waitFor(() -> story.findViewById(R.id.listView).getVisibility() == View.VISIBLE
				&& ((TextView) story.findViewById(R.id.name)).getText().length() > 0);
		return story;
	}

	/** Long-presses comment i of the story and picks entry (0 copy, 1 edit, 2 delete) of its popup; the dialog that
	 *  entry opens. */
	private static AlertDialog commentAction(MemberPictureStoryActivity story, int i, int entry) {
		ListView list = story.findViewById(R.id.listView);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list)
				.findViewById(R.id.layout).performLongClick();
		pick(entry);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks an entry of the list popup (popup_select_list) the screen has just opened. */
	private static void pick(int position) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((ListView) dialog.findViewById(R.id.listView)).performItemClick(null, position, 0);
	}

	/** Answers the camera the screen has just started with a new picture. */
	private static void takePicture(Activity screen) throws Exception {
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Puts pictures into the picture library and grants reading it and writing to the storage. */
	private static void library(String... names) throws Exception {
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++)
			files[i] = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + names[i]));
		pictures(files);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Runs SQL on the server's database: a query's first column of the first row as text ("" for none). */
	private String dbText(String sql, Object... args) throws Exception {
		Object value = db(sql, args);
		return value == null ? "" : String.valueOf(value);
	}

	private static String pref(String key) {
		return new RbPreference(RuntimeEnvironment.getApplication()).getValue(key, "");
	}

	/** B1: the home shows my name, comment, my groups, my meets and my album pictures; a group opens its page, a
	 *  category the group search. */
	@Test
	public void homeDashboard() throws Exception {
		MainActivity main = startLoggedIn(1);
		View home = home(main);
		assertEquals("미나", ((TextView) home.findViewById(R.id.home_profile_name)).getText().toString());
		assertEquals("주말마다 한강에서 달려요", ((TextView) home.findViewById(R.id.home_profile_comment)).getText().toString());
		ViewGroup groups = home.findViewById(R.id.lyt_group);
		assertEquals(2, groups.getChildCount());
		assertEquals("한강 러닝 크루", ((TextView) groups.getChildAt(0).findViewById(R.id.title)).getText().toString());
		ViewGroup meets = home.findViewById(R.id.lyt_meet);
		assertEquals(Integer.parseInt(dbText("SELECT COUNT(*) FROM meet WHERE m_idx = 1 AND end_date >= LOCALTIMESTAMP")),
				meets.getChildCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lyt_album).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.img3).getVisibility());
		home.findViewById(R.id.category1).performClick();
		assertEquals("Running", shadowOf(main).getNextStartedActivity().getStringExtra("tag"));
		groups.getChildAt(0).performClick();
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("g_idx", 0));
	}

	/** A18: a new status comment, typed into the home's comment popup, is stored and shown. */
	@Test
	public void statusComment() throws Exception {
		View home = home(startLoggedIn(1));
		home.findViewById(R.id.home_profile_comment).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.comment)).setText("오늘은 쉬어요");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final TextView comment = home.findViewById(R.id.home_profile_comment);
		waitFor(() -> comment.getText().toString().equals("오늘은 쉬어요"));
		assertEquals("오늘은 쉬어요", dbText("SELECT comment FROM member WHERE idx = 1"));
	}

	/** A18: a cover taken with the camera goes up by FTP and becomes my cover. */
	@Test
	public void coverFromCamera() throws Exception {
		library();
		MainActivity main = startLoggedIn(1);
		View home = home(main);
		home.findViewById(R.id.home_main_img).performClick();
		pick(0);
		takePicture(main);
		waitFor(() -> !pref("main_img_middle").isEmpty());
		String file = dbText("SELECT main_img FROM member WHERE idx = 1");
		assertTrue(file.startsWith("img_"));
		assertTrue(Files.size(server.ftpRoot().resolve("img").resolve(file)) > 0);
		assertTrue(pref("main_img_middle").contains(file));
	}

	/** A18: a profile photo chosen in the picture library (AlbumActivity, AlbumGalleryActivity) is uploaded, becomes
	 *  my profile photo and the main picture of my album. */
	@Test
	public void profilePhotoFromLibrary() throws Exception {
		library("a.jpg", "b.jpg");
		MainActivity main = startLoggedIn(1);
		home(main).findViewById(R.id.home_profile_img).performClick();
		pick(1);
		AlbumActivity album = follow(main, AlbumActivity.class);
		final ListView folders = album.findViewById(R.id.listView);
		waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1);
		folders.performItemClick(null, 0, 0);
		AlbumGalleryActivity gallery = follow(album, AlbumGalleryActivity.class);
		GridView grid = gallery.findViewById(R.id.listView);
		grid.performItemClick(null, 1, 0);
		gallery.onOptionsItemSelected(new RoboMenuItem(R.id.add));
		waitFor(() -> !pref("profile_img_thumb").isEmpty());
		String file = dbText("SELECT profile_img FROM member WHERE idx = 1");
		assertTrue(Files.size(server.ftpRoot().resolve("img").resolve(file)) > 0);
		assertEquals("true", dbText("SELECT public_yon FROM member_picture WHERE m_idx = 1 AND img = ?", file));
		assertTrue(gallery.isFinishing() && album.isFinishing());
	}

	/** A18: one of my album pictures becomes my cover (MemberAlbumSelect); a private one cannot be chosen. */
	@Test
	public void coverFromMyAlbum() throws Exception {
		MainActivity main = startLoggedIn(1);
		home(main).findViewById(R.id.home_main_img).performClick();
		pick(2);
		MemberAlbumSelect select = follow(main, MemberAlbumSelect.class);
		final GridView grid = select.findViewById(R.id.listView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, 0, 0);
		assertEquals(select.getString(R.string.album_private_select), ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 1, 0);
		select.onOptionsItemSelected(new RoboMenuItem(R.id.add));
		waitFor(select::isFinishing);
		assertEquals("img_seed_mina2.jpg", dbText("SELECT main_img FROM member WHERE idx = 1"));
		assertTrue(pref("main_img_middle").endsWith("img_seed_mina2.jpg?w=720"));
	}

	/** A18: my cover and my profile photo open full screen (PictureDetailActivity, MemberProfileDetailActivity). */
	@Test
	public void viewCoverAndProfilePhoto() throws Exception {
		MainActivity main = startLoggedIn(2);
		View home = home(main);
		home.findViewById(R.id.home_main_img).performClick();
		pick(3);
		PictureDetailActivity cover = follow(main, PictureDetailActivity.class);
		assertTrue(cover.getIntent().getStringExtra("path").endsWith("/upload/img/img_seed_junho_cover.jpg"));
		home.findViewById(R.id.home_profile_img).performClick();
		follow(main, MemberProfileDetailActivity.class);
	}

	/** A18: without a cover, "view" only says there is no picture. */
	@Test
	public void viewMissingCover() throws Exception {
		MainActivity main = startLoggedIn(1);
		home(main).findViewById(R.id.home_main_img).performClick();
		pick(3);
		assertEquals(main.getString(R.string.img_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** A19: on one of my pictures I like it, comment, edit my comment and delete it again. */
	@Test
	public void likeAndComment() throws Exception {
		final MemberPictureStoryActivity story = story(startLoggedIn(1), 3);
		story.findViewById(R.id.like_btn).performClick();
		final TextView likes = story.findViewById(R.id.like_num);
		waitFor(() -> likes.getText().toString().equals("2"));
		assertEquals("2", dbText("SELECT COUNT(*) FROM member_picture_good WHERE ma_idx = 1"));
		((EditText) story.findViewById(R.id.comment_edit)).setText("고마워요");
		story.findViewById(R.id.send_btn).performClick();
		final TextView count = story.findViewById(R.id.comment_num);
		waitFor(() -> count.getText().toString().equals("2"));
		final String c_idx = dbText("SELECT c_idx FROM member_picture_comment WHERE ma_idx = 1 AND m_idx = 1");
		assertEquals("고마워요", dbText("SELECT comment FROM member_picture_comment WHERE c_idx = ?", c_idx));
		AlertDialog edit = commentAction(story, 1, 1);
		((EditText) edit.findViewById(R.id.comment)).setText("정말 고마워요");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> dbText("SELECT comment FROM member_picture_comment WHERE c_idx = ?", c_idx).equals("정말 고마워요"));
		settle(300);
		commentAction(story, 1, 2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> dbText("SELECT COUNT(*) FROM member_picture_comment WHERE c_idx = ?", c_idx).equals("0"));
	}

	/** A19: a picture of mine is made private, public again, then deleted; the story closes. */
	@Test
	public void privatePublicDelete() throws Exception {
		final MemberPictureStoryActivity story = story(startLoggedIn(1), 2);
		story.onOptionsItemSelected(new RoboMenuItem(R.id.p_private));
		waitFor(() -> dbText("SELECT public_yon FROM member_picture WHERE ma_idx = 2").equals("false"));
		settle(300);
		story.onOptionsItemSelected(new RoboMenuItem(R.id.p_public));
		waitFor(() -> dbText("SELECT public_yon FROM member_picture WHERE ma_idx = 2").equals("true"));
		settle(300);
		story.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(story::isFinishing);
		assertEquals("0", dbText("SELECT COUNT(*) FROM member_picture WHERE ma_idx = 2"));
	}

	/** A19: the main picture (my profile photo) can be neither deleted nor made private. */
	@Test
	public void mainPictureStays() throws Exception {
		MemberPictureStoryActivity story = story(startLoggedIn(2), 3);
		story.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
		assertEquals(story.getString(R.string.album_main_delete), ShadowToast.getTextOfLatestToast());
		story.onOptionsItemSelected(new RoboMenuItem(R.id.p_private));
		assertEquals(story.getString(R.string.album_main_private), ShadowToast.getTextOfLatestToast());
		settle(300);
		assertEquals("true", dbText("SELECT public_yon FROM member_picture WHERE ma_idx = 4"));
		assertFalse(story.isFinishing());
	}

	/** A19: an empty comment is not sent. */
	@Test
	public void emptyComment() throws Exception {
		MemberPictureStoryActivity story = story(startLoggedIn(1), 3);
		((EditText) story.findViewById(R.id.comment_edit)).setText("  ");
		story.findViewById(R.id.send_btn).performClick();
		assertEquals(story.getString(R.string.comment_error), ShadowToast.getTextOfLatestToast());
		settle(300);
		assertEquals("1", dbText("SELECT COUNT(*) FROM member_picture_comment WHERE ma_idx = 1"));
	}

	/** A19: pictures picked in the picture library from my album page (MemberProfile2Fragment) go up by FTP and into
	 *  my album. */
	@Test
	public void addPictures() throws Exception {
		library("a.jpg", "b.jpg", "c.jpg");
		MainActivity main = startLoggedIn(1);
		home(main).findViewById(R.id.btn_album).performClick();
		MemberProfileActivity profile = follow(main, MemberProfileActivity.class);
		final GridView mine = page(profile, MemberProfile2Fragment.class).findViewById(R.id.listView);
		waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 3);
		profile.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.add));
		pick(1);
		AlbumActivity album = follow(profile, AlbumActivity.class);
		final ListView folders = album.findViewById(R.id.listView);
		waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1);
		folders.performItemClick(null, 0, 0);
		AlbumGalleryActivity gallery = follow(album, AlbumGalleryActivity.class);
		GridView grid = gallery.findViewById(R.id.listView);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 0);
		gallery.onOptionsItemSelected(new RoboMenuItem(R.id.add));
		waitFor(gallery::isFinishing);
		assertEquals("5", dbText("SELECT COUNT(*) FROM member_picture WHERE m_idx = 1"));
		String file = dbText("SELECT img FROM member_picture WHERE m_idx = 1 ORDER BY ma_idx DESC");
		assertTrue(Files.size(server.ftpRoot().resolve("img").resolve(file)) > 0);
	}

	/** A20: my followers and the members I follow (MemberPanActivity), with their totals in the tabs. */
	@Test
	public void followersAndFollowing() throws Exception {
		MainActivity main = startLoggedIn(1);
		home(main).findViewById(R.id.profile_pan).performClick();
		MemberPanActivity pan = follow(main, MemberPanActivity.class);
		final ListView followers = page(pan, MemberPan1Fragment.class).findViewById(R.id.listView);
		final ListView following = page(pan, MemberPan2Fragment.class).findViewById(R.id.listView);
		waitFor(() -> followers.getAdapter() != null && following.getAdapter() != null);
		assertEquals(2, followers.getAdapter().getCount());
		assertEquals(1, following.getAdapter().getCount());
		assertEquals("준호", ((MemberBean) following.getAdapter().getItem(0)).getName());
		assertTrue(((TextView) pan.findViewById(R.id.tab1)).getText().toString().endsWith(" 2"));
	}

	/** A20: the ranking of a member's region (MemberRankActivity, from their profile's menu), with my own rank. */
	@Test
	public void ranking() throws Exception {
		PeopleActivity people = follower(startLoggedIn(1), 2);
		people.onOptionsItemSelected(new RoboMenuItem(R.id.rank));
		MemberRankActivity rank = follow(people, MemberRankActivity.class);
		final ListView list = rank.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("준호", ((MemberBean) list.getAdapter().getItem(0)).getName());
		View mine = rank.findViewById(R.id.my_rank);
		assertEquals("미나", ((TextView) mine.findViewById(R.id.name)).getText().toString());
		assertEquals(dbText("SELECT score FROM member_score WHERE idx = 1"),
				((TextView) mine.findViewById(R.id.score)).getText().toString());
	}

	/** A20: my categories and tags (MemberTagActivity); each opens the group search for it. */
	@Test
	public void myCategories() throws Exception {
		MainActivity main = startLoggedIn(1);
		home(main).findViewById(R.id.btn_category).performClick();
		MemberTagActivity tags = follow(main, MemberTagActivity.class);
		final GridView grid = page(tags, MemberTag1Fragment.class).findViewById(R.id.listView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// A tap while the category counts still load is ignored, so tap again as a user would.
		waitFor(() -> {
			grid.performItemClick(null, 0, 0);
			return shadowOf(tags).peekNextStartedActivity() != null;
		});
		GroupSearchActivity search = follow(tags, GroupSearchActivity.class);
		assertTrue(search.getIntent().getBooleanExtra("fromTag", false));
		assertEquals("Running", search.getIntent().getStringExtra("tag"));
		ViewGroup mine = page(tags, MemberTag2Fragment.class).findViewById(R.id.flowLayout);
		assertEquals(2, mine.getChildCount());
		mine.getChildAt(1).performClick();
		assertEquals("movies", shadowOf(tags).getNextStartedActivity().getStringExtra("tag"));
	}

	/** B6: on a member's profile I unfollow and follow them again. */
	@Test
	public void unfollowAndFollow() throws Exception {
		final PeopleActivity people = follower(startLoggedIn(1), 2);
		final TextView button = people.findViewById(R.id.follow_btn);
		final String follow = people.getString(R.string.home_bottom_tab_1_1);
		button.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> button.getText().toString().equals(follow));
		assertEquals("0", dbText("SELECT COUNT(*) FROM member_fan WHERE m_idx = 2 AND sm_idx = 1"));
		button.performClick();
		waitFor(() -> dbText("SELECT COUNT(*) FROM member_fan WHERE m_idx = 2 AND sm_idx = 1").equals("1"));
		assertEquals("1", dbText("SELECT COUNT(*) FROM alram WHERE m_idx = 2 AND sm_idx = 1 AND alram_code = '1'"));
	}

	/** B6: reporting a member stores the reason. */
	@Test
	public void report() throws Exception {
		PeopleActivity people = follower(startLoggedIn(1), 2);
		people.onOptionsItemSelected(new RoboMenuItem(R.id.report));
		pick(2);
		waitFor(() -> dbText("SELECT report_code FROM member_report WHERE p_idx = 2 AND m_idx = 1").equals("REP002"));
	}

	/** B6: blocking a member (confirmed) and unblocking them again; the menu offers the other one each time. */
	@Test
	public void blockAndUnblock() throws Exception {
		final PeopleActivity people = follower(startLoggedIn(1), 2);
		people.onOptionsItemSelected(new RoboMenuItem(R.id.block));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> dbText("SELECT COUNT(*) FROM member_ban WHERE m_idx = 1 AND p_idx = 2").equals("1"));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final Menu menu = shadowOf(people).getOptionsMenu();
		waitFor(() -> menu.findItem(R.id.unblock).isVisible() && !menu.findItem(R.id.block).isVisible());
		people.onOptionsItemSelected(menu.findItem(R.id.unblock));
		waitFor(() -> dbText("SELECT COUNT(*) FROM member_ban WHERE m_idx = 1 AND p_idx = 2").equals("0"));
	}

	/** B6: from a member's profile, their groups (JoinGroupActivity) and their profile photo full screen
	 *  (PeopleProfileDetailActivity). */
	@Test
	public void theirGroupsAndPhoto() throws Exception {
		PeopleActivity people = follower(startLoggedIn(1), 2);
		assertEquals(3, ((ViewGroup) people.findViewById(R.id.lyt_group)).getChildCount());
		people.findViewById(R.id.btn_group).performClick();
		JoinGroupActivity groups = follow(people, JoinGroupActivity.class);
		final GridView list = page(groups, JoinGroupFragment.class).findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		people.findViewById(R.id.home_profile_img).performClick();
		PeopleProfileDetailActivity photo = follow(people, PeopleProfileDetailActivity.class);
		assertEquals("준호", photo.getIntent().getStringExtra("name"));
		assertTrue(photo.getIntent().getStringExtra("path").endsWith("/upload/img/img_seed_junho1.jpg"));
	}

	/** B6: a member's album shows only their public pictures, and one opens in the picture story. */
	@Test
	public void theirPictures() throws Exception {
		PeopleActivity people = follower(startLoggedIn(1), 2);
		people.findViewById(R.id.btn_album).performClick();
		MemberProfileActivity profile = follow(people, MemberProfileActivity.class);
		final GridView grid = page(profile, MemberProfile2Fragment.class).findViewById(R.id.listView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 0);
		final MemberPictureStoryActivity story = followShown(profile, MemberPictureStoryActivity.class);
		waitFor(() -> ((TextView) story.findViewById(R.id.name)).getText().toString().equals("준호"));
		assertFalse(shadowOf(story).getOptionsMenu().findItem(R.id.menuitem).isVisible());
	}

	/** B6: inviting a member into one of my groups (GroupInviteActivity). */
	@Test
	public void inviteIntoMyGroup() throws Exception {
		db("DELETE FROM group_invite WHERE g_idx = 2 AND m_idx = 1");
		PeopleActivity people = follower(startLoggedIn(2), 1);
		people.findViewById(R.id.invite_btn).performClick();
		final GroupInviteActivity invite = follow(people, GroupInviteActivity.class);
		final ListView list = invite.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		invite.onOptionsItemSelected(shadowOf(invite).getOptionsMenu().findItem(R.id.add));
		waitFor(invite::isFinishing);
		assertEquals(invite.getString(R.string.invite_complete_txt), ShadowToast.getTextOfLatestToast());
		assertEquals("2", dbText("SELECT sm_idx FROM group_invite WHERE g_idx = 2 AND m_idx = 1"));
	}

	/** B6: a member who takes no group invitations cannot be invited. */
	@Test
	public void inviteRefused() throws Exception {
		db("UPDATE member SET group_invite_n = 0 WHERE idx = 1");
		PeopleActivity people = follower(startLoggedIn(2), 1);
		people.findViewById(R.id.invite_btn).performClick();
		assertEquals(people.getString(R.string.group_invite_deny), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(people).getNextStartedActivity());
	}

	/** B6: the profile of a member who blocked me does not open. */
	@Test
	public void blockedByThem() throws Exception {
		db("INSERT INTO member_ban (m_idx, p_idx) VALUES (2, 1)");
		MainActivity main = startLoggedIn(1);
		home(main).findViewById(R.id.profile_pan).performClick();
		MemberPanActivity pan = follow(main, MemberPanActivity.class);
		tapMember((ListView) page(pan, MemberPan1Fragment.class).findViewById(R.id.listView), 2);
		PeopleActivity people = followShown(pan, PeopleActivity.class);
		waitFor(people::isFinishing);
		assertEquals("You cannot see this member's profile.", ShadowToast.getTextOfLatestToast());
	}

	/** A19: a picture taken with the camera on my album page goes into my album. */
	@Test
	public void addPictureFromCamera() throws Exception {
		library();
		MainActivity main = startLoggedIn(1);
		home(main).findViewById(R.id.btn_album).performClick();
		MemberProfileActivity profile = follow(main, MemberProfileActivity.class);
		final GridView mine = page(profile, MemberProfile2Fragment.class).findViewById(R.id.listView);
		waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 3);
		profile.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.add));
		pick(0);
		takePicture(profile);
		waitFor(() -> mine.getAdapter().getCount() == 4);
		String file = dbText("SELECT img FROM member_picture WHERE m_idx = 1 ORDER BY ma_idx DESC");
		assertTrue(Files.size(server.ftpRoot().resolve("img").resolve(file)) > 0);
	}
}
