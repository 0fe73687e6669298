package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one AsyncTask per request code. Each runs the request off the main thread through
 * CodeUtil.getHttpClient and then reports a single Message to mHandler on the main thread. what =
 * 9999 always means failure, after an error dialog or toast has been shown; the success value
 * differs per task (1, 100, 101, 200, 301 or 400), and 999 is used only by FR_31202.
 */
public class CommonAsyncTask {

	/**
	 * Fills the caller's MemberBean and appends groups to the caller's list; both are written on
	 * the main thread in onPostExecute, so the caller should read them only after the success
	 * message arrives.
	 */
	private class FR_31202 extends AsyncTask<JSONObject, Void, JSONObject> {
		private MemberBean mData;
		private ArrayList<GroupBean> mListData;
		public FR_31202(MemberBean data, ArrayList<GroupBean> listData) {
			this.mData = data;
			this.mListData = listData;
		}
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// Only the first parameter is sent; further arguments are ignored, and calling execute
			// with none throws.
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			// A fresh Message is built each time rather than reused, because a Message sent to a
			// Handler cannot be sent again.
			Message msg = new Message();
			try {
				
				// A null result means no usable reply came back; the error text carries the
				// request code so the failing call can be told apart.
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31202)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					// This early return sends its own message because the single send at the end
					// of the method is skipped.
					mHandler.sendMessage(msg);
					return;
				}
				
				// Flags are compared as strings, so "0000" and "0" are different values; a missing
				// "flag" key throws and falls through to the generic error.
				if(result.getString("flag").equals("0000")){
					// Every element of "senddata" is written into the same mData bean, so when the
					// array holds more than one entry the last one's values remain; an empty array
					// leaves mData unchanged and still reports success.
					for(int i=0; i<result.getJSONArray("senddata").length(); i++){
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
						mData.setM_idx(obj.getInt("m_idx"));
						mData.setEmail(obj.getString("email"));
						mData.setName(obj.getString("name"));
						mData.setBirth(obj.getString("birth"));
						mData.setTel(obj.getString("tel"));
						mData.setJob(obj.getString("job"));
						mData.setJob_code(obj.getString("job_code"));
						mData.setCountry(obj.getString("country"));
						mData.setLocation(obj.getString("location"));
						mData.setLocation_code(obj.getString("location_code"));
						mData.setComment(obj.getString("comment"));
						mData.setSex(obj.getInt("gender"));
						mData.setGroupflag(obj.getBoolean("groupflag"));
						mData.setCategory(obj.getString("category"));
						mData.setTag1(obj.getString("tag1"));
						mData.setTag2(obj.getString("tag2"));
						mData.setTag3(obj.getString("tag3"));
						mData.setRank(obj.getInt("rank_num"));
						mData.setPan_num(obj.getInt("pan_num"));
						mData.setPoint(obj.getInt("point"));
						mData.setMain_img(obj.getString("main_img"));
						mData.setMain_img_thumb(obj.getString("main_img_thumb"));
						mData.setMain_img_middle(obj.getString("main_img_middle"));
						mData.setProfile_img(obj.getString("profile_img"));
						mData.setProfile_img_thumb(obj.getString("profile_img_thumb"));
						mData.setS_profile_img(obj.getString("s_profile_img"));
						mData.setS_profile_img_thumb(obj.getString("s_profile_img_thumb"));
						mData.setLink_site(obj.getString("link_site"));
						mData.setLink_fb(obj.getString("link_fb"));
						mData.setLink_blog(obj.getString("link_blog"));
						mData.setFanFlag(obj.getBoolean("fanFlag"));
						mData.setBan(obj.getBoolean("isBan"));
						mData.setGroup_invite(obj.getInt("group_invite_n"));
					}	
					
					// "groupdata" may be absent or JSON null; either case skips the loop and the
					// list keeps only what the caller already put in it, since entries are
					// appended and never cleared.
					if(!result.isNull("groupdata")){
						for(int i=0; i<result.getJSONArray("groupdata").length(); i++){
							JSONObject obj = result.getJSONArray("groupdata").getJSONObject(i);
							GroupBean bean = new GroupBean();
		
							// Every group built from this response is marked with type 1 before
							// its fields are filled.
							bean.setType(1);
							
							bean.setG_idx(obj.getInt("g_idx"));
							bean.setTitle(obj.getString("title"));
							bean.setDescription(obj.getString("description"));
							bean.setMember_count(obj.getInt("member_count"));
							bean.setGroup_code(obj.getString("group_code"));
							bean.setIcon_img(obj.getString("icon_img"));
							bean.setMain_img(obj.getString("main_img"));
							bean.setMain_img_thumb(obj.getString("main_img_thumb"));
							bean.setCategory(obj.getString("category"));
							bean.setTag1(obj.getString("tag1"));
							bean.setTag2(obj.getString("tag2"));
							bean.setTag3(obj.getString("tag3"));
							bean.setName(obj.getString("name"));
							bean.setJob(obj.getString("job"));
							bean.setJob_code(obj.getString("job_code"));
							bean.setRank(obj.getInt("rank_num"));
							bean.setReferrals(obj.getInt("referrals"));
							bean.setMeeting_cnt(obj.getInt("meeting_cnt"));
							bean.setMeeting_mem_cnt(obj.getInt("meeting_mem_cnt"));
							bean.setLocation(obj.getString("location"));
							bean.setNew_flag(obj.getBoolean("new_flag"));
							bean.setGroup_level_code(obj.getString("group_level_code"));
							mListData.add(bean);
						}	
					}
					
					Log.d("TEST", "size: " + mListData.size());
					Bundle mBundle = new Bundle();
					// This read comes after both loops, so a missing "fan_img_thumb" throws here
					// and turns an already filled mData and mListData into a 9999 result; callers
					// must not treat partial list contents as valid on 9999.
					mBundle.putString("fan_img_thumb", result.getString("fan_img_thumb"));
					msg.setData(mBundle);
					
					msg.what = 1;
				} else if(result.getString("flag").equals("0999")){
					Toast.makeText(CommonAsyncTask.this.mContext, result.getString("message"), Toast.LENGTH_SHORT).show();
					msg.what = 999;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31202)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					// Any other flag shows the server's "message"; if that key is missing, the
					// JSONException path shows the generic error instead.
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			// Exactly one message is sent per response on every path except the null case, which
			// sends its own before returning.
			mHandler.sendMessage(msg);
        }
	}
	
	/**
	 * Sends a request and reports only the outcome, 101 on success; no response body is read.
	 */
	private class FR_31204 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31204)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){					
					msg.what = 101;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31204)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
        }
	}
	
	/**
	 * Reports 200 on flag "0000" and reads nothing else from the response.
	 */
	private class FR_31206 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31206)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){
					msg.what = 200;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31206)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
        }
	}
	
	/**
	 * Reports 301 on flag "0000" and reads nothing else from the response.
	 */
	private class FR_31208 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31208)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){
					msg.what = 301;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31208)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
        }
	}
	
	/**
	 * Reports 400 on flag "0000" and reads nothing else from the response.
	 */
	private class FR_31210 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31210)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){
					msg.what = 400;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31210)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
        }
	}
		
	/**
	 * Appends groups from "senddata" to the caller's list; existing items are kept.
	 */
	private class FR_31212 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<GroupBean> mListData;
		public FR_31212(ArrayList<GroupBean> listData) {
			this.mListData = listData;
		}
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31212)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){
					// Unlike the 31202 member loop, this path accepts a missing or null "senddata"
					// and null array entries, skipping them and still reporting what 1 with
					// possibly no new items.
					if(!result.isNull("senddata")){
						for(int i=0; i<result.getJSONArray("senddata").length(); i++){
							// A null slot is skipped rather than thrown on, so one empty entry
							// does not discard the others.
							if(!result.getJSONArray("senddata").isNull(i)){
								JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
								GroupBean bean = new GroupBean();
								
								bean.setG_idx(obj.getInt("g_idx"));
								bean.setTitle(obj.getString("title"));
								bean.setDescription(obj.getString("description"));
								bean.setMax_people(obj.getInt("max_people"));
								bean.setIcon_img(obj.getString("icon_img"));
								bean.setCategory(obj.getString("category"));
								bean.setTag1(obj.getString("tag1"));
								bean.setTag2(obj.getString("tag2"));
								bean.setTag3(obj.getString("tag3"));
								bean.setInviteFlag(obj.getBoolean("inviteFlag"));
								mListData.add(bean);
							}
						}	
					}
					msg.what = 1;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31212)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Reports 100 on flag "0000" and reads nothing else from the response.
	 */
	private class FR_31214 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31214)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){
					msg.what = 100;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31214)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
        }
	}

	/**
	 * Appends members to the caller's list and returns paging and summary totals through the
	 * message.
	 */
	private class FR_32102 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<MemberBean> mListData;
		public FR_32102(ArrayList<MemberBean> listData) {
			this.mListData = listData;
		}
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(32102)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){					
					// "senddata" is required here: if it is absent or null, getJSONArray throws
					// and the whole response becomes a 9999 error, even with flag "0000".
					for(int i=0; i<result.getJSONArray("senddata").length(); i++){
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
						MemberBean bean = new MemberBean();
						bean.setM_idx(obj.getInt("m_idx"));
						bean.setEmail(obj.getString("email"));
						bean.setName(obj.getString("name"));
						bean.setProfile_img(obj.getString("profile_img"));
						bean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
						bean.setCountry(obj.getString("country"));
						bean.setLocation(obj.getString("location"));
						bean.setComment(obj.getString("comment"));
						bean.setPan_num(obj.getInt("pan_num"));
						// The server's "meet_create_num" and "meet_join_num" are stored in the
						// bean's meeting count fields.
						bean.setMeeting_cnt(obj.getInt("meet_create_num"));
						bean.setMeeting_mem_cnt(obj.getInt("meet_join_num"));
						bean.setRank(obj.getInt("rank_num"));
						mListData.add(bean);
					}	
					
					// Paging totals travel in arg1 and arg2 so the handler can read them without
					// the bundle, for example arg1 = 5, arg2 = 2 for the second of five pages.
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					Bundle data = new Bundle();
					// These four totals come from the top level of the response, not from the list
					// entries, and are all required; any missing one throws after the list has
					// already been appended to.
					data.putInt("rank_num", result.getInt("rank_num"));
					data.putInt("pan_num", result.getInt("pan_num"));
					data.putInt("meet_create_num", result.getInt("meet_create_num"));
					data.putInt("meet_join_num", result.getInt("meet_join_num"));
					msg.setData(data);
					
					msg.what = 1;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(32102)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Every task sends its result here; it must be set before any task finishes, or sendMessage
	 * fails on a null handler.
	 */
	private Handler mHandler;
	/**
	 * Used for strings, dialogs, toasts and the CodeUtil instance on every path, so it must stay
	 * set while tasks are running.
	 */
	private Context mContext;
	
}
