package kr.bralevex.server;

import kr.bralevex.server.StubServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, server.md section 6 (group settings and management).
 */
class GroupManageRequests {
	/** Most managers a group has (the manager screen stops appointing at this many). */
	static final int MAX_MANAGERS = 10;
	private static final String[] ALARMS = {"", "alram_new_n", "alram_comment_n", "alram_meet_n", "alram_chat_n"};

	static void register(StubServer s) {
		s.on("42602", GroupManageRequests::mySettings);
		s.on("42604", GroupManageRequests::setAlarm);
		s.on("42616", GroupManageRequests::leave);
		s.on("42618", GroupManageRequests::delete);
		s.on("42620", GroupManageRequests::groupForEdit);
		s.on("42606", GroupManageRequests::saveBasics);
		s.on("42624", GroupManageRequests::saveCategories);
		s.on("42630", GroupManageRequests::saveTags);
		s.on("42626", GroupManageRequests::links);
		s.on("42628", GroupManageRequests::saveLinks);
		s.on("42608", GroupManageRequests::membersForManagement);
		s.on("42610", GroupManageRequests::setManager);
		s.on("42614", GroupManageRequests::transferOwner);
		s.on("42612", GroupManageRequests::expel);
	}

	/** The level code of accepted member m in group g, or null. */
	static String level(Call c, int g, int m) throws Exception {
		JSONObject row = c.row("SELECT group_level_code FROM grp_member WHERE g_idx = ? AND m_idx = ? AND accept", g, m);
		return row == null ? null : row.getString("group_level_code");
	}

	/** FR_42602 {g_idx, m_idx}: the member's alarm options in the group, their level, the member count. */
	static JSONObject mySettings(Call c) throws Exception {
		JSONObject row = c.row("SELECT gm.m_idx idx, gm.g_idx, gm.group_level_code, gm.alram_new_n, gm.alram_comment_n, "
				+ "gm.alram_chat_n, gm.alram_meet_n, v.member_count, v.icon_img FROM grp_member gm "
				+ "JOIN grp_view v ON v.g_idx = gm.g_idx WHERE gm.g_idx = ? AND gm.m_idx = ? AND gm.accept",
				c.num("g_idx"), c.num("m_idx"));
		if (row == null) {
			return Call.fail("You are not a member of this group.");
		}
		row.put("icon_img", c.url("img", row.getString("icon_img")));
		return Call.ok().put("senddata", new JSONArray().put(row));
	}

	/** FR_42604 {g_idx, m_idx, alram 1 new posts / 2 comments / 3 meets / 4 chat, flag 0/1/2}: stores one option. */
	static JSONObject setAlarm(Call c) throws Exception {
		int alram = c.num("alram"), flag = c.num("flag");
		if (alram < 1 || alram > 4 || flag < 0 || flag > 2) {
			return Call.fail("Unknown alarm option.");
		}
		if (c.update("UPDATE grp_member SET " + ALARMS[alram] + " = ? WHERE g_idx = ? AND m_idx = ? AND accept", flag,
				c.num("g_idx"), c.num("m_idx")) == 0) {
			return Call.fail("You are not a member of this group.");
		}
		return Call.ok().put("alram", alram).put("alram_flag_n", flag);
	}

	/** FR_42616 {g_idx, m_idx}: the member leaves; the owner cannot. */
	static JSONObject leave(Call c) throws Exception {
		int g = c.num("g_idx"), m = c.num("m_idx");
		String level = level(c, g, m);
		if (level == null) {
			return Call.fail("You are not a member of this group.");
		}
		if (level.equals("0")) {
			return Call.fail("The owner cannot leave the group; hand it over first.");
		}
		c.update("DELETE FROM grp_member WHERE g_idx = ? AND m_idx = ?", g, m);
		c.update("DELETE FROM chat_read WHERE g_idx = ? AND m_idx = ?", g, m);
		return Call.ok();
	}

	/** FR_42618 {g_idx}: deletes a group that has no member but its owner, with every row of every table that names
	 *  the group. */
	static JSONObject delete(Call c) throws Exception {
		int g = c.num("g_idx");
		JSONObject grp = GroupRequests.group(c, g);
		if (grp == null) {
			return Call.fail("This group does not exist.");
		}
		if (grp.getInt("member_count") > 1) {
			return Call.fail("Only a group without other members can be deleted.");
		}
		JSONArray tables = c.rows("SELECT t.table_name FROM information_schema.tables t JOIN information_schema.columns k "
				+ "ON k.table_schema = t.table_schema AND k.table_name = t.table_name AND k.column_name = 'G_IDX' "
				+ "WHERE t.table_schema = 'PUBLIC' AND t.table_type = 'BASE TABLE'");
		for (int i = 0; i < tables.length(); i++) {
			c.update("DELETE FROM \"" + tables.getJSONObject(i).getString("table_name") + "\" WHERE g_idx = ?", g);
		}
		return Call.ok();
	}

	/** FR_42620 {g_idx}: the group's settings for the edit screens; country and location with names. */
	static JSONObject groupForEdit(Call c) throws Exception {
		JSONObject row = c.row("SELECT g.g_idx, g.m_idx, g.title, g.description, g.group_code, g.age_yon, g.age_str, "
				+ "g.age_end, g.form, COALESCE(lc.code_name, '') location, g.location_code, g.sex_limit, g.max_people, "
				+ "g.category, g.tag1, g.tag2, g.tag3, g.icon_img, g.character, g.member, COALESCE(cn.code_name, '') country, "
				+ "g.country_code FROM grp g "
				+ "LEFT JOIN common_code cn ON cn.group_code = 'CNT' AND cn.code = g.country_code "
				+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = g.location_code "
				+ "WHERE g.g_idx = ?", c.num("g_idx"));
		if (row == null) {
			return Call.fail("This group does not exist.");
		}
		row.put("icon_img", c.url("img", row.getString("icon_img")));
		return Call.ok().put("senddata", new JSONArray().put(row));
	}

	/** FR_42606 {g_idx, title, description, character, country_code, location_code, age_yon, age_str, age_end,
	 *  sex_limit, member, forms, max_people, icon_img ("" = keep)}: the basic settings. */
	static JSONObject saveBasics(Call c) throws Exception {
		JSONObject grp = GroupRequests.group(c, c.num("g_idx"));
		int people = c.str("max_people").isEmpty() ? 500 : c.num("max_people");
		if (grp == null) {
			return Call.fail("This group does not exist.");
		}
		if (c.str("title").trim().isEmpty()) {
			return Call.fail("Please enter the group name.");
		}
		if (people < 2 || people > 500 || people < grp.getInt("member_count")) {
			return Call.fail("The group size must be 2 to 500 and not below the member count.");
		}
		boolean ageFree = !c.str("age_yon").equals("0");
		c.update("UPDATE grp SET title = ?, description = ?, character = ?, country_code = ?, location_code = ?, "
				+ "age_yon = ?, age_str = ?, age_end = ?, sex_limit = ?, member = ?, form = ?, max_people = ?, "
				+ "icon_img = CASE WHEN ? = '' THEN icon_img ELSE ? END WHERE g_idx = ?",
				c.str("title").trim(), c.str("description"), c.num("character"), c.str("country_code"),
				c.str("location_code"), ageFree, ageFree ? 0 : c.num("age_str"), ageFree ? 0 : c.num("age_end"),
				c.str("sex_limit"), Boolean.parseBoolean(c.str("member")), Boolean.parseBoolean(c.str("forms")), people,
				c.str("icon_img"), c.str("icon_img"), c.num("g_idx"));
		return Call.ok();
	}

	/** FR_42624 {g_idx, subdata [{category}]}: one to three categories. */
	static JSONObject saveCategories(Call c) throws Exception {
		JSONArray cats = c.data.optJSONArray("subdata");
		if (cats == null || cats.length() < 1 || cats.length() > 3) {
			return Call.fail("Please choose one to three categories.");
		}
		StringBuilder category = new StringBuilder();
		for (int i = 0; i < cats.length(); i++) {
			category.append(i == 0 ? "" : ",").append(cats.getJSONObject(i).getString("category"));
		}
		if (c.update("UPDATE grp SET category = ? WHERE g_idx = ?", category.toString(), c.num("g_idx")) == 0) {
			return Call.fail("This group does not exist.");
		}
		return Call.ok();
	}

	/** FR_42630 {g_idx, tag1..3}: the tags. */
	static JSONObject saveTags(Call c) throws Exception {
		if (c.update("UPDATE grp SET tag1 = ?, tag2 = ?, tag3 = ? WHERE g_idx = ?", c.str("tag1"), c.str("tag2"),
				c.str("tag3"), c.num("g_idx")) == 0) {
			return Call.fail("This group does not exist.");
		}
		return Call.ok();
	}

	/** FR_42626 {g_idx}: the group's links. */
	static JSONObject links(Call c) throws Exception {
		JSONObject row = c.row("SELECT g_idx, title, link_site, link_fb, link_blog, link_kakao, link_band FROM grp "
				+ "WHERE g_idx = ?", c.num("g_idx"));
		if (row == null) {
			return Call.fail("This group does not exist.");
		}
		return Call.ok().put("senddata", new JSONArray().put(row));
	}

	/** FR_42628 {g_idx, link_site, link_fb, link_blog, link_kakao, link_band}: stores the links. */
	static JSONObject saveLinks(Call c) throws Exception {
		if (c.update("UPDATE grp SET link_site = ?, link_fb = ?, link_blog = ?, link_kakao = ?, link_band = ? "
				+ "WHERE g_idx = ?", c.str("link_site"), c.str("link_fb"), c.str("link_blog"), c.str("link_kakao"),
				c.str("link_band"), c.num("g_idx")) == 0) {
			return Call.fail("This group does not exist.");
		}
		return Call.ok();
	}

	/** FR_42608 {g_idx, m_idx}: the accepted members but the owner and m_idx, and the number of managers. */
	static JSONObject membersForManagement(Call c) throws Exception {
		int g = c.num("g_idx");
		JSONArray rows = c.rows(GroupRequests.MEMBER_SQL + "AND gm.accept AND gm.group_level_code <> '0' AND m.idx <> ? "
				+ "ORDER BY gm.group_level_code, m.name", g, c.num("m_idx"));
		JSONObject count = c.row("SELECT COUNT(*) n FROM grp_member WHERE g_idx = ? AND accept AND group_level_code = '1'", g);
		return Call.ok().put("senddata", GroupRequests.withProfiles(c, rows)).put("manager_count", count.getInt("n"));
	}

	/** FR_42610 {g_idx, m_idx, sm_idx, flag}: the owner sm_idx appoints (true) or dismisses (false) manager m_idx. */
	static JSONObject setManager(Call c) throws Exception {
		int g = c.num("g_idx"), m = c.num("m_idx");
		boolean appoint = c.data.optBoolean("flag");
		if (!"0".equals(level(c, g, c.num("sm_idx")))) {
			return Call.fail("Only the owner can appoint managers.");
		}
		if (!(appoint ? "2" : "1").equals(level(c, g, m))) {
			return Call.fail(appoint ? "Only a member can be made a manager." : "This member is not a manager.");
		}
		if (appoint && c.row("SELECT COUNT(*) n FROM grp_member WHERE g_idx = ? AND accept AND group_level_code = '1'", g)
				.getInt("n") >= MAX_MANAGERS) {
			return Call.fail("A group has at most " + MAX_MANAGERS + " managers.");
		}
		c.update("UPDATE grp_member SET group_level_code = ? WHERE g_idx = ? AND m_idx = ?", appoint ? "1" : "2", g, m);
		return Call.ok();
	}

	/** FR_42614 {g_idx, m_idx, sm_idx}: the owner sm_idx hands the group to member m_idx and becomes a member. */
	static JSONObject transferOwner(Call c) throws Exception {
		int g = c.num("g_idx"), m = c.num("m_idx"), me = c.num("sm_idx");
		if (!"0".equals(level(c, g, me))) {
			return Call.fail("Only the owner can hand the group over.");
		}
		if (level(c, g, m) == null || m == me) {
			return Call.fail("Choose a member of the group.");
		}
		c.update("UPDATE grp_member SET group_level_code = '2' WHERE g_idx = ? AND m_idx = ?", g, me);
		c.update("UPDATE grp_member SET group_level_code = '0' WHERE g_idx = ? AND m_idx = ?", g, m);
		c.update("UPDATE grp SET m_idx = ? WHERE g_idx = ?", m, g);
		return Call.ok();
	}

	/** FR_42612 {g_idx, m_idx, sm_idx, flag}: the owner or a manager expels member m_idx, for good when flag is true
	 *  (no joining again). Managers may expel members only. */
	static JSONObject expel(Call c) throws Exception {
		int g = c.num("g_idx"), m = c.num("m_idx");
		String mine = level(c, g, c.num("sm_idx")), theirs = level(c, g, m);
		if (mine == null || mine.equals("2")) {
			return Call.fail("Only the owner or a manager can expel members.");
		}
		if (theirs == null || theirs.equals("0") || theirs.equals("1") && !mine.equals("0")) {
			return Call.fail("This member cannot be expelled.");
		}
		c.update("DELETE FROM grp_member WHERE g_idx = ? AND m_idx = ?", g, m);
		c.update("DELETE FROM chat_read WHERE g_idx = ? AND m_idx = ?", g, m);
		if (c.data.optBoolean("flag")) {
			c.update("MERGE INTO grp_ban (g_idx, m_idx) KEY (g_idx, m_idx) VALUES (?, ?)", g, m);
		}
		return Call.ok();
	}
}
