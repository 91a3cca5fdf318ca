/*
 * Manages a SQLite database with an info table of per-user items and a user history table of
 * names, heads and last login times. onCreate lays down the first info table and then reuses
 * onUpgrade's version-by-version steps, so all schema changes live in one switch. Batch writes
 * compile one REPLACE statement and run it inside a transaction, relying on unique indexes to
 * overwrite existing rows. Each public method gets its own database handle and closes it at the
 * end of its normal path, so no connection is shared between calls.
 */
package com.ALLEVEX.identity.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ALLEVEX.identity.Utils.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/* 数据库管理类，用来创建数据库、处理数据插入、删除等动作 */
public class SQLiteDBHelpler extends SQLiteOpenHelper
{
	
	/**
	 * Table and column names come from the config at class load, so they must be present before
	 * this class is first used, and they stay fixed for the process.
	 */
	private static String tableName = Config.getInstance().getConfigValue("table_name");
	private static String userIdColumn = Config.getInstance().getConfigValue("user_id");
	private static String dbName = Config.getInstance().getConfigValue("db_name");
	private static String infoNameColumn = Config.getInstance().getConfigValue("info_name");
	private static String insertTimeColumn = Config.getInstance().getConfigValue("insert_time");
	private static String infoLevelColumn = Config.getInstance().getConfigValue("info_level");
	private static String infoTypeColumn = Config.getInstance().getConfigValue("info_type");
	private static String infoIdColumn = Config.getInstance().getConfigValue("info_id");
	
	private static String userInfoTable = Config.getInstance().getConfigValue("user_info");
	private static String userNameColumn = Config.getInstance().getConfigValue("user_name");
	private static String userHeadColumn = Config.getInstance().getConfigValue("user_head");
	private static String userTimeColumn = Config.getInstance().getConfigValue("user_time");
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so every new
	 * schema step needs a matching case below.
	 */
	private static final int DB_VERSION = 7; // 数据库版本号

	public SQLiteDBHelpler(Context context)
	{
		super(context, dbName, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// 创建数据库表
		db.execSQL("CREATE TABLE " + tableName
				+ " (" + userIdColumn + " INT(10) NOT NULL, "  //用户ID字段
				+ infoNameColumn + "  TEXT NOT NULL, "  //信息名称
				+ insertTimeColumn + "  VARCHAR(22) NOT NULl"  //插入时间
				+ ");");
		// A fresh database starts from the version-1 layout and then runs every migration step, so
		// new and upgraded installs end with the same schema; for DB_VERSION 7 that means cases 1
		// through 6.
		onUpgrade(db, 1, DB_VERSION);
	}
	
	// 数据库改变时调用
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Each step moves the schema from version i to i+1; an upgrade from 4 to 7, for example,
		// runs cases 4, 5 and 6 in that order.
		for (int i = oldVersion; i < newVersion; i ++) {
			switch (i) {
			case 1: // 刚创建表时执行
				// 清空数据
				db.execSQL("delete from "+tableName);
				// 添加列infoLevel
				db.execSQL("ALTER TABLE "+ tableName
					+ " ADD COLUMN "+ infoLevelColumn +" INT(2)");
				break;
			case 2: //创建用户历史表
				db.execSQL("CREATE TABLE " + userInfoTable
					+ " ("
					+ userNameColumn + " VARCHAR(20) NOT NULL, "  //用户名
					+ userHeadColumn + " TEXT NOT NULL, "  //用户头像
					+ userTimeColumn + "  VARCHAR(22) NOT NULL "  //最新登录时间
					+ ");");
				break;
			case 3:
				//清空数据
				db.execSQL("delete from "+tableName);
				//添加列infoType
				db.execSQL("ALTER TABLE "+ tableName
					+ " ADD COLUMN "/* 添加列后，值默认为NULL */+ infoTypeColumn +" VARCHAR(12)");
				break;
			case 4:
				//清空数据
				db.execSQL("delete from "+tableName);
				break;
			case 5: //添加唯一索引
				//清空数据
				db.execSQL("delete from "+tableName);
				//添加唯一索引
				db.execSQL("create unique index name_index on "
					+ userInfoTable + "(" + userNameColumn + ")");
				// The info table was just emptied, so no duplicate user and name pairs exist when
				// this unique index is built; duplicates would make the statement fail. Case 6
				// later drops this index by name.
				db.execSQL("create unique index info_index on "
					+ tableName + "(" + userIdColumn + "," + infoNameColumn + ")");
				break;
			case 6: //添加唯一字段infoId
				//清空数据
				db.execSQL("delete from "+tableName);
				//添加字段infoId
				db.execSQL("ALTER TABLE "+ tableName
					+ " ADD COLUMN "+ infoIdColumn +" INT(11)");
				//删除原有索引、添加新的唯一索引
				db.execSQL("drop index info_index");
				// With this index the server-supplied id is the only uniqueness rule, so REPLACE
				// INTO in insertInfos swaps out any row that carries the same id.
				db.execSQL("create unique index info_id_index on "
					+ tableName + "(" + infoIdColumn + ")");
				break;
			default:
				break;
			}
		}
	}
	
	/* 批量插入信息 */
	public long insertInfos(JSONArray infoList, int userId) {
		// Returns the number of rows written, or 0 for an empty array or any failure.
		long count = 0;
		
		if (infoList.length() == 0) {
			return count;
		}
		
		// 得到一个可写的数据库
		SQLiteDatabase sqlDB = this.getWritableDatabase();
		try {
			SQLiteStatement sqlState = sqlDB.compileStatement(
				"REPLACE INTO " + tableName + "("+ userIdColumn +","+ infoNameColumn
					+","+ insertTimeColumn +","+ infoLevelColumn + "," + infoTypeColumn + "," + infoIdColumn
					+ ") values(?,?,?,?,?,?)");
				// 注意：INSERT INTO会在插入的值与唯一索引重复的时候报错终止事务，
				// 而REPLACE INTO则会删除旧的冲突行，所以应该使用REPLACE INTO
			sqlDB.beginTransaction(); // 手动设置开始事务
			// Each element must carry createTime, priorityLevel, sourceType and id; a missing key
			// throws, and the catch ends the transaction without marking it successful, which
			// discards every row of the batch.
			for ( ; count<infoList.length(); count++) {
				sqlState.bindLong(1, (long)userId);
				// The whole JSON object is stored as text in the name column, and queryInfoNames
				// returns these strings.
				sqlState.bindString(2, infoList.getJSONObject((int)count).toString());
				sqlState.bindString(3, infoList.getJSONObject((int)count).getString("createTime"));
				sqlState.bindLong(4, infoList.getJSONObject((int)count).getInt("priorityLevel"));
				sqlState.bindString(5, infoList.getJSONObject((int)count).getString("sourceType"));
				sqlState.bindString(6, infoList.getJSONObject((int)count).getString("id")); //取服务器传来的id值
				// 执行一次插入操作
				sqlState.executeInsert();
			}
			// Marking success before endTransaction is what commits the batch; at this point count
			// equals infoList.length().
			sqlDB.setTransactionSuccessful(); // 设置事务成功完成
			sqlDB.endTransaction(); // 结束事务
		}
		catch (Exception e) {
			e.printStackTrace();
			if (sqlDB.inTransaction())
				sqlDB.endTransaction(); // 回滚未完成的事务
			return 0;
		}
		finally { // 关闭数据库
			sqlDB.close();
		}
		
		return count;
	}
	
	/* 查询所有信息条目的名称 */
	public List<String> queryInfoNames(String userId, int infoLevel, String infoType) {
		// An infoLevel of 0 means no level filter; level 2 with type "A", for example, runs sql2
		// with arguments {userId, "2", "A"}. Rows come newest first by comparing the insert time
		// text.
		List<String> infoList = new ArrayList<String>();
		// 得到一个可读的数据库
		SQLiteDatabase sqlDB = this.getReadableDatabase();
		// 使用时间这一列来倒序查询，输出信息名称
		String sql1 = "select " + infoNameColumn + " from " + tableName + " where "
			+ userIdColumn + "=? and " + infoTypeColumn + "=? order by " + insertTimeColumn + " desc";
		String sql2 = "select " + infoNameColumn + " from " + tableName + " where "
			+ userIdColumn + "=? and " + infoLevelColumn + "=? and "
			+ infoTypeColumn + "=? order by " + insertTimeColumn + " desc";
		Cursor cursor;
		if (infoLevel == 0)
			cursor = sqlDB.rawQuery(sql1, new String[]{userId, infoType});
		else
			cursor = sqlDB.rawQuery(sql2, new String[]{userId, String.valueOf(infoLevel), infoType});
		int nameColumn = 0;
		if (cursor.getCount() >= 0)
			nameColumn = cursor.getColumnIndex(infoNameColumn);
		// 遍历数据装载到列表中
		while (cursor.moveToNext()) { // 先游标后移，再取值
			infoList.add(cursor.getString(nameColumn));
		}
		cursor.close();
		sqlDB.close();
		return infoList;
	}
	
	/* 查询信息数量 */
	public long countInfos(String userId, int infoLevel, String infoType) {
		// Same level rule as queryInfoNames; count(*) always yields one row, so moveToFirst and
		// getLong(0) read a value even when nothing matches, giving 0.
		long count = 0;
		// 得到一个可读的数据库
		SQLiteDatabase sqlDB = this.getReadableDatabase();
		String sql1 = "select count(*) from " + tableName + " where "
			+ userIdColumn + "=? and " + infoTypeColumn + "=?";
		String sql2 = "select count(*) from " + tableName + " where "
			+ userIdColumn + "=? and " + infoLevelColumn + "=? and " + infoTypeColumn + "=?";
		Cursor cursor;
		if (infoLevel == 0)
			cursor = sqlDB.rawQuery(sql1, new String[]{userId, infoType});
		else
			cursor = sqlDB.rawQuery(sql2, new String[]{userId, String.valueOf(infoLevel), infoType});
		cursor.moveToFirst();
		count = cursor.getLong(0);
		cursor.close();
		sqlDB.close();
		return count;
	}
	/*查询最新的信息插入的时间*/
	public String queryLatestInsertTime(String userId, String infoType){
		String insertTime ;
		SQLiteDatabase sqlDB = this.getReadableDatabase();
		String sql = "select max("+ insertTimeColumn +") from " + tableName + " where " + userIdColumn + "=? and "
				+ infoTypeColumn + "=?";
		Cursor cursor = sqlDB.rawQuery(sql, new String[]{userId, infoType});
		// max() yields one row, which is null when the user has no rows of that type and then
		// becomes an empty string; max compares the stored time text, not parsed dates.
		cursor.moveToFirst();
		insertTime = cursor.getString(0);
		if(insertTime ==null){
			insertTime = "";
		}
		cursor.close();
		sqlDB.close();
		return insertTime;
	}
	// 插入用户数据
	public void insertUser(String userName, String userHead) {
		// The name is unique through name_index, so replace overwrites an existing user's head and
		// time instead of failing. The ContentValues keys are the literal strings userName,
		// userHead and userTime, not the configured column names.
		SQLiteDatabase sqlDB = this.getWritableDatabase();
		sqlDB.beginTransaction();		
		// This time format sorts correctly as text, which queryUserNames relies on to list the
		// latest login first.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 创建一个SimpleDateFormat实例
		String date = sdf.format(new Date(System.currentTimeMillis()));
		try {
			ContentValues values = new ContentValues();
			values.put("userName", userName);
			values.put("userHead", userHead);
			values.put("userTime", date);
			sqlDB.replace(userInfoTable, null, values);
			// 注意：INSERT INTO会在插入的值与唯一索引重复的时候报错终止事务，
			// 而REPLACE INTO则会删除旧的冲突行，所以应该使用REPLACE INTO
			sqlDB.setTransactionSuccessful(); // 设置事务成功完成
			sqlDB.endTransaction(); // 结束事务
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally { // 关闭数据库
			sqlDB.close();
		}
	}
	// 更新头像
	public void updateUserHead(String userName, String userHead) {
		SQLiteDatabase sqlDB = this.getWritableDatabase();
		sqlDB.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("userHead", userHead);
			// Only an existing row with this name changes; an unknown name updates nothing and
			// adds no row.
			sqlDB.update(userInfoTable, values, "userName = ?", new String[]{userName});
			sqlDB.setTransactionSuccessful(); // 设置事务成功完成
			sqlDB.endTransaction(); // 结束事务
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally { // 关闭数据库
			sqlDB.close();
		}
	}
	
	/* 插入用户数据数组 */
	public long insertUsers(List<String> userNames, Map<String, String> userHeads) {
		// Returns the number of users written, or 0 for an empty list or any failure.
		long count = 0;
		
		if (userNames.size() == 0) {
			return count;
		}
		
		// 得到一个可写的数据库
		SQLiteDatabase sqlDB = this.getWritableDatabase();
		try {
			SQLiteStatement sqlState = sqlDB.compileStatement(
				"REPLACE INTO " + userInfoTable  + "("+ userNameColumn +","
					+ userHeadColumn +","+ userTimeColumn +") values(?,?,?)");
				// 注意：INSERT INTO会在插入的值与唯一索引重复的时候报错终止事务，
				// 而REPLACE INTO则会删除旧的冲突行，所以应该使用REPLACE INTO
			sqlDB.beginTransaction(); // 手动设置开始事务
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 创建日期格式
			// HH表示24小时格式，hh表示12小时格式
			String date = sdf.format(new Date(System.currentTimeMillis()));
			for ( ; count<userNames.size(); count++) {
				sqlState.bindString(1, userNames.get((int)count));
				// Every name needs an entry in userHeads; a missing one binds null, bindString
				// throws IllegalArgumentException, and the whole batch rolls back and returns 0.
				sqlState.bindString(2, userHeads.get(userNames.get((int)count)));
				sqlState.bindString(3, date);
				// 执行一次插入操作
				sqlState.executeInsert();
			}
			sqlDB.setTransactionSuccessful(); // 设置事务成功完成
			sqlDB.endTransaction(); // 结束事务
		}
		catch (Exception e) {
			e.printStackTrace();
			if (sqlDB.inTransaction())
				sqlDB.endTransaction(); // 回滚未完成的事务
			return 0;
		}
		finally { // 关闭数据库
			sqlDB.close();
		}
		
		return count;
	}
	
	/* 查询所有用户的名称 */
	public List<String> queryUserNames() {
		List<String> infoList = new ArrayList<String>();
		// 得到一个可读的数据库
		SQLiteDatabase sqlDB = this.getReadableDatabase();
		// 使用时间这一列来倒序查询，输出用户名称
		String sql = "select " + userNameColumn + " from " + userInfoTable
			+ " order by " + userTimeColumn + " desc";
		// Descending text order of the shared time format lists the most recent login first.
		Cursor cursor = sqlDB.rawQuery(sql, null);
		int nameColumn = 0;
		if (cursor.getCount() >= 0)
			nameColumn = cursor.getColumnIndex(userNameColumn);
		// 遍历数据装载到列表中
		while (cursor.moveToNext()) { // 先游标后移，再取值
			infoList.add(cursor.getString(nameColumn));
		}
		cursor.close();
		sqlDB.close();
		return infoList;
	}
	
	// 查询所有用户的头像
	public Map<String, String> queryUserHeads() {
		// Builds a name-to-head map over every stored user; the unique name index keeps it to one
		// entry per name.
		Map<String, String> infoList = new HashMap<String, String>();
		// 得到一个可读的数据库
		SQLiteDatabase sqlDB = this.getReadableDatabase();
		String sql = "select * from " + userInfoTable;
		Cursor cursor = sqlDB.rawQuery(sql, null);
		// 遍历数据装载到列表中
		if (cursor.moveToFirst()) {
			do { // 先加载数据再游标后移
				int nameColumn = cursor.getColumnIndex(userNameColumn);
		        String name = cursor.getString(nameColumn);		        
		        int headColumn = cursor.getColumnIndex(userHeadColumn);
		        String head = cursor.getString(headColumn);		        
		        infoList.put(name, head);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		sqlDB.close();
		return infoList;
	}
	
	/* 更新用户登录时间 */
	public void updateUserTime(String userName) {
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 创建一个SimpleDateFormat实例
		String date = sdf.format(new Date(System.currentTimeMillis()));
		SQLiteDatabase sqlDB = this.getWritableDatabase();
		// A single update needs no explicit transaction; an unknown name changes nothing.
		try {
			ContentValues values = new ContentValues();
			values.put(userTimeColumn, date);
			sqlDB.update(userInfoTable, values, "userName = ?", new String[]{userName});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally { // 关闭数据库
			sqlDB.close();
		}
	}
	
	/* 清空用户数据表 */
	public void clearInfos() {
		// Deletes every row of the user history table; the info table keeps its rows.
		SQLiteDatabase sqlDB = this.getWritableDatabase();
		String sql = "DELETE FROM " + userInfoTable;
		try {
			sqlDB.execSQL(sql);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		sqlDB.close();
	}
	
	/* 删除用户数据 */
	public void deleteUser(String userName) {
		SQLiteDatabase sqlDB = this.getWritableDatabase();
		// The name is passed as a bind argument, and removing its row frees that name for a later
		// insertUser.
		sqlDB.execSQL("delete from " + userInfoTable + " where "
			+ userNameColumn + " = ? ", new String[]{userName});
		sqlDB.close();
	}
}
