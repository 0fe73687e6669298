package kr.bralevex.server;

import kr.bralevex.server.StubServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, server.md section 4 (create a group, invite members).
 */
class GroupCreateRequests {
	/** Seconds a member waits between two rounds of invitations (FR_44106 / FR_44108) into one group. */
	static final int INVITE_WAIT = 3600;

	/** A member as the invitation lists show it; country and location as names. */
	private static final String PERSON_SQL = "SELECT m.idx m_idx, m.email, m.name, m.profile_img, "
			+ "COALESCE(cn.code_name, '') country, COALESCE(lc.code_name, '') location, m.comment "
			+ "FROM member m "
			+ "LEFT JOIN common_code cn ON cn.group_code = 'CNT' AND cn.code = m.country_code "
			+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = m.location_code ";

	static void register(StubServer s) {
		s.on("44102", GroupCreateRequests::create);
		s.on("44104", GroupCreateRequests::recommended);
		s.on("44106", GroupCreateRequests::inviteState);
		s.on("44108", GroupCreateRequests::inviteRecommended);
		s.on("31212", GroupCreateRequests::groupsToInviteInto);
		s.on("31214", GroupCreateRequests::inviteIntoGroups);
	}

	/** FR_44102 {language, idx, title, description, character, country_code, location_code, age_yon "1"/"0", age_str,
	 *  age_end, sex_limit, member, forms, max_people, tag1..3, facility, icon_img, subdata [{category}]}: the new group
	 *  with its creator as owner; "0000" + g_idx. */
	static JSONObject create(Call c) throws Exception {
		int me = c.num("idx");
		JSONArray cats = c.data.optJSONArray("subdata");
		int people = c.str("max_people").isEmpty() ? 500 : c.num("max_people");
		if (c.row("SELECT idx FROM member WHERE idx = ? AND NOT out_yn", me) == null) {
			return Call.fail("Please log in again.");
		}
		if (c.str("title").trim().isEmpty()) {
			return Call.fail("Please enter the group name.");
		}
		if (cats == null || cats.length() < 1 || cats.length() > 3) {
			return Call.fail("Please choose one to three categories.");
		}
		if (people < 2 || people > 500) {
			return Call.fail("A group has 2 to 500 members.");
		}
		StringBuilder category = new StringBuilder();
		for (int i = 0; i < cats.length(); i++) {
			category.append(i == 0 ? "" : ",").append(cats.getJSONObject(i).getString("category"));
		}
		boolean ageFree = !c.str("age_yon").equals("0");
		int g = c.insert("INSERT INTO grp (m_idx, title, description, character, country_code, location_code, age_yon, "
				+ "age_str, age_end, sex_limit, member, form, max_people, category, tag1, tag2, tag3, facility, icon_img) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				me, c.str("title").trim(), c.str("description"), c.num("character"), c.str("country_code"),
				c.str("location_code"), ageFree, ageFree ? 0 : c.num("age_str"), ageFree ? 0 : c.num("age_end"),
				c.str("sex_limit"), Boolean.parseBoolean(c.str("member")), Boolean.parseBoolean(c.str("forms")), people,
				category.toString(), c.str("tag1"), c.str("tag2"), c.str("tag3"), c.num("facility"), c.str("icon_img"));
		c.update("INSERT INTO grp_member (g_idx, m_idx, group_level_code, accept) VALUES (?, ?, '0', TRUE)", g, me);
		GroupRequests.enterChat(c, g, me);
		return Call.ok().put("g_idx", g);
	}

	/** Invites member m into group g for sm, unless m is in the group, already invited, banned there or takes no
	 *  invitations; true when invited. */
	static boolean invite(Call c, int g, int m, int sm) throws Exception {
		if (c.row("SELECT idx FROM member WHERE idx = ? AND NOT out_yn AND group_invite_n <> 0", m) == null
				|| c.row("SELECT m_idx FROM grp_member WHERE g_idx = ? AND m_idx = ?", g, m) != null
				|| c.row("SELECT idx FROM group_invite WHERE g_idx = ? AND m_idx = ?", g, m) != null
				|| c.row("SELECT m_idx FROM grp_ban WHERE g_idx = ? AND m_idx = ?", g, m) != null) {
			return false;
		}
		c.update("INSERT INTO group_invite (g_idx, m_idx, sm_idx) VALUES (?, ?, ?)", g, m, sm);
		JSONObject grp = c.row("SELECT title FROM grp WHERE g_idx = ?", g);
		GroupRequests.alarm(c, m, sm, g, "6", "You are invited to " + grp.getString("title") + ".");
		return true;
	}

	/** True when m is an accepted member of group g. */
	static boolean isMember(Call c, int g, int m) throws Exception {
		return c.row("SELECT m_idx FROM grp_member WHERE g_idx = ? AND m_idx = ? AND accept", g, m) != null;
	}

	/** FR_44104 {m_idx, g_idx, max}: members outside the group who take invitations and have none from it yet; the
	 *  ones m_idx follows or is followed by first. */
	static JSONObject recommended(Call c) throws Exception {
		int me = c.num("m_idx"), g = c.num("g_idx");
		JSONArray rows = c.rows(PERSON_SQL + "WHERE m.idx <> ? AND NOT m.out_yn AND m.group_invite_n <> 0 "
				+ "AND NOT EXISTS (SELECT 1 FROM grp_member gm WHERE gm.g_idx = ? AND gm.m_idx = m.idx) "
				+ "AND NOT EXISTS (SELECT 1 FROM group_invite i WHERE i.g_idx = ? AND i.m_idx = m.idx) "
				+ "AND NOT EXISTS (SELECT 1 FROM grp_ban b WHERE b.g_idx = ? AND b.m_idx = m.idx) "
				+ "ORDER BY EXISTS (SELECT 1 FROM member_fan f WHERE f.m_idx = m.idx AND f.sm_idx = ? "
				+ "OR f.m_idx = ? AND f.sm_idx = m.idx) DESC, m.idx LIMIT ?",
				me, g, g, g, me, me, c.num("max") > 0 ? c.num("max") : 30);
		return Call.ok().put("senddata", GroupRequests.withProfiles(c, rows));
	}

	/** Seconds until member m may send invitations into group g again (0 = now). */
	static int inviteWait(Call c, int g, int m) throws Exception {
		JSONObject row = c.row("SELECT DATEDIFF(SECOND, invite_date, LOCALTIMESTAMP) s FROM grp_member "
				+ "WHERE g_idx = ? AND m_idx = ?", g, m);
		return row == null || row.optString("s").isEmpty() ? 0 : Math.max(0, INVITE_WAIT - row.getInt("s"));
	}

	/** FR_44106 {m_idx, g_idx}: invite_flag (0 = wait) and invite_redate (seconds left). */
	static JSONObject inviteState(Call c) throws Exception {
		int wait = inviteWait(c, c.num("g_idx"), c.num("m_idx"));
		return Call.ok().put("invite_flag", wait == 0 ? 1 : 0).put("invite_redate", wait);
	}

	/** FR_44108 {m_idx, g_idx, subdata [{m_idx}]}: invites the chosen members, then m_idx waits INVITE_WAIT. */
	static JSONObject inviteRecommended(Call c) throws Exception {
		int me = c.num("m_idx"), g = c.num("g_idx");
		JSONArray who = c.data.optJSONArray("subdata");
		if (!isMember(c, g, me)) {
			return Call.fail("Only members can invite.");
		}
		if (inviteWait(c, g, me) > 0) {
			return Call.fail("You have sent invitations a short while ago. Please try again later.");
		}
		if (who == null || who.length() == 0) {
			return Call.fail("Please choose whom to invite.");
		}
		for (int i = 0; i < who.length(); i++) {
			invite(c, g, who.getJSONObject(i).getInt("m_idx"), me);
		}
		c.update("UPDATE grp_member SET invite_date = LOCALTIMESTAMP WHERE g_idx = ? AND m_idx = ?", g, me);
		return Call.ok().put("invite_flag", 0).put("invite_redate", INVITE_WAIT);
	}

	/** FR_31212 {m_idx, p_idx}: m_idx's groups p_idx is not in; inviteFlag = already invited. */
	static JSONObject groupsToInviteInto(Call c) throws Exception {
		JSONArray rows = c.rows("SELECT g.g_idx, g.title, g.description, g.max_people, g.icon_img, g.category, g.tag1, "
				+ "g.tag2, g.tag3, EXISTS (SELECT 1 FROM group_invite i WHERE i.g_idx = g.g_idx AND i.m_idx = ?) inviteflag "
				+ "FROM grp g JOIN grp_member gm ON gm.g_idx = g.g_idx AND gm.m_idx = ? AND gm.accept "
				+ "WHERE NOT EXISTS (SELECT 1 FROM grp_member o WHERE o.g_idx = g.g_idx AND o.m_idx = ?) "
				+ "ORDER BY gm.group_level_code, g.g_idx", c.num("p_idx"), c.num("m_idx"), c.num("p_idx"));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			row.put("icon_img", c.url("img", row.getString("icon_img")));
			row.put("inviteFlag", row.remove("inviteflag"));
		}
		return Call.ok().put("senddata", rows);
	}

	/** FR_31214 {m_idx, p_idx, subdata [{g_idx}]}: invites p_idx into those of m_idx's groups. */
	static JSONObject inviteIntoGroups(Call c) throws Exception {
		JSONArray groups = c.data.optJSONArray("subdata");
		if (groups == null || groups.length() == 0) {
			return Call.fail("Please choose a group.");
		}
		for (int i = 0; i < groups.length(); i++) {
			int g = groups.getJSONObject(i).getInt("g_idx");
			if (isMember(c, g, c.num("m_idx"))) {
				invite(c, g, c.num("p_idx"), c.num("m_idx"));
			}
		}
		return Call.ok();
	}
}
