package kr.bralevex.server;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.bralevex.server.StubServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, server.md section 5 (group home and membership), and the group ranking (FR_32202).
 */
class GroupRequests {
	/** Seconds a member waits between two recommendations of a group. */
	static final int REFERRAL_WAIT = 24 * 3600;
	static final int PAGE_SIZE = 20;
	/** Meets, notices and albums the group home shows. */
	static final int LATEST = 3;

	/** A member of a group as the member lists show it (args: g_idx); country and location as names. */
	static final String MEMBER_SQL = "SELECT gm.g_idx, gm.group_level_code, m.idx m_idx, m.email, m.name, "
			+ "COALESCE(cn.code_name, '') country, COALESCE(lc.code_name, '') location, m.comment, m.profile_img, "
			+ "gm.point, gm.referrals, "
			+ "(SELECT COUNT(*) FROM meet t WHERE t.g_idx = gm.g_idx AND t.m_idx = m.idx AND t.stat <> 1) meeting_cnt, "
			+ "(SELECT COUNT(*) FROM meet t JOIN meet_member p ON p.gm_idx = t.gm_idx WHERE t.g_idx = gm.g_idx "
			+ "AND p.m_idx = m.idx AND t.stat <> 1) meeting_mem_cnt, "
			+ "(SELECT COUNT(*) FROM member_fan f WHERE f.m_idx = m.idx) pan_num, gm.regdate, "
			+ "FORMATDATETIME(gm.access_date, 'yyyy-MM-dd a hh:mm:ss', 'ko') access_date, "
			+ "RANK() OVER (ORDER BY gm.point DESC) rank_num "
			+ "FROM grp_member gm JOIN member m ON m.idx = gm.m_idx "
			+ "LEFT JOIN common_code cn ON cn.group_code = 'CNT' AND cn.code = m.country_code "
			+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = m.location_code "
			+ "WHERE gm.g_idx = ? AND NOT m.out_yn ";

	static void register(StubServer s) {
		s.on("42102", GroupRequests::groupHome);
		s.on("42116", GroupRequests::groupSummary);
		s.on("42104", GroupRequests::join);
		s.on("43109", GroupRequests::removeApplicant);
		s.on("43105", GroupRequests::applicants);
		s.on("43107", GroupRequests::acceptApplicant);
		s.on("43102", GroupRequests::members);
		s.on("43202", GroupRequests::memberStats);
		s.on("42106", GroupRequests::recommend);
		s.on("42110", GroupRequests::setMainImage);
		s.on("42114", GroupRequests::setIcon);
		s.on("42126", GroupRequests::setVideo);
		s.on("42622", GroupRequests::report);
		s.on("32202", GroupRequests::ranking);
	}

	/** The group with its counts (grp_view), or null. */
	static JSONObject group(Call c, int g) throws Exception {
		return c.row("SELECT * FROM grp_view WHERE g_idx = ?", g);
	}

	/** Member m's membership row of group g, or null. */
	static JSONObject membership(Call c, int g, int m) throws Exception {
		return c.row("SELECT group_level_code, accept FROM grp_member WHERE g_idx = ? AND m_idx = ?", g, m);
	}

	/** Seconds until member m may recommend group g again (0 = now). */
	static int referralWait(Call c, int g, int m) throws Exception {
		JSONObject row = c.row("SELECT DATEDIFF(SECOND, MAX(regdate), LOCALTIMESTAMP) s FROM grp_referral "
				+ "WHERE g_idx = ? AND m_idx = ?", g, m);
		return row.optString("s").isEmpty() ? 0 : Math.max(0, REFERRAL_WAIT - row.getInt("s"));
	}

	/** An alarm of member m from sm about group g (alram_code "4" a membership, "6" an invitation). */
	static void alarm(Call c, int m, int sm, int g, String code, String message) throws Exception {
		c.update("INSERT INTO alram (m_idx, sm_idx, alram_code, g_idx, message) VALUES (?, ?, ?, ?, ?)",
				m, sm, code, g, message);
	}

	/** Adds group g to member m's chat rooms (chat_read), read up to its latest message. */
	static void enterChat(Call c, int g, int m) throws Exception {
		c.update("MERGE INTO chat_read (g_idx, m_idx, last_idx) KEY (g_idx, m_idx) "
				+ "VALUES (?, ?, (SELECT COALESCE(MAX(idx), 0) FROM group_chat WHERE g_idx = ?))", g, m, g);
	}

	/** FR_42102 {m_idx, g_idx}: the group as m_idx sees it, with its latest meets, notices and albums when the group is
	 *  open or m_idx a member. "1000" when it is gone. */
	static JSONObject groupHome(Call c) throws Exception {
		int g = c.num("g_idx"), me = c.num("m_idx");
		JSONObject grp = c.row("SELECT v.g_idx, v.m_idx, v.title, v.description, v.category, v.group_code, o.name, "
				+ "o.job, o.job_code, o.comment, v.member_count, v.referrals, v.icon_img, v.main_img, v.tag1, v.tag2, "
				+ "v.tag3, v.support, v.rank_num, v.level_num, v.max_people, v.sex_limit, v.age_str, v.age_end, "
				+ "v.age_yon, v.character, v.member, v.form, v.link_site, v.link_fb, v.link_blog, v.link_kakao, "
				+ "v.link_band, v.meeting_cnt, v.meeting_mem_cnt, COALESCE(gm.group_level_code, '') group_level_code, "
				+ "COALESCE(lc.code_name, '') location, COALESCE(gm.accept, FALSE) accept, "
				+ "EXISTS (SELECT 1 FROM grp_bookmark b WHERE b.g_idx = v.g_idx AND b.m_idx = ?) bookmark, "
				+ "EXISTS (SELECT 1 FROM grp_member a WHERE a.g_idx = v.g_idx AND NOT a.accept) join_member, "
				+ "o.profile_img, v.video_url, v.video_id "
				+ "FROM grp_view v JOIN member o ON o.idx = v.m_idx "
				+ "LEFT JOIN grp_member gm ON gm.g_idx = v.g_idx AND gm.m_idx = ? "
				+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = v.location_code "
				+ "WHERE v.g_idx = ?", me, me, g);
		if (grp == null) {
			return Call.fail("1000", "This group does not exist.");
		}
		int wait = referralWait(c, g, me);
		grp.put("referral_flag", wait == 0 ? 1 : 0);
		grp.put("referral_redate", String.format("%02d:%02d:%02d", wait / 3600, wait / 60 % 60, wait % 60));
		c.images(grp, "main_img", "profile_img");
		grp.put("icon_img", c.url("img", grp.getString("icon_img")));
		JSONArray faces = c.rows("SELECT m.profile_img FROM grp_member gm JOIN member m ON m.idx = gm.m_idx "
				+ "WHERE gm.g_idx = ? AND gm.accept AND NOT m.out_yn ORDER BY gm.group_level_code, gm.regdate LIMIT 5", g);
		for (int i = 0; i < 5; i++) {
			String file = i < faces.length() ? faces.getJSONObject(i).getString("profile_img") : "";
			grp.put("img_mem_" + (i + 1), file.isEmpty() ? "" : c.url("img", file) + "?w=320");
		}
		StringBuilder names = new StringBuilder();
		for (String code : grp.getString("category").split(",")) {
			JSONObject cat = c.row("SELECT code_name FROM common_code WHERE group_code = 'CAT' AND code = ?", code);
			if (cat != null) {
				names.append(names.length() == 0 ? "#" : " #").append(cat.getString("code_name"));
			}
		}
		grp.put("category_txt", names.toString());
		c.update("UPDATE grp_member SET access_date = LOCALTIMESTAMP WHERE g_idx = ? AND m_idx = ?", g, me);
		JSONObject reply = Call.ok().put("senddata", new JSONArray().put(grp));
		if (grp.getInt("character") == 1 || grp.getBoolean("accept")) {
			reply.put("meetdata", latest(MeetRequests.list(c))).put("boarddata", latest(NoticeRequests.list(c)))
					.put("albumdata", latest(GroupAlbumRequests.albums(c)));
		}
		return reply;
	}

	/** The first LATEST rows of a list reply of the group's meets, notices or albums (asked with the same g_idx and
	 *  m_idx, first page). */
	static JSONArray latest(JSONObject list) throws Exception {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < Math.min(LATEST, list.getJSONArray("senddata").length()); i++) {
			rows.put(list.getJSONArray("senddata").get(i));
		}
		return rows;
	}

	/** FR_42116 {g_idx, m_idx}: the few group values the sub-screens need. */
	static JSONObject groupSummary(Call c) throws Exception {
		int g = c.num("g_idx"), me = c.num("m_idx");
		JSONObject grp = c.row("SELECT g.title, g.character, g.icon_img, g.main_img, g.group_code, g.description, "
				+ "COALESCE(gm.accept, FALSE) accept, COALESCE(gm.group_level_code, '') group_level_code FROM grp g "
				+ "LEFT JOIN grp_member gm ON gm.g_idx = g.g_idx AND gm.m_idx = ? WHERE g.g_idx = ?", me, g);
		if (grp == null) {
			return Call.fail("1000", "This group does not exist.");
		}
		grp.put("icon_img", c.url("img", grp.getString("icon_img")));
		grp.put("main_img", c.url("img", grp.getString("main_img")));
		grp.put("referral_flag", referralWait(c, g, me) == 0 ? 1 : 0);
		return Call.ok().put("senddata", new JSONArray().put(grp));
	}

	/** FR_42104 {g_idx, gm_idx, m_idx, forms}: m_idx joins (form groups) or asks to join, within the group's limits;
	 *  an invitation into the group is used up. */
	static JSONObject join(Call c) throws Exception {
		int g = c.num("g_idx"), me = c.num("m_idx");
		JSONObject grp = group(c, g);
		JSONObject member = c.row("SELECT name, gender, birth FROM member WHERE idx = ? AND NOT out_yn", me);
		if (grp == null || member == null) {
			return Call.fail("This group does not exist.");
		}
		JSONObject mine = membership(c, g, me);
		if (mine != null) {
			return Call.fail(mine.getBoolean("accept") ? "You are already a member of this group."
					: "Your request to join is waiting for approval.");
		}
		if (c.row("SELECT g_idx FROM grp_ban WHERE g_idx = ? AND m_idx = ?", g, me) != null) {
			return Call.fail("You cannot join this group.");
		}
		if (grp.getInt("member_count") >= grp.getInt("max_people")) {
			return Call.fail("This group is full.");
		}
		if (grp.getString("sex_limit").equals("M") && member.getInt("gender") != 0
				|| grp.getString("sex_limit").equals("F") && member.getInt("gender") != 1) {
			return Call.fail("This group is for " + (grp.getString("sex_limit").equals("M") ? "men" : "women") + " only.");
		}
		if (!grp.getBoolean("age_yon")) {
			String birth = member.getString("birth");
			int age = birth.isEmpty() ? 0 : LocalDate.now().getYear() - Integer.parseInt(birth.substring(0, 4)) + 1;
			if (age < grp.getInt("age_str") || age > grp.getInt("age_end")) {
				return Call.fail("Only ages " + grp.getInt("age_str") + " to " + grp.getInt("age_end") + " can join this group.");
			}
		}
		boolean accept = grp.getBoolean("form");
		c.update("INSERT INTO grp_member (g_idx, m_idx, group_level_code, accept) VALUES (?, ?, '2', ?)", g, me, accept);
		c.update("DELETE FROM group_invite WHERE g_idx = ? AND m_idx = ?", g, me);
		if (accept) {
			enterChat(c, g, me);
		}
		JSONArray admins = c.rows("SELECT m_idx FROM grp_member WHERE g_idx = ? AND accept AND group_level_code <> '2'", g);
		for (int i = 0; i < admins.length(); i++) {
			alarm(c, admins.getJSONObject(i).getInt("m_idx"), me, g, "4", member.getString("name")
					+ (accept ? " joined " : " asks to join ") + grp.getString("title") + ".");
		}
		return Call.ok();
	}

	/** FR_43109 {g_idx, m_idx}: drops m_idx's pending request (cancelled by them or refused); "1000" when none. */
	static JSONObject removeApplicant(Call c) throws Exception {
		if (c.update("DELETE FROM grp_member WHERE g_idx = ? AND m_idx = ? AND NOT accept", c.num("g_idx"), c.num("m_idx")) == 0) {
			return Call.fail("1000", "There is no such request.");
		}
		return Call.ok();
	}

	/** FR_43105 {g_idx}: members waiting for approval, oldest first. */
	static JSONObject applicants(Call c) throws Exception {
		return Call.ok().put("senddata", withProfiles(c, c.rows(MEMBER_SQL + "AND NOT gm.accept ORDER BY gm.regdate",
				c.num("g_idx"))));
	}

	/** FR_43107 {g_idx, m_idx}: accepts a pending request while there is room; "1000" when there is none. */
	static JSONObject acceptApplicant(Call c) throws Exception {
		int g = c.num("g_idx"), m = c.num("m_idx");
		JSONObject grp = group(c, g);
		if (grp == null || c.row("SELECT m_idx FROM grp_member WHERE g_idx = ? AND m_idx = ? AND NOT accept", g, m) == null) {
			return Call.fail("1000", "There is no such request.");
		}
		if (grp.getInt("member_count") >= grp.getInt("max_people")) {
			return Call.fail("This group is full.");
		}
		c.update("UPDATE grp_member SET accept = TRUE, regdate = LOCALTIMESTAMP WHERE g_idx = ? AND m_idx = ?", g, m);
		enterChat(c, g, m);
		alarm(c, m, grp.getInt("m_idx"), g, "4", "Welcome to " + grp.getString("title") + "!");
		return Call.ok();
	}

	/** Turns profile_img of each row into its URLs (and adds profile_img_thumb). */
	static JSONArray withProfiles(Call c, JSONArray rows) throws Exception {
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "profile_img");
		}
		return rows;
	}

	/** One page of rows, with totalpage and page. */
	static JSONObject page(Call c, JSONArray all) throws Exception {
		int page = Math.max(1, c.num("page"));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.length(), page * PAGE_SIZE); i++) {
			rows.put(all.get(i));
		}
		return Call.ok().put("senddata", rows).put("page", page)
				.put("totalpage", (all.length() + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	/** FR_43102 {g_idx, page, sort}: accepted members by rank (sort 0), newest first (1) or last access (2). */
	static JSONObject members(Call c) throws Exception {
		String order = c.num("sort") == 1 ? "gm.regdate DESC" : c.num("sort") == 2 ? "gm.access_date DESC"
				: "gm.point DESC, gm.regdate";
		JSONArray all = withProfiles(c, c.rows(MEMBER_SQL + "AND gm.accept ORDER BY " + order, c.num("g_idx")));
		return page(c, all).put("totalcount", all.length());
	}

	/** FR_43202 {g_idx, type, page}: accepted members by referrals, as the list shows them (0), meets hosted (1) or attended (2). */
	static JSONObject memberStats(Call c) throws Exception {
		String order = c.num("type") == 1 ? "meeting_cnt DESC" : c.num("type") == 2 ? "meeting_mem_cnt DESC"
				: "gm.referrals DESC, gm.point DESC";
		return page(c, withProfiles(c, c.rows(MEMBER_SQL + "AND gm.accept ORDER BY " + order + ", gm.regdate",
				c.num("g_idx"))));
	}

	/** FR_42106 {g_idx, m_idx}: one recommendation per member per REFERRAL_WAIT. */
	static JSONObject recommend(Call c) throws Exception {
		int g = c.num("g_idx"), me = c.num("m_idx");
		if (group(c, g) == null) {
			return Call.fail("This group does not exist.");
		}
		if (referralWait(c, g, me) > 0) {
			return Call.fail("You have already recommended this group today.");
		}
		c.update("INSERT INTO grp_referral (g_idx, m_idx) VALUES (?, ?)", g, me);
		c.update("UPDATE grp SET referrals = referrals + 1 WHERE g_idx = ?", g);
		c.update("UPDATE grp_member SET referrals = referrals + 1 WHERE g_idx = ? AND m_idx = ?", g, me);
		return Call.ok();
	}

	/** FR_42110 {g_idx, main_img}: the group's main image (an uploaded file in img/). */
	static JSONObject setMainImage(Call c) throws Exception {
		if (c.update("UPDATE grp SET main_img = ? WHERE g_idx = ?", c.str("main_img"), c.num("g_idx")) == 0) {
			return Call.fail("This group does not exist.");
		}
		return Call.ok();
	}

	/** FR_42114 {g_idx, icon_img}: the group's icon (an uploaded file in img/). */
	static JSONObject setIcon(Call c) throws Exception {
		if (c.update("UPDATE grp SET icon_img = ? WHERE g_idx = ?", c.str("icon_img"), c.num("g_idx")) == 0) {
			return Call.fail("This group does not exist.");
		}
		return Call.ok();
	}

	/** The id of a YouTube video URL, "" for other URLs. */
	static String videoId(String url) {
		Matcher m = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/shorts/)([\\w-]{6,})").matcher(url);
		return m.find() ? m.group(1) : "";
	}

	/** FR_42126 {g_idx, video_url}: the intro video ("" removes it). */
	static JSONObject setVideo(Call c) throws Exception {
		if (c.update("UPDATE grp SET video_url = ?, video_id = ? WHERE g_idx = ?", c.str("video_url"),
				videoId(c.str("video_url")), c.num("g_idx")) == 0) {
			return Call.fail("This group does not exist.");
		}
		return Call.ok();
	}

	/** FR_42622 {g_idx, m_idx, report_code}: stores the report. */
	static JSONObject report(Call c) throws Exception {
		if (group(c, c.num("g_idx")) == null) {
			return Call.fail("This group does not exist.");
		}
		if (c.row("SELECT code FROM common_code WHERE group_code = 'REP' AND code = ?", c.str("report_code")) == null) {
			return Call.fail("Please choose a reason.");
		}
		c.update("INSERT INTO grp_report (g_idx, m_idx, report_code) VALUES (?, ?, ?)", c.num("g_idx"), c.num("m_idx"),
				c.str("report_code"));
		return Call.ok();
	}

	/** FR_32202 {m_idx, g_idx, location, page}: groups by rank (in one region when location is a code), and the
	 *  rank of g_idx. */
	static JSONObject ranking(Call c) throws Exception {
		JSONArray all = c.rows("SELECT v.g_idx, v.title, v.group_code, o.name, o.job, v.tag1, v.tag2, v.tag3, v.category, "
				+ "v.member_count, v.referrals, v.meeting_cnt, v.meeting_mem_cnt, v.support, v.icon_img, v.rank_num, "
				+ "COALESCE(lc.code_name, '') location, v.regdate > DATEADD(DAY, -7, LOCALTIMESTAMP) new_flag "
				+ "FROM grp_view v JOIN member o ON o.idx = v.m_idx "
				+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = v.location_code "
				+ "WHERE (? = '' OR v.location_code = ?) AND v.character <> 0 ORDER BY v.rank_num, v.g_idx",
				c.str("location"), c.str("location"));
		for (int i = 0; i < all.length(); i++) {
			all.getJSONObject(i).put("icon_img", c.url("img", all.getJSONObject(i).getString("icon_img")));
		}
		JSONObject grp = group(c, c.num("g_idx"));
		return page(c, all).put("rank_num", grp == null ? 0 : grp.getInt("rank_num"));
	}
}
