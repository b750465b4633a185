/*
 * Lets the user edit a one-page ID-photo work and send it to print. The page layout is parsed from
 * the work's position_info JSON and drawn into a FrameLayout. Tapping the frame opens a UCrop crop
 * locked to the slot's aspect ratio, and the cropped file is copied into the save folder and set
 * as the display path of every slot. Print asks for confirmation, then a background thread renders
 * and saves the page, stores the work and posts MSG_WHAT_PRINT, whose handler opens the shopping
 * cart. All methods read only the first page, list.get(0), and need initValues to have filled
 * model and list.
 */
package com.albetia.lovebook.second.activity.creative;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.PageRenderer;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.utils.ModuleViewUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.activity.user.UserShopCarActivity;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * 证件照的编辑
 */
@SuppressWarnings("ALL")
public class CreativeIdentifyPhotoWorkActivity extends BaseActivity implements OnClickListener {

	/**
	 * Message code posted by the print thread once the work is stored; processHandlerMsg reacts to
	 * it by opening the cart.
	 */
	private static final int MSG_WHAT_PRINT = 0;
	private TextView backTextView;
	private TextView workNameTextView;
	private TextView printTextView;
	private TextView priceTextView;
	private FrameLayout frameLayout;
	/**
	 * Work received through the "model" intent extra; its position_info is parsed into list on
	 * start and rewritten from list when printing.
	 */
	private WorkInfoModel model;
	// 编辑的数据
	private List<ModulePageInfoModel> list;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful UCrop result is handled; a cancelled crop leaves the page unchanged.
		if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
			// 获取编辑对应的图片
			// 截图后的地址
			Uri resultUri = UCrop.getOutput(data);
			if (resultUri != null) {
				try {
					// The timestamp gives each crop its own file, so an earlier crop's file is not
					// overwritten.
					String img_save_path = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
					File file = new File(img_save_path);
					FileInputStream fileInputStream = new FileInputStream(new File(resultUri.getPath()));
					try {
						FileOutputStream fileOutputStream = new FileOutputStream(file);
						try {
							FileChannel fileOutputStreamChannel = fileInputStream.getChannel();
							FileChannel fileInputStreamChannel = fileOutputStream.getChannel();
							// Copies the whole cropped file, from offset 0 to its size, into the
							// save folder; the nested finally blocks close the output stream and
							// then the input stream even if the copy throws.
							fileOutputStreamChannel.transferTo(0, fileOutputStreamChannel.size(), fileInputStreamChannel);
						} finally {
							fileOutputStream.close();
						}
					} finally {
						fileInputStream.close();
					}
					// 赋值地址
					for (int i = 0; i < list.get(0).getImg_position().size(); i++) {
						ModuleImgModel imgModel = list.get(0).getImg_position().get(i);
						imgModel.setImg_url_show(img_save_path);
					}
					// 刷新页面
					setFrameLayout();
				} catch (Exception e) {
					// If the copy fails, the toast is shown and the slots keep their old display
					// paths.
					ToastDialogUtils.getInstance().showToast(getPageContext(), "图片保存失败");
				}
			}
		}
	}

	/**
	 * 编辑图片
	 */
	private void editImg() {
		// Unparsable sizes fall back to 1. Slot sizes are percentages of the page, so a 300x400
		// page with a 50x60 slot gives a 150x240 crop ratio.
		float moudleW = NumberUtils.parseFloat(list.get(0).getWidth(), 1);
		float moudleH = NumberUtils.parseFloat(list.get(0).getHeight(), 1);
		float imgW = NumberUtils.parseFloat(list.get(0).getImg_position().get(0).getWidth(), 1);
		float imgH = NumberUtils.parseFloat(list.get(0).getImg_position().get(0).getHeight(), 1);
		float width = moudleW * imgW * 0.01f;
		float height = moudleH * imgH * 0.01f;
		String img_url = list.get(0).getImg_position().get(0).getImg_url();

		// The empty target file is created before the crop starts; a failure is only printed and
		// the crop is still started.
		String targetPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
		File file = new File(targetPath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		// 设置图例比例
		UCrop b2 = UCrop.of(Uri.fromFile(new File(img_url)), Uri.fromFile(new File(targetPath))).withAspectRatio(width, height);
		UCrop.Options editOp = new UCrop.Options();
		//图片格式
		editOp.setCompressionFormat(Bitmap.CompressFormat.PNG);
		editOp.setCompressionQuality(100);
		editOp.setHideBottomControls(false);
		// With free-style cropping off, the user cannot change the slot's aspect ratio set above.
		editOp.setFreeStyleCropEnabled(false);
		editOp.setCropGridStrokeWidth(0);
		//设置参数
		b2.withOptions(editOp);
		// Opens the crop screen; its result comes back to onActivityResult under
		// UCrop.REQUEST_CROP.
		b2.start(this);
	}

	/**
	 * 获取制作完成后的图片以及图片其他相关数据
	 */
	private void getEffectImg() {
		// 显示进度提示
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		// Rendering, saving and the database write run off the UI thread; the result reaches the
		// UI only through the handler message.
		new Thread(new Runnable() {

			@Override
			public void run() {
				//获取效果图
				Bitmap effectBitmap = PageRenderer.renderPage(list.get(0));
				//效果图保存的位置
				String efefctPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
				if (effectBitmap != null) {
					//保存
					WorkPageUtils.saveBitmapToFile(getPageContext(), effectBitmap, efefctPath);

					//保存效果图
					list.get(0).setEffect_img(efefctPath);

					// Serialized after the effect image is set, so the stored layout includes the
					// rendered page path.
					String positionInfo = ModuleInfoUtils.listToJson(list);
					model.setPosition_info(positionInfo);
					// A work still without a name, including one set to blank in the name dialog,
					// gets the default ID-photo title.
					if (TextUtils.isEmpty(model.getWork_name())) {
						model.setWork_name(getString(R.string.cipw_identify_photo));
					}
					model.setIs_show("1");
					model.setProduct_cover_img(list.get(0).getEffect_img());
					// A work without an id is inserted as new; one that has an id is updated in
					// place.
					if (TextUtils.isEmpty(model.getId())) {
						LocalDataManager.getInstance(getPageContext()).insertWorkNew(model);
					} else {
						LocalDataManager.getInstance(getPageContext()).updateWorkNew(model);
					}
					//下单
					sendHandlerMessage(MSG_WHAT_PRINT);
				}
			}
		}).start();
	}

	/**
	 * 设置承载的layout，图片以及文字显示
	 */
	private void setFrameLayout() {
		frameLayout.removeAllViews();

		//计算最大安全显示区域的大小
		int pageW = ScreenUtils.getScreenWidth(getPageContext());
		// Usable height is the screen height minus a 48dp top bar and the status bar.
		int pageH = ScreenUtils.getScreenHeight(getPageContext()) - DensityUtils.dip2px(getPageContext(), 48) - WorkPageUtils.getStatusBarHeight(getPageContext());
		// sizes[0] and sizes[1] are used as the page's pixel width and height inside that area.
		int[] sizes = ModuleViewUtils.computePageSize(list.get(0),pageW,pageH);

		// ----计算缩放后的宽高并设置
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sizes[0],sizes[1]);
		layoutParams.gravity = Gravity.CENTER;
		frameLayout.setLayoutParams(layoutParams);

		ImageView imgOne;
		// --设置图片
		for (int i = 0; i < list.get(0).getImg_position().size(); i++) {
			ModuleImgModel imgModel = list.get(0).getImg_position().get(i);
			imgOne = new ImageView(getPageContext());
			imgOne.setScaleType(ScaleType.CENTER_CROP);

			//计算当前图片应显示的宽和高
			int imgW = (int) (sizes[0] * NumberUtils.parseDouble(imgModel.getWidth(), 0) * 0.01f);
			int imgH = (int) (sizes[1] * NumberUtils.parseDouble(imgModel.getHeight(), 0) * 0.01f);
			FrameLayout.LayoutParams layoutParamsChild = new FrameLayout.LayoutParams(imgW,imgH);
			layoutParamsChild.setMargins((int) (sizes[0] * NumberUtils.parseDouble(imgModel.getLeft(), 0) * 0.01f), (int) (sizes[1] * NumberUtils.parseDouble(imgModel.getUpper(), 0) * 0.01f), 0, 0);
			imgOne.setLayoutParams(layoutParamsChild);
			String img_url = list.get(0).getImg_position().get(i).getImg_url_show();

			WorkPageUtils.showRectImage(R.drawable.default_img, img_url, imgOne,imgW,imgH);
			frameLayout.addView(imgOne);
			// The click listener is on the whole frame, so a tap anywhere crops slot 0, the slot
			// editImg reads.
			frameLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//编辑图片
					editImg();
				}
			});
		}

	}

	/**
	 * 展示编辑证件照名称的dialog
	 */
	private void showEditNameDialog() {
		final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
		View dialogView = View.inflate(getPageContext(), R.layout.dialog_wjh_creat_work_edit_name, null);
		dialog.setContentView(dialogView);
		WindowManager.LayoutParams lParams = dialog.getWindow().getAttributes();
		// 宽度占屏幕的3/5
		lParams.width = ScreenUtils.getScreenWidth(getPageContext()) * 3 / 5;
		dialog.getWindow().setAttributes(lParams);
		dialog.show();

		final EditText contentEditText = (EditText) getViewByID(dialogView, R.id.et_dcwen_content);
		TextView sureTextView = (TextView) getViewByID(dialogView, R.id.tv_dcwen_sure);
		TextView cancelTextView = (TextView) getViewByID(dialogView, R.id.tv_dcwen_cancel);
		cancelTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The name is trimmed and accepted even when empty; getEffectImg later replaces an
				// empty name with the default title.
				String name = contentEditText.getText().toString().trim();
				workNameTextView.setText(name);
				model.setWork_name(name);
			}
		});
	}

	@Override
	public void initListeners() {
		backTextView.setOnClickListener(this);
		workNameTextView.setOnClickListener(this);
		printTextView.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		// 移除顶部标题栏
		getBaseTopLayout().removeAllViews();

		// Both fields must be set here before setFrameLayout, because every other method reads
		// them.
		model = (WorkInfoModel) getIntent().getSerializableExtra("model");
		list = ModuleInfoUtils.jsonToList(model.getPosition_info());
		setFrameLayout();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_creative_identify_work,
				null);
		backTextView = (TextView) getViewByID(view, R.id.tv_sciw_back);
		workNameTextView = (TextView) getViewByID(view, R.id.tv_sciw_work_name);
		printTextView = (TextView) getViewByID(view, R.id.tv_sciw_print);
		priceTextView = (TextView) getViewByID(view, R.id.tv_sciw_price);
		frameLayout = (FrameLayout) getViewByID(view, R.id.fl_sciw);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.tv_sciw_back:
				// Hides the soft keyboard before closing the screen.
				DeviceUtils.hideKeyboard(getPageContext(), v);
				finish();
				break;
			// 修改名称
			case R.id.tv_sciw_work_name:
				showEditNameDialog();
				break;
			// 下单
			case R.id.tv_sciw_print:
				// The confirm button starts rendering and saving; the cancel button only closes
				// the dialog.
				DialogHelper.showWideCaptureTipDialog(getPageContext(), getString(R.string.pwil_print_hint), new DialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						getEffectImg();
					}
				}, new DialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics is told when the page pauses and resumes.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Closes the progress dialog opened by getEffectImg; finishing after opening the cart
		// keeps back navigation from returning to this editor.
		ToastDialogUtils.getInstance().dismissDialog();
		if (msg.what == MSG_WHAT_PRINT) {
			startActivity(new Intent(getPageContext(), UserShopCarActivity.class));
			finish();
		}
	}
}
