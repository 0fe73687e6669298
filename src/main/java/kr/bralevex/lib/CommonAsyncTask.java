package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.AlramBean;
import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.ChatBean;
import kr.bralevex.ucanet.beans.CommentBean;
import kr.bralevex.ucanet.beans.GroupAlbumBean;
import kr.bralevex.ucanet.beans.GroupAlbumDetailBean;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.GroupSettingBean;
import kr.bralevex.ucanet.beans.HomeBean;
import kr.bralevex.ucanet.beans.ItemBean;
import kr.bralevex.ucanet.beans.MainNoticeBean;
import kr.bralevex.ucanet.beans.MeetAllBean;
import kr.bralevex.ucanet.beans.MeetBean;
import kr.bralevex.ucanet.beans.MeetMemberBean;
import kr.bralevex.ucanet.beans.MeetSearchBean;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.beans.MessageBean;
import kr.bralevex.ucanet.beans.NoticeBean;
import kr.bralevex.ucanet.beans.PictureBean;
import kr.bralevex.ucanet.beans.PopupBean;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the request tasks. Each FR_ method runs the task for its request code;
 * several codes share one task class and pass their own code to it.
 */
public class CommonAsyncTask
{
	/**
	 * Holds only the object built by the latest getInstance call. Nothing in this class reads it
	 * back.
	 */
	private static CommonAsyncTask mInstance = null;
	
	private Context mContext;
	private Handler mHandler;
	
	/**
	 * Both values are stored as given; no null check is made here.
	 */
	public CommonAsyncTask(Context context, Handler Handler) {
        mContext = context;
        mHandler = Handler;
    }
	
	/**
	 * Always builds a new object and replaces the stored one, so two calls never return the same
	 * instance. Each caller gets the context and handler it passed in.
	 */
	public static CommonAsyncTask getInstance(Context context, Handler Handler) {
        mInstance = new CommonAsyncTask(context, Handler);
        return mInstance;
	}
	
	public void FR_11102(JSONObject json) {
		// Every call creates a new task object. An AsyncTask instance can run only once, so
		// reusing one would throw on the second execute. The request code travels with the task
		// because this task class serves several codes.
		new FR_11102("11102").execute(json);
	}
	
	public void FR_11104(JSONObject json) {
		new FR_11104().execute(json);
	}
	
	public void FR_11106(JSONObject json) {
		new FR_11106().execute(json);
	}
	
	public void FR_11108(JSONObject json, ArrayList<CategoryBean> listData) {
		new FR_11108(listData).execute(json);
	}
	
	public void FR_11110(JSONObject json, ArrayList<String> listData) {
		new FR_11110(listData).execute(json);
	}
	
	public void FR_11112(JSONObject json) {
		new FR_11112().execute(json);
	}
	
	public void FR_11114(JSONObject json) {
		new FR_11114().execute(json);
	}
	
	public void FR_21102(JSONObject json) {
		// 21102 and 21104 share the FR_11102 task class; only the code string passed in differs.
		new FR_11102("21102").execute(json);
	}
	
	public void FR_21104(JSONObject json) {
		new FR_11102("21104").execute(json);
	}
	
	public void FR_21106(JSONObject json) {
		new FR_21106().execute(json);
	}
	
	public void FR_21108(JSONObject json, MemberBean data) {
		new FR_21108(data).execute(json);
	}
	
	public void FR_21110(JSONObject json) {
		new FR_21110().execute(json);
	}
	
	public void FR_21112(JSONObject json) {
		new FR_21112().execute(json);
	}
	
	public void FR_21114(JSONObject json) {
		// Code 21114 runs on the FR_61108 task class, not on an FR_21114 class. Changing FR_61108
		// changes this request too.
		new FR_61108("21114").execute(json);
	}
	
	public void FR_21116(JSONObject json) {
		// 21116 and 21118 share one task class and differ only by code.
		new FR_21116("21116").execute(json);
	}
	
	public void FR_21118(JSONObject json) {
		new FR_21116("21118").execute(json);
	}
	
	public void FR_21202(JSONObject json) {
		new FR_21202().execute(json);
	}
	
	public void FR_31102(JSONObject json, ArrayList<HomeBean> data, ArrayList<PictureBean> data1) {
		// The lists are passed as object references, not copies. Anything the task does to them is
		// visible to the caller's lists.
		new FR_31102(data, data1).execute(json);
	}
	
	public void FR_31104(JSONObject json) {
		new FR_31104().execute(json);
	}
	
	public void FR_31106(JSONObject json) {
		new FR_31106().execute(json);
	}
	
	public void FR_31108(JSONObject json) {
		new FR_31108().execute(json);
	}
	
	public void FR_31110(JSONObject json) {
		new FR_31110().execute(json);
	}
	
	public void FR_31112(JSONObject json) {
		new FR_31112().execute(json);
	}
	
	public void FR_31114(JSONObject json) {
		new FR_31114().execute(json);
	}
	
	public void FR_31202(JSONObject json, MemberBean data, ArrayList<GroupBean> listData) {
		new FR_31202(data, listData).execute(json);
	}

	public void FR_31204(JSONObject json) {
		new FR_31204().execute(json);
	}
	
	public void FR_31206(JSONObject json) {
		new FR_31206().execute(json);
	}
	
	public void FR_31208(JSONObject json) {
		new FR_31208().execute(json);
	}
	
	public void FR_31210(JSONObject json) {
		new FR_31210().execute(json);
	}
	
	public void FR_31212(JSONObject json, ArrayList<GroupBean> listData) {
		new FR_31212(listData).execute(json);
	}
	
	public void FR_31214(JSONObject json) {
		new FR_31214().execute(json);
	}
	
	public void FR_32102(JSONObject json, ArrayList<MemberBean> listData) {
		new FR_32102(listData).execute(json);
	}
	
	public void FR_32202(JSONObject json, ArrayList<GroupBean> listData) {
		new FR_32202(listData).execute(json);
	}
	
	public void FR_33102(JSONObject json, ArrayList<MemberBean> listData, int page) {
		// 33102 and 33202 share FR_33102; the page number goes to the task unchanged.
		new FR_33102("33102", listData, page).execute(json);
	}
	
	public void FR_33202(JSONObject json, ArrayList<MemberBean> listData, int page) {
		new FR_33102("33202", listData, page).execute(json);
	}
	
	public void FR_34102(JSONObject json, MemberBean data) {
		new FR_34102(data).execute(json);
	}
	
	public void FR_34202(JSONObject json, ArrayList<PictureBean> data, int page) {
		new FR_34202(data, page).execute(json);
	}
	
	public void FR_34204(JSONObject json) {
		new FR_34204().execute(json);
	}
	
	public void FR_34207(JSONObject json, PictureBean picData, ArrayList<MeetMemberBean> data) {
		new FR_34207(picData, data).execute(json);
	}
	
	public void FR_34209(JSONObject json, ArrayList<CommentBean> listData) {
		// Comment requests from several screens share the FR_42210, FR_42212, FR_42214, FR_42224
		// and FR_42226 task classes. This one passes its own code 34209, and the neighbouring
		// methods do the same. A change to any of those classes affects every code that uses it.
		new FR_42214("34209", listData).execute(json);
	}
	
	public void FR_34211(JSONObject json, ArrayList<CommentBean> listData) {
		new FR_42212("34211", listData).execute(json);
	}
	
	public void FR_34213(JSONObject json) {
		new FR_42210("34213").execute(json);
	}
	
	public void FR_34215(JSONObject json) {
		new FR_34215().execute(json);
	}
	
	public void FR_34217(JSONObject json) {
		new FR_34217().execute(json);
	}
	
	public void FR_34219(JSONObject json, ArrayList<CommentBean> listData, String comment, int c_pos) {
		// The comment text and the position c_pos are handed to the task as given. No range check
		// on c_pos is made here.
		new FR_42224("34219", listData, comment, c_pos).execute(json);
	}
	
	public void FR_34221(JSONObject json, ArrayList<CommentBean> listData, int c_pos) {
		new FR_42226("34221", listData, c_pos).execute(json);
	}
	
	public void FR_34302(JSONObject json, MemberBean data) {
		new FR_34302(data).execute(json);
	}
	
	public void FR_41102(JSONObject json, ArrayList<GroupBean> listData, int page) {
		// FR_41102 serves 41102, 41302, 41702, 41802 and 41902. FR_41202 has its own class.
		new FR_41102("41102", listData, page).execute(json);
	}

	public void FR_41202(JSONObject json, ArrayList<GroupBean> listData, int page) {
		new FR_41202(listData, page).execute(json);
	}
	
	public void FR_41302(JSONObject json, ArrayList<GroupBean> listData, int page) {
		new FR_41102("41302", listData, page).execute(json);
	}
	
	public void FR_41702(JSONObject json, ArrayList<GroupBean> listData, int page) {
		new FR_41102("41702", listData, page).execute(json);
	}
	
	public void FR_41802(JSONObject json, ArrayList<GroupBean> listData, int page) {
		new FR_41102("41802", listData, page).execute(json);
	}
	
	public void FR_41902(JSONObject json, ArrayList<GroupBean> listData, int page) {
		new FR_41102("41902", listData, page).execute(json);
	}
	
	public void FR_41402(JSONObject json, ArrayList<MeetAllBean> listData) {
		new FR_41402(listData).execute(json);
	}
	
	public void FR_41405(JSONObject json, ArrayList<MeetSearchBean> listData) {
		new FR_41405(listData).execute(json);
	}
	
	public void FR_41407(JSONObject json) {
		new FR_41407().execute(json);
	}
	
	public void FR_41502(JSONObject json, ArrayList<MeetAllBean> listData, int page) {
		// 41502 and 41602 share the FR_41602 task class.
		new FR_41602("41502", listData, page).execute(json);
	}
	
	public void FR_41602(JSONObject json, ArrayList<MeetAllBean> listData, int page) {
		new FR_41602("41602", listData, page).execute(json);
	}
	
	public void FR_42102(JSONObject json, GroupBean data, ArrayList<MeetBean> meetData, ArrayList<NoticeBean> noticeData, ArrayList<GroupAlbumBean> albumData) {
		new FR_42102(data, meetData, noticeData, albumData).execute(json);
	}
	
	public void FR_42104(JSONObject json) {
		new FR_42104().execute(json);
	}
	
	public void FR_42106(JSONObject json) {
		new FR_42106().execute(json);
	}
	
	public void FR_42108(JSONObject json) {
		new FR_42108().execute(json);
	}
	
	public void FR_42110(JSONObject json) {
		new FR_42110().execute(json);
	}
	
	public void FR_42112(JSONObject json) {
		new FR_42112().execute(json);
	}
	
	public void FR_42114(JSONObject json) {
		new FR_42114().execute(json);
	}
	
	public void FR_42116(JSONObject json) {
		new FR_42116().execute(json);
	}
	
	public void FR_42119(JSONObject json, ArrayList<MemberBean> listData) {
		new FR_42119(listData).execute(json);
	}
	
	public void FR_42122(JSONObject json, ArrayList<MemberBean> listData) {
		new FR_42122(listData).execute(json);
	}
	
	public void FR_42124(JSONObject json) {
		new FR_42124().execute(json);
	}
	
	public void FR_42126(JSONObject json) {
		new FR_42126().execute(json);
	}
	
	public void FR_42202(JSONObject json, ArrayList<MeetBean> listData, int page) {
		new FR_42202(listData, page).execute(json);
	}
	
	public void FR_42205(JSONObject json) {
		new FR_42205().execute(json);
	}
	
	public void FR_42208(JSONObject json, MeetBean data, ArrayList<MeetMemberBean> memberData, ArrayList<PictureBean> pictureData) {
		new FR_42208(data, memberData, pictureData).execute(json);
	}
	
	public void FR_42210(JSONObject json) {
		// FR_42210 serves 34213, 42210, 42310 and 42425.
		new FR_42210("42210").execute(json);
	}
	
	public void FR_42212(JSONObject json, ArrayList<CommentBean> listData) {
		new FR_42212("42212", listData).execute(json);
	}
	
	public void FR_42214(JSONObject json, ArrayList<CommentBean> listData) {
		new FR_42214("42214", listData).execute(json);
	}
	
	public void FR_42216(JSONObject json) {
		// FR_42216 serves 42216, 42230 and 42232.
		new FR_42216("42216").execute(json);
	}
	
	public void FR_42218(JSONObject json, ArrayList<MemberBean> listData) {
		// FR_42218 serves 42218 and 42334.
		new FR_42218("42218", listData).execute(json);
	}
	
	public void FR_42220(JSONObject json) {
		new FR_42220().execute(json);
	}
	
	public void FR_42222(JSONObject json) {
		new FR_42222().execute(json);
	}
	
	public void FR_42224(JSONObject json, ArrayList<CommentBean> listData, String comment, int c_pos) {
		new FR_42224("42224", listData, comment, c_pos).execute(json);
	}
	
	public void FR_42226(JSONObject json, ArrayList<CommentBean> listData, int c_pos) {
		new FR_42226("42226", listData, c_pos).execute(json);
	}
	
	public void FR_42228(JSONObject json) {
		new FR_42228().execute(json);
	}
	
	public void FR_42230(JSONObject json) {
		new FR_42216("42230").execute(json);
	}
	
	public void FR_42232(JSONObject json) {
		new FR_42216("42232").execute(json);
	}
	
	public void FR_42234(JSONObject json) {
		new FR_42234().execute(json);
	}
	
	public void FR_42302(JSONObject json, ArrayList<NoticeBean> listData, int page) {
		new FR_42302(listData, page).execute(json);
	}
	
	public void FR_42305(JSONObject json) {
		new FR_42305().execute(json);
	}
	
	public void FR_42308(JSONObject json, NoticeBean data, ArrayList<MeetMemberBean> goodData) {
		new FR_42308(data, goodData).execute(json);
	}
	
	public void FR_42310(JSONObject json) {
		new FR_42210("42310").execute(json);
	}
	
	public void FR_42312(JSONObject json, ArrayList<CommentBean> listData) {
		new FR_42212("42312", listData).execute(json);
	}
	
	public void FR_42314(JSONObject json, ArrayList<CommentBean> listData) {
		new FR_42214("42314", listData).execute(json);
	}
	
	public void FR_42316(JSONObject json) {
		new FR_42316().execute(json);
	}
	
	public void FR_42318(JSONObject json) {
		new FR_42318().execute(json);
	}
	
	public void FR_42320(JSONObject json) {
		// FR_42320 serves 42320 and 42328.
		new FR_42320("42320").execute(json);
	}
	
	public void FR_42322(JSONObject json) {
		// Code 42322 runs on the FR_42622 task class, which also serves 42622.
		new FR_42622("42322").execute(json);
	}
	
	public void FR_42324(JSONObject json, ArrayList<GroupBean> listData) {
		new FR_42324(listData).execute(json);
	}
	
	public void FR_42326(JSONObject json) {
		new FR_42326().execute(json);
	}
	
	public void FR_42328(JSONObject json) {
		new FR_42320("42328").execute(json);
	}
	
	public void FR_42330(JSONObject json, ArrayList<CommentBean> listData, String comment, int c_pos) {
		new FR_42224("42330", listData, comment, c_pos).execute(json);
	}
	
	public void FR_42332(JSONObject json, ArrayList<CommentBean> listData, int c_pos) {
		new FR_42226("42332", listData, c_pos).execute(json);
	}
	
	public void FR_42334(JSONObject json, ArrayList<MemberBean> listData) {
		new FR_42218("42334", listData).execute(json);
	}
	
	public void FR_42402(JSONObject json, ArrayList<GroupAlbumBean> listData, int page) {
		new FR_42402(listData, page).execute(json);
	}
	
	public void FR_42405(JSONObject json) {
		new FR_42405().execute(json);
	}
	
	public void FR_42408(JSONObject json, ArrayList<GroupAlbumDetailBean> listData, int page) {
		new FR_42408(listData, page).execute(json);
	}
	
	public void FR_42410(JSONObject json) {
		new FR_42410().execute(json);
	}
	
	public void FR_42412(JSONObject json) {
		new FR_42412().execute(json);
	}
	
	public void FR_42414(JSONObject json) {
		new FR_42414().execute(json);
	}
	
	public void FR_42416(JSONObject json) {
		new FR_42416().execute(json);
	}
	
	public void FR_42419(JSONObject json, PictureBean data, ArrayList<MeetMemberBean> goodData) {
		new FR_42419(data, goodData).execute(json);
	}
	
	public void FR_42421(JSONObject json, ArrayList<CommentBean> listData) {
		new FR_42214("42421", listData).execute(json);
	}
	
	public void FR_42423(JSONObject json, ArrayList<CommentBean> listData) {
		new FR_42212("42423", listData).execute(json);
	}
	
	public void FR_42425(JSONObject json) {
		new FR_42210("42425").execute(json);
	}
	
	public void FR_42427(JSONObject json, ArrayList<CommentBean> listData, String comment, int c_pos) {
		new FR_42224("42427", listData, comment, c_pos).execute(json);
	}
	
	public void FR_42429(JSONObject json, ArrayList<CommentBean> listData, int c_pos) {
		new FR_42226("42429", listData, c_pos).execute(json);
	}
	
	public void FR_42502(JSONObject json, ArrayList<ChatBean> listData) {
		new FR_42502(listData).execute(json);
	}
	
	/**
	 * Runs on the thread pool so it is not queued behind other tasks.
	 * @param json
	 */
	public void FR_42504(JSONObject json) {
		// Plain execute() puts a task on the shared serial executor, behind any task already
		// queued there. The thread pool lets this one start while others are still running. Its
		// work may then overlap with other tasks, so it must not depend on their order.
		new FR_42504().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, json);
	}
	
	public void FR_42602(JSONObject json, GroupSettingBean data) {
		// The same settings object reference reaches the task; no copy is made here.
		new FR_42602(data).execute(json);
	}
	
	public void FR_42604(JSONObject json, GroupSettingBean data) {
		new FR_42604(data).execute(json);
	}
	
	public void FR_42606(JSONObject json) {
		new FR_42606().execute(json);
	}
	
	public void FR_42608(JSONObject json, ArrayList<MemberBean> listData) {
		new FR_42608(listData).execute(json);
	}
	
	public void FR_42610(JSONObject json) {
		// 42610, 42612 and 42614 share the FR_42612 task class and differ only by code.
		new FR_42612("42610").execute(json);
	}
	
	public void FR_42612(JSONObject json) {
		new FR_42612("42612").execute(json);
	}
	
	public void FR_42614(JSONObject json) {
		new FR_42612("42614").execute(json);
	}
	
	public void FR_42616(JSONObject json) {
		new FR_42616().execute(json);
	}
	
	public void FR_42618(JSONObject json) {
		new FR_42618().execute(json);
	}
	
	public void FR_42620(JSONObject json, GroupBean data) {
		new FR_42620(data).execute(json);
	}
	
	public void FR_42622(JSONObject json) {
		new FR_42622("42622").execute(json);
	}
	
	public void FR_42624(JSONObject json) {
		new FR_42624().execute(json);
	}
	
	public void FR_42626(JSONObject json, GroupBean data) {
		new FR_42626(data).execute(json);
	}
	
	public void FR_42628(JSONObject json) {
		new FR_42628().execute(json);
	}
	
	public void FR_42630(JSONObject json) {
		new FR_42630().execute(json);
	}
	
	public void FR_43102(JSONObject json, ArrayList<MemberBean> listData, int page) {
		// FR_43102 serves 43102 and 43302.
		new FR_43102("43102", listData, page).execute(json);
	}
	
	public void FR_43105(JSONObject json, ArrayList<MemberBean> listData) {
		new FR_43105(listData).execute(json);
	}
	
	public void FR_43107(JSONObject json) {
		new FR_43107().execute(json);
	}
	
	public void FR_43109(JSONObject json) {
		new FR_43109().execute(json);
	}
	
	public void FR_43202(JSONObject json, ArrayList<MemberBean> listData, int page, int step) {
		// The step value is passed to the task unchanged, alongside the page.
		new FR_43202(listData, page, step).execute(json);
	}
	
	public void FR_43302(JSONObject json, ArrayList<MemberBean> listData, int page) {
		new FR_43102("43302", listData, page).execute(json);
	}
	
	public void FR_43402(JSONObject json, ArrayList<CategoryBean> listData) {
		new FR_43402(listData).execute(json);
	}
	
	public void FR_44102(JSONObject json) {
		new FR_44102().execute(json);
	}
	
	public void FR_44104(JSONObject json, ArrayList<MemberBean> listData) {
		new FR_44104(listData).execute(json);
	}
	
	public void FR_44106(JSONObject json) {
		new FR_44106().execute(json);
	}
	
	public void FR_44108(JSONObject json) {
		new FR_44108().execute(json);
	}
	
	public void FR_45102(JSONObject json, ArrayList<MemberBean> listData) {
		new FR_45102(listData).execute(json);
	}
	
	public void FR_51102(JSONObject json, ArrayList<GroupBean> listData, int page) {
		// FR_51102 serves 51102, 51202, 51302 and 51402. Each passes its own code and page.
		new FR_51102("51102", listData, page).execute(json);
	}
	
	public void FR_51202(JSONObject json, ArrayList<GroupBean> listData, int page) {
		new FR_51102("51202", listData, page).execute(json);
	}
	
	public void FR_51302(JSONObject json, ArrayList<GroupBean> listData, int page) {
		new FR_51102("51302", listData, page).execute(json);
	}
	
	public void FR_51402(JSONObject json, ArrayList<GroupBean> listData, int page) {
		new FR_51102("51402", listData, page).execute(json);
	}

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
				// On this path msg.what is set to 9999, so the handler sees the same code here as
				// for the other failures.
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(71106)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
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

	/**
	 * Only one request is sent per run: doInBackground reads data[0] and ignores any further
	 * arguments. Each task in this class sends exactly one Message to mHandler per run. A failure
	 * sends what 9999, and each task has its own success code.
	 */
	private class FR_61102 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			// This runs off the UI thread. A null return is handled in onPostExecute as a failed
			// or unparsable response.
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				// Here the message is sent before returning early, so the single send at the end
				// of the method is skipped and the handler is not notified twice.
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(61102)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// A "flag" of "0000" means success and "-1000" means a connection error. Any other
				// value shows the server's "message" text. A response with no "flag" throws and
				// ends in the catch block below.
				if( result.getString("flag").equals("0000") ){
					if( !result.isNull("senddata") ){
						// Only the first element of "senddata" is read. An empty array throws
						// JSONException, so the result becomes 9999.
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);

            // Values are written one at a time. If a later key is missing, the earlier values stay
            // saved even though the handler receives 9999.
            RbPreference pref = new RbPreference(mContext);
            pref.put("idx", obj.getInt("idx"));
            pref.put("email", obj.getString("email"));
						pref.put("name", obj.getString("name"));
						pref.put("birth", obj.getString("birth"));
						pref.put("job", obj.getString("job"));
						pref.put("country", obj.getString("country"));
						pref.put("country_code", obj.getString("country_code"));
						pref.put("location", obj.getString("location"));
						pref.put("location_code", obj.getString("location_code"));
						pref.put("lovenmarry", obj.getString("lovenmarry"));
						pref.put("lovenmarry_code", obj.getString("lovenmarry_code"));
						pref.put("link_site", obj.getString("link_site"));
						pref.put("link_fb", obj.getString("link_fb"));
						pref.put("link_blog", obj.getString("link_blog"));
						pref.put("comment", obj.getString("comment"));
						pref.put("join_comment", obj.getString("join_comment"));
						// The server field is "gender", but it is stored under the preference key
						// "sex".
						pref.put("sex", obj.getInt("gender"));
            pref.put("groupflag", obj.getBoolean("groupflag"));

					}
					// The what value is 10 even when "senddata" is null and nothing was saved.
					msg.what = 10;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(61102)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}

	private class FR_61106 extends AsyncTask<JSONObject, Void, JSONObject> {
	
		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(61106)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// As with 61102, this reports success (20) whether or not "category" was present
				// to save.
				if( result.getString("flag").equals("0000") ){
					if( !result.isNull("senddata") ){
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);

						RbPreference pref = new RbPreference(mContext);
						pref.put("category", obj.getString("category"));						
					}
					
					msg.what = 20;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(61106)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}

	private class FR_61110 extends AsyncTask<JSONObject, Void, JSONObject> {
	
		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(61110)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// All three tags are taken from the first "senddata" element. A missing tag aborts
				// the rest and gives 9999, but tags already written stay saved.
				if( result.getString("flag").equals("0000") ){
					if( !result.isNull("senddata") ){
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);

						RbPreference pref = new RbPreference(mContext);
						pref.put("tag1", obj.getString("tag1"));
						pref.put("tag2", obj.getString("tag2"));
						pref.put("tag3", obj.getString("tag3"));						
					}
					
					msg.what = 30;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(61110)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	private class FR_61112 extends AsyncTask<JSONObject, Void, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(61112)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// Unlike the other tasks, "tel" is read from the top level of the response, not
				// from "senddata".
				if( result.getString("flag").equals("0000") ){
					RbPreference pref = new RbPreference(mContext);
					pref.put("tel", result.getString("tel"));
					
					msg.what = 4;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(61112)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					// A server-side rejection here gives 5 rather than 9999, so the handler can
					// tell it apart from connection and parse errors.
					msg.what = 5;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * mCode is used only as the suffix in error dialog titles, so the same task can serve several
	 * request codes.
	 */
	private class FR_61108 extends AsyncTask<JSONObject, Void, JSONObject> {
		private String mCode;
		
		public FR_61108(String code){
			this.mCode = code;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(" + mCode + ")", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// On success nothing is read from the response. Only what 2 is reported.
				if( result.getString("flag").equals("0000") ){					
					msg.what = 2;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(" + mCode + ")", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Results are appended to the caller's list. The list is not cleared first, so running the
	 * task again adds duplicates unless the caller clears it.
	 */
	private class FR_61202 extends AsyncTask<JSONObject, Void, JSONObject> {		
		private ArrayList<MeetBean> mListData;
		
		/**
		 * The list is kept by reference and changed on the UI thread in onPostExecute. The caller
		 * sees the new items once what 1 arrives.
		 */
		public FR_61202(ArrayList<MeetBean> mListData){
			this.mListData = mListData;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(61202)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if( result.getString("flag").equals("0000") ){
					if (!result.isNull("senddata")) {

						// If one element is missing a field, the beans built before it are already
						// in the list when 9999 is sent.
						for (int i = 0; i < result.getJSONArray("senddata")	.length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);

							MeetBean mBean = new MeetBean();
							mBean.setGm_idx(obj.getInt("gm_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setDescription(obj.getString("description"));
							mBean.setMeet_date(obj.getString("meet_date"));
							mBean.setMeet_place(obj.getString("meet_place"));
							mBean.setMeet_people(obj.getInt("meet_people"));
							mBean.setMan_num(obj.getInt("man_num"));
							mBean.setWoman_num(obj.getInt("woman_num"));
							mBean.setG_title(obj.getString("g_title"));
							// The server field "category" is stored as the bean's G_category.
							mBean.setG_category(obj.getString("category"));
							mBean.setMain_img(obj.getString("main_img"));
							mBean.setMain_img_thumb(obj.getString("main_img_thumb"));
							mBean.setGroup_img(obj.getString("group_img"));
							mBean.setGroup_img_thumb(obj.getString("group_img_thumb"));
							
							mListData.add(mBean);
						}
					}
					
					msg.what = 1;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(61202)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Response fields are written into the caller's bean in place instead of creating a new one.
	 */
	private class FR_61205 extends AsyncTask<JSONObject, Void, JSONObject> {
		private MeetBean mData;
		
		public FR_61205(MeetBean mData){
			this.mData = mData;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext).getHttpClient(data[0]);

			return res;
		}
		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();
			
			try{
				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(61205)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if( result.getString("flag").equals("0000") ){					
					if (!result.isNull("senddata")) {

						// Every element overwrites the same bean, so with several elements the
						// last one's values win. A field missing midway leaves the bean partly
						// updated.
						for (int i = 0; i < result.getJSONArray("senddata")	.length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);

				            mData.setGm_idx(obj.getInt("gm_idx"));
				            mData.setTitle(obj.getString("title"));
				            mData.setDescription(obj.getString("description"));
				            mData.setMeet_date(obj.getString("meet_date"));
				            mData.setMeet_place(obj.getString("meet_place"));
				            mData.setMeet_people(obj.getInt("meet_people"));
				            mData.setMan_num(obj.getInt("man_num"));
				            mData.setWoman_num(obj.getInt("woman_num"));
				            mData.setG_title(obj.getString("g_title"));
				            mData.setG_category(obj.getString("category"));
				            mData.setDeadline_date(obj.getString("deadline_date"));
				            mData.setMeet_money(obj.getInt("meet_money"));
				            // "join_sex_code" is read as a boolean, so a numeric or string value
				            // throws JSONException and gives 9999.
				            mData.setJoin_sex_code(obj.getBoolean("join_sex_code"));
				            mData.setAge_str(obj.getInt("age_str"));
				            mData.setAge_end(obj.getInt("age_end"));
				            mData.setJoin_reg(obj.getInt("join_reg"));
				            mData.setPay_code(obj.getInt("pay_code"));
				            
				            mData.setBank_code(obj.getString("bank_code"));
				            mData.setBank_code_name(obj.getString("bank_code_name"));
				            mData.setAccount_number(obj.getString("account_number"));
				            
				            mData.setTel(obj.getString("tel"));
				            mData.setMain_img(obj.getString("main_img"));
				            mData.setMain_img_thumb(obj.getString("main_img_thumb"));
				            mData.setGroup_img(obj.getString("group_img"));
				            mData.setGroup_img_thumb(obj.getString("group_img_thumb"));
				            mData.setMember_public_code(obj.getInt("member_public_code"));
						}
					}
					
					// If "senddata" is null, this still reports 1 and the bean is left unchanged.
					msg.what = 1;
				}
				else if( result.getString("flag").equals("-1000") ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(61205)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}
				else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch(JSONException e){
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	private class FR_51404 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject... data) {
			JSONObject res = CodeUtil.getInstance(mContext)
					.getHttpClient(data[0]);

			return res;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			Message msg = new Message();

			try {

				if( result == null ){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(51404)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {

					// Success carries no data. what 210 only signals that the request was
					// accepted.
					msg.what = 210;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(51404)", mContext.getString(R.string.error_conn_msg));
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
	 * 그룹 목록 Task
	 */
	private class FR_51102 extends AsyncTask<JSONObject, Void, JSONObject>{
		private String mCode;
		private ArrayList<GroupBean> mListData;
		private int page;

		public FR_51102(String code, ArrayList<GroupBean> list, int page) {
			mCode = code;
			mListData = list;
			this.page = page;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			// Built locally so the early return on a null result and the normal path each send one
			// message; a Message can be sent only once, so it is not reused.
			Message msg = new Message();
			try {
				// A null result from getHttpClient means no usable JSON came back; the dialog
				// carries mCode in parentheses so the failing request can be told apart.
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"("+mCode+")",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			// Sends here and returns because the shared send at the end of the method
	    			// would otherwise never be reached for this path.
	    			mHandler.sendMessage(msg);
	    			return;
				}
				// getString throws JSONException if "flag" is absent, which lands in the generic
				// error branch below rather than crashing.
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					// Page 1 replaces the list, later pages append to it; a page-2 response adds
					// to whatever page 1 left in the shared list.
					if(page==1) mListData.clear();
					// A null or missing "senddata" is treated as an empty page, but totalpage,
					// page and invitecount are still required below.
					if(!result.isNull("senddata")){
						// The array is looked up again on every pass; any missing field in an item
						// throws and aborts the rest of the page, leaving items already added in
						// the list.
						for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							GroupBean mBean = new GroupBean();
							mBean.setG_idx(obj.getInt("g_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setMax_people(obj.getInt("max_people"));
							mBean.setMember_count(obj.getInt("member_count"));
							mBean.setGroup_code(obj.getString("group_code"));
							mBean.setIcon_img(obj.getString("icon_img"));
							mBean.setMain_img(obj.getString("main_img"));
							mBean.setMain_img_thumb(obj.getString("main_img_thumb"));
							mBean.setCategory(obj.getString("category"));
							mBean.setTag1(obj.getString("tag1"));
							mBean.setTag2(obj.getString("tag2"));
							mBean.setTag3(obj.getString("tag3"));
							mBean.setName(obj.getString("name"));
							mBean.setBookmark(obj.getBoolean("bookmark"));
							mBean.setAdmin(obj.getBoolean("admin"));
							mBean.setGroup_level_code(obj.getString("group_level_code"));
							mBean.setCharacter(obj.getInt("character"));
							// Invite state is not part of the response, so every group starts as
							// not invited.
							mBean.setInviteFlag(false);
							mBean.setRank(obj.getInt("rank_num"));
							
							mBean.setLocation_code(obj.getString("location_code"));
							mBean.setLocation(obj.getString("location"));
							mBean.setReferrals(obj.getInt("referrals"));
							mBean.setMeeting_cnt(obj.getInt("meeting_cnt"));
							mBean.setMeeting_mem_cnt(obj.getInt("meeting_mem_cnt"));
							mListData.add(mBean);
						}
					}
					// Paging info travels in arg1 and arg2 so the handler can decide whether more
					// pages exist, for example arg1 3 and arg2 1 means two more pages.
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					Bundle mBundle = new Bundle();
					mBundle.putInt("invitecount",result.getInt("invitecount"));
					msg.setData(mBundle);
					msg.what = 1;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"("+mCode+")",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
					// Any other flag shows the server's "message"; if that key is missing, the
					// catch below shows the generic error instead.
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
	 * 회원 검색 Task
	 */
	private class FR_45102 extends AsyncTask<JSONObject, Void, JSONObject>{
		private ArrayList<MemberBean> mListData;

		/**
		 * The list is appended to and never cleared here, so the caller must clear it before a
		 * fresh search.
		 */
		public FR_45102(ArrayList<MemberBean> list) {
			mListData = list;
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
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(45102)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					if(!result.isNull("senddata")){
						// Read once per response and compared against each m_idx; an unset "idx"
						// defaults to 0, so an m_idx of 0 would also be dropped.
						RbPreference pref = new RbPreference(mContext);
						for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							// 본인은 목록에서 제외
							if(obj.getInt("m_idx")!=pref.getValue("idx", 0)){
								MemberBean mBean = new MemberBean();
								mBean.setM_idx(obj.getInt("m_idx"));
								mBean.setName(obj.getString("name"));
								mBean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
								
								mListData.add(mBean);
							}
						}
					}
					// Success for this task is reported as 50, not 1 as in the list tasks.
					msg.what = 50;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(45102)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * 그룹 가입 상태 Task
	 */
	private class FR_44108 extends AsyncTask<JSONObject, Void, JSONObject>{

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
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(44108)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					Bundle mBundle = new Bundle();
					// Any nonzero invite_flag counts as true, for example 2 gives true.
					if(result.getInt("invite_flag")==0) mBundle.putBoolean("invite_flag",false);
					else mBundle.putBoolean("invite_flag",true);
					// invite_redate is passed through as an int; a missing key fails the whole
					// response with the generic error.
					mBundle.putInt("invite_redate",result.getInt("invite_redate"));
					msg.setData(mBundle);
					msg.what = 50;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(44108)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * 그룹 가입 상태 Task
	 */
	private class FR_44106 extends AsyncTask<JSONObject, Void, JSONObject>{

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
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(44106)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					Bundle mBundle = new Bundle();
					if(result.getInt("invite_flag")==0) mBundle.putBoolean("invite_flag",false);
					else mBundle.putBoolean("invite_flag",true);
					mBundle.putInt("invite_redate",result.getInt("invite_redate"));
					msg.setData(mBundle);
					// Same payload as FR_44108 but reported as 10, so one handler can tell the two
					// requests apart.
					msg.what = 10;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(44106)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * 회원 프로필 목록 Task
	 */
	private class FR_44104 extends AsyncTask<JSONObject, Void, JSONObject>{
		private ArrayList<MemberBean> mListData;

		/**
		 * Items are appended without clearing, so repeated calls accumulate unless the caller
		 * clears the list.
		 */
		public FR_44104(ArrayList<MemberBean> list) {
			mListData = list;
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
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(44104)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					if(!result.isNull("senddata")){
						for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
							// Null entries in "senddata" are skipped here, unlike the other list
							// tasks, where a null entry throws.
							if(!result.getJSONArray("senddata").isNull(i)){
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
								// Every profile starts unchecked and not invited; these flags are
								// for local selection state.
								mBean.setInviteFlag(false);
								mBean.setCheck(false);
								
								mListData.add(mBean);
							}
						}
					}
					msg.what = 1;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(44104)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * 그룹 IDX Task
	 */
	private class FR_44102 extends AsyncTask<JSONObject, Void, JSONObject>{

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
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(44102)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					// The group index returned by the server is delivered in arg1.
					msg.arg1 = result.getInt("g_idx");
					msg.what = 1;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(44102)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * 카테고리별 카운트 업데이트 Task
	 */
	private class FR_43402 extends AsyncTask<JSONObject, Void, JSONObject>{
		private ArrayList<CategoryBean> mListData;

		public FR_43402(ArrayList<CategoryBean> list) {
			mListData = list;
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
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(43402)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					if(!result.isNull("senddata")){
						for (int i = 0; i < result.getJSONArray("senddata").length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							// Only categories already in the list are updated; codes the list does
							// not hold are ignored, and every list entry with a matching code gets
							// the count.
							for(int j=0;j<mListData.size();j++){
								// getCode() must be non-null for every list entry or this throws a
								// NullPointerException, which the JSONException catch does not
								// handle.
								if(mListData.get(j).getCode().equals(obj.getString("code"))){
									mListData.get(j).setCnt(obj.getInt("cnt"));
								}
							}
						}
					}
					// Counts are written into the caller's beans in place, so the message carries
					// no data.
					msg.what = 100;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(43402)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
					// Flag "1000" is a failure reported without a dialog; the handler still
					// receives 9000 and has to handle it without one.
					if(!flag.equals("1000")){
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					}
					// 9000 sets these server-declined results apart from 9999, where a dialog has
					// already been shown.
					msg.what = 9000;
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
	 * 결과 코드 110을 리턴하는 Task
	 */
	private class FR_43109 extends AsyncTask<JSONObject, Void, JSONObject>{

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
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(43109)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					// Success is reported as 110 so the handler can tell this request apart from
					// the others that report 100.
					msg.what = 110;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(43109)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
					if(!flag.equals("1000")){
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					}
					msg.what = 9000;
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
	 * 평범하게 코드만 리턴하는 Task
	 */
	private class FR_43107 extends AsyncTask<JSONObject, Void, JSONObject>{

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
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(43107)",mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
	    			mHandler.sendMessage(msg);
	    			return;
				}
				String flag = result.getString("flag");
				if (flag.equals("0000")){
					// Shares success code 100 with FR_43402, so a handler that runs both cannot
					// tell which one finished.
					msg.what = 100;
				}else if(flag.equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(43107)",mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
					if(!flag.equals("1000")){
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					}
					msg.what = 9000;
				}
			} catch (JSONException e) {
				e.printStackTrace();
    			CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
    			msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}

	private class FR_42624 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// This runs off the main thread. A null return is how a failed request shows up in
			// onPostExecute.
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null){
					// A null result means no usable response came back. The code in parentheses
					// tells the user which request failed, and the early return keeps the message
					// from being sent twice.
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(42624)" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// A flag of "0000" is success and "-1000" is a connection failure. Any other flag
				// shows the server's own "message" text. If "flag" or "message" is missing, the
				// JSONException below turns it into a generic error.
				if(result.getString("flag").equals("0000")){
					// On success this task reports 200, which sets it apart from the 100 and 300
					// sent by the other tasks that share the handler.
					msg.what = 200;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(42624)" , mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
					CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}
			} catch (JSONException e) {
				// Malformed JSON never reaches the caller as an exception; it shows a generic
				// error and becomes 9999.
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			// The handler always gets exactly one message: 9999 on any failure, or the success
			// code for this task.
			mHandler.sendMessage(msg);
		}
	}
	
	private class FR_42628 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(42628)" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					// On success this task reports 100.
					msg.what = 100;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(42628)" , mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	
	private class FR_42630 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(42630)" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					// On success this task reports 300, the same code FR_42622 sends, so the
					// handler cannot tell which of the two finished from what alone.
					msg.what = 300;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(42630)" , mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * The same request-and-report flow as the fixed-code tasks, except the error code shown in
	 * dialogs is passed in, so one class can serve several requests.
	 */
	private class FR_42622 extends AsyncTask<JSONObject, Void, JSONObject> {
		private String mCode;
		
		public FR_42622(String code){
			mCode = code;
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
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"("+mCode+")" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					// On success this task reports 300, the same code FR_42630 sends.
					msg.what = 300;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"("+mCode+")" , mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * Writes the group fields from the response into the GroupBean it was given and reports 1 on
	 * success.
	 */
	private class FR_42626 extends AsyncTask<JSONObject, Void, JSONObject> {
		private GroupBean mData;
		
		public FR_42626(GroupBean mData){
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
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(42626)" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					// A GroupBean is filled in place rather than returned. With several entries in
					// "senddata", each one overwrites the last, so the bean ends up holding the
					// final entry's values.
					if(!result.isNull("senddata")){
						for(int i=0; i< result.getJSONArray("senddata").length(); i++){
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							mData.setG_idx(obj.getInt("g_idx"));
							mData.setTitle(obj.getString("title"));
							mData.setLink_site(obj.getString("link_site"));
							mData.setLink_fb(obj.getString("link_fb"));
							mData.setLink_blog(obj.getString("link_blog"));
							mData.setLink_kakao(obj.getString("link_kakao"));
							mData.setLink_band(obj.getString("link_band"));
						}
					}
					msg.what = 1;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(42626)" , mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * Turns each "senddata" entry into a MemberBean and adds it to the caller's list. The
	 * constructor takes type, but the result handling never reads it.
	 */
	private class FR_43202 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<MemberBean> mListData;
		private int page, type;
		
		public FR_43202(ArrayList<MemberBean> data, int page, int type){
			mListData = data;
			this.page = page;
			this.type = type;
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
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(43202)" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if(result.getString("flag").equals("0000")){
					// Page 1 replaces the list's contents and any other page appends to it, so the
					// caller must send page 1 on refresh or the old rows stay ahead of the new
					// ones.
					if(page == 1)	mListData.clear();
					
					if(!result.isNull("senddata")){
						// Each field is required. One missing or mistyped key aborts the whole
						// loop through JSONException, and rows already added stay in the list.
						for(int i=0; i< result.getJSONArray("senddata").length(); i++){						
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							MemberBean mBean = new MemberBean();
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
							mBean.setMeeting_cnt(obj.getInt("meeting_cnt"));
							mBean.setMeeting_mem_cnt(obj.getInt("meeting_mem_cnt"));							
							mBean.setPan_num(obj.getInt("pan_num"));
							mListData.add(mBean);
						}
					}
					// arg1 carries the server's total page count and arg2 the page it actually
					// returned, which the handler can compare to decide whether to ask for more. A
					// missing key throws, and the handler then gets 9999.
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					msg.what = 1;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(43202)" , mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * Appends members to the caller's list without clearing it first, so repeated calls pile up
	 * duplicates unless the caller clears the list. Only profile fields are read, not the counts.
	 */
	private class FR_43105 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<MemberBean> mListData;
		
		public FR_43105(ArrayList<MemberBean> data){
			mListData = data;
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
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(43105)" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if(result.getString("flag").equals("0000")){
					if(!result.isNull("senddata")){
						for(int i=0; i< result.getJSONArray("senddata").length(); i++){
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							MemberBean mBean = new MemberBean();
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
							mListData.add(mBean);
						}
					}
					msg.what = 1;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(43105)" , mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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
	 * The fullest member list: along with the paged fields it reads the registration date, a
	 * formatted access date and the rank. Paging works as in FR_43202, and the total count comes
	 * back in the message Bundle.
	 */
	private class FR_43102 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<MemberBean> mListData;
		private int page;
		private String mCode;
		
		public FR_43102(String code, ArrayList<MemberBean> data, int page){
			mCode = code;
			mListData = data;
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
				if (result == null){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(" +mCode +")" , mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if(result.getString("flag").equals("0000")){
					// Page 1 empties the shared list before the new rows go in; later pages
					// append, so the list keeps growing as the user pages forward.
					if(page == 1)	mListData.clear();

					if(!result.isNull("senddata")){
						for(int i=0; i< result.getJSONArray("senddata").length(); i++){
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							MemberBean mBean = new MemberBean();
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
							mBean.setMeeting_cnt(obj.getInt("meeting_cnt"));
							mBean.setMeeting_mem_cnt(obj.getInt("meeting_mem_cnt"));
							mBean.setPan_num(obj.getInt("pan_num"));
							mBean.setRegdate(obj.getString("regdate"));
							// access_date is reformatted for display before it is stored; the raw
							// string is not kept.
							mBean.setAccess_date(CommonUtil.DateToString3(mContext, obj.getString("access_date")));
							mBean.setRank(obj.getInt("rank_num"));
							mListData.add(mBean);
						}
					}
					// arg1 holds totalpage and arg2 holds page; totalcount has no message slot
					// left, so it goes into the Bundle under the key "totalcount".
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					
					Bundle mBundle = new Bundle();
					mBundle.putInt("totalcount", result.getInt("totalcount"));
					msg.setData(mBundle);
					
					msg.what = 1;
				}else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(" +mCode +")" , mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				}else{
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

	/**
	 * Sends a request whose success carries no data, so flag "0000" maps straight to what = 400.
	 * mCode is appended to the error titles to identify the request.
	 */
	private class FR_42210 extends AsyncTask<JSONObject, Void, JSONObject> {
		private String mCode;

		public FR_42210(String code) {
			mCode = code;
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
				// A null result means the HTTP call produced no JSON. This branch sends its own
				// message and returns early, so the shared send at the end is skipped and only one
				// message goes out.
				if (result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_json) + "("
									+ mCode + ")",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// A missing "flag" key throws JSONException and falls to the generic error dialog
				// below.
				if (result.getString("flag").equals("0000")) {
					msg.what = 400;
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
			// Runs on the main thread after doInBackground. Exactly one message reaches the
			// handler on every path.
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Loads a page of comments into the caller's list. The list is mutated on the main thread
	 * before the handler is notified, so the handler can read it directly.
	 */
	private class FR_42214 extends
			AsyncTask<JSONObject, Void, JSONObject> {

		private String mCode;
		private ArrayList<CommentBean> mListData;

		public FR_42214(String code, ArrayList<CommentBean> list) {
			mCode = code;
			this.mListData = list;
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
				if (result.getString("flag").equals("0000")) {// Success
					// Comments are appended and never cleared, so the caller owns resetting the
					// list between loads. A null senddata still yields success with what = 100.
					if (!result.isNull("senddata")) {
						for (int i = 0; i < result.getJSONArray("senddata")
								.length(); i++) {
							JSONObject obj = result.getJSONArray("senddata")
									.getJSONObject(i);
							CommentBean mBean = new CommentBean();
							mBean.setC_idx(obj.getInt("c_idx"));
							// Type is fixed at 1 for every comment built from a server reply.
							mBean.setType(1);
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setName(obj.getString("name"));
							mBean.setComment(obj.getString("comment"));
							mBean.setProfile_img(obj.getString("profile_img"));
							mBean.setProfile_img_thumb(obj
									.getString("profile_img_thumb"));
							mBean.setRegdate(CommonUtil.DateToString(mContext,
									obj.getString("regdate")));
							mListData.add(mBean);
						}
					}
					// A JSONException here, after beans were added, leaves those beans in the list
					// even though the handler gets 9999.
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					msg.what = 100;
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

	/**
	 * Fetches one comment, for example the one just posted, and appends it to the caller's list.
	 */
	private class FR_42212 extends
			AsyncTask<JSONObject, Void, JSONObject> {

		private String mCode;
		private ArrayList<CommentBean> mListData;

		public FR_42212(String code, ArrayList<CommentBean> list) {
			mCode = code;
			this.mListData = list;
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
					// Only the first element of senddata is read. An empty or missing array throws
					// JSONException and ends in what = 9999, even though flag said success.
					JSONObject obj = result.getJSONArray("senddata")
							.getJSONObject(0);
					CommentBean mBean = new CommentBean();
					mBean.setC_idx(obj.getInt("c_idx"));
					mBean.setType(1);
					mBean.setM_idx(obj.getInt("m_idx"));
					mBean.setName(obj.getString("name"));
					mBean.setComment(obj.getString("comment"));
					mBean.setProfile_img(obj.getString("profile_img"));
					mBean.setProfile_img_thumb(obj
							.getString("profile_img_thumb"));
					mBean.setRegdate(CommonUtil.DateToString(mContext,
							obj.getString("regdate")));
					// The single new comment is appended at the end of the caller's list. Success
					// is signalled with what = 500.
					mListData.add(mBean);
					msg.what = 500;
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

	/**
	 * Unlike the other tasks, this one hardcodes its code in the error titles instead of taking it
	 * as a parameter.
	 */
	private class FR_42205 extends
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
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_json)
									+ "(42205)",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {// Success
					// On success, arg1 carries the gm_idx returned by the server, with what = 1.
					msg.arg1 = result.getInt("gm_idx");
					msg.what = 1;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_conn)
									+ "(42205)",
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
	 * Loads a page of meets. page is the requested page number, and it decides whether the list is
	 * reset.
	 */
	private class FR_42202 extends AsyncTask<JSONObject, Void, JSONObject> {

		private ArrayList<MeetBean> mListData;
		private int page;

		public FR_42202(ArrayList<MeetBean> list, int pg) {
			this.mListData = list;
			this.page = pg;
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
									+ "(42202)",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {// Success
					// The first page replaces the list instead of appending to it
					if (page == 1) {
						mListData.clear();
					}
					// A null or absent senddata is treated as an empty page. The reply still
					// succeeds and still reports totalpage and page.
					if (!result.isNull("senddata")) {
						for (int i = 0; i < result.getJSONArray("senddata")
								.length(); i++) {
							JSONObject obj = result.getJSONArray("senddata")
									.getJSONObject(i);
							MeetBean mBean = new MeetBean();
							mBean.setGm_idx(obj.getInt("gm_idx"));
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setDescription(obj.getString("description"));
							mBean.setBegin_date(CommonUtil
									.DataToDate(obj.getString("begin_date")));
							mBean.setDeadline_date(CommonUtil
									.DataToDate(obj.getString("deadline_date")));
							mBean.setMeet_date(CommonUtil
									.DataToDate(obj.getString("meet_date")));
							mBean.setEnd_date(CommonUtil.DataToDate(obj
									.getString("end_date")));
							mBean.setMeet_place(obj.getString("meet_place"));
							mBean.setMeet_money(obj.getInt("meet_money"));
							mBean.setMoney_code(obj.getInt("money_code"));
							mBean.setJoin_star(obj.getInt("join_star"));
							mBean.setMeet_people(obj.getInt("meet_people"));
							mBean.setJoin_sex_code(obj
									.getBoolean("join_sex_code"));
							mBean.setMax_man_num(obj.getInt("max_man_num"));
							mBean.setMax_woman_num(obj.getInt("max_woman_num"));
							mBean.setMan_num(obj.getInt("man_num"));
							mBean.setWoman_num(obj.getInt("woman_num"));
							mBean.setComment_count(obj.getInt("comment_count"));
							mBean.setAge_yon(obj.getBoolean("age_yon"));
							mBean.setAge_str(obj.getInt("age_str"));
							mBean.setAge_end(obj.getInt("age_end"));
							mBean.setMember_public_code(obj
									.getInt("member_public_code"));
							mBean.setJoin_reg(obj.getInt("join_reg"));
							mBean.setReg_text(obj.getString("reg_text"));
							mBean.setPay_code(obj.getInt("pay_code"));
							mBean.setTel(obj.getString("tel"));
							mBean.setMain_img(obj.getString("main_img"));
							mBean.setMain_img_thumb(obj
									.getString("main_img_thumb"));
							mBean.setStat(obj.getInt("stat"));
							mBean.setHost_flag(obj.getBoolean("host_flag"));
							mBean.setJoin_flag(obj.getBoolean("join_flag"));
							mBean.setGood_flag(obj.getBoolean("good_flag"));
							mListData.add(mBean);
						}
					}
					// The handler gets totalpage in arg1 and the page the server returned in arg2,
					// which may differ from the requested page.
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					msg.what = 1;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_conn)
									+ "(42202)",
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
	 * Loads meet details into the given bean and appends members and pictures to the given lists.
	 * All three belong to the caller and are filled in place.
	 */
	private class FR_42208 extends
			AsyncTask<JSONObject, Void, JSONObject> {

		private MeetBean mData;
		private ArrayList<MeetMemberBean> mMemberList;
		private ArrayList<PictureBean> mPictureList;

		public FR_42208(MeetBean bean,
				ArrayList<MeetMemberBean> mMemberList,
				ArrayList<PictureBean> mPictureList) {
			this.mData = bean;
			this.mMemberList = mMemberList;
			this.mPictureList = mPictureList;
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
									+ "(42208)",
							mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if (result.getString("flag").equals("0000")) {// Success
					if (!result.isNull("senddata")) {
						for (int i = 0; i < result.getJSONArray("senddata")
								.length(); i++) {
							JSONObject obj = result.getJSONArray("senddata")
									.getJSONObject(i);
							// Every element of senddata is written onto the same mData. If the
							// array has more than one entry, the last one wins, so the loop does
							// not accumulate.
							mData.setGm_idx(obj.getInt("gm_idx"));
							mData.setM_idx(obj.getInt("m_idx"));
							mData.setName(obj.getString("name"));
							mData.setTitle(obj.getString("title"));
							mData.setDescription(obj.getString("description"));
							mData.setBegin_date(CommonUtil
									.DataToDate(obj.getString("begin_date")));
							mData.setDeadline_date(CommonUtil
									.DataToDate(obj.getString("deadline_date")));
							mData.setMeet_date(CommonUtil
									.DataToDate(obj.getString("meet_date")));
							mData.setEnd_date(CommonUtil.DataToDate(obj
									.getString("end_date")));
							mData.setMeet_place(obj.getString("meet_place"));
							mData.setMeet_money(obj.getInt("meet_money"));
							mData.setMoney_code(obj.getInt("money_code"));
							mData.setJoin_star(obj.getInt("join_star"));
							mData.setMeet_people(obj.getInt("meet_people"));
							mData.setJoin_sex_code(obj
									.getBoolean("join_sex_code"));
							mData.setMax_man_num(obj.getInt("max_man_num"));
							mData.setMax_woman_num(obj.getInt("max_woman_num"));
							mData.setMan_num(obj.getInt("man_num"));
							mData.setWoman_num(obj.getInt("woman_num"));
							mData.setComment_count(obj.getInt("comment_count"));
							mData.setAge_yon(obj.getBoolean("age_yon"));
							mData.setAge_str(obj.getInt("age_str"));
							mData.setAge_end(obj.getInt("age_end"));
							mData.setProfile_img(obj.getString("profile_img"));
							mData.setProfile_img_thumb(obj
									.getString("profile_img_thumb"));
							mData.setRegdate(CommonUtil.DateToString(mContext,
									obj.getString("regdate")));
							mData.setMember_public_code(obj
									.getInt("member_public_code"));
							mData.setJoin_reg(obj.getInt("join_reg"));
							mData.setReg_text(obj.getString("reg_text"));
							mData.setPay_code(obj.getInt("pay_code"));
							mData.setBank_code(obj.getString("bank_code"));
							mData.setBank_code_name(obj
									.getString("bank_code_name"));
							mData.setAccount_number(obj
									.getString("account_number"));
							mData.setAccount_name(obj.getString("account_name"));
							mData.setTel(obj.getString("tel"));
							// The server's placeholder poster means the meet has no main image
							if (obj.getString("main_img")
									.trim()
									.equals("http://www.poster-host.example/img/no_poster_img.png")) {
								mData.setMain_img("");
								mData.setMain_img_thumb("");
								mData.setMain_img_middle("");
							} else {
								// The stored values here are the untrimmed server strings; only
								// the placeholder check trims.
								mData.setMain_img(obj.getString("main_img"));
								mData.setMain_img_thumb(obj
										.getString("main_img_thumb"));
								mData.setMain_img_middle(obj
										.getString("main_img_middle"));
							}
							mData.setLat(obj.getDouble("lat"));
							mData.setLng(obj.getDouble("lng"));
							mData.setAddress(obj.getString("address"));
							mData.setCity(obj.getString("city"));
							mData.setOpen_private(obj.getBoolean("private"));
							mData.setStat(obj.getInt("stat"));
							// This writes bank_code a second time with the same key. The result
							// matches the earlier set.
							mData.setBank_code(obj.getString("bank_code"));
							mData.setJoin_flag(obj.getBoolean("join_flag"));
							mData.setHost_flag(obj.getBoolean("host_flag"));
							mData.setGood_flag(obj.getBoolean("good_flag"));
							mData.setLeave_flag(obj.getBoolean("leave_flag"));
							mData.setLeave_date(obj.getString("leave_date"));
							mData.setVideo_url(obj.getString("video_url"));
							mData.setVideo_id(obj.getString("video_id"));
							mData.setG_title(obj.getString("g_title"));
							mData.setHit(obj.getInt("hit"));
							mData.setCountry(obj.getString("country"));
						}
					}
					// Members and pictures are appended without clearing, so the caller must pass
					// empty lists to avoid duplicates on a reload.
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
							mMemberList.add(mBean);
						}
					}
					if (!result.isNull("picturedata")) {
						for (int i = 0; i < result.getJSONArray("picturedata")
								.length(); i++) {
							JSONObject obj = result
									.getJSONArray("picturedata")
									.getJSONObject(i);
							PictureBean mBean = new PictureBean();
							mBean.setIdx(obj.getInt("gmp_idx"));
							mBean.setFile_flag(obj.getBoolean("file_flag"));
							mBean.setImg(obj.getString("img"));
							mBean.setImg_thumb(obj.getString("img_thumb"));
							mBean.setImg_middle(obj.getString("img_middle"));
							mPictureList.add(mBean);
						}
					}
					// On success the handler receives group_level_code in the bundle. Any missing
					// key above throws JSONException, which turns the whole reply into what = 9999
					// even after the lists were partly filled.
					Bundle mBundle = new Bundle();
					mBundle.putString("group_level_code",
							result.getString("grouplevelcode"));
					msg.setData(mBundle);
					msg.what = 1;
				} else if (result.getString("flag").equals("1000")) {
					Bundle mBundle = new Bundle();
					mBundle.putString("message", result.getString("message"));
					msg.setData(mBundle);
					msg.what = 1000;
				} else if (result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(
							mContext.getString(R.string.error_conn)
									+ "(42208)",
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

	/**
	 * Sends a request and reports only success or failure. Nothing is read from a successful
	 * response.
	 */
	private class FR_42104 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... arg) {
			// doInBackground runs off the main thread and only performs the HTTP call. All dialogs
			// and handler messages are done in onPostExecute, which runs on the UI thread.
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(arg[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				// Returning here keeps the final sendMessage below from posting a second message
				// for the same run.
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42104)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// Flag "0000" is success and "-1000" is a connection error with its own dialog.
				// Any other flag shows the server's own message text.
				if(result.getString("flag").equals("0000")) {
					msg.what = 100;
				} else if(result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42104)", mContext.getString(R.string.error_conn_msg));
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
	 * Fills the caller's group bean and lists in place from one response. The objects passed to
	 * the constructor are the ones the handler sees once message 1 arrives.
	 */
	private class FR_42102 extends AsyncTask<JSONObject, Void, JSONObject> {
		private GroupBean mData = null;
		private ArrayList<MeetBean> mMeetData = null;
		private ArrayList<NoticeBean> mBoardData = null;
		private ArrayList<GroupAlbumBean> mAlbumData = null;
		
		public FR_42102(GroupBean mData, ArrayList<MeetBean> mMeetData, ArrayList<NoticeBean> mBoardData, ArrayList<GroupAlbumBean> mAlbumData) {
			this.mData = mData;
			this.mMeetData = mMeetData;
			this.mBoardData = mBoardData;
			this.mAlbumData = mAlbumData;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... arg) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(arg[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				// A null result returns right after sending, so exactly one message leaves
				// onPostExecute on this path.
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(42102)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")) {
					if(result.isNull("senddata") != true) {
						// Each element of senddata is written into the same mData object. With
						// several elements, the last one's values are the ones left.
						for(int i = 0; i < result.getJSONArray("senddata").length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							mData.setG_idx(obj.getInt("g_idx"));
							mData.setM_idx(obj.getInt("m_idx"));
							mData.setTitle(obj.getString("title"));
							mData.setDescription(obj.getString("description"));
							mData.setCategory(obj.getString("category"));
							mData.setGroup_code(obj.getString("group_code"));
							mData.setName(obj.getString("name"));
							mData.setJob(obj.getString("job"));
							mData.setJob_code(obj.getString("job_code"));
							mData.setComment(obj.getString("comment"));
							mData.setMember_count(obj.getInt("member_count"));
							mData.setReferrals(obj.getInt("referrals"));
							mData.setIcon_img(obj.getString("icon_img"));
							mData.setMain_img(obj.getString("main_img"));
							mData.setMain_img_thumb(obj.getString("main_img_thumb"));
							mData.setMain_img_middle(obj.getString("main_img_middle"));
							mData.setTag1(obj.getString("tag1"));
							mData.setTag2(obj.getString("tag2"));
							mData.setTag3(obj.getString("tag3"));
							mData.setSupport(obj.getInt("support"));
							mData.setRank(obj.getInt("rank_num"));
							mData.setLevel(obj.getInt("level_num"));
							mData.setMax_people(obj.getInt("max_people"));
							mData.setSex_limit(obj.getString("sex_limit"));
							mData.setAge_str(obj.getInt("age_str"));
							mData.setAge_end(obj.getInt("age_end"));
							mData.setAge_yon(obj.getBoolean("age_yon"));
							mData.setCharacter(obj.getInt("character"));
							mData.setMember(obj.getBoolean("member"));
							mData.setForm(obj.getBoolean("form"));
							mData.setLink_site(obj.getString("link_site"));
							mData.setLink_fb(obj.getString("link_fb"));
							mData.setLink_blog(obj.getString("link_blog"));
							mData.setLink_kakao(obj.getString("link_kakao"));
							mData.setLink_band(obj.getString("link_band"));
							mData.setMeeting_cnt(obj.getInt("meeting_cnt"));
							mData.setMeeting_mem_cnt(obj.getInt("meeting_mem_cnt"));
							mData.setGroup_level_code(obj.getString("group_level_code"));
							mData.setCountry("Korea(\ub300\ud55c\ubbfc\uad6d)");
							mData.setLocation(obj.getString("location"));
							
							mData.setAccept(obj.getBoolean("accept"));
							// The server sends referral_flag as a number. 0 maps to false, and any
							// other value, such as 1 or 2, maps to true.
							if(obj.getInt("referral_flag") == 0) {
								mData.setReferral_flag(false); 
							} else {
								mData.setReferral_flag(true);
							}
							mData.setReferral_redate(obj.getString("referral_redate"));
							mData.setBookmark(obj.getBoolean("bookmark"));
							mData.setJoin_member(obj.getBoolean("join_member"));
							mData.setProfile_img_thumb(obj.getString("profile_img_thumb"));
							mData.setVideo_url(obj.getString("video_url"));
							mData.setVideo_id(obj.getString("video_id"));
							
							mData.setImg_mem_1(obj.getString("img_mem_1"));
							mData.setImg_mem_2(obj.getString("img_mem_2"));
							mData.setImg_mem_3(obj.getString("img_mem_3"));
							mData.setImg_mem_4(obj.getString("img_mem_4"));
							mData.setImg_mem_5(obj.getString("img_mem_5"));
							
							mData.setCategory_txt(obj.getString("category_txt"));
						}
					}
					// Meeting, board and album sections are each optional. A null or absent key
					// skips that section without touching the caller's list.
					if(result.isNull("meetdata") != true) {
						for(int i = 0; i < result.getJSONArray("meetdata").length(); i++) {
							JSONObject obj = result.getJSONArray("meetdata").getJSONObject(i);
							MeetBean mBean = new MeetBean();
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
							mBean.setJoin_reg(obj.getInt("join_reg"));
							mBean.setReg_text(obj.getString("reg_text"));
							mBean.setPay_code(obj.getInt("pay_code"));
							mBean.setTel(obj.getString("tel"));
							mBean.setMain_img(obj.getString("main_img"));
							mBean.setMain_img_thumb(obj.getString("main_img_thumb"));
							mBean.setStat(obj.getInt("stat"));
							mBean.setHost_flag(obj.getBoolean("host_flag"));
							mBean.setJoin_flag(obj.getBoolean("join_flag"));
							mBean.setGood_flag(obj.getBoolean("good_flag"));
							// When no list is passed in, the meeting rows are still parsed but
							// then dropped. Parsing still fails on any missing key.
							if(mMeetData != null) {
								mMeetData.add(mBean);
							}
						}
					}
					// Board rows are appended and never cleared here, so the caller must empty
					// mBoardData first if it reuses the list.
					if(result.isNull("boarddata") != true) {
						for(int i = 0; i < result.getJSONArray("boarddata").length(); i++) {
							JSONObject obj = result.getJSONArray("boarddata").getJSONObject(i);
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
							
							// A gg_idx of 0 means the post has no album. The album_* keys are read
							// only when gg_idx is non-zero, so they may be absent otherwise.
							if(mBean.getGg_idx() != 0) {
								GroupAlbumBean subBean = new GroupAlbumBean();
								subBean.setTitle(obj.getString("album_title"));
								subBean.setType(obj.getInt("album_type"));
								subBean.setRegdate(CommonUtil.DateToString(mContext, obj.getString("album_regdate")));
								subBean.setCount(obj.getInt("album_count"));
								mBean.setAlbum(subBean);
							}
							
							// picturedata is optional per post. When it is null or absent, the
							// post gets no images.
							if(obj.isNull("picturedata") != true) {
								for(int j = 0; j < obj.getJSONArray("picturedata").length(); j++) {
									JSONObject obj2 = obj.getJSONArray("picturedata").getJSONObject(j);
									PictureBean mBean2 = new PictureBean();
									mBean2.setIdx(obj2.getInt("gbp_idx"));
									mBean2.setImg(obj2.getString("img"));
									mBean2.setImg_thumb(obj2.getString("img_thumb"));
									mBean2.setImg_middle(obj2.getString("img_middle"));
									mBean.addImg(mBean2);
								}
							}
							// File entries carry only gbp_idx and img. Unlike picturedata, no
							// thumbnail or middle sizes are read here.
							if(obj.isNull("filedata") != true) {
								for(int j = 0; j < obj.getJSONArray("filedata").length(); j++) {
									JSONObject obj2 = obj.getJSONArray("filedata").getJSONObject(j);
									PictureBean mBean2 = new PictureBean();
									mBean2.setIdx(obj2.getInt("gbp_idx"));
									mBean2.setImg(obj2.getString("img"));
									mBean.addFile(mBean2);
								}
							}
							if(mBoardData != null) {
								mBoardData.add(mBean);
							}
						}
					}
					// Album rows are appended to mAlbumData in server order.
					if(result.isNull("albumdata") != true) {
						for(int i = 0; i < result.getJSONArray("albumdata").length(); i++) {
							JSONObject obj = result.getJSONArray("albumdata").getJSONObject(i);
							GroupAlbumBean mBean = new GroupAlbumBean();
							mBean.setGg_idx(obj.getInt("gg_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setType(obj.getInt("type"));
							mBean.setCount(obj.getInt("count"));
							mBean.setRegdate(CommonUtil.DateToString(mContext, obj.getString("regdate")));
							
							if(obj.isNull("picturedata") != true) {
								for(int j = 0; j < obj.getJSONArray("picturedata").length(); j++) {
									JSONObject obj2 = obj.getJSONArray("picturedata").getJSONObject(j);
									PictureBean mBean2 = new PictureBean();
									// Album pictures are keyed by ggp_idx, while board pictures
									// use gbp_idx. Both go into the same PictureBean idx field.
									mBean2.setIdx(obj2.getInt("ggp_idx"));
									mBean2.setImg(obj2.getString("img"));
									mBean2.setImg_thumb(obj2.getString("img_thumb"));
									mBean2.setImg_middle(obj2.getString("img_middle"));
									mBean.addImg(mBean2);
								}
							}
							if(mAlbumData != null) {
								mAlbumData.add(mBean);
							}
						}
					}
					msg.what = 1;
				} else if(result.getString("flag").equals("1000")) {
					Bundle mBundle = new Bundle();
					mBundle.putString("message", result.getString("message"));
					msg.setData(mBundle);
					msg.what = 1000;
				} else if(result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(42102)", mContext.getString(R.string.error_conn_msg));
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
	 * Loads one page of meetings into mListData. A null list only causes a failure when flag is
	 * "0000", because clear or add is then called on it.
	 */
	private class FR_41602 extends AsyncTask<JSONObject, Void, JSONObject> {
		private String mCode = null;
		private ArrayList<MeetAllBean> mListData = null;
		private int page = 0;
		
		public FR_41602(String code, ArrayList<MeetAllBean> listData, int page) {
			this.mCode = code;
			this.mListData = listData;
			this.page = page;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... arg) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(arg[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				// Returning here stops the final sendMessage from posting a second message.
				if(result == null) {
					// mCode is put in the dialog titles so the request that failed can be told
					// apart, since this task serves whatever code the caller passes.
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(" + mCode + ")", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")) {
					// Page 1 replaces the list and later pages append to it. Loading page 2 after
					// page 1 leaves the rows of both pages in mListData.
					if(page == 1) {
						mListData.clear();
					}
					if(result.isNull("senddata") != true) {
						for(int i = 0; i < result.getJSONArray("senddata").length(); i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							MeetAllBean mBean = new MeetAllBean();
							// Every bean built here is given type 1, which the list consumer can
							// use to tell these rows apart.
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
							mListData.add(mBean);
						}
					}
					// arg1 and arg2 let the handler decide whether to request more. For example,
					// totalpage 3 with page 2 means one page remains. These are read after the
					// rows are added, so a missing key here still leaves those rows in the list.
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					msg.what = 1;
				} else if(result.getString("flag").equals("-1000")) {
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
	
	// 그룹에 회원여부 
	private class FR_41407 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... arg) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(arg[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(41407)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")) {
					Bundle data = new Bundle();
					// On success the handler reads "join_flag" and "create_flag" from
					// msg.getData().
					data.putBoolean("join_flag", result.getBoolean("join_flag"));
					data.putBoolean("create_flag", result.getBoolean("create_flag"));
					msg.setData(data);
					msg.what = 10;
				} else if(result.getString("flag").equals("-1000")) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(41407)", mContext.getString(R.string.error_conn_msg));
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

	/**
	 * Fills the caller's MemberBean and appends groups to the caller's list; both are written on
	 * the main thread in onPostExecute, so the caller should read them only after the success
	 * message arrives.
	 */
	private class FR_31202 extends AsyncTask<JSONObject, Void, JSONObject> {
		private MemberBean mData;
		private ArrayList<GroupBean> mListData;
		public FR_31202(MemberBean data, ArrayList<GroupBean> listData) {
			this.mData = data;
			this.mListData = listData;
		}
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// Only the first parameter is sent; further arguments are ignored, and calling execute
			// with none throws.
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			// A fresh Message is built each time rather than reused, because a Message sent to a
			// Handler cannot be sent again.
			Message msg = new Message();
			try {
				
				// A null result means no usable reply came back; the error text carries the
				// request code so the failing call can be told apart.
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31202)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					// This early return sends its own message because the single send at the end
					// of the method is skipped.
					mHandler.sendMessage(msg);
					return;
				}
				
				// Flags are compared as strings, so "0000" and "0" are different values; a missing
				// "flag" key throws and falls through to the generic error.
				if(result.getString("flag").equals("0000")){
					// Every element of "senddata" is written into the same mData bean, so when the
					// array holds more than one entry the last one's values remain; an empty array
					// leaves mData unchanged and still reports success.
					for(int i=0; i<result.getJSONArray("senddata").length(); i++){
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
						mData.setLocation_code(obj.getString("location_code"));
						mData.setComment(obj.getString("comment"));
						mData.setSex(obj.getInt("gender"));
						mData.setGroupflag(obj.getBoolean("groupflag"));
						mData.setCategory(obj.getString("category"));
						mData.setTag1(obj.getString("tag1"));
						mData.setTag2(obj.getString("tag2"));
						mData.setTag3(obj.getString("tag3"));
						mData.setRank(obj.getInt("rank_num"));
						mData.setPan_num(obj.getInt("pan_num"));
						mData.setPoint(obj.getInt("point"));
						mData.setMain_img(obj.getString("main_img"));
						mData.setMain_img_thumb(obj.getString("main_img_thumb"));
						mData.setMain_img_middle(obj.getString("main_img_middle"));
						mData.setProfile_img(obj.getString("profile_img"));
						mData.setProfile_img_thumb(obj.getString("profile_img_thumb"));
						mData.setS_profile_img(obj.getString("s_profile_img"));
						mData.setS_profile_img_thumb(obj.getString("s_profile_img_thumb"));
						mData.setLink_site(obj.getString("link_site"));
						mData.setLink_fb(obj.getString("link_fb"));
						mData.setLink_blog(obj.getString("link_blog"));
						mData.setFanFlag(obj.getBoolean("fanFlag"));
						mData.setBan(obj.getBoolean("isBan"));
						mData.setGroup_invite(obj.getInt("group_invite_n"));
					}	
					
					// "groupdata" may be absent or JSON null; either case skips the loop and the
					// list keeps only what the caller already put in it, since entries are
					// appended and never cleared.
					if(!result.isNull("groupdata")){
						for(int i=0; i<result.getJSONArray("groupdata").length(); i++){
							JSONObject obj = result.getJSONArray("groupdata").getJSONObject(i);
							GroupBean bean = new GroupBean();
		
							// Every group built from this response is marked with type 1 before
							// its fields are filled.
							bean.setType(1);
							
							bean.setG_idx(obj.getInt("g_idx"));
							bean.setTitle(obj.getString("title"));
							bean.setDescription(obj.getString("description"));
							bean.setMember_count(obj.getInt("member_count"));
							bean.setGroup_code(obj.getString("group_code"));
							bean.setIcon_img(obj.getString("icon_img"));
							bean.setMain_img(obj.getString("main_img"));
							bean.setMain_img_thumb(obj.getString("main_img_thumb"));
							bean.setCategory(obj.getString("category"));
							bean.setTag1(obj.getString("tag1"));
							bean.setTag2(obj.getString("tag2"));
							bean.setTag3(obj.getString("tag3"));
							bean.setName(obj.getString("name"));
							bean.setJob(obj.getString("job"));
							bean.setJob_code(obj.getString("job_code"));
							bean.setRank(obj.getInt("rank_num"));
							bean.setReferrals(obj.getInt("referrals"));
							bean.setMeeting_cnt(obj.getInt("meeting_cnt"));
							bean.setMeeting_mem_cnt(obj.getInt("meeting_mem_cnt"));
							bean.setLocation(obj.getString("location"));
							bean.setNew_flag(obj.getBoolean("new_flag"));
							bean.setGroup_level_code(obj.getString("group_level_code"));
							mListData.add(bean);
						}	
					}
					
					Log.d("TEST", "size: " + mListData.size());
					Bundle mBundle = new Bundle();
					// This read comes after both loops, so a missing "fan_img_thumb" throws here
					// and turns an already filled mData and mListData into a 9999 result; callers
					// must not treat partial list contents as valid on 9999.
					mBundle.putString("fan_img_thumb", result.getString("fan_img_thumb"));
					msg.setData(mBundle);
					
					msg.what = 1;
				} else if(result.getString("flag").equals("0999")){
					Toast.makeText(CommonAsyncTask.this.mContext, result.getString("message"), Toast.LENGTH_SHORT).show();
					msg.what = 999;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31202)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					// Any other flag shows the server's "message"; if that key is missing, the
					// JSONException path shows the generic error instead.
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			// Exactly one message is sent per response on every path except the null case, which
			// sends its own before returning.
			mHandler.sendMessage(msg);
        }
	}
	
	/**
	 * Sends a request and reports only the outcome, 101 on success; no response body is read.
	 */
	private class FR_31204 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31204)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){					
					msg.what = 101;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31204)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
        }
	}
	
	/**
	 * Reports 200 on flag "0000" and reads nothing else from the response.
	 */
	private class FR_31206 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31206)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){
					msg.what = 200;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31206)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
        }
	}
	
	/**
	 * Reports 301 on flag "0000" and reads nothing else from the response.
	 */
	private class FR_31208 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31208)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){
					msg.what = 301;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31208)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
        }
	}
	
	/**
	 * Reports 400 on flag "0000" and reads nothing else from the response.
	 */
	private class FR_31210 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31210)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){
					msg.what = 400;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31210)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
        }
	}
		
	/**
	 * Appends groups from "senddata" to the caller's list; existing items are kept.
	 */
	private class FR_31212 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<GroupBean> mListData;
		public FR_31212(ArrayList<GroupBean> listData) {
			this.mListData = listData;
		}
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31212)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){
					// Unlike the 31202 member loop, this path accepts a missing or null "senddata"
					// and null array entries, skipping them and still reporting what 1 with
					// possibly no new items.
					if(!result.isNull("senddata")){
						for(int i=0; i<result.getJSONArray("senddata").length(); i++){
							// A null slot is skipped rather than thrown on, so one empty entry
							// does not discard the others.
							if(!result.getJSONArray("senddata").isNull(i)){
								JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
								GroupBean bean = new GroupBean();
								
								bean.setG_idx(obj.getInt("g_idx"));
								bean.setTitle(obj.getString("title"));
								bean.setDescription(obj.getString("description"));
								bean.setMax_people(obj.getInt("max_people"));
								bean.setIcon_img(obj.getString("icon_img"));
								bean.setCategory(obj.getString("category"));
								bean.setTag1(obj.getString("tag1"));
								bean.setTag2(obj.getString("tag2"));
								bean.setTag3(obj.getString("tag3"));
								bean.setInviteFlag(obj.getBoolean("inviteFlag"));
								mListData.add(bean);
							}
						}	
					}
					msg.what = 1;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31212)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Reports 100 on flag "0000" and reads nothing else from the response.
	 */
	private class FR_31214 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
        protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(31214)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){
					msg.what = 100;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(31214)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
        }
	}

	/**
	 * Appends members to the caller's list and returns paging and summary totals through the
	 * message.
	 */
	private class FR_32102 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<MemberBean> mListData;
		public FR_32102(ArrayList<MemberBean> listData) {
			this.mListData = listData;
		}
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(CommonAsyncTask.this.mContext).getHttpClient(params[0]);
			return data;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null) {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_json) + "(32102)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				
				if(result.getString("flag").equals("0000")){					
					// "senddata" is required here: if it is absent or null, getJSONArray throws
					// and the whole response becomes a 9999 error, even with flag "0000".
					for(int i=0; i<result.getJSONArray("senddata").length(); i++){
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
						MemberBean bean = new MemberBean();
						bean.setM_idx(obj.getInt("m_idx"));
						bean.setEmail(obj.getString("email"));
						bean.setName(obj.getString("name"));
						bean.setProfile_img(obj.getString("profile_img"));
						bean.setProfile_img_thumb(obj.getString("profile_img_thumb"));
						bean.setCountry(obj.getString("country"));
						bean.setLocation(obj.getString("location"));
						bean.setComment(obj.getString("comment"));
						bean.setPan_num(obj.getInt("pan_num"));
						// The server's "meet_create_num" and "meet_join_num" are stored in the
						// bean's meeting count fields.
						bean.setMeeting_cnt(obj.getInt("meet_create_num"));
						bean.setMeeting_mem_cnt(obj.getInt("meet_join_num"));
						bean.setRank(obj.getInt("rank_num"));
						mListData.add(bean);
					}	
					
					// Paging totals travel in arg1 and arg2 so the handler can read them without
					// the bundle, for example arg1 = 5, arg2 = 2 for the second of five pages.
					msg.arg1 = result.getInt("totalpage");
					msg.arg2 = result.getInt("page");
					Bundle data = new Bundle();
					// These four totals come from the top level of the response, not from the list
					// entries, and are all required; any missing one throws after the list has
					// already been appended to.
					data.putInt("rank_num", result.getInt("rank_num"));
					data.putInt("pan_num", result.getInt("pan_num"));
					data.putInt("meet_create_num", result.getInt("meet_create_num"));
					data.putInt("meet_join_num", result.getInt("meet_join_num"));
					msg.setData(data);
					
					msg.what = 1;
				} else if(result.getString("flag").equals("-1000")){
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getString(R.string.error_conn) + "(32102)", 
							CommonAsyncTask.this.mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(result.getString("message"));
					msg.what = 9999;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(CommonAsyncTask.this.mContext).ErrorDialog(CommonAsyncTask.this.mContext.getResources().getText(R.string.error).toString());
				msg.what = 9999;
			}
			mHandler.sendMessage(msg);
		}
	}

	private class FR_31114 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// Runs on a background thread, so only the HTTP call happens here. Dialogs and handler
			// messages happen in onPostExecute on the UI thread.
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A fresh Message is created for each result. Its what field is set on every branch
			// before it is sent.
			Message msg = new Message();
			try {
				// A null result is handled before any getString call. The message is sent here
				// because the return skips the send at the end of the method.
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31114)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				// Flag "0000" is success and "-1000" is a connection error. Any other flag shows
				// the server's "message" text instead of a fixed string.
				if(result.getString("flag").equals("0000")){
					if(!result.isNull("senddata")){
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
						RbPreference pref = new RbPreference(mContext);
						pref.put("main_img", obj.getString("main_img"));
						pref.put("main_img_thumb", obj.getString("main_img_thumb"));
						pref.put("main_img_middle", obj.getString("main_img_middle"));
					}
					// 100 is this task's success code. It is sent whether or not senddata was
					// present.
					msg.what = 100;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31114)",
                            mContext.getString(R.string.error_conn_msg)
                    );
					msg.what = 9999;
				}else{
					// The server's message text is shown as is. If "message" is absent, the
					// JSONException path shows the generic error string instead.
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

	private class FR_31112 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31112)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					if(!result.isNull("senddata")){
						// Only the first element of senddata is read. Any further elements are
						// ignored.
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
						RbPreference pref = new RbPreference(mContext);
						pref.put("profile_img", obj.getString("profile_img"));
						pref.put("profile_img_thumb", obj.getString("profile_img_thumb"));
					}
					msg.what = 100;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31112)",
                            mContext.getString(R.string.error_conn_msg)
                    );
					msg.what = 9999;
				}else{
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

	private class FR_31110 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31110)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if(result.getString("flag").equals("0000")){
					if(!result.isNull("senddata")){
						// Each element writes the same preference keys, so the values from the
						// last element in senddata are the ones kept.
						for(int k=0;k<result.getJSONArray("senddata").length();k++){
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(k);
							RbPreference pref = new RbPreference(mContext);
							pref.put("main_img", obj.getString("main_img"));
							pref.put("main_img_thumb", obj.getString("main_img_thumb"));
							pref.put("profile_img", obj.getString("profile_img"));
							pref.put("profile_img_thumb", obj.getString("profile_img_thumb"));
							pref.put("s_profile_img", obj.getString("s_profile_img"));
							pref.put("s_profile_img_thumb", obj.getString("s_profile_img_thumb"));
						}
					}
					msg.what = 100;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31110)",
                            mContext.getString(R.string.error_conn_msg)
                    );
					msg.what = 9999;
				}else{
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

	private class FR_31108 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31108)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					RbPreference pref = new RbPreference(mContext);
					// The comment field is read from the top level of the response, not from
					// senddata.
					pref.put("comment", result.getString("comment"));
					// 4001 is the success code shared by FR_31108, FR_31106 and FR_31104. The
					// handler cannot tell these three apart by what alone.
					msg.what = 4001;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31108)",
                            mContext.getString(R.string.error_conn_msg)
                    );
					msg.what = 9999;
				}else{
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

	private class FR_31106 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31106)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					// There is no isNull check here. If senddata is absent, getJSONArray throws,
					// and the flow goes to the catch with 9999.
					JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
					RbPreference pref = new RbPreference(mContext);
					pref.put("profile_img", obj.getString("profile_img"));
					pref.put("profile_img_thumb", obj.getString("profile_img_thumb"));

					// The s_profile_img pair is only seeded from the new profile image when it is
					// still empty. An existing value is left untouched.
					if(pref.getValue("s_profile_img", "").equals("")){
						pref.put("s_profile_img", obj.getString("profile_img"));
					}
					if(pref.getValue("s_profile_img_thumb", "").equals("")){
						pref.put("s_profile_img_thumb", obj.getString("profile_img_thumb"));
					}
					msg.what = 4001;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31106)",
                            mContext.getString(R.string.error_conn_msg)
                    );
					msg.what = 9999;
				}else{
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

	private class FR_31104 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31104)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if(result.getString("flag").equals("0000")){
					// Only the first element is used. An empty senddata array throws and ends in
					// 9999.
					JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
					RbPreference pref = new RbPreference(mContext);
					pref.put("main_img", obj.getString("main_img"));
					pref.put("main_img_thumb", obj.getString("main_img_thumb"));
					pref.put("main_img_middle", obj.getString("main_img_middle"));
					msg.what = 4001;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31104)",
                            mContext.getString(R.string.error_conn_msg)
                    );
					msg.what = 9999;
				}else{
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

	private class FR_31102 extends AsyncTask<JSONObject, Void, JSONObject>{
		private ArrayList<HomeBean> mListData;
        private ArrayList<PictureBean> mPictureData;

        /**
         * The lists are filled in place and never cleared. Entries are appended to whatever the
         * caller passed, and the caller reads them once what is 1.
         */
        public FR_31102(ArrayList<HomeBean> _data, ArrayList<PictureBean> _pictureData){
			mListData = _data;
            mPictureData = _pictureData;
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
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(31102)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}
				if(result.getString("flag").equals("0000")){
					if(!result.isNull("senddata")){
						// Every key below is required. If one is missing, the whole response fails
						// with 9999, but beans added for earlier elements stay in mListData.
						for(int k=0;k<result.getJSONArray("senddata").length();k++){
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(k);
							HomeBean mBean = new HomeBean();
							mBean.setGm_idx(obj.getInt("gm_idx"));
							mBean.setG_idx(obj.getInt("g_idx"));
							mBean.setM_idx(obj.getInt("m_idx"));
							mBean.setTitle(obj.getString("title"));
							mBean.setAge_yon(obj.getBoolean("age_yon"));
							mBean.setAge_str(obj.getInt("age_str"));
							mBean.setAge_end(obj.getInt("age_end"));
							mBean.setBegin_date(CommonUtil.DataToDate(obj.getString("begin_date")));
							mBean.setDeadline_date(CommonUtil.DataToDate(obj.getString("deadline_date")));
							mBean.setMeet_date(CommonUtil.DataToDate(obj.getString("meet_date")));
							mBean.setEnd_date(CommonUtil.DataToDate(obj.getString("end_date")));
							mBean.setMeet_place(obj.getString("meet_place"));
							mBean.setMeet_money(obj.getInt("meet_money"));
							mBean.setMoney_code(obj.getInt("money_code"));
							mBean.setGroup_title(obj.getString("group_title"));
							mBean.setRegdate(CommonUtil.DataToTime(obj.getString("regdate")));
							mBean.setMeet_people(obj.getInt("meet_people"));
							mBean.setJoin_sex_code(obj.getBoolean("join_sex_code"));
							mBean.setMax_man_num(obj.getInt("max_man_num"));
							mBean.setMax_woman_num(obj.getInt("max_woman_num"));
							mBean.setMan_num(obj.getInt("man_num"));
							mBean.setWoman_num(obj.getInt("woman_num"));
							mBean.setComment_count(obj.getInt("comment_count"));
							mBean.setMain_img(obj.getString("main_img"));
							mBean.setMain_img_thumb(obj.getString("main_img_thumb"));
							mBean.setStat(obj.getInt("stat"));
							mBean.setGroup_member_count(obj.getInt("group_member_count"));
							mBean.setJoin_flag(obj.getBoolean("join_flag"));
							mListData.add(mBean);
						}
					}

                    // picturedata is optional and parsed independently of senddata, so either list
                    // can stay empty on success.
                    if(!result.isNull("picturedata")){
                        for(int k=0;k<result.getJSONArray("picturedata").length();k++){
                            JSONObject obj = result.getJSONArray("picturedata").getJSONObject(k);
                            PictureBean mBean = new PictureBean();
                            mBean.setIdx(obj.getInt("idx"));
                            mBean.setImg(obj.getString("profile_img"));
                            mBean.setImg_thumb(obj.getString("profile_img_thumb"));
                            mBean.setImg_middle(obj.getString("profile_img_middle"));
                            mBean.setPublic_yon(obj.getBoolean("public_yon"));
                            mPictureData.add(mBean);
                        }
                    }
					
					// rank_num, fan_num, join_group and fan_img_thumb are read unconditionally. If
					// any is missing, the message becomes 9999 even though both lists may already
					// hold new entries.
					RbPreference pref = new RbPreference(mContext);
					pref.put("rank_num", result.getInt("rank_num"));
					// The value read from "fan_num" is stored under the preference key "pan_num".
					// Readers of that preference must use "pan_num".
					pref.put("pan_num", result.getInt("fan_num"));
					// These values travel to the handler through the message's Bundle rather than
					// through preferences.
					Bundle mBundle = new Bundle();
					mBundle.putBoolean("join_group", result.getBoolean("join_group"));
					mBundle.putString("fan_img_thumb", result.getString("fan_img_thumb"));
					msg.setData(mBundle);
					msg.what = 1;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(31102)",
                            mContext.getString(R.string.error_conn_msg)
                    );
					msg.what = 9999;
				}else{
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


	/*로그인 상태와 첫 번째 카테고리 코드를 저장*/
	private class FR_21202 extends AsyncTask<JSONObject, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			try {
				if(result == null){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_json)+"(21202)",
                            mContext.getString(R.string.error_json_msg)
                    );
					msg.what = 9999;
					mHandler.sendMessage(msg);
					return;
				}

				if(result.getString("flag").equals("0000")){
					// The category code is taken from the first element of senddata only.
					JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);

					RbPreference pref = new RbPreference(mContext);
					// isLogin is only set to true after the server answers "0000" and senddata has
					// a first element. It is never set on any failure path.
					pref.put("isLogin", true);
					pref.put("category_code", obj.getString("category_code"));
					// FR_21202 and FR_31102 both report success as 1. Only FR_31102 attaches a
					// Bundle.
					msg.what = 1;
				}else if(result.getString("flag").equals("-1000")){
                    CodeUtil.getInstance(mContext).ErrorDialog(
                            mContext.getString(R.string.error_conn)+"(21202)",
                            mContext.getString(R.string.error_conn_msg)
                    );
					msg.what = 9999;
				}else{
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
	 * Login-style response: on "0000" the first element of "senddata" is copied into RbPreference
	 * and 1 is sent. "0020" sends 20 and "0030" sends 30.
	 */
	private class FR_21106 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			// Only one Message is created per result, and every path sends it exactly once.
			Message msg = new Message();

			// The whole response is read inside this try, so a missing key, even midway through
			// the stored fields, turns into a 9999 after a generic error dialog.
			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(21106)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					// This branch sends its own message and returns, so the shared send at the end
					// runs only once per result.
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
					// Each key is read with a strict getter, so one absent or mistyped field
					// aborts the rest. The values stored before it stay saved, including isLogin
					// set to true.
					RbPreference pref = new RbPreference(mContext);

					pref.put("isLogin", true);
					pref.put("idx", obj.getInt("idx"));
					pref.put("email", obj.getString("email"));
					pref.put("name", obj.getString("name"));
					pref.put("birth", obj.getString("birth"));
					pref.put("tel", obj.getString("tel"));
					pref.put("facebook_id", obj.getString("facebook_id"));
					pref.put("kakao_id", obj.getString("kakao_id"));
					pref.put("join_path", obj.getString("join_path"));
					pref.put("job_code", obj.getString("job_code"));
					pref.put("country", obj.getString("country"));
					pref.put("country_code", obj.getString("country_code"));
					pref.put("location", obj.getString("location"));
					pref.put("location_code", obj.getString("location_code"));
					pref.put("lovenmarry", obj.getString("lovenmarry"));
					pref.put("lovenmarry_code", obj.getString("lovenmarry_code"));
					// The server's "gender" field is stored under the preference key "sex".
					pref.put("sex", obj.getInt("gender"));
					pref.put("groupflag", obj.getBoolean("groupflag"));
					pref.put("comment", obj.getString("comment"));
					pref.put("alram_set", obj.getString("alram_set"));
					pref.put("first_set", obj.getBoolean("first_set"));
					pref.put("category", obj.getString("category"));
					pref.put("tag1", obj.getString("tag1"));
					pref.put("tag2", obj.getString("tag2"));
					pref.put("tag3", obj.getString("tag3"));
					pref.put("link_site", obj.getString("link_site"));
					pref.put("link_fb", obj.getString("link_fb"));
					pref.put("link_blog", obj.getString("link_blog"));
					pref.put("rank_num", obj.getInt("rank_num"));
					pref.put("pan_num", obj.getInt("pan_num"));
					pref.put("point", obj.getInt("point"));
					pref.put("show_guide", obj.getBoolean("show_guide"));
					pref.put("main_img", obj.getString("main_img"));
					pref.put("main_img_thumb", obj.getString("main_img_thumb"));
					pref.put("profile_img", obj.getString("profile_img"));
					pref.put("profile_img_thumb", obj.getString("profile_img_thumb"));
					pref.put("s_profile_img", obj.getString("s_profile_img"));
					pref.put("s_profile_img_thumb", obj.getString("s_profile_img_thumb"));
					pref.put("base_alram", obj.getInt("base_alram"));
					// The server's "group_invite_n" field is stored under the preference key
					// "group_invite".
					pref.put("group_invite", obj.getInt("group_invite_n"));
					pref.put("join_comment", obj.getString("join_comment"));
					pref.put("search_country", obj.getString("search_country"));
					pref.put("search_location", obj.getString("search_location"));
					pref.put("meet_country", obj.getString("meet_country"));
					pref.put("meet_city", obj.getString("meet_city"));

					msg.what = 1;
				} else if(result.getString("flag").equals("0020")) {
					// For flag "0020" the server's idx travels in arg1, not in a Bundle.
					msg.arg1 = result.getInt("idx");
					msg.what = 20;
				} else if(result.getString("flag").equals("0030")) {
					msg.what = 30;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(21106)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					// A "1000" flag is reported as 9000 without a dialog; any other unmatched flag
					// shows the server's "message" text first.
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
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
	 * Tags from "senddata" are appended to the list passed in. The caller owns that list and reads
	 * it after code 101. The list is never cleared here, so a repeated call adds duplicates.
	 */
	private class FR_11110 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<String> mListData = null;

		public FR_11110(ArrayList<String> mListData) {
			this.mListData = mListData;
		}

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(11110)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					// A null or absent "senddata" still counts as success, with 101 and an
					// unchanged list.
					if(!result.isNull("senddata")) {
						for(int i=0;i<result.getJSONArray("senddata").length();i++) {
							JSONObject obj = result.getJSONArray("senddata").getJSONObject(i);
							mListData.add(obj.getString("tag"));
						}
					}
					msg.what = 101;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(11110)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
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
	 * Sends 120000 on "0000" and 129999 on "2002". No payload is attached.
	 */
	private class FR_11112 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(11112)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					// A "1002" flag sets nothing, so the handler still receives a message, with
					// what left at 0 and no dialog shown.
					msg.what = 120000;
				} else if(result.getString("flag").equals("1002")) { // 별도 처리 없음
				} else if(result.getString("flag").equals("2002")) {
					msg.what = 129999;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(11112)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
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
	 * On "0000", idx, name and profile_img_thumb from the first "senddata" element go out in a
	 * Bundle with code 5. "0001" sends 2, and "1002" forwards the server message in a Bundle with
	 * code 4.
	 */
	private class FR_11114 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(11114)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
					
					Bundle mBundle = new Bundle();
					mBundle.putInt("idx", obj.getInt("idx"));
					mBundle.putString("name", obj.getString("name"));
					mBundle.putString("profile_img_thumb", obj.getString("profile_img_thumb"));
					
					msg.setData(mBundle);
					msg.what = 5;
				} else if(result.getString("flag").equals("0001")) {
					msg.what = 2;
				} else if(result.getString("flag").equals("1002")) {
					Bundle mBundle = new Bundle();
					mBundle.putString("message", result.getString("message"));
					
					msg.setData(mBundle);
					msg.what = 4;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(11114)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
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
	 * Updates only the linked-account preferences. The "facebook" and "kakao" booleans are read
	 * from the top level of the response, not from "senddata".
	 */
	private class FR_21110 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(21110)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);
					RbPreference pref = new RbPreference(mContext);

					pref.put("facebook_id", obj.getString("facebook_id"));
					pref.put("kakao_id", obj.getString("kakao_id"));
					pref.put("join_path", obj.getString("join_path"));

					Bundle mBundle = new Bundle();
					mBundle.putBoolean("facebook", result.getBoolean("facebook"));
					mBundle.putBoolean("kakao", result.getBoolean("kakao"));

					msg.setData(mBundle);
					msg.what = 1;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(21110)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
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
	 * On success the local GROUP_CHAT and GROUP_CHAT_MEMBER tables are reset before code 1 is
	 * sent. The extra catch turns any failure there into 9999 instead of a crash on the UI thread.
	 */
	private class FR_21112 extends AsyncTask<JSONObject, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(21112)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					CodeUtil.getInstance(mContext).initTable("GROUP_CHAT");
					CodeUtil.getInstance(mContext).initTable("GROUP_CHAT_MEMBER");
					msg.what = 1;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(21112)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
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
	 * Fills the MemberBean passed in, which the caller reads after code 1. When "senddata" is null
	 * the bean is left as it was, but 1 is still sent.
	 */
	private class FR_21108 extends AsyncTask<JSONObject, Void, JSONObject> {
		private MemberBean mData = null;

		public FR_21108(MemberBean mData) {
			this.mData = mData;
		}

		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(21108)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					if(!result.isNull("senddata")) {
						JSONObject obj = result.getJSONArray("senddata").getJSONObject(0);

						mData.setM_idx(obj.getInt("idx"));
						mData.setEmail(obj.getString("email"));
						mData.setName(obj.getString("name"));
						mData.setTel(obj.getString("tel"));
						mData.setProfile_img(obj.getString("profile_img"));
						mData.setProfile_img_thumb(obj.getString("profile_img_thumb"));
					}

					msg.what = 1;
				} else if(result.getString("flag").equals("0020")) {
					msg.what = 10;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(21108)", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					// Unlike the other tasks, every unmatched flag here shows the server message,
					// "1000" included, and reports 9999 rather than 9000.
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
	 * Behaves like FR_21112, but sends code 50 and labels its error dialogs with the code given to
	 * the constructor instead of a fixed number.
	 */
	private class FR_21116 extends AsyncTask<JSONObject, Void, JSONObject> {
		private String mCode = null;
		
		public FR_21116(String code) {
			this.mCode = code;
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject ... params) {
			JSONObject data = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			return data;
		} 

		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();

			try {
				if(result == null) {
					//  서버 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json) + "(" + mCode + ")", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
					mHandler.sendMessage(msg);

					return;
				}

				if(result.getString("flag").equals("0000")) {
					CodeUtil.getInstance(mContext).initTable("GROUP_CHAT");
					CodeUtil.getInstance(mContext).initTable("GROUP_CHAT_MEMBER");
					msg.what = 50;
				} else if(result.getString("flag").equals("-1000")) { // 연결 오류
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn) + "(" + mCode + ")", mContext.getString(R.string.error_conn_msg));
					msg.what = 9999;
				} else {
					if(!result.getString("flag").equals("1000"))
						CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
					msg.what = 9000;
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
	 * Fetches per-category counts and writes them into the caller's list in place, so the list
	 * must be the one the UI reads and must not be changed elsewhere until onPostExecute runs.
	 */
	private class FR_11108 extends AsyncTask<JSONObject, Void, JSONObject> {
		private ArrayList<CategoryBean> mListData;
		
		public FR_11108(ArrayList<CategoryBean> listData){
			this.mListData = listData;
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
				// A null result from getHttpClient is reported as a JSON error tagged with the
				// request number, and the handler gets what 9999.
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(11108)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
				} else {
					//0000 정상, -1000 접속오류
					if(result.getString("flag").equals("0000")) {
						// A missing or JSON-null "senddata" skips the count update but still
						// counts as success.
						if(!result.isNull("senddata")) {
							for(int i=0; i<result.getJSONArray("senddata").length(); i++) {
								JSONObject item = result.getJSONArray("senddata").getJSONObject(i);
								
								// A null list is allowed: the response is still walked and what
								// 100 is sent without updating anything.
								if(this.mListData != null) {
									for(int j=0; j<this.mListData.size(); j++) {
										// Every list entry whose code matches gets the count, so
										// duplicate codes in mListData are all updated, and list
										// entries absent from the response keep their previous
										// count.
										if(this.mListData.get(j).getCode().equals(item.getString("code"))) {
											this.mListData.get(j).setCnt(item.getInt("cnt"));
										}
									}
								}
							}
						}
						
						msg.what = 100;
					} else if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(11108)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						// Flag "1000" still yields what 9000 but shows no dialog; any other flag
						// shows the server's "message", and a missing "message" throws into the
						// catch.
						if(!result.getString("flag").equals("1000")) {
							CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						}
						
						msg.what = 9000;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CodeUtil.getInstance(mContext).ErrorDialog(mContext.getResources().getText(R.string.error).toString());
				
				msg.what = 9999;
			}
			
			// Exactly one message reaches mHandler per run, so the handler can rely on what being
			// 100, 9000 or 9999 here.
			mHandler.sendMessage(msg);
		}
	}
	
	private class FR_11106 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return result;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			
			try {
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(11106)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
				} else {
					//0000 정상, -1000 접속오류
					if(result.getString("flag").equals("0000")) {
						// Success here carries no payload; the handler only sees what 1.
						msg.what = 1;
					} else if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(11106)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						if(!result.getString("flag").equals("1000")) {
							CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						}
						
						msg.what = 9000;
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
	
	private class FR_11104 extends AsyncTask<JSONObject, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = CodeUtil.getInstance(mContext).getHttpClient(params[0]);
			
			return result;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			Message msg = new Message();
			
			try {
				if(result == null) {
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"(11104)", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
				} else {
					//0000 정상, -1000 접속오류
					if(result.getString("flag").equals("0000")) {
						msg.what = 1;
					} else if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"(11104)", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						if(!result.getString("flag").equals("1000")) {
							CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						}
						
						msg.what = 9000;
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
	 * Login-style request: on success copies the user record into RbPreference and marks the user
	 * logged in.
	 */
	private class FR_11102 extends AsyncTask<JSONObject, Void, JSONObject> {
		private String mCode;
		
		public FR_11102(String code){
			this.mCode = code;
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
				if(result == null) {
					// The dialog tag is the code passed to the constructor, not a fixed request
					// number as in the other tasks.
					CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_json)+"("+this.mCode+")", mContext.getString(R.string.error_json_msg));
					msg.what = 9999;
				} else {
					//0000 정상, -1000 접속오류
					if(result.getString("flag").equals("0000")) {
						// Only the first element of "senddata" is read; a missing or empty array
						// throws JSONException and the catch below reports a generic error with
						// what 9999.
						JSONObject item = result.getJSONArray("senddata").getJSONObject(0);
						
						// Preferences are written one key at a time, so a missing field part way
						// through leaves the earlier keys, including isLogin, already stored.
						RbPreference pref = new RbPreference(mContext);
						pref.put("isLogin", true);
						pref.put("idx", item.getInt("idx"));
						pref.put("email", item.getString("email"));
						pref.put("name", item.getString("name"));
						pref.put("birth", item.getString("birth"));
						pref.put("tel", item.getString("tel"));
						pref.put("facebook_id", item.getString("facebook_id"));
						pref.put("kakao_id", item.getString("kakao_id"));
						pref.put("join_path", item.getString("join_path"));
						pref.put("job", item.getString("job"));
						pref.put("job_code", item.getString("job_code"));
						pref.put("country", item.getString("country"));
						pref.put("country_code", item.getString("country_code"));
						pref.put("location", item.getString("location"));
						pref.put("location_code", item.getString("location_code"));
						pref.put("lovenmarry", item.getString("lovenmarry"));
						pref.put("lovenmarry_code", item.getString("lovenmarry_code"));
						// The server field "gender" is stored under the key "sex".
						pref.put("sex", item.getInt("gender"));
						pref.put("groupflag", item.getBoolean("groupflag"));
						pref.put("comment", item.getString("comment"));
						pref.put("alram_set", item.getString("alram_set"));
						pref.put("first_set", item.getBoolean("first_set"));
						pref.put("category", item.getString("category"));
						pref.put("tag1", item.getString("tag1"));
						pref.put("tag2", item.getString("tag2"));
						pref.put("tag3", item.getString("tag3"));
						pref.put("link_site", item.getString("link_site"));
						pref.put("link_fb", item.getString("link_fb"));
						pref.put("link_blog", item.getString("link_blog"));
						pref.put("rank_num", item.getInt("rank_num"));
						pref.put("pan_num", item.getInt("pan_num"));
						pref.put("point", item.getInt("point"));
						pref.put("show_guide", item.getBoolean("show_guide"));
						
						pref.put("main_img", item.getString("main_img"));
						pref.put("main_img_thumb", item.getString("main_img_thumb"));
						pref.put("main_img_middle", item.getString("main_img_middle"));
						pref.put("profile_img", item.getString("profile_img"));
						pref.put("profile_img_thumb", item.getString("profile_img_thumb"));
						pref.put("s_profile_img", item.getString("s_profile_img"));
						pref.put("s_profile_img_thumb", item.getString("s_profile_img_thumb"));
						
						pref.put("base_alram", item.getInt("base_alram"));
						// The server field "group_invite_n" is stored under the key
						// "group_invite".
						pref.put("group_invite", item.getInt("group_invite_n"));
						pref.put("join_comment", item.getString("join_comment"));
						
						pref.put("search_country", item.getString("search_country"));
						pref.put("search_location", item.getString("search_location"));
						
						pref.put("meet_country", item.getString("meet_country"));
						pref.put("meet_city", item.getString("meet_city"));
						
						msg.what = 1;
					} else if(result.getString("flag").equals("0020")) {
						msg.what = 20;
					} else if(result.getString("flag").equals("-1000")) {
						CodeUtil.getInstance(mContext).ErrorDialog(mContext.getString(R.string.error_conn)+"("+this.mCode+")", mContext.getString(R.string.error_conn_msg));
						msg.what = 9999;
					} else {
						if(!result.getString("flag").equals("1000")) {
							CodeUtil.getInstance(mContext).ErrorDialog(result.getString("message"));
						}
						
						msg.what = 9000;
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
