package kr.bralevex.server;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.bralevex.server.StubServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, server.md section 9 (group albums): albums, their pictures, likes and comments.
 */
class GroupAlbumRequests {
	private static final int PAGE_SIZE = 10, PICTURE_PAGE_SIZE = 30, COMMENT_PAGE_SIZE = 20, PREVIEW_SIZE = 6;
	private static final Pattern MENTION = Pattern.compile("\\|!@#\\|(\\d+)\\|@#\\$\\|");

	private static final String COMMENT_SQL = "SELECT k.c_idx, k.m_idx, u.name, k.comment, u.profile_img, "
			+ "FORMATDATETIME(k.regdate, 'yyyy-MM-dd a hh:mm:ss', 'ko') regdate "
			+ "FROM album_picture_comment k JOIN member u ON u.idx = k.m_idx ";

	static void register(StubServer s) {
		s.on("42402", GroupAlbumRequests::albums);
		s.on("42405", GroupAlbumRequests::create);
		s.on("42408", GroupAlbumRequests::pictures);
		s.on("42410", GroupAlbumRequests::addPictures);
		s.on("42414", GroupAlbumRequests::rename);
		s.on("42416", GroupAlbumRequests::delete);
		s.on("42419", GroupAlbumRequests::picture);
		s.on("42421", GroupAlbumRequests::comments);
		s.on("42423", GroupAlbumRequests::addComment);
		s.on("42427", GroupAlbumRequests::editComment);
		s.on("42429", GroupAlbumRequests::deleteComment);
		s.on("42425", GroupAlbumRequests::like);
		s.on("42412", GroupAlbumRequests::deletePicture);
	}

	private static boolean isMember(Call c, int g_idx, int m_idx) throws Exception {
		return c.row("SELECT 1 FROM grp_member WHERE g_idx = ? AND m_idx = ? AND accept", g_idx, m_idx) != null;
	}

	/** FR_42402 {g_idx, page}: the group's albums, newest first, each with its newest pictures. */
	static JSONObject albums(Call c) throws Exception {
		int count = c.row("SELECT COUNT(*) n FROM album WHERE g_idx = ?", c.num("g_idx")).getInt("n");
		int page = Math.max(1, c.num("page"));
		JSONArray rows = c.rows("SELECT a.gg_idx, a.title, a.type, "
				+ "(SELECT COUNT(*) FROM album_picture p WHERE p.gg_idx = a.gg_idx) count, "
				+ "FORMATDATETIME(a.regdate, 'yyyy-MM-dd a hh:mm:ss', 'ko') regdate FROM album a WHERE a.g_idx = ? "
				+ "ORDER BY a.gg_idx DESC LIMIT ? OFFSET ?", c.num("g_idx"), PAGE_SIZE, (page - 1) * PAGE_SIZE);
		for (int i = 0; i < rows.length(); i++) {
			JSONArray pictures = c.rows("SELECT ggp_idx, img FROM album_picture WHERE gg_idx = ? ORDER BY ggp_idx DESC "
					+ "LIMIT ?", rows.getJSONObject(i).getInt("gg_idx"), PREVIEW_SIZE);
			for (int j = 0; j < pictures.length(); j++) {
				c.images(pictures.getJSONObject(j), "img");
			}
			rows.getJSONObject(i).put("picturedata", pictures);
		}
		return Call.ok().put("senddata", rows).put("totalpage", (count + PAGE_SIZE - 1) / PAGE_SIZE).put("page", page);
	}

	/** FR_42405 {g_idx, m_idx, title, flag}: a new album of an accepted member. */
	static JSONObject create(Call c) throws Exception {
		if (c.str("title").trim().isEmpty()) {
			return Call.fail("Please enter the album's title.");
		}
		if (!isMember(c, c.num("g_idx"), c.num("m_idx"))) {
			return Call.fail("Only members of this group can make albums.");
		}
		c.update("INSERT INTO album (g_idx, m_idx, title) VALUES (?, ?, ?)", c.num("g_idx"), c.num("m_idx"),
				c.str("title").trim());
		return Call.ok();
	}

	/** FR_42408 {flag, g_idx, gg_idx, m_idx, page}: the album's pictures, newest first; flag = mine, host_flag = my
	 *  album. */
	static JSONObject pictures(Call c) throws Exception {
		JSONObject album = c.row("SELECT m_idx FROM album WHERE gg_idx = ?", c.num("gg_idx"));
		if (album == null) {
			return Call.fail("This album has been deleted.");
		}
		int count = c.row("SELECT COUNT(*) n FROM album_picture WHERE gg_idx = ?", c.num("gg_idx")).getInt("n");
		int page = Math.max(1, c.num("page"));
		JSONArray rows = c.rows("SELECT ggp_idx, img, m_idx = ? flag FROM album_picture WHERE gg_idx = ? "
				+ "ORDER BY ggp_idx DESC LIMIT ? OFFSET ?", c.num("m_idx"), c.num("gg_idx"), PICTURE_PAGE_SIZE,
				(page - 1) * PICTURE_PAGE_SIZE);
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "img");
		}
		return Call.ok().put("senddata", rows).put("host_flag", album.getInt("m_idx") == c.num("m_idx"))
				.put("totalpage", (count + PICTURE_PAGE_SIZE - 1) / PICTURE_PAGE_SIZE).put("page", page);
	}

	/** FR_42410 {flag, g_idx, gg_idx, m_idx, subdata [{img}]}: uploaded pictures (files in img/) join an album that
	 *  takes uploads; the group's other members get an alarm. */
	static JSONObject addPictures(Call c) throws Exception {
		JSONObject album = c.row("SELECT a.g_idx, a.type, g.title FROM album a JOIN grp g ON g.g_idx = a.g_idx "
				+ "WHERE a.gg_idx = ?", c.num("gg_idx"));
		if (album == null) {
			return Call.fail("This album has been deleted.");
		}
		if (album.getInt("type") == 1) {
			return Call.fail("Pictures cannot be added to this album.");
		}
		if (!isMember(c, album.getInt("g_idx"), c.num("m_idx"))) {
			return Call.fail("Only members of this group can add pictures.");
		}
		JSONArray files = c.data.optJSONArray("subdata");
		if (files == null || files.length() == 0) {
			return Call.fail("Please choose pictures.");
		}
		int ggp_idx = 0;
		for (int i = 0; i < files.length(); i++) {
			ggp_idx = c.insert("INSERT INTO album_picture (gg_idx, m_idx, img) VALUES (?, ?, ?)", c.num("gg_idx"),
					c.num("m_idx"), files.getJSONObject(i).getString("img"));
		}
		c.update("INSERT INTO alram (m_idx, sm_idx, alram_code, g_idx, ggp_idx, message) SELECT m_idx, ?, '5', ?, ?, ? "
				+ "FROM grp_member WHERE g_idx = ? AND accept AND alram_new_n <> 0 AND m_idx <> ?", c.num("m_idx"),
				album.getInt("g_idx"), ggp_idx, "New pictures in " + album.getString("title") + ".",
				album.getInt("g_idx"), c.num("m_idx"));
		return Call.ok();
	}

	/** FR_42414 {gg_idx, title}: renames an album (not a read-only one). */
	static JSONObject rename(Call c) throws Exception {
		if (c.str("title").trim().isEmpty()) {
			return Call.fail("Please enter the album's title.");
		}
		if (c.update("UPDATE album SET title = ? WHERE gg_idx = ? AND type <> 1", c.str("title").trim(),
				c.num("gg_idx")) == 0) {
			return Call.fail("This album cannot be changed.");
		}
		return Call.ok();
	}

	/** FR_42416 {gg_idx}: deletes an album (not a read-only one) with its pictures, likes and comments. */
	static JSONObject delete(Call c) throws Exception {
		if (c.update("DELETE FROM album WHERE gg_idx = ? AND type <> 1", c.num("gg_idx")) == 0) {
			return Call.fail("This album cannot be deleted.");
		}
		c.update("DELETE FROM album_picture_good WHERE ggp_idx IN (SELECT ggp_idx FROM album_picture WHERE gg_idx = ?)",
				c.num("gg_idx"));
		c.update("DELETE FROM album_picture_comment WHERE ggp_idx IN (SELECT ggp_idx FROM album_picture WHERE gg_idx = ?)",
				c.num("gg_idx"));
		c.update("DELETE FROM album_picture WHERE gg_idx = ?", c.num("gg_idx"));
		return Call.ok();
	}

	/** FR_42419 {ggp_idx, m_idx}: a picture with its uploader, counts and likers; "1000" when it is gone. */
	static JSONObject picture(Call c) throws Exception {
		JSONObject row = c.row("SELECT p.ggp_idx ma_idx, p.m_idx, u.name, "
				+ "FORMATDATETIME(p.regdate, 'yyyy-MM-dd a hh:mm:ss', 'ko') regdate, "
				+ "(SELECT COUNT(*) FROM album_picture_good l WHERE l.ggp_idx = p.ggp_idx) good_count, "
				+ "(SELECT COUNT(*) FROM album_picture_comment k WHERE k.ggp_idx = p.ggp_idx) comment_count, p.img, "
				+ "u.profile_img, EXISTS (SELECT 1 FROM album_picture_good l WHERE l.ggp_idx = p.ggp_idx AND l.m_idx = ?) "
				+ "good_flag FROM album_picture p JOIN member u ON u.idx = p.m_idx WHERE p.ggp_idx = ?", c.num("m_idx"),
				c.num("ggp_idx"));
		if (row == null) {
			return Call.fail("1000", "This picture has been deleted.");
		}
		c.images(row, "img", "profile_img");
		JSONArray likers = c.rows("SELECT u.idx m_idx, u.profile_img FROM album_picture_good l "
				+ "JOIN member u ON u.idx = l.m_idx WHERE l.ggp_idx = ? ORDER BY l.regdate", c.num("ggp_idx"));
		for (int i = 0; i < likers.length(); i++) {
			c.images(likers.getJSONObject(i), "profile_img");
		}
		return Call.ok().put("senddata", new JSONArray().put(row)).put("memberdata", likers);
	}

	/** FR_42421 {ggp_idx, page}: comments, oldest first. */
	static JSONObject comments(Call c) throws Exception {
		int count = c.row("SELECT COUNT(*) n FROM album_picture_comment WHERE ggp_idx = ?", c.num("ggp_idx")).getInt("n");
		int page = Math.max(1, c.num("page"));
		JSONArray rows = c.rows(COMMENT_SQL + "WHERE k.ggp_idx = ? ORDER BY k.c_idx LIMIT ? OFFSET ?", c.num("ggp_idx"),
				COMMENT_PAGE_SIZE, (page - 1) * COMMENT_PAGE_SIZE);
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "profile_img");
		}
		return Call.ok().put("senddata", rows).put("totalpage", (count + COMMENT_PAGE_SIZE - 1) / COMMENT_PAGE_SIZE)
				.put("page", page);
	}

	/** FR_42423 {ggp_idx, m_idx, comment}: the new comment; the uploader and the members mentioned get an alarm. */
	static JSONObject addComment(Call c) throws Exception {
		JSONObject picture = c.row("SELECT p.m_idx, a.g_idx FROM album_picture p JOIN album a ON a.gg_idx = p.gg_idx "
				+ "WHERE p.ggp_idx = ?", c.num("ggp_idx"));
		if (picture == null) {
			return Call.fail("This picture has been deleted.");
		}
		if (c.str("comment").trim().isEmpty()) {
			return Call.fail("Please enter a comment.");
		}
		int c_idx = c.insert("INSERT INTO album_picture_comment (ggp_idx, m_idx, comment) VALUES (?, ?, ?)",
				c.num("ggp_idx"), c.num("m_idx"), c.str("comment"));
		Set<Integer> notify = new LinkedHashSet<Integer>();
		notify.add(picture.getInt("m_idx"));
		Matcher mention = MENTION.matcher(c.str("comment"));
		while (mention.find()) {
			notify.add(Integer.parseInt(mention.group(1)));
		}
		notify.remove(c.num("m_idx"));
		for (int m_idx : notify) {
			c.update("INSERT INTO alram (m_idx, sm_idx, alram_code, g_idx, ggp_idx, message) VALUES (?, ?, '5', ?, ?, ?)",
					m_idx, c.num("m_idx"), picture.getInt("g_idx"), c.num("ggp_idx"), c.str("comment"));
		}
		JSONObject row = c.row(COMMENT_SQL + "WHERE k.c_idx = ?", c_idx);
		c.images(row, "profile_img");
		return Call.ok().put("senddata", new JSONArray().put(row));
	}

	/** FR_42427 {c_idx, comment}: new text of a comment. */
	static JSONObject editComment(Call c) throws Exception {
		if (c.str("comment").trim().isEmpty()) {
			return Call.fail("Please enter a comment.");
		}
		if (c.update("UPDATE album_picture_comment SET comment = ? WHERE c_idx = ?", c.str("comment"),
				c.num("c_idx")) == 0) {
			return Call.fail("This comment has been deleted.");
		}
		return Call.ok();
	}

	/** FR_42429 {c_idx}: deletes a comment. */
	static JSONObject deleteComment(Call c) throws Exception {
		if (c.update("DELETE FROM album_picture_comment WHERE c_idx = ?", c.num("c_idx")) == 0) {
			return Call.fail("This comment has been deleted.");
		}
		return Call.ok();
	}

	/** FR_42425 {ggp_idx, m_idx, flag 1 like / 0 unlike}. */
	static JSONObject like(Call c) throws Exception {
		if (c.row("SELECT 1 FROM album_picture WHERE ggp_idx = ?", c.num("ggp_idx")) == null) {
			return Call.fail("This picture has been deleted.");
		}
		if (c.num("flag") == 1) {
			c.update("MERGE INTO album_picture_good (ggp_idx, m_idx) KEY (ggp_idx, m_idx) VALUES (?, ?)", c.num("ggp_idx"),
					c.num("m_idx"));
		} else {
			c.update("DELETE FROM album_picture_good WHERE ggp_idx = ? AND m_idx = ?", c.num("ggp_idx"), c.num("m_idx"));
		}
		return Call.ok();
	}

	/** FR_42412 {ggp_idx}: deletes a picture with its likes and comments. */
	static JSONObject deletePicture(Call c) throws Exception {
		if (c.update("DELETE FROM album_picture WHERE ggp_idx = ?", c.num("ggp_idx")) == 0) {
			return Call.fail("This picture has been deleted.");
		}
		c.update("DELETE FROM album_picture_good WHERE ggp_idx = ?", c.num("ggp_idx"));
		c.update("DELETE FROM album_picture_comment WHERE ggp_idx = ?", c.num("ggp_idx"));
		return Call.ok();
	}
}
