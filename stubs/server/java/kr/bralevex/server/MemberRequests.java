package kr.bralevex.server;

import kr.bralevex.server.StubServer.Call;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, server.md section 1 (member / login / account): the requests of the app's start and of signing in
 * and up.
 */
class MemberRequests {
	/** The user record (USER in server.md) of an active member; image columns still hold file names. */
	private static final String USER_SQL = "SELECT m.idx, m.email, m.name, m.birth, m.tel, m.facebook_id, m.kakao_id, "
			+ "m.join_path, m.job, m.job_code, COALESCE(cn.code_name, '') country, m.country_code, "
			+ "COALESCE(lc.code_name, '') location, m.location_code, COALESCE(mr.code_name, '') lovenmarry, "
			+ "m.lovenmarry_code, m.gender, m.groupflag, m.comment, m.alram_set, m.first_set, m.category, m.tag1, m.tag2, "
			+ "m.tag3, m.link_site, m.link_fb, m.link_blog, "
			+ "(SELECT COUNT(*) + 1 FROM member o WHERE NOT o.out_yn AND (SELECT COUNT(*) FROM member_fan f WHERE f.m_idx = o.idx)"
			+ " > (SELECT COUNT(*) FROM member_fan f WHERE f.m_idx = m.idx)) rank_num, "
			+ "(SELECT COUNT(*) FROM member_fan f WHERE f.m_idx = m.idx) pan_num, m.point, m.show_guide, m.main_img, "
			+ "m.profile_img, m.s_profile_img, m.base_alram, m.group_invite_n, m.join_comment, m.search_country, "
			+ "m.search_location, m.meet_country, m.meet_city "
			+ "FROM member m "
			+ "LEFT JOIN common_code cn ON cn.group_code = 'CNT' AND cn.code = m.country_code "
			+ "LEFT JOIN common_code lc ON lc.group_code = 'LOC' AND lc.code = m.location_code "
			+ "LEFT JOIN common_code mr ON mr.group_code = 'MRY' AND mr.code = m.lovenmarry_code "
			+ "WHERE m.idx = ? AND NOT m.out_yn";

	static void register(StubServer s) {
		s.on("81102", MemberRequests::versionCheck);
		s.on("21104", MemberRequests::signInByIdx);
		s.on("21106", MemberRequests::snsCheck);
		s.on("21102", MemberRequests::signInByEmail);
		s.on("11114", MemberRequests::emailCheck);
		s.on("11108", MemberRequests::categoryCounts);
		s.on("11110", MemberRequests::popularTags);
		s.on("11102", MemberRequests::signUp);
		s.on("11104", MemberRequests::signUpOnly);
		s.on("21118", MemberRequests::guideSeen);
		s.on("11106", MemberRequests::registerDevice);
		s.on("21108", MemberRequests::findAccount);
		s.on("11112", MemberRequests::checkResetCode);
		s.on("21114", MemberRequests::resetPassword);
	}

	/** {"flag":"0000"} with senddata [USER] of member idx, or "1000" when there is no such active member. */
	static JSONObject userReply(Call c, int idx) throws Exception {
		JSONObject user = c.row(USER_SQL, idx);
		if (user == null) {
			return Call.fail("1000", "This account does not exist.");
		}
		c.images(user, "main_img", "profile_img", "s_profile_img");
		return Call.ok().put("senddata", new JSONArray().put(user));
	}

	/** FR_81102 {version, iversion}: "0000" or, for an older version, "0002"; both with the whole code table. */
	static JSONObject versionCheck(Call c) throws Exception {
		String latest = c.row("SELECT version FROM app_version WHERE os = 'android'").getString("version");
		String[] mine = c.str("version").split("\\.");
		String[] last = latest.split("\\.");
		boolean older = false;
		for (int i = 0; !c.str("version").isEmpty() && i < Math.max(mine.length, last.length); i++) {
			int a = i < mine.length ? Integer.parseInt("0" + mine[i].replaceAll("\\D", "")) : 0;
			int b = i < last.length ? Integer.parseInt("0" + last[i].replaceAll("\\D", "")) : 0;
			if (a != b) {
				older = a < b;
				break;
			}
		}
		return Call.ok().put("flag", older ? "0002" : "0000").put("android", latest)
				.put("senddata", c.rows("SELECT code, code_name, group_code, order_num, regdate, img, other1, other2 "
						+ "FROM common_code ORDER BY group_code, order_num"));
	}

	/** FR_21104 {idx; from sign-up step 1 also sns_id, join_path}: USER. A Facebook/Kakao id sent along is linked. */
	static JSONObject signInByIdx(Call c) throws Exception {
		if (!c.str("sns_id").isEmpty() && c.str("join_path").equals("facebook")) {
			c.update("UPDATE member SET facebook_id = ? WHERE idx = ?", c.str("sns_id"), c.num("idx"));
		} else if (!c.str("sns_id").isEmpty() && c.str("join_path").equals("kakao")) {
			c.update("UPDATE member SET kakao_id = ? WHERE idx = ?", c.str("sns_id"), c.num("idx"));
		}
		return userReply(c, c.num("idx"));
	}

	/** FR_21106 {sns_id, join_path "facebook"|"kakao"}: USER, or "0030" when that account has not signed up. */
	static JSONObject snsCheck(Call c) throws Exception {
		String sql;
		if (c.str("join_path").equals("facebook")) {
			sql = "SELECT idx FROM member WHERE facebook_id = ? AND NOT out_yn ORDER BY idx DESC";
		} else if (c.str("join_path").equals("kakao")) {
			sql = "SELECT idx FROM member WHERE kakao_id = ? AND NOT out_yn ORDER BY idx DESC";
		} else {
			return Call.fail("Unknown join_path: " + c.str("join_path"));
		}
		if (c.str("sns_id").isEmpty()) {
			return Call.fail("The account id is missing.");
		}
		JSONObject row = c.row(sql, c.str("sns_id"));
		if (row == null) {
			return Call.fail("0030", "This account has not signed up yet.");
		}
		return userReply(c, row.getInt("idx"));
	}

	/** FR_21102 {email, pass}: USER of the member signed up by e-mail with that password. */
	static JSONObject signInByEmail(Call c) throws Exception {
		JSONObject row = c.row("SELECT idx FROM member WHERE email = ? AND pass = ? AND pass <> '' AND NOT out_yn "
				+ "ORDER BY idx DESC", c.str("email"), c.str("pass"));
		if (row == null) {
			return Call.fail("The e-mail or the password is wrong.");
		}
		return userReply(c, row.getInt("idx"));
	}

	/** FR_11114 {tel = the e-mail, join_path}: "0000" + the account using it, "0001" when free, "1002" when no
	 *  e-mail. */
	static JSONObject emailCheck(Call c) throws Exception {
		String email = c.str("tel");
		if (!email.contains("@")) {
			return Call.fail("1002", "Please enter a valid e-mail address.");
		}
		JSONObject row = c.row("SELECT idx, name, profile_img FROM member WHERE email = ? AND NOT out_yn "
				+ "ORDER BY idx DESC", email);
		if (row == null) {
			return Call.ok().put("flag", "0001");
		}
		c.images(row, "profile_img");
		return Call.ok().put("senddata", new JSONArray().put(row));
	}

	/** FR_11108 {}: per CAT code the number of members who chose it (a main code counts its subs). */
	static JSONObject categoryCounts(Call c) throws Exception {
		return Call.ok().put("senddata", c.rows("SELECT c.code, (SELECT COUNT(*) FROM member m WHERE NOT m.out_yn "
				+ "AND ',' || m.category LIKE '%,' || CASE WHEN c.code LIKE '%000' THEN LEFT(c.code, 5) ELSE c.code END || '%') cnt "
				+ "FROM common_code c WHERE c.group_code = 'CAT' ORDER BY c.order_num"));
	}

	/** FR_11110 {}: the members' tags, most used first. */
	static JSONObject popularTags(Call c) throws Exception {
		return Call.ok().put("senddata", c.rows("SELECT tag FROM (SELECT tag1 tag FROM member WHERE NOT out_yn "
				+ "UNION ALL SELECT tag2 FROM member WHERE NOT out_yn UNION ALL SELECT tag3 FROM member WHERE NOT out_yn) t "
				+ "WHERE tag <> '' GROUP BY tag ORDER BY COUNT(*) DESC, tag LIMIT 30"));
	}

	/** FR_11102 (last step of sign-up): creates the member and answers its USER. */
	static JSONObject signUp(Call c) throws Exception {
		String error = checkSignUp(c);
		return error != null ? Call.fail(error) : userReply(c, insertMember(c));
	}

	/** FR_11104: as FR_11102, answering only "0000". */
	static JSONObject signUpOnly(Call c) throws Exception {
		String error = checkSignUp(c);
		if (error != null) {
			return Call.fail(error);
		}
		insertMember(c);
		return Call.ok();
	}

	/** The sign-up request: email, pass, name, birth "yyyy-MM-dd", sex 0/1, country_code, location_code, profile_img
	 *  (file name uploaded into img/), sns_id, join_path "tel"|"facebook"|"kakao", subdata [{category}]. */
	private static String checkSignUp(Call c) throws Exception {
		String path = c.str("join_path").isEmpty() ? "tel" : c.str("join_path");
		if (c.str("name").isEmpty()) {
			return "Please enter a nickname.";
		}
		if (!c.str("birth").isEmpty() && !c.str("birth").matches("\\d{4}-\\d{2}-\\d{2}")) {
			return "Please enter the birthday as yyyy-MM-dd.";
		}
		if (path.equals("tel")) {
			if (!c.str("email").contains("@") || c.str("pass").isEmpty()) {
				return "Please enter your e-mail and a password.";
			}
		} else if (path.equals("facebook") || path.equals("kakao")) {
			if (c.str("sns_id").isEmpty()) {
				return "The " + path + " account id is missing.";
			}
			if (c.row("SELECT idx FROM member WHERE " + path + "_id = ? AND NOT out_yn", c.str("sns_id")) != null) {
				return "This " + path + " account has already signed up.";
			}
		} else {
			return "Unknown join_path: " + path;
		}
		return null;
	}

	private static int insertMember(Call c) throws Exception {
		String path = c.str("join_path").isEmpty() ? "tel" : c.str("join_path");
		if (path.equals("tel")) {
			// Signing up again with an e-mail in use replaces that account (sign-up step 1 "continue anyway").
			c.update("UPDATE member SET out_yn = TRUE WHERE email = ? AND join_path = 'tel'", c.str("email"));
		}
		StringBuilder category = new StringBuilder();
		JSONArray subdata = c.data.optJSONArray("subdata");
		for (int i = 0; subdata != null && i < subdata.length(); i++) {
			category.append(i == 0 ? "" : ",").append(subdata.getJSONObject(i).getString("category"));
		}
		return c.insert("INSERT INTO member (email, pass, name, birth, join_path, facebook_id, kakao_id, country_code, "
				+ "location_code, gender, category, profile_img, s_profile_img) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				c.str("email"), c.str("pass"), c.str("name"),
				c.str("birth").isEmpty() ? null : java.sql.Date.valueOf(c.str("birth")), path,
				path.equals("facebook") ? c.str("sns_id") : "", path.equals("kakao") ? c.str("sns_id") : "",
				c.str("country_code"), c.str("location_code"), c.num("sex"), category.toString(), c.str("profile_img"),
				c.str("profile_img"));
	}

	/** FR_21118 {idx}: the member has seen the guide. */
	static JSONObject guideSeen(Call c) throws Exception {
		if (c.update("UPDATE member SET show_guide = TRUE WHERE idx = ? AND NOT out_yn", c.num("idx")) == 0) {
			return Call.fail("1000", "This account does not exist.");
		}
		return Call.ok();
	}

	/** FR_11106 {m_idx, push_key, device}: keeps the member's push token. */
	static JSONObject registerDevice(Call c) throws Exception {
		if (c.update("UPDATE member SET push_key = ?, device = ? WHERE idx = ? AND NOT out_yn",
				c.str("push_key"), c.num("device"), c.num("m_idx")) == 0) {
			return Call.fail("1000", "This account does not exist.");
		}
		return Call.ok();
	}

	/** FR_21108, first step of a password reset: {flag 0 + id = e-mail, or flag 1 + id = "+<dial code> <number>";
	 *  join_path}: the account, for which a one-time code is issued into member_reset (where a real server would send
	 *  it by SMS or e-mail); "0020" when there is none. Also {idx, pass, sns_id, join_path} from JoinPassModActivity:
	 *  sets that account's password and links the Facebook/Kakao account signed in with. */
	static JSONObject findAccount(Call c) throws Exception {
		String sql = "SELECT idx, email, name, tel, profile_img FROM member WHERE NOT out_yn AND ";
		if (c.data.has("pass")) {
			if (c.str("pass").length() < 4) {
				return Call.fail("The password must be at least 4 characters.");
			}
			String sns = c.str("join_path").equals("facebook") ? "facebook_id" : c.str("join_path").equals("kakao") ? "kakao_id" : "";
			if (c.update("UPDATE member SET pass = ? WHERE idx = ? AND NOT out_yn", c.str("pass"), c.num("idx")) == 0) {
				return Call.fail("1000", "This account does not exist.");
			}
			if (!sns.isEmpty() && !c.str("sns_id").isEmpty()) {
				c.update("UPDATE member SET " + sns + " = ? WHERE idx = ?", c.str("sns_id"), c.num("idx"));
			}
			JSONObject row = c.row(sql + "idx = ?", c.num("idx"));
			c.images(row, "profile_img");
			return Call.ok().put("senddata", new JSONArray().put(row));
		}
		JSONObject row = c.row(sql + (c.num("flag") == 1 ? "tel" : "email") + " = ? ORDER BY idx DESC", c.str("id").trim());
		if (row == null || c.str("id").trim().isEmpty()) {
			return Call.fail("0020", "No account was found.");
		}
		c.update("MERGE INTO member_reset (m_idx, code, verified, regdate) KEY (m_idx) VALUES (?, ?, FALSE, CURRENT_TIMESTAMP)",
				row.getInt("idx"), String.format("%06d", new Random().nextInt(1000000)));
		c.images(row, "profile_img");
		return Call.ok().put("senddata", new JSONArray().put(row));
	}

	/** FR_11112 {idx, code}: "0000" when the code is the one issued for the account by FR_21108, else "2002". */
	static JSONObject checkResetCode(Call c) throws Exception {
		if (c.update("UPDATE member_reset SET verified = TRUE WHERE m_idx = ? AND code = ?", c.num("idx"), c.str("code").trim()) == 0) {
			return Call.fail("2002", "The verification code is wrong.");
		}
		return Call.ok();
	}

	/** FR_21114 {idx, pass}: the new password, once FR_11112 has accepted the account's code (which is used up). */
	static JSONObject resetPassword(Call c) throws Exception {
		if (c.str("pass").length() < 4) {
			return Call.fail("The password must be at least 4 characters.");
		}
		if (c.update("DELETE FROM member_reset WHERE m_idx = ? AND verified", c.num("idx")) == 0) {
			return Call.fail("Please check the verification code first.");
		}
		c.update("UPDATE member SET pass = ? WHERE idx = ? AND NOT out_yn", c.str("pass"), c.num("idx"));
		return Call.ok();
	}
}
