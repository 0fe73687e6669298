package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.CommentBean;
import kr.bralevex.ucanet.beans.MeetBean;
import kr.bralevex.ucanet.beans.MeetMemberBean;
import kr.bralevex.ucanet.beans.PictureBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one AsyncTask subclass per request. Each subclass runs the HTTP call off the main thread,
 * then reports back through mHandler. Failures always arrive as what = 9999, and each error branch
 * shows its own dialog before the message is sent.
 */
public class CommonAsyncTask {

	private Context mContext;
	private Handler mHandler;

	/**
	 * Sends a request whose success carries no data, so flag "0000" maps straight to what = 400.
	 * mCode is appended to the error titles to identify the request.
	 */
	private class FR_42210 extends AsyncTask<JSONObject, Void, JSONObject> {
		private String mCode;

		public FR_42210(String code) {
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
				// A null result means the HTTP call produced no JSON. This branch sends its own
				// message and returns early, so the shared send at the end is skipped and only one
				// message goes out.
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_json) + "("
									+ mCode + ")",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// A missing "flag" key throws JSONException and falls to the generic error dialog
				// below.
				if (result.getString("flag").equals("0000")) {
					msg.what = 400;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_conn) + "("
									+ mCode + ")",
							mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(
							result.getString("message"));
					msg.what = 9999;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(
						mContext.getResources().getText(R.string.error)
								.toString());
				msg.what = 9999;
			}
			// Runs on the main thread after doInBackground. Exactly one message reaches the
			// handler on every path.
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Loads a page of comments into the caller's list. The list is mutated on the main thread
	 * before the handler is notified, so the handler can read it directly.
	 */
	private class FR_42214 extends
			AsyncTask<JSONObject, Void, JSONObject> {

		private String mCode;
		private ArrayList<CommentBean> mListData;

		public FR_42214(String code, ArrayList<CommentBean> list) {
			mCode = code;
			this.mListData = list;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(
					params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_json) + "("
									+ mCode + ")",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {// Success
					// Comments are appended and never cleared, so the caller owns resetting the
					// list between loads. A null senddata still yields success with what = 100.
					if (!result.isNull("senddata")) {
						for (int i = 0; i < result.getJSONArray("senddata")
								.length(); i++) {
							JSONObject obj = result.getJSONArray("senddata")
									.getJSONObject(i);
							CommentBean mBean = new CommentBean();
							mBean.setC_idx(obj.getInt("c_idx"));
							// Type is fixed at 1 for every comment built from a server reply.
							mBean.setType(1);
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setName(obj.getString("name"));
							mBean.setComment(obj.getString("comment"));
							mBean.setProfile_img(obj.getString("profile_img"));
							mBean.setProfile_img_thumb(obj
									.getString("profile_img_thumb"));
							mBean.setRegdate(CommonUtil.DateToString(mContext,
									obj.getString("regdate")));
							mListData.add(mBean);
						}
					}
					// A JSONException here, after beans were added, leaves those beans in the list
					// even though the handler gets 9999.
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					msg.what = 100;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_conn) + "("
									+ mCode + ")",
							mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(
							result.getString("message"));
					msg.what = 9999;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(
						mContext.getResources().getText(R.string.error)
								.toString());
				msg.what = 9999;
			}

			mHandler.sendMessage(msg);

		}

	}

	/**
	 * Fetches one comment, for example the one just posted, and appends it to the caller's list.
	 */
	private class FR_42212 extends
			AsyncTask<JSONObject, Void, JSONObject> {

		private String mCode;
		private ArrayList<CommentBean> mListData;

		public FR_42212(String code, ArrayList<CommentBean> list) {
			mCode = code;
			this.mListData = list;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(
					params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_json) + "("
									+ mCode + ")",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {
					// Only the first element of senddata is read. An empty or missing array throws
					// JSONException and ends in what = 9999, even though flag said success.
					JSONObject obj = result.getJSONArray("senddata")
							.getJSONObject(0);
					CommentBean mBean = new CommentBean();
					mBean.setC_idx(obj.getInt("c_idx"));
					mBean.setType(1);
					mBean.setM_idx(obj.getInt("m_idx"));
					mBean.setName(obj.getString("name"));
					mBean.setComment(obj.getString("comment"));
					mBean.setProfile_img(obj.getString("profile_img"));
					mBean.setProfile_img_thumb(obj
							.getString("profile_img_thumb"));
					mBean.setRegdate(CommonUtil.DateToString(mContext,
							obj.getString("regdate")));
					// The single new comment is appended at the end of the caller's list. Success
					// is signalled with what = 500.
					mListData.add(mBean);
					msg.what = 500;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_conn) + "("
									+ mCode + ")",
							mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(
							result.getString("message"));
					msg.what = 9999;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(
						mContext.getResources().getText(R.string.error)
								.toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Unlike the other tasks, this one hardcodes its code in the error titles instead of taking it
	 * as a parameter.
	 */
	private class FR_42205 extends
			AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(
					params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_json)
									+ "(42205)",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {// Success
					// On success, arg1 carries the gm_idx returned by the server, with what = 1.
					msg.arg1 = result.getInt("gm_idx");
					msg.what = 1;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_conn)
									+ "(42205)",
							mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(
							result.getString("message"));
					msg.what = 9999;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(
						mContext.getResources().getText(R.string.error)
								.toString());
				msg.what = 9999;
			}

			mHandler.sendMessage(msg);

		}

	}

	/**
	 * Loads a page of meets. page is the requested page number, and it decides whether the list is
	 * reset.
	 */
	private class FR_42202 extends AsyncTask<JSONObject, Void, JSONObject> {

		private ArrayList<MeetBean> mListData;
		private int page;

		public FR_42202(ArrayList<MeetBean> list, int pg) {
			this.mListData = list;
			this.page = pg;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(
					params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_json)
									+ "(42202)",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {// Success
					// The first page replaces the list instead of appending to it
					if (page == 1) {
						mListData.clear();
					}
					// A null or absent senddata is treated as an empty page. The reply still
					// succeeds and still reports totalpage and page.
					if (!result.isNull("senddata")) {
						for (int i = 0; i < result.getJSONArray("senddata")
								.length(); i++) {
							JSONObject obj = result.getJSONArray("senddata")
									.getJSONObject(i);
							MeetBean mBean = new MeetBean();
							mBean.setGm_idx(obj.getInt("gm_idx"));
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setDescription(obj.getString("description"));
							mBean.setBegin_date(CommonUtil
									.DataToDate(obj.getString("begin_date")));
							mBean.setDeadline_date(CommonUtil
									.DataToDate(obj.getString("deadline_date")));
							mBean.setMeet_date(CommonUtil
									.DataToDate(obj.getString("meet_date")));
							mBean.setEnd_date(CommonUtil.DataToDate(obj
									.getString("end_date")));
							mBean.setMeet_place(obj.getString("meet_place"));
							mBean.setMeet_money(obj.getInt("meet_money"));
							mBean.setMoney_code(obj.getInt("money_code"));
							mBean.setJoin_star(obj.getInt("join_star"));
							mBean.setMeet_people(obj.getInt("meet_people"));
							mBean.setJoin_sex_code(obj
									.getBoolean("join_sex_code"));
							mBean.setMax_man_num(obj.getInt("max_man_num"));
							mBean.setMax_woman_num(obj.getInt("max_woman_num"));
							mBean.setMan_num(obj.getInt("man_num"));
							mBean.setWoman_num(obj.getInt("woman_num"));
							mBean.setComment_count(obj.getInt("comment_count"));
							mBean.setAge_yon(obj.getBoolean("age_yon"));
							mBean.setAge_str(obj.getInt("age_str"));
							mBean.setAge_end(obj.getInt("age_end"));
							mBean.setMember_public_code(obj
									.getInt("member_public_code"));
							mBean.setJoin_reg(obj.getInt("join_reg"));
							mBean.setReg_text(obj.getString("reg_text"));
							mBean.setPay_code(obj.getInt("pay_code"));
							mBean.setTel(obj.getString("tel"));
							mBean.setMain_img(obj.getString("main_img"));
							mBean.setMain_img_thumb(obj
									.getString("main_img_thumb"));
							mBean.setStat(obj.getInt("stat"));
							mBean.setHost_flag(obj.getBoolean("host_flag"));
							mBean.setJoin_flag(obj.getBoolean("join_flag"));
							mBean.setGood_flag(obj.getBoolean("good_flag"));
							mListData.add(mBean);
						}
					}
					// The handler gets totalpage in arg1 and the page the server returned in arg2,
					// which may differ from the requested page.
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					msg.what = 1;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_conn)
									+ "(42202)",
							mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(
							result.getString("message"));
					msg.what = 9999;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(
						mContext.getResources().getText(R.string.error)
								.toString());
				msg.what = 9999;
			}

			mHandler.sendMessage(msg);

		}

	}

	/**
	 * Loads meet details into the given bean and appends members and pictures to the given lists.
	 * All three belong to the caller and are filled in place.
	 */
	private class FR_42208 extends
			AsyncTask<JSONObject, Void, JSONObject> {

		private MeetBean mData;
		private ArrayList<MeetMemberBean> mMemberList;
		private ArrayList<PictureBean> mPictureList;

		public FR_42208(MeetBean bean,
				ArrayList<MeetMemberBean> mMemberList,
				ArrayList<PictureBean> mPictureList) {
			this.mData = bean;
			this.mMemberList = mMemberList;
			this.mPictureList = mPictureList;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(
					params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_json)
									+ "(42208)",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {// Success
					if (!result.isNull("senddata")) {
						for (int i = 0; i < result.getJSONArray("senddata")
								.length(); i++) {
							JSONObject obj = result.getJSONArray("senddata")
									.getJSONObject(i);
							// Every element of senddata is written onto the same mData. If the
							// array has more than one entry, the last one wins, so the loop does
							// not accumulate.
							mData.setGm_idx(obj.getInt("gm_idx"));
							mData.setM_idx(obj.getInt("m_idx"));
							mData.setName(obj.getString("name"));
							mData.setTitle(obj.getString("title"));
							mData.setDescription(obj.getString("description"));
							mData.setBegin_date(CommonUtil
									.DataToDate(obj.getString("begin_date")));
							mData.setDeadline_date(CommonUtil
									.DataToDate(obj.getString("deadline_date")));
							mData.setMeet_date(CommonUtil
									.DataToDate(obj.getString("meet_date")));
							mData.setEnd_date(CommonUtil.DataToDate(obj
									.getString("end_date")));
							mData.setMeet_place(obj.getString("meet_place"));
							mData.setMeet_money(obj.getInt("meet_money"));
							mData.setMoney_code(obj.getInt("money_code"));
							mData.setJoin_star(obj.getInt("join_star"));
							mData.setMeet_people(obj.getInt("meet_people"));
							mData.setJoin_sex_code(obj
									.getBoolean("join_sex_code"));
							mData.setMax_man_num(obj.getInt("max_man_num"));
							mData.setMax_woman_num(obj.getInt("max_woman_num"));
							mData.setMan_num(obj.getInt("man_num"));
							mData.setWoman_num(obj.getInt("woman_num"));
							mData.setComment_count(obj.getInt("comment_count"));
							mData.setAge_yon(obj.getBoolean("age_yon"));
							mData.setAge_str(obj.getInt("age_str"));
							mData.setAge_end(obj.getInt("age_end"));
							mData.setProfile_img(obj.getString("profile_img"));
							mData.setProfile_img_thumb(obj
									.getString("profile_img_thumb"));
							mData.setRegdate(CommonUtil.DateToString(mContext,
									obj.getString("regdate")));
							mData.setMember_public_code(obj
									.getInt("member_public_code"));
							mData.setJoin_reg(obj.getInt("join_reg"));
							mData.setReg_text(obj.getString("reg_text"));
							mData.setPay_code(obj.getInt("pay_code"));
							mData.setBank_code(obj.getString("bank_code"));
							mData.setBank_code_name(obj
									.getString("bank_code_name"));
							mData.setAccount_number(obj
									.getString("account_number"));
							mData.setAccount_name(obj.getString("account_name"));
							mData.setTel(obj.getString("tel"));
							// The server's placeholder poster means the meet has no main image
							if (obj.getString("main_img")
									.trim()
									.equals("http://www.poster-host.example/img/no_poster_img.png")) {
								mData.setMain_img("");
								mData.setMain_img_thumb("");
								mData.setMain_img_middle("");
							} else {
								// The stored values here are the untrimmed server strings; only
								// the placeholder check trims.
								mData.setMain_img(obj.getString("main_img"));
								mData.setMain_img_thumb(obj
										.getString("main_img_thumb"));
								mData.setMain_img_middle(obj
										.getString("main_img_middle"));
							}
							mData.setLat(obj.getDouble("lat"));
							mData.setLng(obj.getDouble("lng"));
							mData.setAddress(obj.getString("address"));
							mData.setCity(obj.getString("city"));
							mData.setOpen_private(obj.getBoolean("private"));
							mData.setStat(obj.getInt("stat"));
							// This writes bank_code a second time with the same key. The result
							// matches the earlier set.
							mData.setBank_code(obj.getString("bank_code"));
							mData.setJoin_flag(obj.getBoolean("join_flag"));
							mData.setHost_flag(obj.getBoolean("host_flag"));
							mData.setGood_flag(obj.getBoolean("good_flag"));
							mData.setLeave_flag(obj.getBoolean("leave_flag"));
							mData.setLeave_date(obj.getString("leave_date"));
							mData.setVideo_url(obj.getString("video_url"));
							mData.setVideo_id(obj.getString("video_id"));
							mData.setG_title(obj.getString("g_title"));
							mData.setHit(obj.getInt("hit"));
							mData.setCountry(obj.getString("country"));
						}
					}
					// Members and pictures are appended without clearing, so the caller must pass
					// empty lists to avoid duplicates on a reload.
					if (!result.isNull("memberdata")) {
						for (int i = 0; i < result.getJSONArray("memberdata")
								.length(); i++) {
							JSONObject obj = result.getJSONArray("memberdata")
									.getJSONObject(i);
							MeetMemberBean mBean = new MeetMemberBean();
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setProfile_img(obj.getString("profile_img"));
							mBean.setProfile_img_thumb(obj
									.getString("profile_img_thumb"));
							mMemberList.add(mBean);
						}
					}
					if (!result.isNull("picturedata")) {
						for (int i = 0; i < result.getJSONArray("picturedata")
								.length(); i++) {
							JSONObject obj = result
									.getJSONArray("picturedata")
									.getJSONObject(i);
							PictureBean mBean = new PictureBean();
							mBean.setIdx(obj.getInt("gmp_idx"));
							mBean.setFile_flag(obj.getBoolean("file_flag"));
							mBean.setImg(obj.getString("img"));
							mBean.setImg_thumb(obj.getString("img_thumb"));
							mBean.setImg_middle(obj.getString("img_middle"));
							mPictureList.add(mBean);
						}
					}
					// On success the handler receives group_level_code in the bundle. Any missing
					// key above throws JSONException, which turns the whole reply into what = 9999
					// even after the lists were partly filled.
					Bundle mBundle = new Bundle();
					mBundle.putString("group_level_code",
							result.getString("grouplevelcode"));
					msg.setData(mBundle);
					msg.what = 1;
				} else if (result.getString("flag").equals("1000")) {
					Bundle mBundle = new Bundle();
					mBundle.putString("message", result.getString("message"));
					msg.setData(mBundle);
					msg.what = 1000;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_conn)
									+ "(42208)",
							mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(
							result.getString("message"));
					msg.what = 9999;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(
						mContext.getResources().getText(R.string.error)
								.toString());
				msg.what = 9999;
			}

			mHandler.sendMessage(msg);

		}

	}

}
