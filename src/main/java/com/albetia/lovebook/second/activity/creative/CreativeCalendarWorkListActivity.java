/*
 * Shows the pages of a calendar work as a grid, fills each month page with weekday, date and
 * optional lunar labels, and saves the work before opening the shopping cart. onPageLoad starts a
 * worker thread that reads the work model from the intent and builds the label models for each
 * page. It then hands off to processHandlerMsg, which creates the adapter; the save path, used by
 * both print and back, needs that adapter to exist. Tapping a page opens the edit screen for a
 * result, and the returned pages replace the shared list in place. Saving renders every page to a
 * PNG on a second worker thread while a ticker thread drives a timed progress dialog, then stores
 * the work locally.
 */
package com.albetia.lovebook.second.activity.creative;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.LunarDateConverter;
import com.albetia.lovebook.utils.ModuleViewUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.PageRenderer;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.activity.user.UserShopCarActivity;
import com.albetia.lovebook.second.adapter.creative.CreativeCalendarWorkAdapter;
import com.albetia.lovebook.second.model.creative.CreativeCalendarTextModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.listener.DialogClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CreativeCalendarWorkListActivity extends BaseActivity2
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Percentage shown in the progress dialog; reset to 1 when a save starts and raised by one per
	 * GET_PROGRESS tick up to 99.
	 */
	private int currentOrder = 1;
	/**
	 * Message codes handled by processHandlerMsg: loader done (0), save done (1) and the timer
	 * tick (2).
	 */
	private static final int GET_PROGRESS = 2;
	private static final int MSG_WHAT_PRINT = 1;
	private static final int MSG_WHAT_GET_DATE_LIST = 0;
	private ImageView backImageView;
	private TextView workNameTextView, printTextView, priceTextView;
	private HHAtMostGridView gridView;
	private WorkInfoModel model;
	/**
	 * True when the work's is_have_lunar flag is "1"; it adds a lunar label under each date.
	 */
	private boolean isHaveLunar;
	/**
	 * Pages of the work: written by the loader thread, shown by the adapter and refilled in place
	 * by edit results, so the adapter keeps pointing at the same list object.
	 */
	private List<ModulePageInfoModel> list;
	private CreativeCalendarWorkAdapter adapter;
	/**
	 * Image URLs passed to the edit screen; filled lazily from the pages on the first item tap, or
	 * replaced by the list the edit screen returns.
	 */
	private List<String> imgLibraryList = new ArrayList<String>();
	private ProgressBar downProgressBar;
	private TextView progressTextView;
	private Dialog progressDialog;
	private static final int REQUEST_CODE_EDIT_WORK = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen from sleeping while this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_creative_calendar_activity_work_list, null);
		backImageView = (ImageView) getViewByID(view, R.id.img_sccwl_back);
		workNameTextView = (TextView) getViewByID(view, R.id.tv_sccwl_work_name);
		printTextView = (TextView) getViewByID(view, R.id.tv_sccwl_print);
		priceTextView = (TextView) getViewByID(view, R.id.tv_sccwl_price);
		gridView = (HHAtMostGridView) getViewByID(view, R.id.gv_sccwl);
		return view;
	}

	@Override
	public void initValues() {
		// Clears the base class's top bar; this layout carries its own back button and title.
		getBaseTopLayout().removeAllViews();
	}

	@Override
	public void initListeners() {
		backImageView.setOnClickListener(this);
		workNameTextView.setOnClickListener(this);
		printTextView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// REQUEST_CODE_EDIT_WORK, sent from onItemClick.
			case 0:
				List<String> list1 = (List<String>) data.getSerializableExtra("library_list");
				if (list1 != null && list1.size() != 0) {
					// A leading empty entry is dropped before the library is replaced.
					if (TextUtils.isEmpty(list1.get(0))) {
						list1.remove(0);
					}
					imgLibraryList.clear();
					imgLibraryList.addAll(list1);
				}
				List<ModulePageInfoModel> modulePageWrrays = (List<ModulePageInfoModel>) data
						.getSerializableExtra("list");
				if (modulePageWrrays != null) {
					// Copies into the existing list instead of reassigning it, because the adapter
					// holds that list object.
					list.clear();
					list.addAll(modulePageWrrays);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	@Override
	public boolean initOnCreate() {
		return false;
	}

	@Override
	public void onPageLoad() {
		getDateList();
	}

	private void getDateList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取预览图数据
				model = (WorkInfoModel) getIntent().getSerializableExtra("model");
				// Runs off the main thread; the parsed pages reach the UI only through the message
				// sent at the end.
				list = ModuleInfoUtils.jsonToList(model.getPosition_info());
				isHaveLunar = "1".equals(model.getIs_have_lunar());
				Log.i("dev", "list==" + list.size());

				for (int i = 0; i < list.size(); i++) {
					String[] dayName = new String[] { "日", "一", "二", "三", "四", "五", "六" };
					// Falls back to 2018 and 6 when the start fields don't parse; the month goes
					// straight into GregorianCalendar, which counts months from 0.
					int year = NumberUtils.parseInt(model.getStart_year(), 2018);
					int month = NumberUtils.parseInt(model.getStart_month(), 6);
					// Page i shows the start month plus i; add rolls the year over, so starting at
					// month index 11 (December) makes page 1 January of the next year.
					GregorianCalendar cal = new GregorianCalendar(year, month, 1);
					// 设置月份
					cal.add(Calendar.MONTH, i);
					// 获取本月的最大天数
					int dayMax = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
					// 获取本月1号是周几
					int day = cal.get(Calendar.DAY_OF_WEEK);
					// 第0行为星期，其后每周占日期和阴历两行
					CreativeCalendarTextModel[][] temps = new CreativeCalendarTextModel[13][7];
					// Type "0" is the grid area; every page is expected to carry it, since its
					// width, height, spacing, size and color feed every cell below.
					ModuleTextModel mod = getModuleTextModule(list.get(i).getText_position(), "0");
					float left = NumberUtils.parseFloat(mod.getColumn_spacing(), 1);
					float totalWidth = NumberUtils.parseFloat(mod.getWidth(), 0);
					// Columns split the area into 7 cells and 6 gaps; for example width 700 and
					// spacing 10 give (700 - 60) / 7 ≈ 91.4. Height likewise uses 7 rows and 6
					// line gaps.
					float width = (totalWidth - (6 * left)) / 7;
					float line = NumberUtils.parseFloat(mod.getLine_spacing(), 1);
					float totalHeight = NumberUtils.parseFloat(mod.getHeight(), 0);
					float height = (totalHeight - (6 * line)) / 7;
					// pos holds "left,upper" strings in the same 13 x 7 shape as temps: row 0 for
					// weekdays, then a date row and a lunar row for each week.
					String[][] pos = ModuleViewUtils.getCalendarViewPosis(mod, isHaveLunar);
					// j = 0 is the weekday header; j = 1..6 are six weeks, each written to rows
					// 2j-1 (date) and 2j (lunar), so j = 6 fills rows 11 and 12.
					for (int j = 0; j < 7; j++) {
						for (int k = 0; k < 7; k++) {
							if (j == 0) {
								// 生成星期模型
								CreativeCalendarTextModel tempModle = new CreativeCalendarTextModel();
								tempModle.setText(dayName[k]);
								tempModle.setLeft(pos[j][k].split(",")[0]);
								tempModle.setUpper(pos[j][k].split(",")[1]);
								tempModle.setWidth(width + "");
								tempModle.setHeight(height + "");
								tempModle.setSize(mod.getSize());
								tempModle.setColor(mod.getColor());
								temps[j][k] = tempModle;
							} else {
								String numberMonthDay;
								String lunarDay;
								// day is DAY_OF_WEEK of the 1st (Sunday = 1), so the 1st lands in
								// column day - 1. With the 1st on a Wednesday (day = 4), row j = 1
								// gives k = 2 → 0 (blank) and k = 3 → 1; values below 1 or above
								// dayMax become blank cells.
								int temp = (j - 1) * 7 + (k - day + 1) + 1;
								// 定位位置要显示的内容
								if (temp >= 1 && temp <= dayMax) {
									// 日期
									numberMonthDay = (temp + "");
									// Setting the date moves cal only within the page's month,
									// since temp stays in 1..dayMax, so the year and month read
									// from cal later are unchanged.
									if (isHaveLunar) {
										// 阴历
										cal.set(Calendar.DATE, temp);
										LunarDateConverter convert = new LunarDateConverter();
										// Converts the Gregorian date with a 1-based month; the
										// returned text becomes the cell's lunar label.
										lunarDay = convert.convert(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
												cal.get(Calendar.DAY_OF_MONTH), false);
									} else {
										lunarDay = "";
									}

								} else {
									// Out-of-month cells still get models with empty text, so all
									// 91 slots are filled.
									numberMonthDay = "";
									lunarDay = "";
								}
								// 设置日期模型
								CreativeCalendarTextModel tempModle1 = new CreativeCalendarTextModel();
								tempModle1.setLeft(pos[j * 2 - 1][k].split(",")[0]);
								tempModle1.setUpper(pos[j * 2 - 1][k].split(",")[1]);
								tempModle1.setWidth(width + "");
								tempModle1.setHeight(height + "");
								tempModle1.setSize(mod.getSize());
								tempModle1.setColor(mod.getColor());
								tempModle1.setText(numberMonthDay);

								CreativeCalendarTextModel tempModle2 = new CreativeCalendarTextModel();
								tempModle2.setLeft(pos[(j * 2)][k].split(",")[0]);
								tempModle2.setUpper(pos[(j * 2)][k].split(",")[1]);
								tempModle2.setWidth(width + "");
								tempModle2.setHeight(height + "");
								tempModle2.setSize(mod.getSize());
								tempModle2.setColor(mod.getColor());
								tempModle2.setText(lunarDay);

								temps[j * 2 - 1][k] = tempModle1;
								temps[j * 2][k] = tempModle2;

							}

						}
					}
					// Flattens the grid row by row: 13 x 7 = 91 cells, weekday row first, then
					// date and lunar rows alternating.
					ArrayList<CreativeCalendarTextModel> calendarTextList = new ArrayList<CreativeCalendarTextModel>();
					for (int j = 0; j < temps.length; j++) {
						for (int k = 0; k < temps[j].length; k++) {
							calendarTextList.add(temps[j][k]);
						}
					}
					// Type "3" is an optional year label and type "1" an optional month label;
					// each is appended after the grid only when the page has that entry.
					mod = getModuleTextModule(list.get(i).getText_position(), "3");
					if (mod != null) {
						CreativeCalendarTextModel monthModel = new CreativeCalendarTextModel();
						monthModel.setText(cal.get(Calendar.YEAR) + "");
						monthModel.setLeft(mod.getLeft());
						monthModel.setUpper(mod.getUpper());
						monthModel.setWidth(mod.getWidth());
						monthModel.setHeight(mod.getHeight());
						monthModel.setSize(mod.getSize());
						monthModel.setColor(mod.getColor());
						calendarTextList.add(monthModel);

					}

					mod = getModuleTextModule(list.get(i).getText_position(), "1");
					if (mod != null) {
						CreativeCalendarTextModel monthModel = new CreativeCalendarTextModel();
						// Calendar months count from 0, so 1 is added for display.
						monthModel.setText((cal.get(Calendar.MONTH) + 1) + "");
						monthModel.setLeft(mod.getLeft());
						monthModel.setUpper(mod.getUpper());
						monthModel.setWidth(mod.getWidth());
						monthModel.setHeight(mod.getHeight());
						monthModel.setSize(mod.getSize());
						monthModel.setColor(mod.getColor());
						calendarTextList.add(monthModel);

					}
					list.get(i).setCalendarTextList(calendarTextList);
				}

				// Signals processHandlerMsg to build the adapter.
				sendHandlerMessage(MSG_WHAT_GET_DATE_LIST);

			}
		}).start();
	}

	/**
	 * Returns the first text entry whose text_type equals ext_type, or null when none matches.
	 */
	private ModuleTextModel getModuleTextModule(ArrayList<ModuleTextModel> list, String ext_type) {
		for (int i = 0; i < list.size(); i++) {
			if (ext_type.equals(list.get(i).getText_type())) {
				return list.get(i);
			}
		}
		return null;

	}

	@Override
	public void onBackPressed() {
		// Back goes through the save prompt instead of closing at once.
		onBackClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_sccwl_back:
			onBackClick();
			break;
		case R.id.tv_sccwl_work_name:

			showEditNameDialog();
			break;
		case R.id.tv_sccwl_print:
			// Confirming saves the work and then opens the cart; cancelling only closes the
			// dialog.
			DialogHelper.showWideCaptureTipDialog(getPageContext(), getString(R.string.pwil_print_hint),
					new DialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							getEffectImge(0);
						}
					}, new DialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					}, true);

			break;
		}
	}

	private void onBackClick() {
		// Confirm saves the work and then opens the cart; cancel closes the screen without saving.
		DialogHelper.showWideCaptureTipDialog(getPageContext(), getString(R.string.sure_save_work),
				new DialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						getEffectImge(1);

					}

				}, new DialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						finish();

					}

				}, true);
	}

	private void getEffectImge(int type) {
		// The pages are not ready until the loader has handed them to the adapter.
		if (adapter == null) {
			return;
		}
		showProgressDialog();
		currentOrder = 1;
		// Posts GET_PROGRESS every 3 seconds while pages render; the bar is timed, not tied to the
		// page count, reaching 99% after 98 ticks (about 294 s) and holding there.
		final Thread ticker = new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(3000);
						sendHandlerMessage(GET_PROGRESS);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt during sleep ends the ticker; if it arrives between sleeps,
						// the flag stays set and the next sleep throws at once.
						return;
					}
				}
			}
		});
		ticker.start();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Renders each page to a PNG named by the current time; a page whose render
				// returns null keeps its previous effect_img.
				for (int i = 0; i < list.size(); i++) {
					Bitmap temp = PageRenderer.renderFullPage(list.get(i));
					String path = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
					if (temp != null) {
						WorkPageUtils.saveBitmapToFile(getPageContext(), temp, path);
						list.get(i).setEffect_img(path);
					}
				}
				// The page list, now with effect image paths, is written back into the model as
				// JSON.
				String position_info = ModuleInfoUtils.listToJson(list);
				model.setPosition_info(position_info);
				if (TextUtils.isEmpty(model.getWork_name())) {
					model.setWork_name(getString(R.string.my_work));
				}
				model.setIs_show("1");
				// The cover is the first page's effect image, so the list is expected to hold at
				// least one page.
				model.setProduct_cover_img(
						list.get(0).getEffect_img());
				model.setProduct_template_id("0");

				// A work without an id is new and is inserted; otherwise the stored row is
				// updated.
				if (TextUtils.isEmpty(model.getId())) {
					LocalDataManager.getInstance(getPageContext()).insertWorkNew(model);
				} else {
					LocalDataManager.getInstance(getPageContext()).updateWorkNew(model);
				}
				// Stops the ticker before signalling completion.
				ticker.interrupt();
				sendHandlerMessage(MSG_WHAT_PRINT);

			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message dismisses the shared toast dialog first.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case MSG_WHAT_GET_DATE_LIST:
			changeLoadState(LoadState.SUCCESS);
			// Runs after the loader thread finishes, so the adapter wraps the fully built page
			// list.
			adapter = new CreativeCalendarWorkAdapter(getPageContext(), list);
			gridView.setAdapter(adapter);
			break;
		case MSG_WHAT_PRINT:
			// Save finished: closes the progress dialog, opens the shopping cart and closes this
			// screen. Nulling progressDialog makes the next showProgressDialog build a fresh one.
			currentOrder = 1;
			progressDialog.dismiss();
			progressDialog = null;
			startActivity(new Intent(getPageContext(), UserShopCarActivity.class));
			finish();
			break;
		case GET_PROGRESS:
			currentOrder++;
			// Ticks past 99 keep counting but no longer update the bar, so it never shows 100%
			// before the save ends.
			if (currentOrder <= 99) {
				downProgressBar.setProgress(currentOrder);
				progressTextView.setText(currentOrder + "%");
			}
			break;
		}
	}

	private void showEditNameDialog() {
		final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
		View view = View.inflate(getPageContext(), R.layout.dialog_wjh_creat_work_edit_name, null);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Dialog width is three fifths of the screen width.
		params.width = ScreenUtils.getScreenWidth(getPageContext()) * 3 / 5;
		window.setAttributes(params);
		dialog.show();
		final EditText contentEditText = (EditText) getViewByID(view, R.id.et_dcwen_content);
		TextView sureTextView = (TextView) getViewByID(view, R.id.tv_dcwen_sure);
		TextView cancelTextView = (TextView) getViewByID(view, R.id.tv_dcwen_cancel);
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String content = contentEditText.getText().toString().trim();
				// The trimmed text, even if empty, becomes the name; an empty name is replaced by
				// the default work name when saving.
				workNameTextView.setText(content);
				model.setWork_name(content);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Builds the image library once from every page's non-empty img_url; later taps reuse it
		// or the list returned by the edit screen.
		if (imgLibraryList.size() == 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getImg_position() != null && list.get(i).getImg_position().size() != 0) {
					for (int j = 0; j < list.get(i).getImg_position().size(); j++) {
						if (!TextUtils.isEmpty(list.get(i).getImg_position().get(j).getImg_url())) {
							imgLibraryList.add(list.get(i).getImg_position().get(j).getImg_url());
						}
					}
				}
			}
		}
		Intent intent = new Intent(getPageContext(), CreativeCalendarWorkEditActivity.class);
		// Passes the whole page list, the library, the tapped index and the model; results come
		// back to onActivityResult under REQUEST_CODE_EDIT_WORK.
		intent.putExtra("list", (Serializable) list);
		intent.putExtra("libray_list", (Serializable) imgLibraryList);
		intent.putExtra("posi", position);
		intent.putExtra("model", model);
		startActivityForResult(intent, REQUEST_CODE_EDIT_WORK);
	}

	/**
	 * 进度条对话框
	 */
	private void showProgressDialog() {
		// An existing dialog is reused, dismissed first if still showing; only the first call
		// inflates the layout and binds the progress views that GET_PROGRESS updates.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialog == null) {
			progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
			View view = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
			downProgressBar = (ProgressBar) getViewByID(view, R.id.pb_dp_progress);
			progressTextView = (TextView) getViewByID(view, R.id.tv_dp_progress);
			TextView currentOrderTextView = (TextView) getViewByID(view, R.id.tv_dp_order);
			TextView hintTextView = (TextView) getViewByID(view, R.id.tv_dp_hint);
			progressDialog.setContentView(view);
			Window window = progressDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// Width is three fifths of the screen minus 30 dp; on a 1080 px screen at density 3
			// that is (1080 - 90) * 3 / 5 = 594 px.
			params.width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dpToPx(getPageContext(), 30.0F))
					* 3 / 5;
			window.setAttributes(params);
			currentOrderTextView.setVisibility(View.GONE);
			hintTextView.setText(R.string.dealing);
		}
		// Each start shows 1% and the dialog can't be cancelled, so the user waits for the save to
		// end.
		currentOrder = 1;
		downProgressBar.setProgress(currentOrder);
		progressTextView.setText(currentOrder + "%");
		progressDialog.show();
		progressDialog.setCancelable(false);
	}

}
