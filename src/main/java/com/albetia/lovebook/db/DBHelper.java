/*
 * Creates and upgrades the app's local SQLite database through SQLiteOpenHelper, which calls
 * onCreate for a new file and onUpgrade when the stored version is below DATABASE_VERSION.
 * onCreate builds the base tables (login and search history, works, work pages and their text,
 * image and calendar elements). It then replays every upgrade step from version 1, so a fresh
 * database and an upgraded one end with the same tables. onUpgrade walks the versions one at a
 * time and maps each starting version to a step that adds tables.
 */
package com.albetia.lovebook.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//sqlLite 是一款比较小巧的数据库，但是相对于功能来说还是相当的不错了
public class DBHelper extends SQLiteOpenHelper {
	//用来区分是否能正常升级数据库，可以理解为数据库版本
	private static final int DATABASE_VERSION = 3;
	private static final String DB_NAME = "photobook.db";
	/**
	 * Context handed to the constructor; it is kept only so callers can fetch it through
	 * getContext.
	 */
	private Context context = null;

	//创建数据库，DB_NAME 数据库名，游标工厂为空，DATABASE_VERSION 版本号
	public DBHelper(Context context) {
		// A null cursor factory makes queries use the default cursor; SQLiteOpenHelper runs
		// onCreate or onUpgrade only when a database is first opened for reading or writing, not
		// here.
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 登录历史记录表
		String creatLoginHistiory = "create table " + TableName.LOGIN_HISTORY
				+ "(id integer primary key autoincrement,"
				+ "   head_image text,"
				+ "   nick_name text,"
				+ "   user_id text,"
				+ "   login_name text, login_psw text )";
		// 作品表
		String createWork = "create table "
				+ "t_work( work_id integer primary key autoincrement, " +
				"work_name text,module_id, " +
				"module_name text," +
				"size_id text," +
				"size_name text," +
				"bind_id text, " +
				"bind_name text," +
				"cover_id text," +
				"cover_img text,"
				+ "cover_name text,"
				+ "color_id text,"
				+ "color_name text,"
				+ "paper_id text,"
				+ "paper_name text, is_optimize text," +
				" page_num text, is_show text, " +
				"buy_num text," +
				"aspect text," +
				"every_page_num text," +
				"price text)";

		// 作品单页信息
		String createWorkDetails = "create table t_work_details(work_details_id integer primary key autoincrement, " +
				"work_id text,"
				+ "page_order text, background text,module_array_id text,effect_img text)";
		// t_module_text

		String createModuleText = "create table "
				+ "t_module_text(id "
				+ "integer primary key autoincrement," +
				"work_details_id text," +
				" content text," +
				" upper text," +
				" left text," +
				" width text,"
				+ "text_size text," +
				"color text," +
				" text_posi text," +
				" height text)";
		// t_module_img
		String createModuleImg = "create table "
				+ "t_module_img(id "
				+ "integer primary key autoincrement, " +
				"work_details_id text,"
				+ "img text,upper text,left text,width text, height text)";

		// t_module_calendar
		String creatCalendar = "create table "
				+ "t_module_calendar(id "
				+ "integer primary key autoincrement, " +
				"work_details_id text,"
				+ "cal_date text,cal_upper text,cal_left text,cal_width text)";


		// Search history stores a numeric type with each keyword; most other columns in these
		// tables are declared text, including id columns such as work_id in the page table.
		String creatTSearchHistiory = "create table " + TableName.T_SEARCH_HISTORY +
				"(id integer primary key autoincrement," +
				"   type integer, keyWords text )";

		// A failure in any statement throws out of onCreate, and the helper then does not record
		// the database version.
		db.execSQL(creatTSearchHistiory);
		db.execSQL(creatLoginHistiory);
		db.execSQL(createWork);
		db.execSQL(createWorkDetails);
		db.execSQL(createModuleText);
		db.execSQL(createModuleImg);
		db.execSQL(creatCalendar);
		// 新建数据库时依次执行全部升级步骤
		onUpgrade(db, 1, DATABASE_VERSION);
	}

	// 数据库版本升级时执行，逐个版本执行升级步骤
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Each pass runs the step for version i, so a range runs every step once and in order.
		// Going from 2 to 3 runs only case 2, and the fresh-install call with 1 and 3 runs case 1
		// then case 2. A version with no case is skipped. The steps use CREATE TABLE without IF
		// NOT EXISTS, so running a step on a database that already has its tables throws.
		for (int i = oldVersion; i < newVersion; i++) {
			switch (i) {
				case 1:
					upgradeToVersion2(db);
					break;
				case 2:
					upgradeToVersion4(db);
					break;
			}
		}
	}

	/**
	 * Adds the two resumable-upload tables, each ending with three spare text columns.
	 */
	private void upgradeToVersion2(SQLiteDatabase db) {
		//创建上传任务表
		String createResuamableUpload = "create table t_resuamable_upload " +
				"( " +
				"id integer primary key autoincrement, " +
				"user_id text," +
				"work_sn text, " +
				"work_name text , " +
				"type text, " +   // 作品/相册
				"module_name text," + //分为版面，封面照片书，精装照片书，jpg打印，月历，台历
				"is_sync text, " +   // 全部上传则为t,上传后的资源是否被删除，
				"add_time text,spare_first text, spare_second text, spare_third text)";
		//上传的图片表
		String creatResuamableUploadImg = "create table t_resuamable_upload_img " +
				"( " +
				"id integer primary key autoincrement, " +
				"task_id text , " +  // 对应上传任务表的id
				"local_file_path text , " +  // 本地文件路径
				"net_file_path  text," + //网络地址，服务器回传而来
				"is_upload text, " +   // 是否上传到服务器
				"oss_save_file text," +
				"spare_first text, spare_second text, spare_third text)";
		db.execSQL(createResuamableUpload);
		db.execSQL(creatResuamableUploadImg);
	}

	/**
	 * Reached from case 2, the step that brings a version-2 database to DATABASE_VERSION 3; it
	 * adds t_work_new beside t_work without copying or dropping the old table.
	 */
	private void upgradeToVersion4(SQLiteDatabase db) {

		// 新作品表
		String createWorkTableNew = "create table t_work_new " +
				"( " +
				"id integer primary key autoincrement, " +
				"type text," +
				"work_name text," +
				"product_id text, " + //商品id
				"product_name text, " +//商品名称
				"product_total_page text," +//总页数
				"product_cover_img text, " +   // 预览封面图
				"price text," +
				"buy_num text," +
				"is_show text," +
				"start_year text," +
				"start_month text," +
				"position_info text," +
				"spare_first text, spare_second text, spare_third text,spare_fourth text,spare_fifth text)";

		db.execSQL(createWorkTableNew);

	}
}
