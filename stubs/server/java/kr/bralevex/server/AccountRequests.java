package kr.bralevex.server;

import kr.bralevex.server.StubServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, server.md section 1: settings, password, SNS links, logout, withdrawal, profile, interests, and the
 * operator's notices (section 10, FR_61802).
 */
class AccountRequests {
	/** Operator notices per page of FR_61802. */
	private static final int NOTICE_PAGE = 10;

	static void register(StubServer s) {
		s.on("61108", AccountRequests::changePassword);
		s.on("21110", AccountRequests::snsLink);
		s.on("21112", AccountRequests::logout);
		s.on("21116", AccountRequests::withdraw);
		s.on("61502", AccountRequests::alarmOption);
		s.on("61102", AccountRequests::saveProfile);
		s.on("61106", AccountRequests::saveCategories);
		s.on("61110", AccountRequests::saveTags);
		s.on("61802", AccountRequests::operatorNotices);
	}

	/** FR_61108 {idx, pass_ori, pass}: the new password once the current one is right. */
	static JSONObject changePassword(Call c) throws Exception {
		// The length is checked before the update, so a new password of three characters fails
		// even when pass_ori is right.
		if (c.str("pass").length() < 4) {
			return Call.fail("The password must be at least 4 characters.");
		}
		// The current password is checked inside the WHERE clause, so the check and the change are
		// one statement. A member whose stored pass is empty never matches, and gets the
		// wrong-password reply.
		if (c.update("UPDATE member SET pass = ? WHERE idx = ? AND pass = ? AND pass <> '' AND NOT out_yn",
				c.str("pass"), c.num("idx"), c.str("pass_ori")) == 0) {
			return Call.fail("The current password is wrong.");
		}
		return Call.ok();
	}

	/** FR_21110 {idx, sns_id, conn_path "Facebook"|"Kakao", join_path}: links that account, or unlinks it when it is
	 *  the one linked; the account signed up with stays. Replies the ids and the link state of both. */
	static JSONObject snsLink(Call c) throws Exception {
		// Only the exact, case-sensitive values "Facebook" and "Kakao" choose a column. Any other
		// value leaves it empty.
		String column = c.str("conn_path").equals("Facebook") ? "facebook_id" : c.str("conn_path").equals("Kakao") ? "kakao_id" : "";
		if (column.isEmpty()) {
			return Call.fail("Unknown conn_path: " + c.str("conn_path"));
		}
		// The column is built into the SQL only from those two fixed names. The alias id lets the
		// same key be read for either of them.
		JSONObject m = c.row("SELECT join_path, " + column + " id FROM member WHERE idx = ? AND NOT out_yn", c.num("idx"));
		if (m == null) {
			return Call.fail("1000", "This account does not exist.");
		}
		if (c.str("sns_id").isEmpty()) {
			return Call.fail("The account id is missing.");
		}
		// Sending the id that is already stored means unlink. For example, with join_path
		// "facebook", "facebook_id" starts with "facebook_", so that id cannot be removed.
		boolean linked = m.getString("id").equals(c.str("sns_id"));
		if (linked && column.startsWith(m.getString("join_path") + "_")) {
			return Call.fail("You signed up with this account; it cannot be unlinked.");
		}
		// An unlink stores "". A new link overwrites any id that was linked before.
		c.update("UPDATE member SET " + column + " = ? WHERE idx = ?", linked ? "" : c.str("sns_id"), c.num("idx"));
		// The row is read again, so the reply shows what was stored. Each flag is true when its
		// column is not empty.
		JSONObject row = c.row("SELECT facebook_id, kakao_id, join_path FROM member WHERE idx = ?", c.num("idx"));
		return Call.ok().put("senddata", new JSONArray().put(row))
				.put("facebook", !row.getString("facebook_id").isEmpty()).put("kakao", !row.getString("kakao_id").isEmpty());
	}

	/** FR_21112 {idx}: forgets the member's push token. */
	static JSONObject logout(Call c) throws Exception {
		// Only the push token is cleared; the account stays open.
		c.update("UPDATE member SET push_key = '' WHERE idx = ?", c.num("idx"));
		return Call.ok();
	}

	/** FR_21116 {idx}: the account is closed; it no longer signs in (FR_21104 answers "1000"). */
	static JSONObject withdraw(Call c) throws Exception {
		// After this, queries that filter on NOT out_yn skip the member. A second withdrawal
		// matches no row and gets "1000".
		if (c.update("UPDATE member SET out_yn = TRUE, push_key = '' WHERE idx = ? AND NOT out_yn", c.num("idx")) == 0) {
			return Call.fail("1000", "This account does not exist.");
		}
		return Call.ok();
	}

	/** FR_61502 {m_idx, alram 1 (group invitations) | 2 (basic alarms), flag 1|2|0}: stores it and echoes it. */
	static JSONObject alarmOption(Call c) throws Exception {
		int alram = c.num("alram"), flag = c.num("flag");
		// Only alram 1 or 2 and flag 0, 1 or 2 pass. For example, flag 3 fails here before any
		// update.
		if ((alram != 1 && alram != 2) || flag < 0 || flag > 2) {
			return Call.fail("Unknown alarm option.");
		}
		if (c.update("UPDATE member SET " + (alram == 1 ? "group_invite_n" : "base_alram") + " = ? WHERE idx = ? AND NOT out_yn",
				flag, c.num("m_idx")) == 0) {
			return Call.fail("This account does not exist.");
		}
		return Call.ok().put("alram", alram).put("alram_flag_n", flag);
	}

	/** FR_61102 {m_idx, position, the fields of that tab}: 1 basic info, 2 group flag, 3 links, 4 love/marriage code.
	 *  Replies the member's USER. */
	static JSONObject saveProfile(Call c) throws Exception {
		int idx = c.num("m_idx");
		int n;
		switch (c.num("position")) {
			case 1:
				if (c.str("name").trim().isEmpty()) {
					return Call.fail("Please enter a nickname.");
				}
				// The pattern checks only the shape of the date, such as 1990-05-01.
				if (!c.str("birth").matches("\\d{4}-\\d{2}-\\d{2}")) {
					return Call.fail("Please enter the birthday as yyyy-MM-dd.");
				}
				// The region must be a LOC code whose other2 equals the given country code, so a
				// region of another country is refused.
				if (c.row("SELECT code FROM common_code WHERE group_code = 'LOC' AND code = ? AND other2 = ?",
						c.str("location_code"), c.str("country_code")) == null) {
					return Call.fail("Please choose a country and a region.");
				}
				n = c.update("UPDATE member SET name = ?, gender = ?, birth = ?, job = ?, comment = ?, country_code = ?, "
						+ "location_code = ? WHERE idx = ? AND NOT out_yn", c.str("name"), c.num("sex"),
						java.sql.Date.valueOf(c.str("birth")), c.str("job"), c.str("comment"), c.str("country_code"),
						c.str("location_code"), idx);
				break;
			case 2:
				// A missing groupflag reads as false through optBoolean.
				n = c.update("UPDATE member SET groupflag = ? WHERE idx = ? AND NOT out_yn", c.data.optBoolean("groupflag"), idx);
				break;
			case 3:
				n = c.update("UPDATE member SET link_site = ?, link_fb = ?, link_blog = ? WHERE idx = ? AND NOT out_yn",
						c.str("link_site"), c.str("link_fb"), c.str("link_blog"), idx);
				break;
			case 4:
				// An empty code skips the lookup, so it clears the field.
				if (!c.str("lovenmarry_code").isEmpty() && c.row("SELECT code FROM common_code WHERE group_code = 'MRY' "
						+ "AND code = ?", c.str("lovenmarry_code")) == null) {
					return Call.fail("Unknown code: " + c.str("lovenmarry_code"));
				}
				n = c.update("UPDATE member SET lovenmarry_code = ? WHERE idx = ? AND NOT out_yn", c.str("lovenmarry_code"), idx);
				break;
			default:
				return Call.fail("Unknown position: " + c.num("position"));
		}
		// On success, the reply is whatever MemberRequests.userReply builds for this member.
		return n == 0 ? Call.fail("This account does not exist.") : MemberRequests.userReply(c, idx);
	}

	/** FR_61106 {m_idx, subdata [{category}]}: 1 to 3 sub-categories. */
	static JSONObject saveCategories(Call c) throws Exception {
		JSONArray subdata = c.data.optJSONArray("subdata");
		if (subdata == null || subdata.length() < 1 || subdata.length() > 3) {
			return Call.fail("Please choose one to three interests.");
		}
		StringBuilder category = new StringBuilder();
		for (int i = 0; i < subdata.length(); i++) {
			String code = subdata.getJSONObject(i).optString("category", "");
			// A code ending in "000" is refused even when it is in the CAT table.
			if (code.endsWith("000") || c.row("SELECT code FROM common_code WHERE group_code = 'CAT' AND code = ?", code) == null) {
				return Call.fail("Unknown interest: " + code);
			}
			// The codes are stored comma-separated in the order sent. For example, "1010" and
			// "2030" become "1010,2030".
			category.append(i == 0 ? "" : ",").append(code);
		}
		if (c.update("UPDATE member SET category = ? WHERE idx = ? AND NOT out_yn", category.toString(), c.num("m_idx")) == 0) {
			return Call.fail("This account does not exist.");
		}
		return Call.ok().put("senddata", new JSONArray().put(new JSONObject().put("category", category.toString())));
	}

	/** FR_61110 {m_idx, tag1, tag2, tag3}: the member's tags ("" = none). */
	static JSONObject saveTags(Call c) throws Exception {
		if (c.update("UPDATE member SET tag1 = ?, tag2 = ?, tag3 = ? WHERE idx = ? AND NOT out_yn",
				c.str("tag1"), c.str("tag2"), c.str("tag3"), c.num("m_idx")) == 0) {
			return Call.fail("This account does not exist.");
		}
		// The tags are read back after the update, so the reply holds the stored values.
		return Call.ok().put("senddata", new JSONArray().put(c.row("SELECT tag1, tag2, tag3 FROM member WHERE idx = ?",
				c.num("m_idx"))));
	}

	/** FR_61802 {page}: the operator's notices, newest first, NOTICE_PAGE a page. */
	static JSONObject operatorNotices(Call c) throws Exception {
		// A page of 0 or a negative page is treated as page 1.
		int page = Math.max(1, c.num("page"));
		int total = c.row("SELECT COUNT(*) n FROM app_notice").getInt("n");
		JSONArray rows = c.rows("SELECT idx, type, link, title, img, description, FORMATDATETIME(regdate, 'yyyy-MM-dd') regdate "
				+ "FROM app_notice ORDER BY idx DESC LIMIT ? OFFSET ?", NOTICE_PAGE, (page - 1) * NOTICE_PAGE);
		for (int i = 0; i < rows.length(); i++) {
			// Each stored img value is replaced by what c.url returns for it.
			rows.getJSONObject(i).put("img", c.url("img", rows.getJSONObject(i).getString("img")));
		}
		// totalpage rounds up. For example, 21 notices give (21 + 9) / 10 = 3 pages, and no
		// notices give 0.
		return Call.ok().put("senddata", rows).put("totalpage", (total + NOTICE_PAGE - 1) / NOTICE_PAGE).put("page", page);
	}
}
