package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * These are per-request tasks. Each sends the request given as params[0] on a background thread,
 * then turns the response "flag" into a Message.what code for mHandler. All of them treat a null
 * result as 9999, "-1000" as a connection error (9999) and a parse failure as 9999. The other
 * codes differ from task to task.
 */
public class CommonAsyncTask {
	private Context mContext;
	private Handler mHandler;

	/**
	 * Login-style response: on "0000" the first element of "senddata" is copied into RbPreference
	 * and 1 is sent. "0020" sends 20 and "0030" sends 30.
	 */
	private class FR_21106 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			// Only one Message is created per result, and every path sends it exactly once.
			Message msg = new Message();

			// The whole response is read inside this try, so a missing key, even midway through
			// the stored fields, turns into a 9999 after a generic error dialog.
			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(21106)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					// This branch sends its own message and returns, so the shared send at the end
					// runs only once per result.
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
					// Each key is read with a strict getter, so one absent or mistyped field
					// aborts the rest. The values stored before it stay saved, including isLogin
					// set to true.
					RbPreference pref = new RbPreference(mContext);

					pref.put("isLogin", true);
					pref.put("idx", obj.getInt("idx"));
					pref.put("email", obj.getString("email"));
					pref.put("name", obj.getString("name"));
					pref.put("birth", obj.getString("birth"));
					pref.put("tel", obj.getString("tel"));
					pref.put("facebook_id", obj.getString("facebook_id"));
					pref.put("kakao_id", obj.getString("kakao_id"));
					pref.put("join_path", obj.getString("join_path"));
					pref.put("job_code", obj.getString("job_code"));
					pref.put("country", obj.getString("country"));
					pref.put("country_code", obj.getString("country_code"));
					pref.put("location", obj.getString("location"));
					pref.put("location_code", obj.getString("location_code"));
					pref.put("lovenmarry", obj.getString("lovenmarry"));
					pref.put("lovenmarry_code", obj.getString("lovenmarry_code"));
					// The server's "gender" field is stored under the preference key "sex".
					pref.put("sex", obj.getInt("gender"));
					pref.put("groupflag", obj.getBoolean("groupflag"));
					pref.put("comment", obj.getString("comment"));
					pref.put("alram_set", obj.getString("alram_set"));
					pref.put("first_set", obj.getBoolean("first_set"));
					pref.put("category", obj.getString("category"));
					pref.put("tag1", obj.getString("tag1"));
					pref.put("tag2", obj.getString("tag2"));
					pref.put("tag3", obj.getString("tag3"));
					pref.put("link_site", obj.getString("link_site"));
					pref.put("link_fb", obj.getString("link_fb"));
					pref.put("link_blog", obj.getString("link_blog"));
					pref.put("rank_num", obj.getInt("rank_num"));
					pref.put("pan_num", obj.getInt("pan_num"));
					pref.put("point", obj.getInt("point"));
					pref.put("show_guide", obj.getBoolean("show_guide"));
					pref.put("main_img", obj.getString("main_img"));
					pref.put("main_img_thumb", obj.getString("main_img_thumb"));
					pref.put("profile_img", obj.getString("profile_img"));
					pref.put("profile_img_thumb", obj.getString("profile_img_thumb"));
					pref.put("s_profile_img", obj.getString("s_profile_img"));
					pref.put("s_profile_img_thumb", obj.getString("s_profile_img_thumb"));
					pref.put("base_alram", obj.getInt("base_alram"));
					// The server's "group_invite_n" field is stored under the preference key
					// "group_invite".
					pref.put("group_invite", obj.getInt("group_invite_n"));
					pref.put("join_comment", obj.getString("join_comment"));
					pref.put("search_country", obj.getString("search_country"));
					pref.put("search_location", obj.getString("search_location"));
					pref.put("meet_country", obj.getString("meet_country"));
					pref.put("meet_city", obj.getString("meet_city"));

					msg.what = 1;
				} else if(result.getString("flag").equals("0020")) {
					// For flag "0020" the server's idx travels in arg1, not in a Bundle.
					msg.arg1 = result.getInt("idx");
					msg.what = 20;
				} else if(result.getString("flag").equals("0030")) {
					msg.what = 30;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(21106)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					// A "1000" flag is reported as 9000 without a dialog; any other unmatched flag
					// shows the server's "message" text first.
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			} 

			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Tags from "senddata" are appended to the list passed in. The caller owns that list and reads
	 * it after code 101. The list is never cleared here, so a repeated call adds duplicates.
	 */
	private class FR_11110 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<String> mListData = null;

		public FR_11110(ArrayList<String> mListData) {
			this.mListData = mListData;
		}

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(11110)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					// A null or absent "senddata" still counts as success, with 101 and an
					// unchanged list.
					if(!result.isNull("senddata")) {
						for(int i=0;i<result.getJSONArray("senddata").length();i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							mListData.add(obj.getString("tag"));
						}
					}
					msg.what = 101;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(11110)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			} 

			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Sends 120000 on "0000" and 129999 on "2002". No payload is attached.
	 */
	private class FR_11112 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(11112)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					// A "1002" flag sets nothing, so the handler still receives a message, with
					// what left at 0 and no dialog shown.
					msg.what = 120000;
				} else if(result.getString("flag").equals("1002")) { // 별도 처리 없음
				} else if(result.getString("flag").equals("2002")) {
					msg.what = 129999;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(11112)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			} 

			mHandler.sendMessage(msg);
		}
	}

	/**
	 * On "0000", idx, name and profile_img_thumb from the first "senddata" element go out in a
	 * Bundle with code 5. "0001" sends 2, and "1002" forwards the server message in a Bundle with
	 * code 4.
	 */
	private class FR_11114 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(11114)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
					
					Bundle mBundle = new Bundle();
					mBundle.putInt("idx", obj.getInt("idx"));
					mBundle.putString("name", obj.getString("name"));
					mBundle.putString("profile_img_thumb", obj.getString("profile_img_thumb"));
					
					msg.setData(mBundle);
					msg.what = 5;
				} else if(result.getString("flag").equals("0001")) {
					msg.what = 2;
				} else if(result.getString("flag").equals("1002")) {
					Bundle mBundle = new Bundle();
					mBundle.putString("message", result.getString("message"));
					
					msg.setData(mBundle);
					msg.what = 4;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(11114)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			} 

			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Updates only the linked-account preferences. The "facebook" and "kakao" booleans are read
	 * from the top level of the response, not from "senddata".
	 */
	private class FR_21110 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(21110)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
					RbPreference pref = new RbPreference(mContext);

					pref.put("facebook_id", obj.getString("facebook_id"));
					pref.put("kakao_id", obj.getString("kakao_id"));
					pref.put("join_path", obj.getString("join_path"));

					Bundle mBundle = new Bundle();
					mBundle.putBoolean("facebook", result.getBoolean("facebook"));
					mBundle.putBoolean("kakao", result.getBoolean("kakao"));

					msg.setData(mBundle);
					msg.what = 1;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(21110)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			} 

			mHandler.sendMessage(msg);
		}
	}

	/**
	 * On success the local GROUP_CHAT and GROUP_CHAT_MEMBER tables are reset before code 1 is
	 * sent. The extra catch turns any failure there into 9999 instead of a crash on the UI thread.
	 */
	private class FR_21112 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(21112)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					CodeUtil.getInstance(mContext).initTable("GROUP_CHAT");
					CodeUtil.getInstance(mContext).initTable("GROUP_CHAT_MEMBER");
					msg.what = 1;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(21112)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			} catch (Exception e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}

			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Fills the MemberBean passed in, which the caller reads after code 1. When "senddata" is null
	 * the bean is left as it was, but 1 is still sent.
	 */
	private class FR_21108 extends AsyncTask<JSONObject, Void, JSONObject> {
		private MemberBean mData = null;

		public FR_21108(MemberBean mData) {
			this.mData = mData;
		}

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(21108)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					if(!result.isNull("senddata")) {
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);

						mData.setM_idx(obj.getInt("idx"));
						mData.setEmail(obj.getString("email"));
						mData.setName(obj.getString("name"));
						mData.setTel(obj.getString("tel"));
						mData.setProfile_img(obj.getString("profile_img"));
						mData.setProfile_img_thumb(obj.getString("profile_img_thumb"));
					}

					msg.what = 1;
				} else if(result.getString("flag").equals("0020")) {
					msg.what = 10;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(21108)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					// Unlike the other tasks, every unmatched flag here shows the server message,
					// "1000" included, and reports 9999 rather than 9000.
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				} 
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			} 

			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Behaves like FR_21112, but sends code 50 and labels its error dialogs with the code given to
	 * the constructor instead of a fixed number.
	 */
	private class FR_21116 extends AsyncTask<JSONObject, Void, JSONObject> {
		private String mCode = null;
		
		public FR_21116(String code) {
			this.mCode = code;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(" + mCode + ")", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					CodeUtil.getInstance(mContext).initTable("GROUP_CHAT");
					CodeUtil.getInstance(mContext).initTable("GROUP_CHAT_MEMBER");
					msg.what = 50;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(" + mCode + ")", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			} catch (Exception e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}

			mHandler.sendMessage(msg);
		}
	}
}
