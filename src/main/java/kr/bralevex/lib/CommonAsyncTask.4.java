package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MeetBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonAsyncTask {

	private Context mContext;
	private Handler mHandler;
	
	/**
	 * Only one request is sent per run: doInBackground reads data[0] and ignores any further
	 * arguments. Each task in this class sends exactly one Message to mHandler per run. A failure
	 * sends what 9999, and each task has its own success code.
	 */
	private class FR_61102 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			// This runs off the UI thread. A null return is handled in onPostExecute as a failed
			// or unparsable response.
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				// Here the message is sent before returning early, so the single send at the end
				// of the method is skipped and the handler is not notified twice.
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(61102)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// A "flag" of "0000" means success and "-1000" means a connection error. Any other
				// value shows the server's "message" text. A response with no "flag" throws and
				// ends in the catch block below.
				if( result.getString("flag").equals("0000") ){
					if( !result.isNull("senddata") ){
						// Only the first element of "senddata" is read. An empty array throws
						// JSONException, so the result becomes 9999.
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);

            // Values are written one at a time. If a later key is missing, the earlier values stay
            // saved even though the handler receives 9999.
            RbPreference pref = new RbPreference(mContext);
            pref.put("idx", obj.getInt("idx"));
            pref.put("email", obj.getString("email"));
						pref.put("name", obj.getString("name"));
						pref.put("birth", obj.getString("birth"));
						pref.put("job", obj.getString("job"));
						pref.put("country", obj.getString("country"));
						pref.put("country_code", obj.getString("country_code"));
						pref.put("location", obj.getString("location"));
						pref.put("location_code", obj.getString("location_code"));
						pref.put("lovenmarry", obj.getString("lovenmarry"));
						pref.put("lovenmarry_code", obj.getString("lovenmarry_code"));
						pref.put("link_site", obj.getString("link_site"));
						pref.put("link_fb", obj.getString("link_fb"));
						pref.put("link_blog", obj.getString("link_blog"));
						pref.put("comment", obj.getString("comment"));
						pref.put("join_comment", obj.getString("join_comment"));
						// The server field is "gender", but it is stored under the preference key
						// "sex".
						pref.put("sex", obj.getInt("gender"));
            pref.put("groupflag", obj.getBoolean("groupflag"));

					}
					// The what value is 10 even when "senddata" is null and nothing was saved.
					msg.what = 10;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(61102)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}

	private class FR_61106 extends AsyncTask<JSONObject, Void, JSONObject> {
	
		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(61106)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// As with 61102, this reports success (20) whether or not "category" was present
				// to save.
				if( result.getString("flag").equals("0000") ){
					if( !result.isNull("senddata") ){
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);

						RbPreference pref = new RbPreference(mContext);
						pref.put("category", obj.getString("category"));						
					}
					
					msg.what = 20;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(61106)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}

	private class FR_61110 extends AsyncTask<JSONObject, Void, JSONObject> {
	
		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(61110)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// All three tags are taken from the first "senddata" element. A missing tag aborts
				// the rest and gives 9999, but tags already written stay saved.
				if( result.getString("flag").equals("0000") ){
					if( !result.isNull("senddata") ){
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);

						RbPreference pref = new RbPreference(mContext);
						pref.put("tag1", obj.getString("tag1"));
						pref.put("tag2", obj.getString("tag2"));
						pref.put("tag3", obj.getString("tag3"));						
					}
					
					msg.what = 30;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(61110)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	private class FR_61112 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(61112)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// Unlike the other tasks, "tel" is read from the top level of the response, not
				// from "senddata".
				if( result.getString("flag").equals("0000") ){
					RbPreference pref = new RbPreference(mContext);
					pref.put("tel", result.getString("tel"));
					
					msg.what = 4;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(61112)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					// A server-side rejection here gives 5 rather than 9999, so the handler can
					// tell it apart from connection and parse errors.
					msg.what = 5;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * mCode is used only as the suffix in error dialog titles, so the same task can serve several
	 * request codes.
	 */
	private class FR_61108 extends AsyncTask<JSONObject, Void, JSONObject> {
		private String mCode;
		
		public FR_61108(String code){
			this.mCode = code;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(" + mCode + ")", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// On success nothing is read from the response. Only what 2 is reported.
				if( result.getString("flag").equals("0000") ){					
					msg.what = 2;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(" + mCode + ")", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Results are appended to the caller's list. The list is not cleared first, so running the
	 * task again adds duplicates unless the caller clears it.
	 */
	private class FR_61202 extends AsyncTask<JSONObject, Void, JSONObject> {		
		private ArrayList<MeetBean> mListData;
		
		/**
		 * The list is kept by reference and changed on the UI thread in onPostExecute. The caller
		 * sees the new items once what 1 arrives.
		 */
		public FR_61202(ArrayList<MeetBean> mListData){
			this.mListData = mListData;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(61202)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if( result.getString("flag").equals("0000") ){
					if (!result.isNull("senddata")) {

						// If one element is missing a field, the beans built before it are already
						// in the list when 9999 is sent.
						for (int i = 0; i < result.getJSONArray("senddata")	.length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);

							MeetBean mBean = new MeetBean();
							mBean.setGm_idx(obj.getInt("gm_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setDescription(obj.getString("description"));
							mBean.setMeet_date(obj.getString("meet_date"));
							mBean.setMeet_place(obj.getString("meet_place"));
							mBean.setMeet_people(obj.getInt("meet_people"));
							mBean.setMan_num(obj.getInt("man_num"));
							mBean.setWoman_num(obj.getInt("woman_num"));
							mBean.setG_title(obj.getString("g_title"));
							// The server field "category" is stored as the bean's G_category.
							mBean.setG_category(obj.getString("category"));
							mBean.setMain_img(obj.getString("main_img"));
							mBean.setMain_img_thumb(obj.getString("main_img_thumb"));
							mBean.setGroup_img(obj.getString("group_img"));
							mBean.setGroup_img_thumb(obj.getString("group_img_thumb"));
							
							mListData.add(mBean);
						}
					}
					
					msg.what = 1;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(61202)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Response fields are written into the caller's bean in place instead of creating a new one.
	 */
	private class FR_61205 extends AsyncTask<JSONObject, Void, JSONObject> {
		private MeetBean mData;
		
		public FR_61205(MeetBean mData){
			this.mData = mData;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(61205)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if( result.getString("flag").equals("0000") ){					
					if (!result.isNull("senddata")) {

						// Every element overwrites the same bean, so with several elements the
						// last one's values win. A field missing midway leaves the bean partly
						// updated.
						for (int i = 0; i < result.getJSONArray("senddata")	.length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);

				            mData.setGm_idx(obj.getInt("gm_idx"));
				            mData.setTitle(obj.getString("title"));
				            mData.setDescription(obj.getString("description"));
				            mData.setMeet_date(obj.getString("meet_date"));
				            mData.setMeet_place(obj.getString("meet_place"));
				            mData.setMeet_people(obj.getInt("meet_people"));
				            mData.setMan_num(obj.getInt("man_num"));
				            mData.setWoman_num(obj.getInt("woman_num"));
				            mData.setG_title(obj.getString("g_title"));
				            mData.setG_category(obj.getString("category"));
				            mData.setDeadline_date(obj.getString("deadline_date"));
				            mData.setMeet_money(obj.getInt("meet_money"));
				            // "join_sex_code" is read as a boolean, so a numeric or string value
				            // throws JSONException and gives 9999.
				            mData.setJoin_sex_code(obj.getBoolean("join_sex_code"));
				            mData.setAge_str(obj.getInt("age_str"));
				            mData.setAge_end(obj.getInt("age_end"));
				            mData.setJoin_reg(obj.getInt("join_reg"));
				            mData.setPay_code(obj.getInt("pay_code"));
				            
				            mData.setBank_code(obj.getString("bank_code"));
				            mData.setBank_code_name(obj.getString("bank_code_name"));
				            mData.setAccount_number(obj.getString("account_number"));
				            
				            mData.setTel(obj.getString("tel"));
				            mData.setMain_img(obj.getString("main_img"));
				            mData.setMain_img_thumb(obj.getString("main_img_thumb"));
				            mData.setGroup_img(obj.getString("group_img"));
				            mData.setGroup_img_thumb(obj.getString("group_img_thumb"));
				            mData.setMember_public_code(obj.getInt("member_public_code"));
						}
					}
					
					// If "senddata" is null, this still reports 1 and the bean is left unchanged.
					msg.what = 1;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(61205)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	private class FR_51404 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext)
					.getHttpClient(data[0]);

			return res;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();

			try {

				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(51404)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {

					// Success carries no data. what 210 only signals that the request was
					// accepted.
					msg.what = 210;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(51404)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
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
