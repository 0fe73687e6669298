package kr.bralevex.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.ArrayList;
import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.ChatBean;
import kr.bralevex.ucanet.beans.CommentBean;
import kr.bralevex.ucanet.beans.GroupAlbumBean;
import kr.bralevex.ucanet.beans.GroupAlbumDetailBean;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.GroupSettingBean;
import kr.bralevex.ucanet.beans.HomeBean;
import kr.bralevex.ucanet.beans.MeetAllBean;
import kr.bralevex.ucanet.beans.MeetBean;
import kr.bralevex.ucanet.beans.MeetMemberBean;
import kr.bralevex.ucanet.beans.MeetSearchBean;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.beans.NoticeBean;
import kr.bralevex.ucanet.beans.PictureBean;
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
}
