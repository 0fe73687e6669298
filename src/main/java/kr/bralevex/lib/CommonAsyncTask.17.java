package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.HomeBean;
import kr.bralevex.ucanet.beans.PictureBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the context and handler shared by the inner tasks. Each task sends exactly one Message to
 * mHandler per run. what 9999 means failure (an error dialog has already been shown). 100, 4001
 * and 1 are the success codes the caller's handler switches on.
 */
public class CommonAsyncTask {
    private Context mContext;
    private Handler mHandler;

	private class FR_31114 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// Runs on a background thread, so only the HTTP call happens here. Dialogs and handler
			// messages happen in onPostExecute on the UI thread.
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A fresh Message is created for each result. Its what field is set on every branch
			// before it is sent.
			Message msg = new Message();
			try {
				// A null result is handled before any getString call. The message is sent here
				// because the return skips the send at the end of the method.
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31114)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// Flag "0000" is success and "-1000" is a connection error. Any other flag shows
				// the server's "message" text instead of a fixed string.
				if(result.getString("flag").equals("0000")){
					if(!result.isNull("senddata")){
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
						RbPreference pref = new RbPreference(mContext);
						pref.put("main_img", obj.getString("main_img"));
						pref.put("main_img_thumb", obj.getString("main_img_thumb"));
						pref.put("main_img_middle", obj.getString("main_img_middle"));
					}
					// 100 is this task's success code. It is sent whether or not senddata was
					// present.
					msg.what = 100;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31114)",
                            mContext.getString(R.string.error_conn_msg)
                    );
					msg.what = 9999;
				}else{
					// The server's message text is shown as is. If "message" is absent, the
					// JSONException path shows the generic error string instead.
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

	private class FR_31112 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31112)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					if(!result.isNull("senddata")){
						// Only the first element of senddata is read. Any further elements are
						// ignored.
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
						RbPreference pref = new RbPreference(mContext);
						pref.put("profile_img", obj.getString("profile_img"));
						pref.put("profile_img_thumb", obj.getString("profile_img_thumb"));
					}
					msg.what = 100;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31112)",
                            mContext.getString(R.string.error_conn_msg)
                    );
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

	private class FR_31110 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31110)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if(result.getString("flag").equals("0000")){
					if(!result.isNull("senddata")){
						// Each element writes the same preference keys, so the values from the
						// last element in senddata are the ones kept.
						for(int k=0;k<result.getJSONArray("senddata").length();k++){
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(k);
							RbPreference pref = new RbPreference(mContext);
							pref.put("main_img", obj.getString("main_img"));
							pref.put("main_img_thumb", obj.getString("main_img_thumb"));
							pref.put("profile_img", obj.getString("profile_img"));
							pref.put("profile_img_thumb", obj.getString("profile_img_thumb"));
							pref.put("s_profile_img", obj.getString("s_profile_img"));
							pref.put("s_profile_img_thumb", obj.getString("s_profile_img_thumb"));
						}
					}
					msg.what = 100;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31110)",
                            mContext.getString(R.string.error_conn_msg)
                    );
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

	private class FR_31108 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31108)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					RbPreference pref = new RbPreference(mContext);
					// The comment field is read from the top level of the response, not from
					// senddata.
					pref.put("comment", result.getString("comment"));
					// 4001 is the success code shared by FR_31108, FR_31106 and FR_31104. The
					// handler cannot tell these three apart by what alone.
					msg.what = 4001;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31108)",
                            mContext.getString(R.string.error_conn_msg)
                    );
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

	private class FR_31106 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31106)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					// There is no isNull check here. If senddata is absent, getJSONArray throws,
					// and the flow goes to the catch with 9999.
					JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
					RbPreference pref = new RbPreference(mContext);
					pref.put("profile_img", obj.getString("profile_img"));
					pref.put("profile_img_thumb", obj.getString("profile_img_thumb"));

					// The s_profile_img pair is only seeded from the new profile image when it is
					// still empty. An existing value is left untouched.
					if(pref.getValue("s_profile_img", "").equals("")){
						pref.put("s_profile_img", obj.getString("profile_img"));
					}
					if(pref.getValue("s_profile_img_thumb", "").equals("")){
						pref.put("s_profile_img_thumb", obj.getString("profile_img_thumb"));
					}
					msg.what = 4001;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31106)",
                            mContext.getString(R.string.error_conn_msg)
                    );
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

	private class FR_31104 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31104)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if(result.getString("flag").equals("0000")){
					// Only the first element is used. An empty senddata array throws and ends in
					// 9999.
					JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
					RbPreference pref = new RbPreference(mContext);
					pref.put("main_img", obj.getString("main_img"));
					pref.put("main_img_thumb", obj.getString("main_img_thumb"));
					pref.put("main_img_middle", obj.getString("main_img_middle"));
					msg.what = 4001;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31104)",
                            mContext.getString(R.string.error_conn_msg)
                    );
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

	private class FR_31102 extends AsyncTask<JSONObject, Void, JSONObject>{
		private ArrayList<HomeBean> mListData;
        private ArrayList<PictureBean> mPictureData;

        /**
         * The lists are filled in place and never cleared. Entries are appended to whatever the
         * caller passed, and the caller reads them once what is 1.
         */
        public FR_31102(ArrayList<HomeBean> _data, ArrayList<PictureBean> _pictureData){
			mListData = _data;
            mPictureData = _pictureData;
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
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31102)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					if(!result.isNull("senddata")){
						// Every key below is required. If one is missing, the whole response fails
						// with 9999, but beans added for earlier elements stay in mListData.
						for(int k=0;k<result.getJSONArray("senddata").length();k++){
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(k);
							HomeBean mBean = new HomeBean();
							mBean.setGm_idx(obj.getInt("gm_idx"));
							mBean.setG_idx(obj.getInt("g_idx"));
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setAge_yon(obj.getBoolean("age_yon"));
							mBean.setAge_str(obj.getInt("age_str"));
							mBean.setAge_end(obj.getInt("age_end"));
							mBean.setBegin_date(CommonUtil.DataToDate(obj.getString("begin_date")));
							mBean.setDeadline_date(CommonUtil.DataToDate(obj.getString("deadline_date")));
							mBean.setMeet_date(CommonUtil.DataToDate(obj.getString("meet_date")));
							mBean.setEnd_date(CommonUtil.DataToDate(obj.getString("end_date")));
							mBean.setMeet_place(obj.getString("meet_place"));
							mBean.setMeet_money(obj.getInt("meet_money"));
							mBean.setMoney_code(obj.getInt("money_code"));
							mBean.setGroup_title(obj.getString("group_title"));
							mBean.setRegdate(CommonUtil.DataToTime(obj.getString("regdate")));
							mBean.setMeet_people(obj.getInt("meet_people"));
							mBean.setJoin_sex_code(obj.getBoolean("join_sex_code"));
							mBean.setMax_man_num(obj.getInt("max_man_num"));
							mBean.setMax_woman_num(obj.getInt("max_woman_num"));
							mBean.setMan_num(obj.getInt("man_num"));
							mBean.setWoman_num(obj.getInt("woman_num"));
							mBean.setComment_count(obj.getInt("comment_count"));
							mBean.setMain_img(obj.getString("main_img"));
							mBean.setMain_img_thumb(obj.getString("main_img_thumb"));
							mBean.setStat(obj.getInt("stat"));
							mBean.setGroup_member_count(obj.getInt("group_member_count"));
							mBean.setJoin_flag(obj.getBoolean("join_flag"));
							mListData.add(mBean);
						}
					}

                    // picturedata is optional and parsed independently of senddata, so either list
                    // can stay empty on success.
                    if(!result.isNull("picturedata")){
                        for(int k=0;k<result.getJSONArray("picturedata").length();k++){
                            JSONObject obj = result.getJSONArray("picturedata").getJSONObject(k);
                            PictureBean mBean = new PictureBean();
                            mBean.setIdx(obj.getInt("idx"));
                            mBean.setImg(obj.getString("profile_img"));
                            mBean.setImg_thumb(obj.getString("profile_img_thumb"));
                            mBean.setImg_middle(obj.getString("profile_img_middle"));
                            mBean.setPublic_yon(obj.getBoolean("public_yon"));
                            mPictureData.add(mBean);
                        }
                    }
					
					// rank_num, fan_num, join_group and fan_img_thumb are read unconditionally. If
					// any is missing, the message becomes 9999 even though both lists may already
					// hold new entries.
					RbPreference pref = new RbPreference(mContext);
					pref.put("rank_num", result.getInt("rank_num"));
					// The value read from "fan_num" is stored under the preference key "pan_num".
					// Readers of that preference must use "pan_num".
					pref.put("pan_num", result.getInt("fan_num"));
					// These values travel to the handler through the message's Bundle rather than
					// through preferences.
					Bundle mBundle = new Bundle();
					mBundle.putBoolean("join_group", result.getBoolean("join_group"));
					mBundle.putString("fan_img_thumb", result.getString("fan_img_thumb"));
					msg.setData(mBundle);
					msg.what = 1;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31102)",
                            mContext.getString(R.string.error_conn_msg)
                    );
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


	/*로그인 상태와 첫 번째 카테고리 코드를 저장*/
	private class FR_21202 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(21202)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if(result.getString("flag").equals("0000")){
					// The category code is taken from the first element of senddata only.
					JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);

					RbPreference pref = new RbPreference(mContext);
					// isLogin is only set to true after the server answers "0000" and senddata has
					// a first element. It is never set on any failure path.
					pref.put("isLogin", true);
					pref.put("category_code", obj.getString("category_code"));
					// FR_21202 and FR_31102 both report success as 1. Only FR_31102 attaches a
					// Bundle.
					msg.what = 1;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(21202)",
                            mContext.getString(R.string.error_conn_msg)
                    );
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
