/*
 * Wraps the app's local SQLite store and a form-POST JSON client. Table work goes through a DBbase
 * helper. insertAllCode upserts server JSON rows inside one transaction, and updateCode and
 * deleteCode adjust chat rows. getQuery maps a Korean key to a fixed SELECT, and DBbase.execute
 * returns its rows as a JSONArray of string values. Network calls flow from getHttpClient to
 * Connect, which builds the body with getURLQuery, then to getJSONParser. ErrorDialog keeps a
 * popup flag on the application object, so only one of its dialogs shows at a time.
 */
package kr.bralevex.lib;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.bralevex.ucanet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeUtil {
	/**
	 * Context given at construction; the database helper is built from it, and execute and
	 * ErrorDialog do nothing when it is null.
	 */
	private Context	mContext;

	/**
	 * Helper that owns the SQLite file; every database method here gets its connection from it.
	 */
	private DBbase _db;
	/**
	 * Overwritten by getInstance on each call.
	 */
	private static CodeUtil mInstance;
	/**
	 * Holds only the builder of the latest ErrorDialog call; each dialog gets a new one.
	 */
	private AlertDialog.Builder builder;
	
	public CodeUtil(Context context) {
		super();
		mContext = context;
		_db = new DBbase(context);	
	}
	
	/**
	 * Builds a new CodeUtil on every call rather than reusing mInstance, so each caller gets its
	 * own DBbase helper bound to the given context.
	 */
	public static CodeUtil getInstance(Context mContext)
	{
		mInstance = new CodeUtil(mContext);
		return mInstance;		
	}
	
	
	/**
	 * Runs select * on the named table and returns true when the cursor has at least one row; an
	 * empty table gives false. The table must exist, because rawQuery throws for an unknown table.
	 * The cursor and database are closed on both branches.
	 */
	public boolean dbExists(String table) {
		boolean result = false;
		
		String selectQuery = "select * from " +table;
		
		SQLiteDatabase _myDB = _db.getReadableDatabase();
		Cursor _cursor = _myDB.rawQuery(selectQuery, null);
		
		if (_cursor.getCount() == 0) {
			result = false;
			_cursor.close();
			_myDB.close();
		} else {
			result = true;
			_cursor.close();
			_myDB.close();
		}
		return result;
	}
	
	
	
	/**
	 * Drops and re-creates one table, which clears its rows. The drop has no IF EXISTS, so a
	 * missing table makes execSQL throw. createTable only knows the three DBbase table names, so
	 * any other name is dropped and not rebuilt.
	 */
	public void initTable(String code) throws Exception {
		SQLiteDatabase _myDB = _db.getWritableDatabase();
		_db.dropTable(_myDB, code);
		 _db.createTable(_myDB, code);
		
	}
	
	/**
	 * Returns null when no context was given; otherwise delegates to DBbase.execute, which opens
	 * and closes its own readable database.
	 */
	public JSONArray execute(String query){
		JSONArray result = null;
		if(mContext != null){			
			result = _db.execute(query);
		}
		
		return result;
	}
	
	/**
	 * Deletes every row of the group chat table; unlike initTable, the table and its schema stay
	 * in place.
	 */
	public void dropAllTable() throws Exception {
		SQLiteDatabase _myDB = _db.getWritableDatabase();
		_myDB.delete(DBbase.TABLE_GROUP_CHAT, null, null);		
	    _myDB.close();
	}
	
	/**
	 * Empties the named table with a delete that has no where clause; the table itself is kept.
	 */
	public void dropTable(String code) throws Exception {
		SQLiteDatabase _myDB = _db.getWritableDatabase();
		_myDB.delete(code, null, null);  
	    _myDB.close();
	}
	
	
	/**
	 * Upserts each JSON object of the array into the table chosen by code: 1000 for chat messages,
	 * 2000 for chat members, 8000 for common codes. Any other code leaves values empty, writes
	 * nothing and still returns true. All rows share one transaction. A missing JSON key or any
	 * other exception rolls back the whole batch and returns false.
	 */
	public boolean insertAllCode(JSONArray obj, int code) throws JSONException {
		boolean result = true;

		SQLiteDatabase _myDB = _db.getWritableDatabase();

		Log.i("TEST", "트랜젝션 시작");
		_myDB.beginTransaction();

		try {
			for (int i = 0; i < obj.length(); i++) {
				ContentValues values = new ContentValues();				
				switch(code){
						case 1000: //GROUP_CHAT
							values.put(DBbase.KEY_GROUP_CHAT_IDX, obj.getJSONObject(i).getInt("idx"));
							values.put(DBbase.KEY_GROUP_CHAT_G_IDX, obj.getJSONObject(i).getInt("g_idx"));
							values.put(DBbase.KEY_GROUP_CHAT_M_IDX, obj.getJSONObject(i).getInt("m_idx"));
							values.put(DBbase.KEY_GROUP_CHAT_NAME, obj.getJSONObject(i).getString("name"));						
							values.put(DBbase.KEY_GROUP_CHAT_TAG_IDX, obj.getJSONObject(i).getInt("tm_idx"));
							values.put(DBbase.KEY_GROUP_CHAT_MESSAGE, obj.getJSONObject(i).getString("message"));
							// New or refreshed messages are flagged 1. updateCode later sets the
							// flag to 0, and the 채팅_내용추가 query returns only rows still flagged 1.
							values.put(DBbase.KEY_GROUP_CHAT_CHECK_YON, 1);
							values.put(DBbase.KEY_GROUP_CHAT_REGDATE, obj.getJSONObject(i).getString("regdate"));
							try {
								// insertOrThrow throws on a primary key clash, and that exception
								// is turned into an update by the same key. For example, if idx 42
								// already exists, the insert fails and the row where idx is '42'
								// is overwritten with these values, check flag included.
								_myDB.insertOrThrow(DBbase.TABLE_GROUP_CHAT, null, values);
							} catch(SQLException e){
								_myDB.update(DBbase.TABLE_GROUP_CHAT, values, DBbase.KEY_GROUP_CHAT_IDX+"=?", new String[] {obj.getJSONObject(i).getInt("idx")+""});
							}														
							break;
						case 2000: //GROUP_CHAT_MEMBER
							values.put(DBbase.KEY_GROUP_CHAT_MEMBER_IDX, obj.getJSONObject(i).getInt("m_idx"));
							values.put(DBbase.KEY_GROUP_CHAT_MEMBER_PROFILE_IMG, obj.getJSONObject(i).getString("profile_img"));
							values.put(DBbase.KEY_GROUP_CHAT_MEMBER_PROFILE_IMG_THUMB, obj.getJSONObject(i).getString("profile_img_thumb"));
							try {
								// Same upsert, keyed on the member id; an existing member gets
								// only its two profile image columns refreshed.
								_myDB.insertOrThrow(DBbase.TABLE_GROUP_CHAT_MEMBER, null, values);
							} catch(SQLException e){
								_myDB.update(DBbase.TABLE_GROUP_CHAT_MEMBER, values, DBbase.KEY_GROUP_CHAT_MEMBER_IDX+"=?", new String[] {obj.getJSONObject(i).getString("m_idx")});
							}							
							break;	
							
						case 8000: //COMMON_CODE	
							values.put(DBbase.KEY_COMMON_CODE_CODE, obj.getJSONObject(i).getString("code"));
							values.put(DBbase.KEY_COMMON_CODE_CODE_NAME, obj.getJSONObject(i).getString("code_name"));
							values.put(DBbase.KEY_COMMON_CODE_GROUP_CODE, obj.getJSONObject(i).getString("group_code"));
							values.put(DBbase.KEY_COMMON_CODE_ORDER_NUM, obj.getJSONObject(i).getInt("order_num"));
							values.put(DBbase.KEY_COMMON_CODE_REGDATE, obj.getJSONObject(i).getString("regdate"));
							values.put(DBbase.KEY_COMMON_CODE_IMG, obj.getJSONObject(i).getString("img"));
							values.put(DBbase.KEY_COMMON_CODE_IMG, obj.getJSONObject(i).getString("img"));
							values.put(DBbase.KEY_COMMON_CODE_OTHER1, obj.getJSONObject(i).getString("other1"));
							values.put(DBbase.KEY_COMMON_CODE_OTHER2, obj.getJSONObject(i).getString("other2"));	
							try {
								// Upsert keyed on code, the common code table's primary key.
								_myDB.insertOrThrow(DBbase.TABLE_COMMON_CODE, null, values);
							} catch(SQLException e){
								_myDB.update(DBbase.TABLE_COMMON_CODE, values, DBbase.KEY_COMMON_CODE_CODE+"=?", new String[] {obj.getJSONObject(i).getString("code")});
							}
							
							break;									
				}
			}
			// Marks the batch for commit; without this call, endTransaction in finally rolls every
			// row back.
			_myDB.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TEST", "Error : " + e.getMessage());
			// Returns false after finally has ended the transaction without the success mark, so
			// no row of the batch is kept.
			return false;
		} finally {
			_myDB.endTransaction();
			Log.i("TEST", "트랜젝션 종료");
		}
		_myDB.close();

		return result;
	}
	
	
	/**
	 * Sets the check flag to 0 for every chat idx in the array, inside one transaction. Only code
	 * 1000 is handled; other codes commit an empty transaction and return true. Any failure rolls
	 * all updates back and returns false.
	 */
	public boolean updateCode(JSONArray obj, int code) throws JSONException {
		boolean result = true;

		SQLiteDatabase _myDB = _db.getWritableDatabase();

		Log.i("TEST", "트랜젝션 시작");
		_myDB.beginTransaction();

		try {
			for (int i = 0; i < obj.length(); i++) {
				ContentValues values = new ContentValues();
				
				switch(code){
						case 1000: //GROUP_CHAT
							values.put(DBbase.KEY_GROUP_CHAT_CHECK_YON, 0);
							_myDB.update(DBbase.TABLE_GROUP_CHAT, values, DBbase.KEY_GROUP_CHAT_IDX+"=?", new String[] {obj.getJSONObject(i).getInt("idx")+""});
							break;
				}
			}
			_myDB.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TEST", "Error : " + e.getMessage());
			return false;
		} finally {
			_myDB.endTransaction();
			Log.i("TEST", "트랜젝션 종료");
		}
		_myDB.close();

		return result;
	}
	
	/**
	 * Deletes the chat row whose idx equals codes when code is 0; other codes delete nothing but
	 * still return true. An exception rolls back and returns false.
	 */
	public boolean deleteCode(int code, String codes) throws JSONException {
		boolean result = false;

		SQLiteDatabase _myDB = _db.getWritableDatabase();

		Log.i("TEST", "트랜젝션 시작");
		_myDB.beginTransaction();

		try {
				switch(code){
						case 0: //GROUP_CHAT	
							_myDB.delete(DBbase.TABLE_GROUP_CHAT, DBbase.KEY_GROUP_CHAT_IDX+"=?", new String[] {codes});
							break;
				}
			_myDB.setTransactionSuccessful();
			

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TEST", "Error : " + e.getMessage());
			return result;
		} finally {
			_myDB.endTransaction();
			Log.i("TEST", "트랜젝션 종료");
		}
		_myDB.close();

		return true;
	}
	
	
	/**
	 * Passes empty strings for the missing arguments, so any key that needs them returns null.
	 */
	public JSONArray getQuery(String code) {
		return getQuery(code, "", "");
	}

	public JSONArray getQuery(String code, String code1) {
		return getQuery(code, code1, "");
	}

	/**
	 * Selects a query by its Korean key. Each key requires some arguments to be non-empty ("지역"
	 * without a country lists the regions of all countries). If the key is unknown or a required
	 * argument is empty, this returns null and runs no query.
	 * Arguments are quoted with sqlEscapeString before being placed into the SQL.
	 */
	public JSONArray getQuery(String code, String code1, String code2) {
		JSONArray cs = null;		
		String query = "";
		
		if(code.equals("채팅_서버") && !code1.equals("")){
			// Newest regdate of the group as a one-row array, or an empty array when the group has
			// no messages.
			query += "SELECT regdate " 
				+ "FROM "+ DBbase.TABLE_GROUP_CHAT+" " 
				+ "where "+DBbase.KEY_GROUP_CHAT_G_IDX+"="+DatabaseUtils.sqlEscapeString(code1)+" " 
				+ "order by regdate desc "
				+ "limit 1  ";
			cs = execute(query);
		}else if(code.equals("채팅_날짜") && !code1.equals("")){
			// Distinct days of the group, taken as the first ten characters of regdate; for a
			// value shaped YYYY-MM-DD HH:MM:SS that is YYYY-MM-DD. Ordering by the alias sorts
			// these strings as text.
			query += "SELECT DISTINCT substr("+DBbase.KEY_GROUP_CHAT_REGDATE+", 1, 10) as "+DBbase.KEY_GROUP_CHAT_REGDATE+" " 
				+ "FROM "+ DBbase.TABLE_GROUP_CHAT+" " 
				+ "where "+DBbase.KEY_GROUP_CHAT_G_IDX+"="+DatabaseUtils.sqlEscapeString(code1)+" "
				+ "order by regdate  ";
			cs = execute(query);			
		}else if(code.equals("채팅_이전체크") && !code1.equals("") && !code2.equals("")){
			// Messages of the group on the same day as code2 but earlier than it. Both tests
			// compare text, which follows time order only while every regdate uses the same
			// fixed-width layout.
			query += "SELECT * " 
				+ "FROM "+ DBbase.TABLE_GROUP_CHAT+" " 
				+ "where "+DBbase.KEY_GROUP_CHAT_G_IDX+"="+DatabaseUtils.sqlEscapeString(code1)+" "
				+ "  and substr("+DBbase.KEY_GROUP_CHAT_REGDATE+", 1, 10) = substr("+DatabaseUtils.sqlEscapeString(code2)+", 1, 10) " 
				+ "  and "+DBbase.KEY_GROUP_CHAT_REGDATE+" < "+DatabaseUtils.sqlEscapeString(code2)+" " 	
				;
			cs = execute(query);						
		}else if(code.equals("채팅_내용") && !code1.equals("") && !code2.equals("")){
			// code2 must be non-empty to reach this branch, though the query filters on code1
			// only. The inner join on m_idx, the column name both tables share, leaves out
			// messages whose sender has no row in the member table.
			query += "SELECT a."+DBbase.KEY_GROUP_CHAT_IDX+", a."+DBbase.KEY_GROUP_CHAT_G_IDX+", a."+DBbase.KEY_GROUP_CHAT_MEMBER_IDX+", a."+DBbase.KEY_GROUP_CHAT_MESSAGE+", a."+DBbase.KEY_GROUP_CHAT_REGDATE+", substr(regdate, 1, 10) as date,  a."+DBbase.KEY_GROUP_CHAT_NAME+", b."+DBbase.KEY_GROUP_CHAT_MEMBER_PROFILE_IMG+", b."+DBbase.KEY_GROUP_CHAT_MEMBER_PROFILE_IMG_THUMB+" " 
				+ "FROM "+ DBbase.TABLE_GROUP_CHAT+" a join "+DBbase.TABLE_GROUP_CHAT_MEMBER+" b on a."+DBbase.KEY_GROUP_CHAT_MEMBER_IDX +" = b."+DBbase.KEY_GROUP_CHAT_MEMBER_IDX+" " 
				+ "where a."+DBbase.KEY_GROUP_CHAT_G_IDX+"="+DatabaseUtils.sqlEscapeString(code1)+" "
				+ "order by a."+DBbase.KEY_GROUP_CHAT_REGDATE+" asc ";
			cs = execute(query);		
		}else if(code.equals("채팅_내용추가") && !code1.equals("")){
			// Same columns as 채팅_내용, but only rows whose check flag is still 1, newest first.
			query += "SELECT a."+DBbase.KEY_GROUP_CHAT_IDX+", a."+DBbase.KEY_GROUP_CHAT_G_IDX+", a."+DBbase.KEY_GROUP_CHAT_MEMBER_IDX+", a."+DBbase.KEY_GROUP_CHAT_MESSAGE+", a."+DBbase.KEY_GROUP_CHAT_REGDATE+", substr(regdate, 1, 10) as date,  a."+DBbase.KEY_GROUP_CHAT_NAME+", b."+DBbase.KEY_GROUP_CHAT_MEMBER_PROFILE_IMG+", b."+DBbase.KEY_GROUP_CHAT_MEMBER_PROFILE_IMG_THUMB+" " 
				+ "FROM "+ DBbase.TABLE_GROUP_CHAT+" a join "+DBbase.TABLE_GROUP_CHAT_MEMBER+" b on a."+DBbase.KEY_GROUP_CHAT_MEMBER_IDX +" = b."+DBbase.KEY_GROUP_CHAT_MEMBER_IDX+" " 
				+ "where a."+DBbase.KEY_GROUP_CHAT_G_IDX+"="+DatabaseUtils.sqlEscapeString(code1)+" "
				+ "  and "+DBbase.KEY_GROUP_CHAT_CHECK_YON+"=1 "
				+ "order by a."+DBbase.KEY_GROUP_CHAT_REGDATE+" desc ";
			cs = execute(query);						
		}else if(code.equals("채팅_카운트")){
			// Needs no arguments. Returns one row per distinct group id with that group's latest
			// regdate, taken from a correlated subquery.
			query += "select a."+DBbase.KEY_GROUP_CHAT_G_IDX+", " 
				+ "(select aa."+DBbase.KEY_GROUP_CHAT_REGDATE+" " 
				+ "   from "+ DBbase.TABLE_GROUP_CHAT+" aa " 
				+ "  where aa."+DBbase.KEY_GROUP_CHAT_G_IDX+" = a."+DBbase.KEY_GROUP_CHAT_G_IDX+" "  
				+ "  order by regdate desc limit 1 ) as "+DBbase.KEY_GROUP_CHAT_REGDATE+" " 
				+ "from (select distinct "+DBbase.KEY_GROUP_CHAT_G_IDX+"  " 
				+ " from "+ DBbase.TABLE_GROUP_CHAT+") a ";
			cs = execute(query);						
		}else if(code.equals("국가")){
			// This and the common-code lookups below filter on a fixed group_code literal and sort
			// by order_num.
			query += "select "+DBbase.KEY_COMMON_CODE_CODE+", "+DBbase.KEY_COMMON_CODE_CODE_NAME+", "+DBbase.KEY_COMMON_CODE_OTHER1+", "+DBbase.KEY_COMMON_CODE_OTHER2+"  " 
				+ "FROM "+ DBbase.TABLE_COMMON_CODE+" " 
				+ "where "+DBbase.KEY_COMMON_CODE_GROUP_CODE+"='CNT' "
				+ "order by "+DBbase.KEY_COMMON_CODE_ORDER_NUM+" asc ";
			cs = execute(query);
		}else if(code.equals("국가_선택") && !code1.equals("")){
			// Looks up one code within the group and returns its name and both extra columns; an
			// unknown code gives an empty array.
			query += "select "+DBbase.KEY_COMMON_CODE_CODE_NAME+", "+DBbase.KEY_COMMON_CODE_OTHER1+", "+DBbase.KEY_COMMON_CODE_OTHER2+"  " 
				+ "FROM "+ DBbase.TABLE_COMMON_CODE+" " 
				+ "where "+DBbase.KEY_COMMON_CODE_GROUP_CODE+"='CNT' "
				+ "and "+DBbase.KEY_COMMON_CODE_CODE+"="+DatabaseUtils.sqlEscapeString(code1)+" ";				
			cs = execute(query);
		}else if(code.equals("지역")){
			query += "select "+DBbase.KEY_COMMON_CODE_CODE+", "+DBbase.KEY_COMMON_CODE_CODE_NAME+", "+DBbase.KEY_COMMON_CODE_OTHER1+"  " 
				+ "FROM "+ DBbase.TABLE_COMMON_CODE+" " 
				+ "where "+DBbase.KEY_COMMON_CODE_GROUP_CODE+"='LOC' "
				+ (code1.equals("") ? "" : "and "+DBbase.KEY_COMMON_CODE_OTHER2+"="+DatabaseUtils.sqlEscapeString(code1)+" ")
				+ "order by "+DBbase.KEY_COMMON_CODE_ORDER_NUM+" asc ";
				cs = execute(query);
		}else if(code.equals("지역_선택") && !code1.equals("")){
			query += "select "+DBbase.KEY_COMMON_CODE_CODE_NAME+"  " 
				+ "FROM "+ DBbase.TABLE_COMMON_CODE+" " 
				+ "where "+DBbase.KEY_COMMON_CODE_GROUP_CODE+"='LOC' "
				+ "and "+DBbase.KEY_COMMON_CODE_CODE+"="+DatabaseUtils.sqlEscapeString(code1)+" ";
			cs = execute(query);
		}else if(code.equals("연애")){
			query += "select "+DBbase.KEY_COMMON_CODE_CODE+", "+DBbase.KEY_COMMON_CODE_CODE_NAME+"  " 
				+ "FROM "+ DBbase.TABLE_COMMON_CODE+" " 
				+ "where "+DBbase.KEY_COMMON_CODE_GROUP_CODE+"='MRY' "
				+ "order by "+DBbase.KEY_COMMON_CODE_ORDER_NUM+" asc ";
				cs = execute(query);
		}else if(code.equals("체형")){
			query += "select "+DBbase.KEY_COMMON_CODE_CODE+", "+DBbase.KEY_COMMON_CODE_CODE_NAME+"  " 
				+ "FROM "+ DBbase.TABLE_COMMON_CODE+" " 
				+ "where "+DBbase.KEY_COMMON_CODE_GROUP_CODE+"='BOD' "
				+ "order by "+DBbase.KEY_COMMON_CODE_ORDER_NUM+" asc ";
			cs = execute(query);
		}else if(code.equals("인종")){
			query += "select "+DBbase.KEY_COMMON_CODE_CODE+", "+DBbase.KEY_COMMON_CODE_CODE_NAME+"  " 
				+ "FROM "+ DBbase.TABLE_COMMON_CODE+" " 
				+ "where "+DBbase.KEY_COMMON_CODE_GROUP_CODE+"='LNG' "
				+ "order by "+DBbase.KEY_COMMON_CODE_ORDER_NUM+" asc ";
			cs = execute(query);
		}else if(code.equals("은행")){
			query += "select "+DBbase.KEY_COMMON_CODE_CODE+", "+DBbase.KEY_COMMON_CODE_CODE_NAME+"  " 
				+ "FROM "+ DBbase.TABLE_COMMON_CODE+" " 
				+ "where "+DBbase.KEY_COMMON_CODE_GROUP_CODE+"='BAK' "
				+ "order by "+DBbase.KEY_COMMON_CODE_ORDER_NUM+" asc ";
				cs = execute(query);
		}else if(code.equals("신고")){
			query += "select "+DBbase.KEY_COMMON_CODE_CODE+", "+DBbase.KEY_COMMON_CODE_CODE_NAME+"  " 
				+ "FROM "+ DBbase.TABLE_COMMON_CODE+" " 
				+ "where "+DBbase.KEY_COMMON_CODE_GROUP_CODE+"='REP' "
				+ "order by "+DBbase.KEY_COMMON_CODE_ORDER_NUM+" asc ";
				cs = execute(query);
		}else if(code.equals("카테고리")){
			query += "select "+DBbase.KEY_COMMON_CODE_CODE+", "+DBbase.KEY_COMMON_CODE_CODE_NAME+", "+DBbase.KEY_COMMON_CODE_IMG+", "+DBbase.KEY_COMMON_CODE_OTHER1+"  " 
				+ "FROM "+ DBbase.TABLE_COMMON_CODE+" " 
				+ "where "+DBbase.KEY_COMMON_CODE_GROUP_CODE+"='CAT' "
				+ "order by "+DBbase.KEY_COMMON_CODE_ORDER_NUM+" asc ";
			cs = execute(query);
		}
		// Null when no branch matched; otherwise the array from execute, which may be empty.
		return cs;	
	}
	
	public Bitmap getImgFile(String url) {
        // Reads the file from the JCIMember folder under external storage. A missing file returns
        // null. decodeStream also returns null for data it cannot decode. The stream is closed
        // after decoding.
        String extStorage = Environment.getExternalStorageDirectory().toString();
        File file = new File(extStorage+"/JCIMember/"+url);
        
        FileInputStream fis = null;        
        Bitmap bm = null;
        try {
			fis = new FileInputStream(file);
			bm = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(fis != null){
				try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
        
        return bm;         
    }
	
	/**
	 * URL-encodes value as UTF-8 form data, so spaces become + and reserved characters become
	 * percent escapes: "a b&c" gives "a+b%26c". The catch path would leave null, but every Java
	 * platform is required to support UTF-8.
	 */
	public static String changeAnpercent(String value){
		String temp = null;
		try {
			temp = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}	
	
	//얼럿창
	public void ErrorDialog(String msg) {	
		ErrorDialog("", msg);
	}
	/**
	 * Shows a one-button dialog unless the application object says one is already open; while that
	 * flag is set, further calls are dropped, not queued. The application context must be an
	 * ApplicationData, or the cast throws. An empty subject hides the title view.
	 */
	public void ErrorDialog(String subject, String msg) {
		if(mContext != null){
			final ApplicationData appData = ((ApplicationData) mContext.getApplicationContext());
			if(!appData.isPopupShow()){
				// Set before the dialog is built, so any call made meanwhile is ignored; the
				// dismiss listener clears the flag.
				appData.setPopupShow(true);				
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.popup_ok, null);
				
				TextView title = (TextView) layout.findViewById(com.facebook.R.id.title);
				TextView txt    = (TextView) layout.findViewById(R.id.txt);
				
				title.setText(subject);	
				if(subject.equals("")){
					title.setVisibility(View.GONE);
				}else{
					title.setVisibility(View.VISIBLE);
				}
				txt.setText(msg);
				
				builder = new AlertDialog.Builder(mContext);
				builder.setView(layout);
				// A null click listener still closes the dialog, which fires the dismiss listener
				// below.
				builder.setPositiveButton(mContext.getResources().getString(R.string.ok_btn), null);
				AlertDialog dialog = builder.create();	
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {						
						appData.setPopupShow(false);
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		}
	}
	
	/********************************** 서버 연결 *********************************/	
	public JSONObject getHttpClient(JSONObject data){
		// Expects data to hold a url string and an optional params object; each param value is
		// sent in its toString form. The result is null when the url key is missing, the request
		// fails or the reply is not a JSON object. With no network it is {"flag":"-1000"} and no
		// request is made.
		JSONObject json = null;
		
		try {			
			if(NetworkChecker.isConnected(mContext)){
				Log.d(StaticValue.TAG, "서버에 데이터 전송.");
				String url = data.getString("url");
				
				Map<String, String> maps = new HashMap<String, String>();
				if(!data.isNull("params")){
					@SuppressWarnings("unchecked")
					Iterator<String> itr = data.getJSONObject("params").keys();
					while(itr.hasNext()) {
					    Object key = itr.next();
						maps.put(
								(String)key,
								data.getJSONObject("params").get((String)key).toString()							
						);	
					}	
					Log.d("TEST", data.toString());		
				}	
							
				// Connect returns null on any I/O failure. json then stays null, and the stream
				// is closed after parsing.
				InputStream is = Connect(url, maps);		
				if(is != null){
					json = getJSONParser(is);
					try { is.close(); } catch (IOException e) { e.printStackTrace(); }
				}
			}else{
				json = new JSONObject();
				json.put("flag", "-1000");	
			}			
		} catch (JSONException e) {			
			e.printStackTrace();
		}	
		
		Log.d(StaticValue.TAG, "서버연동 완료");
		return json;
	}
	
	/**
	 * Sends maps as an application/x-www-form-urlencoded POST body and returns the response
	 * stream. A malformed URL, a protocol error or an I/O failure yields null. HttpURLConnection
	 * also throws IOException from getInputStream for error status codes, so those give null as
	 * well.
	 */
	private InputStream Connect(String urlString, Map<String, String> maps){
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			 
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());  
			// writeBytes keeps only the low byte of each char, which loses nothing here because
			// getURLQuery returns percent-encoded ASCII.
			out.writeBytes(getURLQuery(maps));
			out.flush();  
			out.close();
			
			return conn.getInputStream();
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {		
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Joins URL-encoded key=value pairs with &. For {a: "1 2", b: "x"} the body is a=1+2&b=x, in
	 * HashMap iteration order, which is unspecified. An empty map gives an empty body.
	 */
	private String getURLQuery(Map<String, String> maps) {  
		StringBuilder builder = new StringBuilder();  
		 
		boolean first = true;           
		for (String key : maps.keySet()) {  
		    if (first) {  
			first = false;  
		    } else {  
		    	builder.append("&");  
		    }  
		 
		    try {  
		    	builder.append(URLEncoder.encode(key, "UTF-8"));  
		    	builder.append("=");  
		    	builder.append(URLEncoder.encode(maps.get(key), "UTF-8"));  
		    } catch (UnsupportedEncodingException e) {  
		    	e.printStackTrace();  
		    }  
		}     
		Log.d(StaticValue.TAG, "params: " + builder.toString());
		
		return builder.toString();  
	}  
	
	
	/**
	 * Reads the whole stream as UTF-8 lines, rejoins them with newlines and parses the text as one
	 * JSON object. A read failure keeps whatever text was already read. Text that is not a JSON
	 * object, such as an array or an HTML error page, returns null. The caller closes the stream.
	 */
	public JSONObject getJSONParser(InputStream in){
		Log.d(StaticValue.TAG, "파싱 시작.");
		
		JSONObject obj = null;		
		StringBuilder json_html = new StringBuilder();
		String readline = null;
		try {
			BufferedReader reader = null;
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			
	        while((readline = reader.readLine()) != null) {
	        	json_html.append(readline + "\n");
	        }
		} catch (IOException e) {
			e.printStackTrace();
		}		
		Log.d("TEST", "json : "+json_html.toString());
		try {
			obj = new JSONObject(json_html.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(StaticValue.TAG, "파싱 완료.");		
		return obj;
	}

}
