package kr.bralevex.server;

import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.bralevex.server.StubServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, server.md section 8 (group meets; FR_41402/FR_41407 belong to the discovery section), the
 * participant lists FR_42119/FR_42218/FR_42232 and the follower invitations of MemberInviteActivity (FR_42122/42124).
 */
class MeetRequests {
	private static final int PAGE_SIZE = 10, COMMENT_PAGE_SIZE = 20, REJOIN_WAIT_MINUTES = 30;
	private static final DateTimeFormatter REQUEST_DATE = DateTimeFormatter.ofPattern("yyyy-M-d H:m:s");
	private static final Pattern VIDEO_ID = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/)([\\w-]{6,})");

	/** A meet as the lists show it (MEET of server.md) for viewer ?; main_img still a file name. */
	private static final String MEET_SQL = "SELECT m.gm_idx, m.g_idx, m.m_idx, m.title, m.description, m.begin_date, "
			+ "m.deadline_date, m.meet_date, m.end_date, m.meet_place, m.meet_money, m.money_code, m.join_star, "
			+ "m.meet_people, m.join_sex_code, m.max_man_num, m.max_woman_num, "
			+ "(SELECT COUNT(*) FROM meet_member j JOIN member u ON u.idx = j.m_idx WHERE j.gm_idx = m.gm_idx "
			+ "AND u.gender = 0) man_num, "
			+ "(SELECT COUNT(*) FROM meet_member j JOIN member u ON u.idx = j.m_idx WHERE j.gm_idx = m.gm_idx "
			+ "AND u.gender <> 0) woman_num, "
			+ "(SELECT COUNT(*) FROM meet_comment k WHERE k.gm_idx = m.gm_idx) comment_count, m.age_yon, m.age_str, "
			+ "m.age_end, m.member_public_code, m.join_reg, m.reg_text, m.pay_code, m.tel, m.main_img, m.stat, "
			+ "m.m_idx = ? host_flag, "
			+ "EXISTS (SELECT 1 FROM meet_member j WHERE j.gm_idx = m.gm_idx AND j.m_idx = ?) join_flag, "
			+ "FALSE good_flag FROM meet m ";

	/** Recruiting: not cancelled or closed and the deadline not passed. */
	private static final String RECRUITING = "m.stat = 0 AND m.deadline_date > LOCALTIMESTAMP";

	/** A participant list row: member, country/city names, followers, the phone given when joining. */
	private static final String PARTICIPANT_SQL = "SELECT u.idx m_idx, u.email, u.name, u.profile_img, "
			+ "COALESCE(cn.code_name, '') country, COALESCE(lc.code_name, '') location, u.comment, "
			+ "(SELECT COUNT(*) FROM member_fan f WHERE f.m_idx = u.idx) pan_num, j.tel, j.point, j.regdate "
			+ "FROM meet_member j JOIN member u ON u.idx = j.m_idx "
			+ "LEFT JOIN common_code cn ON cn.group_code = 'CNT' AND cn.code = u.country_code "
			+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = u.location_code "
			+ "WHERE j.gm_idx = ? ORDER BY j.regdate, u.idx";

	private static final String COMMENT_SQL = "SELECT k.c_idx, k.m_idx, u.name, k.comment, u.profile_img, "
			+ "FORMATDATETIME(k.regdate, 'yyyy-MM-dd a hh:mm:ss', 'ko') regdate "
			+ "FROM meet_comment k JOIN member u ON u.idx = k.m_idx ";

	static void register(StubServer s) {
		s.on("42202", MeetRequests::list);
		s.on("42205", MeetRequests::create);
		s.on("42208", MeetRequests::detail);
		s.on("42214", MeetRequests::comments);
		s.on("42212", MeetRequests::addComment);
		s.on("42224", MeetRequests::editComment);
		s.on("42226", MeetRequests::deleteComment);
		s.on("42216", MeetRequests::join);
		s.on("42230", MeetRequests::leave);
		s.on("42232", MeetRequests::cancelParticipant);
		s.on("42218", MeetRequests::participants);
		s.on("42119", MeetRequests::participants);
		s.on("42220", MeetRequests::edit);
		s.on("42222", MeetRequests::delete);
		s.on("42228", MeetRequests::changeStat);
		s.on("42234", MeetRequests::reopen);
		s.on("42122", MeetRequests::followersToInvite);
		s.on("42124", MeetRequests::inviteFollowers);
	}

	/** FR_42202 {g_idx, m_idx, types 0 all / 1 recruiting / 2 closed, page}: MEET rows, latest meet date first. */
	static JSONObject list(Call c) throws Exception {
		String where = "WHERE m.g_idx = ?" + (c.num("types") == 1 ? " AND " + RECRUITING
				: c.num("types") == 2 ? " AND NOT (" + RECRUITING + ")" : "");
		int count = c.row("SELECT COUNT(*) n FROM meet m " + where, c.num("g_idx")).getInt("n");
		int page = Math.max(1, c.num("page"));
		JSONArray rows = c.rows(MEET_SQL + where + " ORDER BY m.meet_date DESC, m.gm_idx DESC LIMIT ? OFFSET ?",
				c.num("m_idx"), c.num("m_idx"), c.num("g_idx"), PAGE_SIZE, (page - 1) * PAGE_SIZE);
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "main_img");
		}
		return Call.ok().put("senddata", rows).put("totalpage", (count + PAGE_SIZE - 1) / PAGE_SIZE).put("page", page);
	}

	/** FR_42205: a new meet of group g_idx hosted by m_idx (an owner or manager), with its pictures and videos; the
	 *  group's other members get a meet alarm. */
	static JSONObject create(Call c) throws Exception {
		if (!isManager(c, c.num("g_idx"), c.num("m_idx"))) {
			return Call.fail("Only the group's owner and managers can create a meet.");
		}
		String error = checkFields(c);
		if (error != null) {
			return Call.fail(error);
		}
		int gm_idx = c.insert("INSERT INTO meet (g_idx, m_idx, title, description, begin_date, deadline_date, meet_date, "
				+ "end_date, meet_place, address, country, city, lat, lng, meet_people, age_yon, age_str, age_end, "
				+ "meet_money, money_code, join_star, open_private, tel, video_url, join_sex_code, max_man_num, "
				+ "max_woman_num, member_public_code, join_reg, reg_text, pay_code, bank_code, account_number, "
				+ "account_name, main_img) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				c.num("g_idx"), c.num("m_idx"), c.str("title"), c.str("description"), date(c, "begin_date"),
				date(c, "deadline_date"), date(c, "meet_date"), date(c, "end_date"), c.str("meet_place"),
				c.str("address"), c.str("country"), c.str("city"), c.data.optDouble("lat", 0), c.data.optDouble("lng", 0),
				c.num("meet_people"), c.str("age_yon").equals("1"), c.num("age_str"), c.num("age_end"),
				c.num("meet_money"), c.num("money_code"), c.num("join_star"), c.str("open_private").equals("1"),
				c.str("tel"), c.str("video_url"), c.str("join_sex_code").equals("1"), c.num("max_man_num"),
				c.num("max_woman_num"), c.num("member_public_code"), c.num("join_reg"), c.str("reg_text"),
				c.num("pay_code"), c.str("bank_code"), c.str("account_number"), c.str("account_name"), c.str("main_img"));
		JSONArray subdata = c.data.optJSONArray("subdata");
		for (int i = 0; subdata != null && i < subdata.length(); i++) {
			addPicture(c, gm_idx, subdata.getJSONObject(i));
		}
		c.update("INSERT INTO alram (m_idx, sm_idx, alram_code, g_idx, gm_idx, message) SELECT g.m_idx, ?, '3', ?, ?, ? "
				+ "FROM grp_member g WHERE g.g_idx = ? AND g.accept AND g.alram_meet_n <> 0 AND g.m_idx <> ?",
				c.num("m_idx"), c.num("g_idx"), gm_idx, c.str("title"), c.num("g_idx"), c.num("m_idx"));
		return Call.ok().put("gm_idx", gm_idx);
	}

	/** FR_42208 {gm_idx, m_idx}: the meet for viewer m_idx with its participants and pictures, and the viewer's level
	 *  in the group; "1000" when the meet is gone. Each load counts as a view. */
	static JSONObject detail(Call c) throws Exception {
		int gm_idx = c.num("gm_idx"), viewer = c.num("m_idx");
		c.update("UPDATE meet SET hit = hit + 1 WHERE gm_idx = ?", gm_idx);
		JSONObject meet = c.row(MEET_SQL.replace(" FROM meet m ", ", h.name, h.profile_img, "
				+ "FORMATDATETIME(m.regdate, 'yyyy-MM-dd a hh:mm:ss', 'ko') regdate, m.bank_code, "
				+ "COALESCE(b.code_name, '') bank_code_name, m.account_number, m.account_name, m.lat, m.lng, m.address, "
				+ "m.city, m.open_private private, m.video_url, g.title g_title, m.hit, m.country FROM meet m "
				+ "JOIN member h ON h.idx = m.m_idx JOIN grp g ON g.g_idx = m.g_idx "
				+ "LEFT JOIN common_code b ON b.group_code = 'BAK' AND b.code = m.bank_code ") + "WHERE m.gm_idx = ?",
				viewer, viewer, gm_idx);
		if (meet == null) {
			return Call.fail("1000", "This meet has been deleted.");
		}
		c.images(meet, "main_img", "profile_img");
		Matcher video = VIDEO_ID.matcher(meet.getString("video_url"));
		meet.put("video_id", video.find() ? video.group(1) : "");
		long wait = rejoinWait(c, gm_idx, viewer);
		meet.put("leave_flag", wait > 0 && !meet.getBoolean("join_flag"));
		meet.put("leave_date", String.format("%02d:%02d:%02d", wait / 3600, wait / 60 % 60, wait % 60));

		JSONArray members = c.rows("SELECT j.m_idx, u.profile_img FROM meet_member j JOIN member u ON u.idx = j.m_idx "
				+ "WHERE j.gm_idx = ? ORDER BY j.regdate, j.m_idx", gm_idx);
		for (int i = 0; i < members.length(); i++) {
			c.images(members.getJSONObject(i), "profile_img");
		}
		JSONArray pictures = c.rows("SELECT gmp_idx, file_flag, img, img_thumb FROM meet_picture WHERE gm_idx = ? "
				+ "ORDER BY file_flag, gmp_idx", gm_idx);
		for (int i = 0; i < pictures.length(); i++) {
			JSONObject p = pictures.getJSONObject(i);
			if (p.getBoolean("file_flag")) {
				c.images(p, "img");
			} else {
				p.put("img", c.url("video", p.getString("img")));
				p.put("img_thumb", c.url("video", p.getString("img_thumb")));
				p.put("img_middle", p.getString("img_thumb"));
			}
		}
		JSONObject level = c.row("SELECT group_level_code FROM grp_member WHERE g_idx = ? AND m_idx = ? AND accept",
				meet.getInt("g_idx"), viewer);
		return Call.ok().put("senddata", new JSONArray().put(meet)).put("memberdata", members)
				.put("picturedata", pictures).put("grouplevelcode", level == null ? "" : level.getString("group_level_code"));
	}

	/** FR_42214 {gm_idx, page}: comments, oldest first. */
	static JSONObject comments(Call c) throws Exception {
		int count = c.row("SELECT COUNT(*) n FROM meet_comment WHERE gm_idx = ?", c.num("gm_idx")).getInt("n");
		int page = Math.max(1, c.num("page"));
		JSONArray rows = c.rows(COMMENT_SQL + "WHERE k.gm_idx = ? ORDER BY k.c_idx LIMIT ? OFFSET ?", c.num("gm_idx"),
				COMMENT_PAGE_SIZE, (page - 1) * COMMENT_PAGE_SIZE);
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "profile_img");
		}
		return Call.ok().put("senddata", rows).put("totalpage", (count + COMMENT_PAGE_SIZE - 1) / COMMENT_PAGE_SIZE)
				.put("page", page);
	}

	/** FR_42212 {g_idx, gm_idx, m_idx, comment}: the new comment; the host and the members mentioned in it get an
	 *  alarm. */
	static JSONObject addComment(Call c) throws Exception {
		JSONObject meet = c.row("SELECT g_idx, m_idx, title FROM meet WHERE gm_idx = ?", c.num("gm_idx"));
		if (meet == null) {
			return Call.fail("This meet has been deleted.");
		}
		if (c.str("comment").trim().isEmpty()) {
			return Call.fail("Please enter a comment.");
		}
		int c_idx = c.insert("INSERT INTO meet_comment (gm_idx, m_idx, comment) VALUES (?, ?, ?)", c.num("gm_idx"),
				c.num("m_idx"), c.str("comment"));
		Set<Integer> notify = new LinkedHashSet<Integer>();
		notify.add(meet.getInt("m_idx"));
		Matcher mention = Pattern.compile("\\|!@#\\|(\\d+)\\|@#\\$\\|").matcher(c.str("comment"));
		while (mention.find()) {
			notify.add(Integer.parseInt(mention.group(1)));
		}
		notify.remove(c.num("m_idx"));
		for (int m_idx : notify) {
			c.update("INSERT INTO alram (m_idx, sm_idx, alram_code, g_idx, gm_idx, message) VALUES (?, ?, '3', ?, ?, ?)",
					m_idx, c.num("m_idx"), meet.getInt("g_idx"), c.num("gm_idx"), meet.getString("title"));
		}
		JSONObject row = c.row(COMMENT_SQL + "WHERE k.c_idx = ?", c_idx);
		c.images(row, "profile_img");
		return Call.ok().put("senddata", new JSONArray().put(row));
	}

	/** FR_42224 {c_idx, comment}: new text of a comment. */
	static JSONObject editComment(Call c) throws Exception {
		if (c.str("comment").trim().isEmpty()) {
			return Call.fail("Please enter a comment.");
		}
		if (c.update("UPDATE meet_comment SET comment = ? WHERE c_idx = ?", c.str("comment"), c.num("c_idx")) == 0) {
			return Call.fail("This comment has been deleted.");
		}
		return Call.ok();
	}

	/** FR_42226 {c_idx}: deletes a comment. */
	static JSONObject deleteComment(Call c) throws Exception {
		if (c.update("DELETE FROM meet_comment WHERE c_idx = ?", c.num("c_idx")) == 0) {
			return Call.fail("This comment has been deleted.");
		}
		return Call.ok();
	}

	/** FR_42216 {m_idx, g_idx, gm_idx, point, tel}: member m_idx joins, within the recruiting time, the head count,
	 *  the man/woman quotas and after the wait that follows leaving. */
	static JSONObject join(Call c) throws Exception {
		int gm_idx = c.num("gm_idx"), m_idx = c.num("m_idx");
		JSONObject meet = c.row(MEET_SQL + "WHERE m.gm_idx = ?", m_idx, m_idx, gm_idx);
		if (meet == null) {
			return Call.fail("This meet has been deleted.");
		}
		JSONObject member = c.row("SELECT u.gender FROM grp_member g JOIN member u ON u.idx = g.m_idx "
				+ "WHERE g.g_idx = ? AND g.m_idx = ? AND g.accept", meet.getInt("g_idx"), m_idx);
		int joined = meet.getInt("man_num") + meet.getInt("woman_num");
		if (member == null) {
			return Call.fail("Only members of the group can join its meets.");
		} else if (meet.getBoolean("join_flag")) {
			return Call.fail("You have already joined this meet.");
		} else if (meet.getInt("stat") != 0 || c.row("SELECT 1 FROM meet WHERE gm_idx = ? AND LOCALTIMESTAMP "
				+ "BETWEEN begin_date AND deadline_date", gm_idx) == null) {
			return Call.fail("This meet is not recruiting.");
		} else if (joined >= meet.getInt("meet_people")) {
			return Call.fail("This meet is full.");
		} else if (!meet.getBoolean("join_sex_code") && (member.getInt("gender") == 0
				? meet.getInt("man_num") >= meet.getInt("max_man_num")
				: meet.getInt("woman_num") >= meet.getInt("max_woman_num"))) {
			return Call.fail("This meet is full.");
		} else if (rejoinWait(c, gm_idx, m_idx) > 0) {
			return Call.fail("You left this meet a moment ago; please wait a little before joining again.");
		}
		c.update("INSERT INTO meet_member (gm_idx, m_idx, tel, point) VALUES (?, ?, ?, ?)", gm_idx, m_idx, c.str("tel"),
				c.num("point"));
		c.update("DELETE FROM meet_leave WHERE gm_idx = ? AND m_idx = ?", gm_idx, m_idx);
		return Call.ok().put("join", joined + 1);
	}

	/** FR_42230 {m_idx, g_idx, gm_idx}: member m_idx leaves; joining again waits REJOIN_WAIT_MINUTES. */
	static JSONObject leave(Call c) throws Exception {
		JSONObject removed = removeParticipant(c);
		if (removed.getString("flag").equals("0000")) {
			c.update("MERGE INTO meet_leave (gm_idx, m_idx, regdate) KEY (gm_idx, m_idx) VALUES (?, ?, LOCALTIMESTAMP)",
					c.num("gm_idx"), c.num("m_idx"));
		}
		return removed;
	}

	/** FR_42232 {m_idx, g_idx, gm_idx} (the host's participant list): cancels member m_idx's participation. */
	static JSONObject cancelParticipant(Call c) throws Exception {
		return removeParticipant(c);
	}

	/** FR_42218 / FR_42119 {gm_idx}: the participants. */
	static JSONObject participants(Call c) throws Exception {
		JSONArray rows = c.rows(PARTICIPANT_SQL, c.num("gm_idx"));
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "profile_img");
		}
		return Call.ok().put("senddata", rows);
	}

	/** FR_42220: new values of the host's meet; subdata keeps (mod_flag), deletes (del_flag) or adds (gmp_idx 0)
	 *  pictures and videos; an empty main_img keeps the main image. */
	static JSONObject edit(Call c) throws Exception {
		int gm_idx = c.num("gm_idx");
		JSONObject meet = c.row("SELECT m_idx FROM meet WHERE gm_idx = ?", gm_idx);
		if (meet == null) {
			return Call.fail("This meet has been deleted.");
		}
		if (meet.getInt("m_idx") != c.num("m_idx")) {
			return Call.fail("Only the host can edit this meet.");
		}
		String error = checkFields(c);
		if (error != null) {
			return Call.fail(error);
		}
		c.update("UPDATE meet SET title = ?, description = ?, begin_date = ?, deadline_date = ?, meet_date = ?, "
				+ "end_date = ?, meet_place = ?, address = ?, country = ?, city = ?, lat = ?, lng = ?, meet_people = ?, "
				+ "age_yon = ?, age_str = ?, age_end = ?, meet_money = ?, money_code = ?, join_star = ?, open_private = ?, "
				+ "video_url = ?, join_sex_code = ?, max_man_num = ?, max_woman_num = ?, member_public_code = ?, "
				+ "main_img = CASE WHEN ? = '' THEN main_img ELSE ? END WHERE gm_idx = ?",
				c.str("title"), c.str("description"), date(c, "begin_date"), date(c, "deadline_date"),
				date(c, "meet_date"), date(c, "end_date"), c.str("meet_place"), c.str("address"), c.str("country"),
				c.str("city"), c.data.optDouble("lat", 0), c.data.optDouble("lng", 0), c.num("meet_people"),
				c.str("age_yon").equals("1"), c.num("age_str"), c.num("age_end"), c.num("meet_money"),
				c.num("money_code"), c.num("join_star"), c.str("open_private").equals("1"), c.str("video_url"),
				c.str("join_sex_code").equals("1"), c.num("max_man_num"), c.num("max_woman_num"),
				c.num("member_public_code"), c.str("main_img"), c.str("main_img"), gm_idx);
		JSONArray subdata = c.data.optJSONArray("subdata");
		for (int i = 0; subdata != null && i < subdata.length(); i++) {
			JSONObject item = subdata.getJSONObject(i);
			if (item.optInt("gmp_idx") == 0) {
				addPicture(c, gm_idx, item);
			} else if (item.optBoolean("del_flag")) {
				c.update("DELETE FROM meet_picture WHERE gmp_idx = ? AND gm_idx = ?", item.optInt("gmp_idx"), gm_idx);
			}
		}
		return Call.ok();
	}

	/** FR_42222 {gm_idx}: deletes the meet with its participants, comments and pictures. */
	static JSONObject delete(Call c) throws Exception {
		int gm_idx = c.num("gm_idx");
		if (c.update("DELETE FROM meet WHERE gm_idx = ?", gm_idx) == 0) {
			return Call.fail("This meet has been deleted.");
		}
		for (String table : new String[] {"meet_member", "meet_leave", "meet_comment", "meet_picture"}) {
			c.update("DELETE FROM " + table + " WHERE gm_idx = ?", gm_idx);
		}
		return Call.ok();
	}

	/** FR_42228 {gm_idx, flag 0 recruiting again / 1 cancelled / 2 recruiting closed}: the new stat. */
	static JSONObject changeStat(Call c) throws Exception {
		int flag = c.num("flag");
		if (flag < 0 || flag > 2) {
			return Call.fail("Unknown meet status " + flag + ".");
		}
		if (c.update("UPDATE meet SET stat = ? WHERE gm_idx = ?", flag, c.num("gm_idx")) == 0) {
			return Call.fail("This meet has been deleted.");
		}
		return Call.ok().put("stat", flag);
	}

	/** FR_42234 {m_idx, gm_idx, meet_date}: a copy of the host's meet on the new date (deadline and end keep their
	 *  distance to the meet date, recruiting from now), with its pictures and without participants or comments. */
	static JSONObject reopen(Call c) throws Exception {
		JSONObject meet = c.row("SELECT m_idx, meet_date FROM meet WHERE gm_idx = ?", c.num("gm_idx"));
		if (meet == null) {
			return Call.fail("This meet has been deleted.");
		}
		if (meet.getInt("m_idx") != c.num("m_idx")) {
			return Call.fail("Only the host can open this meet again.");
		}
		LocalDateTime to = LocalDateTime.parse(c.str("meet_date"), REQUEST_DATE);
		if (to.isBefore(LocalDateTime.now())) {
			return Call.fail("The new meet date has already passed.");
		}
		Timestamp from = Timestamp.valueOf(meet.getString("meet_date"));
		long shift = Duration.between(from.toLocalDateTime(), to).getSeconds();
		int gm_idx = c.insert("INSERT INTO meet (g_idx, m_idx, title, description, begin_date, deadline_date, meet_date, "
				+ "end_date, meet_place, address, country, city, lat, lng, meet_people, age_yon, age_str, age_end, "
				+ "meet_money, money_code, join_star, open_private, tel, video_url, join_sex_code, max_man_num, "
				+ "max_woman_num, member_public_code, join_reg, reg_text, pay_code, bank_code, account_number, "
				+ "account_name, main_img) SELECT g_idx, m_idx, title, description, LOCALTIMESTAMP, "
				+ "DATEADD(SECOND, ?, deadline_date), ?, DATEADD(SECOND, ?, end_date), meet_place, address, country, city, "
				+ "lat, lng, meet_people, age_yon, age_str, age_end, meet_money, money_code, join_star, open_private, tel, "
				+ "video_url, join_sex_code, max_man_num, max_woman_num, member_public_code, join_reg, reg_text, pay_code, "
				+ "bank_code, account_number, account_name, main_img FROM meet WHERE gm_idx = ?",
				shift, Timestamp.valueOf(to), shift, c.num("gm_idx"));
		c.update("INSERT INTO meet_picture (gm_idx, file_flag, img, img_thumb) SELECT ?, file_flag, img, img_thumb "
				+ "FROM meet_picture WHERE gm_idx = ? ORDER BY gmp_idx", gm_idx, c.num("gm_idx"));
		return Call.ok().put("gm_idx", gm_idx);
	}

	/** FR_42122 {m_idx, g_idx}: member m_idx's followers, keyed p_idx; inviteFlag when one is already a member of the
	 *  group or invited into it. */
	static JSONObject followersToInvite(Call c) throws Exception {
		JSONArray rows = c.rows("SELECT u.idx p_idx, u.email, u.name, u.profile_img, COALESCE(cn.code_name, '') country, "
				+ "COALESCE(lc.code_name, '') location, u.comment, "
				+ "(EXISTS (SELECT 1 FROM grp_member g WHERE g.g_idx = ? AND g.m_idx = u.idx AND g.accept) "
				+ "OR EXISTS (SELECT 1 FROM group_invite i WHERE i.g_idx = ? AND i.m_idx = u.idx)) inviteFlag "
				+ "FROM member_fan f JOIN member u ON u.idx = f.sm_idx AND NOT u.out_yn "
				+ "LEFT JOIN common_code cn ON cn.group_code = 'CNT' AND cn.code = u.country_code "
				+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = u.location_code "
				+ "WHERE f.m_idx = ? ORDER BY u.name", c.num("g_idx"), c.num("g_idx"), c.num("m_idx"));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			row.put("inviteFlag", row.remove("inviteflag"));
			c.images(row, "profile_img");
		}
		return Call.ok().put("senddata", rows);
	}

	/** FR_42124 {m_idx, g_idx, subdata [{p_idx}]}: invitations of those members into the group. */
	static JSONObject inviteFollowers(Call c) throws Exception {
		if (c.row("SELECT 1 FROM grp_member WHERE g_idx = ? AND m_idx = ? AND accept", c.num("g_idx"), c.num("m_idx")) == null) {
			return Call.fail("Only members of the group can invite into it.");
		}
		JSONArray subdata = c.data.optJSONArray("subdata");
		for (int i = 0; subdata != null && i < subdata.length(); i++) {
			int p_idx = subdata.getJSONObject(i).getInt("p_idx");
			c.update("INSERT INTO group_invite (g_idx, m_idx, sm_idx) SELECT ?, ?, ? WHERE NOT EXISTS "
					+ "(SELECT 1 FROM group_invite WHERE g_idx = ? AND m_idx = ?) AND NOT EXISTS "
					+ "(SELECT 1 FROM grp_member WHERE g_idx = ? AND m_idx = ? AND accept)",
					c.num("g_idx"), p_idx, c.num("m_idx"), c.num("g_idx"), p_idx, c.num("g_idx"), p_idx);
		}
		return Call.ok();
	}

	private static boolean isManager(Call c, int g_idx, int m_idx) throws Exception {
		return c.row("SELECT 1 FROM grp_member WHERE g_idx = ? AND m_idx = ? AND accept AND group_level_code IN ('0', '1')",
				g_idx, m_idx) != null;
	}

	/** The field rules create and edit share; null when the meet may be stored. */
	private static String checkFields(Call c) {
		if (c.str("title").trim().isEmpty()) {
			return "Please enter a title.";
		}
		for (String key : new String[] {"begin_date", "deadline_date", "meet_date", "end_date"}) {
			if (date(c, key) == null) {
				return "The date " + key + " is missing or not yyyy-MM-dd H:mm:ss.";
			}
		}
		if (date(c, "meet_date").after(date(c, "end_date"))) {
			return "The meet must end after it starts.";
		}
		if (date(c, "begin_date").after(date(c, "deadline_date"))) {
			return "Recruiting must close after it begins.";
		}
		if (c.num("meet_people") < 1 || c.num("meet_people") > 100) {
			return "The number of participants must be 1 to 100.";
		}
		return null;
	}

	/** The request date under key ("yyyy-MM-dd H:mm:ss"), or null. */
	private static Timestamp date(Call c, String key) {
		try {
			return Timestamp.valueOf(LocalDateTime.parse(c.str(key), REQUEST_DATE));
		} catch (Exception e) {
			return null;
		}
	}

	private static void addPicture(Call c, int gm_idx, JSONObject item) throws Exception {
		c.update("INSERT INTO meet_picture (gm_idx, file_flag, img, img_thumb) VALUES (?, ?, ?, ?)", gm_idx,
				item.optBoolean("file_flag"), item.optString("main_img", ""), item.optString("main_img_thumb", ""));
	}

	/** Seconds member m_idx still has to wait before joining meet gm_idx again (0 = none). */
	private static long rejoinWait(Call c, int gm_idx, int m_idx) throws Exception {
		JSONObject left = c.row("SELECT DATEDIFF(SECOND, LOCALTIMESTAMP, DATEADD(MINUTE, ?, regdate)) wait "
				+ "FROM meet_leave WHERE gm_idx = ? AND m_idx = ?", REJOIN_WAIT_MINUTES, gm_idx, m_idx);
		return left == null ? 0 : Math.max(0, left.getLong("wait"));
	}

	private static JSONObject removeParticipant(Call c) throws Exception {
		if (c.update("DELETE FROM meet_member WHERE gm_idx = ? AND m_idx = ?", c.num("gm_idx"), c.num("m_idx")) == 0) {
			return Call.fail("This member has not joined the meet.");
		}
		return Call.ok().put("join", c.row("SELECT COUNT(*) n FROM meet_member WHERE gm_idx = ?", c.num("gm_idx"))
				.getInt("n"));
	}
}
