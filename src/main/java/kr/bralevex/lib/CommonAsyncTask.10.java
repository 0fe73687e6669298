package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.CommentBean;
import kr.bralevex.ucanet.beans.GroupAlbumBean;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.beans.NoticeBean;
import kr.bralevex.ucanet.beans.PictureBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the Handler and Context that every nested task below uses. Each task sends exactly one
 * Message to mHandler, and what = 9999 always means failure.
 */
public class CommonAsyncTask
{
    private Handler mHandler;
    private Context mContext;

    /**
     * Loads one page of NoticeBean entries into the caller's list. On success it sends what = 1,
     * arg1 = totalpage and arg2 = page.
     */
    private class FR_42302 extends AsyncTask<JSONObject, Void, JSONObject>
    {
        private ArrayList<NoticeBean> mListData;
        private int page;

        /**
         * The list is shared with the caller and changed in place; page 1 replaces its contents
         * and any other page appends to it.
         */
        public FR_42302(ArrayList<NoticeBean> mListData, int page)
        {
            this.mListData = mListData;
            this.page = page;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params)
        {
            JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return data;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            Message msg = new Message();

            try {
                // A null result shows the JSON error dialog and returns right after sending, so
                // the final sendMessage is not reached and only one message goes out.
                if(result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42302)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }

                // "0000" is the only flag treated as success. "-1000" gets the connection-error
                // dialog, and any other flag shows the server's "message" text.
                if(result.getString("flag").equals("0000")) {
                    // The list is cleared only after a successful response, so a failed reload of
                    // page 1 leaves the old rows in place.
                    if(page == 1) mListData.clear();

                    // isNull is true for both a missing key and a JSON null, so an empty result
                    // still reaches the success branch and sends what = 1.
                    if(!result.isNull("senddata")) {
                        // Every key below is read with a strict getter. A missing or mistyped
                        // field throws JSONException, and rows already added before that point
                        // stay in the list.
                        for(int i=0; i<result.getJSONArray("senddata").length(); i++) {
                            JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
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

                            // The album_* keys are read only when gg_idx is non-zero. For gg_idx =
                            // 0 the response may omit them and getAlbum stays unset.
                            if(mBean.getGg_idx() != 0) {
                                GroupAlbumBean subBean = new GroupAlbumBean();
                                subBean.setTitle(obj.getString("album_title"));
                                subBean.setType(obj.getInt("album_type"));
                                subBean.setRegdate(CommonUtil.DateToString(mContext, obj.getString("album_regdate")));
                                subBean.setCount(obj.getInt("album_count"));
                                mBean.setAlbum(subBean);
                            }

                            // Images and files are optional per row. Each one becomes a
                            // PictureBean, but file entries fill only idx and img.
                            if(!obj.isNull("picturedata")) {
                                for(int j=0; j<obj.getJSONArray("picturedata").length(); j++) {
                                    JSONObject obj2 = obj.getJSONArray("picturedata").getJSONObject(j);
                                    PictureBean mBean2 = new PictureBean();
                                    mBean2.setIdx(obj2.getInt("gbp_idx"));
                                    mBean2.setImg(obj2.getString("img"));
                                    mBean2.setImg_thumb(obj2.getString("img_thumb"));
                                    mBean2.setImg_middle(obj2.getString("img_middle"));
                                    mBean.addImg(mBean2);
                                }
                            }
                            if(!obj.isNull("filedata")) {
                                for(int j=0; j<obj.getJSONArray("filedata").length(); j++) {
                                    JSONObject obj2 = obj.getJSONArray("filedata").getJSONObject(j);
                                    PictureBean mBean2 = new PictureBean();
                                    mBean2.setIdx(obj2.getInt("gbp_idx"));
                                    mBean2.setImg(obj2.getString("img"));
                                    mBean.addFile(mBean2);
                                }
                            }
                            // A row is added only after all of its nested data has parsed, so a
                            // row that fails partway is never added.
                            mListData.add(mBean);
                        }
                    }

                    // These two fields are read after the rows are added. If either is missing,
                    // the rows stay in the list but the handler receives 9999.
                    msg.arg1 = result.getInt("totalpage");
                    msg.arg2 = result.getInt("page");
                    msg.what = 1;
                } else if(result.getString("flag").equals("-1000")) {
                    // The error title gets the request code appended, for example "(42302)", so
                    // the dialog shows which call failed.
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42302)", mContext.getString(R.string.error_conn_msg));
                    msg.what = 9999;
                } else {
                    // getString throws if "message" is absent, which falls through to the generic
                    // error dialog below.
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

    /**
     * Simple request whose success reply is what = 600 with arg1 = gm_idx from the response.
     */
    private class FR_42234 extends AsyncTask<JSONObject, Void, JSONObject>
    {
        @Override
        protected JSONObject doInBackground(JSONObject... params)
        {
            JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return data;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            Message msg = new Message();

            try {
                if(result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42234)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }

                // gm_idx is required on success. Without it the catch sends 9999 instead of 600.
                if(result.getString("flag").equals("0000")) {
                    msg.what = 600;
                    msg.arg1 = result.getInt("gm_idx");
                } else if(result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42234)", mContext.getString(R.string.error_conn_msg));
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

    /**
     * Simple request whose success reply is what = 800 with arg1 = stat from the response.
     */
    private class FR_42228 extends AsyncTask<JSONObject, Void, JSONObject>
    {
        @Override
        protected JSONObject doInBackground(JSONObject... params)
        {
            JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return data;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            Message msg = new Message();

            try {
                if(result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42228)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }

                if(result.getString("flag").equals("0000")) {
                    msg.what = 800;
                    msg.arg1 = result.getInt("stat");
                } else if(result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42228)", mContext.getString(R.string.error_conn_msg));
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

    /**
     * Removes the comment at c_pos from the caller's list once the server accepts the request,
     * then sends what = 500.
     */
    private class FR_42226 extends AsyncTask<JSONObject, Void, JSONObject>
    {
        private String mCode;
        private ArrayList<CommentBean> mListData;
        private int c_pos;

        /**
         * code is only used in error titles. c_pos must still be a valid index when the response
         * arrives.
         */
        public FR_42226(String code, ArrayList<CommentBean> mListData, int c_pos)
        {
            this.mCode = code;
            this.mListData = mListData;
            this.c_pos = c_pos;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params)
        {
            JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return data;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            Message msg = new Message();

            try {
                if(result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(" + mCode + ")", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }

                if(result.getString("flag").equals("0000")) {
                    // remove(int) removes by position, so later entries shift down by one; with
                    // c_pos = 2, the item at 3 moves to 2.
                    mListData.remove(c_pos);
                    msg.what = 500;
                } else if(result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(" + mCode + ")", mContext.getString(R.string.error_conn_msg));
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

    /**
     * Replaces the text of the comment at c_pos after the server accepts the edit, then sends what
     * = 500, the same code as a delete.
     */
    private class FR_42224 extends AsyncTask<JSONObject, Void, JSONObject>
    {
        private String mCode;
        private ArrayList<CommentBean> mListData;
        private String comment;
        private int c_pos;

        public FR_42224(String code, ArrayList<CommentBean> mListData, String comment, int c_pos)
        {
            this.mCode = code;
            this.mListData = mListData;
            this.comment = comment;
            this.c_pos = c_pos;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params)
        {
            JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return data;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            Message msg = new Message();

            try {
                if(result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(" + mCode + ")", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }

                if(result.getString("flag").equals("0000")) {
                    // The new text is applied only on success, so a failed edit leaves the shown
                    // comment unchanged.
                    CommentBean mBean = mListData.get(c_pos);
                    mBean.setComment(comment);
                    // set stores the same bean that was just changed, so the list element ends up
                    // holding the new text.
                    mListData.set(c_pos, mBean);

                    msg.what = 500;
                } else if(result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(" + mCode + ")", mContext.getString(R.string.error_conn_msg));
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

    /**
     * Simple request with no response payload; success is what = 900.
     */
    private class FR_42222 extends AsyncTask<JSONObject, Void, JSONObject>
    {
        @Override
        protected JSONObject doInBackground(JSONObject... params)
        {
            JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return data;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            Message msg = new Message();

            try {
                if(result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42222)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }

                if(result.getString("flag").equals("0000")) {
                    msg.what = 900;
                } else if(result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42222)", mContext.getString(R.string.error_conn_msg));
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

    /**
     * Simple request with no response payload; success is what = 100.
     */
    private class FR_42220 extends AsyncTask<JSONObject, Void, JSONObject>
    {
        @Override
        protected JSONObject doInBackground(JSONObject... params)
        {
            JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return data;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            Message msg = new Message();

            try {
                if(result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42220)", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }

                if(result.getString("flag").equals("0000")) {
                    msg.what = 100;
                } else if(result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42220)", mContext.getString(R.string.error_conn_msg));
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

    /**
     * Appends MemberBean rows to the caller's list and sends what = 1, the same success code as
     * the notice list.
     */
    private class FR_42218 extends AsyncTask<JSONObject, Void, JSONObject>
    {
        private String mCode;
        private ArrayList<MemberBean> mListData;

        /**
         * code is only used in error titles. The list is never cleared here, so repeated calls
         * keep adding rows.
         */
        public FR_42218(String code, ArrayList<MemberBean> mListData)
        {
            this.mCode = code;
            this.mListData = mListData;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params)
        {
            JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return data;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            Message msg = new Message();

            try {
                if(result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(" + mCode + ")", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }

                if(result.getString("flag").equals("0000")) {
                    // A missing or null senddata still counts as success, with nothing added.
                    if(!result.isNull("senddata")) {
                        for(int i=0; i<result.getJSONArray("senddata").length(); i++) {
                            JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
                            MemberBean mBean = new MemberBean();
                            mBean.setM_idx(obj.getInt("m_idx"));
                            mBean.setName(obj.getString("name"));
                            mBean.setProfile_img(obj.getString("profile_img"));
                            mBean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
                            mBean.setCountry(obj.getString("country"));
                            mBean.setLocation(obj.getString("location"));
                            mBean.setComment(obj.getString("comment"));
                            // pan_num is read as an int, so a non-numeric value makes the whole
                            // reply 9999, with earlier rows already added.
                            mBean.setPan_num(obj.getInt("pan_num"));
                            mBean.setTel(obj.getString("tel"));
                            mListData.add(mBean);
                        }
                    }
                    msg.what = 1;
                } else if(result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(" + mCode + ")", mContext.getString(R.string.error_conn_msg));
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

    /**
     * Simple request whose success reply is what = 200 with arg1 = join from the response.
     */
    private class FR_42216 extends AsyncTask<JSONObject, Void, JSONObject>
    {
        private String mCode;

        public FR_42216(String code)
        {
            this.mCode = code;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params)
        {
            JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return data;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            Message msg = new Message();

            try {
                if(result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(" + mCode + ")", mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }

                // join is required on success. Without it the catch sends 9999.
                if(result.getString("flag").equals("0000")) {
                    msg.what = 200;
                    msg.arg1 = result.getInt("join");
                } else if(result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(" + mCode + ")", mContext.getString(R.string.error_conn_msg));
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
