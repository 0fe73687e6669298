package kr.bralevex.server;

import kr.bralevex.server.StubServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, server.md section 1: member home, profile photos, followers, ranking, other members.
 */
class ProfileRequests {
	private static final int PAGE_SIZE = 20, RANK_SIZE = 100;

	/** A member's profile as the profile screens read it; image columns still hold file names. */
	private static final String PROFILE_SQL = "SELECT m.idx m_idx, m.email, m.name, m.birth, m.tel, m.job, m.job_code, "
			+ "COALESCE(cn.code_name, '') country, m.country_code, COALESCE(lc.code_name, '') location, m.location_code, "
			+ "COALESCE(mr.code_name, '') lovenmarry, m.comment, m.gender, m.groupflag, m.category, m.tag1, m.tag2, m.tag3, "
			+ "s.rank_num, s.pan_num, m.point, m.main_img, m.profile_img, m.s_profile_img, m.link_site, m.link_fb, "
			+ "m.link_blog, m.group_invite_n "
			+ "FROM member m JOIN member_score s ON s.idx = m.idx "
			+ "LEFT JOIN common_code cn ON cn.group_code = 'CNT' AND cn.code = m.country_code "
			+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = m.location_code "
			+ "LEFT JOIN common_code mr ON mr.group_code = 'MRY' AND mr.code = m.lovenmarry_code "
			+ "WHERE m.idx = ?";

	/** A row of the follower lists and the ranking: name, photo, place, comment, followers, meets, score. */
	private static final String MEMBER_ROW_SQL = "SELECT m.idx m_idx, m.email, m.name, m.profile_img, "
			+ "COALESCE(cn.code_name, '') country, COALESCE(lc.code_name, '') location, m.comment, s.pan_num, "
			+ "s.meet_create_num, s.meet_join_num, s.score "
			+ "FROM member m JOIN member_score s ON s.idx = m.idx "
			+ "LEFT JOIN common_code cn ON cn.group_code = 'CNT' AND cn.code = m.country_code "
			+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = m.location_code ";

	static void register(StubServer s) {
		s.on("31102", ProfileRequests::home);
		s.on("31104", ProfileRequests::setCover);
		s.on("31106", ProfileRequests::setProfilePhoto);
		s.on("31108", ProfileRequests::setComment);
		s.on("31112", ProfileRequests::profilePhotoFromAlbum);
		s.on("31114", ProfileRequests::coverFromAlbum);
		s.on("34102", ProfileRequests::detail);
		s.on("34302", ProfileRequests::categories);
		s.on("33102", ProfileRequests::followers);
		s.on("33202", ProfileRequests::following);
		s.on("32102", ProfileRequests::ranking);
		s.on("31202", ProfileRequests::people);
		s.on("31204", ProfileRequests::follow);
		s.on("31208", ProfileRequests::report);
		s.on("31210", ProfileRequests::block);
	}

	/** FR_31102 {m_idx, page; flag true when someone else looks}: the member's meets that have not ended, up to six
	 *  album pictures (only the public ones for someone else), rank, followers, whether in a group, the newest
	 *  follower's photo. */
	static JSONObject home(Call c) throws Exception {
		int m_idx = c.num("m_idx");
		JSONObject score = c.row("SELECT rank_num, pan_num FROM member_score WHERE idx = ?", m_idx);
		if (score == null) {
			return Call.fail("This account does not exist.");
		}
		JSONArray meets = c.rows("SELECT t.gm_idx, t.g_idx, t.m_idx, t.title, t.age_yon, t.age_str, t.age_end, t.begin_date, "
				+ "t.deadline_date, t.meet_date, t.end_date, t.meet_place, t.meet_money, t.money_code, g.title group_title, "
				+ "t.regdate, t.meet_people, t.join_sex_code, t.max_man_num, t.max_woman_num, "
				+ "(SELECT COUNT(*) FROM meet_member j JOIN member u ON u.idx = j.m_idx WHERE j.gm_idx = t.gm_idx "
				+ "AND u.gender = 0) man_num, "
				+ "(SELECT COUNT(*) FROM meet_member j JOIN member u ON u.idx = j.m_idx WHERE j.gm_idx = t.gm_idx "
				+ "AND u.gender <> 0) woman_num, "
				+ "(SELECT COUNT(*) FROM meet_comment k WHERE k.gm_idx = t.gm_idx) comment_count, t.main_img, t.stat, "
				+ "g.member_count group_member_count, "
				+ "EXISTS (SELECT 1 FROM meet_member j WHERE j.gm_idx = t.gm_idx AND j.m_idx = ?) join_flag "
				+ "FROM meet t JOIN grp_view g ON g.g_idx = t.g_idx "
				+ "WHERE t.end_date >= LOCALTIMESTAMP AND (t.m_idx = ? OR EXISTS (SELECT 1 FROM meet_member j "
				+ "WHERE j.gm_idx = t.gm_idx AND j.m_idx = ?)) ORDER BY t.meet_date, t.gm_idx", m_idx, m_idx, m_idx);
		for (int i = 0; i < meets.length(); i++) {
			c.images(meets.getJSONObject(i), "main_img");
		}
		JSONArray pictures = c.rows("SELECT ma_idx idx, img profile_img, public_yon FROM member_picture WHERE m_idx = ? "
				+ "AND (public_yon OR ?) ORDER BY ma_idx DESC LIMIT 6", m_idx, !c.data.optBoolean("flag"));
		for (int i = 0; i < pictures.length(); i++) {
			c.images(pictures.getJSONObject(i), "profile_img");
		}
		JSONObject fan = c.row("SELECT u.profile_img FROM member_fan f JOIN member u ON u.idx = f.sm_idx "
				+ "WHERE f.m_idx = ? ORDER BY f.regdate DESC, f.sm_idx DESC", m_idx);
		if (fan != null) {
			c.images(fan, "profile_img");
		}
		return Call.ok().put("senddata", meets).put("picturedata", pictures).put("rank_num", score.getInt("rank_num"))
				.put("fan_num", score.getInt("pan_num"))
				.put("join_group", c.row("SELECT 1 FROM grp_member WHERE m_idx = ? AND accept", m_idx) != null)
				.put("fan_img_thumb", fan == null ? "" : fan.getString("profile_img_thumb"));
	}

	/** FR_31104 {idx, main_img}: the uploaded picture becomes the member's cover. */
	static JSONObject setCover(Call c) throws Exception {
		if (c.str("main_img").isEmpty()) {
			return Call.fail("Please choose a picture.");
		}
		if (c.update("UPDATE member SET main_img = ? WHERE idx = ? AND NOT out_yn", c.str("main_img"), c.num("idx")) == 0) {
			return Call.fail("This account does not exist.");
		}
		return coverReply(c, c.num("idx"));
	}

	/** FR_31106 {idx, profile_img}: the uploaded picture becomes the profile photo and the main picture of the album. */
	static JSONObject setProfilePhoto(Call c) throws Exception {
		if (c.str("profile_img").isEmpty()) {
			return Call.fail("Please choose a picture.");
		}
		if (c.row("SELECT idx FROM member WHERE idx = ? AND NOT out_yn", c.num("idx")) == null) {
			return Call.fail("This account does not exist.");
		}
		c.update("INSERT INTO member_picture (m_idx, img) VALUES (?, ?)", c.num("idx"), c.str("profile_img"));
		return profileReply(c, c.num("idx"), c.str("profile_img"));
	}

	/** FR_31108 {idx, comment}: the member's status comment. */
	static JSONObject setComment(Call c) throws Exception {
		if (c.update("UPDATE member SET comment = ? WHERE idx = ? AND NOT out_yn", c.str("comment"), c.num("idx")) == 0) {
			return Call.fail("This account does not exist.");
		}
		return Call.ok().put("comment", c.str("comment"));
	}

	/** FR_31112 {m_idx, ma_idx}: one of my public album pictures becomes my profile photo. */
	static JSONObject profilePhotoFromAlbum(Call c) throws Exception {
		JSONObject picture = ownPublicPicture(c);
		if (picture == null) {
			return Call.fail("Please choose one of your public pictures.");
		}
		return profileReply(c, c.num("m_idx"), picture.getString("img"));
	}

	/** FR_31114 {m_idx, ma_idx}: one of my public album pictures becomes my cover. */
	static JSONObject coverFromAlbum(Call c) throws Exception {
		JSONObject picture = ownPublicPicture(c);
		if (picture == null) {
			return Call.fail("Please choose one of your public pictures.");
		}
		c.update("UPDATE member SET main_img = ? WHERE idx = ?", picture.getString("img"), c.num("m_idx"));
		return coverReply(c, c.num("m_idx"));
	}

	/** FR_34102 {m_idx}: the member's profile. */
	static JSONObject detail(Call c) throws Exception {
		JSONObject row = c.row(PROFILE_SQL + " AND NOT m.out_yn", c.num("m_idx"));
		if (row == null) {
			return Call.fail("This account does not exist.");
		}
		c.images(row, "main_img", "profile_img");
		return Call.ok().put("senddata", new JSONArray().put(row));
	}

	/** FR_34302 {m_idx}: the member's categories and tags. */
	static JSONObject categories(Call c) throws Exception {
		JSONObject row = c.row("SELECT category, tag1, tag2, tag3 FROM member WHERE idx = ? AND NOT out_yn", c.num("m_idx"));
		if (row == null) {
			return Call.fail("This account does not exist.");
		}
		return Call.ok().put("senddata", new JSONArray().put(row));
	}

	/** FR_33102 {m_idx, page}: the members following m_idx, newest first; total, and total2 = how many m_idx
	 *  follows. */
	static JSONObject followers(Call c) throws Exception {
		return fans(c, "m_idx", "sm_idx");
	}

	/** FR_33202 {m_idx, page}: the members m_idx follows; total2 = m_idx's followers. */
	static JSONObject following(Call c) throws Exception {
		return fans(c, "sm_idx", "m_idx");
	}

	/** The members in column other of member_fan for m_idx in column mine. */
	private static JSONObject fans(Call c, String mine, String other) throws Exception {
		int page = Math.max(1, c.num("page"));
		String count = "SELECT COUNT(*) n FROM member_fan f JOIN member m ON m.idx = f.%s AND NOT m.out_yn WHERE f.%s = ?";
		int total = c.row(String.format(count, other, mine), c.num("m_idx")).getInt("n");
		int total2 = c.row(String.format(count, mine, other), c.num("m_idx")).getInt("n");
		JSONArray rows = c.rows(MEMBER_ROW_SQL + "JOIN member_fan f ON m.idx = f." + other + " WHERE f." + mine
				+ " = ? AND NOT m.out_yn ORDER BY f.regdate DESC, m.idx DESC LIMIT ? OFFSET ?", c.num("m_idx"), PAGE_SIZE,
				(page - 1) * PAGE_SIZE);
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "profile_img");
		}
		return Call.ok().put("senddata", rows).put("totalpage", (total + PAGE_SIZE - 1) / PAGE_SIZE).put("page", page)
				.put("total", total).put("total2", total2);
	}

	/** FR_32102 {m_idx, location (code or "")}: the members of that region (all for "") ranked by followers + meets
	 *  created + meets joined, and my own rank and counts among them. */
	static JSONObject ranking(Call c) throws Exception {
		String location = c.str("location");
		JSONObject me = c.row("SELECT pan_num, meet_create_num, meet_join_num, score FROM member_score WHERE idx = ?",
				c.num("m_idx"));
		if (me == null) {
			return Call.fail("This account does not exist.");
		}
		JSONArray rows = c.rows("SELECT r.*, RANK() OVER (ORDER BY r.score DESC) rank_num FROM ("
				+ MEMBER_ROW_SQL
				+ "WHERE NOT m.out_yn AND (? = '' OR m.location_code = ?)) r ORDER BY rank_num, r.m_idx LIMIT ?",
				location, location, RANK_SIZE);
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "profile_img");
		}
		int rank = c.row("SELECT COUNT(*) + 1 n FROM member_score s JOIN member m ON m.idx = s.idx "
				+ "WHERE s.score > ? AND (? = '' OR m.location_code = ?)", me.getInt("score"), location, location).getInt("n");
		return Call.ok().put("senddata", rows).put("totalpage", 1).put("page", 1).put("rank_num", rank)
				.put("pan_num", me.getInt("pan_num")).put("meet_create_num", me.getInt("meet_create_num"))
				.put("meet_join_num", me.getInt("meet_join_num"));
	}

	/** FR_31202 {p_idx = the member viewed, m_idx = me}: their profile, whether I follow / blocked them, their groups;
	 *  "0999" when they have left or blocked me. */
	static JSONObject people(Call c) throws Exception {
		int p_idx = c.num("p_idx"), m_idx = c.num("m_idx");
		JSONObject row = c.row(PROFILE_SQL + " AND NOT m.out_yn", p_idx);
		if (row == null) {
			return Call.fail("0999", "This member has left.");
		}
		if (c.row("SELECT 1 FROM member_ban WHERE m_idx = ? AND p_idx = ?", p_idx, m_idx) != null) {
			return Call.fail("0999", "You cannot see this member's profile.");
		}
		c.images(row, "main_img", "profile_img", "s_profile_img");
		row.put("fanFlag", c.row("SELECT 1 FROM member_fan WHERE m_idx = ? AND sm_idx = ?", p_idx, m_idx) != null);
		row.put("isBan", c.row("SELECT 1 FROM member_ban WHERE m_idx = ? AND p_idx = ?", m_idx, p_idx) != null);
		JSONArray groups = c.rows("SELECT g.g_idx, g.title, g.description, g.member_count, g.group_code, g.icon_img, "
				+ "g.main_img, g.category, g.tag1, g.tag2, g.tag3, o.name, o.job, o.job_code, g.rank_num, g.referrals, "
				+ "g.meeting_cnt, g.meeting_mem_cnt, COALESCE(lc.code_name, '') location, "
				+ "g.regdate > DATEADD(DAY, -7, LOCALTIMESTAMP) new_flag, gm.group_level_code "
				+ "FROM grp_member gm JOIN grp_view g ON g.g_idx = gm.g_idx JOIN member o ON o.idx = g.m_idx "
				+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = g.location_code "
				+ "WHERE gm.m_idx = ? AND gm.accept ORDER BY gm.group_level_code, g.g_idx", p_idx);
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			group.put("icon_img", c.url("img", group.getString("icon_img")));
			c.images(group, "main_img");
		}
		JSONObject fan = c.row("SELECT u.profile_img FROM member_fan f JOIN member u ON u.idx = f.sm_idx "
				+ "WHERE f.m_idx = ? ORDER BY f.regdate DESC, f.sm_idx DESC", p_idx);
		if (fan != null) {
			c.images(fan, "profile_img");
		}
		return Call.ok().put("senddata", new JSONArray().put(row)).put("groupdata", groups)
				.put("fan_img_thumb", fan == null ? "" : fan.getString("profile_img_thumb"));
	}

	/** FR_31204 {m_idx = the member to follow, sm_idx = me, flag 1 follow / 0 unfollow}; a follow sends them an
	 *  alarm. */
	static JSONObject follow(Call c) throws Exception {
		int m_idx = c.num("m_idx"), sm_idx = c.num("sm_idx");
		if (m_idx == sm_idx) {
			return Call.fail("You cannot follow yourself.");
		}
		if (c.row("SELECT idx FROM member WHERE idx = ? AND NOT out_yn", m_idx) == null) {
			return Call.fail("This member has left.");
		}
		if (c.num("flag") == 1) {
			if (c.update("MERGE INTO member_fan (m_idx, sm_idx) KEY (m_idx, sm_idx) VALUES (?, ?)", m_idx, sm_idx) > 0
					&& c.row("SELECT 1 FROM alram WHERE m_idx = ? AND sm_idx = ? AND alram_code = '1'", m_idx, sm_idx) == null) {
				c.update("INSERT INTO alram (m_idx, sm_idx, alram_code) VALUES (?, ?, '1')", m_idx, sm_idx);
			}
		} else {
			c.update("DELETE FROM member_fan WHERE m_idx = ? AND sm_idx = ?", m_idx, sm_idx);
		}
		return Call.ok();
	}

	/** FR_31208 {p_idx = the member reported, m_idx = me, report_code (REP)}. */
	static JSONObject report(Call c) throws Exception {
		if (c.row("SELECT code FROM common_code WHERE group_code = 'REP' AND code = ?", c.str("report_code")) == null) {
			return Call.fail("Please choose a reason.");
		}
		if (c.row("SELECT idx FROM member WHERE idx = ? AND NOT out_yn", c.num("p_idx")) == null) {
			return Call.fail("This member has left.");
		}
		c.update("INSERT INTO member_report (p_idx, m_idx, report_code) VALUES (?, ?, ?)", c.num("p_idx"), c.num("m_idx"),
				c.str("report_code"));
		return Call.ok();
	}

	/** FR_31210 {m_idx = me, p_idx, isFlag true block / false unblock}. */
	static JSONObject block(Call c) throws Exception {
		int m_idx = c.num("m_idx"), p_idx = c.num("p_idx");
		if (m_idx == p_idx) {
			return Call.fail("You cannot block yourself.");
		}
		if (c.data.optBoolean("isFlag")) {
			c.update("MERGE INTO member_ban (m_idx, p_idx) KEY (m_idx, p_idx) VALUES (?, ?)", m_idx, p_idx);
		} else {
			c.update("DELETE FROM member_ban WHERE m_idx = ? AND p_idx = ?", m_idx, p_idx);
		}
		return Call.ok();
	}

	private static JSONObject ownPublicPicture(Call c) throws Exception {
		return c.row("SELECT img FROM member_picture WHERE ma_idx = ? AND m_idx = ? AND public_yon", c.num("ma_idx"),
				c.num("m_idx"));
	}

	private static JSONObject coverReply(Call c, int idx) throws Exception {
		JSONObject row = c.row("SELECT main_img FROM member WHERE idx = ?", idx);
		c.images(row, "main_img");
		return Call.ok().put("senddata", new JSONArray().put(row));
	}

	/** Makes img the member's profile photo (and the second photo too while it has none) and answers it. */
	private static JSONObject profileReply(Call c, int idx, String img) throws Exception {
		c.update("UPDATE member SET profile_img = ?, s_profile_img = CASE WHEN s_profile_img = '' THEN ? "
				+ "ELSE s_profile_img END WHERE idx = ?", img, img, idx);
		JSONObject row = c.row("SELECT profile_img FROM member WHERE idx = ?", idx);
		c.images(row, "profile_img");
		return Call.ok().put("senddata", new JSONArray().put(row));
	}
}
