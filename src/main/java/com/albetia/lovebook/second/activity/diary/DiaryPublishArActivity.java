/*
 * Publishes a video diary whose cover image and local video path arrive as the intent extras
 * "cover" and "video_path". initView binds the views, initValues sizes the cover preview and sets
 * the date to today, and the top bar's "more" button runs addDiary. On success, addDiary's worker
 * thread saves a resumable-upload record for the video to the local database. processHandlerMsg
 * then opens the upload task page and closes this one.
 */
package com.albetia.lovebook.second.activity.diary;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity3;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.user.UserResuambleUploadTaskActivity;
import com.albetia.lovebook.ui.model.UserResuambleUploadImgModel;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.view.wheelview.WheelTimePicker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

/**
 * 发表视频日记页面
 *
 */
public class DiaryPublishArActivity extends BaseActivity3 implements View.OnClickListener {
	/**
	 * Request code for the tag picker, checked in onActivityResult; MSG_WHAT_ADD_DIARY is the
	 * handler code for a successful publish.
	 */
	private static final int ADD_TAG = 1;
	private static final int MSG_WHAT_ADD_DIARY = 0;
	private TextView tagTextView,addDateTextView;
	private EditText contentEditText;
	private ImageView imgImageView,videoImageView;
	private CheckBox syncCheckBox;
	/** 标签 */
	private String tag = "";
	/** 视频封面图 */
	private String cover = "";
	/** 添加时间 */
	private String addDate = "";

	/** 添加日记 */
	private void addDiary() {
		final String userId = UserPrefs.getUserId(getPageContext());
		final String content = contentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_diary_content);
			return;
		}
		if (TextUtils.isEmpty(addDate)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dp_record_time_hint);
			return;
		}
		// cover is assigned only in initValues from the intent, so this check fails when the page
		// was opened without a non-empty "cover" extra.
		if (TextUtils.isEmpty(cover)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
			return;
		}
		final String isSync = syncCheckBox.isChecked() ? "1" : "0";
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.publish_ing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// DiaryApi.addDiary gets only the text fields and the cover; the video file is
				// queued below against the URL the server returns.
				String json = DiaryApi.addDiary(userId, content, tag, addDate, cover, isSync);
				int code = JsonUtils.parseCode(json);
				String msg = JsonUtils.parseMessage(json);
				if (code == 100) {
					// Reads result.video_url and result.diary_id from the response. The video
					// entry pairs the local "video_path" file with that URL, and the record stores
					// the diary id in user_id, the cover extra in work_sn and type "9".
					String video_url = JsonUtils.parseNestedField(json, "result", "video_url");
					String diary_id = JsonUtils.parseNestedField(json, "result", "diary_id");
					ArrayList<UserResuambleUploadImgModel> imageList = new ArrayList<UserResuambleUploadImgModel>();
					UserResuambleUploadImgModel imgModel = new UserResuambleUploadImgModel();
					imgModel.setLocal_file_path(getIntent().getStringExtra("video_path"));
					imgModel.setNet_file_path(video_url);
					imgModel.setSpare_first("1");
					imageList.add(imgModel);
					UserResuambleUploadModel model = new UserResuambleUploadModel();
					model.setWork_sn(getIntent().getStringExtra("cover"));
					model.setType("9");
					model.setImageList(imageList);
					model.setWork_name("Ar日记");
					model.setUser_id(diary_id);
					model.setModule_name("Ar日记");
					model.setAdd_time(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
					// The record is saved before the success message is posted, so it is already
					// in the database when processHandlerMsg opens
					// UserResuambleUploadTaskActivity.
					LocalDataManager.getInstance(getPageContext()).insertResumableUpload(model);
					Message msgObtain = getNewHandlerMessage();
					msgObtain.what = MSG_WHAT_ADD_DIARY;
					msgObtain.obj = msg;
					sendHandlerMessage(msgObtain);
				} else {
					MessageUtils.sendNetResult(getHandler(), code, msg);
				}
			}
		}).start();
	}

	/** 显示选择时间的窗口 */
	private void showSelectTimeWindow(final TextView textView) {
		WheelTimePicker timePicker = new WheelTimePicker(getPageContext(), WheelTimePicker.Type.YEAR_MONTH_DAY);
		timePicker.setOnTimeSelectListener(new WheelTimePicker.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				String yearMonthDay = DateUtils.formatDate(date, "yyyy年MM月dd日");
				// The label uses the Chinese format, while addDate keeps the dashed form sent to
				// the API; the picker opens on today's date.
				addDate = DateUtils.formatDate(date, "yyyy-MM-dd");
				textView.setText(yearMonthDay);
			}
		});
		timePicker.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0, new Date());
	}

	@Override
	public void initListeners() {
		tagTextView.setOnClickListener(this);
		addDateTextView.setOnClickListener(this);
		imgImageView.setOnClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.dp_diary_ar);
		changeLoadState(LoadState.SUCCESS);
		return true;
	}

	@Override
	public void initValues() {
		DefaultTopViewManager topView = (DefaultTopViewManager) getTopManager().getTopViewManager();
		// 设置发布文字的颜色
		topView.getMoreView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		topView.getMoreLayout().setOnClickListener(this);
		topView.getMoreView().setText(R.string.publish);
		// The preview is half the screen width after 30dp is subtracted, with a 33:23 ratio. On a
		// 1080 px screen at 3x density, (1080 - 90) / 2 gives 495 px wide, and 495 * 23 / 33 gives
		// 345 px high.
		int imgWidth = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dipToPx(getPageContext(), 30.0f)) / 2;
		int imgHeight = imgWidth * 23 / 33;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgWidth, imgHeight);
		videoImageView.setLayoutParams(params);
		cover = getIntent().getStringExtra("cover");
		// Loads the cover into the sized preview, passing dp_default_bg_video as the default
		// drawable.
		WorkPageUtils.showRectImage(R.drawable.dp_default_bg_video, cover, videoImageView, imgWidth, imgHeight);
		String formatDate = DateUtils.formatDate(new Date(), "yyyy年MM月dd日");
		addDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
		addDateTextView.setText(formatDate);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_diary_publish_ar, null);
		contentEditText = (EditText) getViewByID(view, R.id.et_sdpa_content);
		tagTextView = (TextView) getViewByID(view, R.id.tv_sdpa_tag);
		addDateTextView = (TextView) getViewByID(view, R.id.tv_sdpa_add_date);
		imgImageView = (ImageView) getViewByID(view, R.id.img_sdpa_choose_img);
		videoImageView = (ImageView) getViewByID(view, R.id.img_sdpa_choose_video);
		syncCheckBox = (CheckBox) getViewByID(view, R.id.cb_sdpa_sync);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A "tag" extra returned by the tag picker replaces the tag and its label.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_TAG && data != null) {
				tag = data.getStringExtra("tag");
				tagTextView.setText(tag);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sdpa_tag:// 跳转到标签页面
			startActivityForResult(new Intent(getPageContext(), DiaryDefaultTagListActivity.class), ADD_TAG);
			break;
		case R.id.hh_ll_top_more:
			addDiary();
			break;
		case R.id.tv_sdpa_add_date:// 选择时间
			showSelectTimeWindow(addDateTextView);
			break;
		case R.id.img_sdpa_choose_img:
			getImage(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageLoad() {

	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> imgList) {

	}

	/** 友盟统计时长代码 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 友盟统计时长代码 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		// Success shows the server message, sets RESULT_OK, opens UserResuambleUploadTaskActivity
		// and then finishes this page.
		case MSG_WHAT_ADD_DIARY:// 添加成功
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			setResult(RESULT_OK);
			startActivity(new Intent(getPageContext(), UserResuambleUploadTaskActivity.class));
			finish();
			break;
		case 100:
			// Unlike the photo diary page, only an arg1 of -1 maps to the network error string
			// here; other values show the text in obj.
			if (msg.arg1 == -1) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
			} else {
				ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			}
			break;
		default:
			break;
		}
	}
}
