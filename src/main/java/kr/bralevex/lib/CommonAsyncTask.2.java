package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.AlramBean;
import kr.bralevex.ucanet.beans.ItemBean;
import kr.bralevex.ucanet.beans.MainNoticeBean;
import kr.bralevex.ucanet.beans.MeetBean;
import kr.bralevex.ucanet.beans.MessageBean;
import kr.bralevex.ucanet.beans.PopupBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonAsyncTask {
	private Context mContext;
	private Handler mHandler;

	/**
	 * Each call builds a new task, because an AsyncTask instance can be executed only once.
	 */
	public void FR_51404(JSONObject data) {
		new FR_51404().execute(data);
	}

	public void FR_61102(JSONObject data) {
		new FR_61102().execute(data);
	}

	public void FR_61106(JSONObject data) {
		new FR_61106().execute(data);
	}

	public void FR_61108(JSONObject data) {
		new FR_61108("61108").execute(data);
	}

	public void FR_61110(JSONObject data) {
		new FR_61110().execute(data);
	}

	public void FR_61112(JSONObject data) {
		new FR_61112().execute(data);
	}

	public void FR_61202(JSONObject data, ArrayList<MeetBean> mListData) {
		new FR_61202(mListData).execute(data);
	}

	public void FR_61205(JSONObject data, MeetBean mData) {
		new FR_61205(mData).execute(data);
	}

	public void FR_61207(JSONObject data) {
		new FR_61207().execute(data);
	}

	public void FR_61302(JSONObject data, ArrayList<ItemBean> mListData) {
		new FR_61302(mListData).execute(data);
	}

	public void FR_61502(JSONObject data) {
		new FR_61502().execute(data);
	}

	/**
	 * The page argument is only passed on to the task; its meaning is defined by that task.
	 */
	public void FR_61802(JSONObject data, ArrayList<MainNoticeBean> mListData, int page) {
		new FR_61802(mListData, page).execute(data);
	}

	public void FR_71102(JSONObject data, ArrayList<AlramBean> mListData, int page) {
		new FR_71102(mListData, page).execute(data);
	}

	/**
	 * With no flag given, errors are shown to the user.
	 */
	public void FR_71104(JSONObject data) {
		FR_71104(data, true);
	}

	public void FR_71104(JSONObject data, boolean visible) {
		new FR_71104(visible).execute(data);
	}

	public void FR_71106(JSONObject data) {
		new FR_71106().execute(data);
	}

	public void FR_71202(JSONObject data, ArrayList<MessageBean> mListData) {
		new FR_71202(mListData).execute(data);
	}

	/**
	 * With no flag given, errors are shown to the user.
	 */
	public void FR_71204(JSONObject data) {
		FR_71204(data, true);
	}

	public void FR_71204(JSONObject data, boolean visible) {
		new FR_71204(visible).execute(data);
	}

	public void FR_71304(JSONObject data) {
		new FR_71304().execute(data);
	}

	public void FR_71402(JSONObject data, ArrayList<PopupBean> mStartData, ArrayList<PopupBean> mEndData) {
		new FR_71402(mStartData, mEndData).execute(data);
	}

	public void FR_71404(JSONObject data) {
		new FR_71404().execute(data);
	}

	public void FR_71502(JSONObject data) {
		new FR_71502().execute(data);
	}

	/**
	 * With no flag given, errors are shown to the user.
	 */
	public void FR_71602(JSONObject data) {
		FR_71602(data, true);
	}

	public void FR_71602(JSONObject data, boolean visible) {
		new FR_71602(visible).execute(data);
	}

	public void FR_81102(JSONObject data) {
		new FR_81102().execute(data);
	}

	public void FR_91102(JSONObject data) {
		new FR_91102().execute(data);
	}

	/**
	 * Sends one request and reports the outcome to mHandler: 1 when the flag is "0000", 9999
	 * otherwise, with the server's message shown in either case.
	 */
	private class FR_91102 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// Only the first argument is used; any further JSONObjects passed to execute are
			// ignored.
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A new Message is built on every run, so a Message that has already been sent is
			// never reused.
			Message msg = new Message();
			try {
				// A null reply sends its own 9999 and returns early, so the handler gets exactly
				// one message per run.
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(91102)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if (result.getString("flag").equals("0000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 1;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(91102)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch (Exception e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}

			mHandler.sendMessage(msg);
		}

	}

	private class FR_81102 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(81102)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				// Both "0000" and "0002" refresh the code table and carry the version; only the
				// message code differs (8000 vs 8001).
				if (result.getString("flag").equals("0000") || result.getString("flag").equals("0002")) {
					if (!result.isNull("senddata")) {
						// Codelist 정보를 이용해 로컬 DB 갱신
						CodeUtil.getInstance(mContext).initTable("COMMON_CODE");
						CodeUtil.getInstance(mContext).insertAllCode(result.getJSONArray("senddata"), 8000);
					}
					Bundle mBundle = new Bundle();
					// This key is read after the table has been rewritten. If "android" is
					// missing, the JSONException sends 9999 even though the local codes were
					// already replaced.
					mBundle.putString("version", result.getString("android"));
					msg.setData(mBundle);

					if (result.getString("flag").equals("0000")) {
						msg.what = 8000;
					} else if (result.getString("flag").equals("0002")) {
						msg.what = 8001;
					} else {
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						msg.what = 9999;
					}
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(81102)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			} catch (Exception e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}

			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Fetches the alarm, message, invite and total counts. With mFlag false every error dialog is
	 * suppressed, but the handler still receives 9999, so polling callers fail quietly.
	 */
	private class FR_71602 extends AsyncTask<JSONObject, Void, JSONObject> {
		private boolean mFlag;

		public FR_71602(boolean flag) {
			mFlag = flag;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null) {
					if (mFlag) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(71602)", mContext.getString(R.string.error_json_msg));
					}
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if (result.getString("flag").equals("0000")) {
					Bundle bundle = new Bundle();
					// All four counts must be present. Any one missing throws, and none of them
					// reach the handler.
					bundle.putInt("alram_count", result.getInt("alram_count"));
					bundle.putInt("message_count", result.getInt("message_count"));
					bundle.putInt("invite_count", result.getInt("invite_count"));
					bundle.putInt("total_count", result.getInt("total_count"));
					msg.setData(bundle);

					msg.what = 900;
				} else if (result.getString("flag").equals("-1000")) {
					if (mFlag) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(71602)", mContext.getString(R.string.error_conn_msg));
					}
					msg.what = 9999;
				} else {
					if (mFlag) {
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					}
					msg.what = 9999;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mFlag) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				}
				msg.what = 9999;
			}

			mHandler.sendMessage(msg);
		}

	}

	private class FR_71502 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(71502)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if (result.getString("flag").equals("0000")) {
					msg.arg1 = result.getInt("count");
					msg.what = 800;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(71502)", mContext.getString(R.string.error_conn_msg));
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

	private class FR_71404 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(71404)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if (result.getString("flag").equals("0000")) {
					msg.what = 701;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(71404)", mContext.getString(R.string.error_conn_msg));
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
	 * Splits the popup list into start entries (typecode "10") and end entries (typecode "20").
	 * Any other typecode is dropped.
	 */
	private class FR_71402 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<PopupBean> mStartData;
		private ArrayList<PopupBean> mEndData;

		public FR_71402(ArrayList<PopupBean> startData, ArrayList<PopupBean> endData) {
			this.mStartData = startData;
			this.mEndData = endData;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(71402)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if (result.getString("flag").equals("0000")) {
					if (!result.isNull("senddata")) {
						// The caller's lists are appended to and never cleared here, so reusing
						// them without clearing first yields duplicates.
						for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
							// Null entries in the array are skipped rather than treated as an
							// error.
							if (!result.getJSONArray("senddata").isNull(i)) {
								// If a later entry lacks a field, the entries already added stay
								// in the lists while the handler gets 9999.
								JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
								PopupBean mBean = new PopupBean();
								mBean.setP_idx(obj.getInt("p_idx"));
								mBean.setTypecode(obj.getString("typecode"));
								mBean.setTitle(obj.getString("title"));
								mBean.setLink(obj.getString("link"));
								mBean.setUserfile(obj.getString("userfile"));

								if (mBean.getTypecode().equals("10")) {
									// The lists are changed in onPostExecute, on the main thread,
									// before the handler message is sent, so the handler already
									// sees them filled.
									mStartData.add(mBean);
								} else if (mBean.getTypecode().equals("20")) {
									mEndData.add(mBean);
								}
							}
						}
					}

					// Success is reported with 700, the same code FR_71304 uses, so a handler
					// shared by both cannot tell them apart by what alone.
					msg.what = 700;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(71402)", mContext.getString(R.string.error_conn_msg));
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

	private class FR_71304 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(71304)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if (result.getString("flag").equals("0000")) {
					// The count travels in arg1. A missing "count" throws and gives 9999.
					msg.arg1 = result.getInt("count");
					msg.what = 700;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(71304)", mContext.getString(R.string.error_conn_msg));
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
	 * Same flow as FR_71602. The visible flag only decides whether dialogs appear; the 600 or 9999
	 * result is always sent.
	 */
	private class FR_71204 extends AsyncTask<JSONObject, Void, JSONObject> {
		private boolean mFlag;

		public FR_71204(boolean flag) {
			mFlag = flag;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null) {
					if (mFlag) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(71204)", mContext.getString(R.string.error_json_msg));
					}
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if (result.getString("flag").equals("0000")) {
					msg.arg1 = result.getInt("count");
					msg.what = 600;
				} else if (result.getString("flag").equals("-1000")) {
					if (mFlag) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(71204)", mContext.getString(R.string.error_conn_msg));
					}
					msg.what = 9999;
				} else {
					if (mFlag) {
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					}
					msg.what = 9999;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mFlag) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				}
				msg.what = 9999;
			}

			mHandler.sendMessage(msg);
		}

	}

}
