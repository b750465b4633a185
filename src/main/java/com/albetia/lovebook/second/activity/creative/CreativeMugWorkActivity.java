/*
 * Edits a mug work whose pages come from the JSON in the intent's "model" extra, showing them in a
 * ViewPager whose first two pages are kept in step with two radio buttons. Tapping an image or
 * text slot selects it, and tapping it again opens the cropper or the text dialog. Image slots can
 * also be refilled from a picture-library popup, which the image chooser extends. currentImgPosi
 * and currentTextPosi index the current page's slot lists and go back to -1 on every page change.
 * Print renders every page's effect image on a worker thread, saves the work locally and opens the
 * shopping cart, while a second thread ticks a progress dialog through the handler.
 */
package com.albetia.lovebook.second.activity.creative;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.StreamUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.ui.listener.AdapterThirdClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.PageRenderer;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdActivity;
import com.albetia.lovebook.second.activity.user.UserShopCarActivity;
import com.albetia.lovebook.second.adapter.creative.CreativeMugWorkAdapter;
import com.albetia.lovebook.second.adapter.creative.CreativeMugWorkPictureLibraryAdapter;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 杯子作品页面
 */
public class CreativeMugWorkActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterThirdClickListener {

	/**
	 * Request code for the multi-image chooser; its results are appended to both library lists in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_ADD_PICTURE = 1;

	/**
	 * Sent once by the save thread when the work is in the database; processHandlerMsg then closes
	 * the dialog and leaves for the cart.
	 */
	private static final int MSG_WHAT_ADD_PRINT_WORK = 1;
	//更新进度
	private static final int MSG_WHAT_GET_PROGRESS = 2;

	private ViewPager vp;
	private CreativeMugWorkAdapter adapter;
	/**
	 * Page models parsed from the work's position JSON and shared with the pager adapter, so edits
	 * change them in place and then call notifyDataSetChanged.
	 */
	private List<ModulePageInfoModel> list;

	// 是否正在添加
	private volatile boolean isAdding = false;
	/**
	 * Percentage shown in the progress dialog: reset to 1 before each save and raised by one per
	 * tick.
	 */
	private int currentOrder = 1;
	/**
	 * Built lazily by showProgressDialog and set back to null after a save, so the next save
	 * builds it again.
	 */
	private Dialog progressDialog;
	private ProgressBar downProgressBar;
	private TextView progressTextView;

	private RadioGroup radioGroup;
	private LinearLayout addLayout, libLayout, fontLayout;
	/**
	 * The window object is reused across openings, but its content, adapter and listeners are
	 * rebuilt on each showing.
	 */
	private PopupWindow pictureLibraryListWindow;
	private CreativeMugWorkPictureLibraryAdapter pictureLibrayAdapter;

	// 记录当前编辑图片的在图片集中位置
	private int currentImgPosi = -1;
	// 记录当前编辑文字所在文字集合中位置
	private int currentTextPosi = -1;
	/**
	 * The work being edited; addPrintWorkToDB writes the rendered cover, the page JSON and the
	 * page count back into it before inserting it.
	 */
	private WorkInfoModel model;

	/**
	 * 原始图片集数据
	 */
	private List<String> libraryImgList;
	/**
	 * 临时图片集数据
	 */
	private List<String> tempLibraryImgList;

	/**
	 * Only looks up views; initListeners and initValues use these fields, so they need this to
	 * have run first.
	 */
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_creative_mug_activity_mug_work, null);
		radioGroup = (RadioGroup) getViewByID(view, R.id.rg_cmw);
		vp = (ViewPager) getViewByID(view, R.id.vp_cmw);
		addLayout = (LinearLayout) getViewByID(view, R.id.ll_cmw_add);
		libLayout = (LinearLayout) getViewByID(view, R.id.ll_cmw_lib);
		fontLayout = (LinearLayout) getViewByID(view, R.id.ll_cmw_font);
		return view;
	}

	@Override
	public void initListeners() {
		vp.addOnPageChangeListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		addLayout.setOnClickListener(this);
		libLayout.setOnClickListener(this);
		fontLayout.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		// The top bar's "more" view becomes the print button; its click arrives in onClick as
		// hh_ll_top_more.
		DefaultTopViewManager top = (DefaultTopViewManager) getTopManager().getTopViewManager();
		top.getMoreView().setText(R.string.print);
		top.getMoreView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		top.getMoreLayout().setOnClickListener(this);

		// 获取到当前选中的作品
		model = (WorkInfoModel) getIntent().getSerializableExtra("model");
		setPageTitle(model.getProduct_name());
		// 将json所对应的集合取出来。
		list = ModuleInfoUtils.jsonToList(model.getPosition_info());
		adapter = new CreativeMugWorkAdapter(getPageContext(), list);
		vp.setAdapter(adapter);
		// Checking the first button fires onCheckedChanged, which moves the pager to page 0.
		radioGroup.check(R.id.rb_cmw_positive);

		// 获取所有的原始图片集
		libraryImgList = new ArrayList<>();
		// Collects every slot's img_url page by page, empty ones included; for example, pages with
		// 2 and 1 slots give 3 entries before the placeholder is inserted.
		for (int i = 0; i < list.size(); i++) {
			ModulePageInfoModel modulePageInfoModel = list.get(i);
			if (modulePageInfoModel.getImg_position() != null && modulePageInfoModel.getImg_position().size() != 0) {
				for (int j = 0; j < modulePageInfoModel.getImg_position().size(); j++) {
					libraryImgList.add(modulePageInfoModel.getImg_position().get(j).getImg_url());
				}
			}
		}
		// Index 0 holds an empty placeholder that the library grid treats as its "add picture"
		// cell, and the filter skips empty entries, so it stays first.
		libraryImgList.add(0, "");
		// 完全复制一份
		tempLibraryImgList = new ArrayList<>();
		// The grid shows tempLibraryImgList; the popup checkbox either refills it from
		// libraryImgList or filters it.
		tempLibraryImgList.addAll(libraryImgList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 从图库添加，或者拍照得到图片
			case REQUEST_CODE_ADD_PICTURE:
				// New paths go into both lists so they appear whether or not filtering is on; the
				// popup adapter is refreshed only if a popup has been built already.
				if (data != null) {
					@SuppressWarnings("unchecked")
					List<ImageInfo> info_list = (ArrayList<ImageInfo>) data.getSerializableExtra("list");
					for (int i = 0; i < info_list.size(); i++) {
						String img = info_list.get(i).getImagePath();
						libraryImgList.add(img);
						tempLibraryImgList.add(img);
					}
					if (pictureLibrayAdapter != null) {
						pictureLibrayAdapter.notifyDataSetChanged();
					}
				}
				break;

			// 裁剪图片返回
			case 69:
				// Crop results from editImg come back under this code; UCrop.getOutput gives the
				// Uri of the cropped file.
				final Uri imgUri = UCrop.getOutput(data);
				if (imgUri != null) {
					FileInputStream in = null;
					FileOutputStream out = null;
					try {
						// Copies the cropped file into a new file named by the current millisecond
						// time in the app's image folder.
						String path = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
						File file = new File(path);
						in = new FileInputStream(new File(imgUri.getPath()));
						out = new FileOutputStream(file);
						FileChannel inc = in.getChannel();
						FileChannel outc = out.getChannel();
						inc.transferTo(0, inc.size(), outc);
						in.close();
						out.close();
						// Only img_url_show changes, so img_url keeps the source image: the
						// library and any later crop still start from the uncropped picture.
						// currentImgPosi is still the slot that was selected when editImg ran.
						list.get(vp.getCurrentItem()).getImg_position().get(currentImgPosi).setImg_url_show(path);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
					} finally {
						// Closes both streams quietly, including when the copy threw before the
						// explicit closes.
						StreamUtils.closeQuietly(in);
						StreamUtils.closeQuietly(out);
					}
				}
				break;
			}

		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Page 0 checks the first radio button and any other page checks the second. Every slot on
	 * every page is then deselected and both indices reset, so the library and font buttons need a
	 * fresh selection on the new page.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			radioGroup.check(R.id.rb_cmw_positive);
		} else {
			radioGroup.check(R.id.rb_cmw_opposite);
		}
		currentImgPosi = -1;
		currentTextPosi = -1;
		// 取消所有页的选中状态
		for (int i = 0; i < list.size(); i++) {
			ArrayList<ModuleImgModel> img_position = list.get(i).getImg_position();
			if (img_position != null && img_position.size() != 0) {
				for (int j = 0; j < img_position.size(); j++) {
					img_position.get(j).setIsChooseIgnore("0");
				}
			}
			ArrayList<ModuleTextModel> text_position = list.get(i).getText_position();
			if (text_position != null && text_position.size() != 0) {
				for (int j = 0; j < text_position.size(); j++) {
					text_position.get(j).setIsChooseIgnore("0");
				}
			}
		}
		// 刷新适配器
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only two pages are reachable from the radio group: the first button maps to page 0 and
		// the second to page 1.
		switch (checkedId) {
		case R.id.rb_cmw_positive:
			vp.setCurrentItem(0);
			break;
		case R.id.rb_cmw_opposite:
			vp.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			showPrintDialog();
			break;
		// 添加
		case R.id.ll_cmw_add:
			jumpToCommonChooseImgThirdDetailsActivity();
			break;
		// The library popup replaces the selected slot's image, so it needs an image slot
		// selected; otherwise a toast asks for one.
		case R.id.ll_cmw_lib:
			if (currentImgPosi != -1) {
				showPictureLibraryListPopupWindow();
			} else {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.cmw_please_choose_edit_img);
			}
			break;
		case R.id.ll_cmw_font:
			// Without a selected text slot this click does nothing.
			if (currentTextPosi != -1) {
				showEditContentDialog();
			}
			break;
		}
	}

	/**
	 * 提交作品成功后，会跳转到购物车页面
	 */
	@Override
	public void processHandlerMsg(Message msg) {
		// Handles messages from the two worker threads started in addPrintWorkToDB.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case MSG_WHAT_ADD_PRINT_WORK:// 提交作品
			// Clearing isAdding ends the ticker loop after its current sleep and lets a new save
			// start; nulling the dialog makes the next save build it again.
			currentOrder = 1;
			progressDialog.dismiss();
			progressDialog = null;
			isAdding = false;
			startActivity(new Intent(getPageContext(), UserShopCarActivity.class));
			finish();

			break;
		case MSG_WHAT_GET_PROGRESS:
			// 更新进度条
			currentOrder++;
			if (currentOrder <= 99) {
				downProgressBar.setProgress(currentOrder);
				progressTextView.setText(currentOrder + "%");
			}
			break;

		}
	}

	@Override
	public void adapterViewClickThird(int position, int vp_position, String type, View view) {
		// 图片点击事件
		if ("2".equals(type)) {
			// Choosing an image slot clears the text index, so only one kind of slot is active at
			// a time.
			currentImgPosi = vp_position;
			currentTextPosi = -1;
			// 编辑图片
			ModuleImgModel moduleImgModel = list.get(vp.getCurrentItem()).getImg_position().get(currentImgPosi);
			// 选中
			if ("1".equals(moduleImgModel.getIsChooseIgnore())) {

				// A second tap on an already selected image slot crops it, but only if it has a
				// source image; an empty slot gets a hint toast instead.
				if (!TextUtils.isEmpty(moduleImgModel.getImg_url())) {
					// 编辑图片
					// 显示的是url_show()
					editImg();
				} else {
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_please_choose_imng);
				}
			} else {// 不是选中状态
				// A first tap selects only the tapped slot and clears every other image slot on
				// this page.
				ArrayList<ModuleImgModel> img_position = list.get(vp.getCurrentItem()).getImg_position();
				for (int i = 0; i < img_position.size(); i++) {
					if (i == currentImgPosi) {
						img_position.get(i).setIsChooseIgnore("1");
					} else {
						img_position.get(i).setIsChooseIgnore("0");
					}
				}
			}
			// Deselects all text slots on the current page so image and text selection never
			// overlap there.
			ArrayList<ModuleTextModel> text_position = list.get(vp.getCurrentItem()).getText_position();
			if (text_position != null && text_position.size() != 0) {
				for (int i = 0; i < text_position.size(); i++) {
					text_position.get(i).setIsChooseIgnore("0");
				}
			}

		} else if ("1".equals(type)) {
			// 文字点击事件
			currentTextPosi = vp_position;
			currentImgPosi = -1;
			ModuleTextModel moduleTextModel = list.get(vp.getCurrentItem()).getText_position().get(currentTextPosi);
			if ("1".equals(moduleTextModel.getIsChooseIgnore())) {
				showEditContentDialog();
			} else {
				ArrayList<ModuleTextModel> text_position = list.get(vp.getCurrentItem()).getText_position();
				for (int i = 0; i < text_position.size(); i++) {
					if (i == currentTextPosi) {
						text_position.get(i).setIsChooseIgnore("1");
					} else {
						text_position.get(i).setIsChooseIgnore("0");
					}
				}
			}
			// Clears image selection on the current page and leaves other pages alone.
			ArrayList<ModuleImgModel> img_position = list.get(vp.getCurrentItem()).getImg_position();
			if (img_position != null && img_position.size() != 0) {
				for (int i = 0; i < img_position.size(); i++) {
					img_position.get(i).setIsChooseIgnore("0");
				}
			}
		} else {
			// Any other type is ignored and leaves the adapter unrefreshed.
			return;
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * 提交作品
	 */
	private void showPrintDialog() {
		DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.pwil_print_hint), new DialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				addPrintWorkToDB();
			}
		}, new DialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}

	/**
	 * 提交作品
	 */
	private void addPrintWorkToDB() {
		// isAdding blocks a second save while one is running and is also the loop condition of the
		// ticker thread below.
		if (isAdding) {
			return;
		}
		isAdding = true;

		showProgressDialog();
		// 每3秒让进度条走一下
		currentOrder = 1;
		// The progress shown is not tied to the real work. It advances one step every 3 s until
		// the work is saved.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Checks the flag once every 3 s and posts a progress tick through the handler on
				// each pass.
				while (isAdding) {
					try {
						Thread.sleep(3000);
						sendHandlerMessage(MSG_WHAT_GET_PROGRESS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

		// Deletes every page's previous effect image file before rendering new ones, so earlier
		// renders are removed before new files are written.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 遍历所有的页，取得效果图。
				// 先删除所有本地的效果图，然后重新绘制。
				for (int i = 0; i < list.size(); i++) {
					if (!TextUtils.isEmpty(list.get(i).getEffect_img())) {
						File file = new File(list.get(i).getEffect_img());
						if (file.exists()) {
							file.delete();
						}
					}
				}
				for (int i = 0; i < list.size(); i++) {
					// Each page is drawn to a bitmap and saved under a timestamped path; a page
					// that renders to null gets an empty effect path.
					Bitmap bitmap = PageRenderer.renderCoverEffect(list.get(i));
					String path = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
					if (bitmap != null) {
						WorkPageUtils.saveBitmapToFile(getPageContext(), bitmap, path);
						list.get(i).setEffect_img(path);
					} else {
						list.get(i).setEffect_img("");
					}
				}
				// 设置好效果图。然后取出对应的封面图。
				// 顺带设置好位置信息
				String json = ModuleInfoUtils.listToJson(list);
				model.setProduct_cover_img(list.get(0).getEffect_img());// 设置好封面图
				model.setPosition_info(json);// 设置好位置json串
				model.setProduct_total_page(list.size() + "");
				model.setIs_show("1");
				// 插入到数据库中
				LocalDataManager.getInstance(getPageContext()).insertWorkNew(model);
				sendHandlerMessage(MSG_WHAT_ADD_PRINT_WORK);
			}
		}).start();
	}

	/**
	 * Builds the dialog once with width equal to the screen minus 30 dp, hides the order line and
	 * sets the hint text. Every call resets the bar and label to 1%.
	 */
	private void showProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialog == null) {
			progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
			View view = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
			downProgressBar = (ProgressBar) getViewByID(view, R.id.pb_dp_progress);
			progressTextView = (TextView) getViewByID(view, R.id.tv_dp_progress);
			TextView orderTextView = (TextView) getViewByID(view, R.id.tv_dp_order);
			TextView hintTextView = (TextView) getViewByID(view, R.id.tv_dp_hint);
			progressDialog.setContentView(view);
			// 设置弹窗宽度
			WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
			params.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dpToPx(getPageContext(), 30);
			progressDialog.getWindow().setAttributes(params);
			orderTextView.setVisibility(View.GONE);
			hintTextView.setText(R.string.dealing);
		}
		currentOrder = 1;
		downProgressBar.setProgress(currentOrder);
		progressTextView.setText(currentOrder + "%");
		progressDialog.show();
		// Touching outside does not close it; only the save-done message dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 显示图片库的弹窗
	 */
	private void showPictureLibraryListPopupWindow() {
		// Returns at once while the popup is already showing, so repeated taps do not stack
		// windows.
		if (pictureLibraryListWindow != null && pictureLibraryListWindow.isShowing()) {
			return;
		}
		if (pictureLibraryListWindow == null) {
			pictureLibraryListWindow = new PopupWindow(getPageContext());
		}
		View view = View.inflate(this, R.layout.second_creative_mug_window_mug_work_picture_library, null);
		GridView gv = (GridView) getViewByID(view, R.id.gv_scmwmwpl);
		CheckBox cb = (CheckBox) getViewByID(view, R.id.cb_scmwmwpl_switch);
		pictureLibraryListWindow.setContentView(view);
		// 设置宽高
		pictureLibraryListWindow.setWidth(ScreenUtils.getScreenWidth(this));
		pictureLibraryListWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// 点击外部消失
		pictureLibraryListWindow.setOutsideTouchable(true);
		// 设置可以获取焦点
		pictureLibraryListWindow.setFocusable(true);
		// 设置弹窗内可点击
		pictureLibraryListWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹窗动画
		pictureLibraryListWindow.setAnimationStyle(R.style.hh_window_share_anim);
		pictureLibrayAdapter = new CreativeMugWorkPictureLibraryAdapter(getPageContext(), tempLibraryImgList);
		gv.setAdapter(pictureLibrayAdapter);
		// The checkbox starts checked when the visible list is shorter than the full library,
		// meaning it was filtered in an earlier opening; for example, a full list of 4 and a
		// visible list of 2 show it checked.
		if (tempLibraryImgList.size() != libraryImgList.size()) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Position 0 is the empty placeholder and opens the chooser. Other cells set both
				// the source URL and the shown URL of the selected slot, which drops any earlier
				// cropped copy.
				if (position == 0) {
					// 从图库添加一张照片
					// 调用通用的选择图片的页面
					jumpToCommonChooseImgThirdDetailsActivity();
				} else {
					// 通知编辑图片的新的图片
					list.get(vp.getCurrentItem()).getImg_position().get(currentImgPosi).setImg_url(tempLibraryImgList.get(position));
					list.get(vp.getCurrentItem()).getImg_position().get(currentImgPosi).setImg_url_show(tempLibraryImgList.get(position));
					adapter.notifyDataSetChanged();
				}
			}
		});

		pictureLibraryListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				ScreenUtils.setBackgroundAlpha(CreativeMugWorkActivity.this, 1.0f);
			}
		});
		// 设置弹窗外部点击事件
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pictureLibraryListWindow.dismiss();
			}
		});
		// Unchecking restores the full library. Checking removes every non-empty entry equal to an
		// img_url used by any slot on any page, and keeps empty entries. For example, ["", a, b,
		// c] with a and c in use becomes ["", b].
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 如果是选中状态，需要过滤掉已经添加的照片
				// 如果没有选中，则恢复原始数据
				if (!isChecked) {
					// 取消选择
					tempLibraryImgList.clear();
					tempLibraryImgList.addAll(libraryImgList);
				} else {
					// 如果选中。则进行数据过滤
					List<String> oldImgList = new ArrayList<>();
					// 取到已经编辑过的照片
					for (int i = 0; i < list.size(); i++) {
						ModulePageInfoModel pageModel = list.get(i);
						if (pageModel.getImg_position() == null || pageModel.getImg_position().size() == 0) {
							continue;
						}
						// 取得对应的照片
						for (int j = 0; j < list.get(i).getImg_position().size(); j++) {
							String img_url = list.get(i).getImg_position().get(j).getImg_url();
							if (TextUtils.isEmpty(img_url)) {
								continue;
							}
							oldImgList.add(img_url);
						}
					}
					// 过滤掉已经添加的照片
					Iterator<String> iterator = tempLibraryImgList.iterator();
					while (iterator.hasNext()) {
						String img_url = iterator.next();
						if (TextUtils.isEmpty(img_url)) {
							continue;
						}
						for (int j = 0; j < oldImgList.size(); j++) {
							if (img_url.equals(oldImgList.get(j))) {
								iterator.remove();// 过滤掉
								break;
							}
						}
					}
				}
				pictureLibrayAdapter.notifyDataSetChanged();
			}
		});
		// 设置背景点暗效果
		ScreenUtils.setBackgroundAlpha(CreativeMugWorkActivity.this, 0.7f);
		// The window is anchored to the bottom of the activity's decor view.
		pictureLibraryListWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 跳转到图片多选页面
	 */
	private void jumpToCommonChooseImgThirdDetailsActivity() {
		// The local model holds the request for the chooser, built from the work's minimum width,
		// minimum height and type; this.model refers to the work.
		Intent intent = new Intent(getPageContext(), CommonChooseImgThirdActivity.class);
		PrintTypeDetailsModel model = new PrintTypeDetailsModel();
		model.setIs_edit(true);
		model.setHeight(this.model.getMin_height());
		model.setWidth(this.model.getMin_width());
		model.setProduct_type(this.model.getType());
		model.setIs_edit(true);
		model.setImg_num("10");
		intent.putExtra("model", model);
		startActivityForResult(intent, REQUEST_CODE_ADD_PICTURE);
	}

	private void editImg() {
		// Page size and slot size fall back to 1 when they do not parse. The crop ratio is the
		// page width times the slot width against the page height times the slot height, and the
		// 0.01 factor applies to both, so it does not change the ratio. For example, a 1000×800
		// page with a 50×100 slot gives 500:800.
		float pageModuleImgWidth = NumberUtils.parseFloat(list.get(vp.getCurrentItem()).getWidth(), 1);
		float pageModuleImgHeight = NumberUtils.parseFloat(list.get(vp.getCurrentItem()).getHeight(), 1);
		float img_ratio_width = NumberUtils.parseFloat(list.get(vp.getCurrentItem()).getImg_position().get(currentImgPosi).getWidth(),
				1.0f);
		float img_ratio_height = NumberUtils.parseFloat(list.get(vp.getCurrentItem()).getImg_position().get(currentImgPosi).getHeight(),
				1.0f);
		float x = pageModuleImgWidth * img_ratio_width * 0.01f;
		float y = pageModuleImgHeight * img_ratio_height * 0.01f;
		// Cropping starts from the slot's source img_url, not its shown copy, so repeated crops do
		// not shrink the picture further.
		String imgPath_show = list.get(vp.getCurrentItem()).getImg_position().get(currentImgPosi).getImg_url();
		// Creates an empty output file under a new timestamped name; the result returns to
		// onActivityResult, which copies it again.
		String path = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Uri dsr = Uri.fromFile(new File(imgPath_show));
		UCrop uCrop = UCrop.of(dsr, Uri.fromFile(new File(path))).withAspectRatio(x, y);
		// 设置裁剪的一些属性
		UCrop.Options options = new UCrop.Options();
		options.setCompressionFormat(Bitmap.CompressFormat.PNG);
		options.setCompressionQuality(100);
		options.setHideBottomControls(false);
		// With free-style crop off, the crop frame keeps the x:y ratio computed above.
		options.setFreeStyleCropEnabled(false);
		options.setCropGridStrokeWidth(1);
		uCrop.withOptions(options);
		// 开始截取
		uCrop.start(this);
	}

	/**
	 * Prefills the selected slot's text and puts the cursor at the trimmed text's length.
	 */
	private void showEditContentDialog() {
		final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
		View view = View.inflate(getPageContext(), R.layout.second_creative_business_dialog_business_adjust_edit_content, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dpToPx(getPageContext(), 30);
		dialog.getWindow().setAttributes(params);
		dialog.show();
		final EditText editText = (EditText) getViewByID(view, R.id.et_scbdbaec_content);
		TextView sureTextView = (TextView) getViewByID(view, R.id.tv_scbdbaec_sure);
		// 取消按钮
		TextView cancelTextView = (TextView) getViewByID(view, R.id.tv_scbdbaec_cancel);
		editText.setText(list.get(vp.getCurrentItem()).getText_position().get(currentTextPosi).getText());
		editText.setSelection(editText.getText().toString().trim().length());

		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Cancel discards the edit. Confirm saves the trimmed text into the slot at
		// currentTextPosi on the page that is current when confirm is tapped, then refreshes the
		// pager.
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String text_contnet = editText.getText().toString().trim();
				int currentItem = vp.getCurrentItem();
				list.get(currentItem).getText_position().get(currentTextPosi).setText(text_contnet);
				adapter.notifyDataSetChanged();
			}
		});
	}

}
