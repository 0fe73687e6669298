package kr.bralevex.server;

import kr.bralevex.server.StubServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, server.md section 3 (group discovery, my groups, invitations) and the meets of all groups.
 */
class GroupListRequests {
	private static final int PAGE_SIZE = 20;

	static void register(StubServer s) {
		s.on("51202", GroupListRequests::memberGroups);
	}

	/** FR_51202 {m_idx, page; flag true when someone else looks}: the groups m_idx is an accepted member of, the ones
	 *  they own or manage first (GROUP51), and invitecount = m_idx's pending invitations. */
	static JSONObject memberGroups(Call c) throws Exception {
		int m_idx = c.num("m_idx"), page = Math.max(1, c.num("page"));
		int total = c.row("SELECT COUNT(*) n FROM grp_member WHERE m_idx = ? AND accept", m_idx).getInt("n");
		JSONArray rows = c.rows("SELECT g.g_idx, g.title, g.max_people, g.member_count, g.group_code, g.icon_img, "
				+ "g.main_img, g.category, g.tag1, g.tag2, g.tag3, o.name, "
				+ "EXISTS (SELECT 1 FROM grp_bookmark b WHERE b.g_idx = g.g_idx AND b.m_idx = gm.m_idx) bookmark, "
				+ "gm.group_level_code IN ('0', '1') admin, gm.group_level_code, g.character, g.rank_num, g.location_code, "
				+ "COALESCE(lc.code_name, '') location, g.referrals, g.meeting_cnt, g.meeting_mem_cnt "
				+ "FROM grp_member gm JOIN grp_view g ON g.g_idx = gm.g_idx JOIN member o ON o.idx = g.m_idx "
				+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = g.location_code "
				+ "WHERE gm.m_idx = ? AND gm.accept ORDER BY gm.group_level_code, g.g_idx LIMIT ? OFFSET ?", m_idx, PAGE_SIZE,
				(page - 1) * PAGE_SIZE);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			row.put("icon_img", c.url("img", row.getString("icon_img")));
			c.images(row, "main_img");
		}
		return Call.ok().put("senddata", rows).put("totalpage", (total + PAGE_SIZE - 1) / PAGE_SIZE).put("page", page)
				.put("invitecount", c.row("SELECT COUNT(*) n FROM group_invite WHERE m_idx = ?", m_idx).getInt("n"));
	}
}
