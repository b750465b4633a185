/*
 * Lets the user edit a set of calendar pages passed in through the intent. Each page is shown in a
 * pager sized to the first page's aspect ratio, and its image slots and text boxes can be filled,
 * cropped, retyped or swapped to another layout template. Selection lives in currentPosi (page),
 * currentChildPosi (image slot) and currentTextPosi (text box), and is mirrored in the models by
 * setting isChooseIgnore to "1" on the chosen slot, so paging back to a page restores its
 * selection. Images come from a picture library that can hide already placed paths and can grow
 * through a chooser screen, and crops go through UCrop. Templates are fetched on a worker thread,
 * their result reaches the UI through processHandlerMsg, and the save button returns the edited
 * pages and the library as the activity result.
 */
package com.albetia.lovebook.second.activity.creative;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.StreamUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdHorizontalActivity;
import com.albetia.lovebook.second.adapter.creative.CreativeCalendarWorkEditAdapter;
import com.albetia.lovebook.second.adapter.diary.DiaryWorkEditPictureLibraryAdapter;
import com.albetia.lovebook.second.adapter.diary.DiaryWorkEditProductModuleAdapter;
import com.albetia.lovebook.second.model.diary.DiaryWorkEditProductModuleModel;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.listener.AdapterSecondClickListener;
import com.albetia.lovebook.view.NoScrollViewPager;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CreativeCalendarWorkEditActivity extends BaseActivity
		implements View.OnClickListener, AdapterSecondClickListener {
	private ImageView fontImageView, addPictureImageView, moduleImageView, cropImageView, pictureImageView,
			leftImageView, rightImageView;
	private LinearLayout moduleLayout;
	private NoScrollViewPager viewPager;
	private TextView pageNameTextView;
	/**
	 * currentPosi is the page shown in the pager and currentChildPosi the selected image slot on
	 * it; currentTextPosi is the selected text box and stays -1 until a text box is tapped.
	 */
	private int currentPosi = 0, currentChildPosi = 0, currentTextPosi = -1;
	/**
	 * Request codes for the chooser and for an external crop screen; UCrop's own result arrives
	 * under 69 in onActivityResult.
	 */
	private static final int REQUEST_CODE_ADD_PICTURE = 0, REQUEST_CODE_CROP = 1;
	private WorkInfoModel model;
	private CreativeCalendarWorkEditAdapter adapter;
	/**
	 * Pages being edited; the pager adapter renders this same list, so model changes followed by
	 * notifyDataSetChanged show in the pager, and the save button returns it.
	 */
	private List<ModulePageInfoModel> list;
	/**
	 * True when the work's is_have_lunar is "1"; handed to the page adapter.
	 */
	private boolean isHaveLunar;

	@Override
	public void initListeners() {
		fontImageView.setOnClickListener(this);
		addPictureImageView.setOnClickListener(this);
		moduleImageView.setOnClickListener(this);
		cropImageView.setOnClickListener(this);
		pictureImageView.setOnClickListener(this);
		leftImageView.setOnClickListener(this);
		rightImageView.setOnClickListener(this);
	}

	/**
	 * Reads the extras model, list, posi and libray_list, marks the first image slot of each page
	 * as selected, sizes the pager with getMaxRect and builds the initial filtered library. It
	 * reads list.get(0) and list.get(currentPosi) without checks, so the page list must be
	 * non-empty and posi in range.
	 */
	@Override
	public void initValues() {
		DefaultTopViewManager topManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		topManager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_save, 0, 0, 0);
		topManager.getMoreLayout().setOnClickListener(this);
		model = (WorkInfoModel) getIntent().getSerializableExtra("model");

		fontImageView.setVisibility(View.GONE);

		list = (List<ModulePageInfoModel>) getIntent().getSerializableExtra("list");
		isHaveLunar = "1".equals(model.getIs_have_lunar());

		// Preselects slot 0 on every page that has images, so updateCurrentPosi finds a flagged
		// slot after paging; pages with a null or empty img_position are skipped.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getImg_position() == null || list.get(i).getImg_position().size() == 0) {
				continue;
			}
			list.get(i).getImg_position().get(0).setIsChooseIgnore("1");
		}

		int[] rect = getMaxRect();
		LinearLayout.LayoutParams pps = new LinearLayout.LayoutParams(rect[0], rect[1]);
		pps.gravity = Gravity.CENTER;
		viewPager.setLayoutParams(pps);
		adapter = new CreativeCalendarWorkEditAdapter(getPageContext(), list, rect[0], rect[1], isHaveLunar);
		viewPager.setAdapter(adapter);

		currentPosi = getIntent().getIntExtra("posi", 0);

		viewPager.setCurrentItem(currentPosi);

		pageNameTextView.setText(list.get(currentPosi).getPage_name());

		libraryImgList = (List<String>) getIntent().getSerializableExtra("libray_list");
		// The blank entry at index 0 backs the add tile of the library grid; clicking grid
		// position 0 calls addPicture instead of assigning a path.
		libraryImgList.add(0, "");
		tempLibraryImgList = new ArrayList<>();
		tempLibraryImgList.addAll(libraryImgList);
		List<String> imgList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getImg_position() == null || list.get(i).getImg_position().size() == 0) {
				continue;
			}
			for (int j = 0; j < list.get(i).getImg_position().size(); j++) {
				String imgPath = list.get(i).getImg_position().get(j).getImg_url();
				if (!TextUtils.isEmpty(imgPath)) {
					imgList.add(imgPath);
				}

			}
		}
		// Removes from the grid list every path already used as img_url on any page. Example:
		// library ["", a, b, c] with b placed on some page leaves ["", a, c]; the blank entry
		// survives because empty paths are skipped.
		Iterator<String> ite = tempLibraryImgList.iterator();
		while (ite.hasNext()) {
			String path = ite.next();
			if (!TextUtils.isEmpty(path)) {
				for (int k = 0; k < imgList.size(); k++) {
					if (path.equals(imgList.get(k))) {
						ite.remove();
						break;
					}
				}
			}
		}

	}

	/**
	 * Inflates the editor layout and binds the views that initListeners and initValues use;
	 * returns the root view.
	 */
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_diary_work_activity_work_edit_img_one, null);
		fontImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_font);
		addPictureImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_add_picture);
		moduleLayout = (LinearLayout) getViewByID(view, R.id.ll_sdwweio_module);
		moduleImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_module);
		cropImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_crop);
		pictureImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_picture);
		viewPager = (NoScrollViewPager) getViewByID(view, R.id.vp_sdwweio);
		leftImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_left);
		pageNameTextView = (TextView) getViewByID(view, R.id.tv_sdwweio_page_name);
		rightImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_right);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_ADD_PICTURE:

			// Chooser paths are appended to both the full library and the grid list, and the grown
			// library is set as the activity result at once, so it is returned even when the
			// screen closes without the save button.
			if (data != null) {
				ArrayList<ImageInfo> list = (ArrayList<ImageInfo>) data.getSerializableExtra("list");
				for (int i = 0; i < list.size(); i++) {
					String path = list.get(i).getPath();
					libraryImgList.add(path);
					tempLibraryImgList.add(path);
				}
				// The grid adapter exists only once the picture library popup has been opened.
				if (pictureLibrayAdapter != null) {
					pictureLibrayAdapter.notifyDataSetChanged();
				}
				// 设置回去
				Intent i = new Intent();
				i.putExtra("library_list", (Serializable) libraryImgList);
				setResult(RESULT_OK, i);
			}
			break;
		case REQUEST_CODE_CROP:
			// The returned path replaces only img_url_show of the selected slot, so img_url keeps
			// the picked source for later crops.
			String path = data.getStringExtra("path");
			list.get(currentPosi).getImg_position().get(currentChildPosi).setImg_url_show(path);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		// 69 is the request code UCrop.start uses for its crop screen.
		case 69:
			final Uri resultUri = UCrop.getOutput(data);
			if (resultUri != null) {
				// The UCrop output is copied with FileChannel.transferTo to a new timestamped PNG
				// under saveImagePath, and the selected slot then shows that copy through
				// img_url_show.
				String filepath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
				FileInputStream inStream = null;
				FileOutputStream fs = null;
				try {
					File file = new File(filepath);
					// 文件复制
					inStream = new FileInputStream(new File(resultUri.getPath()));// 读入原文件
					fs = new FileOutputStream(file);
					FileChannel fcin = inStream.getChannel();
					FileChannel fcout = fs.getChannel();
					long size = fcin.size();
					fcin.transferTo(0, size, fcout);
					inStream.close();
					fs.close();
					list.get(currentPosi).getImg_position().get(currentChildPosi).setImg_url_show(filepath);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// On any failure both streams are closed, the partial copy is deleted and a
					// save-failed toast is shown; the slot keeps its previous image.
					e.printStackTrace();
					StreamUtils.closeQuietly(inStream);
					StreamUtils.closeQuietly(fs);
					new File(filepath).delete();
					ToastDialogUtils.getInstance().showToast(getPageContext(), "图片保存失败");
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// Editing buttons act only when the current page's is_edit is "1"; paging and saving in
		// the second switch work on every page. The font case returns early when the page has no
		// text boxes or none has been selected yet.
		if ("1".equals(list.get(currentPosi).getIs_edit())) {
			switch (v.getId()) {

			case R.id.img_sdwweio_add_picture:
				addPicture();
				break;

			case R.id.img_sdwweio_picture:
				showPictureLibraryListPopupWindow();
				break;
			case R.id.img_sdwweio_module:
				getProductModuleList();
				break;
			case R.id.img_sdwweio_crop:
				// Cropping needs a selected slot that exists and already holds an image; otherwise
				// a please-choose toast is shown.
				if (list.get(currentPosi).getImg_position() != null && list.get(currentPosi).getImg_position().size() > currentChildPosi
						&& !TextUtils.isEmpty(list.get(currentPosi).getImg_position().get(currentChildPosi).getImg_url())) {
					editImg();
				} else {
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_please_choose_imng);
				}

				break;
			case R.id.img_sdwweio_font:
				if (list.get(currentPosi).getText_position() == null
						|| list.get(currentPosi).getText_position().size() == 0) {
					return;
				}

				if (currentTextPosi == -1) {
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_choose_edit_text);
					return;
				}

				if (list.get(currentPosi).getText_position().size() > currentTextPosi) {
					showEditNameDialog(list.get(currentPosi).getText_position().get(currentTextPosi).getText());
				}
				break;
			}
		}
		// Paging stops at either end with a toast; otherwise it moves one page, resets the image
		// slot to 0 and lets updateCurrentPosi restore that page's flagged selections.
		switch (v.getId()) {
		case R.id.img_sdwweio_left:
			if (currentPosi == 0) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_start_page);
			} else {
				currentPosi--;
				currentChildPosi = 0;
				viewPager.setCurrentItem(currentPosi);
				pageNameTextView.setText(list.get(currentPosi).getPage_name());
				updateCurrentPosi();
			}
			break;
		case R.id.img_sdwweio_right:
			if (currentPosi == list.size() - 1) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_end_page);
			} else {
				currentPosi++;
				currentChildPosi = 0;
				viewPager.setCurrentItem(currentPosi);
				pageNameTextView.setText(list.get(currentPosi).getPage_name());
				updateCurrentPosi();
			}

			break;

		// Save returns the edited pages as "list" and the library as "library_list", then closes
		// the screen.
		case R.id.hh_ll_top_more:
			Intent i = new Intent();
			i.putExtra("list", (Serializable) list);
			i.putExtra("library_list", (Serializable) libraryImgList);
			setResult(RESULT_OK, i);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取最大尺寸
	 */
	private int[] getMaxRect() {
		// Fits a box with the first page's width/height ratio into the screen minus 92dp across
		// and the status bar plus 105dp down; every page uses this one size. Example: 1080x1920 at
		// density 3 with a 72px status bar gives 804x1533 (ratio 0.52); a 210x297 page has ratio
		// 0.707, which is larger, so the width stays 804 and the height becomes 804/0.707 = 1137.
		// A narrower page keeps the height and scales the width instead.
		int width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dpToPx(getPageContext(), 92);
		int height = ScreenUtils.getScreenHeight(getPageContext()) - WorkPageUtils.getStatusBarHeight(getPageContext())
				- DensityUtils.dpToPx(getPageContext(), 105);

		int measerW = width, measerH = height;
		double productRatio = NumberUtils.parseDouble(list.get(0).getWidth(), 0)
				/ NumberUtils.parseDouble(list.get(0).getHeight(), 0);
		float screenRatio = measerW / (measerH * 1.0f);
		if (productRatio < screenRatio) {
			measerW = (int) (productRatio * height);
		} else {
			measerH = (int) (measerW / productRatio);
		}
		return new int[] { measerW, measerH };
	}

	// 裁剪本地
	private void editImg() {
		// Slot width and height are percentages of the page size, so each crop axis is page * slot
		// / 100, with 1.0 used for any value that fails to parse. Example: a 210x297 page with a
		// 50x40 slot gives 105x118.8, and UCrop is locked to that ratio with free-style cropping
		// off.
		float pageWidth = NumberUtils.parseFloat(list.get(currentPosi).getWidth(), 1.0f);
		float pageHeight = NumberUtils.parseFloat(list.get(currentPosi).getHeight(), 1.0f);
		float imgWidth = NumberUtils.parseFloat(list.get(currentPosi).getImg_position().get(currentChildPosi).getWidth(),
				1.0f);
		float imgHeight = NumberUtils
				.parseFloat(list.get(currentPosi).getImg_position().get(currentChildPosi).getHeight(), 1.0f);

		float reallyWidth = pageWidth * imgWidth * 0.01f;
		float reallyHeight = pageHeight * imgHeight * 0.01f;
		String imgUrl = list.get(currentPosi).getImg_position().get(currentChildPosi).getImg_url();
		// 最终结果的保存地址filePath
		String filePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
		// The destination is created up front as a timestamped PNG; UCrop writes the crop there
		// and its output Uri is read back under request 69.
		File futureStudioIconFile = new File(filePath);
		if (!futureStudioIconFile.exists()) {
			try {
				futureStudioIconFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The source is the slot's img_url, not img_url_show, so a repeated crop starts from the
		// picked picture rather than from an earlier crop.
		UCrop ucrop = UCrop.of(Uri.fromFile(new File(imgUrl)),
				Uri.fromFile(futureStudioIconFile)).withAspectRatio(reallyWidth, reallyHeight);
		UCrop.Options options = new UCrop.Options();
		options.setCompressionFormat(Bitmap.CompressFormat.PNG);
		options.setCompressionQuality(100);
		options.setHideBottomControls(false);
		options.setFreeStyleCropEnabled(false);
		options.setCropGridStrokeWidth(0);

		ucrop.withOptions(options);
		ucrop.start(CreativeCalendarWorkEditActivity.this);
	}

	// 获取模板列表
	private static final int MSG_WHAT_GET_MODULE_LIST = 0;
	/**
	 * Templates from the last fetch that returned code 100; written on the worker thread and read
	 * by the template popup and its item clicks.
	 */
	private List<DiaryWorkEditProductModuleModel> moduleList;

	/**
	 * Asks the server for this product's templates that fit the current page's image-slot count,
	 * under a non-cancelable progress dialog. The request runs on a new thread, only code 100
	 * replaces moduleList, and every code is passed as arg1 to processHandlerMsg, which dismisses
	 * the dialog.
	 */
	private void getProductModuleList() {
		final String imgNum = "" + list.get(currentPosi).getImg_position().size();
		ToastDialogUtils.getInstance().showDialog(getPageContext(), R.string.geting_info, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = LoveBookApi.getProductArrayList(model.getProduct_id(), model.getProduct_template_id(),
						imgNum);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				if (code == 100) {
					moduleList = JsonUtils.parseList(DiaryWorkEditProductModuleModel.class, json);
				}
				Message msg = getNewHandlerMessage();
				msg.what = MSG_WHAT_GET_MODULE_LIST;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).

				start();
	}

	// 字体修改
	private void showEditNameDialog(String content) {
		// Shows a dialog 3/5 of the screen wide (648px on a 1080px screen), prefilled with the
		// text and with the cursor at its trimmed length. Save writes the trimmed input into the
		// text box at currentTextPosi on the current page and refreshes the pager; cancel discards
		// it.
		final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
		View view = View.inflate(getPageContext(), R.layout.second_diary_work_dialog_work_edit_img_one, null);
		dialog.setContentView(view);

		// 设置宽度
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		int dialogWidth = ScreenUtils.getScreenWidth(getPageContext()) * 3 / 5;
		p.width = dialogWidth;
		dialog.getWindow().setAttributes(p);
		dialog.show();
		final EditText contentEditText = (EditText) getViewByID(view, R.id.et_sdwdweio_content);
		contentEditText.setText(content);
		contentEditText.setSelection(contentEditText.getText().toString().trim().length());
		contentEditText.requestFocus();
		TextView saveTextView = (TextView) getViewByID(view, R.id.tv_sdwdweio_sure);
		TextView cancelTv = (TextView) getViewByID(view, R.id.tv_sdwdweio_cancel);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		saveTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String content = contentEditText.getText().toString().trim();
				list.get(currentPosi).getText_position().get(currentTextPosi).setText(content);
				adapter.notifyDataSetChanged();
			}
		});
	}

	// 模板列表
	private PopupWindow moduleListWindow;

	/**
	 * One PopupWindow is reused across openings, with its content and listeners rebuilt from
	 * moduleList each time; a call while it is showing does nothing. While it is open the activity
	 * window is dimmed to 0.7 and the dismiss listener restores full opacity; tapping the
	 * background or picking a template dismisses it.
	 */
	private void showModuleListPopupWindow() {
		if (moduleListWindow != null && moduleListWindow.isShowing()) {
			return;
		}
		if (moduleListWindow == null) {
			moduleListWindow = new PopupWindow(getPageContext());
		}
		View view = View.inflate(this, R.layout.window_wjh_img_module_list, null);
		GridView listView = (GridView) getViewByID(view, R.id.gv_wiml);
		// 设置加载弹出框的布局
		moduleListWindow.setContentView(view);
		// 设置弹出框的宽度为屏幕宽度
		moduleListWindow.setWidth(ScreenUtils.getScreenWidth(this));
		// 设置弹出框的高度为填满父布局
		moduleListWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		moduleListWindow.setOutsideTouchable(true);
		moduleListWindow.setFocusable(true);
		moduleListWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置动画
		moduleListWindow.setAnimationStyle(R.style.window_right);
		listView.setAdapter(new DiaryWorkEditProductModuleAdapter(getPageContext(), moduleList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				moduleListWindow.dismiss();
				// Picking a template rebuilds the current page from it.
				trasnsferModelByModule(moduleList.get(position));

			}
		});
		moduleListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ScreenUtils.setWindowAlpha(CreativeCalendarWorkEditActivity.this, 1f);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moduleListWindow.dismiss();
			}
		});
		ScreenUtils.setWindowAlpha(CreativeCalendarWorkEditActivity.this, 0.7f);
		moduleListWindow.showAsDropDown(getBaseTopLayout(), 5, 0, 0);
	}

	// 图片库列表
	private PopupWindow pictureLibraryListWindow;
	/**
	 * Grid adapter of the picture library, null until that popup is first shown; onActivityResult
	 * refreshes it when pictures are added.
	 */
	private DiaryWorkEditPictureLibraryAdapter pictureLibrayAdapter;
	/**
	 * libraryImgList is the full library with the blank add entry at index 0; tempLibraryImgList
	 * is what the grid shows, either a copy of it or that copy minus paths already placed on any
	 * page.
	 */
	private List<String> libraryImgList, tempLibraryImgList;

	/**
	 * Same reuse, dimming and dismiss rules as the template popup, but over tempLibraryImgList.
	 */
	private void showPictureLibraryListPopupWindow() {
		if (pictureLibraryListWindow != null && pictureLibraryListWindow.isShowing()) {
			return;
		}
		if (pictureLibraryListWindow == null) {
			pictureLibraryListWindow = new PopupWindow(getPageContext());
		}

		View view = View.inflate(this, R.layout.second_diary_work_window_work_edit_img_one_picture_library, null);
		GridView listView = (GridView) getViewByID(view, R.id.gv_sdwwweiopl);
		CheckBox switchCheckBox = (CheckBox) getViewByID(view, R.id.cb_sdwwweiopl_switch);
		// 设置加载弹出框的布局
		pictureLibraryListWindow.setContentView(view);
		// 设置弹出框的宽度为屏幕宽度
		pictureLibraryListWindow.setWidth(ScreenUtils.getScreenWidth(this));
		// 设置弹出框的高度为填满父布局
		pictureLibraryListWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		pictureLibraryListWindow.setOutsideTouchable(true);
		pictureLibraryListWindow.setFocusable(true);
		pictureLibraryListWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置动画
		pictureLibraryListWindow.setAnimationStyle(R.style.window_right);
		pictureLibrayAdapter = new DiaryWorkEditPictureLibraryAdapter(getPageContext(), tempLibraryImgList);
		listView.setAdapter(pictureLibrayAdapter);
		// The hide-used switch starts checked when the grid list is shorter than the library, that
		// is when placed paths are being hidden.
		if (tempLibraryImgList.size() != libraryImgList.size()) {
			switchCheckBox.setChecked(true);
		} else {
			switchCheckBox.setChecked(false);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the add tile; any other item sets both img_url and img_url_show of
				// the selected slot, replacing an earlier crop, provided that slot exists on the
				// current page.
				if (position == 0) {
					addPicture();
				} else if (list.get(currentPosi).getImg_position() != null && list.get(currentPosi).getImg_position().size() > currentChildPosi) {
					list.get(currentPosi).getImg_position().get(currentChildPosi)
							.setImg_url(tempLibraryImgList.get(position));
					list.get(currentPosi).getImg_position().get(currentChildPosi)
							.setImg_url_show(tempLibraryImgList.get(position));
					adapter.notifyDataSetChanged();
				}

			}
		});
		pictureLibraryListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ScreenUtils.setWindowAlpha(CreativeCalendarWorkEditActivity.this, 1f);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pictureLibraryListWindow.dismiss();
			}
		});
		switchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// Unchecking shows the whole library again; checking recollects used paths across
				// all pages and removes them from the grid list, keeping the blank entry since
				// empty paths are skipped.
				if (!isChecked) {
					tempLibraryImgList.clear();
					tempLibraryImgList.addAll(libraryImgList);
				} else {
					List<String> imgList = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getImg_position() == null || list.get(i).getImg_position().size() == 0) {
							continue;
						}
						for (int j = 0; j < list.get(i).getImg_position().size(); j++) {
							String imgPath = list.get(i).getImg_position().get(j).getImg_url();
							if (!TextUtils.isEmpty(imgPath)) {
								imgList.add(imgPath);
							}

						}
					}
					Iterator<String> ite = tempLibraryImgList.iterator();
					while (ite.hasNext()) {
						String path = ite.next();
						if (!TextUtils.isEmpty(path)) {
							for (int k = 0; k < imgList.size(); k++) {
								if (path.equals(imgList.get(k))) {
									ite.remove();
									break;
								}
							}
						}
					}

				}
				pictureLibrayAdapter.notifyDataSetChanged();
			}
		});
		ScreenUtils.setWindowAlpha(CreativeCalendarWorkEditActivity.this, 0.7f);
		pictureLibraryListWindow.showAsDropDown(getBaseTopLayout(), 5, 0, 0);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Runs with the fetch result: dismisses the progress dialog, then code 100 opens the
		// template popup, -1 and 100001 show a network error toast and any other code shows a
		// no-data toast.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case MSG_WHAT_GET_MODULE_LIST:
			int code = msg.arg1;
			switch (code) {
			case 100:
				showModuleListPopupWindow();
				break;
			case -1:
			case 100001:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				break;

			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void adapterViewClickSecond(int posi, int childPosi, View view) {
		// Called by the page adapter with the page index, the slot index and the tapped view,
		// whose tag is "image" or "text". Tapping the slot already selected acts on it (crop when
		// it holds an image, else a please-choose toast; or the text dialog). Tapping another slot
		// makes it current and flags only it with isChooseIgnore "1" among that page's slots of
		// the same kind, so updateCurrentPosi can restore it later.
		if (view.getTag().equals("image")) {// 图片
			if (currentPosi == posi && currentChildPosi == childPosi) {
				if (!TextUtils.isEmpty(list.get(currentPosi).getImg_position().get(currentChildPosi).getImg_url())) {
					editImg();
				} else {
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_please_choose_imng);
				}

			} else {
				currentPosi = posi;
				currentChildPosi = childPosi;
				ArrayList<ModuleImgModel> moduleList = list.get(currentPosi).getImg_position();

				for (int i = 0; i < moduleList.size(); i++) {
					if (i == currentChildPosi) {
						moduleList.get(i).setIsChooseIgnore("1");
					} else {
						moduleList.get(i).setIsChooseIgnore("0");
					}

				}
			}

		} else if (view.getTag().equals("text")) {// 字体
			if (currentPosi == posi && currentTextPosi == childPosi) {
				showEditNameDialog(list.get(currentPosi).getText_position().get(currentTextPosi).getText());
			} else {
				currentPosi = posi;
				currentTextPosi = childPosi;
				ArrayList<ModuleTextModel> moduleList = list.get(currentPosi).getText_position();

				for (int i = 0; i < moduleList.size(); i++) {
					if (i == currentTextPosi) {
						moduleList.get(i).setIsChooseIgnore("1");
					} else {
						moduleList.get(i).setIsChooseIgnore("0");
					}

				}
			}
		}

	}

	private void updateCurrentPosi() {
		// Restores the newly shown page's selection from the isChooseIgnore flags; when several
		// slots are flagged the last wins, and when none is, the index keeps its old value
		// (currentChildPosi was just reset to 0 by the caller).
		ArrayList<ModuleImgModel> img_position = list.get(currentPosi).getImg_position();
		if (img_position != null) {
			for (int i = 0; i < img_position.size(); i++) {
				if ("1".equals(img_position.get(i).getIsChooseIgnore())) {
					currentChildPosi = i;
				}
			}
		}

		ArrayList<ModuleTextModel> text_position = list.get(currentPosi).getText_position();
		if (text_position != null) {
			for (int i = 0; i < text_position.size(); i++) {
				if ("1".equals(text_position.get(i).getIsChooseIgnore())) {
					currentTextPosi = i;
				}
			}
		}

	}

	// 转换模板
	private void trasnsferModelByModule(DiaryWorkEditProductModuleModel model) {
		// Rebuilds the current page in place from a template's array_str while keeping the user's
		// content; it returns without change when the template or its string is empty, and only
		// refreshes the pager when parsing yields null.
		ModulePageInfoModel pageInfoModel = list.get(currentPosi);
		if (model == null || TextUtils.isEmpty(model.getArray_str())) {
			return;
		}
		ModulePageInfoModel arrayModel = ModuleInfoUtils.jsonToModel(model.getArray_str());
		if (arrayModel != null) {
			// 1.图片
			for (int i = 0; i < arrayModel.getImg_position().size(); i++) {
				// Images are carried over by slot index and template slots beyond the old count
				// start empty. Example: 3 old images into a 4-slot template fill slots 0-2 and
				// blank slot 3; into a 2-slot template the third image is dropped.
				if (i < pageInfoModel.getImg_position().size()) {
					arrayModel.getImg_position().get(i)
							.setImg_url(pageInfoModel.getImg_position().get(i).getImg_url());
					arrayModel.getImg_position().get(i)
							.setImg_url_show(pageInfoModel.getImg_position().get(i).getImg_url_show());
				} else {
					arrayModel.getImg_position().get(i).setImg_url("");
					arrayModel.getImg_position().get(i).setImg_url_show("");
				}
			}
			pageInfoModel.setImg_position(arrayModel.getImg_position());

			// 1.1.文字
			ArrayList<ModuleTextModel> maleModelList = new ArrayList<>();
			ArrayList<ModuleTextModel> femaleModelList = new ArrayList<>();
			ArrayList<ModuleTextModel> otherModelList = new ArrayList<>();

			ArrayList<ModuleTextModel> arrayMaleModelList = new ArrayList<>();
			ArrayList<ModuleTextModel> arrayFemaleModelList = new ArrayList<>();
			ArrayList<ModuleTextModel> arrayOtherModelList = new ArrayList<>();

			// Texts are split by text_type "0", "1" and "3" into the male, female and other lists,
			// on both the old page and the template; entries of any other type are left out of the
			// result.
			for (int i = 0; i < pageInfoModel.getText_position().size(); i++) {
				ModuleTextModel item = pageInfoModel.getText_position().get(i);
				String type = item.getText_type();
				if ("0".equals(type)) {
					maleModelList.add(item);
				} else if ("1".equals(type)) {
					femaleModelList.add(item);
				} else if ("3".equals(type)) {
					otherModelList.add(item);
				}
			}
			for (int i = 0; i < arrayModel.getText_position().size(); i++) {
				ModuleTextModel item = arrayModel.getText_position().get(i);
				String type = item.getText_type();
				if ("0".equals(type)) {
					arrayMaleModelList.add(item);
				} else if ("1".equals(type)) {
					arrayFemaleModelList.add(item);
				} else if ("3".equals(type)) {
					arrayOtherModelList.add(item);
				}
			}
			// Within each group only the first min(template, old) texts are copied, by order.
			// Example: old type "0" texts [A, B] into a template with one such box give it A and
			// drop B; template boxes without a partner keep the template's text.
			int maleMinSize = arrayMaleModelList.size() > maleModelList.size() ? maleModelList.size()
					: arrayMaleModelList.size();
			for (int i = 0; i < maleMinSize; i++) {
				arrayMaleModelList.get(i).setText(maleModelList.get(i).getText());
			}

			int femalMinSize = arrayFemaleModelList.size() > femaleModelList.size() ? femaleModelList.size()
					: arrayFemaleModelList.size();
			for (int i = 0; i < femalMinSize; i++) {
				arrayFemaleModelList.get(i).setText(femaleModelList.get(i).getText());
			}

			int otherMinSize = arrayOtherModelList.size() > otherModelList.size() ? otherModelList.size()
					: arrayOtherModelList.size();
			for (int i = 0; i < otherMinSize; i++) {
				arrayOtherModelList.get(i).setText(otherModelList.get(i).getText());
			}
			// The new text list is ordered type "3", then "1", then "0", whatever order the
			// template had.
			ArrayList<ModuleTextModel> textList = new ArrayList<>();
			textList.addAll(arrayOtherModelList);
			textList.addAll(arrayFemaleModelList);
			textList.addAll(arrayMaleModelList);

			pageInfoModel.setText_position(textList);
			// 农历
			pageInfoModel.setCalendar_position(arrayModel.getCalendar_position());
			// Beyond slots and texts, the page takes the template's calendar positions and type,
			// backgrounds, cover, editability and page size.
			pageInfoModel.setBackground_img_list(arrayModel.getBackground_img_list());
			pageInfoModel.setBackground_img(arrayModel.getBackground_img());
			pageInfoModel.setCover_url(arrayModel.getCover_url());
			pageInfoModel.setIs_edit(arrayModel.getIs_edit());
			pageInfoModel.setHeight(arrayModel.getHeight());
			pageInfoModel.setWidth(arrayModel.getWidth());
			pageInfoModel.setCalendar_type(arrayModel.getCalendar_type());
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the image chooser with a PrintTypeDetailsModel built from the work's minimum width,
	 * minimum height and type, an image limit of "10" and editing on; picked images return under
	 * REQUEST_CODE_ADD_PICTURE and join the library.
	 */
	private void addPicture() {
		// 选择图片
		Intent intent = new Intent(getPageContext(), CommonChooseImgThirdHorizontalActivity.class);
		// 适配图片数量
		PrintTypeDetailsModel printModel = new PrintTypeDetailsModel();
		printModel.setIs_edit(true);
		printModel.setHeight(model.getMin_height());
		printModel.setWidth(model.getMin_width());
		printModel.setProduct_type(model.getType());
		printModel.setImg_num("10");
		intent.putExtra("model", printModel);
		startActivityForResult(intent, REQUEST_CODE_ADD_PICTURE);
	}
}
