package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every task posts its outcome to mHandler as msg.what, and the dialog for a failure is already
 * shown before the message arrives. The lists and beans passed in are changed on the main thread
 * in onPostExecute, so the handler sees them already updated.
 */
public class CommonAsyncTask {
	private Context mContext;
	private Handler mHandler;

	private class FR_42624 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// This runs off the main thread. A null return is how a failed request shows up in
			// onPostExecute.
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null){
					// A null result means no usable response came back. The code in parentheses
					// tells the user which request failed, and the early return keeps the message
					// from being sent twice.
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(42624)" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// A flag of "0000" is success and "-1000" is a connection failure. Any other flag
				// shows the server's own "message" text. If "flag" or "message" is missing, the
				// JSONException below turns it into a generic error.
				if(result.getString("flag").equals("0000")){
					// On success this task reports 200, which sets it apart from the 100 and 300
					// sent by the other tasks that share the handler.
					msg.what = 200;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(42624)" , mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch (JSONException e) {
				// Malformed JSON never reaches the caller as an exception; it shows a generic
				// error and becomes 9999.
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			// The handler always gets exactly one message: 9999 on any failure, or the success
			// code for this task.
			mHandler.sendMessage(msg);
		}
	}
	
	private class FR_42628 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(42628)" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					// On success this task reports 100.
					msg.what = 100;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(42628)" , mContext.getString(R.string.error_conn_msg));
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
	
	private class FR_42630 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(42630)" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					// On success this task reports 300, the same code FR_42622 sends, so the
					// handler cannot tell which of the two finished from what alone.
					msg.what = 300;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(42630)" , mContext.getString(R.string.error_conn_msg));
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
	 * The same request-and-report flow as the fixed-code tasks, except the error code shown in
	 * dialogs is passed in, so one class can serve several requests.
	 */
	private class FR_42622 extends AsyncTask<JSONObject, Void, JSONObject> {
		private String mCode;
		
		public FR_42622(String code){
			mCode = code;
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
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"("+mCode+")" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					// On success this task reports 300, the same code FR_42630 sends.
					msg.what = 300;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"("+mCode+")" , mContext.getString(R.string.error_conn_msg));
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
	 * Writes the group fields from the response into the GroupBean it was given and reports 1 on
	 * success.
	 */
	private class FR_42626 extends AsyncTask<JSONObject, Void, JSONObject> {
		private GroupBean mData;
		
		public FR_42626(GroupBean mData){
			this.mData = mData;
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
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(42626)" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					// A GroupBean is filled in place rather than returned. With several entries in
					// "senddata", each one overwrites the last, so the bean ends up holding the
					// final entry's values.
					if(!result.isNull("senddata")){
						for(int i=0; i< result.getJSONArray("senddata").length(); i++){
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							mData.setG_idx(obj.getInt("g_idx"));
							mData.setTitle(obj.getString("title"));
							mData.setLink_site(obj.getString("link_site"));
							mData.setLink_fb(obj.getString("link_fb"));
							mData.setLink_blog(obj.getString("link_blog"));
							mData.setLink_kakao(obj.getString("link_kakao"));
							mData.setLink_band(obj.getString("link_band"));
						}
					}
					msg.what = 1;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(42626)" , mContext.getString(R.string.error_conn_msg));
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
	 * Turns each "senddata" entry into a MemberBean and adds it to the caller's list. The
	 * constructor takes type, but the result handling never reads it.
	 */
	private class FR_43202 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<MemberBean> mListData;
		private int page, type;
		
		public FR_43202(ArrayList<MemberBean> data, int page, int type){
			mListData = data;
			this.page = page;
			this.type = type;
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
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(43202)" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if(result.getString("flag").equals("0000")){
					// Page 1 replaces the list's contents and any other page appends to it, so the
					// caller must send page 1 on refresh or the old rows stay ahead of the new
					// ones.
					if(page == 1)	mListData.clear();
					
					if(!result.isNull("senddata")){
						// Each field is required. One missing or mistyped key aborts the whole
						// loop through JSONException, and rows already added stay in the list.
						for(int i=0; i< result.getJSONArray("senddata").length(); i++){						
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							MemberBean mBean = new MemberBean();
							mBean.setG_idx(obj.getInt("g_idx"));
							mBean.setGroup_level_code(obj.getString("group_level_code"));
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setEmail(obj.getString("email"));
							mBean.setName(obj.getString("name"));
							mBean.setCountry(obj.getString("country"));
							mBean.setLocation(obj.getString("location"));
							mBean.setComment(obj.getString("comment"));
							mBean.setProfile_img(obj.getString("profile_img"));
							mBean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
							mBean.setPoint(obj.getInt("point"));
							mBean.setReferrals(obj.getInt("referrals"));
							mBean.setMeeting_cnt(obj.getInt("meeting_cnt"));
							mBean.setMeeting_mem_cnt(obj.getInt("meeting_mem_cnt"));							
							mBean.setPan_num(obj.getInt("pan_num"));
							mListData.add(mBean);
						}
					}
					// arg1 carries the server's total page count and arg2 the page it actually
					// returned, which the handler can compare to decide whether to ask for more. A
					// missing key throws, and the handler then gets 9999.
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					msg.what = 1;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(43202)" , mContext.getString(R.string.error_conn_msg));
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
	 * Appends members to the caller's list without clearing it first, so repeated calls pile up
	 * duplicates unless the caller clears the list. Only profile fields are read, not the counts.
	 */
	private class FR_43105 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<MemberBean> mListData;
		
		public FR_43105(ArrayList<MemberBean> data){
			mListData = data;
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
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(43105)" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if(result.getString("flag").equals("0000")){
					if(!result.isNull("senddata")){
						for(int i=0; i< result.getJSONArray("senddata").length(); i++){
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							MemberBean mBean = new MemberBean();
							mBean.setG_idx(obj.getInt("g_idx"));
							mBean.setGroup_level_code(obj.getString("group_level_code"));
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setEmail(obj.getString("email"));
							mBean.setName(obj.getString("name"));
							mBean.setCountry(obj.getString("country"));
							mBean.setLocation(obj.getString("location"));
							mBean.setComment(obj.getString("comment"));
							mBean.setProfile_img(obj.getString("profile_img"));
							mBean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
							mListData.add(mBean);
						}
					}
					msg.what = 1;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(43105)" , mContext.getString(R.string.error_conn_msg));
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
	 * The fullest member list: along with the paged fields it reads the registration date, a
	 * formatted access date and the rank. Paging works as in FR_43202, and the total count comes
	 * back in the message Bundle.
	 */
	private class FR_43102 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<MemberBean> mListData;
		private int page;
		private String mCode;
		
		public FR_43102(String code, ArrayList<MemberBean> data, int page){
			mCode = code;
			mListData = data;
			this.page = page;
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
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(" +mCode +")" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if(result.getString("flag").equals("0000")){
					// Page 1 empties the shared list before the new rows go in; later pages
					// append, so the list keeps growing as the user pages forward.
					if(page == 1)	mListData.clear();

					if(!result.isNull("senddata")){
						for(int i=0; i< result.getJSONArray("senddata").length(); i++){
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							MemberBean mBean = new MemberBean();
							mBean.setG_idx(obj.getInt("g_idx"));
							mBean.setGroup_level_code(obj.getString("group_level_code"));
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setEmail(obj.getString("email"));
							mBean.setName(obj.getString("name"));
							mBean.setCountry(obj.getString("country"));
							mBean.setLocation(obj.getString("location"));
							mBean.setComment(obj.getString("comment"));
							mBean.setProfile_img(obj.getString("profile_img"));
							mBean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
							mBean.setPoint(obj.getInt("point"));
							mBean.setReferrals(obj.getInt("referrals"));
							mBean.setMeeting_cnt(obj.getInt("meeting_cnt"));
							mBean.setMeeting_mem_cnt(obj.getInt("meeting_mem_cnt"));
							mBean.setPan_num(obj.getInt("pan_num"));
							mBean.setRegdate(obj.getString("regdate"));
							// access_date is reformatted for display before it is stored; the raw
							// string is not kept.
							mBean.setAccess_date(CommonUtil.DateToString3(mContext, obj.getString("access_date")));
							mBean.setRank(obj.getInt("rank_num"));
							mListData.add(mBean);
						}
					}
					// arg1 holds totalpage and arg2 holds page; totalcount has no message slot
					// left, so it goes into the Bundle under the key "totalcount".
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					
					Bundle mBundle = new Bundle();
					mBundle.putInt("totalcount", result.getInt("totalcount"));
					msg.setData(mBundle);
					
					msg.what = 1;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(" +mCode +")" , mContext.getString(R.string.error_conn_msg));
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
	
}
