package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.CategoryBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonAsyncTask {
	/**
	 * Fetches per-category counts and writes them into the caller's list in place, so the list
	 * must be the one the UI reads and must not be changed elsewhere until onPostExecute runs.
	 */
	private class FR_11108 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<CategoryBean> mListData;
		
		public FR_11108(ArrayList<CategoryBean> listData){
			this.mListData = listData;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return result;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			
			try {
				// A null result from getHttpClient is reported as a JSON error tagged with the
				// request number, and the handler gets what 9999.
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(11108)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
				} else {
					//0000 정상, -1000 접속오류
					if(result.getString("flag").equals("0000")) {
						// A missing or JSON-null "senddata" skips the count update but still
						// counts as success.
						if(!result.isNull("senddata")) {
							for(int i=0; i<result.getJSONArray("senddata").length(); i++) {
								JSONObject item = result.getJSONArray("senddata").getJSONObject(i);
								
								// A null list is allowed: the response is still walked and what
								// 100 is sent without updating anything.
								if(this.mListData != null) {
									for(int j=0; j<this.mListData.size(); j++) {
										// Every list entry whose code matches gets the count, so
										// duplicate codes in mListData are all updated, and list
										// entries absent from the response keep their previous
										// count.
										if(this.mListData.get(j).getCode().equals(item.getString("code"))) {
											this.mListData.get(j).setCnt(item.getInt("cnt"));
										}
									}
								}
							}
						}
						
						msg.what = 100;
					} else if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(11108)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						// Flag "1000" still yields what 9000 but shows no dialog; any other flag
						// shows the server's "message", and a missing "message" throws into the
						// catch.
						if(!result.getString("flag").equals("1000")) {
							CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						}
						
						msg.what = 9000;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				
				msg.what = 9999;
			}
			
			// Exactly one message reaches mHandler per run, so the handler can rely on what being
			// 100, 9000 or 9999 here.
			mHandler.sendMessage(msg);
		}
	}
	
	private class FR_11106 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return result;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			
			try {
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(11106)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
				} else {
					//0000 정상, -1000 접속오류
					if(result.getString("flag").equals("0000")) {
						// Success here carries no payload; the handler only sees what 1.
						msg.what = 1;
					} else if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(11106)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						if(!result.getString("flag").equals("1000")) {
							CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						}
						
						msg.what = 9000;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				
				msg.what = 9999;
			}
			
			mHandler.sendMessage(msg);
		}
	}
	
	private class FR_11104 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return result;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			
			try {
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(11104)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
				} else {
					//0000 정상, -1000 접속오류
					if(result.getString("flag").equals("0000")) {
						msg.what = 1;
					} else if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(11104)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						if(!result.getString("flag").equals("1000")) {
							CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						}
						
						msg.what = 9000;
					}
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
	 * Login-style request: on success copies the user record into RbPreference and marks the user
	 * logged in.
	 */
	private class FR_11102 extends AsyncTask<JSONObject, Void, JSONObject> {
		private String mCode;
		
		public FR_11102(String code){
			this.mCode = code;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return result;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			
			try {
				if(result == null) {
					// The dialog tag is the code passed to the constructor, not a fixed request
					// number as in the other tasks.
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"("+this.mCode+")", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
				} else {
					//0000 정상, -1000 접속오류
					if(result.getString("flag").equals("0000")) {
						// Only the first element of "senddata" is read; a missing or empty array
						// throws JSONException and the catch below reports a generic error with
						// what 9999.
						JSONObject item = result.getJSONArray("senddata").getJSONObject(0);
						
						// Preferences are written one key at a time, so a missing field part way
						// through leaves the earlier keys, including isLogin, already stored.
						RbPreference pref = new RbPreference(mContext);
						pref.put("isLogin", true);
						pref.put("idx", item.getInt("idx"));
						pref.put("email", item.getString("email"));
						pref.put("name", item.getString("name"));
						pref.put("birth", item.getString("birth"));
						pref.put("tel", item.getString("tel"));
						pref.put("facebook_id", item.getString("facebook_id"));
						pref.put("kakao_id", item.getString("kakao_id"));
						pref.put("join_path", item.getString("join_path"));
						pref.put("job", item.getString("job"));
						pref.put("job_code", item.getString("job_code"));
						pref.put("country", item.getString("country"));
						pref.put("country_code", item.getString("country_code"));
						pref.put("location", item.getString("location"));
						pref.put("location_code", item.getString("location_code"));
						pref.put("lovenmarry", item.getString("lovenmarry"));
						pref.put("lovenmarry_code", item.getString("lovenmarry_code"));
						// The server field "gender" is stored under the key "sex".
						pref.put("sex", item.getInt("gender"));
						pref.put("groupflag", item.getBoolean("groupflag"));
						pref.put("comment", item.getString("comment"));
						pref.put("alram_set", item.getString("alram_set"));
						pref.put("first_set", item.getBoolean("first_set"));
						pref.put("category", item.getString("category"));
						pref.put("tag1", item.getString("tag1"));
						pref.put("tag2", item.getString("tag2"));
						pref.put("tag3", item.getString("tag3"));
						pref.put("link_site", item.getString("link_site"));
						pref.put("link_fb", item.getString("link_fb"));
						pref.put("link_blog", item.getString("link_blog"));
						pref.put("rank_num", item.getInt("rank_num"));
						pref.put("pan_num", item.getInt("pan_num"));
						pref.put("point", item.getInt("point"));
						pref.put("show_guide", item.getBoolean("show_guide"));
						
						pref.put("main_img", item.getString("main_img"));
						pref.put("main_img_thumb", item.getString("main_img_thumb"));
						pref.put("main_img_middle", item.getString("main_img_middle"));
						pref.put("profile_img", item.getString("profile_img"));
						pref.put("profile_img_thumb", item.getString("profile_img_thumb"));
						pref.put("s_profile_img", item.getString("s_profile_img"));
						pref.put("s_profile_img_thumb", item.getString("s_profile_img_thumb"));
						
						pref.put("base_alram", item.getInt("base_alram"));
						// The server field "group_invite_n" is stored under the key
						// "group_invite".
						pref.put("group_invite", item.getInt("group_invite_n"));
						pref.put("join_comment", item.getString("join_comment"));
						
						pref.put("search_country", item.getString("search_country"));
						pref.put("search_location", item.getString("search_location"));
						
						pref.put("meet_country", item.getString("meet_country"));
						pref.put("meet_city", item.getString("meet_city"));
						
						msg.what = 1;
					} else if(result.getString("flag").equals("0020")) {
						msg.what = 20;
					} else if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"("+this.mCode+")", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						if(!result.getString("flag").equals("1000")) {
							CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						}
						
						msg.what = 9000;
					}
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
	 * Both must be set before any task runs; onPostExecute reads them on the UI thread.
	 */
	private Context mContext;
	private Handler mHandler;
}
