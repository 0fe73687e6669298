package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupAlbumBean;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.MeetAllBean;
import kr.bralevex.ucanet.beans.MeetBean;
import kr.bralevex.ucanet.beans.NoticeBean;
import kr.bralevex.ucanet.beans.PictureBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the request tasks and reports each result to mHandler as a Message whose what field carries
 * the outcome. 9999 always means a failure that has already been shown in a dialog. Success is 100
 * for FR_42104, 1 for FR_42102 and FR_41602, and 10 for FR_41407. FR_42102 also sends 1000 for its
 * "1000" flag.
 */
public class CommonAsyncTask {
	private Handler mHandler = null;
	private Context mContext = null;
	
	/**
	 * Sends a request and reports only success or failure. Nothing is read from a successful
	 * response.
	 */
	private class FR_42104 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... arg) {
			// doInBackground runs off the main thread and only performs the HTTP call. All dialogs
			// and handler messages are done in onPostExecute, which runs on the UI thread.
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(arg[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				// Returning here keeps the final sendMessage below from posting a second message
				// for the same run.
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42104)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// Flag "0000" is success and "-1000" is a connection error with its own dialog.
				// Any other flag shows the server's own message text.
				if(result.getString("flag").equals("0000")) {
					msg.what = 100;
				} else if(result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42104)", mContext.getString(R.string.error_conn_msg));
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
	
	/**
	 * Fills the caller's group bean and lists in place from one response. The objects passed to
	 * the constructor are the ones the handler sees once message 1 arrives.
	 */
	private class FR_42102 extends AsyncTask<JSONObject, Void, JSONObject> {
		private GroupBean mData = null;
		private ArrayList<MeetBean> mMeetData = null;
		private ArrayList<NoticeBean> mBoardData = null;
		private ArrayList<GroupAlbumBean> mAlbumData = null;
		
		public FR_42102(GroupBean mData, ArrayList<MeetBean> mMeetData, ArrayList<NoticeBean> mBoardData, ArrayList<GroupAlbumBean> mAlbumData) {
			this.mData = mData;
			this.mMeetData = mMeetData;
			this.mBoardData = mBoardData;
			this.mAlbumData = mAlbumData;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... arg) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(arg[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				// A null result returns right after sending, so exactly one message leaves
				// onPostExecute on this path.
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42102)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")) {
					if(result.isNull("senddata") != true) {
						// Each element of senddata is written into the same mData object. With
						// several elements, the last one's values are the ones left.
						for(int i = 0; i < result.getJSONArray("senddata").length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							mData.setG_idx(obj.getInt("g_idx"));
							mData.setM_idx(obj.getInt("m_idx"));
							mData.setTitle(obj.getString("title"));
							mData.setDescription(obj.getString("description"));
							mData.setCategory(obj.getString("category"));
							mData.setGroup_code(obj.getString("group_code"));
							mData.setName(obj.getString("name"));
							mData.setJob(obj.getString("job"));
							mData.setJob_code(obj.getString("job_code"));
							mData.setComment(obj.getString("comment"));
							mData.setMember_count(obj.getInt("member_count"));
							mData.setReferrals(obj.getInt("referrals"));
							mData.setIcon_img(obj.getString("icon_img"));
							mData.setMain_img(obj.getString("main_img"));
							mData.setMain_img_thumb(obj.getString("main_img_thumb"));
							mData.setMain_img_middle(obj.getString("main_img_middle"));
							mData.setTag1(obj.getString("tag1"));
							mData.setTag2(obj.getString("tag2"));
							mData.setTag3(obj.getString("tag3"));
							mData.setSupport(obj.getInt("support"));
							mData.setRank(obj.getInt("rank_num"));
							mData.setLevel(obj.getInt("level_num"));
							mData.setMax_people(obj.getInt("max_people"));
							mData.setSex_limit(obj.getString("sex_limit"));
							mData.setAge_str(obj.getInt("age_str"));
							mData.setAge_end(obj.getInt("age_end"));
							mData.setAge_yon(obj.getBoolean("age_yon"));
							mData.setCharacter(obj.getInt("character"));
							mData.setMember(obj.getBoolean("member"));
							mData.setForm(obj.getBoolean("form"));
							mData.setLink_site(obj.getString("link_site"));
							mData.setLink_fb(obj.getString("link_fb"));
							mData.setLink_blog(obj.getString("link_blog"));
							mData.setLink_kakao(obj.getString("link_kakao"));
							mData.setLink_band(obj.getString("link_band"));
							mData.setMeeting_cnt(obj.getInt("meeting_cnt"));
							mData.setMeeting_mem_cnt(obj.getInt("meeting_mem_cnt"));
							mData.setGroup_level_code(obj.getString("group_level_code"));
							mData.setCountry("Korea(\ub300\ud55c\ubbfc\uad6d)");
							mData.setLocation(obj.getString("location"));
							
							mData.setAccept(obj.getBoolean("accept"));
							// The server sends referral_flag as a number. 0 maps to false, and any
							// other value, such as 1 or 2, maps to true.
							if(obj.getInt("referral_flag") == 0) {
								mData.setReferral_flag(false); 
							} else {
								mData.setReferral_flag(true);
							}
							mData.setReferral_redate(obj.getString("referral_redate"));
							mData.setBookmark(obj.getBoolean("bookmark"));
							mData.setJoin_member(obj.getBoolean("join_member"));
							mData.setProfile_img_thumb(obj.getString("profile_img_thumb"));
							mData.setVideo_url(obj.getString("video_url"));
							mData.setVideo_id(obj.getString("video_id"));
							
							mData.setImg_mem_1(obj.getString("img_mem_1"));
							mData.setImg_mem_2(obj.getString("img_mem_2"));
							mData.setImg_mem_3(obj.getString("img_mem_3"));
							mData.setImg_mem_4(obj.getString("img_mem_4"));
							mData.setImg_mem_5(obj.getString("img_mem_5"));
							
							mData.setCategory_txt(obj.getString("category_txt"));
						}
					}
					// Meeting, board and album sections are each optional. A null or absent key
					// skips that section without touching the caller's list.
					if(result.isNull("meetdata") != true) {
						for(int i = 0; i < result.getJSONArray("meetdata").length(); i++) {
							JSONObject obj = result.getJSONArray("meetdata").getJSONObject(i);
							MeetBean mBean = new MeetBean();
							mBean.setGm_idx(obj.getInt("gm_idx"));
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setDescription(obj.getString("description"));
							mBean.setBegin_date(CommonUtil.DataToDate(obj.getString("begin_date")));
							mBean.setDeadline_date(CommonUtil.DataToDate(obj.getString("deadline_date")));
							mBean.setMeet_date(CommonUtil.DataToDate(obj.getString("meet_date")));
							mBean.setEnd_date(CommonUtil.DataToDate(obj.getString("end_date")));
							mBean.setMeet_place(obj.getString("meet_place"));
							mBean.setMeet_money(obj.getInt("meet_money"));
							mBean.setMoney_code(obj.getInt("money_code"));
							mBean.setJoin_star(obj.getInt("join_star"));
							mBean.setMeet_people(obj.getInt("meet_people"));
							mBean.setJoin_sex_code(obj.getBoolean("join_sex_code"));
							mBean.setMax_man_num(obj.getInt("max_man_num"));
							mBean.setMax_woman_num(obj.getInt("max_woman_num"));
							mBean.setMan_num(obj.getInt("man_num"));
							mBean.setWoman_num(obj.getInt("woman_num"));
							mBean.setComment_count(obj.getInt("comment_count"));
							mBean.setAge_yon(obj.getBoolean("age_yon"));
							mBean.setAge_str(obj.getInt("age_str"));
							mBean.setAge_end(obj.getInt("age_end"));
							mBean.setMember_public_code(obj.getInt("member_public_code"));
							mBean.setJoin_reg(obj.getInt("join_reg"));
							mBean.setReg_text(obj.getString("reg_text"));
							mBean.setPay_code(obj.getInt("pay_code"));
							mBean.setTel(obj.getString("tel"));
							mBean.setMain_img(obj.getString("main_img"));
							mBean.setMain_img_thumb(obj.getString("main_img_thumb"));
							mBean.setStat(obj.getInt("stat"));
							mBean.setHost_flag(obj.getBoolean("host_flag"));
							mBean.setJoin_flag(obj.getBoolean("join_flag"));
							mBean.setGood_flag(obj.getBoolean("good_flag"));
							// When no list is passed in, the meeting rows are still parsed but
							// then dropped. Parsing still fails on any missing key.
							if(mMeetData != null) {
								mMeetData.add(mBean);
							}
						}
					}
					// Board rows are appended and never cleared here, so the caller must empty
					// mBoardData first if it reuses the list.
					if(result.isNull("boarddata") != true) {
						for(int i = 0; i < result.getJSONArray("boarddata").length(); i++) {
							JSONObject obj = result.getJSONArray("boarddata").getJSONObject(i);
							NoticeBean mBean = new NoticeBean();
							mBean.setGb_idx(obj.getInt("gb_idx"));
							mBean.setBoard_code(obj.getString("board_code"));
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setName(obj.getString("name"));
							mBean.setComment(obj.getString("comment"));
							mBean.setContents(obj.getString("contents"));
							mBean.setGroup_title(obj.getString("group_title"));
							mBean.setGood_count(obj.getInt("good_count"));
							mBean.setComment_count(obj.getInt("comment_count"));
							mBean.setRegdate(CommonUtil.DateToString(mContext, obj.getString("regdate")));
							mBean.setProfile_img(obj.getString("profile_img"));
							mBean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
							mBean.setGood_flag(obj.getBoolean("good_flag"));
							mBean.setMod_flag(obj.getBoolean("mod_flag"));
							mBean.setVideo_url(obj.getString("video_url"));
							mBean.setVideo_id(obj.getString("video_id"));
							mBean.setShare_count(obj.getInt("share_count"));
							mBean.setHit(obj.getInt("hit"));
							
							mBean.setGg_idx(obj.getInt("gg_idx"));
							mBean.setGg_title(obj.getString("gg_title"));
							
							// A gg_idx of 0 means the post has no album. The album_* keys are read
							// only when gg_idx is non-zero, so they may be absent otherwise.
							if(mBean.getGg_idx() != 0) {
								GroupAlbumBean subBean = new GroupAlbumBean();
								subBean.setTitle(obj.getString("album_title"));
								subBean.setType(obj.getInt("album_type"));
								subBean.setRegdate(CommonUtil.DateToString(mContext, obj.getString("album_regdate")));
								subBean.setCount(obj.getInt("album_count"));
								mBean.setAlbum(subBean);
							}
							
							// picturedata is optional per post. When it is null or absent, the
							// post gets no images.
							if(obj.isNull("picturedata") != true) {
								for(int j = 0; j < obj.getJSONArray("picturedata").length(); j++) {
									JSONObject obj2 = obj.getJSONArray("picturedata").getJSONObject(j);
									PictureBean mBean2 = new PictureBean();
									mBean2.setIdx(obj2.getInt("gbp_idx"));
									mBean2.setImg(obj2.getString("img"));
									mBean2.setImg_thumb(obj2.getString("img_thumb"));
									mBean2.setImg_middle(obj2.getString("img_middle"));
									mBean.addImg(mBean2);
								}
							}
							// File entries carry only gbp_idx and img. Unlike picturedata, no
							// thumbnail or middle sizes are read here.
							if(obj.isNull("filedata") != true) {
								for(int j = 0; j < obj.getJSONArray("filedata").length(); j++) {
									JSONObject obj2 = obj.getJSONArray("filedata").getJSONObject(j);
									PictureBean mBean2 = new PictureBean();
									mBean2.setIdx(obj2.getInt("gbp_idx"));
									mBean2.setImg(obj2.getString("img"));
									mBean.addFile(mBean2);
								}
							}
							if(mBoardData != null) {
								mBoardData.add(mBean);
							}
						}
					}
					// Album rows are appended to mAlbumData in server order.
					if(result.isNull("albumdata") != true) {
						for(int i = 0; i < result.getJSONArray("albumdata").length(); i++) {
							JSONObject obj = result.getJSONArray("albumdata").getJSONObject(i);
							GroupAlbumBean mBean = new GroupAlbumBean();
							mBean.setGg_idx(obj.getInt("gg_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setType(obj.getInt("type"));
							mBean.setCount(obj.getInt("count"));
							mBean.setRegdate(CommonUtil.DateToString(mContext, obj.getString("regdate")));
							
							if(obj.isNull("picturedata") != true) {
								for(int j = 0; j < obj.getJSONArray("picturedata").length(); j++) {
									JSONObject obj2 = obj.getJSONArray("picturedata").getJSONObject(j);
									PictureBean mBean2 = new PictureBean();
									// Album pictures are keyed by ggp_idx, while board pictures
									// use gbp_idx. Both go into the same PictureBean idx field.
									mBean2.setIdx(obj2.getInt("ggp_idx"));
									mBean2.setImg(obj2.getString("img"));
									mBean2.setImg_thumb(obj2.getString("img_thumb"));
									mBean2.setImg_middle(obj2.getString("img_middle"));
									mBean.addImg(mBean2);
								}
							}
							if(mAlbumData != null) {
								mAlbumData.add(mBean);
							}
						}
					}
					msg.what = 1;
				} else if(result.getString("flag").equals("1000")) {
					Bundle mBundle = new Bundle();
					mBundle.putString("message", result.getString("message"));
					msg.setData(mBundle);
					msg.what = 1000;
				} else if(result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42102)", mContext.getString(R.string.error_conn_msg));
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
	
	/**
	 * Loads one page of meetings into mListData. A null list only causes a failure when flag is
	 * "0000", because clear or add is then called on it.
	 */
	private class FR_41602 extends AsyncTask<JSONObject, Void, JSONObject> {
		private String mCode = null;
		private ArrayList<MeetAllBean> mListData = null;
		private int page = 0;
		
		public FR_41602(String code, ArrayList<MeetAllBean> listData, int page) {
			this.mCode = code;
			this.mListData = listData;
			this.page = page;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... arg) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(arg[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				// Returning here stops the final sendMessage from posting a second message.
				if(result == null) {
					// mCode is put in the dialog titles so the request that failed can be told
					// apart, since this task serves whatever code the caller passes.
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(" + mCode + ")", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")) {
					// Page 1 replaces the list and later pages append to it. Loading page 2 after
					// page 1 leaves the rows of both pages in mListData.
					if(page == 1) {
						mListData.clear();
					}
					if(result.isNull("senddata") != true) {
						for(int i = 0; i < result.getJSONArray("senddata").length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							MeetAllBean mBean = new MeetAllBean();
							// Every bean built here is given type 1, which the list consumer can
							// use to tell these rows apart.
							mBean.setType(1);
							mBean.setG_idx(obj.getInt("g_idx"));
							mBean.setGm_idx(obj.getInt("gm_idx"));
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setDescription(obj.getString("description"));
							mBean.setBegin_date(CommonUtil.DataToDate(obj.getString("begin_date")));
							mBean.setDeadline_date(CommonUtil.DataToDate(obj.getString("deadline_date")));
							mBean.setMeet_date(CommonUtil.DataToDate(obj.getString("meet_date")));
							mBean.setEnd_date(CommonUtil.DataToDate(obj.getString("end_date")));
							mBean.setMeet_place(obj.getString("meet_place"));
							mBean.setMeet_money(obj.getInt("meet_money"));
							mBean.setMoney_code(obj.getInt("money_code"));
							mBean.setJoin_star(obj.getInt("join_star"));
							mBean.setMeet_people(obj.getInt("meet_people"));
							mBean.setJoin_sex_code(obj.getBoolean("join_sex_code"));
							mBean.setMax_man_num(obj.getInt("max_man_num"));
							mBean.setMax_woman_num(obj.getInt("max_woman_num"));
							mBean.setMan_num(obj.getInt("man_num"));
							mBean.setWoman_num(obj.getInt("woman_num"));
							mBean.setComment_count(obj.getInt("comment_count"));
							mBean.setAge_yon(obj.getBoolean("age_yon"));
							mBean.setAge_str(obj.getInt("age_str"));
							mBean.setAge_end(obj.getInt("age_end"));
							mBean.setMember_public_code(obj.getInt("member_public_code"));
							mBean.setPay_code(obj.getString("pay_code"));
							mBean.setTel(obj.getString("tel"));
							mBean.setMain_img(obj.getString("main_img"));
							mBean.setMain_img_thumb(obj.getString("main_img_thumb"));
							mBean.setG_title(obj.getString("g_title"));
							mBean.setGroup_member_count(obj.getInt("group_member_count"));
							mBean.setStat(obj.getInt("stat"));
							mBean.setJoin_flag(obj.getBoolean("join_flag"));
							mListData.add(mBean);
						}
					}
					// arg1 and arg2 let the handler decide whether to request more. For example,
					// totalpage 3 with page 2 means one page remains. These are read after the
					// rows are added, so a missing key here still leaves those rows in the list.
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					msg.what = 1;
				} else if(result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(" + mCode + ")", mContext.getString(R.string.error_conn_msg));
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
	
	// 그룹에 회원여부 
	private class FR_41407 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... arg) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(arg[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(41407)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")) {
					Bundle data = new Bundle();
					// On success the handler reads "join_flag" and "create_flag" from
					// msg.getData().
					data.putBoolean("join_flag", result.getBoolean("join_flag"));
					data.putBoolean("create_flag", result.getBoolean("create_flag"));
					msg.setData(data);
					msg.what = 10;
				} else if(result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(41407)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mHandler.sendMessage(msg);
		}
	}
}
