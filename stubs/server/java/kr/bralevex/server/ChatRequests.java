package kr.bralevex.server;

import kr.bralevex.server.StubServer.Call;

import org.json.JSONObject;

/**
 * Stand-in server, server.md section 10 (chat, messages, alarms, badges, popups).
 */
class ChatRequests {
	static void register(StubServer s) {
		s.on("71602", ChatRequests::badgeCounts);
		s.on("71402", ChatRequests::popups);
		s.on("71404", ChatRequests::denyPopup);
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
