/*
 * Form for publishing an info item with a cover image, type, title, brief, content and two
 * switches. A tap on the cover opens the image picker, and the first returned path becomes the
 * cover. A tap on the type field opens a dialog whose three options set typeCode to "1", "2" or
 * "3". Save checks the fields in order, then uploads them on a worker thread and posts message 0,
 * with the parsed server code in arg1, back to processHandlerMsg. That handler closes the progress
 * dialog, clears the publishing flag and reacts to the code.
 */
package com.albetia.lovebook.ui;

import android.app.Dialog;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseImageActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.UserPrefs;

import java.util.ArrayList;

public class WjhInfoPublishActivity extends BaseImageActivity implements View.OnClickListener {

	private ImageView coverImage;
	private TextView typeText;
	private EditText titleEdit, briefEdit, contentEdit;
	private CheckBox showMainCheck, pushMemberCheck;
	private Dialog typeDialog;

	// 封面图片地址
	private String imagePath = "";
	//资讯类型
	private String typeCode = "";

	/**
	 * Blocks a second publish while one is running; it is set in publish and cleared when message
	 * 0 arrives.
	 */
	private boolean publishing = false;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.info_publish);
		changeLoadState(LoadState.SUCCESS);
		return true;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_info_add, null);
		coverImage = getViewByID(view, R.id.img_ia);
		typeText = getViewByID(view, R.id.tv_ia_choose_type);
		titleEdit = getViewByID(view, R.id.et_ia_title);
		briefEdit = getViewByID(view, R.id.et_ia_brief);
		contentEdit = getViewByID(view, R.id.et_ia_content);
		showMainCheck = getViewByID(view, R.id.cb_ia_show_main);
		pushMemberCheck = getViewByID(view, R.id.cb_ia_push_memeber);
		return view;
	}

	@Override
	public void initListeners() {
		coverImage.setOnClickListener(this);
		typeText.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		TextView textView = topViewManager.getMoreView();
		textView.setText(R.string.save);
		textView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		topViewManager.getMoreLayout().setOnClickListener(this);
		
		//获取屏幕宽度
		int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
		// The cover keeps a 5:3 ratio: a 1080 px wide screen gives a height of 1080*3/5 = 648 px,
		// with the multiply done first so integer division does not lose precision.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenWidth*3/5);
		coverImage.setLayoutParams(lp);
	}

	@Override
	public void onPageLoad() {

	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The publishing dialog is closed for any message before the code is looked at.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case 0:
			publishing = false;
			switch (msg.arg1) {
			// Only 100 counts as success; it returns RESULT_OK and closes the form. Every other
			// code keeps the form open so the user can retry.
			case 100:// 发布成功
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.publish_su);
				setResult(RESULT_OK);
				finish();
				break;
			case 105:// 显示的资讯超过四条
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.show_info_more_than_four);
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.publish_fa);
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> imageArray) {
		// getImage is called with 1, and only the first path is used.
		imagePath = imageArray.get(0);
		HHImageUtils imageutils = HHImageUtils.newInstance(StoragePaths.saveImagePath);
		imageutils.loadImage(R.drawable.default_img_5_3, imagePath, coverImage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_ia:// 封面图
			getImage(1);
			break;
		case R.id.tv_ia_choose_type:// 资讯类型
			showTypeDialog();
			break;
		// The three dialog options are handled here because showTypeDialog sets this activity as
		// their click listener.
		case R.id.tv_dipct_no_do://不做处理
			typeCode = "1";
			typeText.setText(R.string.no_do);
			typeDialog.dismiss();
			break;
		case R.id.tv_dipct_links://外部链接
			typeCode = "2";
			typeText.setText(R.string.external_links);
			typeDialog.dismiss();
			break;
		case R.id.tv_dipct_photo_text://编辑成图文
			typeCode = "3";
			typeText.setText(R.string.photo_text);
			typeDialog.dismiss();
			break;
		case R.id.hh_ll_top_more://保存
			publish();
			break;

		default:
			break;
		}
	}

	/**
	 * 发布资讯
	 */
	private void publish() {
		final String userId = UserPrefs.getUserId(getPageContext());
		// Checks run in the order image, type, title, brief, content; only the first missing item
		// is reported.
		if (TextUtils.isEmpty(imagePath)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
			return;
		}

		if (TextUtils.isEmpty(typeCode)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_type);
			return;
		}

		// Text is trimmed, so input made only of spaces counts as empty.
		final String title = titleEdit.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_info_title);
			return;
		}

		final String brief = briefEdit.getText().toString().trim();
		if (TextUtils.isEmpty(brief)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_info_brief);
			return;
		}

		final String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_info_content);
			return;
		}

		//是否显示在首页
		final String showMain = showMainCheck.isChecked() ? "1" : "0";
		//是否推送给会员
		final String pushMemberCode = pushMemberCheck.isChecked() ? "1" : "0";

		// The flag is checked after validation, so a refused second tap still runs the field
		// checks.
		if (publishing) {
			return;
		}
		publishing = true;
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.publishing);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread; the result is passed back through the handler and not
				// applied here.
				String json = LoveBookApi.publishInfo(userId, imagePath, title, brief, content, typeCode, showMain, pushMemberCode);
				int result = JsonUtils.parseCode(json);
				Message message = getNewHandlerMessage();
				message.what = 0;
				message.arg1 = result;
				sendHandlerMessage(message);
			}
		}).start();
	}

	/**
	 * 弹出选择信息类型的窗口
	 */
	private void showTypeDialog() {
		// The dialog object is made once and reused, but its content is inflated again and its
		// listeners bound again on each show.
		if (typeDialog == null) {
			typeDialog = new Dialog(getPageContext(), R.style.albetia_dialog);
		}
		View view = View.inflate(getPageContext(), R.layout.dialog_wjh_info_publish_choose_type, null);
		typeDialog.setContentView(view);
		TextView typeDoTv = (TextView) getViewByID(view, R.id.tv_dipct_no_do);
		TextView typeLinkTv = (TextView) getViewByID(view, R.id.tv_dipct_links);
		//显示编辑成图文
		TextView typeTextTv = (TextView) getViewByID(view, R.id.tv_dipct_photo_text);
		typeDoTv.setOnClickListener(this);
		typeLinkTv.setOnClickListener(this);
		typeTextTv.setOnClickListener(this);
		WindowManager.LayoutParams params = typeDialog.getWindow().getAttributes();
		// The dialog width is the screen width minus 30 dp, converted to pixels, leaving a margin
		// around it.
		params.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30.0f);
		typeDialog.getWindow().setAttributes(params);
		typeDialog.show();
	}
}
