/*
 * Contract for reporting and device-information services: hashing, signing, trade numbers, device
 * identifiers and lifecycle event records. It also holds two SQLite helpers and two static
 * utilities as nested types. Each helper owns its own database file with one table and supports
 * inserting rows, reading every row through a cursor, and deleting rows one by one by _id. HexUtil
 * converts between bytes and lowercase hex, and MD5Util uses it to produce hex digests.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public interface UPayGameStatics {

	/***
	 * 初始化上报
	 * @param context
	 */
	void initReport(Context context);
	String encrypt(byte[] inputByteArray, String appKey);
	String getOutTradeNumber();
	String sign(String jsonStr, String appKey);
	String getId(Map<String, String> _props, String property, String def);
	String convertStreamToString(InputStream is);
	/**
	 * 登录行为上报
	 */
	void recordLogin(String token, String userId, String eventId,
			Activity activity);
	void reportActivation(Context context);
	void reportUserInfo(Context context);
	void reportPayInfo(UserOrder order, Activity activity);
	String getImei(Context context);
	String getImsi(Context context);
	String getUserid(Context context);
	String getDeviceId(Context context);
	String getTransId( UserOrder order,Context context);
	String getModel(Context context);
	String getOs(Context context);
	String getOsVersion();
	String getMac(Context context);
	String getIp(Context context);
	String getResolution(Activity context);
	String getTime();

	boolean upLoadOrder( UserOrder order, String orderId,
			Context context);
	//首次行为上报
	void recordRegister(String token, String userId, String eventId,
			Activity activity);

	// 游戏重新启动
	void recordGameOnRestart(String token, String userId, String eventId,
			String value, Activity activity);

	// 游戏暂停
	void recordGameOnPause(String token, String userId, String eventId,
			String value, Activity activity);

	// 游戏停止
	void recordGameOnStop(String token, String userId, String eventId,
			String value, Activity activity);

	// 关闭游戏
	void recordGameOnDestory(String token, String userId, String eventId,
			String value, Activity activity);

	// 注销游戏
	void recordGameOnLogout(String token, String userId, String eventId,
			String value, Activity activity);
	
	
	/**
	 * Being declared inside an interface, this class is implicitly public and static, so it can be
	 * created without any UPayGameStatics implementation.
	 */
	public class UserIdSQLiteOpenHelper extends SQLiteOpenHelper{
		/**
		 * Assigned only in onCreate, which runs when the database file is first created, or lazily
		 * in del. insert and queryAll take their own handles instead of using this field.
		 */
		private SQLiteDatabase db;
		private static final String DB_NAME = "tempdataUserId.db";
		private static final String TBL_NAME = "TempDataTBUserId";
		private static final String CREATE_TBL = " create table  "+ TBL_NAME +
				"(_id integer primary key autoincrement,"
				+ "userId varchar(200) "
				+ ")";
		public UserIdSQLiteOpenHelper(Context context) {
			// Version 1 with the default cursor factory. onUpgrade does nothing, so raising the
			// version would not change the schema.
			super(context,DB_NAME  , null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			this.db = db;
			db.execSQL(CREATE_TBL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			
		}
		public void insert(String userId){
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("userId",userId);
			// Passing "NULL" as the nullColumnHack only matters for empty ContentValues. cv always
			// holds the userId key, even when its value is null, so a row is always written.
			db.insert(TBL_NAME, "NULL", cv);
		}
		
		public Cursor queryAll() {
			SQLiteDatabase db = getReadableDatabase();
			// The caller owns the returned cursor and must close it, as delAll does.
			return db.rawQuery("select * from " + TBL_NAME, null);
		}
		public void del(String _id) {
			if (db == null) {
				db = getWritableDatabase();
			}
			// The id is bound as a parameter, so a non-numeric string simply matches no row.
			db.delete(TBL_NAME, "_id=?", new String[] { _id });
		}
		
		@Override
		public void close() {
			// Closes only the handle stored in the field. If neither onCreate nor del has run in
			// this helper, the field is null and nothing is closed.
			if (db != null) {
				db.close();
			}
		}
		
		public void delAll(){
			// Deletes every row one statement at a time by reading each _id as a string. An empty
			// table leaves the loop at once, and the cursor is closed afterwards.
			Cursor cursor = queryAll();
			while(cursor.moveToNext()){
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				del(id);
			}
			cursor.close();
		}
		
	}
	
	/**
	 * Same pattern as the user-id helper, but with its own database file. It holds one row per
	 * recorded event, with twelve text columns beside the autoincrement _id.
	 */
	public class EventSQLiteOpenHelper extends SQLiteOpenHelper {

		private SQLiteDatabase db;

		private static final String DB_NAME = "tempdata.db";
		private static final String TBL_NAME = "TempDataTB";
		private static final String CREATE_TBL = " create table " + TBL_NAME
				+ "(_id integer primary key autoincrement,"
				+ "userId varchar(200) ,token varchar(200) ,"
				+ "eventId varchar(200) ,Resolution varchar(200) ,"
				+ "Imei varchar(200) ,Imsi varchar(200) ,"
				+ "deviceId varchar(200),Mac varchar(200),osVersion varchar(200),Model varchar(200) ,Ip varchar(200) ,"
				+ "time varchar(200) " + ")";

		public EventSQLiteOpenHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			this.db = db;
			db.execSQL(CREATE_TBL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		/**
		 * Each argument is stored in the column of the same name, and a null argument becomes SQL
		 * NULL in that column.
		 */
		public void insert(String userId, String token, String eventId,
				String Resolution, String Imei, String Imsi, String deviceId,
				String Mac,String osVersion, String Model, String Ip,String time) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("userId", userId);
			cv.put("token", token);
			cv.put("eventId", eventId);
			cv.put("Resolution", Resolution);
			cv.put("Imei", Imei);
			cv.put("Imsi", Imsi);
			cv.put("deviceId", deviceId);
			cv.put("Mac", Mac);
			cv.put("osVersion", osVersion);
			cv.put("Model", Model);
			cv.put("Ip", Ip);
			cv.put("time", time);
			db.insert(TBL_NAME, "NULL", cv);
		}

		public Cursor queryAll() {
			SQLiteDatabase db = getReadableDatabase();
			return db.rawQuery("select * from " + TBL_NAME, null);
		}

		public void del(String _id) {
			if (db == null) {
				db = getWritableDatabase();
			}
			db.delete(TBL_NAME, "_id=?", new String[] { _id });
		}

		@Override
		public void close() {
			if (db != null) {
				db.close();
			}
		}
		
		public void delAll(){
			Cursor cursor = queryAll();
			while(cursor.moveToNext()){
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				del(id);
			}
			cursor.close();
		}

	}

	class HexUtil {
		/**
		 * Lowercase digits, so output is always lowercase. The index into this string is always a
		 * nibble from 0 to 15.
		 */
		private static final String HEX_CHARS = "0123456789abcdef";

		private HexUtil() {
		}

		public static String toHexString(byte[] b) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < b.length; ++i) {
				// The byte is sign-extended to an int, and the shift and mask then isolate the
				// high nibble. For example, byte 0xAB (-85) becomes 0xFFFFFFAB, >>>4 gives
				// 0x0FFFFFFA, and & 0xf gives 10, which is 'a'. The next line takes 0xB and
				// appends 'b'.
				sb.append(HEX_CHARS.charAt((b[i] >>> 4) & 0xf));
				sb.append(HEX_CHARS.charAt(b[i] & 0xf));
			}
			return sb.toString();
		}

		public static byte[] toByteArray(String s) {
			// Each pair of characters becomes one byte, and a trailing odd character is ignored.
			// For example, "0aff" yields {0x0a, (byte) 0xff}, and "abc" yields {(byte) 0xab}.
			byte[] buf = new byte[s.length() / 2];
			int j = 0;
			for (int i = 0; i < buf.length; ++i) {
				buf[i] = (byte) ((Character.digit(s.charAt(j++), 16) << 4) | Character
						.digit(s.charAt(j++), 16));
			}
			return buf;
		}
	}

	class MD5Util {
		private MD5Util() {
		}

		/**
		 * A new MessageDigest is created on every call, so no digest state is shared between
		 * calls. A missing MD5 provider is rethrown unchecked.
		 */
		static MessageDigest getDigest() {
			try {
				return MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		}

		public static byte[] md5(byte[] data) {
			return getDigest().digest(data);
		}

		public static byte[] md5(String data) {
			// getBytes uses the platform default charset, so non-ASCII text hashes according to
			// that charset.
			return md5(data.getBytes());
		}

		public static String md5Hex(byte[] data) {
			// MD5 always yields 16 bytes, so the hex form is always 32 lowercase characters.
			return HexUtil.toHexString(md5(data));
		}

		public static String md5Hex(String data) {
			return HexUtil.toHexString(md5(data));
		}

		public static void main(String[] args) {
		}
	}

}
