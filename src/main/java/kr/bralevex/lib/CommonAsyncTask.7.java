package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.GroupSettingBean;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one AsyncTask subclass per server request; each sends a JSON request off the UI thread and
 * reports the outcome to mHandler as a Message whose what is 9999 on any failure and a
 * task-specific code on success.
 */
public class CommonAsyncTask {
    /**
     * Receives exactly one Message per task run, including every failure path, so a waiting caller
     * is always released.
     */
    private Handler mHandler;
    private Context mContext;

    private class FR_42608 extends AsyncTask<JSONObject, Void, JSONObject> {
        private ArrayList<MemberBean> mListData;

        public FR_42608(ArrayList<MemberBean> listData) {
            mListData = listData;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            JSONObject json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // A fresh Message per run; built with new rather than Message.obtain(), so it never
            // reuses a pooled instance.
            Message msg = new Message();
            try {
                // A null result means the request produced no JSON; the dialog title carries the
                // task code so the user-facing error names which request failed.
                if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(42608)",
                            mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    // Returns early because the shared sendMessage at the end must not run a
                    // second time for the same result.
                    return;
                }

                // flag "0000" is success, "-1000" a connection-level error, and anything else a
                // server error whose text is taken from "message".
                if(result.getString("flag").equals("0000")){
                    // A missing or null "senddata" still counts as success and simply adds no
                    // members.
                    if(!result.isNull("senddata")){
                        // The array is looked up again on every pass; each lookup is a map access,
                        // so the loop reads the same array each time.
                        for(int i = 0 ; i < result.getJSONArray("senddata").length() ; i++){
                            JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
                            MemberBean mBean = new MemberBean();

                            // Every key is read with a throwing getter, so one absent or mistyped
                            // field aborts the whole parse into the JSONException branch, leaving
                            // the members already added in mListData.
                            mBean.setG_idx(obj.getInt("g_idx"));
                            mBean.setGroup_level_code(obj.getString("group_level_code"));
                            mBean.setM_idx(obj.getInt("m_idx"));
                            mBean.setEmail(obj.getString("email"));
                            mBean.setName(obj.getString("name"));
                            mBean.setCountry(obj.getString("country"));
                            mBean.setLocation(obj.getString("location"));
                            mBean.setComment(obj.getString("comment"));
                            mBean.setProfile_img(obj.getString("profile_img"));
                            mBean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
                            mBean.setPoint(obj.getInt("point"));
                            mBean.setReferrals(obj.getInt("referrals"));

                            // Appends to the caller's list rather than replacing it, so calling
                            // this task twice on the same list duplicates members unless the
                            // caller clears it first.
                            mListData.add(mBean);
                        }
                    }
                    // manager_count is read after the loop and outside the senddata check, so it
                    // is required even when senddata is null; if absent, what becomes 9999 though
                    // members were already appended.
                    msg.arg1 = result.getInt("manager_count");
                    // what = 1 signals that mListData was filled and arg1 holds the manager count.
                    msg.what = 1;
                } else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn) + "(42608)",
                            mContext.getString(R.string.error_conn_msg));
                    msg.what = 9999;
                } else {
                    // The server's own text is shown unchanged here, without the task code.
                    CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
                    msg.what = 9999;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
                msg.what = 9999;
            }

            // Single send point for every path that did not return early.
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Success-only request with no payload to parse; reports what = 100 on flag "0000".
     */
    private class FR_42606 extends AsyncTask<JSONObject, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            JSONObject json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Message msg = new Message();
            try {
                if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(42606)",
                            mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }
                if(result.getString("flag").equals("0000")){
                    msg.what = 100;
                } else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(42606)",
                            mContext.getString(R.string.error_conn_msg));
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
     * Same flow as FR_42606, also reporting what = 100 on success, so a handler cannot tell the
     * two apart by what alone.
     */
    private class FR_42504 extends AsyncTask<JSONObject, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            JSONObject json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Message msg = new Message();
            try {
                if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(42504)",
                            mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }
                if(result.getString("flag").equals("0000")){
                    msg.what = 100;
                } else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(42504)",
                            mContext.getString(R.string.error_conn_msg));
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
     * Success-only request reporting what = 500 on flag "0000".
     */
    private class FR_42618 extends AsyncTask<JSONObject, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            JSONObject json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Message msg = new Message();
            try {
                if(result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(42618)",
                            mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }
                if (result.getString("flag").equals("0000")) {
                    msg.what = 500;
                } else if (result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(42618)",
                            mContext.getString(R.string.error_conn_msg));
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
     * Same flow as FR_42618, also reporting what = 500 on success.
     */
    private class FR_42616 extends AsyncTask<JSONObject, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            JSONObject json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Message msg = new Message();
            try {
                if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(42616)",
                            mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }
                if (result.getString("flag").equals("0000")){
                    msg.what = 500;
                } else if (result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn) + "(42616)",
                            mContext.getString(R.string.error_conn_msg));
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
     * Fills the caller's GroupSettingBean in place from the "senddata" array.
     */
    private class FR_42602 extends AsyncTask<JSONObject, Void, JSONObject> {
        private GroupSettingBean mData;

        public FR_42602(GroupSettingBean data) {
            mData = data;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            JSONObject json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Message msg = new Message();
            try {
                if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(42602)",
                            mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }

                if(result.getString("flag").equals("0000")){
                    if(!result.isNull("senddata")){
                        // Each element overwrites the same bean, so with several elements only the
                        // last one's values remain; an empty array leaves the bean untouched but
                        // still reports success.
                        for(int i = 0 ; i < result.getJSONArray("senddata").length() ; i++){
                            JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
                            mData.setIdx(obj.getInt("idx"));
                            mData.setG_idx(obj.getInt("g_idx"));
                            mData.setGroup_level_code(obj.getString("group_level_code"));
                            // The server sends the alarm settings under "_n" keys, which map onto
                            // setters without the suffix.
                            mData.setAlram_new(obj.getInt("alram_new_n"));
                            mData.setAlram_comment(obj.getInt("alram_comment_n"));
                            mData.setAlram_chat(obj.getInt("alram_chat_n"));
                            mData.setAlram_meet(obj.getInt("alram_meet_n"));
                            mData.setMember_count(obj.getInt("member_count"));
                            mData.setIcon_img(obj.getString("icon_img"));
                        }
                    }
                    msg.what = 1;
                } else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn) + "(42602)",
                            mContext.getString(R.string.error_conn_msg));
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
     * Fills the caller's GroupBean in place; as in FR_42602, the last element of "senddata" wins.
     */
    private class FR_42620 extends AsyncTask<JSONObject, Void, JSONObject> {
        private GroupBean mData;

        public FR_42620(GroupBean data) {
            mData = data;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            JSONObject json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Message msg = new Message();
            try {
                if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(42620)",
                            mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }

                if(result.getString("flag").equals("0000")){
                    if(!result.isNull("senddata")){
                        for(int i = 0 ; i < result.getJSONArray("senddata").length() ; i++){
                            JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
                            mData.setG_idx(obj.getInt("g_idx"));
                            mData.setM_idx(obj.getInt("m_idx"));
                            mData.setTitle(obj.getString("title"));
                            mData.setDescription(obj.getString("description"));
                            mData.setGroup_code(obj.getString("group_code"));
                            // getBoolean accepts a JSON boolean or the strings "true"/"false", in
                            // any case; a numeric 0 or 1 throws and ends in the generic error.
                            mData.setAge_yon(obj.getBoolean("age_yon"));
                            mData.setAge_str(obj.getInt("age_str"));
                            mData.setAge_end(obj.getInt("age_end"));
                            mData.setForm(obj.getBoolean("form"));
                            mData.setLocation(obj.getString("location"));
                            mData.setLocation_code(obj.getString("location_code"));
                            mData.setSex_limit(obj.getString("sex_limit"));
                            mData.setMax_people(obj.getInt("max_people"));
                            mData.setCategory(obj.getString("category"));
                            mData.setTag1(obj.getString("tag1"));
                            mData.setTag2(obj.getString("tag2"));
                            mData.setTag3(obj.getString("tag3"));
                            mData.setIcon_img(obj.getString("icon_img"));
                            // age_yon is set a second time from the same key, so it always matches
                            // the earlier assignment.
                            mData.setAge_yon(obj.getBoolean("age_yon"));
                            mData.setCharacter(obj.getInt("character"));
                            // "member" must also be a boolean; a missing key aborts the parse
                            // after the earlier setters have already changed the bean.
                            mData.setMember(obj.getBoolean("member"));
                            mData.setCountry(obj.getString("country"));
                            mData.setCountry_code(obj.getString("country_code"));
                        }
                    }
                    msg.what = 1;
                } else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn) + "(42620)",
                            mContext.getString(R.string.error_conn_msg));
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
     * Applies a single alarm toggle result to the caller's GroupSettingBean.
     */
    private class FR_42604 extends AsyncTask<JSONObject, Void, JSONObject> {
        private GroupSettingBean mData;

        public FR_42604(GroupSettingBean data) {
            mData = data;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            JSONObject json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Message msg = new Message();
            try {
                if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(42604)",
                            mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }
                if(result.getString("flag").equals("0000")){
                    // "alram" tells which alarm setting the returned flag belongs to
                    if(result.getInt("alram") == 1){
                        // alram_flag_n is only read inside a matching branch, so for an unmatched
                        // code its absence raises no error.
                        mData.setAlram_new(result.getInt("alram_flag_n"));
                    } else if (result.getInt("alram") == 2){
                        mData.setAlram_comment(result.getInt("alram_flag_n"));
                    } else if(result.getInt("alram") == 3){
                        mData.setAlram_meet(result.getInt("alram_flag_n"));
                    } else if(result.getInt("alram") == 4){
                        mData.setAlram_chat(result.getInt("alram_flag_n"));
                    }

                    msg.what = 1;
                } else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn) + "(42604)",
                            mContext.getString(R.string.error_conn_msg));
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
     * Shared task for requests that differ only in their code; mCode supplies the code shown in
     * error titles.
     */
    private class FR_42612 extends AsyncTask<JSONObject, Void, JSONObject> {
        private String mCode;

        /**
         * The code is kept as given, so a null errCode would print as "(null)" in the dialogs.
         */
        public FR_42612(String errCode) {
            mCode = errCode;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            JSONObject json = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Message msg = new Message();
            try {
                if (result == null) {
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json) + "(" + mCode + ")",
                            mContext.getString(R.string.error_json_msg));
                    msg.what = 9999;
                    mHandler.sendMessage(msg);
                    return;
                }
                if (result.getString("flag").equals("0000")) {
                    // Reports what = 200 on success whatever code was passed in, so callers
                    // sharing this task must tell requests apart some other way.
                    msg.what = 200;
                } else if (result.getString("flag").equals("-1000")) {
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn) + "(" + mCode + ")",
                            mContext.getString(R.string.error_conn_msg));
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
