package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each inner task posts one HTTP request off the UI thread and reports back to mHandler with a
 * single Message. In every task, what 9999 means failure, and any other what value is that task's
 * own success code.
 */
public class CommonAsyncTask {

	private Context mContext;
	private Handler mHandler;

	/**
	 * Sends the request and reports what 10 on success. No payload is returned.
	 */
	private class FR_42106 extends
			AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// This runs on the background thread. The response is returned as-is, and all checks
			// on it are left to onPostExecute.
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(
					params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// status, data 받기
			Message msg = new Message();

			try {
				// A null result means the request gave back no usable JSON. The dialog title
				// carries this task's number so the failing call can be told apart from the
				// others.
				if (result == null) {
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_json)
											+ "(42106)",
									mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					// The return is needed because the message has already been sent here. A
					// Message that has been sent must not be sent again, and falling through to
					// the final sendMessage would send it a second time.
					return;
				}
				// flag is read with getString, so a response without a flag key throws
				// JSONException and ends in the generic error branch. "0000" is success, "-1000"
				// gets the connection-error dialog, and any other value shows the server's own
				// message.
				if (result.getString("flag").equals("0000")) {

					msg.what = 10;

				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_conn)
											+ "(42106)",
									mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(
							result.getString("message"));
					msg.what = 9999;
				}

			} catch (JSONException e) {
				// This catch also covers a missing key inside a success payload. In that case the
				// what value set earlier is replaced by 9999, so a half-parsed success is never
				// reported as success.
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(
						mContext.getResources().getText(R.string.error)
								.toString());
				msg.what = 9999;
			}
			// This single send covers every branch that reaches the end of the try or the catch,
			// so the handler receives exactly one message per run.
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Sends the request and reports what 200 on success. No payload is returned.
	 */
	private class FR_42108 extends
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
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_json)
											+ "(42108)",
									mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if (result.getString("flag").equals("0000")) {

					msg.what = 200;

				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_conn)
											+ "(42108)",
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
	 * Sends the request and reports what 4001 on success. FR_42114 and FR_42126 use the same code,
	 * so the handler cannot tell these three apart by what alone.
	 */
	private class FR_42110 extends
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
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_json)
											+ "(42110)",
									mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {
					msg.what = 4001;

				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_conn)
											+ "(42110)",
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

	private class FR_42112 extends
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
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_json)
											+ "(42112)",
									mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if (result.getString("flag").equals("0000")) {
					// Both fields are required. If bookmark or g_idx is missing, the whole
					// response falls into the JSONException branch.
					Bundle mBundle = new Bundle();

					mBundle.putBoolean("bookmark",
							result.getBoolean("bookmark"));
					msg.setData(mBundle);

					// g_idx travels in arg1 rather than in the Bundle, so a receiver must read it
					// from msg.arg1.
					msg.arg1 = result.getInt("g_idx");

					msg.what = 300;

				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_conn)
											+ "(42112)",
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

	private class FR_42114 extends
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
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_json)
											+ "(42114)",
									mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {
					msg.what = 4001;

				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_conn)
											+ "(42114)",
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

	private class FR_42116 extends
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
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_json)
											+ "(42116)",
									mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {
					Bundle mBundle = new Bundle();
					// isNull is true for both a missing key and an explicit JSON null. In either
					// case the success message is still sent, with an empty Bundle.
					if (!result.isNull("senddata")) {
						for (int i = 0; i < result.getJSONArray("senddata")
								.length(); i++) {
							// Each pass writes the same Bundle keys, so after the loop only the
							// last element's values remain. For example, with three entries the
							// receiver sees the third entry's title and flags.
							JSONObject obj = result.getJSONArray("senddata")
									.getJSONObject(i);
							mBundle.putString("title", obj.getString("title"));
							mBundle.putInt("character",
									obj.getInt("character"));
							mBundle.putString("icon_img",
									obj.getString("icon_img"));
							mBundle.putString("main_img",
									obj.getString("main_img"));
							mBundle.putString("group_code",
									obj.getString("group_code"));
							mBundle.putString("description",
									obj.getString("description"));
							mBundle.putBoolean("accept",
									obj.getBoolean("accept"));
							mBundle.putString("group_level_code",
									obj.getString("group_level_code"));
							// the server sends referral_flag as 0/1
							if (obj.getInt("referral_flag") == 0) {
								mBundle.putBoolean("referral_flag", false);
							} else {
								mBundle.putBoolean("referral_flag", true);
							}
						}
					}
					msg.setData(mBundle);

					msg.what = 99;

				} else if (result.getString("flag").equals("1000")) {
					// Flag "1000" is treated as a separate outcome, not as an error. The server's
					// message is passed to the handler in the Bundle and no dialog is shown here.
					Bundle mBundle = new Bundle();
					mBundle.putString("message", result.getString("message"));
					msg.setData(mBundle);
					msg.what = 1000;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_conn)
											+ "(42116)",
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

	private class FR_42119 extends
			AsyncTask<JSONObject, Void, JSONObject> {

		/**
		 * This is the caller's list. Parsed members are appended to it in place, and it is not
		 * cleared first, so repeated runs add to what is already there.
		 */
		private ArrayList<MemberBean> mListData;

		public FR_42119(ArrayList<MemberBean> mListData) {
			this.mListData = mListData;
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
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_json)
											+ "(42119)",
									mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {
					// If senddata is missing or null, nothing is added, but what 1 is still sent.
					// A receiver sees an unchanged list and success.
					if (!result.isNull("senddata")) {
						for (int i = 0; i < result.getJSONArray("senddata")
								.length(); i++) {
							JSONObject obj = result.getJSONArray("senddata")
									.getJSONObject(i);
							MemberBean mBean = new MemberBean();
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setEmail(obj.getString("email"));
							mBean.setName(obj.getString("name"));
							mBean.setProfile_img(obj.getString("profile_img"));
							mBean.setProfile_img_thumb(obj
									.getString("profile_img_thumb"));
							mBean.setPoint(obj.getInt("point"));
							mBean.setRegdate(obj.getString("regdate"));
							// Members are added one at a time, so a JSONException on a later entry
							// leaves the earlier ones already in the caller's list even though
							// what becomes 9999.
							mListData.add(mBean);
						}
					}

					msg.what = 1;

				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_conn)
											+ "(42119)",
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

	private class FR_42122 extends
			AsyncTask<JSONObject, Void, JSONObject> {

		/**
		 * This is the caller's list. Parsed entries are appended to it in place without clearing
		 * it first.
		 */
		private ArrayList<MemberBean> mListData;

		public FR_42122(ArrayList<MemberBean> mListData) {
			this.mListData = mListData;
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
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_json)
											+ "(42122)",
									mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {
					if (!result.isNull("senddata")) {
						for (int i = 0; i < result.getJSONArray("senddata")
								.length(); i++) {
							// Null slots in the array are skipped rather than stopping the parse.
							// Every other entry must still carry all of the listed keys.
							if (!result.getJSONArray("senddata").isNull(i)) {
								JSONObject obj = result.getJSONArray(
										"senddata").getJSONObject(i);
								MemberBean mBean = new MemberBean();
								// The id comes from p_idx here, not from m_idx, and is stored
								// through setM_idx.
								mBean.setM_idx(obj.getInt("p_idx"));
								mBean.setEmail(obj.getString("email"));
								mBean.setName(obj.getString("name"));
								mBean.setProfile_img(obj
										.getString("profile_img"));
								mBean.setProfile_img_thumb(obj
										.getString("profile_img_thumb"));
								mBean.setCountry(obj.getString("country"));
								mBean.setLocation(obj.getString("location"));
								mBean.setComment(obj.getString("comment"));
								// inviteFlag is read as a JSON boolean. getBoolean also accepts
								// the strings "true" and "false", but any other value throws.
								mBean.setInviteFlag(obj
										.getBoolean("inviteFlag"));
								mListData.add(mBean);
							}
						}
					}

					msg.what = 1;

				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_conn)
											+ "(42122)",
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
	 * Sends the request and reports what 100 on success. No payload is returned.
	 */
	private class FR_42124 extends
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
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_json)
											+ "(42124)",
									mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {

					msg.what = 100;

				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_conn)
											+ "(42124)",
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
	 * Sends the request and reports what 4001 on success, the same code used by FR_42110 and
	 * FR_42114.
	 */
	private class FR_42126 extends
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
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_json)
											+ "(42126)",
									mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {

					msg.what = 4001;

				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext)
							.ErrorDialog(
									mContext.getString(R.string.error_conn)
											+ "(42126)",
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
