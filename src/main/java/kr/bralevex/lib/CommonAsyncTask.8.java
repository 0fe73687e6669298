package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.ChatBean;
import kr.bralevex.ucanet.beans.GroupAlbumDetailBean;
import kr.bralevex.ucanet.beans.MeetMemberBean;
import kr.bralevex.ucanet.beans.PictureBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each inner task posts exactly one Message to mHandler per run: what 9999 for any failure, and a
 * per-task success code otherwise. mContext and mHandler must be set before a task runs, because
 * every callback dereferences both.
 */
public class CommonAsyncTask {
	private Context mContext = null;
	private Handler mHandler = null;
	
	private class FR_42408 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		private ArrayList<GroupAlbumDetailBean> mListData = null;
		private int page = 0;
		public FR_42408(ArrayList<GroupAlbumDetailBean> mListData, int page) {
			this.mListData = mListData;
			this.page = page;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject json = null;
			// Only params[0] is sent. A null result means no usable response and is handled in
			// onPostExecute.
			json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			Message msg = new Message(); 
			try {
				// The null case sends its own message and returns early, so the final sendMessage
				// never fires twice.
				if(json == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42408)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);					
					return;
				}
				
				// Flag "0000" is success. "-1000" shows the connection error with this task's code
				// appended. Any other flag shows the server's "message" text.
				if (json.getString("flag").equals("0000")) {
					// Page 1 replaces the list and later pages append to it. For example, page 1
					// with 20 items leaves 20, and page 2 with 20 more leaves 40.
					if(page == 1) mListData.clear();
					if(!json.isNull("senddata")) {
						for(int i = 0; i < json.getJSONArray("senddata").length(); i++) {
							JSONObject obj = json.getJSONArray("senddata").getJSONObject(i);
							
							GroupAlbumDetailBean mBean = new GroupAlbumDetailBean();
							// Every item from this response is marked as type 2.
							mBean.setType(2);
							mBean.setGgp_idx(obj.getInt("ggp_idx"));
							mBean.setImg(obj.getString("img"));
							mBean.setImg_thumb(obj.getString("img_thumb"));
							mBean.setFlag(obj.getBoolean("flag"));						
							mListData.add(mBean);
						}
					}
					
					Bundle mBundle = new Bundle();
					// A missing "host_flag", "totalpage" or "page" throws after the items were
					// already added. The list then holds the new rows while the handler receives
					// 9999.
					mBundle.putBoolean("host_flag", json.getBoolean("host_flag"));
					msg.setData(mBundle);
					
					// arg1 carries the total page count and arg2 the page the server returned, so
					// the receiver can decide whether more pages exist.
					msg.arg1 = json.getInt("totalpage");
					msg.arg2 = json.getInt("page");
					msg.what = 1;
				} else if (json.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42408)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(json.getString("message"));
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

	private class FR_42502 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		private ArrayList<ChatBean> mListData = null;
		/**
		 * The list is never cleared here. Each run appends to whatever it already holds.
		 */
		public FR_42502(ArrayList<ChatBean> mListData) {
			this.mListData = mListData;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject json = null;
			json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			Message msg = new Message(); 
			try {
				if(json == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42502)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);					
					return;
				}
				
				if (json.getString("flag").equals("0000")) {						
					// Beans are built only when both arrays are present. If either is null,
					// nothing is added, but success (what 1) is still sent.
					if(!json.isNull("senddata") && !json.isNull("memberdata")) {
						// The logged-in member is read from preference "idx". If it is absent it
						// defaults to 0, so every message counts as another member's.
						RbPreference pref = new RbPreference(mContext);
						for(int i = 0; i < json.getJSONArray("senddata").length(); i++) {
							JSONObject obj = json.getJSONArray("senddata").getJSONObject(i);
							
							ChatBean mBean2 = new ChatBean();
							mBean2.setG_idx(obj.getInt("g_idx"));
							mBean2.setM_idx(obj.getInt("m_idx"));
							mBean2.setMessage(obj.getString("message"));
							mBean2.setName(obj.getString("name"));
							mBean2.setRegdate(obj.getString("regdate"));
							
							// Messages from other members get type 0 and a profile looked up in
							// memberdata. The user's own messages get type 1 and no profile.
							if(pref.getValue("idx", 0) != obj.getInt("m_idx")) {
								mBean2.setType(0);
								
								for(int j = 0; j < json.getJSONArray("memberdata").length(); j++) {
									JSONObject obj2 = json.getJSONArray("memberdata").getJSONObject(j);
									// The first matching m_idx wins. With no match, the profile
									// fields stay unset.
									if(obj.getInt("m_idx") == obj2.getInt("m_idx")) {
										mBean2.setProfile_img(obj2.getString("profile_img"));
										mBean2.setProfile_img_thumb(obj2.getString("profile_img_thumb"));
										break;
									}
								}							
							} else {
								mBean2.setType(1);
							}
							mListData.add(mBean2);
						}
					}
					
					// Both keys are always put into the Bundle. A null array becomes an empty
					// string, so the receiver must treat "" as no data rather than parse it.
					Bundle data = new Bundle();
					if(!json.isNull("senddata")) {
						data.putString("senddata", json.getJSONArray("senddata").toString());
					} else {
						data.putString("senddata", "");
					}
					if(!json.isNull("memberdata")) {
						data.putString("memberdata", json.getJSONArray("memberdata").toString());
					} else {
						data.putString("memberdata", "");
					}
					msg.setData(data);					
					
					msg.what = 1;
				} else if (json.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42502)", mContext.getString(R.string.error_conn_msg));					
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(json.getString("message"));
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
	
	private class FR_42419 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		private PictureBean mData = null;
		private ArrayList<MeetMemberBean> mGoodList = null;
		/**
		 * mData is filled in place and mGoodList is appended to. Neither is cleared first.
		 */
		public FR_42419(PictureBean mData, ArrayList<MeetMemberBean> mGoodList) {
			this.mData = mData;
			this.mGoodList = mGoodList;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject json = null;
			json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			Message msg = new Message(); 
			try {
				if(json == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42419)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);					
					return;
				}
				
				if (json.getString("flag").equals("0000")) {
					// 사진 정보
					if(!json.isNull("senddata")) {
						// Each element overwrites the same mData, so with several entries only the
						// last one remains.
						for(int i = 0; i < json.getJSONArray("senddata").length(); i++) {
							JSONObject obj = json.getJSONArray("senddata").getJSONObject(i);
							
							mData.setIdx(obj.getInt("ma_idx"));
							mData.setM_idx(obj.getInt("m_idx"));
							mData.setName(obj.getString("name"));
							// regdate is reformatted through CommonUtil.DateToString before it is
							// stored.
							mData.setRegdate(CommonUtil.DateToString(mContext, obj.getString("regdate")));
							mData.setGood_count(obj.getInt("good_count"));
							mData.setComment_count(obj.getInt("comment_count"));
							mData.setImg(obj.getString("img"));
							mData.setImg_thumb(obj.getString("img_thumb"));
							mData.setImg_middle(obj.getString("img_middle"));
							mData.setProfile_img(obj.getString("profile_img"));
							mData.setProfile_img_thumb(obj.getString("profile_img_thumb"));
							mData.setGood_flag(obj.getBoolean("good_flag"));
						}
					}
					
					if(!json.isNull("memberdata")) {
						for(int i = 0; i < json.getJSONArray("memberdata").length(); i++) {
							JSONObject obj = json.getJSONArray("memberdata").getJSONObject(i);
							
							MeetMemberBean mBean = new MeetMemberBean();
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setProfile_img(obj.getString("profile_img"));
							mBean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
							mGoodList.add(mBean);
						}
					}
					
					msg.what = 1;
				} else if (json.getString("flag").equals("1000")) {
					Bundle mBundle = new Bundle();
					mBundle.putString("message", json.getString("message"));
					msg.setData(mBundle);
					
					msg.what = 1000;
				} else if (json.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42419)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(json.getString("message"));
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
	
	private class FR_42410 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject json = null;
			json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			Message msg = new Message(); 
			try {
				if(json == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42410)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);					
					return;
				}
				
				if (json.getString("flag").equals("0000")) {
					// Success is reported as 4001 rather than 1.
					msg.what = 4001;
				} else if (json.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42410)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(json.getString("message"));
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
	
	private class FR_42414 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject json = null;
			json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			Message msg = new Message(); 
			try {
				if(json == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42414)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);					
					return;
				}
				
				if (json.getString("flag").equals("0000")) {
					// This task and FR_42405 both report success as 100, so a handler shared by
					// both cannot tell them apart.
					msg.what = 100;
				} else if (json.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42414)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(json.getString("message"));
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
	
	private class FR_42405 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject json = null;
			json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			Message msg = new Message(); 
			try {
				if(json == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42405)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);					
					return;
				}
				
				if (json.getString("flag").equals("0000")) {
					msg.what = 100;
				} else if (json.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42405)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(json.getString("message"));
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
	
	private class FR_42412 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject json = null;
			json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			Message msg = new Message(); 
			try {
				if(json == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42412)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);					
					return;
				}
				
				if (json.getString("flag").equals("0000")) {
					// Success is reported as 900.
					msg.what = 900;
				} else if (json.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42412)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(json.getString("message"));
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
	
	private class FR_42416 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject json = null;
			json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			Message msg = new Message(); 
			try {
				if(json == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42416)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);					
					return;
				}
				
				if (json.getString("flag").equals("0000")) {
					// Success is reported as 200.
					msg.what = 200;
				} else if (json.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42416)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(json.getString("message"));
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
