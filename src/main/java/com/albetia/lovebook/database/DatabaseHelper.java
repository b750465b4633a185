/*
 * Creates and migrates the app's SQLite database "photobook.db" at schema version 3. onCreate
 * builds the search-history and login-history tables and the work-editing tables: a work, its
 * inner pages, and the text, image and calendar items placed on each page. It then runs the same
 * step-by-step upgrade path from version 1, so a fresh install ends with the tables an upgraded
 * one has. onUpgrade walks from oldVersion up to newVersion and adds the tables introduced at each
 * step: resumable-upload tables first, then a newer work table.
 */
package com.albetia.lovebook.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;


    public DatabaseHelper(Context context) {
        // Version 3 must match the upper bound onCreate passes to onUpgrade; raising it needs a
        // new case in onUpgrade and the new bound in onCreate as well.
        super(context, "photobook.db", null, 3);
        this.context = context;

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String SEARCH_HISTORY_TB = "create table t_search_history(id integer primary key autoincrement,   type integer, keyWords text )";
        db.execSQL(SEARCH_HISTORY_TB);
        String LOGIN_HISTORY_TB = "create table login_history(id integer primary key autoincrement,   head_image text,   nick_name text,   user_id text,   login_name text, login_psw text )";
        db.execSQL(LOGIN_HISTORY_TB);
        // 整本作品Work表
        String tb_work = "create table t_work( work_id integer primary key autoincrement, work_name text,module_id, module_name text,"
                + "size_id text,size_name text,bind_id text, bind_name text,cover_id text,cover_img text,cover_name text,color_id text,color_name text,"
                + "paper_id text,paper_name text, is_optimize text, page_num text, is_show text, buy_num text,aspect text,every_page_num text,price text)";
        db.execSQL(tb_work);
        // 内页属性work_details
        String tb_work_details = "create table t_work_details(work_details_id integer primary key autoincrement, work_id text,page_order text, "
                + "background text,module_array_id text,effect_img text)";
        db.execSQL(tb_work_details);
        // 内页文字表module_text
        String tb_module_text = "create table t_module_text(id integer primary key autoincrement,work_details_id text, content text, upper text, left text, width text,"
                + "text_size text,color text, text_posi text, height text)";
        db.execSQL(tb_module_text);
        // 内页图片表module_img
        String tb_module_img = "create table t_module_img(id integer primary key autoincrement, work_details_id text,img text,"
                + "upper text,left text,width text, height text)";
        db.execSQL(tb_module_img);
        // 内页时间表module_calendar
        String tb_module_cal = "create table t_module_calendar(id integer primary key autoincrement, work_details_id text,cal_date text,cal_upper text,cal_left text,cal_width text)";
        db.execSQL(tb_module_cal);



        // Replays steps 1→2 and 2→3, so a new database also gets t_resuamable_upload,
        // t_resuamable_upload_img and t_work_new; the tables above are created only here, never in
        // onUpgrade.
        onUpgrade(db, 1, 3);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each pass applies one step, i to i+1. Upgrading from 2 to 3 runs only case 2, while 1 to
        // 3 runs case 1 then case 2. A step without a case adds nothing.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1:
                    createUploadTables(db);
                    break;
                case 2:
                    createWorkTable(db);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Step 1→2 adds a resumable upload task table and a per-image table whose rows carry a task_id
     * text column and an is_upload flag for each image.
     */
    private void createUploadTables(SQLiteDatabase db) {

        //创建 可断点续上传 的数据表
        String UPLOAD_TB = "create table t_resuamable_upload ( id integer primary key autoincrement, "
                + "user_id text,work_sn text, work_name text , type text, module_name text,is_sync text, add_time text,spare_first text, spare_second text, spare_third text)";

        db.execSQL(UPLOAD_TB);

        String UPLOAD_IMG_TB = "create table t_resuamable_upload_img ( id integer primary key autoincrement, "
                + "task_id text , local_file_path text , net_file_path  text,is_upload text, oss_save_file text,spare_first text, spare_second text, spare_third text)";

        db.execSQL(UPLOAD_IMG_TB);
    }


    /**
     * Step 2→3 adds t_work_new alongside t_work; the older table is neither dropped nor copied.
     */
    private void createWorkTable(SQLiteDatabase db) {
        String NEW_WORK_BT = "create table t_work_new ( id integer primary key autoincrement, "
                + "type text,work_name text,product_id text, product_name text, product_total_page text," +
                "product_cover_img text, price text,buy_num text,is_show text,start_year text," +
                "start_month text,position_info text,spare_first text, " +
                "spare_second text, spare_third text,spare_fourth text,spare_fifth text)";

        db.execSQL(NEW_WORK_BT);
    }


}
