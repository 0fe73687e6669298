package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups private AsyncTask subclasses that each post a JSON request off the UI thread and report
 * the outcome to mHandler as a Message; every path sends exactly one message, and 9999 always
 * means an error dialog was already shown.
 */
public class CommonAsyncTask {
	private Context mContext;
	private Handler mHandler;

	/**
	 * 그룹 목록 Task
	 */
	private class FR_51102 extends AsyncTask<JSONObject, Void, JSONObject>{
		private String mCode;
		private ArrayList<GroupBean> mListData;
		private int page;

		public FR_51102(String code, ArrayList<GroupBean> list, int page) {
			mCode = code;
			mListData = list;
			this.page = page;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			// Built locally so the early return on a null result and the normal path each send one
			// message; a Message can be sent only once, so it is not reused.
			Message msg = new Message();
			try {
				// A null result from getHttpClient means no usable JSON came back; the dialog
				// carries mCode in parentheses so the failing request can be told apart.
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"("+mCode+")",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			// Sends here and returns because the shared send at the end of the method
	    			// would otherwise never be reached for this path.
	    			mHandler.sendMessage(msg);
	    			return;
				}
				// getString throws JSONException if "flag" is absent, which lands in the generic
				// error branch below rather than crashing.
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					// Page 1 replaces the list, later pages append to it; a page-2 response adds
					// to whatever page 1 left in the shared list.
					if(page==1) mListData.clear();
					// A null or missing "senddata" is treated as an empty page, but totalpage,
					// page and invitecount are still required below.
					if(!result.isNull("senddata")){
						// The array is looked up again on every pass; any missing field in an item
						// throws and aborts the rest of the page, leaving items already added in
						// the list.
						for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							GroupBean mBean = new GroupBean();
							mBean.setG_idx(obj.getInt("g_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setMax_people(obj.getInt("max_people"));
							mBean.setMember_count(obj.getInt("member_count"));
							mBean.setGroup_code(obj.getString("group_code"));
							mBean.setIcon_img(obj.getString("icon_img"));
							mBean.setMain_img(obj.getString("main_img"));
							mBean.setMain_img_thumb(obj.getString("main_img_thumb"));
							mBean.setCategory(obj.getString("category"));
							mBean.setTag1(obj.getString("tag1"));
							mBean.setTag2(obj.getString("tag2"));
							mBean.setTag3(obj.getString("tag3"));
							mBean.setName(obj.getString("name"));
							mBean.setBookmark(obj.getBoolean("bookmark"));
							mBean.setAdmin(obj.getBoolean("admin"));
							mBean.setGroup_level_code(obj.getString("group_level_code"));
							mBean.setCharacter(obj.getInt("character"));
							// Invite state is not part of the response, so every group starts as
							// not invited.
							mBean.setInviteFlag(false);
							mBean.setRank(obj.getInt("rank_num"));
							
							mBean.setLocation_code(obj.getString("location_code"));
							mBean.setLocation(obj.getString("location"));
							mBean.setReferrals(obj.getInt("referrals"));
							mBean.setMeeting_cnt(obj.getInt("meeting_cnt"));
							mBean.setMeeting_mem_cnt(obj.getInt("meeting_mem_cnt"));
							mListData.add(mBean);
						}
					}
					// Paging info travels in arg1 and arg2 so the handler can decide whether more
					// pages exist, for example arg1 3 and arg2 1 means two more pages.
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					Bundle mBundle = new Bundle();
					mBundle.putInt("invitecount",result.getInt("invitecount"));
					msg.setData(mBundle);
					msg.what = 1;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"("+mCode+")",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
					// Any other flag shows the server's "message"; if that key is missing, the
					// catch below shows the generic error instead.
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
	 * 회원 검색 Task
	 */
	private class FR_45102 extends AsyncTask<JSONObject, Void, JSONObject>{
		private ArrayList<MemberBean> mListData;

		/**
		 * The list is appended to and never cleared here, so the caller must clear it before a
		 * fresh search.
		 */
		public FR_45102(ArrayList<MemberBean> list) {
			mListData = list;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(45102)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					if(!result.isNull("senddata")){
						// Read once per response and compared against each m_idx; an unset "idx"
						// defaults to 0, so an m_idx of 0 would also be dropped.
						RbPreference pref = new RbPreference(mContext);
						for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							// 본인은 목록에서 제외
							if(obj.getInt("m_idx")!=pref.getValue("idx", 0)){
								MemberBean mBean = new MemberBean();
								mBean.setM_idx(obj.getInt("m_idx"));
								mBean.setName(obj.getString("name"));
								mBean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
								
								mListData.add(mBean);
							}
						}
					}
					// Success for this task is reported as 50, not 1 as in the list tasks.
					msg.what = 50;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(45102)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * 그룹 가입 상태 Task
	 */
	private class FR_44108 extends AsyncTask<JSONObject, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(44108)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					Bundle mBundle = new Bundle();
					// Any nonzero invite_flag counts as true, for example 2 gives true.
					if(result.getInt("invite_flag")==0) mBundle.putBoolean("invite_flag",false);
					else mBundle.putBoolean("invite_flag",true);
					// invite_redate is passed through as an int; a missing key fails the whole
					// response with the generic error.
					mBundle.putInt("invite_redate",result.getInt("invite_redate"));
					msg.setData(mBundle);
					msg.what = 50;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(44108)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * 그룹 가입 상태 Task
	 */
	private class FR_44106 extends AsyncTask<JSONObject, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(44106)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					Bundle mBundle = new Bundle();
					if(result.getInt("invite_flag")==0) mBundle.putBoolean("invite_flag",false);
					else mBundle.putBoolean("invite_flag",true);
					mBundle.putInt("invite_redate",result.getInt("invite_redate"));
					msg.setData(mBundle);
					// Same payload as FR_44108 but reported as 10, so one handler can tell the two
					// requests apart.
					msg.what = 10;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(44106)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * 회원 프로필 목록 Task
	 */
	private class FR_44104 extends AsyncTask<JSONObject, Void, JSONObject>{
		private ArrayList<MemberBean> mListData;

		/**
		 * Items are appended without clearing, so repeated calls accumulate unless the caller
		 * clears the list.
		 */
		public FR_44104(ArrayList<MemberBean> list) {
			mListData = list;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(44104)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					if(!result.isNull("senddata")){
						for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
							// Null entries in "senddata" are skipped here, unlike the other list
							// tasks, where a null entry throws.
							if(!result.getJSONArray("senddata").isNull(i)){
								JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
								MemberBean mBean = new MemberBean();
								mBean.setM_idx(obj.getInt("m_idx"));
								mBean.setEmail(obj.getString("email"));
								mBean.setName(obj.getString("name"));
								mBean.setProfile_img(obj.getString("profile_img"));
								mBean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
								mBean.setCountry(obj.getString("country"));
								mBean.setLocation(obj.getString("location"));
								mBean.setComment(obj.getString("comment"));
								// Every profile starts unchecked and not invited; these flags are
								// for local selection state.
								mBean.setInviteFlag(false);
								mBean.setCheck(false);
								
								mListData.add(mBean);
							}
						}
					}
					msg.what = 1;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(44104)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * 그룹 IDX Task
	 */
	private class FR_44102 extends AsyncTask<JSONObject, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(44102)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					// The group index returned by the server is delivered in arg1.
					msg.arg1 = result.getInt("g_idx");
					msg.what = 1;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(44102)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * 카테고리별 카운트 업데이트 Task
	 */
	private class FR_43402 extends AsyncTask<JSONObject, Void, JSONObject>{
		private ArrayList<CategoryBean> mListData;

		public FR_43402(ArrayList<CategoryBean> list) {
			mListData = list;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(43402)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					if(!result.isNull("senddata")){
						for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							// Only categories already in the list are updated; codes the list does
							// not hold are ignored, and every list entry with a matching code gets
							// the count.
							for(int j=0;j<mListData.size();j++){
								// getCode() must be non-null for every list entry or this throws a
								// NullPointerException, which the JSONException catch does not
								// handle.
								if(mListData.get(j).getCode().equals(obj.getString("code"))){
									mListData.get(j).setCnt(obj.getInt("cnt"));
								}
							}
						}
					}
					// Counts are written into the caller's beans in place, so the message carries
					// no data.
					msg.what = 100;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(43402)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
					// Flag "1000" is a failure reported without a dialog; the handler still
					// receives 9000 and has to handle it without one.
					if(!flag.equals("1000")){
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					}
					// 9000 sets these server-declined results apart from 9999, where a dialog has
					// already been shown.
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
	 * 결과 코드 110을 리턴하는 Task
	 */
	private class FR_43109 extends AsyncTask<JSONObject, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(43109)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					// Success is reported as 110 so the handler can tell this request apart from
					// the others that report 100.
					msg.what = 110;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(43109)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
					if(!flag.equals("1000")){
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					}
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
	 * 평범하게 코드만 리턴하는 Task
	 */
	private class FR_43107 extends AsyncTask<JSONObject, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(43107)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					// Shares success code 100 with FR_43402, so a handler that runs both cannot
					// tell which one finished.
					msg.what = 100;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(43107)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
					if(!flag.equals("1000")){
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					}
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
}
