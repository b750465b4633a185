/*
 * Wraps one SQLite database behind a lazily created singleton and maps model objects to and from
 * its tables. The tables are login history; an editable work tree with t_work, its pages in
 * t_work_details, and image, text and calendar modules under each page; simpler works in
 * t_work_new; resumable upload tasks with their images; and search history. A shopping cart is not
 * a table of its own but the is_show flag on the two work tables, set to "1" to add and "0" to
 * remove. getInstance must be called before anything else, because it creates the static helper
 * that all methods open their databases from. Most methods open a database, run their statements
 * and close it in the same call, and the only transaction is in the t_work insert.
 */
package com.albetia.lovebook.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.albetia.hhbaseutils.HHEncryptUtils;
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
 * 数据库管理工具类
 */
@SuppressWarnings("deprecation")
public class DBManager {

	/**
	 * The one shared instance, created on the first getInstance call and returned by every later
	 * call.
	 */
	private static DBManager manager;
	/**
	 * Created together with manager from the context of the first getInstance call, so contexts
	 * passed on later calls are ignored.
	 */
	private static DBHelper helper;

	private DBManager() {
	}

	/**
	 * Synchronized so two threads making the first call at once cannot build two helpers; the null
	 * check means only the first call constructs anything.
	 */
	public static synchronized DBManager getInstance(Context context) {
		if (manager == null) {
			manager = new DBManager();
			helper = new DBHelper(context);
		}
		return manager;
	}

	/**
	 * 添加登录返回的账户记录
	 *
	 * @param accountNoteModel
	 */
	public synchronized void addLoginHistory(LoginAccountNoteModel accountNoteModel) {
		// Looks up user_id first to choose between update and insert, so rows added here stay one
		// per user_id. Example: a second login by user "42" overwrites that row's head image, nick
		// name, login name and password instead of adding another row.
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("login_history", null, "user_id = ?", new String[]{accountNoteModel.getUser_id()}, null, null, null);
		ContentValues values = new ContentValues();
		values.put("head_image", accountNoteModel.getHead_image());
		values.put("nick_name", accountNoteModel.getNick_name());
		values.put("login_name", accountNoteModel.getLogin_name());
		// The password is passed through HHEncryptUtils.encodeMD5_32 and that result through it
		// again; only this twice-encoded value is stored.
		values.put("login_psw", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(accountNoteModel.getLogin_psw())));
		if (cursor.getCount() > 0) {// 更新信息
			db.update("login_history", values, "user_id = ?", new String[]{accountNoteModel.getUser_id()});
		} else {// 插入新的记录
			// user_id is put only on the insert path, because the update path already selects the
			// row by user_id and leaves that column as it is.
			values.put("user_id", accountNoteModel.getUser_id());
			db.insert("login_history", null, values);
		}
		cursor.close();
		db.close();
	}


	/**
	 * 根据用户id更新用户信息
	 *
	 * @param userId
	 */
	public void updateLoginHistoryByUserId(String userId, String headImg, String nickName, String userName) {
		// Changes only the profile columns of an existing row; when no row has this userId nothing
		// is written, and the stored password is never touched.
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("login_history", null, "user_id = ?", new String[]{userId}, null, null, null);
		ContentValues values = new ContentValues();
		values.put("head_image", headImg);
		values.put("nick_name", nickName);
		values.put("login_name", userName);
		if (cursor.getCount() > 0) {// 更新信息
			db.update("login_history", values, "user_id = ?", new String[]{userId});
		}
		cursor.close();
		db.close();
	}


	/**
	 * 根据用户id删除指定账户信息
	 *
	 * @param userId 用户id
	 */
	public void deleteLoginHistoryByUserId(String userId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes every row whose user_id matches; a userId with no rows is simply a no-op.
		db.delete("login_history", "user_id = ?", new String[]{userId});
		db.close();
	}

	/**
	 * 返回所有登录过的账户记录列表
	 *
	 * @return
	 */
	public List<LoginAccountNoteModel> getAllLoginNote() {
		// Rows come back newest id first; an empty table gives an empty list.
		List<LoginAccountNoteModel> loginNoteList = new ArrayList<LoginAccountNoteModel>();
		String selectQuery = "SELECT * FROM login_history order by id desc";
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// 循环遍历所有登录过的账户记录
		if (cursor.moveToFirst()) {
			do {
				LoginAccountNoteModel model = null;
				// Columns are read by position 0 to 5, so the model depends on the column order of
				// login_history; a null or empty column 1 is passed on as "" rather than null.
				if (TextUtils.isEmpty(cursor.getString(1))) {
					model = new LoginAccountNoteModel(cursor.getString(0), "", cursor.getString(2), cursor.getString(3),
							cursor.getString(4), cursor.getString(5));
				} else {
					model = new LoginAccountNoteModel(cursor.getString(0), cursor.getString(1), cursor.getString(2),
							cursor.getString(3), cursor.getString(4), cursor.getString(5));
				}
				loginNoteList.add(model);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return loginNoteList;
	}

	/**
	 * 添加工作信息
	 *
	 * @param model
	 */
	public synchronized void addWork(WjhWorkInfoModel model) {
		// Writes a whole work tree in one transaction: the t_work row, then for each page a
		// t_work_details row, then that page's image, text and calendar rows, each linked to the
		// id generated one level above.
		SQLiteDatabase db = helper.getWritableDatabase();
		// 开启事务
		db.beginTransaction();
		// Any exception inside this block skips setTransactionSuccessful. endTransaction then
		// rolls back the work row together with all its pages and modules, and the exception
		// reaches the caller as a RuntimeException.
		try {
			// 插入工作信息
			ContentValues workValues = new ContentValues();
			// Each value is taken from the model as it is; a null from a getter is stored as SQL
			// NULL in that column.
			workValues.put("work_name", model.getWork_name());
			workValues.put("module_id", model.getModule_id());
			workValues.put("module_name", model.getModule_name());
			workValues.put("size_id", model.getSize_id());
			workValues.put("size_name", model.getSize_name());
			workValues.put("bind_id", model.getBind_id());
			workValues.put("bind_name", model.getBind_name());
			workValues.put("cover_id", model.getCover_id());
			workValues.put("cover_img", model.getCover_img());
			workValues.put("cover_name", model.getCover_name());
			workValues.put("color_id", model.getColor_id());
			workValues.put("color_name", model.getColor_name());
			workValues.put("paper_id", model.getPaper_id());
			workValues.put("paper_name", model.getPaper_name());
			workValues.put("module_id", model.getModule_id());
			workValues.put("page_num", model.getPage_num());
			workValues.put("is_optimize", model.getIs_optimize());
			workValues.put("is_show", model.getIs_show());
			workValues.put("buy_num", model.getBuy_num());
			workValues.put("aspect", model.getAspect());
			workValues.put("every_page_num", model.getEvery_page_num());
			workValues.put("price", model.getPrice());
			// 新增工作信息
			db.insert("t_work", null, workValues);
			// 获取新增工作信息的ID
			Cursor cursor = db.rawQuery("select last_insert_rowid() from t_work", null);
			// The query above yields the rowid of the row just inserted on this connection,
			// repeated once per row of t_work by the FROM clause, so only the first row is read.
			// That value becomes work_id of every page row below.
			long work_id = 0;
			if (cursor.moveToFirst()) {
				work_id = cursor.getLong(0);
			}
			cursor.close();
			List<WjhWorkDetailsModel> workDetailsList = model.getWork_details_list();
			// Pages are inserted in list order; an empty page list leaves just the t_work row.
			for (int i = 0; i < workDetailsList.size(); i++) {
				WjhWorkDetailsModel workDetailsModel = workDetailsList.get(i);
				ContentValues workDetailsValues = new ContentValues();
				workDetailsValues.put("work_id", work_id + "");
				workDetailsValues.put("page_order", workDetailsModel.getPage_order());
				workDetailsValues.put("work_id", work_id + "");
				workDetailsValues.put("background", workDetailsModel.getBackground());
				workDetailsValues.put("module_array_id", workDetailsModel.getModule_array_id());
				workDetailsValues.put("effect_img", workDetailsModel.getEffect_img());
				db.insert("t_work_details", null, workDetailsValues);

				// Same rowid lookup, giving the id that links this page's modules to it.
				Cursor cursor2 = db.rawQuery("select last_insert_rowid() from t_work_details", null);
				long work_details_id = 0;
				if (cursor2.moveToFirst()) {
					work_details_id = cursor2.getLong(0);
				}
				cursor2.close();
				List<WjhWorkImgModuleModel> imgModuleList = workDetailsModel.getImg_module_list();
				for (int j = 0; j < imgModuleList.size(); j++) {
					WjhWorkImgModuleModel imgModuleModel = imgModuleList.get(j);
					// Image rows are built as literal SQL: single quotes in img are doubled, so
					// it's becomes 'it''s' and stays one string, while upper, left, width and
					// height are concatenated unquoted and must each print as a valid SQL value
					// such as 120.
					String sql = "insert into t_module_img(work_details_id,img,upper,left,width,height)" + " values "
							+ "(" + work_details_id + "," + "'" + String.valueOf(imgModuleModel.getImg()).replace("'", "''") + "'," + imgModuleModel
							.getUpper() + "," + imgModuleModel.getLeft() + "," + imgModuleModel.getWidth() + "," + imgModuleModel.getHeight() + ")";
					db.execSQL(sql);
				}

				// Text rows come from getInsertTextModuleSql and calendar rows below from
				// getInsertCalModuleSql, both given this page's id.
				List<WjhWorkTextModuleModel> textModuleList = workDetailsModel.getText_module_list();
				for (int j = 0; j < textModuleList.size(); j++) {
					WjhWorkTextModuleModel textModuleModel = textModuleList.get(j);
					String sql = getInsertTextModuleSql(work_details_id, textModuleModel);
					db.execSQL(sql);
				}

				List<WjhWorkCalModuleModel> calModuleList = workDetailsModel.getCal_module_list();
				for (int j = 0; j < calModuleList.size(); j++) {
					WjhWorkCalModuleModel calModuleModel = calModuleList.get(j);
					String sql = getInsertCalModuleSql(work_details_id, calModuleModel);
					db.execSQL(sql);
				}

			}
			// 设置事务成功提交标志
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// 判断当前事务是否成功，如果成功就提交，不成功回滚。
			db.endTransaction();
		}
		// 关闭数据库
		db.close();
	}

	/**
	 * 查询购物车作品列表
	 *
	 * @return
	 */
	public synchronized List<WjhWorkInfoModel> getShopCarList() {
		// Only rows with is_show equal to "1" count as in the cart; addWorkToCar sets that flag
		// and the remove and delete cart methods set it back to "0".
		List<WjhWorkInfoModel> list = new ArrayList<WjhWorkInfoModel>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("t_work", null, " is_show = ? ", new String[]{"1"}, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// getWorkInfo reads by column name from the current row, so the cursor is advanced
				// here and closed below by this method.
				WjhWorkInfoModel model = getWorkInfo(cursor);
				list.add(model);
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 根据作品ID更新购物车
	 *
	 * @param model
	 */
	public void updateShopCarByWorkId(WjhWorkInfoModel model) {
		// Only the cart-related columns change; the row is picked by work_id and nothing happens
		// when none has it.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("color_id", model.getColor_id());
		values.put("color_name", model.getColor_name());
		values.put("is_optimize", model.getIs_optimize());
		values.put("is_show", model.getIs_show());
		values.put("paper_id", model.getPaper_id());
		values.put("paper_name", model.getPaper_name());
		values.put("buy_num", model.getBuy_num());
		db.update("t_work", values, " work_id = ?", new String[]{model.getWork_id()});
		db.close();
	}

	/**
	 * 查询作品列表
	 *
	 * @return
	 */
	public synchronized List<WjhWorkInfoModel> getWorkList() {
		// Returns every t_work row regardless of is_show, in whatever order SQLite yields without
		// ORDER BY.
		List<WjhWorkInfoModel> list = new ArrayList<WjhWorkInfoModel>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("t_work", null, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				WjhWorkInfoModel model = getWorkInfo(cursor);
				list.add(model);
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 删除作品信息
	 *
	 * @param workId
	 */
	public synchronized void deleteWork(String workId) {
		// Removes a work and its children with plain statements and no transaction, so if one
		// fails the ones already run stay applied.
		SQLiteDatabase db = helper.getReadableDatabase();
		// The module tables hold only work_details_id, so they are matched through t_work_details
		// with EXISTS; that is why both module deletes must run before this work's page rows are
		// removed, or the join would find nothing.
		String deleteTModuleTextSQL = "delete from t_module_text where exists(select 1 from t_work_details" +
				" where work_id = ? and t_work_details.work_details_id=t_module_text.work_details_id)";
		String deleteTModuleImgSQL = "delete from t_module_img where exists(select 1 from t_work_details" +
				" where work_id = ? and t_work_details.work_details_id=t_module_img.work_details_id)";
		// This statement targets t_work and the next one t_work_details; they run in the order
		// text modules, image modules, work, pages.
		String deleteTWorkDetailsSQL = "delete from t_work where work_id=?";
		String deleteTWorkSQL = "delete from t_work_details where work_id=?";
		db.execSQL(deleteTModuleTextSQL, new String[]{workId});
		db.execSQL(deleteTModuleImgSQL, new String[]{workId});
		db.execSQL(deleteTWorkDetailsSQL, new String[]{workId});
		db.execSQL(deleteTWorkSQL, new String[]{workId});
	}

	/**
	 * 添加到购物车
	 *
	 * @param workId
	 */
	public synchronized void addWorkToCar(String workId) {
		// Marks the work as in the cart; getShopCarList reads this flag.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_show", "1");
		db.update("t_work", values, " work_id = ?", new String[]{workId});
		db.close();
	}

	/**
	 * 根据作品ID，作品页码查询作品详情，先分页
	 *
	 * @return
	 */
	public synchronized ArrayList<WjhWorkDetailsModel> getWorkDetailsList(String workId) {
		// Rebuilds the page models of one work from the module tables, running one query per page
		// order plus one calendar query per page that has text or image rows.
		ArrayList<WjhWorkDetailsModel> list = new ArrayList<WjhWorkDetailsModel>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// 先获取作品总页数
		String maxPageSql = "select  page_num  from  t_work where work_id=?";
		// The work's page_num bounds the page loop below; if no t_work row has this work_id the
		// loop never runs and the list is empty.
		Cursor maxCursor = db.rawQuery(maxPageSql, new String[]{workId});
		// The union puts text and image rows in one result: text rows carry '' and 0 in the image
		// columns, image rows carry '' and 0 in the text columns, and both halves share the same
		// column names. The outer select filters by work and page order; calendar rows are not in
		// the union and are read separately.
		String sql = "select * from (select t_work_details.[work_id],t_work_details.[work_details_id],t_work_details.[module_array_id], " +
				"t_work_details.[page_order],t_work_details.[background],t_work_details.[effect_img],t_module_text." +
				"[content],t_module_text.[upper] as textupper,t_module_text.[left] as textleft," +
				"t_module_text.[width] as textwidth,t_module_text.[height] as textheight," +
				"t_module_text.[text_size] as text_size," +
				"t_module_text.[color] as text_color," +
				"t_module_text.[text_posi] as text_posi" +
				",'' as img,0 as imgupper,0 as imgleft,0 as imgwidth,0 as imgheight from t_module_text left join t_work_details on t_module_text.work_details_id=t_work_details.work_details_id " +
				"union all " +
				"select t_work_details.[work_id],t_work_details.[work_details_id],t_work_details.[module_array_id],t_work_details.[page_order]," +
				"t_work_details.[background],t_work_details.[effect_img],'' as content,0 as textupper,0 as textleft,0 as textwidth,0 as textheight,0 as text_size,'' as text_color,0 as text_posi," +
				"t_module_img.[img],t_module_img.[upper] as imgupper,t_module_img.[left] as imgleft ,t_module_img.[width] as imgwidth,t_module_img." +
				"[height] as imgheight from t_module_img left join t_work_details  on t_module_img.work_details_id=t_work_details.work_details_id) as T where T.[work_id]=? and T.page_order =?";

		if (maxCursor.getCount() > 0) {
			while (maxCursor.moveToNext()) {
				/** 作品总页数 **/
				long maxPageOrder = maxCursor.getLong(maxCursor.getColumnIndex("page_num"));
				// 循环查询，获取每一页的所有模块
				for (int i = 0; i < maxPageOrder + 2; i++) {
					// Page orders 0 through page_num + 1 are queried, which is page_num + 2 pages;
					// with page_num 20 that is orders 0 to 21 and 22 models. A model is added for
					// every order even when no rows match, leaving its fields unset and its lists
					// empty.
					WjhWorkDetailsModel model = new WjhWorkDetailsModel();
					ArrayList<WjhWorkImgModuleModel> imgModuleList = new ArrayList<WjhWorkImgModuleModel>();
					ArrayList<WjhWorkTextModuleModel> textModuleList = new ArrayList<WjhWorkTextModuleModel>();
					ArrayList<WjhWorkCalModuleModel> calModuleList = new ArrayList<WjhWorkCalModuleModel>();
					// i + "" turns the loop counter into the text bound to page_order.
					Cursor cursor = db.rawQuery(sql, new String[]{workId, i + ""});
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							model.setWork_id(cursor.getString(cursor.getColumnIndex("work_id")));
							model.setWork_details_id(cursor.getString(cursor.getColumnIndex("work_details_id")));
							model.setModule_array_id(cursor.getString(cursor.getColumnIndex("module_array_id")));
							model.setPage_order(cursor.getString(cursor.getColumnIndex("page_order")));
							model.setBackground(cursor.getString(cursor.getColumnIndex("background")));
							model.setEffect_img(cursor.getString(cursor.getColumnIndex("effect_img")));
							// imgheight is the only value used below to tell a text row from an
							// image row.
							String imgHeight = cursor.getString(cursor.getColumnIndex("imgheight"));
							/**查询日历表数据**/
							String calPosiSQL = "select * from t_module_calendar where work_details_id = ? ";
							// Calendar rows belong to the page, not to one union row, so they are
							// loaded only on the first row; loading them per row would repeat them
							// once for each module on the page.
							if (cursor.isFirst()) {
							Cursor calPosiCursor = db.rawQuery(calPosiSQL, new String[]{model.getWork_details_id()});
							if (calPosiCursor.getCount() > 0) {
								while (calPosiCursor.moveToNext()) {
									WjhWorkCalModuleModel calModuleModel = new WjhWorkCalModuleModel();
									calModuleModel.setWork_details_id(calPosiCursor.getString(calPosiCursor.getColumnIndex("work_details_id")));
									calModuleModel.setCal_date(calPosiCursor.getString(calPosiCursor.getColumnIndex("cal_date")));
									calModuleModel.setCal_upper(calPosiCursor.getString(calPosiCursor.getColumnIndex("cal_upper")));
									calModuleModel.setCal_left(calPosiCursor.getString(calPosiCursor.getColumnIndex("cal_left")));
									calModuleModel.setCal_width(calPosiCursor.getString(calPosiCursor.getColumnIndex("cal_width")));
									calModuleList.add(calModuleModel);
								}
							}
							calPosiCursor.close();
							}

							/**记录文本数据**/
							if ("0".equals(imgHeight)) {
								// A row whose imgheight reads exactly "0" is taken as a text
								// module, since the text half of the union always fills imgheight
								// with 0; every other value is taken as an image.
								WjhWorkTextModuleModel textModuleModel = new WjhWorkTextModuleModel();
								textModuleModel.setWork_details_id(cursor.getString(cursor.getColumnIndex("work_details_id")));
								textModuleModel.setLeft(cursor.getString(cursor.getColumnIndex("textleft")));
								textModuleModel.setUpper(cursor.getString(cursor.getColumnIndex("textupper")));
								textModuleModel.setWidth(cursor.getString(cursor.getColumnIndex("textwidth")));
								textModuleModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
								textModuleModel.setColor(cursor.getString(cursor.getColumnIndex("text_color")));
								textModuleModel.setText_size(cursor.getString(cursor.getColumnIndex("text_size")));
								textModuleModel.setHeight(cursor.getString(cursor.getColumnIndex("textheight")));
								textModuleList.add(textModuleModel);
							} else {//图片
								WjhWorkImgModuleModel imgModuleModel = new WjhWorkImgModuleModel();
								imgModuleModel.setWork_details_id(cursor.getString(cursor.getColumnIndex("work_details_id")));
								imgModuleModel.setHeight(imgHeight);
								imgModuleModel.setImg(cursor.getString(cursor.getColumnIndex("img")));
								imgModuleModel.setLeft(cursor.getString(cursor.getColumnIndex("imgleft")));
								imgModuleModel.setUpper(cursor.getString(cursor.getColumnIndex("imgupper")));
								imgModuleModel.setWidth(cursor.getString(cursor.getColumnIndex("imgwidth")));
								imgModuleList.add(imgModuleModel);
							}
						}
					}
					// Each page order gets fresh lists, so modules never carry over from one page
					// model to the next.
					cursor.close();
					model.setImg_module_list(imgModuleList);
					model.setText_module_list(textModuleList);
					model.setCal_module_list(calModuleList);
					list.add(model);
				}

			}

		}
		maxCursor.close();
		return list;
	}


	/**
	 * 根据作品id，更新作品信息
	 *
	 * @param model
	 */
	public synchronized void updateWorkById(WjhWorkInfoModel model) {
		// Rewrites a work in place without a transaction: updates the t_work row, clears this
		// work's modules and pages, then reinserts pages and modules from the model.
		SQLiteDatabase db = helper.getWritableDatabase();
		// 更新WorkInfo表中的数据
		ContentValues workValues = new ContentValues();
		workValues.put("work_name", model.getWork_name());
		workValues.put("module_id", model.getModule_id());
		workValues.put("module_name", model.getModule_name());
		workValues.put("size_id", model.getSize_id());
		workValues.put("size_name", model.getSize_name());
		workValues.put("bind_id", model.getBind_id());
		workValues.put("bind_name", model.getBind_name());
		workValues.put("cover_id", model.getCover_id());
		workValues.put("cover_img", model.getCover_img());
		workValues.put("color_id", model.getColor_id());
		workValues.put("color_name", model.getColor_name());
		workValues.put("paper_id", model.getPaper_id());
		workValues.put("paper_name", model.getPaper_name());
		workValues.put("module_id", model.getModule_id());
		workValues.put("page_num", model.getPage_num());
		workValues.put("is_optimize", model.getIs_optimize());
		workValues.put("is_show", model.getIs_show());
		workValues.put("buy_num", model.getBuy_num());
		workValues.put("aspect", model.getAspect());
		workValues.put("every_page_num", model.getEvery_page_num());
		workValues.put("price", model.getPrice());
		db.update("t_work", workValues, "work_id = ? ", new String[]{model.getWork_id()});
		//删除工作详细信息
		for (int i = 0; i < model.getWork_details_list().size(); i++) {
			// Modules are deleted by the work_details_id values the model carries, so only modules
			// of pages in the model's list are removed; this must happen before the reinsert
			// because new pages get fresh ids.
			WjhWorkDetailsModel detailsModel = model.getWork_details_list().get(i);
			db.delete("t_module_text", "work_details_id = ? ", new String[]{detailsModel.getWork_details_id()});
			db.delete("t_module_img", "work_details_id = ? ", new String[]{detailsModel.getWork_details_id()});
			db.delete("t_module_calendar", "work_details_id = ? ", new String[]{detailsModel.getWork_details_id()});
		}
		// All page rows of the work are removed, whatever the model's list holds.
		db.delete("t_work_details", "work_id = ? ", new String[]{model.getWork_id()});
		// 再修改t_work_details表中的数据
		String work_id = model.getWork_id();
		// From here the insertion mirrors addWork, except that work_id comes from the model
		// instead of a new t_work row.
		List<WjhWorkDetailsModel> workDetailsList = model.getWork_details_list();
		for (int i = 0; i < workDetailsList.size(); i++) {
			WjhWorkDetailsModel workDetailsModel = workDetailsList.get(i);
			ContentValues workDetailsValues = new ContentValues();
			workDetailsValues.put("work_id", work_id + "");
			workDetailsValues.put("page_order", workDetailsModel.getPage_order());
			workDetailsValues.put("work_id", work_id + "");
			workDetailsValues.put("background", workDetailsModel.getBackground());
			workDetailsValues.put("module_array_id", workDetailsModel.getModule_array_id());
			workDetailsValues.put("effect_img", workDetailsModel.getEffect_img());
			db.insert("t_work_details", null, workDetailsValues);
			// 获取新增作品详情信息的ID
			Cursor cursor2 = db.rawQuery("select last_insert_rowid() from t_work_details", null);
			// The rowid of the page just inserted links the modules below to it.
			long work_details_id = 0;
			if (cursor2.moveToFirst()) {
				work_details_id = cursor2.getLong(0);
			}
			cursor2.close();
			// 增加图片列表信息
			List<WjhWorkImgModuleModel> imgModuleList = workDetailsModel.getImg_module_list();
			for (int j = 0; j < imgModuleList.size(); j++) {
				WjhWorkImgModuleModel imgModuleModel = imgModuleList.get(j);
				// Same literal SQL as in addWork: quotes in img doubled, the four numeric fields
				// unquoted.
				String sql = "insert into t_module_img(work_details_id,img,upper,left,width,height)" + " values " +
						"("
						+ work_details_id + "," + "'" + String.valueOf(imgModuleModel.getImg()).replace("'", "''") + "'," + imgModuleModel.getUpper() + "," + imgModuleModel
						.getLeft()
						+ "," + imgModuleModel.getWidth() + "," + imgModuleModel.getHeight() + ")";
				db.execSQL(sql);
			}
			// 增加文字列表信息
			List<WjhWorkTextModuleModel> textModuleList = workDetailsModel.getText_module_list();
			for (int j = 0; j < textModuleList.size(); j++) {
				WjhWorkTextModuleModel textModuleModel = textModuleList.get(j);
				String sql = getInsertTextModuleSql(work_details_id, textModuleModel);
				db.execSQL(sql);
			}
			//添加记录时间数据
			List<WjhWorkCalModuleModel> calModuleList = workDetailsModel.getCal_module_list();
			for (int j = 0; j < calModuleList.size(); j++) {
				WjhWorkCalModuleModel calModuleModel = calModuleList.get(j);
				String calSql = getInsertCalModuleSql(work_details_id, calModuleModel);
				db.execSQL(calSql);
			}
		}
		db.close();
	}

	//获取可执行的记录时间插入语句
	private String getInsertCalModuleSql(long workDetailsId, WjhWorkCalModuleModel calModuleModel) {
		// cal_date is quoted with its single quotes doubled; the id and the three position values
		// go in unquoted. Example: id 7, date x, upper 10, left 20, width 300 gives values
		// (7,'x',10,20,300).
		String sql = "insert into t_module_calendar(work_details_id,cal_date,cal_upper,cal_left,cal_width) values (" + workDetailsId + ",'" + String.valueOf(calModuleModel
				.getCal_date()).replace("'", "''") + "'," + calModuleModel.getCal_upper() + "," + calModuleModel.getCal_left() + "," + calModuleModel.getCal_width() + ")";
		return sql;
	}

	/**
	 * 获取可执行的文本插入语句
	 *
	 * @param textModuleModel 数据类
	 * @return
	 */
	private String getInsertTextModuleSql(long modelId, WjhWorkTextModuleModel textModuleModel) {
		// A null or empty content is written as ''; otherwise its single quotes are doubled.
		String content = "";
		if (!TextUtils.isEmpty(textModuleModel.getContent())) {
			content = textModuleModel.getContent().replace("'", "''");
		}
		// color is quoted after doubling its quotes; upper, left, width, height, text_size and the
		// text position are unquoted. Example: id 5, content Hi, upper 10, left 20, width 100,
		// height 30, color #000, size 14, position 1 gives values
		// (5,'Hi',10,20,100,30,'#000',14,1).
		String sql = "insert into t_module_text(work_details_id,content,upper,left,width,height,color," +
				"text_size,text_posi) values (" +
				modelId + ",'" + content + "'," + textModuleModel.getUpper()
				+ "," + textModuleModel.getLeft() + "," + textModuleModel.getWidth() +
				"," + textModuleModel.getHeight() + ",'" + String.valueOf(textModuleModel.getColor()).replace("'", "''") +
				"'," + textModuleModel.getText_size() + "," +
				textModuleModel
						.getText_position()
				+ ")";
		return sql;
	}

	/**
	 * Copies the current cursor row into a model by column name; the caller positions the cursor
	 * and closes it, and the page list is not filled here.
	 */
	private WjhWorkInfoModel getWorkInfo(Cursor cursor) {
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

	/**************
	 * 断点续传
	 ***************/

	/**
	 * 新增断点续传任务
	 *
	 * @param model
	 */
	public synchronized void addResuambleUploadTask(UserResuambleUploadModel model) {
		// Inserts a task with is_sync "0" and its images with is_upload "0";
		// updateResuambleUploadTask and updateImgUploadState later set these to "1". The task and
		// image inserts are not joined in a transaction.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", model.getType());
		values.put("work_sn", model.getWork_sn());
		values.put("is_sync", "0");
		values.put("work_name", model.getWork_name());
		values.put("add_time", model.getAdd_time());
		values.put("module_name", model.getModule_name());
		values.put("user_id", model.getUser_id());
		long taskId = db.insert("t_resuamable_upload", null, values);
		// insert returns -1 on failure, so images are written only once the task row exists; the
		// returned rowid, as text, is the task_id getResuambleUploadTaskList uses to find them.
		if (taskId >= 0) {
			for (int i = 0; i < model.getImageList().size(); i++) {
				// Each element is cast to UserResuambleUploadImgModel, so the list must hold only
				// that type or a ClassCastException stops the loop part way.
				UserResuambleUploadImgModel imgModel = (UserResuambleUploadImgModel) model.getImageList().get(i);
				ContentValues imgValues = new ContentValues();
				imgValues.put("task_id", taskId + "");
				imgValues.put("local_file_path", imgModel.getLocal_file_path());
				imgValues.put("net_file_path", imgModel.getNet_file_path());
				imgValues.put("spare_first", imgModel.getSpare_first());
				imgValues.put("is_upload", "0");
				db.insert("t_resuamable_upload_img", null, imgValues);
			}
		}
		//关闭数据库
		db.close();
	}

	/**
	 * 根据同步状态获取任务列表
	 *
	 * @param isSync 同步状态
	 * @return
	 */

	public synchronized List<UserResuambleUploadModel> getResuambleUploadTaskList(String isSync) {
		// Loads tasks with the given is_sync, newest add_time first, then runs one image query per
		// task, so a call costs one query plus one per task.
		ArrayList<UserResuambleUploadModel> list = new ArrayList<UserResuambleUploadModel>();
		SQLiteDatabase db = helper.getReadableDatabase();
		//查询上传任务
		String sql = "select *  from  t_resuamable_upload where is_sync = ? order by add_time desc";
		Cursor cursor = db.rawQuery(sql, new String[]{isSync});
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
				//查询图片列表
				String imgSql = "select *  from  t_resuamable_upload_img where task_id = ?";
				// getId was just set from the id column, which is the value task_id stores.
				Cursor imgCursor = db.rawQuery(imgSql, new String[]{model.getId()});
				ArrayList<UserResuambleUploadImgModel> imgList = new ArrayList<UserResuambleUploadImgModel>();
				if (imgCursor.getCount() > 0) {
					while (imgCursor.moveToNext()) {
						UserResuambleUploadImgModel imgModel = new UserResuambleUploadImgModel();
						imgModel.setIs_upload(imgCursor.getString(imgCursor.getColumnIndex("is_upload")));
						imgModel.setLocal_file_path(imgCursor.getString(imgCursor.getColumnIndex("local_file_path")));
						imgModel.setNet_file_path(imgCursor.getString(imgCursor.getColumnIndex("net_file_path")));
						imgModel.setSpare_first(imgCursor.getString(imgCursor.getColumnIndex("spare_first")));
						imgList.add(imgModel);
					}
				}
				imgCursor.close();
				model.setImageList(imgList);
				list.add(model);
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 根据任务更新为已上传完成
	 *
	 * @param taskId
	 */
	public synchronized void updateResuambleUploadTask(String taskId) {
		// Sets is_sync to "1" for the task with this id; with no match nothing changes.
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("t_resuamable_upload", null, "id = ?", new String[]{taskId}, null, null, null);
		ContentValues values = new ContentValues();
		values.put("is_sync", "1");
		// Each pass issues the same update, so the outcome equals a single update.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				db.update("t_resuamable_upload", values, "id = ?", new String[]{taskId});
			}
		}
		cursor.close();

	}

	/**
	 * 当断点续传传送一张图片后，更新传送成功标记
	 *
	 * @param filePath
	 */
	public synchronized void updateImgUploadState(String filePath) {
		// Matches by net_file_path, so every image row with that path is marked uploaded, across
		// all tasks.
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("t_resuamable_upload_img", null, "net_file_path = ? ", new String[]{filePath},
				null, null, null);
		ContentValues values = new ContentValues();
		values.put("is_upload", "1");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				db.update("t_resuamable_upload_img", values, "net_file_path = ?", new String[]{filePath});
			}
		}
		cursor.close();

	}

	/**
	 * 根据任务ID删除任务
	 *
	 * @param id 任务ID
	 */
	public synchronized void deleteResuambleUploadTask(String id) {
		// Only the task row is removed; its rows in t_resuamable_upload_img remain.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("t_resuamable_upload", " id = ? ", new String[]{id});
	}

	/**
	 * 查询作品列表
	 *
	 * @return
	 */
	public synchronized List<WorkInfoModel> getSecondWorkList() {
		// Reads t_work_new, a table separate from t_work, sorted by type ascending.
		SQLiteDatabase db = helper.getReadableDatabase();
		List<WorkInfoModel> list = new ArrayList<WorkInfoModel>();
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
				// work_name is filled from product_name, not from the work_name column.
				model.setWork_name(cursor.getString(cursor.getColumnIndex("product_name")));
				model.setPosition_info(cursor.getString(cursor.getColumnIndex("position_info")));
				list.add(model);
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 查询购物车作品列表
	 *
	 * @return
	 */
	public synchronized List<UserShopCarModel> getSecondShopCarList() {
		List<UserShopCarModel> list = new ArrayList<UserShopCarModel>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Same table and sort as getSecondWorkList, limited to is_show "1".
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
				// buy_num is fixed at "1" for each item, whatever the row stores.
				model.setBuy_num("1");
				list.add(model);
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 通过作品ID获取工作信息
	 *
	 * @param workId 作品ID
	 * @return 作品信息模型
	 */
	public synchronized WjhWorkInfoModel getWorkInfoAllInfo(String workId) {
		// Returns null when no t_work row matches; when several match, the last one read wins.
		SQLiteDatabase db = helper.getReadableDatabase();
		WjhWorkInfoModel model = null;
		Cursor cursor = db.query("t_work", null, "work_id = ?", new String[]{workId}, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				model = getWorkInfo(cursor);
			}
		}
		cursor.close();
		db.close();
		// Pages are loaded after this handle is closed, through getWorkDetailsList opening its
		// own; it is synchronized on the same object, which this thread already holds.
		if (model != null) {
			ArrayList<WjhWorkDetailsModel> detailsList = getWorkDetailsList(workId);
			model.setWork_details_list(detailsList);
		}
		return model;
	}

	/**
	 * 根据id从购物车删除一本书籍
	 *
	 * @param workId
	 */
	public synchronized void deleteShopCar(String type, String workId) {
		// type "1" selects t_work keyed by work_id; any other value, null included, selects
		// t_work_new keyed by id.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_show", "0");
		if ("1".equals(type)) {
			db.update("t_work", values, " work_id = ?", new String[]{workId});
		} else {
			db.update("t_work_new", values, " id = ?", new String[]{workId});
		}
		db.close();
	}

	/**
	 * 通过作品ID获取购物车作品信息
	 *
	 * @param workId
	 * @return
	 */
	public synchronized WjhWorkInfoModel getShopCarWorkInfo(String workId) {
		// Like getWorkInfoAllInfo but without pages, so the model's page list stays unset.
		SQLiteDatabase db = helper.getReadableDatabase();
		WjhWorkInfoModel model = null;
		Cursor cursor = db.query("t_work", null, " work_id = ? ", new String[]{workId}, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				model = getWorkInfo(cursor);
			}
		}
		cursor.close();
		db.close();
		return model;
	}

	/**
	 * 新增搜索历史
	 *
	 * @param keyWords 关键字
	 * @param type     类型
	 */
	public synchronized void addSearchHistory(String keyWords, String type) {
		// A null or empty keyword is ignored without opening the database.
		if (!TextUtils.isEmpty(keyWords)) {
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.query("t_search_history", null, "keyWords = ? and type = ?",
					new String[]{keyWords, type}, null, null, null);
			ContentValues values = new ContentValues();
			values.put("keyWords", keyWords);
			values.put("type", type);
			// An existing keyword and type pair is rewritten with the same values instead of
			// inserted again, so each pair added here appears once.
			if (cursor.getCount() > 0) {
				db.update("t_search_history", values, "keyWords = ? and type = ?", new String[]{keyWords, type});
			} else {
				db.insert("t_search_history", null, values);
			}
			cursor.close();
			db.close();
		}
	}

	/**
	 * 查询历史记录列表
	 *
	 * @param type 类型
	 * @return
	 */
	public synchronized List<String> getSearchHistoryList(String type) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// No ORDER BY, so keywords come back in whatever order SQLite returns.
		Cursor cursor = db.query("t_search_history", null, "type = ?", new String[]{type}, null, null, null);
		List<String> list = new ArrayList<String>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("keyWords")));
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 根据类型删除搜索历史
	 *
	 * @param type 类型
	 */
	public void deleteSearchHistoryByType(String type) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The delete runs only when this count query finds at least one row of the type.
		Cursor cursor = db.query("t_search_history", null, "type = ?", new String[]{type}, null, null, null);
		if (cursor.getCount() > 0) {
			db.delete("t_search_history", "type = ?", new String[]{type + ""});
		}
		cursor.close();
		db.close();
	}

	/**
	 * 根据关键字和类型删除单条搜索历史记录
	 *
	 * @param keyWord
	 * @param type
	 */
	public void deleteSingleSearchHistoryByType(String keyWord, String type) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Removes rows matching both keyword and type; the same keyword saved under another type
		// stays.
		db.delete("t_search_history", "keyWords = ? and type = ?", new String[]{keyWord, type});
		db.close();
	}

	/**
	 * 根据作品ID将购物车中的作品下架
	 *
	 * @param id
	 */
	public void removeShopCarWorkByIdSecond(String id) {
		// Clears the cart flag of a t_work_new row by id; the row itself stays.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_show", "0");
		db.update("t_work_new", values, " id = ?", new String[]{id});
		db.close();
	}

	/**
	 * 根据作品id，将作品下架
	 *
	 * @param workId
	 */
	public void removeShopCarWorkById(String workId) {
		// Clears the cart flag of a t_work row; the work and its pages stay.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_show", "0");
		db.update("t_work", values, " work_id = ?", new String[]{workId});
		db.close();
	}


	/**
	 * 添加作品信息
	 *
	 * @param model
	 */
	public synchronized void addWork(WorkInfoModel model) {
		// Stores the work as one t_work_new row; the template id goes into spare_first, where
		// getWorkInfoSecond reads it back.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", model.getType());
		values.put("work_name", model.getWork_name());
		values.put("product_id", model.getProduct_id());
		values.put("product_name", model.getProduct_name());
		// product_template_id has no column of its own and is kept in spare_first.
		values.put("spare_first", model.getProduct_template_id());
		values.put("product_total_page", model.getProduct_total_page());
		values.put("product_cover_img", model.getProduct_cover_img());
		values.put("price", model.getPrice());
		values.put("buy_num", model.getBuy_num());
		values.put("is_show", model.getIs_show());
		values.put("start_year", model.getStart_year());
		values.put("start_month", model.getStart_month());
		values.put("position_info", model.getPosition_info());
		// 新增工作信息
		db.insert("t_work_new", null, values);
		db.close();
	}

	/**
	 * 更新作品信息
	 *
	 * @param model
	 */
	public synchronized void updateWork(WorkInfoModel model) {
		// Writes the same column set as the insert above, picking the row by the model's id.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", model.getType());
		values.put("work_name", model.getWork_name());
		values.put("product_id", model.getProduct_id());
		values.put("product_name", model.getProduct_name());
		values.put("spare_first", model.getProduct_template_id());
		values.put("product_total_page", model.getProduct_total_page());
		values.put("product_cover_img", model.getProduct_cover_img());
		values.put("price", model.getPrice());
		values.put("buy_num", model.getBuy_num());
		values.put("is_show", model.getIs_show());
		values.put("start_year", model.getStart_year());
		values.put("start_month", model.getStart_month());
		values.put("position_info", model.getPosition_info());
		// 更新工作信息
		db.update("t_work_new", values, " id = ?", new String[]{model.getId()});
		db.close();
	}


	/**
	 * 删除作品信息
	 *
	 * @param workId
	 */
	public synchronized void deleteWorkSecond(String workId) {
		// A single delete removes the t_work_new row; no child tables are involved.
		SQLiteDatabase db = helper.getReadableDatabase();
		String deleteWorkSql = "delete from t_work_new where id=?";
		db.execSQL(deleteWorkSql, new String[]{workId});
	}


	/**
	 * 添加到购物车
	 *
	 * @param id
	 */
	public synchronized void addWorkToCarSecond(String id) {
		// Sets is_show "1" on the t_work_new row, which getSecondShopCarList then lists.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_show", "1");
		db.update("t_work_new", values, " id = ?", new String[]{id});
		db.close();
	}


	/**
	 * 通过作品ID获取工作信息
	 *
	 * @param id id
	 * @return 作品信息模型
	 */
	public synchronized WorkInfoModel getWorkInfoSecond(String id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The model is created before the query, so an unknown id yields a model with unset fields
		// rather than null; with several matches the last row wins.
		WorkInfoModel model = new WorkInfoModel();
		Cursor cursor = db.query("t_work_new", null, " id = ? ", new String[]{id}, null, null, null);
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
				model.setPosition_info(cursor.getString(cursor.getColumnIndex("position_info")));
			}
		}
		cursor.close();
		db.close();
		return model;
	}

	/**
	 * 根据id从购物车删除一本书籍
	 *
	 * @param workId
	 */
	public synchronized void deleteShopCarThird(String workId) {
		// Same update as removeShopCarWorkByIdSecond: is_show "0" on the t_work_new row with this
		// id.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_show", "0");
		db.update("t_work_new", values, " id = ?", new String[]{workId});
		db.close();
	}

	/**
	 * 清除作品和上传任务缓存
	 */
	public synchronized void clearWorkAndCloudTaskCache() {
		// Empties t_work_new and both upload tables; t_work and its page and module tables are
		// left as they are.
		String deleteWork = "delete from t_work_new";
		String deleteCloud = "delete from t_resuamable_upload";
		String deleteCloudImg = "delete from t_resuamable_upload_img";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(deleteWork);
		// Image rows go before task rows; both tables end empty either way.
		db.execSQL(deleteCloudImg);
		db.execSQL(deleteCloud);
		db.close();
	}
}
