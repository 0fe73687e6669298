package kr.bralevex.server;

import java.util.ArrayList;
import java.util.List;

import kr.bralevex.server.StubServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, server.md section 3 (group discovery, my groups, invitations), the meets of all groups and the
 * meet-create check of section 8 (FR_41402, FR_41407), and the groups a member may create a meet in (FR_51302).
 */
class GroupListRequests {
	private static final int PAGE_SIZE = 20;
	/** Groups one member may own; FR_71502 refuses a new one from then on. */
	static final int OWN_LIMIT = 5;

	/** A group as the discovery lists show it (GROUP41) for viewer ?; images still file names. Secret groups
	 *  (character 0) are left out. */
	private static final String GROUP41_SQL = "SELECT v.g_idx, v.title, v.description, v.max_people, o.name, o.job, "
			+ "o.job_code, v.member_count, v.referrals, v.support, v.group_code, v.icon_img, v.main_img, v.category, "
			+ "v.tag1, v.tag2, v.tag3, v.rank_num \"rank\", v.meeting_cnt, v.meeting_mem_cnt, "
			+ "COALESCE(lc.code_name, '') location, "
			+ "EXISTS (SELECT 1 FROM grp_bookmark b WHERE b.g_idx = v.g_idx AND b.m_idx = ?) bookmark, v.sex_limit, "
			+ "v.age_yon, v.age_str, v.age_end, v.regdate > DATEADD(DAY, -7, LOCALTIMESTAMP) new_flag "
			+ "FROM grp_view v JOIN member o ON o.idx = v.m_idx "
			+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = v.location_code WHERE v.character <> 0 ";

	/** A group as the member lists show it (GROUP51) with member ?'s level and bookmark in it; images still file
	 *  names. */
	private static final String GROUP51_SQL = "SELECT g.g_idx, g.title, g.max_people, g.member_count, g.group_code, "
			+ "g.icon_img, g.main_img, g.category, g.tag1, g.tag2, g.tag3, o.name, "
			+ "EXISTS (SELECT 1 FROM grp_bookmark b WHERE b.g_idx = g.g_idx AND b.m_idx = ?) bookmark, "
			+ "COALESCE(gm.accept AND gm.group_level_code IN ('0', '1'), FALSE) admin, "
			+ "COALESCE(gm.group_level_code, '') group_level_code, g.character, g.rank_num, g.location_code, "
			+ "COALESCE(lc.code_name, '') location, g.referrals, g.meeting_cnt, g.meeting_mem_cnt "
			+ "FROM grp_view g JOIN member o ON o.idx = g.m_idx LEFT JOIN grp_member gm ON gm.g_idx = g.g_idx AND gm.m_idx = ? "
			+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = g.location_code ";

	static void register(StubServer s) {
		s.on("41202", GroupListRequests::browse);
		s.on("41902", GroupListRequests::search);
		s.on("41702", GroupListRequests::groups);
		s.on("41802", GroupListRequests::facilityGroups);
		s.on("43402", GroupListRequests::categoryCounts);
		s.on("51202", GroupListRequests::memberGroups);
		s.on("51302", GroupListRequests::meetGroups);
		s.on("51402", GroupListRequests::invitations);
		s.on("51404", GroupListRequests::deleteInvitations);
		s.on("71502", GroupListRequests::createCheck);
		s.on("42112", GroupListRequests::bookmark);
		s.on("41402", GroupListRequests::allMeets);
		s.on("41407", GroupListRequests::meetCreateCheck);
	}

	/** The filters the discovery lists share: search (title, description, tags, category names), category ("" all,
	 *  "CATnn000" any of type CATnn, else that code), country and location codes ("" = any). */
	private static String filters(Call c, List<Object> args) {
		StringBuilder where = new StringBuilder();
		String search = c.str("search").trim().toLowerCase();
		if (!search.isEmpty()) {
			where.append("AND (LOWER(v.title) LIKE ? OR LOWER(v.description) LIKE ? OR LOWER(v.tag1) LIKE ? "
					+ "OR LOWER(v.tag2) LIKE ? OR LOWER(v.tag3) LIKE ? OR EXISTS (SELECT 1 FROM common_code k "
					+ "WHERE k.group_code = 'CAT' AND (',' || v.category || ',') LIKE '%,' || k.code || ',%' "
					+ "AND (LOWER(k.code_name) LIKE ? OR LOWER(k.other1) LIKE ?))) ");
			for (int i = 0; i < 7; i++) {
				args.add("%" + search + "%");
			}
		}
		String category = c.str("category");
		if (!category.isEmpty()) {
			where.append("AND (',' || v.category || ',') LIKE ? ");
			args.add(category.endsWith("000") ? "%," + category.substring(0, 5) + "%" : "%," + category + ",%");
		}
		if (!c.str("country").isEmpty()) {
			where.append("AND v.country_code = ? ");
			args.add(c.str("country"));
		}
		if (!c.str("location").isEmpty()) {
			where.append("AND v.location_code = ? ");
			args.add(c.str("location"));
		}
		return where.toString();
	}

	/** One page of GROUP41 rows matching where (with args) in that order. */
	private static JSONObject page41(Call c, String where, List<Object> args, String order) throws Exception {
		int page = Math.max(1, c.num("page"));
		int total = c.row("SELECT COUNT(*) n FROM grp_view v WHERE v.character <> 0 " + where, args.toArray()).getInt("n");
		List<Object> all = new ArrayList<Object>();
		all.add(c.num("m_idx"));
		all.addAll(args);
		all.add(PAGE_SIZE);
		all.add((page - 1) * PAGE_SIZE);
		JSONArray rows = c.rows(GROUP41_SQL + where + order + " LIMIT ? OFFSET ?", all.toArray());
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			row.put("icon_img", c.url("img", row.getString("icon_img")));
			c.images(row, "main_img");
		}
		return Call.ok().put("senddata", rows).put("totalpage", (total + PAGE_SIZE - 1) / PAGE_SIZE).put("page", page);
	}

	/** FR_41202 {m_idx, page, search, category, country, location, sort 0 rank / 1 newest / 2 member count}: GROUP41
	 *  and the sort; by rank the rows come grouped by group_code (the client puts a header before each code). */
	static JSONObject browse(Call c) throws Exception {
		List<Object> args = new ArrayList<Object>();
		String where = filters(c, args);
		int sort = c.num("sort");
		String order = sort == 0 ? "ORDER BY v.group_code, v.rank_num, v.g_idx"
				: sort == 1 ? "ORDER BY v.regdate DESC, v.g_idx DESC" : "ORDER BY v.member_count DESC, v.g_idx";
		return page41(c, where, args, order).put("sort", sort);
	}

	/** FR_41902 {m_idx, page, search, country, location}: the groups matching the keyword, by rank. */
	static JSONObject search(Call c) throws Exception {
		List<Object> args = new ArrayList<Object>();
		return page41(c, filters(c, args), args, "ORDER BY v.rank_num, v.g_idx");
	}

	/** FR_41702 {m_idx, page, search, category, location}: the groups, by rank. */
	static JSONObject groups(Call c) throws Exception {
		List<Object> args = new ArrayList<Object>();
		return page41(c, filters(c, args), args, "ORDER BY v.rank_num, v.g_idx");
	}

	/** FR_41802 {m_idx, page, search, category, location}: the groups that rent out facilities, by rank. */
	static JSONObject facilityGroups(Call c) throws Exception {
		List<Object> args = new ArrayList<Object>();
		return page41(c, filters(c, args) + "AND v.facility = 1 ", args, "ORDER BY v.rank_num, v.g_idx");
	}

	/** FR_43402 {}: per category code the number of groups in it (a main code "CATnn000": in any of its type). */
	static JSONObject categoryCounts(Call c) throws Exception {
		return Call.ok().put("senddata", c.rows("SELECT k.code, (SELECT COUNT(*) FROM grp g WHERE g.character <> 0 "
				+ "AND (',' || g.category || ',') LIKE CASE WHEN k.code LIKE '%000' THEN '%,' || LEFT(k.code, 5) || '%' "
				+ "ELSE '%,' || k.code || ',%' END) cnt FROM common_code k WHERE k.group_code = 'CAT' ORDER BY k.order_num"));
	}

	/** One page of GROUP51 rows for member m_idx matching where (with args) in that order, and invitecount =
	 *  m_idx's pending invitations. */
	private static JSONObject page51(Call c, String where, String order, Object... args) throws Exception {
		int m_idx = c.num("m_idx"), page = Math.max(1, c.num("page"));
		List<Object> all = new ArrayList<Object>();
		all.add(m_idx);
		for (Object arg : args) {
			all.add(arg);
		}
		int total = c.row("SELECT COUNT(*) n FROM grp_view g LEFT JOIN grp_member gm ON gm.g_idx = g.g_idx "
				+ "AND gm.m_idx = ? " + where, all.toArray()).getInt("n");
		all.add(0, m_idx);
		all.add(PAGE_SIZE);
		all.add((page - 1) * PAGE_SIZE);
		JSONArray rows = c.rows(GROUP51_SQL + where + order + " LIMIT ? OFFSET ?", all.toArray());
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			row.put("icon_img", c.url("img", row.getString("icon_img")));
			c.images(row, "main_img");
		}
		return Call.ok().put("senddata", rows).put("totalpage", (total + PAGE_SIZE - 1) / PAGE_SIZE).put("page", page)
				.put("invitecount", c.row("SELECT COUNT(*) n FROM group_invite WHERE m_idx = ?", m_idx).getInt("n"));
	}

	/** FR_51202 {m_idx, page; flag true when someone else looks}: the groups m_idx is an accepted member of, the ones
	 *  they own or manage first (GROUP51; for someone else without the secret ones), and invitecount = m_idx's
	 *  pending invitations. */
	static JSONObject memberGroups(Call c) throws Exception {
		return page51(c, "WHERE gm.accept" + (c.data.optBoolean("flag") ? " AND g.character <> 0 " : " "),
				"ORDER BY gm.group_level_code, g.g_idx");
	}

	/** FR_51302 {m_idx, page}: the groups m_idx owns or manages, where they may create a meet. */
	static JSONObject meetGroups(Call c) throws Exception {
		return page51(c, "WHERE gm.accept AND gm.group_level_code IN ('0', '1') ", "ORDER BY gm.group_level_code, g.g_idx");
	}

	/** FR_51402 {m_idx, page}: the groups m_idx was invited into, the latest invitation first. */
	static JSONObject invitations(Call c) throws Exception {
		return page51(c, "JOIN (SELECT g_idx, MAX(idx) last FROM group_invite WHERE m_idx = ? GROUP BY g_idx) i "
				+ "ON i.g_idx = g.g_idx ", "ORDER BY i.last DESC", c.num("m_idx"));
	}

	/** FR_51404 {m_idx, g_idx; 0 = all}: drops m_idx's invitation(s). */
	static JSONObject deleteInvitations(Call c) throws Exception {
		if (c.num("g_idx") == 0) {
			c.update("DELETE FROM group_invite WHERE m_idx = ?", c.num("m_idx"));
		} else if (c.update("DELETE FROM group_invite WHERE m_idx = ? AND g_idx = ?", c.num("m_idx"), c.num("g_idx")) == 0) {
			return Call.fail("This invitation does not exist.");
		}
		return Call.ok();
	}

	/** FR_71502 {m_idx}: count 0 when m_idx may create a group, else the groups they own (OWN_LIMIT reached). */
	static JSONObject createCheck(Call c) throws Exception {
		int owned = c.row("SELECT COUNT(*) n FROM grp WHERE m_idx = ?", c.num("m_idx")).getInt("n");
		return Call.ok().put("count", owned < OWN_LIMIT ? 0 : owned);
	}

	/** FR_42112 {m_idx, g_idx, flag}: bookmarks the group for m_idx (flag true) or drops the bookmark. */
	static JSONObject bookmark(Call c) throws Exception {
		int g = c.num("g_idx"), m = c.num("m_idx");
		if (c.row("SELECT g_idx FROM grp WHERE g_idx = ?", g) == null) {
			return Call.fail("This group does not exist.");
		}
		boolean on = c.data.optBoolean("flag");
		if (on) {
			c.update("MERGE INTO grp_bookmark (g_idx, m_idx) KEY (g_idx, m_idx) VALUES (?, ?)", g, m);
		} else {
			c.update("DELETE FROM grp_bookmark WHERE g_idx = ? AND m_idx = ?", g, m);
		}
		return Call.ok().put("bookmark", on).put("g_idx", g);
	}

	/** FR_41402 {m_idx, date_flag 0 today / 1 tomorrow / 2 later, country, keyword = city code}: the meets of the
	 *  groups m_idx may see (not secret, or theirs) on that day, in order, and the box around those with a place
	 *  (Seoul when none has). */
	static JSONObject allMeets(Call c) throws Exception {
		int me = c.num("m_idx"), flag = c.num("date_flag");
		String day = flag == 0 ? "= CURRENT_DATE" : flag == 1 ? "= DATEADD(DAY, 1, CURRENT_DATE)"
				: ">= DATEADD(DAY, 2, CURRENT_DATE)";
		JSONArray rows = c.rows("SELECT m.g_idx, m.gm_idx, m.m_idx, m.title, m.description, m.begin_date, "
				+ "m.deadline_date, m.meet_date, m.end_date, m.meet_place, m.meet_money, m.money_code, m.join_star, "
				+ "m.meet_people, m.join_sex_code, m.max_man_num, m.max_woman_num, "
				+ "(SELECT COUNT(*) FROM meet_member j JOIN member u ON u.idx = j.m_idx WHERE j.gm_idx = m.gm_idx "
				+ "AND u.gender = 0) man_num, "
				+ "(SELECT COUNT(*) FROM meet_member j JOIN member u ON u.idx = j.m_idx WHERE j.gm_idx = m.gm_idx "
				+ "AND u.gender <> 0) woman_num, "
				+ "(SELECT COUNT(*) FROM meet_comment k WHERE k.gm_idx = m.gm_idx) comment_count, m.age_yon, m.age_str, "
				+ "m.age_end, m.member_public_code, m.pay_code, m.tel, m.main_img, g.title g_title, "
				+ "g.member_count group_member_count, m.stat, "
				+ "EXISTS (SELECT 1 FROM meet_member j WHERE j.gm_idx = m.gm_idx AND j.m_idx = ?) join_flag, m.lat, m.lng, "
				+ "m.join_reg FROM meet m JOIN grp_view g ON g.g_idx = m.g_idx "
				+ "WHERE (g.character <> 0 OR EXISTS (SELECT 1 FROM grp_member gm WHERE gm.g_idx = m.g_idx "
				+ "AND gm.m_idx = ? AND gm.accept)) AND CAST(m.meet_date AS DATE) " + day
				+ " AND (? = '' OR m.country = ?) AND (? = '' OR m.city = ?) ORDER BY m.meet_date, m.gm_idx",
				me, me, c.str("country"), c.str("country"), c.str("keyword"), c.str("keyword"));
		double maxLat = -90, minLat = 90, maxLng = -180, minLng = 180;
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			c.images(row, "main_img");
			if (row.getDouble("lat") != 0 && row.getDouble("lng") != 0) {
				maxLat = Math.max(maxLat, row.getDouble("lat"));
				minLat = Math.min(minLat, row.getDouble("lat"));
				maxLng = Math.max(maxLng, row.getDouble("lng"));
				minLng = Math.min(minLng, row.getDouble("lng"));
			}
		}
		if (maxLat < minLat) {
			maxLat = minLat = 37.5665;
			maxLng = minLng = 126.978;
		}
		return Call.ok().put("senddata", rows).put("max_lat", maxLat).put("min_lat", minLat).put("max_lng", maxLng)
				.put("min_lng", minLng);
	}

	/** FR_41407 {m_idx}: join_flag = m_idx is in a group, create_flag = they own or manage one. */
	static JSONObject meetCreateCheck(Call c) throws Exception {
		JSONObject row = c.row("SELECT EXISTS (SELECT 1 FROM grp_member WHERE m_idx = ? AND accept) join_flag, "
				+ "EXISTS (SELECT 1 FROM grp_member WHERE m_idx = ? AND accept AND group_level_code IN ('0', '1')) "
				+ "create_flag", c.num("m_idx"), c.num("m_idx"));
		return Call.ok().put("join_flag", row.getBoolean("join_flag")).put("create_flag", row.getBoolean("create_flag"));
	}
}
