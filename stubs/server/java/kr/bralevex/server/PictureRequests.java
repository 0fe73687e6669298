package kr.bralevex.server;

import kr.bralevex.server.StubServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, server.md section 2 (a member's picture album). The main picture (main_yon) is the one whose file is
 * the owner's profile photo.
 */
class PictureRequests {
	private static final int PAGE_SIZE = 30, COMMENT_PAGE_SIZE = 20;

	/** A picture with its owner; img still a file name. */
	private static final String PICTURE_SQL = "SELECT p.ma_idx, p.m_idx, u.email, u.name, "
			+ "FORMATDATETIME(p.regdate, 'yyyy-MM-dd a hh:mm:ss', 'ko') regdate, "
			+ "(SELECT COUNT(*) FROM member_picture_good g WHERE g.ma_idx = p.ma_idx) good_count, "
			+ "(SELECT COUNT(*) FROM member_picture_comment k WHERE k.ma_idx = p.ma_idx) comment_count, p.img, "
			+ "u.profile_img, p.img = u.profile_img main_yon, p.public_yon "
			+ "FROM member_picture p JOIN member u ON u.idx = p.m_idx ";

	private static final String COMMENT_SQL = "SELECT k.c_idx, k.m_idx, u.name, k.comment, u.profile_img, "
			+ "FORMATDATETIME(k.regdate, 'yyyy-MM-dd a hh:mm:ss', 'ko') regdate "
			+ "FROM member_picture_comment k JOIN member u ON u.idx = k.m_idx ";

	static void register(StubServer s) {
		s.on("34202", PictureRequests::list);
		s.on("34204", PictureRequests::add);
		s.on("34207", PictureRequests::detail);
		s.on("34209", PictureRequests::comments);
		s.on("34211", PictureRequests::addComment);
		s.on("34213", PictureRequests::like);
		s.on("34215", PictureRequests::delete);
		s.on("34217", PictureRequests::setPublic);
		s.on("34219", PictureRequests::editComment);
		s.on("34221", PictureRequests::deleteComment);
	}

	/** FR_34202 {idx = owner, flag false mine (all) / true someone else's (public only), page}: newest first. */
	static JSONObject list(Call c) throws Exception {
		int page = Math.max(1, c.num("page"));
		String where = "WHERE p.m_idx = ? AND (p.public_yon OR ?) ";
		int total = c.row("SELECT COUNT(*) n FROM member_picture p " + where, c.num("idx"), !c.data.optBoolean("flag"))
				.getInt("n");
		JSONArray rows = c.rows("SELECT p.ma_idx idx, u.email, p.img profile_img, p.img = u.profile_img main_yon, "
				+ "p.public_yon FROM member_picture p JOIN member u ON u.idx = p.m_idx " + where
				+ "ORDER BY p.ma_idx DESC LIMIT ? OFFSET ?", c.num("idx"), !c.data.optBoolean("flag"), PAGE_SIZE,
				(page - 1) * PAGE_SIZE);
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "profile_img");
		}
		return Call.ok().put("senddata", rows).put("totalpage", (total + PAGE_SIZE - 1) / PAGE_SIZE).put("page", page)
				.put("total", total);
	}

	/** FR_34204 {idx, subdata [{profile_img}]}: the uploaded pictures join the member's album, public. */
	static JSONObject add(Call c) throws Exception {
		JSONArray subdata = c.data.optJSONArray("subdata");
		if (subdata == null || subdata.length() == 0) {
			return Call.fail("Please choose a picture.");
		}
		if (c.row("SELECT idx FROM member WHERE idx = ? AND NOT out_yn", c.num("idx")) == null) {
			return Call.fail("This account does not exist.");
		}
		for (int i = 0; i < subdata.length(); i++) {
			c.update("INSERT INTO member_picture (m_idx, img) VALUES (?, ?)", c.num("idx"),
					subdata.getJSONObject(i).getString("profile_img"));
		}
		return Call.ok();
	}

	/** FR_34207 {ma_idx, m_idx = viewer}: the picture, whether the viewer likes it, and who likes it; "1000" when it
	 *  is gone or private to someone else. */
	static JSONObject detail(Call c) throws Exception {
		JSONObject picture = c.row(PICTURE_SQL + "WHERE p.ma_idx = ?", c.num("ma_idx"));
		if (picture == null) {
			return Call.fail("1000", "This picture has been deleted.");
		}
		if (!picture.getBoolean("public_yon") && picture.getInt("m_idx") != c.num("m_idx")) {
			return Call.fail("1000", "This picture is private.");
		}
		c.images(picture, "img", "profile_img");
		picture.put("good_flag", c.row("SELECT 1 FROM member_picture_good WHERE ma_idx = ? AND m_idx = ?",
				c.num("ma_idx"), c.num("m_idx")) != null);
		JSONArray likers = c.rows("SELECT u.idx m_idx, u.profile_img FROM member_picture_good g "
				+ "JOIN member u ON u.idx = g.m_idx WHERE g.ma_idx = ? ORDER BY u.idx", c.num("ma_idx"));
		for (int i = 0; i < likers.length(); i++) {
			c.images(likers.getJSONObject(i), "profile_img");
		}
		return Call.ok().put("senddata", new JSONArray().put(picture)).put("memberdata", likers);
	}

	/** FR_34209 {ma_idx, page}: comments, oldest first. */
	static JSONObject comments(Call c) throws Exception {
		int count = c.row("SELECT COUNT(*) n FROM member_picture_comment WHERE ma_idx = ?", c.num("ma_idx")).getInt("n");
		int page = Math.max(1, c.num("page"));
		JSONArray rows = c.rows(COMMENT_SQL + "WHERE k.ma_idx = ? ORDER BY k.c_idx LIMIT ? OFFSET ?", c.num("ma_idx"),
				COMMENT_PAGE_SIZE, (page - 1) * COMMENT_PAGE_SIZE);
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "profile_img");
		}
		return Call.ok().put("senddata", rows).put("totalpage", (count + COMMENT_PAGE_SIZE - 1) / COMMENT_PAGE_SIZE)
				.put("page", page);
	}

	/** FR_34211 {ma_idx, m_idx, comment}: the new comment; the owner gets an alarm (7). */
	static JSONObject addComment(Call c) throws Exception {
		JSONObject picture = c.row("SELECT m_idx FROM member_picture WHERE ma_idx = ?", c.num("ma_idx"));
		if (picture == null) {
			return Call.fail("This picture has been deleted.");
		}
		if (c.str("comment").trim().isEmpty()) {
			return Call.fail("Please enter a comment.");
		}
		int c_idx = c.insert("INSERT INTO member_picture_comment (ma_idx, m_idx, comment) VALUES (?, ?, ?)",
				c.num("ma_idx"), c.num("m_idx"), c.str("comment"));
		if (picture.getInt("m_idx") != c.num("m_idx")) {
			c.update("INSERT INTO alram (m_idx, sm_idx, alram_code, ma_idx, message) VALUES (?, ?, '7', ?, ?)",
					picture.getInt("m_idx"), c.num("m_idx"), c.num("ma_idx"), c.str("comment"));
		}
		JSONObject row = c.row(COMMENT_SQL + "WHERE k.c_idx = ?", c_idx);
		c.images(row, "profile_img");
		return Call.ok().put("senddata", new JSONArray().put(row));
	}

	/** FR_34213 {ma_idx, m_idx, flag 1 like / 0 unlike}. */
	static JSONObject like(Call c) throws Exception {
		if (c.row("SELECT 1 FROM member_picture WHERE ma_idx = ?", c.num("ma_idx")) == null) {
			return Call.fail("This picture has been deleted.");
		}
		if (c.num("flag") == 1) {
			c.update("MERGE INTO member_picture_good (ma_idx, m_idx) KEY (ma_idx, m_idx) VALUES (?, ?)", c.num("ma_idx"),
					c.num("m_idx"));
		} else {
			c.update("DELETE FROM member_picture_good WHERE ma_idx = ? AND m_idx = ?", c.num("ma_idx"), c.num("m_idx"));
		}
		return Call.ok();
	}

	/** FR_34215 {ma_idx, m_idx}: deletes my picture (not the main one) with its likes and comments, and my cover
	 *  when it was that picture; answers my images. */
	static JSONObject delete(Call c) throws Exception {
		JSONObject picture = c.row(PICTURE_SQL + "WHERE p.ma_idx = ? AND p.m_idx = ?", c.num("ma_idx"), c.num("m_idx"));
		if (picture == null) {
			return Call.fail("1000", "This picture has been deleted.");
		}
		if (picture.getBoolean("main_yon")) {
			return Call.fail("1000", "The main picture cannot be deleted.");
		}
		c.update("DELETE FROM member_picture_good WHERE ma_idx = ?", c.num("ma_idx"));
		c.update("DELETE FROM member_picture_comment WHERE ma_idx = ?", c.num("ma_idx"));
		c.update("DELETE FROM member_picture WHERE ma_idx = ?", c.num("ma_idx"));
		c.update("UPDATE member SET main_img = '' WHERE idx = ? AND main_img = ?", c.num("m_idx"), picture.getString("img"));
		JSONObject images = c.row("SELECT main_img, profile_img, s_profile_img FROM member WHERE idx = ?", c.num("m_idx"));
		c.images(images, "main_img", "profile_img", "s_profile_img");
		return Call.ok().put("senddata", new JSONArray().put(images));
	}

	/** FR_34217 {ma_idx, flag true public / false private}; the main picture stays public. */
	static JSONObject setPublic(Call c) throws Exception {
		JSONObject picture = c.row(PICTURE_SQL + "WHERE p.ma_idx = ?", c.num("ma_idx"));
		if (picture == null) {
			return Call.fail("1000", "This picture has been deleted.");
		}
		if (picture.getBoolean("main_yon") && !c.data.optBoolean("flag")) {
			return Call.fail("1000", "The main picture cannot be made private.");
		}
		c.update("UPDATE member_picture SET public_yon = ? WHERE ma_idx = ?", c.data.optBoolean("flag"), c.num("ma_idx"));
		return Call.ok();
	}

	/** FR_34219 {c_idx, comment}: new text of a comment. */
	static JSONObject editComment(Call c) throws Exception {
		if (c.str("comment").trim().isEmpty()) {
			return Call.fail("Please enter a comment.");
		}
		if (c.update("UPDATE member_picture_comment SET comment = ? WHERE c_idx = ?", c.str("comment"),
				c.num("c_idx")) == 0) {
			return Call.fail("This comment has been deleted.");
		}
		return Call.ok();
	}

	/** FR_34221 {c_idx}: deletes a comment. */
	static JSONObject deleteComment(Call c) throws Exception {
		if (c.update("DELETE FROM member_picture_comment WHERE c_idx = ?", c.num("c_idx")) == 0) {
			return Call.fail("This comment has been deleted.");
		}
		return Call.ok();
	}
}
