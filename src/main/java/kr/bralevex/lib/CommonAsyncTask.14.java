package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.MeetAllBean;
import kr.bralevex.ucanet.beans.MeetSearchBean;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext and mHandler are used by every task. They must be set before any task executes, since a
 * null here would throw NullPointerException on the UI thread.
 */
public class CommonAsyncTask {
	
	private Context mContext;
	private Handler mHandler;
	
	/**
	 * Fetches a list of MeetSearchBean on a background thread and appends it to the caller's list
	 * on the UI thread. It then sends the handler what = 1 on success or 9999 on any failure. The
	 * list is never cleared here, so the caller must empty it before a fresh load.
	 */
	private class FR_41405 extends AsyncTask<JSONObject, Void, JSONObject> {
        
        private ArrayList<MeetSearchBean> mListData;

        public FR_41405(ArrayList<MeetSearchBean> mListData) {
            this.mListData = mListData;
        }
        
        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            // Runs off the UI thread. Only the first parameter is sent, so execute must be given
            // at least one JSONObject. A null result here means the request or its parsing failed,
            // and onPostExecute reports it with the json error.
            JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return data;
        }
        
        @Override
        protected void onPostExecute(JSONObject result) {
            // Exactly one message reaches mHandler on every path. The null branch returns right
            // after sending so the final send is not reached twice.
            Message msg = new Message();
            try {
                if(result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(41405)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return; 
                } else {
                	// "0000" is success and "-1000" is shown as a connection error. Any other flag
                	// shows the server's "message" text, and a missing "message" falls into the
                	// JSONException branch.
                	if(result.getString("flag").equals("0000")) {
                		if(!result.isNull("senddata")) {
                			for(int i=0; i<result.getJSONArray("senddata").length(); i++) {
	                			JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
	                			MeetSearchBean bean = new MeetSearchBean();
	                			
	                			// A JSONException on any item stops the loop. Items parsed before
	                			// it stay in the list and the handler receives 9999.
	                			bean.setCity(obj.getString("city"));
	                			bean.setCount(obj.getInt("count"));
	                			
	                			mListData.add(bean);
	                		}
                		}
                		msg.what = 1;
                	} else if(result.getString("flag").equals("-1000")) {
                        CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(41405)", mContext.getString(R.string.error_conn_msg));
                        msg.what = 9999;
                    } else {
                    	CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						msg.what = 9999;
                    }
                }
            } catch(JSONException e) {
                e.printStackTrace();
                // Covers a missing flag, a wrong type or a missing field in any item. The dialog
                // shows only the generic error string, without the request code.
                CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
                msg.what = 9999;
            }
            mHandler.sendMessage(msg);
        }
    }
	
	/**
	 * Fetches meetings into the caller's list without clearing it. On success the message Bundle
	 * also carries max/min lat and lng for the result set.
	 */
	private class FR_41402 extends AsyncTask<JSONObject, Void, JSONObject> {
        
        private ArrayList<MeetAllBean> mListData;

        public FR_41402(ArrayList<MeetAllBean> mListData) {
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
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(41402)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return; 
                } else {
                    if(result.getString("flag").equals("0000")) {
                        if(!result.isNull("senddata")) {
                            for(int i=0; i<result.getJSONArray("senddata").length(); i++) {
                                // Each pass calls getJSONArray again. Items added before a failing
                                // field remain in mListData when the catch sends 9999.
                                JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
                                MeetAllBean mBean = new MeetAllBean();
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
                                mBean.setLat(obj.getDouble("lat"));
                                mBean.setLng(obj.getDouble("lng"));
                                mBean.setJoin_reg(obj.getInt("join_reg"));
                                
                                mListData.add(mBean);
                            }
                        }
                        msg.what = 1;
                        
                        Bundle mBundle = new Bundle();
                        // The bounds are read after the items are added to the shared list. If any
                        // of the four keys is missing, the JSONException path reports 9999 while
                        // the list already holds the new rows.
                        mBundle.putDouble("max_lat", result.getDouble("max_lat"));
                        mBundle.putDouble("min_lat", result.getDouble("min_lat"));
                        mBundle.putDouble("max_lng", result.getDouble("max_lng"));
                        mBundle.putDouble("min_lng", result.getDouble("min_lng"));
                        msg.setData(mBundle);
                    } else if(result.getString("flag").equals("-1000")) {
                        CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(41402)", mContext.getString(R.string.error_conn_msg));
                        msg.what = 9999;
                    } else {
                        CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
                        msg.what = 9999;
                    }
                }
            } catch(JSONException e) {
                e.printStackTrace();
                CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
                msg.what = 9999;
            }
            mHandler.sendMessage(msg);
        }
    }
	
	/**
	 * Paged group list. With sort 0 it inserts header rows (view type 1) ahead of each new group
	 * code.
	 */
	private class FR_41202 extends AsyncTask<JSONObject, Void, JSONObject> {
        
        private ArrayList<GroupBean> mListData;
        private int page;

        public FR_41202(ArrayList<GroupBean> mListData, int page) {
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
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(41202)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return; 
                } else {
                    if(result.getString("flag").equals("0000")) {
                        // Page 1 replaces the list contents; any other page number appends.
                        // Clearing comes before the senddata check, so a first page with no
                        // senddata still empties the list.
                        if(page == 1)
                            mListData.clear();
                        if(!result.isNull("senddata")) {
                            // On later pages the last row already in the list gives the starting
                            // group code, so a group that continues from the previous page gets no
                            // second header row. If the list is empty here, get(size()-1) throws
                            // IndexOutOfBoundsException.
                            String group_code = (page == 1) ? "" : mListData.get(mListData.size()-1).getGroup_code();
                            for(int i=0; i<result.getJSONArray("senddata").length(); i++) {
                                JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
                                GroupBean mBean = new GroupBean();
                                // with sort 0, a header row is added whenever the group code changes
                                if(!group_code.equals(obj.getString("group_code")) && result.getInt("sort") == 0) {
                                    group_code = obj.getString("group_code");
                                    mBean.setView_type(1);
                                    mBean.setGroup_code(obj.getString("group_code"));
                                    mListData.add(mBean);
                                    
                                    // A fresh bean is needed because the header object is already
                                    // in the list. Reusing it would overwrite the header with the
                                    // data row.
                                    mBean = new GroupBean();
                                }
                                mBean.setView_type(0);
                                mBean.setType(1);
                                mBean.setG_idx(obj.getInt("g_idx"));
                                mBean.setTitle(obj.getString("title"));
                                mBean.setDescription(obj.getString("description"));
                                mBean.setMax_people(obj.getInt("max_people"));
                                mBean.setName(obj.getString("name"));
                                mBean.setJob(obj.getString("job"));
                                mBean.setJob_code(obj.getString("job_code"));
                                mBean.setMember_count(obj.getInt("member_count"));
                                mBean.setReferrals(obj.getInt("referrals"));
                                mBean.setSupport(obj.getInt("support"));
                                mBean.setGroup_code(obj.getString("group_code"));
                                mBean.setIcon_img(obj.getString("icon_img"));
                                mBean.setMain_img(obj.getString("main_img"));
                                mBean.setMain_img_thumb(obj.getString("main_img_thumb"));
                                mBean.setCategory(obj.getString("category"));
                                mBean.setTag1(obj.getString("tag1"));
                                mBean.setTag2(obj.getString("tag2"));
                                mBean.setTag3(obj.getString("tag3"));
                                mBean.setSupport(obj.getInt("support"));
                                mBean.setRank(obj.getInt("rank"));
                                mBean.setMeeting_cnt(obj.getInt("meeting_cnt"));
                                mBean.setMeeting_mem_cnt(obj.getInt("meeting_mem_cnt"));
                                mBean.setLocation(obj.getString("location"));
                                mBean.setBookmark(obj.getBoolean("bookmark"));
                                mBean.setSex_limit(obj.getString("sex_limit"));
                                mBean.setAge_yon(obj.getBoolean("age_yon"));
                                mBean.setAge_str(obj.getInt("age_str"));
                                mBean.setAge_end(obj.getInt("age_end"));
                                mBean.setNew_flag(obj.getBoolean("new_flag"));
                                
                                mListData.add(mBean);
                            }
                        }
                        // arg1 carries the total page count and arg2 the page the server reports.
                        // Both are read after the rows are appended, so a missing key leaves the
                        // rows added but the message reports 9999.
                        msg.arg1 = result.getInt("totalpage");
                        msg.arg2 = result.getInt("page");
                        msg.what = 1;
                    } else if(result.getString("flag").equals("-1000")) {
                        CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(41202)", mContext.getString(R.string.error_conn_msg));
                        msg.what = 9999;
                    } else {
                        CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
                        msg.what = 9999;
                    }
                }
            } catch(JSONException e) {
                e.printStackTrace();
                CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
                msg.what = 9999;
            }
            mHandler.sendMessage(msg);
        }
    }
	
	/**
	 * Paged group list without header rows. mCode is used only as the label shown in error
	 * dialogs.
	 */
	private class FR_41102 extends AsyncTask<JSONObject, Void, JSONObject> {
        
        private String mCode;
        private ArrayList<GroupBean> mListData;
        private int page;

        public FR_41102(String code, ArrayList<GroupBean> mListData, int page) {
            this.mCode = code;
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
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"("+mCode+")", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return; 
                } else {
                    if(result.getString("flag").equals("0000")) {
                        // Page 1 replaces the list contents; any other page number appends, even
                        // when senddata is null.
                        if(page == 1)
                            mListData.clear();
                        if(!result.isNull("senddata")) {
                            for(int i=0; i<result.getJSONArray("senddata").length(); i++) {
                                JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
                                GroupBean mBean = new GroupBean();
                                mBean.setType(1);
                                mBean.setG_idx(obj.getInt("g_idx"));
                                mBean.setTitle(obj.getString("title"));
                                mBean.setDescription(obj.getString("description"));
                                mBean.setMax_people(obj.getInt("max_people"));
                                mBean.setName(obj.getString("name"));
                                mBean.setJob(obj.getString("job"));
                                mBean.setJob_code(obj.getString("job_code"));
                                mBean.setMember_count(obj.getInt("member_count"));
                                mBean.setReferrals(obj.getInt("referrals"));
                                mBean.setSupport(obj.getInt("support"));
                                mBean.setGroup_code(obj.getString("group_code"));
                                mBean.setIcon_img(obj.getString("icon_img"));
                                mBean.setMain_img(obj.getString("main_img"));
                                mBean.setMain_img_thumb(obj.getString("main_img_thumb"));
                                mBean.setCategory(obj.getString("category"));
                                mBean.setTag1(obj.getString("tag1"));
                                mBean.setTag2(obj.getString("tag2"));
                                mBean.setTag3(obj.getString("tag3"));
                                mBean.setSupport(obj.getInt("support"));
                                mBean.setRank(obj.getInt("rank"));
                                mBean.setMeeting_cnt(obj.getInt("meeting_cnt"));
                                mBean.setMeeting_mem_cnt(obj.getInt("meeting_mem_cnt"));
                                mBean.setLocation(obj.getString("location"));
                                mBean.setBookmark(obj.getBoolean("bookmark"));
                                mBean.setSex_limit(obj.getString("sex_limit"));
                                mBean.setAge_yon(obj.getBoolean("age_yon"));
                                mBean.setAge_str(obj.getInt("age_str"));
                                mBean.setAge_end(obj.getInt("age_end"));
                                mBean.setNew_flag(obj.getBoolean("new_flag"));
                                
                                mListData.add(mBean);
                            }
                        }
                        msg.arg1 = result.getInt("totalpage");
                        msg.arg2 = result.getInt("page");
                        msg.what = 1;
                    } else if(result.getString("flag").equals("-1000")) {
                        CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"("+mCode+")", mContext.getString(R.string.error_conn_msg));
                        msg.what = 9999;
                    } else {
                        CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
                        msg.what = 9999;
                    }
                }
            } catch(JSONException e) {
                e.printStackTrace();
                CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
                msg.what = 9999;
            }
            mHandler.sendMessage(msg);
        }
    }
	
	/**
	 * Fills category and tag1-3 of the given MemberBean in place. The handler gets what = 1 even
	 * when senddata is null and nothing changes.
	 */
	private class FR_34302 extends AsyncTask<JSONObject, Void, JSONObject> {
    	
    	private MemberBean mData;
    	
    	public FR_34302(MemberBean mData) {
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
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(34302)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return; 
				} else {
					if(result.getString("flag").equals("0000")) {
						if(!result.isNull("senddata")) {
							// Every element writes to the same MemberBean, so with several
							// elements only the last one's category and tags remain.
							for(int i=0; i<result.getJSONArray("senddata").length(); i++) {
								JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
								
								mData.setCategory(obj.getString("category"));
								mData.setTag1(obj.getString("tag1"));
								mData.setTag2(obj.getString("tag2"));
								mData.setTag3(obj.getString("tag3"));
							}
						}
						msg.what = 1;
					} else if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(34302)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						msg.what = 9999;
					}
				}
			} catch(JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
    }
	
	/**
	 * Request whose result carries no data. Outcomes reach the handler only through msg.what: 800,
	 * 1000 or 9999.
	 */
	private class FR_34217 extends AsyncTask<JSONObject, Void, JSONObject> {
    	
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
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(34217)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return; 
				} else {
					if(result.getString("flag").equals("0000")) {
						// Success here sends what = 800 rather than 1. Flag "1000" is passed back
						// to the handler with the server message in the Bundle instead of showing
						// a dialog.
						msg.what = 800;
					} else if(result.getString("flag").equals("1000")) {
						Bundle mBundle = new Bundle();
						// The handler reads the text under the Bundle key "message".
						mBundle.putString("message", result.getString("message"));
						msg.setData(mBundle);
						msg.what = 1000;
					} else if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(34217)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						msg.what = 9999;
					}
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
