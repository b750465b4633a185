/*
 * Persists the app's local data in SQLite: saved login accounts, user template works in
 * t_work_new, multi-page works with their image, text and calendar blocks in t_work and its child
 * tables, resumable-upload tasks with their images, and per-type search keywords. One process-wide
 * instance, obtained through getInstance, holds a single DatabaseHelper that every method asks for
 * a readable or writable database. Most methods open the database, run their query or write, close
 * their cursors and then close the database, so each call stands alone and no cursor outlives it.
 * The two multi-table writers wrap all their inserts in one transaction, chaining parent and child
 * rows through last_insert_rowid().
 */
package com.albetia.lovebook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.albetia.hhbaseutils.EncodeUtils;
import com.albetia.lovebook.second.model.user.UserShopCarModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.model.LoginAccountNoteModel;
import com.albetia.lovebook.ui.model.UserResuambleUploadImgModel;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;
import com.albetia.lovebook.ui.model.WjhWorkCalModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkImgModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;
import com.albetia.lovebook.ui.model.WjhWorkTextModuleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据管理器
 * <p/>
 * 统一管理本地SQLite数据访问
 */
public class LocalDataManager {

    /**
     * Shared instance; volatile so that the unsynchronized first null check in getInstance sees a
     * fully built object.
     */
    private static volatile LocalDataManager instance;
    /**
     * Source of every SQLiteDatabase handle used below; it is created once, and all methods share
     * it.
     */
    private DatabaseHelper dbHelper;

    /**
     * Private so that instances come only from getInstance; the context is handed straight to the
     * helper.
     */
    private LocalDataManager(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * The Context is used only on the first call, when the instance is built; later calls return
     * the same object and ignore their argument. The method is already synchronized, so the inner
     * lock repeats a guarantee that already holds.
     */
    public static synchronized LocalDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalDataManager.class) {
                if (instance == null) {
                    instance = new LocalDataManager(context);
                }
            }
        }
        return instance;
    }

    // ==================== 登录历史 ====================

    /**
     * 查询所有登录历史（按id降序）
     */
    public List<LoginAccountNoteModel> getLoginHistory() {
        // Returns an empty list, never null, when the table has no rows.
        List<LoginAccountNoteModel> list = new ArrayList<LoginAccountNoteModel>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // SELECT * is read by column position below (0 to 5), so the order of columns in
        // login_history decides which value lands in which constructor argument; descending id
        // puts the newest row first.
        Cursor cursor = db.rawQuery("SELECT * FROM login_history order by id desc", null);

        if ( cursor.moveToFirst()) {
            do {
                LoginAccountNoteModel note;
                // TextUtils.isEmpty is true for both null and "", so a null column 1 reaches the
                // model as an empty string; the other five columns pass through as read, nulls
                // included.
                if (TextUtils.isEmpty(cursor.getString(1))) {
                    note = new LoginAccountNoteModel(cursor.getString(0), "", cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                } else {
                    note = new LoginAccountNoteModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                }
                list.add(note);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * 根据user_id判断添加或更新登录历史
     */
    public synchronized void saveLoginAccount(LoginAccountNoteModel model) {
        // Upsert keyed on user_id: a lookup decides between update and insert, and synchronized
        // keeps two concurrent saves of one user from both inserting.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Only the row count of this cursor is used; no column is read from it.
        Cursor cursor = db.query("login_history", null, "user_id = ?", new String[]{model.getUser_id()}, null, null, null);

        ContentValues values = new ContentValues();
        values.put("head_image", model.getHead_image());
        values.put("nick_name", model.getNick_name());
        values.put("login_name", model.getLogin_name());
        // The password goes through EncodeUtils.encode twice before storage, so a reader of
        // login_psw must undo both passes to get the typed value back.
        values.put("login_psw", EncodeUtils.encode(EncodeUtils.encode(model.getLogin_psw())));

        // user_id is put only on the insert path; an update never rewrites the key, it matches on
        // it.
        if (cursor.getCount() > 0) {
            // 已存在，更新
            db.update("login_history", values, "user_id = ?", new String[]{model.getUser_id()});
        } else {
            // 不存在，插入
            values.put("user_id", model.getUser_id());
            db.insert("login_history", null, values);
        }

        cursor.close();
        db.close();
    }

    /**
     * 删除登录历史记录
     */
    public void deleteLoginHistory(String userId) {
        // Removes every login_history row with this user_id; a user_id with no rows makes this a
        // no-op.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("login_history", "user_id = ?", new String[]{userId});
        db.close();
    }

    /**
     * 根据user_id更新已存在的登录历史中的头像、昵称和登录名
     */
    public void updateLoginAccount(String user_id, String head_image, String nick_name, String loginName) {
        // Unlike saveLoginAccount this never inserts and never touches the password; an unknown
        // user_id leaves the table unchanged.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.query("login_history", null, "user_id = ?", new String[]{user_id}, null, null, null);

        ContentValues values = new ContentValues();
        values.put("head_image", head_image);
        values.put("nick_name", nick_name);
        values.put("login_name", loginName);

        // The count check and the update's WHERE clause both match on user_id, so an update on a
        // missing row would have changed nothing anyway.
        if (cursor.getCount() > 0) {
            // 存在，更新
            db.update("login_history", values, "user_id = ?", new String[]{user_id});
        }
        cursor.close();
        db.close();
    }

    // ==================== 用户模板作品 ====================

    /**
     * 新插入用户模板作品
     */
    public synchronized long insertWorkNew(WorkInfoModel workInfoModel) {
        // Builds one t_work_new row from the model and returns its row id, which later calls pass
        // back as the string id to getWorkNewById, updateWorkNew, hideWorkNew and the others.
        // SQLiteDatabase.insert returns -1 when the row is not written.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long workLocalId;
        ContentValues values = new ContentValues();
        values.put("type", workInfoModel.getType());
        values.put("work_name", workInfoModel.getWork_name());
        values.put("product_id", workInfoModel.getProduct_id());
        values.put("product_name", workInfoModel.getProduct_name());
        // The spare_first, spare_second and spare_third columns hold the template id, the lunar
        // flag and the upload-original flag; every reader below maps them back the same way, so
        // the pairings must stay in step.
        values.put("spare_first", workInfoModel.getProduct_template_id());
        values.put("product_total_page", workInfoModel.getProduct_total_page());
        values.put("product_cover_img", workInfoModel.getProduct_cover_img());
        values.put("price", workInfoModel.getPrice());
        values.put("buy_num", workInfoModel.getBuy_num());
        values.put("is_show", workInfoModel.getIs_show());
        values.put("start_year", workInfoModel.getStart_year());
        values.put("start_month", workInfoModel.getStart_month());
        values.put("spare_second", workInfoModel.getIs_have_lunar());
        values.put("position_info", workInfoModel.getPosition_info());
        values.put("spare_third", workInfoModel.getIs_upload_original());

        // The id is read before close because the database handle is closed right after.
        workLocalId = db.insert("t_work_new", null, values);
        db.close();

        return workLocalId;
    }

    /**
     * 获取所有用户模板作品
     */
    public synchronized List<WorkInfoModel> getAllWorkNew() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<WorkInfoModel> list = new ArrayList<>();
        // Rows come back sorted by type ascending; type is stored as text, so the ordering
        // compares strings, not numbers.
        Cursor cursor = db.query("t_work_new", null, null, null, null, null, "type asc");

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                WorkInfoModel model = new WorkInfoModel();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setProduct_id(cursor.getString(cursor.getColumnIndex("product_id")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setProduct_name(cursor.getString(cursor.getColumnIndex("product_name")));
                model.setProduct_total_page(cursor.getString(cursor.getColumnIndex("product_total_page")));
                model.setProduct_cover_img(cursor.getString(cursor.getColumnIndex("product_cover_img")));
                // Work name is filled from the product_name column here, while getWorkNewById
                // reads work_name, so these two reads can give different names for one row.
                model.setWork_name(cursor.getString(cursor.getColumnIndex("product_name")));
                model.setIs_have_lunar(cursor.getString(cursor.getColumnIndex("spare_second")));
                model.setPosition_info(cursor.getString(cursor.getColumnIndex("position_info")));
                list.add(model);
            }
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * 根据id获取 用户模板作品
     */
    public synchronized WorkInfoModel getWorkNewById(String id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The model is created up front, so an id with no matching row yields an empty model, not
        // null; callers cannot tell "missing" from "blank" by the return value.
        WorkInfoModel model = new WorkInfoModel();
        Cursor cursor = db.query("t_work_new", null, " id = ? ", new String[]{id}, null, null, null);

        // id is the key, so at most one row is expected; if more matched, the loop would overwrite
        // the fields and the last row would win.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setWork_name(cursor.getString(cursor.getColumnIndex("work_name")));
                model.setProduct_id(cursor.getString(cursor.getColumnIndex("product_id")));
                model.setProduct_name(cursor.getString(cursor.getColumnIndex("product_name")));
                model.setProduct_template_id(cursor.getString(cursor.getColumnIndex("spare_first")));
                model.setProduct_total_page(cursor.getString(cursor.getColumnIndex("product_total_page")));
                model.setProduct_cover_img(cursor.getString(cursor.getColumnIndex("product_cover_img")));
                model.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                model.setBuy_num(cursor.getString(cursor.getColumnIndex("buy_num")));
                model.setIs_show(cursor.getString(cursor.getColumnIndex("is_show")));
                model.setStart_year(cursor.getString(cursor.getColumnIndex("start_year")));
                model.setStart_month(cursor.getString(cursor.getColumnIndex("start_month")));
                model.setIs_have_lunar(cursor.getString(cursor.getColumnIndex("spare_second")));
                model.setPosition_info(cursor.getString(cursor.getColumnIndex("position_info")));
                model.setIs_upload_original(cursor.getString(cursor.getColumnIndex("spare_third")));
            }
        }

        cursor.close();
        db.close();
        return model;
    }

    /**
     * 根据id修改用户模板作品 信息
     */
    public synchronized void updateWorkNew(WorkInfoModel workInfoModel) {
        // Rewrites every column insertWorkNew sets except spare_third, so the upload-original flag
        // keeps whatever value it had.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", workInfoModel.getType());
        values.put("work_name", workInfoModel.getWork_name());
        values.put("product_id", workInfoModel.getProduct_id());
        values.put("product_name", workInfoModel.getProduct_name());
        values.put("spare_first", workInfoModel.getProduct_template_id());
        values.put("product_total_page", workInfoModel.getProduct_total_page());
        values.put("product_cover_img", workInfoModel.getProduct_cover_img());
        values.put("price", workInfoModel.getPrice());
        values.put("buy_num", workInfoModel.getBuy_num());
        values.put("is_show", workInfoModel.getIs_show());
        values.put("start_year", workInfoModel.getStart_year());
        values.put("start_month", workInfoModel.getStart_month());
        values.put("spare_second", workInfoModel.getIs_have_lunar());
        values.put("position_info", workInfoModel.getPosition_info());
        // An id that matches no row makes this update a silent no-op.
        db.update("t_work_new", values, " id = ?", new String[]{workInfoModel.getId()});
        db.close();
    }

    /**
     * 更新 用户模板作品 为不可编辑
     */
    public synchronized void hideWorkNew(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // is_show "0" removes the work from getShopCarWorks, which selects only is_show = "1".
        values.put("is_show", "0");
        db.update("t_work_new", values, " id = ?", new String[]{id});

        db.close();
    }

    /**
     * 将用户模板作品 为可编辑
     */
    public synchronized void showWorkNew(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Setting is_show back to "1" makes the row show up again in getShopCarWorks.
        values.put("is_show", "1");
        db.update("t_work_new", values, " id = ?", new String[]{id});

        db.close();
    }

    /**
     * 根据id删除 用户模板作品
     */
    public synchronized void deleteWorkNew(String id) {
        // Parameterized delete by id; an unknown id deletes nothing.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        db.execSQL("delete from t_work_new where id=?", new String[]{id});
    }

    // 获取所有可编辑的作品
    public synchronized List<WjhWorkInfoModel> getShowWorks() {
        // Reads t_work, not t_work_new; only rows whose is_show text equals "1" are returned.
        List<WjhWorkInfoModel> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //查询本地app所有可编辑的作品
        Cursor cursor = db.query("t_work", null, " is_show = ? ", new String[]{"1"}, null, null, null);

        // Each row is turned into a model by cursorToWorkInfo, so a new t_work column only needs
        // adding there to reach this list.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(cursorToWorkInfo(cursor));
            }
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Column lookups are by name, so column order in t_work does not matter; a name the cursor
     * lacks gives index -1, and reading that index fails. Only the header fields are filled; the
     * page list is not loaded here.
     */
    private WjhWorkInfoModel cursorToWorkInfo(Cursor cursor) {
        WjhWorkInfoModel model = new WjhWorkInfoModel();
        model.setWork_id(cursor.getString(cursor.getColumnIndex("work_id")));
        model.setWork_name(cursor.getString(cursor.getColumnIndex("work_name")));
        model.setModule_id(cursor.getString(cursor.getColumnIndex("module_id")));
        model.setModule_name(cursor.getString(cursor.getColumnIndex("module_name")));
        model.setSize_id(cursor.getString(cursor.getColumnIndex("size_id")));
        model.setSize_name(cursor.getString(cursor.getColumnIndex("size_name")));
        model.setBind_id(cursor.getString(cursor.getColumnIndex("bind_id")));
        model.setBind_name(cursor.getString(cursor.getColumnIndex("bind_name")));
        model.setCover_id(cursor.getString(cursor.getColumnIndex("cover_id")));
        model.setCover_img(cursor.getString(cursor.getColumnIndex("cover_img")));
        model.setCover_name(cursor.getString(cursor.getColumnIndex("cover_name")));
        model.setPaper_id(cursor.getString(cursor.getColumnIndex("paper_id")));
        model.setPaper_name(cursor.getString(cursor.getColumnIndex("paper_name")));
        model.setIs_optimize(cursor.getString(cursor.getColumnIndex("is_optimize")));
        model.setIs_show(cursor.getString(cursor.getColumnIndex("is_show")));

        model.setColor_id(cursor.getString(cursor.getColumnIndex("color_id")));
        model.setColor_name(cursor.getString(cursor.getColumnIndex("color_name")));
        model.setBuy_num(cursor.getString(cursor.getColumnIndex("buy_num")));
        model.setPage_num(cursor.getString(cursor.getColumnIndex("page_num")));
        model.setAspect(cursor.getString(cursor.getColumnIndex("aspect")));
        model.setEvery_page_num(cursor.getString(cursor.getColumnIndex("every_page_num")));
        model.setPrice(cursor.getString(cursor.getColumnIndex("price")));

        return model;
    }


    // ==================== 商品模板作品（微界画作品） ====================

    /**
     * 插入作品信息
     */
    public synchronized void insertWork(WjhWorkInfoModel model) {
        // Writes one work as a tree: the t_work row, then one t_work_details row per page, then
        // each page's image, text and calendar blocks, each child carrying the id of the row above
        // it.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All inserts share one transaction, so a failure anywhere rolls back the whole tree and
        // no page is left without its work or blocks without their page.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("work_name", model.getWork_name());
            values.put("module_id", model.getModule_id());
            values.put("module_name", model.getModule_name());
            values.put("size_id", model.getSize_id());
            values.put("size_name", model.getSize_name());
            values.put("bind_id", model.getBind_id());
            values.put("bind_name", model.getBind_name());
            values.put("cover_id", model.getCover_id());
            values.put("cover_img", model.getCover_img());
            values.put("cover_name", model.getCover_name());
            values.put("color_id", model.getColor_id());
            values.put("color_name", model.getColor_name());
            values.put("paper_id", model.getPaper_id());
            values.put("paper_name", model.getPaper_name());
            values.put("module_id", model.getModule_id());
            values.put("page_num", model.getPage_num());
            values.put("is_optimize", model.getIs_optimize());
            values.put("is_show", model.getIs_show());

            values.put("buy_num", model.getBuy_num());
            values.put("aspect", model.getAspect());
            values.put("every_page_num", model.getEvery_page_num());
            values.put("price", model.getPrice());

            // The return value is not read; the new id is fetched by the query that follows.
            db.insert("t_work", null, values);

            // Stays 0 only if the query below returns no row; children would then point at work_id
            // "0".
            long workId = 0;
            //取刚插入作品的行id
            Cursor cursor = db.rawQuery("select last_insert_rowid() from t_work", null);
            if (cursor.moveToFirst()) {
                workId = cursor.getLong(0);
            }
            cursor.close();

            // A null page list would throw on size(), and the catch below would turn it into a
            // RuntimeException after rolling back.
            List<WjhWorkDetailsModel> detailsList = model.getWork_details_list();
            //插入work_details  WjhWorkDetailsModel
            for (int i = 0; i < detailsList.size(); i++) {
                WjhWorkDetailsModel detailsModel = detailsList.get(i);

                ContentValues values1 = new ContentValues();
                // work_id is stored as text (the long plus ""), and the same key is put twice with
                // the same value, so the second put changes nothing.
                values1.put("work_id", workId + "");
                values1.put("page_order", detailsModel.getPage_order());
                values1.put("work_id", workId + "");
                values1.put("background", detailsModel.getBackground());
                values1.put("module_array_id", detailsModel.getModule_array_id());
                values1.put("effect_img", detailsModel.getEffect_img());

                // Must come before the last_insert_rowid() query, which returns the row id of the
                // most recent insert on this connection, the page just written.
                db.insert("t_work_details", null, values1);

                // Parent id for this page's blocks; 0 only if the query gave no row.
                long detailsId = 0;
                //取刚插入分页的行id
                Cursor cursor1 = db.rawQuery("select last_insert_rowid() from t_work_details", null);
                if (cursor1.moveToFirst()) {
                    detailsId = cursor1.getLong(0);
                }
                cursor1.close();

                //插入模块内容 图片模块
                List<WjhWorkImgModuleModel> imgModelList = detailsModel.getImg_module_list();
                for (int j = 0; j < imgModelList.size(); j++) {
                    WjhWorkImgModuleModel imgModel = imgModelList.get(j);
                    // Built by string concatenation, so the image path is quote-escaped and the
                    // four numbers go in as their string form. Example: detailsId 7, img "a.jpg",
                    // upper 10, left 20, width 300, height 200 gives values
                    // (7,'a.jpg',10,20,300,200). A null image becomes the text 'null', since
                    // escapeSql passes null through and Java prints it as "null".
                    String sql = "insert into t_module_img(work_details_id,img,upper,left,width,height) values (" +
                            detailsId + ",'" +
                            escapeSql(imgModel.getImg()) + "'," +
                            imgModel.getUpper() + "," +
                            imgModel.getLeft() + "," +
                            imgModel.getWidth() + "," +
                            imgModel.getHeight() + ")";
                    db.execSQL(sql);
                }

                //插入模块内容 文字模块
                List<WjhWorkTextModuleModel> textModelList = detailsModel.getText_module_list();
                for (int j = 0; j < textModelList.size(); j++) {
                    WjhWorkTextModuleModel textModel = textModelList.get(j);
                    // The text and calendar SQL builders are shared with updateWorkWithDetails, so
                    // both writers store blocks the same way.
                    String sql = buildTextInsertSql(detailsId, textModel);
                    db.execSQL(sql);
                }

                //插入模块内容 日历模块
                List<WjhWorkCalModuleModel> calModelList = detailsModel.getCal_module_list();
                for (int j = 0; j < calModelList.size(); j++) {
                    WjhWorkCalModuleModel calModel = calModelList.get(j);
                    String sql = buildCalendarInsertSql(detailsId, calModel);
                    db.execSQL(sql);
                }
            }
            // Marks the transaction to commit; without it endTransaction rolls everything back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure, SQL or a null list, is rethrown unchecked; the finally block still runs
            // first, so the partial tree is rolled back before the caller sees the error.
            throw new RuntimeException(e);
        } finally {
            // Commits if setTransactionSuccessful was reached, otherwise rolls back.
            db.endTransaction();
        }
        // Reached only on success; after an exception the database is left open.
        db.close();
    }

    // 转义SQL字符串字面量中的单引号，null保持原样
    private String escapeSql(String value) {
        // Doubling each single quote keeps a value inside a SQL string literal: "it's" becomes
        // "it''s". Null is returned as null, which concatenation then prints as the text "null".
        return value == null ? null : value.replace("'", "''");
    }

    private String buildTextInsertSql(long detailsId, WjhWorkTextModuleModel textModel) {
        // Null or empty content is written as '' rather than 'null'; non-empty content is
        // quote-escaped inline, and the colour goes through escapeSql. Example: detailsId 3,
        // content "Tom's day", upper 5, left 6, width 100, height 40, color "#fff", text_size 14,
        // text_position 1 gives values (3,'Tom''s day',5,6,100,40,'#fff',14,1).
        return "insert into t_module_text(work_details_id,content,upper,left,width,height,color,text_size,text_posi) values (" +
                detailsId + ",'" +
                (!TextUtils.isEmpty(textModel.getContent()) ? textModel.getContent().replace("'", "''") : "") + "'," +
                textModel.getUpper() + "," +
                textModel.getLeft() + "," +
                textModel.getWidth() + "," +
                textModel.getHeight() + ",'" +
                escapeSql(textModel.getColor()) + "'," +
                textModel.getText_size() + "," +
                textModel.getText_position() + ")";
    }

    private String buildCalendarInsertSql(long detailsId, WjhWorkCalModuleModel calModel) {
        // Only the date is quoted and escaped; the three numbers go in as their string form.
        // Example: detailsId 3, date "2020-01", upper 1, left 2, width 50 gives values
        // (3,'2020-01',1,2,50).
        return "insert into t_module_calendar(work_details_id,cal_date,cal_upper,cal_left,cal_width) values (" +
                detailsId + ",'" +
                escapeSql(calModel.getCal_date()) + "'," +
                calModel.getCal_upper() + "," +
                calModel.getCal_left() + "," +
                calModel.getCal_width() + ")";
    }

    /**
     * 根据id修改 作品 信息
     */
    public void updateWork(WjhWorkInfoModel model) {
        // Changes only the header fields the user can edit after creation (colour, optimize flag,
        // is_show, paper, quantity); pages and blocks are untouched. Unlike its neighbours it is
        // not synchronized.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("color_id", model.getColor_id());
        values.put("color_name", model.getColor_name());
        values.put("is_optimize", model.getIs_optimize());
        values.put("is_show", model.getIs_show());
        values.put("paper_id", model.getPaper_id());
        values.put("paper_name", model.getPaper_name());
        values.put("buy_num", model.getBuy_num());

        // Matches on work_id; an unknown id updates nothing.
        db.update("t_work", values, " work_id = ?", new String[]{model.getWork_id()});

        db.close();
    }

    public synchronized void updateWorkWithDetails(WjhWorkInfoModel model) {
        // Replaces a work's header and whole page tree in one transaction: the old blocks and
        // pages are deleted, then the new ones are inserted exactly as insertWork does.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {

        // 更新t_work中的作品信息
        ContentValues values = new ContentValues();
        // The same column set as insertWork except cover_name, which keeps its stored value.
        values.put("work_name", model.getWork_name());
        values.put("module_id", model.getModule_id());
        values.put("module_name", model.getModule_name());
        values.put("size_id", model.getSize_id());
        values.put("size_name", model.getSize_name());
        values.put("bind_id", model.getBind_id());
        values.put("bind_name", model.getBind_name());
        values.put("cover_id", model.getCover_id());
        values.put("cover_img", model.getCover_img());
        values.put("color_id", model.getColor_id());
        values.put("color_name", model.getColor_name());
        values.put("paper_id", model.getPaper_id());
        values.put("paper_name", model.getPaper_name());
        values.put("module_id", model.getModule_id());
        values.put("page_num", model.getPage_num());
        values.put("is_optimize", model.getIs_optimize());
        values.put("is_show", model.getIs_show());
        values.put("buy_num", model.getBuy_num());
        values.put("aspect", model.getAspect());
        values.put("every_page_num", model.getEvery_page_num());
        values.put("price", model.getPrice());

        // work_id is the existing key; unlike insertWork no new work row is made, and the pages
        // below reuse this id.
        db.update("t_work", values, "work_id = ? ", new String[]{model.getWork_id()});

        //删除表work_details 表module关联的数据
        for (int i = 0; i < model.getWork_details_list().size(); i++) {
            // Block rows are found through each incoming page's work_details_id, so the pages in
            // the model must carry the ids they were loaded with; a page without one deletes
            // nothing here.
            WjhWorkDetailsModel detailsModel = model.getWork_details_list().get(i);

            db.delete("t_module_text", "work_details_id = ? ", new String[]{detailsModel.getWork_details_id()});
            db.delete("t_module_img", "work_details_id = ? ", new String[]{detailsModel.getWork_details_id()});
            db.delete("t_module_calendar", "work_details_id = ? ", new String[]{detailsModel.getWork_details_id()});
        }

        //删除数据后 重新新增
        db.delete("t_work_details", "work_id = ? ", new String[]{model.getWork_id()});

        // The work id is already a String here, so the + "" below leaves it as it is.
        String workId = model.getWork_id();
        List<WjhWorkDetailsModel> detailsList = model.getWork_details_list();

        //插入work_details  WjhWorkDetailsModel
        for (int i = 0; i < detailsList.size(); i++) {
            WjhWorkDetailsModel detailsModel = detailsList.get(i);

            ContentValues values1 = new ContentValues();
            values1.put("work_id", workId + "");
            values1.put("page_order", detailsModel.getPage_order());
            values1.put("work_id", workId + "");
            values1.put("background", detailsModel.getBackground());
            values1.put("module_array_id", detailsModel.getModule_array_id());
            values1.put("effect_img", detailsModel.getEffect_img());

            // Each page gets a new row id, so work_details_id values held by callers from before
            // this update no longer match.
            db.insert("t_work_details", null, values1);

            long detailsId = 0;
            //取刚插入分页的行id
            Cursor cursor1 = db.rawQuery("select last_insert_rowid() from t_work_details", null);
            if (cursor1.moveToFirst()) {
                detailsId = cursor1.getLong(0);
            }
            cursor1.close();

            //插入模块内容 图片模块
            List<WjhWorkImgModuleModel> imgModelList = detailsModel.getImg_module_list();
            for (int j = 0; j < imgModelList.size(); j++) {
                WjhWorkImgModuleModel imgModel = imgModelList.get(j);

                // Same literal-building rules as in insertWork, with the same escaping and the
                // same 'null' text for a null image.
                String sql = "insert into t_module_img(work_details_id,img,upper,left,width,height) values (" +
                        detailsId + ",'" +
                        escapeSql(imgModel.getImg()) + "'," +
                        imgModel.getUpper() + "," +
                        imgModel.getLeft() + "," +
                        imgModel.getWidth() + "," +
                        imgModel.getHeight() + ")";

                db.execSQL(sql);
            }

            //插入模块内容 文字模块
            List<WjhWorkTextModuleModel> textModelList = detailsModel.getText_module_list();
            for (int j = 0; j < textModelList.size(); j++) {
                WjhWorkTextModuleModel textModel = textModelList.get(j);

                String sql = buildTextInsertSql(detailsId, textModel);

                db.execSQL(sql);
            }

            //插入模块内容 日历模块
            List<WjhWorkCalModuleModel> calModelList = detailsModel.getCal_module_list();
            for (int j = 0; j < calModelList.size(); j++) {
                WjhWorkCalModuleModel calModel = calModelList.get(j);

                String sql = buildCalendarInsertSql(detailsId, calModel);

                db.execSQL(sql);
            }
        }
        // Unlike insertWork there is no catch: an exception rolls back in the finally block and
        // propagates unchanged, and the database is not closed on that path.
        db.setTransactionSuccessful();
        } finally {
            // Commits only if the line above was reached.
            db.endTransaction();
        }

        db.close();
    }


    // ==================== 上传记录（续传） ====================

    /**
     * 插入续传记录
     */
    public synchronized void insertResumableUpload(UserResuambleUploadModel model) {
        // Writes a task row plus one row per image; is_sync and is_upload both start at "0" so the
        // task and all its images read as pending.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", model.getType());
        values.put("work_sn", model.getWork_sn());
        values.put("is_sync", "0");
        values.put("work_name", model.getWork_name());
        values.put("add_time", model.getAdd_time());
        values.put("module_name", model.getModule_name());
        values.put("user_id", model.getUser_id());
        // The returned row id becomes the task_id that links each image row to its task.
        long task_id = db.insert("t_resuamable_upload", null, values);

        // insert returns -1 on failure, so images are written only under a task row that exists.
        // No transaction is used, so a failure midway leaves the task with only part of its
        // images.
        if (task_id >= 0) {
            for (int i = 0; i < model.getImageList().size(); i++) {
                UserResuambleUploadImgModel imgModel = model.getImageList().get(i);

                ContentValues values1 = new ContentValues();
                values1.put("task_id", task_id + "");
                values1.put("local_file_path", imgModel.getLocal_file_path());
                values1.put("net_file_path", imgModel.getNet_file_path());
                values1.put("spare_first", imgModel.getSpare_first());
                values1.put("is_upload", "0");

                db.insert("t_resuamable_upload_img", null, values1);
            }
        }
        db.close();
    }

    /**
     * 按同步状态获取所有续传记录（按添加时间降序）
     */
    public synchronized List<UserResuambleUploadModel> getResumableUploads(String isSync) {
        ArrayList<UserResuambleUploadModel> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // isSync is compared as text, so callers pass "0" or "1" as markResumableUploadSynced
        // writes them; add_time is sorted as stored, newest first.
        Cursor cursor = db.rawQuery("select *  from  t_resuamable_upload where is_sync = ? order by add_time desc", new String[]{isSync});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                UserResuambleUploadModel model = new UserResuambleUploadModel();
                model.setWork_sn(cursor.getString(cursor.getColumnIndex("work_sn")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setIs_sync(cursor.getString(cursor.getColumnIndex("is_sync")));
                model.setWork_name(cursor.getString(cursor.getColumnIndex("work_name")));
                model.setAdd_time(cursor.getString(cursor.getColumnIndex("add_time")));
                model.setModule_name(cursor.getString(cursor.getColumnIndex("module_name")));
                model.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));

                // One extra query per task loads its images; no ORDER BY, so their order is
                // whatever SQLite returns. The image row's own id is not read into the model.
                Cursor cursor2 = db.rawQuery("select *  from  t_resuamable_upload_img where task_id = ?", new String[]{model.getId()});
                ArrayList<UserResuambleUploadImgModel> arrayList = new ArrayList<>();
                // A task with no images still gets an empty list, never null.
                if (cursor2.getCount() > 0) {
                    while (cursor2.moveToNext()) {
                        UserResuambleUploadImgModel imgModel = new UserResuambleUploadImgModel();
                        imgModel.setIs_upload(cursor2.getString(cursor2.getColumnIndex("is_upload")));
                        imgModel.setLocal_file_path(cursor2.getString(cursor2.getColumnIndex("local_file_path")));
                        imgModel.setNet_file_path(cursor2.getString(cursor2.getColumnIndex("net_file_path")));
                        imgModel.setSpare_first(cursor2.getString(cursor2.getColumnIndex("spare_first")));
                        arrayList.add(imgModel);
                    }
                }
                cursor2.close();
                model.setImageList(arrayList);
                list.add(model);
            }
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * 修改 续传记录 是否同步
     */
    public synchronized void markResumableUploadSynced(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The lookup only guards the update; an unknown id writes nothing.
        Cursor cursor = db.query("t_resuamable_upload", null, "id = ?", new String[]{id}, null, null, null);

        ContentValues values = new ContentValues();
        values.put("is_sync", "1");
        // The same update runs once per matching row; each run writes the same value, so the
        // result equals a single update.
        if (cursor.getCount() > 0) {    // 存在，更新
            while (cursor.moveToNext()) {
                db.update("t_resuamable_upload", values, "id = ?", new String[]{id});
            }
        }
        cursor.close();
    }

    /*
    修改续传图片为已上传
     */
    public synchronized void markResumableImgUploaded(String net_file_path) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matches on the server path, so every image row sharing that net_file_path, in any task,
        // is marked uploaded.
        Cursor cursor = db.query("t_resuamable_upload_img", null, "net_file_path = ? ", new String[]{net_file_path}, null, null, null);

        ContentValues values = new ContentValues();
        values.put("is_upload", "1");
        // As above, repeating the update per matching row gives the same end state as running it
        // once.
        if (cursor.getCount() > 0) {    // 存在，更新
            while (cursor.moveToNext()) {
                db.update("t_resuamable_upload_img", values, "net_file_path = ?", new String[]{net_file_path});
            }
        }
        cursor.close();
    }

    /**
     * 清空用户模板作品及续传记录
     */
    public synchronized void clearUploadTables() {
        // Empties t_work_new and both upload tables; t_work and its page and block tables are left
        // as they are.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Images are deleted before their tasks, the reverse of how they were inserted.
        db.execSQL("delete from t_work_new");
        db.execSQL("delete from t_resuamable_upload_img");
        db.execSQL("delete from t_resuamable_upload");
        db.close();
    }

    /**
     * 删除续传记录
     */
    public synchronized void deleteResumableUpload(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes only the task row; image rows with this task_id stay in t_resuamable_upload_img.
        db.delete("t_resuamable_upload", " id = ? ", new String[]{id});
    }


    // ==================== 搜索历史 ====================

    /**
     * 记录搜索历史
     *
     * @param keyWords 输入的关键字
     * @param type     类型
     */
    public synchronized void saveSearchHistory(String keyWords, String type) {
        // Null or empty keywords are dropped before any database access.
        if (TextUtils.isEmpty(keyWords)) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The lookup makes the pair (keyWords, type) behave as unique: a repeat search does not
        // add a second row.
        Cursor cursor = db.query("t_search_history", null, "keyWords = ? and type = ?", new String[]{keyWords, type}, null, null, null);
        ContentValues values = new ContentValues();
        values.put("keyWords", keyWords);
        values.put("type", type);

        // The update writes the same two values it matched on, so a repeat leaves the row as it
        // was.
        if (cursor.getCount() > 0) {    // 存在，更新
            db.update("t_search_history", values, "keyWords = ? and type = ?", new String[]{keyWords, type});
        } else {    // 不存在，插入
            db.insert("t_search_history", null, values);
        }
        cursor.close();
        db.close();
    }

    /**
     * 获取搜索历史
     */
    public synchronized List<String> getSearchHistory(String type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // No ORDER BY, so the keywords come back in the order SQLite returns them, not by recency.
        Cursor query = db.query("t_search_history", null, "type = ?", new String[]{type}, null, null, null);
        List<String> keyWordsList = new ArrayList<>();
        if (query.getCount() > 0) {
            while (query.moveToNext()) {
                String keyWords = query.getString(query.getColumnIndex("keyWords"));
                keyWordsList.add(keyWords);
            }
        }

        query.close();
        db.close();
        return keyWordsList;
    }

    /**
     * 删除搜索历史
     *
     * @param keyWords 输入的关键字
     * @param type     类型
     */
    public void deleteSearchHistory(String keyWords, String type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Removes only the exact keyword and type pair; other types keep the same keyword.
        db.delete("t_search_history", "keyWords = ? and type = ?", new String[]{keyWords, type});
        db.close();
    }

    /*
    删除本类的所有搜索记录
     * @param type     类型
     */
    public void deleteSearchHistoryByType(String type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The count check only guards the delete; deleting with no matching rows would change
        // nothing either. type + "" leaves a non-null string as it is.
        Cursor cursor = db.query("t_search_history", null, "type = ?", new String[]{type}, null, null, null);
        if (cursor.getCount() > 0) {    // 存在，删除
            db.delete("t_search_history", "type = ?", new String[]{type + ""});
        }
        cursor.close();
        db.close();
    }

    // 获取所有可编辑的用户模板作品（购物车数据）
    public synchronized List<UserShopCarModel> getShopCarWorks() {
        List<UserShopCarModel> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Shopping-cart rows are the t_work_new works whose is_show is "1", sorted by type text
        // ascending.
        Cursor cursor = db.query("t_work_new", null, " is_show = ? ", new String[]{"1"}, null, null, "type asc");

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                UserShopCarModel model = new UserShopCarModel();
                model.setWork_id(cursor.getString(cursor.getColumnIndex("id")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setProduct_id(cursor.getString(cursor.getColumnIndex("product_id")));
                model.setWork_module_name(cursor.getString(cursor.getColumnIndex("product_name")));
                model.setWork_page_num(cursor.getString(cursor.getColumnIndex("product_total_page")));
                model.setWork_img(cursor.getString(cursor.getColumnIndex("product_cover_img")));
                model.setWork_name(cursor.getString(cursor.getColumnIndex("product_name")));
                // Quantity is always set to "1" here and not read from the buy_num column, so a
                // stored quantity does not reach the cart model.
                model.setBuy_num("1");      //默认为1
                model.setProduct_template_id(cursor.getString(cursor.getColumnIndex("spare_first")));

                list.add(model);
            }
        }
        cursor.close();
        db.close();
        return list;
    }


    /**
     * 更新 用户模板作品 为不可编辑
     */
    public synchronized void hideWorkNewRecord(String id) {
        // Writes the same update as hideWorkNew: is_show "0" removes the row from getShopCarWorks.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_show", "0");
        db.update("t_work_new", values, " id = ?", new String[]{id});

        db.close();
    }
}
