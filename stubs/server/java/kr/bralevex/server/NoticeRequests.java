package kr.bralevex.server;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.bralevex.server.StubServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, server.md section 7 (group notices), the notice detail and its comments (FR_42308, FR_42312,
 * FR_42314, FR_42318, FR_42330, FR_42332) and the member search for @mentions (FR_45102).
 */
class NoticeRequests {
	private static final int PAGE_SIZE = 10, COMMENT_PAGE_SIZE = 20;
	private static final Pattern MENTION = Pattern.compile("\\|!@#\\|(\\d+)\\|@#\\$\\|");

	/** A post as the board shows it (NOTICE of server.md) for viewer ? (twice); profile_img still a file name. Album
	 *  posts are not kept here, so gg_idx is always 0. */
	private static final String NOTICE_SQL = "SELECT n.gb_idx, n.g_idx, n.board_code, n.m_idx, u.name, u.comment, "
			+ "n.contents, g.title group_title, "
			+ "(SELECT COUNT(*) FROM notice_good l WHERE l.gb_idx = n.gb_idx) good_count, "
			+ "(SELECT COUNT(*) FROM notice_comment k WHERE k.gb_idx = n.gb_idx) comment_count, "
			+ "FORMATDATETIME(n.regdate, 'yyyy-MM-dd a hh:mm:ss', 'ko') regdate, u.profile_img, "
			+ "EXISTS (SELECT 1 FROM notice_good l WHERE l.gb_idx = n.gb_idx AND l.m_idx = ?) good_flag, "
			+ "n.m_idx = ? mod_flag, n.video_url, n.video_id, n.share_count, n.hit, 0 gg_idx, '' gg_title "
			+ "FROM notice n JOIN member u ON u.idx = n.m_idx JOIN grp g ON g.g_idx = n.g_idx ";

	private static final String COMMENT_SQL = "SELECT k.c_idx, k.m_idx, u.name, k.comment, u.profile_img, "
			+ "FORMATDATETIME(k.regdate, 'yyyy-MM-dd a hh:mm:ss', 'ko') regdate "
			+ "FROM notice_comment k JOIN member u ON u.idx = k.m_idx ";

	static void register(StubServer s) {
		s.on("42302", NoticeRequests::list);
		s.on("42305", NoticeRequests::write);
		s.on("42308", NoticeRequests::detail);
		s.on("42310", NoticeRequests::like);
		s.on("42312", NoticeRequests::addComment);
		s.on("42314", NoticeRequests::comments);
		s.on("42316", NoticeRequests::edit);
		s.on("42318", NoticeRequests::delete);
		s.on("42324", NoticeRequests::otherGroups);
		s.on("42326", NoticeRequests::copy);
		s.on("42330", NoticeRequests::editComment);
		s.on("42332", NoticeRequests::deleteComment);
		s.on("42334", NoticeRequests::likers);
		s.on("45102", NoticeRequests::mentionMembers);
	}

	/** FR_42302 {g_idx, m_idx, cat "" all / "0".."3" one board, page}: posts, newest first, each with its pictures and
	 *  files. */
	static JSONObject list(Call c) throws Exception {
		String where = "WHERE n.g_idx = ? AND (? = '' OR n.board_code = ?) ";
		int count = c.row("SELECT COUNT(*) n FROM notice n " + where, c.num("g_idx"), c.str("cat"), c.str("cat")).getInt("n");
		int page = Math.max(1, c.num("page"));
		JSONArray rows = c.rows(NOTICE_SQL + where + "ORDER BY n.gb_idx DESC LIMIT ? OFFSET ?", c.num("m_idx"),
				c.num("m_idx"), c.num("g_idx"), c.str("cat"), c.str("cat"), PAGE_SIZE, (page - 1) * PAGE_SIZE);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			c.images(row, "profile_img");
			row.put("picturedata", pictures(c, row.getInt("gb_idx"))).put("filedata", files(c, row.getInt("gb_idx")));
		}
		return Call.ok().put("senddata", rows).put("totalpage", (count + PAGE_SIZE - 1) / PAGE_SIZE).put("page", page);
	}

	/** FR_42305 {g_idx, m_idx, title, contents, video_url, board_code, subdata [{file_flag, main_img}]}: a new post of
	 *  an accepted member (board "0" for the owner and managers only); the members get an alarm, those mentioned one
	 *  of their own. */
	static JSONObject write(Call c) throws Exception {
		int g_idx = c.num("g_idx"), me = c.num("m_idx");
		JSONObject member = c.row("SELECT group_level_code FROM grp_member WHERE g_idx = ? AND m_idx = ? AND accept",
				g_idx, me);
		String board = c.str("board_code");
		if (member == null) {
			return Call.fail("Only members of the group can post.");
		} else if (!board.matches("[0-3]")) {
			return Call.fail("Please choose a board.");
		} else if (board.equals("0") && member.getString("group_level_code").equals("2")) {
			return Call.fail("Only the owner and managers can post notices.");
		} else if (c.str("contents").trim().isEmpty() && !hasPicture(c.data.optJSONArray("subdata"))) {
			return Call.fail("Please enter text or add a picture.");
		}
		int gb_idx = c.insert("INSERT INTO notice (g_idx, m_idx, board_code, title, contents, video_url, video_id) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?)", g_idx, me, board, c.str("title"), c.str("contents"), c.str("video_url"),
				GroupRequests.videoId(c.str("video_url")));
		JSONArray subdata = c.data.optJSONArray("subdata");
		for (int i = 0; subdata != null && i < subdata.length(); i++) {
			addFile(c, gb_idx, subdata.getJSONObject(i));
		}
		notifyMembers(c, g_idx, gb_idx, me, c.str("contents"));
		return Call.ok().put("gb_idx", gb_idx);
	}

	/** FR_42308 {gb_idx, m_idx}: the post for viewer m_idx with its likers, pictures and files; "1000" when it is gone.
	 *  Each load counts as a view. */
	static JSONObject detail(Call c) throws Exception {
		int gb_idx = c.num("gb_idx");
		c.update("UPDATE notice SET hit = hit + 1 WHERE gb_idx = ?", gb_idx);
		JSONObject notice = c.row(NOTICE_SQL + "WHERE n.gb_idx = ?", c.num("m_idx"), c.num("m_idx"), gb_idx);
		if (notice == null) {
			return Call.fail("1000", "This post has been deleted.");
		}
		c.images(notice, "profile_img");
		JSONArray likers = c.rows("SELECT l.m_idx, u.profile_img FROM notice_good l JOIN member u ON u.idx = l.m_idx "
				+ "WHERE l.gb_idx = ? ORDER BY l.regdate, l.m_idx", gb_idx);
		for (int i = 0; i < likers.length(); i++) {
			c.images(likers.getJSONObject(i), "profile_img");
		}
		return Call.ok().put("senddata", new JSONArray().put(notice)).put("memberdata", likers)
				.put("picturedata", pictures(c, gb_idx)).put("filedata", files(c, gb_idx));
	}

	/** FR_42310 {gb_idx, m_idx, flag 1 like / 0 unlike}. */
	static JSONObject like(Call c) throws Exception {
		if (c.row("SELECT gb_idx FROM notice WHERE gb_idx = ?", c.num("gb_idx")) == null) {
			return Call.fail("This post has been deleted.");
		}
		if (c.num("flag") == 1) {
			c.update("MERGE INTO notice_good (gb_idx, m_idx) KEY (gb_idx, m_idx) VALUES (?, ?)", c.num("gb_idx"),
					c.num("m_idx"));
		} else {
			c.update("DELETE FROM notice_good WHERE gb_idx = ? AND m_idx = ?", c.num("gb_idx"), c.num("m_idx"));
		}
		return Call.ok();
	}

	/** FR_42314 {gb_idx, page}: comments, oldest first. */
	static JSONObject comments(Call c) throws Exception {
		int count = c.row("SELECT COUNT(*) n FROM notice_comment WHERE gb_idx = ?", c.num("gb_idx")).getInt("n");
		int page = Math.max(1, c.num("page"));
		JSONArray rows = c.rows(COMMENT_SQL + "WHERE k.gb_idx = ? ORDER BY k.c_idx LIMIT ? OFFSET ?", c.num("gb_idx"),
				COMMENT_PAGE_SIZE, (page - 1) * COMMENT_PAGE_SIZE);
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "profile_img");
		}
		return Call.ok().put("senddata", rows).put("totalpage", (count + COMMENT_PAGE_SIZE - 1) / COMMENT_PAGE_SIZE)
				.put("page", page);
	}

	/** FR_42312 {g_idx, gb_idx, m_idx, comment}: the new comment; the author and the members mentioned in it get an
	 *  alarm. */
	static JSONObject addComment(Call c) throws Exception {
		JSONObject notice = c.row("SELECT n.g_idx, n.m_idx, g.title FROM notice n JOIN grp g ON g.g_idx = n.g_idx "
				+ "WHERE n.gb_idx = ?", c.num("gb_idx"));
		if (notice == null) {
			return Call.fail("This post has been deleted.");
		}
		if (c.str("comment").trim().isEmpty()) {
			return Call.fail("Please enter a comment.");
		}
		int c_idx = c.insert("INSERT INTO notice_comment (gb_idx, m_idx, comment) VALUES (?, ?, ?)", c.num("gb_idx"),
				c.num("m_idx"), c.str("comment"));
		Set<Integer> notify = mentioned(c.str("comment"));
		notify.add(notice.getInt("m_idx"));
		notify.remove(c.num("m_idx"));
		for (int m_idx : notify) {
			alarm(c, m_idx, c.num("m_idx"), notice.getInt("g_idx"), c.num("gb_idx"), "New comment in "
					+ notice.getString("title") + ".");
		}
		JSONObject row = c.row(COMMENT_SQL + "WHERE k.c_idx = ?", c_idx);
		c.images(row, "profile_img");
		return Call.ok().put("senddata", new JSONArray().put(row));
	}

	/** FR_42330 {c_idx, comment}: new text of a comment. */
	static JSONObject editComment(Call c) throws Exception {
		if (c.str("comment").trim().isEmpty()) {
			return Call.fail("Please enter a comment.");
		}
		if (c.update("UPDATE notice_comment SET comment = ? WHERE c_idx = ?", c.str("comment"), c.num("c_idx")) == 0) {
			return Call.fail("This comment has been deleted.");
		}
		return Call.ok();
	}

	/** FR_42332 {c_idx}: deletes a comment. */
	static JSONObject deleteComment(Call c) throws Exception {
		if (c.update("DELETE FROM notice_comment WHERE c_idx = ?", c.num("c_idx")) == 0) {
			return Call.fail("This comment has been deleted.");
		}
		return Call.ok();
	}

	/** FR_42316 {gb_idx, contents, video_url, board_code, subdata [{file_flag, main_img, gbp_idx, mod_flag, del_flag}]}:
	 *  new text, video and board; gbp_idx 0 adds a file, del_flag deletes one, others are kept. */
	static JSONObject edit(Call c) throws Exception {
		int gb_idx = c.num("gb_idx");
		if (!c.str("board_code").matches("[0-3]")) {
			return Call.fail("Please choose a board.");
		}
		if (c.update("UPDATE notice SET contents = ?, video_url = ?, video_id = ?, board_code = ? WHERE gb_idx = ?",
				c.str("contents"), c.str("video_url"), GroupRequests.videoId(c.str("video_url")), c.str("board_code"),
				gb_idx) == 0) {
			return Call.fail("This post has been deleted.");
		}
		JSONArray subdata = c.data.optJSONArray("subdata");
		for (int i = 0; subdata != null && i < subdata.length(); i++) {
			JSONObject item = subdata.getJSONObject(i);
			if (item.optInt("gbp_idx") == 0) {
				addFile(c, gb_idx, item);
			} else if (item.optBoolean("del_flag")) {
				c.update("DELETE FROM notice_file WHERE gbp_idx = ? AND gb_idx = ?", item.getInt("gbp_idx"), gb_idx);
			}
		}
		return Call.ok();
	}

	/** FR_42318 {gb_idx}: deletes the post with its files, likes and comments. */
	static JSONObject delete(Call c) throws Exception {
		int gb_idx = c.num("gb_idx");
		if (c.update("DELETE FROM notice WHERE gb_idx = ?", gb_idx) == 0) {
			return Call.fail("This post has been deleted.");
		}
		for (String table : new String[] {"notice_file", "notice_good", "notice_comment"}) {
			c.update("DELETE FROM " + table + " WHERE gb_idx = ?", gb_idx);
		}
		return Call.ok();
	}

	/** FR_42324 {g_idx, m_idx}: member m_idx's other groups; inviteFlag (not choosable) while the membership still
	 *  waits for approval. */
	static JSONObject otherGroups(Call c) throws Exception {
		JSONArray rows = c.rows("SELECT g.g_idx, g.title, g.description, g.max_people, g.icon_img, g.category, g.tag1, "
				+ "g.tag2, g.tag3, NOT gm.accept inviteFlag FROM grp_member gm JOIN grp g ON g.g_idx = gm.g_idx "
				+ "WHERE gm.m_idx = ? AND gm.g_idx <> ? ORDER BY g.title", c.num("m_idx"), c.num("g_idx"));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			row.put("inviteFlag", row.remove("inviteflag"));
			row.put("icon_img", c.url("img", row.getString("icon_img")));
		}
		return Call.ok().put("senddata", rows);
	}

	/** FR_42326 {gb_idx, m_idx, subdata [{g_idx}]}: the post, with its files, as m_idx's new post in each of those
	 *  groups where m_idx is an accepted member; their members get the new post's alarm. */
	static JSONObject copy(Call c) throws Exception {
		int gb_idx = c.num("gb_idx"), me = c.num("m_idx");
		JSONObject notice = c.row("SELECT contents FROM notice WHERE gb_idx = ?", gb_idx);
		if (notice == null) {
			return Call.fail("This post has been deleted.");
		}
		JSONArray subdata = c.data.optJSONArray("subdata");
		for (int i = 0; subdata != null && i < subdata.length(); i++) {
			if (c.row("SELECT 1 FROM grp_member WHERE g_idx = ? AND m_idx = ? AND accept",
					subdata.getJSONObject(i).getInt("g_idx"), me) == null) {
				return Call.fail("Only members of a group can post there.");
			}
		}
		for (int i = 0; subdata != null && i < subdata.length(); i++) {
			int g_idx = subdata.getJSONObject(i).getInt("g_idx");
			int copy = c.insert("INSERT INTO notice (g_idx, m_idx, board_code, title, contents, video_url, video_id) "
					+ "SELECT ?, ?, board_code, title, contents, video_url, video_id FROM notice WHERE gb_idx = ?",
					g_idx, me, gb_idx);
			c.update("INSERT INTO notice_file (gb_idx, file_flag, img) SELECT ?, file_flag, img FROM notice_file "
					+ "WHERE gb_idx = ? ORDER BY gbp_idx", copy, gb_idx);
			c.update("UPDATE notice SET share_count = share_count + 1 WHERE gb_idx = ?", gb_idx);
			notifyMembers(c, g_idx, copy, me, notice.getString("contents"));
		}
		return Call.ok();
	}

	/** FR_42334 {gb_idx}: the members who liked the post (no phone numbers: tel ""). */
	static JSONObject likers(Call c) throws Exception {
		JSONArray rows = c.rows("SELECT u.idx m_idx, u.name, u.profile_img, COALESCE(cn.code_name, '') country, "
				+ "COALESCE(lc.code_name, '') location, u.comment, "
				+ "(SELECT COUNT(*) FROM member_fan f WHERE f.m_idx = u.idx) pan_num, '' tel "
				+ "FROM notice_good l JOIN member u ON u.idx = l.m_idx "
				+ "LEFT JOIN common_code cn ON cn.group_code = 'CNT' AND cn.code = u.country_code "
				+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = u.location_code "
				+ "WHERE l.gb_idx = ? ORDER BY l.regdate, u.idx", c.num("gb_idx"));
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "profile_img");
		}
		return Call.ok().put("senddata", rows);
	}

	/** FR_45102 {g_idx, keyword}: the group's accepted members whose name contains keyword ("" = all), by name. */
	static JSONObject mentionMembers(Call c) throws Exception {
		JSONArray rows = c.rows("SELECT u.idx m_idx, u.name, u.profile_img FROM grp_member gm "
				+ "JOIN member u ON u.idx = gm.m_idx AND NOT u.out_yn WHERE gm.g_idx = ? AND gm.accept "
				+ "AND LOCATE(?, u.name) > 0 ORDER BY u.name", c.num("g_idx"), c.str("keyword"));
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "profile_img");
		}
		return Call.ok().put("senddata", rows);
	}

	/** The post's pictures [{gbp_idx, img, img_thumb, img_middle}] as URLs. */
	private static JSONArray pictures(Call c, int gb_idx) throws Exception {
		JSONArray rows = c.rows("SELECT gbp_idx, img FROM notice_file WHERE gb_idx = ? AND file_flag ORDER BY gbp_idx",
				gb_idx);
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "img");
		}
		return rows;
	}

	/** The post's attachments [{gbp_idx, img}] as URLs. */
	private static JSONArray files(Call c, int gb_idx) throws Exception {
		JSONArray rows = c.rows("SELECT gbp_idx, img FROM notice_file WHERE gb_idx = ? AND NOT file_flag ORDER BY gbp_idx",
				gb_idx);
		for (int i = 0; i < rows.length(); i++) {
			rows.getJSONObject(i).put("img", c.url("attach", rows.getJSONObject(i).getString("img")));
		}
		return rows;
	}

	private static void addFile(Call c, int gb_idx, JSONObject item) throws Exception {
		c.update("INSERT INTO notice_file (gb_idx, file_flag, img) VALUES (?, ?, ?)", gb_idx, item.optBoolean("file_flag"),
				item.optString("main_img", ""));
	}

	private static boolean hasPicture(JSONArray subdata) {
		for (int i = 0; subdata != null && i < subdata.length(); i++) {
			if (subdata.optJSONObject(i).optBoolean("file_flag")) {
				return true;
			}
		}
		return false;
	}

	/** The members mentioned in a text. */
	private static Set<Integer> mentioned(String text) {
		Set<Integer> found = new LinkedHashSet<Integer>();
		Matcher m = MENTION.matcher(text);
		while (m.find()) {
			found.add(Integer.parseInt(m.group(1)));
		}
		return found;
	}

	/** Alarms of a new post: the group's other accepted members who want new-post alarms, and everyone mentioned. */
	private static void notifyMembers(Call c, int g_idx, int gb_idx, int author, String contents) throws Exception {
		JSONObject info = c.row("SELECT g.title, u.name FROM grp g, member u WHERE g.g_idx = ? AND u.idx = ?", g_idx, author);
		Set<Integer> mentioned = mentioned(contents);
		JSONArray members = c.rows("SELECT m_idx FROM grp_member WHERE g_idx = ? AND accept AND alram_new_n <> 0 "
				+ "AND m_idx <> ?", g_idx, author);
		for (int i = 0; i < members.length(); i++) {
			int m_idx = members.getJSONObject(i).getInt("m_idx");
			if (!mentioned.contains(m_idx)) {
				alarm(c, m_idx, author, g_idx, gb_idx, info.getString("name") + " posted in " + info.getString("title") + ".");
			}
		}
		mentioned.remove(author);
		for (int m_idx : mentioned) {
			alarm(c, m_idx, author, g_idx, gb_idx, info.getString("name") + " mentioned you in " + info.getString("title") + ".");
		}
	}

	/** An alarm about post gb_idx (alram_code "2") for member m_idx from sm_idx. */
	private static void alarm(Call c, int m_idx, int sm_idx, int g_idx, int gb_idx, String message) throws Exception {
		c.update("INSERT INTO alram (m_idx, sm_idx, alram_code, g_idx, gb_idx, message) VALUES (?, ?, '2', ?, ?, ?)",
				m_idx, sm_idx, g_idx, gb_idx, message);
	}
}
