package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.MeetMemberBean;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.beans.PictureBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared Context and Handler for the tasks below. Each task runs its request off the UI
 * thread, then reports back through mHandler with a single Message. what is 9999 for every
 * failure; the success codes differ per task.
 */
public class CommonAsyncTask {
    /**
     * Used for the HTTP call in doInBackground as well as for strings, dialogs and preferences in
     * onPostExecute. It must stay valid until every task started with it has finished.
     */
    private Context mContext;
    /**
     * Gets exactly one message per task run, on success and on failure alike. A receiver that
     * waits for a reply will always get one.
     */
    private Handler mHandler;

    /*
     * Paged picture list
     */
    private class FR_34202 extends AsyncTask<JSONObject, Void, JSONObject> {
        /**
         * This is the caller's own list, filled in place, so the caller sees the rows without
         * copying them from the message.
         */
        private ArrayList<PictureBean> mListData;
        /**
         * Page 1 means a fresh load and empties the list first. Any other value appends to what is
         * already there.
         */
        private int page;

        public FR_34202(ArrayList<PictureBean> mListData, int page) {
            this.mListData = mListData;
            this.page = page;
        }

        /**
         * Runs on a worker thread. Only the first JSON argument is sent. A null return marks a
         * request or parse failure.
         */
        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            // No UI or list work happens here. mListData is only touched in onPostExecute, on the
            // UI thread.
            JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return data;
        }

        /**
         * Runs on the UI thread, so the list changes and the handler message keep their order. The
         * list is filled before the message is sent.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            Message msg = new Message();

            try {
                // A null result means no usable response. The dialog title carries the request
                // code, and the early return stops the final send from sending a second message.
                if (result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(34202)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);

                    return;
                }

                // A missing "flag" throws JSONException and ends up in the generic error dialog
                // below.
                if (result.getString("flag").equals("0000")) {
                    // Clearing only for page 1 keeps earlier pages when scrolling. Example: page 1
                    // gives 20 rows, then page 2 adds 20 more for 40 in total.
                    if (page == 1) mListData.clear();
                    // An absent or null "senddata" is an empty page. The list is still cleared on
                    // page 1 and success is still reported.
                    if (!result.isNull("senddata")) {
                        // A row missing any field throws part way through. Rows added before it
                        // stay in the list, but the message becomes 9999.
                        for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
                            JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
                            PictureBean mBean = new PictureBean();
                            mBean.setIdx(obj.getInt("idx"));
                            mBean.setEmail(obj.getString("email"));
                            mBean.setImg(obj.getString("profile_img"));
                            mBean.setImg_thumb(obj.getString("profile_img_thumb"));
                            mBean.setMain_yon(obj.getBoolean("main_yon"));
                            mBean.setPublic_yon(obj.getBoolean("public_yon"));
                            mListData.add(mBean);
                        }
                    }

                    // arg1 is the total page count and arg2 is the page the server returned. The
                    // receiver can compare them to decide whether to ask for more.
                    msg.arg1 = result.getInt("totalpage");
                    msg.arg2 = result.getInt("page");

                    Bundle bundle = new Bundle();
                    // The overall item count goes in the bundle because arg1 and arg2 are already
                    // used.
                    bundle.putInt("total", result.getInt("total"));
                    msg.setData(bundle);

                    msg.what = 1;
                } else if (result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(34202)", mContext.getString(R.string.error_conn_msg));
                    msg.what = 9999;
                } else {
                    // Any other flag shows the server's own "message" text. A missing "message"
                    // throws and falls to the generic error.
                    CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
                    msg.what = 9999;
                }
            } catch (JSONException e) {
                // This branch also covers JSON errors after list rows were already added, so the
                // list may hold a partial page when 9999 arrives.
                e.printStackTrace();
                CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
                msg.what = 9999;
            }

            mHandler.sendMessage(msg);
        }
    }

    /*
     * Member detail info
     */
    private class FR_34102 extends AsyncTask<JSONObject, Void, JSONObject> {
        /**
         * The caller's bean, filled in place rather than replaced.
         */
        private MemberBean mData;

        public FR_34102(MemberBean mData) {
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
                if (result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(34102)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);

                    return;
                }

                if (result.getString("flag").equals("0000")) {
                    // Each "senddata" entry overwrites the same bean, so only the last entry's
                    // values remain. An absent array leaves the bean untouched but still reports
                    // success.
                    if (!result.isNull("senddata")) {
                        for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
                            JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
                            mData.setM_idx(obj.getInt("m_idx"));
                            mData.setEmail(obj.getString("email"));
                            mData.setName(obj.getString("name"));
                            mData.setBirth(obj.getString("birth"));
                            mData.setTel(obj.getString("tel"));
                            mData.setJob(obj.getString("job"));
                            mData.setJob_code(obj.getString("job_code"));
                            mData.setCountry(obj.getString("country"));
                            mData.setLocation(obj.getString("location"));
                            mData.setLovenmarry(obj.getString("lovenmarry"));
                            mData.setComment(obj.getString("comment"));
                            // The server field "gender" is stored through setSex.
                            mData.setSex(obj.getInt("gender"));
                            mData.setGroupflag(obj.getBoolean("groupflag"));
                            mData.setCategory(obj.getString("category"));
                            mData.setTag1(obj.getString("tag1"));
                            mData.setTag2(obj.getString("tag2"));
                            mData.setTag3(obj.getString("tag3"));
                            // The server field "rank_num" is stored through setRank.
                            mData.setRank(obj.getInt("rank_num"));
                            mData.setPan_num(obj.getInt("pan_num"));
                            mData.setPoint(obj.getInt("point"));
                            mData.setMain_img(obj.getString("main_img"));
                            mData.setMain_img_thumb(obj.getString("main_img_thumb"));
                            mData.setProfile_img(obj.getString("profile_img"));
                            mData.setProfile_img_thumb(obj.getString("profile_img_thumb"));
                        }
                    }

                    msg.what = 1;
                } else if (result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(34102)", mContext.getString(R.string.error_conn_msg));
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

    /*
     * Paged member list; mCode is the request code shown in error dialogs
     */
    private class FR_33102 extends AsyncTask<JSONObject, Void, JSONObject> {
        private ArrayList<MemberBean> mListData;
        private int page;
        /**
         * Only used to label error dialog titles, since this task serves more than one request.
         */
        private String mCode;

        /**
         * The code comes first, then the list to fill in place, then the page. Page 1 clears the
         * list.
         */
        public FR_33102(String code, ArrayList<MemberBean> mListData, int page) {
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
                if (result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(" + mCode + ")", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);

                    return;
                }

                if (result.getString("flag").equals("0000")) {
                    if (page == 1) mListData.clear();
                    if (!result.isNull("senddata")) {
                        for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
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
                            mBean.setPan_num(obj.getInt("pan_num"));
                            mListData.add(mBean);
                        }
                    }

                    msg.arg1 = result.getInt("totalpage");
                    msg.arg2 = result.getInt("page");

                    Bundle mBundle = new Bundle();
                    mBundle.putInt("total", result.getInt("total"));
                    // A second count, "total2", is sent next to "total". A missing key throws and
                    // turns success into 9999 after the rows were already added.
                    mBundle.putInt("total2", result.getInt("total2"));
                    msg.setData(mBundle);

                    msg.what = 1;
                } else if (result.getString("flag").equals("-1000")) {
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

    /*
     * Group list with rank
     */
    private class FR_32202 extends AsyncTask<JSONObject, Void, JSONObject> {
        /**
         * The caller's list. This task never clears it, so each run appends to what is already
         * there.
         */
        private ArrayList<GroupBean> mListData;

        public FR_32202(ArrayList<GroupBean> mListData) {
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
                if (result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(32202)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);

                    return;
                }

                if (result.getString("flag").equals("0000")) {
                    // There is no null check on "senddata" here. A missing array throws
                    // JSONException and reports 9999 instead of an empty success.
                    for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
                        JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
                        GroupBean mBean = new GroupBean();
                        mBean.setG_idx(obj.getInt("g_idx"));
                        mBean.setTitle(obj.getString("title"));
                        mBean.setGroup_code(obj.getString("group_code"));
                        mBean.setName(obj.getString("name"));
                        mBean.setJob(obj.getString("job"));
                        mBean.setTag1(obj.getString("tag1"));
                        mBean.setTag2(obj.getString("tag2"));
                        mBean.setTag3(obj.getString("tag3"));
                        mBean.setCategory(obj.getString("category"));
                        mBean.setMember_count(obj.getInt("member_count"));
                        mBean.setReferrals(obj.getInt("referrals"));
                        mBean.setMeeting_cnt(obj.getInt("meeting_cnt"));
                        mBean.setMeeting_mem_cnt(obj.getInt("meeting_mem_cnt"));
                        mBean.setSupport(obj.getInt("support"));
                        mBean.setIcon_img(obj.getString("icon_img"));
                        mBean.setRank(obj.getInt("rank_num"));
                        mBean.setLocation(obj.getString("location"));
                        mBean.setNew_flag(obj.getBoolean("new_flag"));
                        mListData.add(mBean);
                    }

                    msg.arg1 = result.getInt("totalpage");
                    msg.arg2 = result.getInt("page");

                    Bundle data = new Bundle();
                    // "rank_num" is read from the top level of the response, separate from each
                    // row's own rank_num.
                    data.putInt("rank_num", result.getInt("rank_num"));
                    msg.setData(data);

                    // Success uses what = 10 rather than 1, so the receiver must test for 10.
                    msg.what = 10;
                } else if (result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(32202)", mContext.getString(R.string.error_conn_msg));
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

    /*
     * Picture detail and the members who marked it good
     */
    private class FR_34207 extends AsyncTask<JSONObject, Void, JSONObject> {
        private PictureBean mData;
        /**
         * Filled in place and never cleared, so reusing the same list across runs accumulates
         * entries.
         */
        private ArrayList<MeetMemberBean> mGoodList;

        public FR_34207(PictureBean mData, ArrayList<MeetMemberBean> mGoodList) {
            this.mData = mData;
            this.mGoodList = mGoodList;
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
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(34207)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);

                    return;
                }

                if (result.getString("flag").equals("0000")) {
                    if (!result.isNull("senddata")) {
                        // As with the member detail, each entry overwrites mData and the last one
                        // wins.
                        for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
                            JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
                            // The server key "ma_idx" is stored as the picture idx.
                            mData.setIdx(obj.getInt("ma_idx"));
                            mData.setM_idx(obj.getInt("m_idx"));
                            mData.setName(obj.getString("name"));
                            // The raw "regdate" is formatted by CommonUtil.DateToString before it
                            // is stored.
                            mData.setRegdate(CommonUtil.DateToString(mContext, obj.getString("regdate")));
                            mData.setGood_count(obj.getInt("good_count"));
                            mData.setComment_count(obj.getInt("comment_count"));
                            mData.setImg(obj.getString("img"));
                            mData.setImg_thumb(obj.getString("img_thumb"));
                            mData.setImg_middle(obj.getString("img_middle"));
                            mData.setProfile_img(obj.getString("profile_img"));
                            mData.setProfile_img_thumb(obj.getString("profile_img_thumb"));
                            mData.setMain_yon(obj.getBoolean("main_yon"));
                            mData.setPublic_yon(obj.getBoolean("public_yon"));
                            mData.setGood_flag(obj.getBoolean("good_flag"));
                        }
                    }

                    // "memberdata" is read independently of "senddata". Either may be absent and
                    // success is still reported.
                    if (!result.isNull("memberdata")) {
                        for (int i = 0; i < result.getJSONArray("memberdata").length(); i++) {
                            JSONObject obj = result.getJSONArray("memberdata").getJSONObject(i);
                            MeetMemberBean mBean = new MeetMemberBean();
                            mBean.setM_idx(obj.getInt("m_idx"));
                            mBean.setProfile_img(obj.getString("profile_img"));
                            mBean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
                            mGoodList.add(mBean);
                        }
                    }

                    msg.what = 1;
                } else if (result.getString("flag").equals("1000")) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("message", result.getString("message"));
                    msg.setData(mBundle);
                    msg.what = 1000;
                } else if (result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(34207)", mContext.getString(R.string.error_conn_msg));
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

    /*
     * Request that only reports a result flag
     */
    private class FR_34204 extends AsyncTask<JSONObject, Void, JSONObject> {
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
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(34204)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);

                    return;
                }

                // Success carries no data, only what = 4001.
                if (result.getString("flag").equals("0000")) {
                    msg.what = 4001;
                } else if (result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(34204)", mContext.getString(R.string.error_conn_msg));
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

    /*
     * Save preferences(user images)
     */
    private class FR_34215 extends AsyncTask<JSONObject, Void, JSONObject> {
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
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(34215)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);

                    return;
                }

                // Success writes the returned image paths into preferences before the receiver is
                // told.
                if (result.getString("flag").equals("0000")) {
                    if (!result.isNull("senddata")) {
                        for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
                            JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);

                            // A preference object is made for each entry, and later entries
                            // overwrite the same keys, so the last entry's paths stay stored.
                            RbPreference pref = new RbPreference(mContext);
                            pref.put("main_img", obj.getString("main_img"));
                            pref.put("main_img_thumb", obj.getString("main_img_thumb"));
                            pref.put("profile_img", obj.getString("profile_img"));
                            pref.put("profile_img_thumb", obj.getString("profile_img_thumb"));
                            pref.put("s_profile_img", obj.getString("s_profile_img"));
                            pref.put("s_profile_img_thumb", obj.getString("s_profile_img_thumb"));
                        }
                    }

                    // Success is reported as 900. It is sent even when "senddata" is absent and
                    // nothing was stored.
                    msg.what = 900;
                } else if (result.getString("flag").equals("1000")) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("message", result.getString("message"));
                    msg.setData(mBundle);
                    msg.what = 1000;
                } else if (result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(34215)", mContext.getString(R.string.error_conn_msg));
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
