package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.AlramBean;
import kr.bralevex.ucanet.beans.ItemBean;
import kr.bralevex.ucanet.beans.MainNoticeBean;
import kr.bralevex.ucanet.beans.MessageBean;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class CommonAsyncTask{
	/** 현재 엑티비티*/
	private Context mContext;
	/** 핸들러*/
	private Handler mHandler;
	
	
	/**
	 * 메세지 그룹 내역
	 */
	private class FR_71202 extends AsyncTask<JSONObject, Void, JSONObject> {
	
		private ArrayList<MessageBean> mListData;
		
		
		
		/**
		 * 생성자
		 * @param mListData 리스트
		 */
		public FR_71202(ArrayList<MessageBean> mListData) {
			this.mListData = mListData;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// Runs on a worker thread, so it must not touch views or show dialogs; a null return
			// from here is what triggers the error branch in onPostExecute.
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			// Every path below ends in exactly one sendMessage, so the handler always hears back
			// once per request: what is 1 on success and 9999 on any failure.
			Message msg = new Message();
			
			try {
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(71202)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				// "0000" is the success flag, "-1000" gets the connection error dialog, and any
				// other flag shows the server's own "message" text.
				if(result.getString("flag").equals("0000")) {
					// A missing or null "senddata" still counts as success and leaves the list
					// unchanged.
					if(!result.isNull("senddata")) {
						for(int i=0; i<result.getJSONArray("senddata").length(); i++) {
							// Only this task skips null array entries; a null entry in the other
							// list tasks makes getJSONObject throw and the whole response is
							// reported as 9999.
							if(!result.getJSONArray("senddata").isNull(i)) {
								JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
								
								MessageBean mBean = new MessageBean();
								mBean.setIdx(obj.getInt("idx"));
								mBean.setG_idx(obj.getInt("g_idx"));
								mBean.setName(obj.getString("name"));
								mBean.setTitle(obj.getString("title"));
								mBean.setMessage(obj.getString("message"));
								mBean.setRegdate(obj.getString("regdate"));
								mBean.setMain_img(obj.getString("main_img"));
								mBean.setMain_img_thumb(obj.getString("main_img_thumb"));
								mBean.setIcon_img(obj.getString("icon_img"));
								// Any missing field makes the getter throw JSONException, so beans
								// added before that point stay in the list even though the handler
								// receives 9999.
								mBean.setCount(obj.getInt("count"));
								
								// The caller's list is filled in place and is never cleared here,
								// so running this task again on the same list appends duplicates.
								mListData.add(mBean);
							}
						}
					}
					
					msg.what = 1;
				} else {
					if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(71202)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						msg.what = 9999;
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
	 * 요청 후 결과만 핸들러로 전달 (성공 시 100)
	 */
	private class FR_71106 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			
			try {
				// On this path msg.what is left at its default of 0, not 9999, so the handler sees
				// a different code here than for the other failures.
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(71106)", mContext.getString(R.string.error_json_msg));
	    			mHandler.sendMessage(msg);
	    			return;
				}
				
				if(result.getString("flag").equals("0000")) {
					// Success here is reported only as the code 100, with no data attached;
					// FR_61207 uses the same convention.
					msg.what = 100;
				} else {
					if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(71106)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						msg.what = 9999;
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
	 * 알림 카운트 (arg1 로 전달)
	 */
	private class FR_71104 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		/** 오류 대화상자 표시 여부*/
		private boolean mFlag;
		
		/**
		 * 생성자
		 * @param mFlag 오류 대화상자 표시 여부
		 */
		public FR_71104(boolean mFlag) {
			// When false, every error dialog in this task is suppressed but 9999 is still sent, so
			// the request can be made quietly, for example for a background badge refresh.
			this.mFlag = mFlag;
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
				if(result == null) {
					if(mFlag) CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(71104)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				
				if(result.getString("flag").equals("0000")) {	
					// The count travels in arg1 with what 500; on failure arg1 stays 0, so the
					// handler must check what before trusting arg1.
					msg.arg1 = result.getInt("count");
					msg.what = 500;
				} else {
					if(result.getString("flag").equals("-1000")) {
						if(mFlag) CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(71104)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						if(mFlag) CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						msg.what = 9999;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if(mFlag) CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 메세지(알림)내역
	 */
	private class FR_71102 extends AsyncTask<JSONObject, Void, JSONObject> {
	
		private ArrayList<AlramBean> mListData;
		
		/** 받아온 페이지*/
		private int page;
		
		/**
		 * 생성자
		 * @param mListData 리스트
		 * @param page 받아온 페이지
		 */
		public FR_71102(ArrayList<AlramBean> mListData, int page) {
			// The list is shared with the caller and is reused across pages; it is cleared only
			// when page is 1.
			this.mListData = mListData;
			// page is the page that was requested and decides whether the list is cleared; the
			// page the server returns is reported separately in arg2.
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
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(71102)", mContext.getString(R.string.error_json_msg));
    			msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				
				if(result.getString("flag").equals("0000")) {
					
					// 첫 페이지면 리스트 비움
					if(page == 1) mListData.clear();
					
					if(!result.isNull("senddata")) {
						for(int i=0; i<result.getJSONArray("senddata").length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							
							AlramBean mBean = new AlramBean();
							mBean.setIdx(obj.getInt("idx"));
							// These ids are optional and are set only when present and non-null,
							// so beans keep their default values for the missing ones.
							if(!obj.isNull("m_idx")) mBean.setM_idx(obj.getInt("m_idx"));
							if(!obj.isNull("ma_idx")) mBean.setMa_idx(obj.getInt("ma_idx"));
							if(!obj.isNull("g_idx")) mBean.setG_idx(obj.getInt("g_idx"));
							if(!obj.isNull("gm_idx")) mBean.setGm_idx(obj.getInt("gm_idx"));
							if(!obj.isNull("gb_idx")) mBean.setGb_idx(obj.getInt("gb_idx"));
							if(!obj.isNull("ggp_idx")) mBean.setGgp_idx(obj.getInt("ggp_idx"));
							if(!obj.isNull("sm_idx")) mBean.setSm_idx(obj.getInt("sm_idx"));
							mBean.setMessage(obj.getString("message"));
							mBean.setName(obj.getString("name"));
							mBean.setTitle(obj.getString("title"));
							mBean.setProfile_img(obj.getString("profile_img"));
							mBean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
							mBean.setS_profile_img(obj.getString("s_profile_img"));
							mBean.setS_profile_img_thumb(obj.getString("s_profile_img_thumb"));
							mBean.setRegdate(obj.getString("regdate"));
							mBean.setAlram_code(obj.getString("alram_code"));
							mBean.setMain_img(obj.getString("main_img"));
							mBean.setMain_img_thumb(obj.getString("main_img_thumb"));
							mBean.setAlbum_img(obj.getString("album_img"));
							mBean.setAlbum_img_thumb(obj.getString("album_img_thumb"));
							// Unlike the ids above, check_yon and the string fields are required;
							// if any one is absent, the whole response fails with 9999.
							mBean.setCheck_yon(obj.getBoolean("check_yon"));
							
							mListData.add(mBean);
						}
					}
					
					// arg1 carries the total page count and arg2 the page the server returned, for
					// example 5 and 2, which lets the caller stop loading when arg2 reaches arg1.
					msg.arg1 = Integer.valueOf(result.getInt("totalpage"));
					msg.arg2 = Integer.valueOf(result.getInt("page"));
					msg.what = 1;
				} else {
					if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(71102)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						msg.what = 9999;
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
	 * 메인 공지 내역
	 */
	private class FR_61802 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		private ArrayList<MainNoticeBean> mListData;
		
		/** 받아온 페이지*/
		private int page;
		
		
		/**
		 * 생성자
		 * @param mListData 리스트
		 * @param page 받아온 페이지
		 */
		public FR_61802(ArrayList<MainNoticeBean> mListData, int page) {
			// This task follows the same paging rules as FR_71102: the shared list is cleared on
			// page 1 and appended to on later pages.
			this.mListData = mListData;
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
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(61802)", mContext.getString(R.string.error_json_msg));
	    			msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				
				if(result.getString("flag").equals("0000")) {
					
					// 첫 페이지면 리스트 비움
					if(page == 1) mListData.clear();
					
					if(!result.isNull("senddata")) {
						for(int i=0; i<result.getJSONArray("senddata").length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							
							MainNoticeBean mBean = new MainNoticeBean();
							mBean.setIdx(obj.getInt("idx"));
							mBean.setType(obj.getString("type"));
							mBean.setLink(obj.getString("link"));
							mBean.setTitle(obj.getString("title"));
							mBean.setImg(obj.getString("img"));
							mBean.setDescription(obj.getString("description"));
							mBean.setRegdate(obj.getString("regdate"));
							
							mListData.add(mBean);
						}
					}
					
					// As in FR_71102, arg1 is totalpage and arg2 is the page the server returned.
					msg.arg1 = Integer.valueOf(result.getInt("totalpage"));
					msg.arg2 = Integer.valueOf(result.getInt("page"));
					msg.what = 1;
				} else {
					if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(61802)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						msg.what = 9999;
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
   * 알림 설정값을 받아 환경설정에 저장
   */
	private class FR_61502 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			
			try {
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(61502)", mContext.getString(R.string.error_json_msg));
	    			msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				
				if(result.getString("flag").equals("0000")) {
					// The preferences are written before the handler is notified, so the handler
					// can read the stored values as soon as it gets what 2.
					RbPreference pref = new RbPreference(mContext);
					
					// "alram" picks which setting "alram_flag_n" belongs to: 1 is group_invite and
					// 2 is base_alram. Any other value stores nothing but still reports success.
					if(result.getInt("alram") == 1) {
						pref.put("group_invite", result.getInt("alram_flag_n"));
					} else if(result.getInt("alram") == 2) {
						pref.put("base_alram", result.getInt("alram_flag_n"));
					}
					
					msg.what = 2;
				} else {
					if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(61502)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						msg.what = 9999;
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
	 * 아이템 목록
	 */
	private class FR_61302 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		private ArrayList<ItemBean> mListData;
		
		
		/**
		 * 생성자
		 * @param mListData 아이템 리스트
		 */
		public FR_61302(ArrayList<ItemBean> mListData) {
			// The list is appended to and never cleared here, so the caller must pass an empty
			// list to avoid duplicate items.
			this.mListData = mListData;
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
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(61302)", mContext.getString(R.string.error_json_msg));
	    			msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				
				if(result.getString("flag").equals("0000")) {
					if(!result.isNull("senddata")) {
						for(int i=0; i<result.getJSONArray("senddata").length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							
							ItemBean mBean = new ItemBean();
							mBean.setIdx(obj.getInt("idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setDescription(obj.getString("description"));
							mBean.setCount(obj.getInt("count"));
							// Prices are read as long rather than int, so amounts beyond the int
							// range still parse.
							mBean.setWon(obj.getLong("won"));
							mBean.setDollar(obj.getLong("dollar"));
							mBean.setType(obj.getString("type"));
							
							mListData.add(mBean);
						}
					}
					
					msg.what = 1;
				} else {
					if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(61302)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						msg.what = 9999;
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
	 * 요청 후 결과만 핸들러로 전달 (성공 시 100)
	 */
	private class FR_61207 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			
			try {
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(61207)", mContext.getString(R.string.error_json_msg));
	    			msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				
				if(result.getString("flag").equals("0000")) {
					msg.what = 100;
				} else {
					if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(61207)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						msg.what = 9999;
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
}
