package kr.bralevex.server;

import kr.bralevex.server.StubServer.Call;

import java.sql.Timestamp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, server.md section 10 (chat, messages, alarms, badges, popups).
 */
class ChatRequests {
	static void register(StubServer s) {
		s.on("71602", ChatRequests::badgeCounts);
		s.on("71402", ChatRequests::popups);
		s.on("71404", ChatRequests::denyPopup);
		s.on("42502", ChatRequests::chatMessages);
		s.on("42504", ChatRequests::sendChat);
		s.on("71202", ChatRequests::chatRooms);
		s.on("71102", ChatRequests::alarms);
		s.on("71106", ChatRequests::readAlarm);
	}

	private static final int ALARM_PAGE_SIZE = 20;

	private static boolean isMember(Call c, int g, int m) throws Exception {
		return c.row("SELECT 1 FROM grp_member WHERE g_idx = ? AND m_idx = ? AND accept", g, m) != null;
	}

	/** FR_42504 {g_idx, m_idx, tm_idx, message}: stores a chat message of an accepted member (mentions stay inline). */
	static JSONObject sendChat(Call c) throws Exception {
		int g = c.num("g_idx"), m = c.num("m_idx");
		if (!isMember(c, g, m)) {
			return Call.fail("Only members of the group can chat.");
		}
		if (c.str("message").trim().isEmpty()) {
			return Call.fail("Please enter a message.");
		}
		c.update("INSERT INTO group_chat (g_idx, m_idx, tm_idx, message) VALUES (?, ?, ?, ?)", g, m, c.num("tm_idx"),
				c.str("message"));
		return Call.ok();
	}

	/** FR_42502 {g_idx, m_idx, regdate}: the group's messages newer than regdate (the newest one the chat service has
	 *  stored, "" for none) with their senders' names, and in memberdata the photos of those senders and of the member;
	 *  the member's room is then read up to its newest message. */
	static JSONObject chatMessages(Call c) throws Exception {
		int g = c.num("g_idx"), m = c.num("m_idx");
		if (!isMember(c, g, m)) {
			return Call.fail("Only members of the group can chat.");
		}
		// regdate comes back to the millisecond, the stored time may be finer: newer means from the next millisecond.
		Timestamp after = c.str("regdate").isEmpty() ? new Timestamp(0)
				: new Timestamp(Timestamp.valueOf(c.str("regdate")).getTime() + 1);
		JSONArray messages = c.rows("SELECT k.idx, k.g_idx, k.m_idx, u.name, k.tm_idx, k.message, k.regdate "
				+ "FROM group_chat k JOIN member u ON u.idx = k.m_idx WHERE k.g_idx = ? AND k.regdate >= ? ORDER BY k.idx",
				g, after);
		JSONArray members = c.rows("SELECT idx m_idx, profile_img FROM member WHERE idx = ? "
				+ "OR idx IN (SELECT m_idx FROM group_chat WHERE g_idx = ? AND regdate >= ?)", m, g, after);
		for (int i = 0; i < members.length(); i++) {
			c.images(members.getJSONObject(i), "profile_img");
		}
		c.update("MERGE INTO chat_read (g_idx, m_idx, last_idx) KEY (g_idx, m_idx) "
				+ "VALUES (?, ?, (SELECT COALESCE(MAX(idx), 0) FROM group_chat WHERE g_idx = ?))", g, m, g);
		return Call.ok().put("senddata", messages).put("memberdata", members);
	}

	/** FR_71202 {m_idx}: the member's chat rooms (groups where accepted), each with its last message and sender and
	 *  the number of later messages of others not read yet; rooms with the newest message first. */
	static JSONObject chatRooms(Call c) throws Exception {
		JSONArray rows = c.rows("SELECT COALESCE(k.idx, 0) idx, g.g_idx, COALESCE(u.name, '') name, g.title, "
				+ "COALESCE(k.message, '') message, k.regdate, g.main_img, g.icon_img, "
				+ "(SELECT COUNT(*) FROM group_chat n WHERE n.g_idx = r.g_idx AND n.idx > r.last_idx AND n.m_idx <> r.m_idx) "
				+ "count FROM chat_read r JOIN grp g ON g.g_idx = r.g_idx "
				+ "JOIN grp_member gm ON gm.g_idx = r.g_idx AND gm.m_idx = r.m_idx AND gm.accept "
				+ "LEFT JOIN group_chat k ON k.idx = (SELECT MAX(x.idx) FROM group_chat x WHERE x.g_idx = r.g_idx) "
				+ "LEFT JOIN member u ON u.idx = k.m_idx WHERE r.m_idx = ? ORDER BY COALESCE(k.idx, 0) DESC, g.g_idx",
				c.num("m_idx"));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			c.images(row, "main_img");
			row.put("icon_img", c.url("img", row.getString("icon_img")));
		}
		return Call.ok().put("senddata", rows);
	}

	/** FR_71102 {idx = member, page}: the member's alarms, newest first, with the sender's name and photos, the title
	 *  of the group (of the meet for code "3"), the group's main image and the picture of codes "5" / "7". */
	static JSONObject alarms(Call c) throws Exception {
		int m = c.num("idx"), page = Math.max(1, c.num("page"));
		int count = c.row("SELECT COUNT(*) n FROM alram WHERE m_idx = ?", m).getInt("n");
		JSONArray rows = c.rows("SELECT a.idx, a.m_idx, a.ma_idx, a.g_idx, a.gm_idx, a.gb_idx, a.ggp_idx, a.sm_idx, "
				+ "a.message, COALESCE(s.name, '') name, "
				+ "CASE WHEN a.alram_code = '3' THEN COALESCE(t.title, '') ELSE COALESCE(g.title, '') END title, "
				+ "COALESCE(s.profile_img, '') profile_img, COALESCE(s.s_profile_img, '') s_profile_img, "
				+ "FORMATDATETIME(a.regdate, 'yyyy-MM-dd HH:mm') regdate, a.alram_code, COALESCE(g.main_img, '') main_img, "
				+ "COALESCE(p.img, q.img, '') album_img, a.check_yon FROM alram a "
				+ "LEFT JOIN member s ON s.idx = a.sm_idx LEFT JOIN grp g ON g.g_idx = a.g_idx "
				+ "LEFT JOIN meet t ON t.gm_idx = a.gm_idx LEFT JOIN album_picture p ON p.ggp_idx = a.ggp_idx "
				+ "LEFT JOIN member_picture q ON q.ma_idx = a.ma_idx "
				+ "WHERE a.m_idx = ? ORDER BY a.regdate DESC, a.idx DESC LIMIT ? OFFSET ?", m, ALARM_PAGE_SIZE, (page - 1) * ALARM_PAGE_SIZE);
		for (int i = 0; i < rows.length(); i++) {
			c.images(rows.getJSONObject(i), "profile_img", "s_profile_img", "main_img", "album_img");
		}
		return Call.ok().put("senddata", rows).put("totalpage", (count + ALARM_PAGE_SIZE - 1) / ALARM_PAGE_SIZE)
				.put("page", page);
	}

	/** FR_71106 {idx = alarm}: marks the alarm read. */
	static JSONObject readAlarm(Call c) throws Exception {
		if (c.update("UPDATE alram SET check_yon = TRUE WHERE idx = ?", c.num("idx")) == 0) {
			return Call.fail("This alarm does not exist.");
		}
		return Call.ok();
	}

	/** FR_71602 {m_idx}: unread alarms, unread chat messages of others in the member's rooms, pending group
	 *  invitations, and their sum. */
	static JSONObject badgeCounts(Call c) throws Exception {
		JSONObject counts = c.row("SELECT "
				+ "(SELECT COUNT(*) FROM alram WHERE m_idx = ? AND NOT check_yon) alram_count, "
				+ "(SELECT COUNT(*) FROM chat_read r JOIN group_chat g ON g.g_idx = r.g_idx AND g.idx > r.last_idx "
				+ "AND g.m_idx <> r.m_idx WHERE r.m_idx = ?) message_count, "
				+ "(SELECT COUNT(*) FROM group_invite WHERE m_idx = ?) invite_count",
				c.num("m_idx"), c.num("m_idx"), c.num("m_idx"));
		return Call.ok().put("alram_count", counts.getInt("alram_count"))
				.put("message_count", counts.getInt("message_count"))
				.put("invite_count", counts.getInt("invite_count"))
				.put("total_count", counts.getInt("alram_count") + counts.getInt("message_count")
						+ counts.getInt("invite_count"));
	}

	/** FR_71402 {m_idx}: the start/exit popups the member has not turned away, newest first. */
	static JSONObject popups(Call c) throws Exception {
		return Call.ok().put("senddata", c.rows("SELECT p_idx, typecode, title, link, userfile FROM popup p "
				+ "WHERE NOT EXISTS (SELECT 1 FROM popup_deny d WHERE d.p_idx = p.p_idx AND d.m_idx = ?) "
				+ "ORDER BY p_idx DESC", c.num("m_idx")));
	}

	/** FR_71404 {m_idx, p_idx}: do not show that popup to the member again. */
	static JSONObject denyPopup(Call c) throws Exception {
		if (c.row("SELECT p_idx FROM popup WHERE p_idx = ?", c.num("p_idx")) == null) {
			return Call.fail("This popup does not exist.");
		}
		c.update("MERGE INTO popup_deny (p_idx, m_idx) KEY (p_idx, m_idx) VALUES (?, ?)", c.num("p_idx"), c.num("m_idx"));
		return Call.ok();
	}
}
