/*
 * SQLiteOpenHelper for the app's local database, holding the table and column names that CodeUtil
 * builds its SQL from. onCreate creates the chat, chat member and common code tables in one pass.
 * createTable and dropTable let CodeUtil rebuild one table at a time. execute runs any SELECT and
 * turns each row into a JSONObject of string values.
 */
package kr.bralevex.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBbase extends SQLiteOpenHelper {	
	/**
	 * Passed to SQLiteOpenHelper; since onUpgrade is empty, raising it only changes the stored
	 * version, and schema changes reach new installs only.
	 */
	public static final int DATABASE_VERSION = 15;    
    public static final String DATABASE_NAME = "teampl.db";	    

	// 테이블 명
	public static final String TABLE_COMMON_CODE 					= "COMMON_CODE"; 		// 공통코드
	public static final String TABLE_GROUP_CHAT 					= "GROUP_CHAT"; //채팅
	public static final String TABLE_GROUP_CHAT_MEMBER 		    = "GROUP_CHAT_MEMBER"; 		    //그룹 멤버
	public static final String TABLE_DBINFO 							= "DBInfo";
	
	// 컬럼 값
	//DBInfo
	public static final String COLUMN_DOWNLOADDATE 			= "ddate";	
	public static final String COLUMN_VERSION 					= "version";	
	
	// 공통코드
	public static final String KEY_COMMON_CODE_CODE            = "code"; //코드값
	public static final String KEY_COMMON_CODE_CODE_NAME       = "code_name"; //코드한글명
	public static final String KEY_COMMON_CODE_GROUP_CODE      = "group_code"; //그룹 코드 값
	public static final String KEY_COMMON_CODE_ORDER_NUM       = "order_num"; //순서값
	public static final String KEY_COMMON_CODE_IMG    		   = "img"; //이미지
	public static final String KEY_COMMON_CODE_REGDATE  	   = "regdate"; //등록날짜   
	public static final String KEY_COMMON_CODE_OTHER1 		   = "other1";
	public static final String KEY_COMMON_CODE_OTHER2 		   = "other2";
	
	//채팅
	public static final String KEY_GROUP_CHAT_IDX            = "idx"; //인덱스
	public static final String KEY_GROUP_CHAT_G_IDX       = "g_idx"; //그룹 인덱스
	/**
	 * Same column name as KEY_GROUP_CHAT_MEMBER_IDX, which lets getQuery join the chat and member
	 * tables on m_idx.
	 */
	public static final String KEY_GROUP_CHAT_M_IDX       = "m_idx"; //보낸회원
	public static final String KEY_GROUP_CHAT_NAME    	   = "name"; //닉네임   
	public static final String KEY_GROUP_CHAT_TAG_IDX	 = "tm_idx"; //태그인덱스
	public static final String KEY_GROUP_CHAT_MESSAGE		 = "message"; //내용
	public static final String KEY_GROUP_CHAT_CHECK_YON 	 = "check_yon"; // 방금보내나 이전꺼 임거 가져오나 (0 이면 이전꺼, 1이면 방금 보낸거 )
	/**
	 * Shares the name regdate with the common code column, and getQuery also writes regdate
	 * literally in several places, so a rename must change all of them.
	 */
	public static final String KEY_GROUP_CHAT_REGDATE 		 = "regdate"; //채팅등록날짜
	
	//그룹 회원
	public static final String KEY_GROUP_CHAT_MEMBER_IDX			= "m_idx";
	public static final String KEY_GROUP_CHAT_MEMBER_PROFILE_IMG	= "profile_img";
	public static final String KEY_GROUP_CHAT_MEMBER_PROFILE_IMG_THUMB	= "profile_img_thumb";   
   
    
    public DBbase(Context context){
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    } 
    
    /**
     * Opens a database file with a different name but the same version and the same create hooks.
     */
    public DBbase(Context context, String dbname){
    	super(context, dbname, null, DATABASE_VERSION);
    }  
   
	@Override
	public void onCreate(SQLiteDatabase db) {
		createAllTable(db);		
	}		

	/**
	 * Builds the create statement for one of the three known tables and runs it; any other name
	 * leaves sql empty, and nothing runs. The definitions repeat those in createAllTable, and both
	 * must match for initTable to rebuild a table the way onCreate made it.
	 */
	public void createTable(SQLiteDatabase db, String table) {
		String sql = "";
		
		if(table.equals(TABLE_GROUP_CHAT)){ // 채팅
			sql 	+= "create table " + TABLE_GROUP_CHAT + "(";
			sql 	+= KEY_GROUP_CHAT_IDX + " int primary key, ";
			sql 	+= KEY_GROUP_CHAT_G_IDX + " int, ";
			sql 	+= KEY_GROUP_CHAT_M_IDX + " int, ";
			sql 	+= KEY_GROUP_CHAT_NAME + " text, ";
			sql 	+= KEY_GROUP_CHAT_TAG_IDX + " int, ";
			sql 	+= KEY_GROUP_CHAT_MESSAGE + " text, ";
			// A blob declared type gives no type affinity, so check_yon keeps the integer 0 or 1
			// that CodeUtil writes.
			sql 	+= KEY_GROUP_CHAT_CHECK_YON + " blob, ";
			// datetime gives NUMERIC affinity, but a text timestamp is not a well-formed number,
			// so it stays text, and getQuery compares it as a string.
			sql 	+= KEY_GROUP_CHAT_REGDATE + " datetime ";
			sql 	+=" )";
		}else if(table.equals(TABLE_GROUP_CHAT_MEMBER)){ // 그룹 멤버
			sql 	+= "create table " + TABLE_GROUP_CHAT_MEMBER + "(";
			// idx is not an SQLite type keyword; this declared type gives NUMERIC affinity, so a
			// member id sent as digit text is stored as an integer.
			sql 	+= KEY_GROUP_CHAT_MEMBER_IDX + " idx primary key, ";
			sql 	+= KEY_GROUP_CHAT_MEMBER_PROFILE_IMG + " text, ";
			sql 	+= KEY_GROUP_CHAT_MEMBER_PROFILE_IMG_THUMB + " text ";
			sql 	+=" )";
		}else if(table.equals(TABLE_COMMON_CODE)){ // 공통코드
			sql 	+= "create table " + TABLE_COMMON_CODE + "(";
			sql 	+= KEY_COMMON_CODE_CODE + " text primary key, ";
			sql 	+= KEY_COMMON_CODE_CODE_NAME + " text, ";
			sql 	+= KEY_COMMON_CODE_GROUP_CODE + " text, ";
			sql 	+= KEY_COMMON_CODE_ORDER_NUM + " int, ";
			sql 	+= KEY_COMMON_CODE_IMG + " text, ";
			sql 	+= KEY_COMMON_CODE_REGDATE + " datetime, ";
			sql 	+= KEY_COMMON_CODE_OTHER1 + " text, ";
			sql 	+= KEY_COMMON_CODE_OTHER2 + " text ";
			sql	+=" )";
		}
		
		if(!sql.equals(""))
			db.execSQL(sql);
	}
	
	/**
	 * Has no IF EXISTS, so execSQL throws when the table is missing.
	 */
	public void dropTable(SQLiteDatabase db, String table) {
		String sql = "";		
		sql 	+= "drop table " + table ;		
		db.execSQL(sql);
	}
	
	/**
	 * Empty, so upgrades keep existing tables and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
	}
		
	/**
	 * Called from onCreate, so it runs only when the database file is first created.
	 */
	public void  createAllTable(SQLiteDatabase _db){			
		String sql_TABLE_GROUP_CHAT = ""; // 채팅		
		sql_TABLE_GROUP_CHAT 	+= "create table " + TABLE_GROUP_CHAT + "(";
		sql_TABLE_GROUP_CHAT 	+= KEY_GROUP_CHAT_IDX + " int primary key, ";
		sql_TABLE_GROUP_CHAT 	+= KEY_GROUP_CHAT_G_IDX + " int, ";
		sql_TABLE_GROUP_CHAT 	+= KEY_GROUP_CHAT_M_IDX + " int, ";
		sql_TABLE_GROUP_CHAT 	+= KEY_GROUP_CHAT_NAME + " text, ";
		sql_TABLE_GROUP_CHAT 	+= KEY_GROUP_CHAT_TAG_IDX + " int, ";
		sql_TABLE_GROUP_CHAT 	+= KEY_GROUP_CHAT_MESSAGE + " text, ";
		sql_TABLE_GROUP_CHAT 	+= KEY_GROUP_CHAT_CHECK_YON + " blob, ";
		sql_TABLE_GROUP_CHAT 	+= KEY_GROUP_CHAT_REGDATE + " datetime ";
		sql_TABLE_GROUP_CHAT 	+=" )";	
		
		String sql_TABLE_GROUP_CHAT_MEMBER = ""; // 그룹멤버 	
		sql_TABLE_GROUP_CHAT_MEMBER 	+= "create table " + TABLE_GROUP_CHAT_MEMBER + "(";
		sql_TABLE_GROUP_CHAT_MEMBER 	+= KEY_GROUP_CHAT_MEMBER_IDX + " idx primary key, ";
		sql_TABLE_GROUP_CHAT_MEMBER 	+= KEY_GROUP_CHAT_MEMBER_PROFILE_IMG + " text, ";
		sql_TABLE_GROUP_CHAT_MEMBER 	+= KEY_GROUP_CHAT_MEMBER_PROFILE_IMG_THUMB + " text ";		
		sql_TABLE_GROUP_CHAT_MEMBER 	+=" )";
		
		String sql_TABLE_COMMON_CODE = ""; //공통코드	
		sql_TABLE_COMMON_CODE 	+= "create table " + TABLE_COMMON_CODE + "(";
		sql_TABLE_COMMON_CODE 	+= KEY_COMMON_CODE_CODE + " text primary key, ";
		sql_TABLE_COMMON_CODE 	+= KEY_COMMON_CODE_CODE_NAME + " text, ";
		sql_TABLE_COMMON_CODE 	+= KEY_COMMON_CODE_GROUP_CODE + " text, ";
		sql_TABLE_COMMON_CODE 	+= KEY_COMMON_CODE_ORDER_NUM + " int, ";
		sql_TABLE_COMMON_CODE 	+= KEY_COMMON_CODE_IMG + " text, ";
		sql_TABLE_COMMON_CODE 	+= KEY_COMMON_CODE_REGDATE + " datetime, ";
		sql_TABLE_COMMON_CODE 	+= KEY_COMMON_CODE_OTHER1 + " text, ";
		sql_TABLE_COMMON_CODE 	+= KEY_COMMON_CODE_OTHER2 + " text ";
		sql_TABLE_COMMON_CODE 	+=" )";				
		
		_db.execSQL(sql_TABLE_GROUP_CHAT);
		_db.execSQL(sql_TABLE_GROUP_CHAT_MEMBER);
		_db.execSQL(sql_TABLE_COMMON_CODE);		
	}
	
	    
    /*********************** 함수 모음 ******************************/    
	
	public synchronized JSONArray execute(String query){
		JSONArray objA = null;
		SQLiteDatabase db = getReadableDatabase();		
		
		Cursor cursor = db.rawQuery(query, null);
		objA = new JSONArray();
		try {			
			int colCnt = cursor.getColumnCount();
			while (cursor.moveToNext()) { 
				JSONObject obj = new JSONObject();
 				for(int i=0;i<colCnt;i++){
 					String name = null;
					String value = null;	
					try{						
						name = cursor.getColumnName(i);
		 				value = cursor.getString(i);	
					}catch(NullPointerException e){
						e.printStackTrace();
						Log.i("TEST", "Exception query : " + query);

					}
 					 					 					
 					// A null name comes only from a caught NullPointerException, and that column
 					// is skipped. If two result columns share a name, they collapse to one key,
 					// and the later value wins.
 					if(name != null){
 						if(value == null)
 	 						value = "";
 	 					obj.put(name, value);	 	 					 					
 	 				}  					
 				} 
 				objA.put(obj);
 			}
		} catch (JSONException e) {					
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		
    	return objA;
    	
	}	
		
}
