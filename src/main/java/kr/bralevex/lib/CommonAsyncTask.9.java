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
import kr.bralevex.ucanet.beans.MeetMemberBean;
import kr.bralevex.ucanet.beans.NoticeBean;
import kr.bralevex.ucanet.beans.PictureBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one AsyncTask per request; every task fetches a JSONObject off the main thread and reports
 * back by sending exactly one Message to mHandler. Every failure path reports what = 9999, so a
 * handler can treat 9999 alone as "request failed".
 */
public class CommonAsyncTask {

	/**
	 * Used on the UI thread in onPostExecute for strings and error dialogs, so it must be a
	 * context able to show a dialog when the response arrives.
	 */
	private Context mContext;
	/**
	 * Receives every result message; it must be non-null before any task runs, or onPostExecute
	 * throws after the network work is already done.
	 */
	private Handler mHandler;
	
	// Request 42316: reports what = 1 on success
	private class FR_42316 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// A null return means no usable response; onPostExecute turns that into the error_json
			// dialog and what = 9999.
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return  data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A new Message per result; it is sent once at the end, or early in the null branch,
			// never twice.
			Message msg = new Message();
			try {
				if ( result == null ) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42316)",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					// Returns early because the message was already sent; falling through would
					// call getString on null.
					return;
				}
				
				// "0000" is success, "-1000" a connection error shown with a fixed text, and any
				// other flag shows the server's "message". A missing "flag" or "message" key
				// throws JSONException and ends in the generic error dialog.
				if (result.getString("flag").equals("0000") ) {
					msg.what = 1;
				} else if (result.getString("flag").equals("-1000") ) { 
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42316)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e) {
				// Any missing or mistyped key lands here, including ones read after success values
				// were already set on msg; what is then overwritten with 9999.
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	
	// Request 42318: reports what = 900 on success
	private class FR_42318 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return  data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if ( result == null ) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42318)",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if (result.getString("flag").equals("0000") ) {
					msg.what = 900;
				} else if (result.getString("flag").equals("-1000") ) { 
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42318)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	
	// Request with a caller-given error code: reports the "uod" value in arg1
	private class FR_42320 extends AsyncTask<JSONObject, Void, JSONObject> {

		/**
		 * Appended in parentheses to the error dialog titles, where the other tasks use a fixed
		 * request number.
		 */
		private String mCode = null;

		public FR_42320(String code) {
			this.mCode = code;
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
					msg.what = 200;
					// A missing or non-integer "uod" throws and turns this success into the
					// generic error with what = 9999.
					msg.arg1 = result.getInt("uod");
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
	
	// Request 42305: reports the board index "gb_idx" in arg1
	private class FR_42305 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return  data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if ( result == null ) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42305)",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if (result.getString("flag").equals("0000") ) {
					// Set before what; if "gb_idx" is missing the exception path replaces what
					// with 9999, so callers never see what = 1 without arg1.
					msg.arg1 = result.getInt("gb_idx");
					msg.what = 1;
				} else if (result.getString("flag").equals("-1000") ) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42305)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}

	// Request 42308: fills a notice with its detail, liking members, pictures and files
	private class FR_42308 extends AsyncTask<JSONObject, Void, JSONObject> {

		/**
		 * Filled in place; the caller reads the fields after receiving what = 1. Only mData is
		 * changed, never replaced.
		 */
		private NoticeBean mData;
		/**
		 * Liking members are appended, not replaced; the caller must clear it before reusing it
		 * for another request.
		 */
		private ArrayList<MeetMemberBean> mGoodList;

		public FR_42308(NoticeBean mData,
				ArrayList<MeetMemberBean> mGoodList) {
			this.mData = mData;
			this.mGoodList = mGoodList;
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
									+ "(42308)",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if (result.getString("flag").equals("0000")) {
					if (!result.isNull("senddata")) {
						// Each element overwrites the same mData, so with several entries only the
						// last one's values remain.
						for (int i = 0; i < result.getJSONArray("senddata")
								.length(); i++) {
							JSONObject obj = result.getJSONArray("senddata")
									.getJSONObject(i);

							mData.setGb_idx(obj.getInt("gb_idx"));
							mData.setBoard_code(obj.getString("board_code"));
							mData.setM_idx(obj.getInt("m_idx"));
							mData.setName(obj.getString("name"));
							mData.setContents(obj.getString("contents"));
							mData.setGroup_title(obj.getString("group_title"));
							mData.setGood_count(obj.getInt("good_count"));
							mData.setComment_count(obj
									.getInt("comment_count"));
							// Stored as text already formatted by CommonUtil.DateToString, not the
							// raw server value.
							mData.setRegdate(CommonUtil.DateToString(mContext,
									obj.getString("regdate")));
							mData.setProfile_img(obj.getString("profile_img"));
							mData.setProfile_img_thumb(obj
									.getString("profile_img_thumb"));
							mData.setGood_flag(obj.getBoolean("good_flag"));
							mData.setMod_flag(obj.getBoolean("mod_flag"));
							mData.setVideo_url(obj.getString("video_url"));
							mData.setVideo_id(obj.getString("video_id"));
							mData.setHit(obj.getInt("hit"));
						}
					}

					// Any missing section is skipped, so the matching list or bean field keeps
					// whatever it held before.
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

							mGoodList.add(mBean);
						}
					}

					if (!result.isNull("picturedata")) {
						for (int i = 0; i < result.getJSONArray("picturedata")
								.length(); i++) {
							JSONObject obj = result
									.getJSONArray("picturedata")
									.getJSONObject(i);

							PictureBean mBean = new PictureBean();
							mBean.setIdx(obj.getInt("gbp_idx"));
							mBean.setImg(obj.getString("img"));
							mBean.setImg_thumb(obj.getString("img_thumb"));
							mBean.setImg_middle(obj.getString("img_middle"));
							// Pictures and files are added to mData without clearing, so loading
							// twice into the same bean duplicates them.
							mData.addImg(mBean);
						}
					}

					if (!result.isNull("filedata")) {
						for (int i = 0; i < result.getJSONArray("filedata")
								.length(); i++) {
							JSONObject obj = result.getJSONArray("filedata")
									.getJSONObject(i);

							PictureBean mBean = new PictureBean();
							// File entries reuse PictureBean and only carry an index and a path;
							// the thumb and middle fields stay unset.
							mBean.setIdx(obj.getInt("gbp_idx"));
							mBean.setImg(obj.getString("img"));

							mData.addFile(mBean);
						}
					}

					msg.what = 1;
				} else if (result.getString("flag").equals("1000")) {
					Bundle mBundle = new Bundle();
					mBundle.putString("message", result.getString("message"));
					msg.setData(mBundle);
					msg.what = 1000;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_conn)
									+ "(42308)",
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
	
	// Request 42324: appends the returned groups to the list
	private class FR_42324 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		/**
		 * Shared with the caller and only appended to; existing entries are kept.
		 */
		private ArrayList<GroupBean> mListData;
		
		public FR_42324(ArrayList<GroupBean> mListData) {
			this.mListData = mListData;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return  data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if ( result == null ) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42324)",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if (result.getString("flag").equals("0000") ) {
					if ( !result.isNull("senddata") ) {		
						for( int i = 0; i < result.getJSONArray("senddata").length() ; i++ ) {
							
							// Null array slots are skipped rather than failing the whole response.
							// A missing key inside an object still aborts, and groups already
							// appended stay in the list.
							if ( !result.getJSONArray("senddata").isNull(i) ) {	
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);

						
							GroupBean mBean = new GroupBean();

							mBean.setG_idx(obj.getInt("g_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setDescription(obj.getString("description"));
							mBean.setMax_people(obj.getInt("max_people"));
							mBean.setIcon_img(obj.getString("icon_img"));
							mBean.setCategory(obj.getString("category"));
							mBean.setTag1(obj.getString("tag1"));
							mBean.setTag2(obj.getString("tag2"));
							mBean.setTag3(obj.getString("tag3"));
							mBean.setInviteFlag(obj.getBoolean("inviteFlag"));
							
							mListData.add(mBean);
							}
						}
					}
					msg.what = 1;
				} else if (result.getString("flag").equals("-1000") ) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42324)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			
			mHandler.sendMessage(msg);
		}
	}
	
	// Request 42326: reports what = 100 on success
	private class FR_42326 extends AsyncTask<JSONObject, Void, JSONObject> {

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
									+ "(42326)",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if (result.getString("flag").equals("0000")) {
					msg.what = 100;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_conn)
									+ "(42326)",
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
	
	// Request 42402: loads one page of group albums with their pictures
	private class FR_42402 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		/**
		 * Receives the rows of every page loaded so far; page 1 clears it first.
		 */
		private ArrayList<GroupAlbumBean> mListData;
		/**
		 * 1-based page number; only 1 resets the list, any other value appends.
		 */
		private int page;
		
		public FR_42402(ArrayList<GroupAlbumBean> mListData, int page) {
			this.mListData = mListData;
			this.page = page;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return  data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if ( result == null ) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42402)",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if (result.getString("flag").equals("0000") ) {
					
					if ( page == 1 ) {
						// Cleared only after a "0000" flag, so a failed first-page request keeps
						// the old rows.
						mListData.clear();
					}
					
					if ( !result.isNull("senddata") ) {		
						for( int i = 0; i < result.getJSONArray("senddata").length() ; i++ ) {	
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
						
							GroupAlbumBean mBean = new GroupAlbumBean();
							mBean.setGg_idx(obj.getInt("gg_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setType(obj.getInt("type"));
							mBean.setCount(obj.getInt("count"));
							mBean.setRegdate(CommonUtil.DateToString(mContext, obj.getString("regdate")));
							
							if ( !obj.isNull("picturedata") ) {
								// An album without "picturedata" is still added with no pictures.
								for ( int j = 0 ; j < obj.getJSONArray("picturedata").length() ; j++ ) {
									JSONObject obj2 = obj.getJSONArray("picturedata").getJSONObject(j);
									
									PictureBean mBean2 = new PictureBean();
									mBean2.setIdx(obj2.getInt("ggp_idx"));
									mBean2.setImg(obj2.getString("img"));
									mBean2.setImg_thumb(obj2.getString("img_thumb"));
									mBean2.setImg_middle(obj2.getString("img_middle"));
									
									mBean.addImg(mBean2);
								}
							}
							
							mListData.add(mBean);
						}
					}
					
					// The caller gets the total in arg1 and the page the server returned in arg2,
					// e.g. totalpage 5 and page 2 mean three more pages remain. If either key is
					// missing, the rows are already appended but what becomes 9999.
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					
					
					msg.what = 1;
				} else if (result.getString("flag").equals("-1000") ) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42402)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			
			mHandler.sendMessage(msg);
		}
		
	}
}
