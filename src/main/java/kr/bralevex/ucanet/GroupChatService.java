/*
 * Bound service of the group chat (Group5Fragment). After ServiceStart(g_idx) it asks the server
 * every few seconds for the group's messages newer than the newest one stored locally (FR_42502),
 * stores the messages and their senders in the local GROUP_CHAT and GROUP_CHAT_MEMBER tables
 * through CodeUtil, and hands the new messages to the registered callback. It runs only while
 * bound: the last unbind destroys it and stops the polling. CommonUtil.isServiceRunningCheck finds
 * it by its class name, so the name must stay as it is.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.ArrayList;

import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.NetworkChecker;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.beans.ChatBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatService extends Service {

	/** Time between two requests for new messages, in ms. */
	private static final int CHAT_INTERVAL = 3000;

	private final IBinder mBinder = new BServiceBinder();
	private ICallback mCallback;

	private int g_idx;
	/**
	 * True from ServiceStart until the service is destroyed; a reply that arrives later schedules
	 * no further request.
	 */
	private boolean isRunning = false;
	/**
	 * True until the first reply after ServiceStart has been handed over, which asks the chat to
	 * jump to its newest row.
	 */
	private boolean isFirst = true;
	/**
	 * Number of FR_42502 requests whose reply has not arrived yet; only the last reply schedules
	 * the next request.
	 */
	private int mPending = 0;
	/**
	 * Filled by the FR_42502 task with the new messages; a new list is made for every request.
	 */
	private ArrayList<ChatBean> mListData;

	public class BServiceBinder extends Binder {
		public GroupChatService getService() {
			return GroupChatService.this;
		}
	}

	/**
	 * listData holds the new messages in the order they were sent; toLast asks the chat to scroll
	 * to the newest row.
	 */
	public interface ICallback {
		void sendData(ArrayList<ChatBean> listData, boolean toLast);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
		mHandler.removeCallbacks(mChatRunnable);
		mCallback = null;
	}

	public void registerCallback(ICallback callback) {
		mCallback = callback;
	}

	/**
	 * Starts polling the group's messages at once; a later call switches to another group.
	 */
	public void ServiceStart(int g_idx) {
		this.g_idx = g_idx;
		isFirst = true;
		isRunning = true;
		mHandler.removeCallbacks(mChatRunnable);
		loadChat();
	}

	private Runnable mChatRunnable = new Runnable() {
		@Override
		public void run() {
			loadChat();
		}
	};

	/**
	 * Asks for the messages newer than the newest regdate of this group in GROUP_CHAT ("" when
	 * none is stored yet).
	 */
	private void loadChat() {
		// The request task reports failures with a dialog, which a service cannot show, so no
		// request is made while the device is offline; the next try follows after the interval.
		if (!NetworkChecker.isConnected(this)) {
			mHandler.postDelayed(mChatRunnable, CHAT_INTERVAL);
			return;
		}

		mListData = new ArrayList<ChatBean>();

		String regdate = "";
		JSONArray obj = CodeUtil.getInstance(this).getQuery("채팅_서버", g_idx+"");
		try {
			if (obj != null && obj.length() != 0) {
				regdate = obj.getJSONObject(0).getString("regdate");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RbPreference pref = new RbPreference(this);
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42502);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("regdate", regdate);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mPending++;
		CommonAsyncTask.getInstance(this, mHandler).FR_42502(json, mListData);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The task hands the reply's arrays over as JSON text ("" when absent). Senders go
				// into GROUP_CHAT_MEMBER and messages into GROUP_CHAT, which the chat's queries join.
				case 1:
					mPending--;
					String senddata = msg.getData().getString("senddata");
					String memberdata = msg.getData().getString("memberdata");
					JSONArray sendArray = null;
					try {
						if (!memberdata.equals("")) {
							CodeUtil.getInstance(GroupChatService.this).insertAllCode(new JSONArray(memberdata), 2000);
						}
						if (!senddata.equals("")) {
							sendArray = new JSONArray(senddata);
							CodeUtil.getInstance(GroupChatService.this).insertAllCode(sendArray, 1000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The first reply is always handed over, so the chat can drop its loading
					// dialog even when there is nothing new; later ones only when they bring rows.
					if (mCallback != null && (isFirst || !mListData.isEmpty())) {
						mCallback.sendData(mListData, isFirst);
						isFirst = false;
						// Handed-over rows are shown now, so they are no longer new (check_yon 0).
						if (sendArray != null) {
							try {
								CodeUtil.getInstance(GroupChatService.this).updateCode(sendArray, 1000);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					if (isRunning && mPending == 0) {
						mHandler.removeCallbacks(mChatRunnable);
						mHandler.postDelayed(mChatRunnable, CHAT_INTERVAL);
					}
					break;
				case 9999:
					mPending--;
					if (isRunning && mPending == 0) {
						mHandler.removeCallbacks(mChatRunnable);
						mHandler.postDelayed(mChatRunnable, CHAT_INTERVAL);
					}
					break;
			}
		}
	};
}
