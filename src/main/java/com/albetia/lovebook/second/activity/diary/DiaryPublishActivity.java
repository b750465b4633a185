/*
 * Lets the user write a new photo diary or edit an existing one, depending on the boolean intent
 * extra "isEdit", which initValues and onClick both read. photoList holds the grid's contents, and
 * it ends with a "-1"/"-1" placeholder cell (the add button) whenever fewer than four images are
 * present. initValues, onImageSelectFinish and adapterViewClick each change that list and then
 * rebuild the adapter. The top bar's "more" button checks the form and uploads on a worker thread,
 * which posts a message back to processHandlerMsg; on success that method closes the page.
 */
package com.albetia.lovebook.second.activity.diary;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity3;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.second.model.diary.DiaryDetailsModel;
import com.albetia.lovebook.second.model.diary.DiaryListGalleryModel;
import com.albetia.lovebook.ui.adapter.ShowImageAdapter;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.model.LookBigPicModel;
import com.albetia.lovebook.ui.model.WjhShowImagePhotoListModel;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.view.wheelview.WheelTimePicker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加 编辑日记的页面
 */
public class DiaryPublishActivity extends BaseActivity3 implements View.OnClickListener, AdapterView.OnItemClickListener,AdapterItemClickListener {
	/**
	 * Handler message codes used by processHandlerMsg; ADD_TAG is instead the request code for the
	 * tag picker, matched in onActivityResult.
	 */
	private static final int ADD_DIARY = 0;
	private static final int ADD_TAG = 1;
	private static final int EDIT_DIARY = 2;
	/**
	 * Grid data: a gallery id of "-1" marks an image picked in this session, and other ids come
	 * from the edited diary; a thumb of "-1" marks the trailing add cell.
	 */
	private List<WjhShowImagePhotoListModel> photoList;
	private CheckBox syncCheckBox;
	private EditText contentEditText;
	private TextView tagTextView,addDateTextView;
	private HHAtMostGridView gridView;
	private ShowImageAdapter adapter;
	/**标签*/
	private String tag = "";
	/**添加时间*/
	private String addDate = "";
	/**需要删除的图片的id，用逗号隔开，编辑的时候使用*/
	private String delIds = "";
	/**编辑传过来的model，用于编辑*/
	private DiaryDetailsModel model;

	/**
	 * 添加日记
	 */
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
		// photoList still holds the add cell while there are fewer than four images, so this
		// rejects only a form with no photo: no images gives [add] (size 1), and one image gives
		// [image, add] (size 2), which passes.
		if (photoList.size() < 2) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
			return;
		}
		// The sync flag is sent as "1" or "0"; the checkbox is hidden in edit mode and only the
		// add path reads it.
		final String isSync = syncCheckBox.isChecked() ?  "1" : "0";
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.publish_ing, false);
		// The network call blocks, so it runs off the UI thread; the result returns through the
		// handler, where processHandlerMsg dismisses the progress dialog shown just above.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = DiaryApi.addDiaryWithImages(userId, content, tag, addDate, photoList, isSync);
				int code = JsonUtils.parseCode(json);
				String msg = JsonUtils.parseMessage(json);
				// Only a parsed code of 100 counts as success; any other code is passed with the
				// server message to MessageUtils.sendNetResult.
				if (code == 100) {
					Message msgObtain = getNewHandlerMessage();
					msgObtain.what = ADD_DIARY;
					msgObtain.obj = msg;
					sendHandlerMessage(msgObtain);
				}else {
					MessageUtils.sendNetResult(getHandler(), code, msg);
				}
			}
		}).start();
	}

	/**编辑日记*/
	private void editDiary() {
		// model is assigned only in initValues when "isEdit" is true, and that is also the only
		// case in which onClick calls editDiary.
		final String diaryId = model.getDiary_id();
		final String content = contentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_diary_content);
			return;
		}
		if (TextUtils.isEmpty(addDate)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dp_record_time_hint);
			return;
		}
		if (photoList.size() < 2) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
			return;
		}
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.edit_ing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// delIds names the original images removed from the grid, while photoList carries
				// what remains, including newly picked local images.
				String json = DiaryApi.editDiary(photoList, content, diaryId, delIds, tag, addDate);
				int code = JsonUtils.parseCode(json);
				String msg = JsonUtils.parseMessage(json);
				if (code == 100) {
					Message msgObtain = getNewHandlerMessage();
					msgObtain.what = EDIT_DIARY;
					msgObtain.obj = msg;
					sendHandlerMessage(msgObtain);
				}else {
					MessageUtils.sendNetResult(getHandler(), code, msg);
				}
			}
		}).start();
	}
	
	/**显示选择时间的窗口*/
	private void showSelectTimeWindow(final TextView textView) {
		WheelTimePicker timePicker = new WheelTimePicker(getPageContext(), WheelTimePicker.Type.YEAR_MONTH_DAY);
		timePicker.setOnTimeSelectListener(new WheelTimePicker.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// Two formats of the same date: the Chinese one is for display, and the dashed one
				// is stored in addDate and sent to the API.
				String yearMonthDay = DateUtils.formatDate(date, "yyyy年MM月dd日");
				addDate = DateUtils.formatDate(date, "yyyy-MM-dd");
				textView.setText(yearMonthDay);
			}
		});
		// The picker opens on today's date, not on the currently chosen addDate.
		timePicker.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0, new Date());
	}

	/**
	 * Called by the adapter's delete action for the cell at position. Original images are recorded
	 * for deletion before the entry is removed, so deleting gallery ids 12 then 15 leaves delIds
	 * as "12,15". If the list drops below four and its last cell is an image, the add cell is
	 * appended again: deleting one of four images leaves three images plus the add cell.
	 */
	@Override
	public void adapterViewClick(int position, View view) {
		//判断删除的图片是不是原有图片
		if (!"-1".equals(photoList.get(position).getGallery_id())) {
			String galleryId = photoList.get(position).getGallery_id();
			delIds = delIds + (TextUtils.isEmpty(delIds) ? galleryId : ","+galleryId);
		}
		//移除指定位置的数据
		photoList.remove(position);
		//当小于4个并且最后一个不等于+号的时候添加+号
		if (photoList.size() < 4 && !"-1".equals(photoList.get(photoList.size()-1).getThumb_img())) {
			photoList.add(new WjhShowImagePhotoListModel("-1", "-1"));
		}
		// The adapter is recreated rather than notified, so the grid redraws from the changed
		// list.
		adapter = new ShowImageAdapter(getPageContext(), photoList, true);
		gridView.setAdapter(adapter);
	}

	@Override
	public void initListeners() {
		tagTextView.setOnClickListener(this);
		addDateTextView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * Sets the title and marks the page loaded straight away, since this page has nothing to fetch
	 * before showing.
	 */
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.dp_diary);
		changeLoadState(LoadState.SUCCESS);
		return true;
	}

	@Override
	public void initValues() {
		DefaultTopViewManager topView = (DefaultTopViewManager) getTopManager().getTopViewManager();
		//设置发布文字的颜色
		topView.getMoreView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		topView.getMoreLayout().setOnClickListener(this);
		photoList = new ArrayList<WjhShowImagePhotoListModel>();
		String formatDate = "";
		//根据是不是编辑初始化各种数据
		if (getIntent().getBooleanExtra("isEdit", false)) {
			syncCheckBox.setVisibility(View.GONE);
			topView.getMoreView().setText(R.string.save);
			model = (DiaryDetailsModel) getIntent().getSerializableExtra("model");
			for (int i = 0; i < model.getDiary_gallery().size(); i++) {
				DiaryListGalleryModel diaryListGalleryModel = model.getDiary_gallery().get(i);
				// The big image URL goes into the thumb field, which is what both the grid and the
				// image browser read.
				photoList.add(new WjhShowImagePhotoListModel(diaryListGalleryModel.getGallery_id(), diaryListGalleryModel.getBig_img()));
			}
			contentEditText.setText(model.getDiary_content());
			tag = model.getJournal_tags();
			tagTextView.setText(tag);
			addDate = model.getDiary_time();
			formatDate = DateUtils.convertDate(model.getDiary_time(), "yyyy-MM-dd", "yyyy年MM月dd日");
		}else {
			syncCheckBox.setVisibility(View.VISIBLE);
			topView.getMoreView().setText(R.string.publish);
			formatDate = DateUtils.formatDate(new Date(), "yyyy年MM月dd日");
			addDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
		}
		addDateTextView.setText(formatDate);
		//根据需要添加+号
		if (photoList.size() < 4) {
			photoList.add(new WjhShowImagePhotoListModel("-1", "-1"));
		}
		adapter = new ShowImageAdapter(getPageContext(), photoList, true);
		gridView.setAdapter(adapter);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_diary_publish, null);
		contentEditText = (EditText) getViewByID(view, R.id.et_sdp_content);
		tagTextView = (TextView) getViewByID(view, R.id.tv_sdp_tag);
		addDateTextView = (TextView) getViewByID(view, R.id.tv_sdp_add_date);
		gridView = (HHAtMostGridView) getViewByID(view, R.id.gv_sdp);
		syncCheckBox = (CheckBox) getViewByID(view, R.id.cb_sdp_sync);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
		case R.id.tv_sdp_tag://跳转到标签页面
			startActivityForResult(new Intent(getPageContext(), DiaryDefaultTagListActivity.class), ADD_TAG);
			break;
		case R.id.hh_ll_top_more://判断是编辑还是添加
			// Reads the same "isEdit" extra as initValues, so the button text and the action
			// chosen here agree.
			if (getIntent().getBooleanExtra("isEdit", false)) {
				editDiary();
			}else {
				addDiary();
			}
			break;
		case R.id.tv_sdp_add_date://选择时间
			showSelectTimeWindow(addDateTextView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageLoad() {

	}

	/**
	 * Receives the paths the user picked. The last entry is removed first because it is the add
	 * cell that opened the picker. The new paths get gallery id "-1", so they never go into
	 * delIds. For example, [image, add] plus two picks becomes three images plus the add cell.
	 */
	@Override
	protected void onImageSelectFinish(ArrayList<String> imgList) {
		//删除最后的+号
		photoList.remove(photoList.size()-1);
		//添加所有的图片进去
		for (int i = 0; i < imgList.size(); i++) {
			photoList.add(new WjhShowImagePhotoListModel("-1", imgList.get(i)));
		}
		//如果不够4个，继续添加+号
		if (photoList.size() < 4) {
			photoList.add(new WjhShowImagePhotoListModel("-1", "-1"));
		}
		adapter = new ShowImageAdapter(getPageContext(), photoList, true);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//点击if里面是点击+号，添加图片
		if (position == photoList.size()-1 && "-1".equals(photoList.get(position).getThumb_img()) ) {
			getImage(5-photoList.size(), R.color.orange);
		}else {
			ArrayList<LookBigPicModel> picList = new ArrayList<LookBigPicModel>();
			//添加所有的大图地址，去掉+号
			for (int i = 0; i < photoList.size(); i++) {
				String bigImgUrl = photoList.get(i).getThumb_img();
				if (!"-1".equals(bigImgUrl)) {
					LookBigPicModel lookBigPicModel = new LookBigPicModel(photoList.get(i).getThumb_img());
					picList.add(lookBigPicModel);
				}
			}
			//点击查看大图
			WorkPageUtils.openImageBrowser(getPageContext(), picList, position);
		}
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
		// The progress dialog is dismissed for every message, whether it reports success or
		// failure.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case EDIT_DIARY://编辑成功
		// Both success codes show the server message, set RESULT_OK so the caller can react, and
		// close the page.
		case ADD_DIARY://添加成功
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			setResult(RESULT_OK);
			finish();
			break;
		case 100:
			// For messages whose what is 100, an arg1 of -1 or 10001 shows the generic network
			// error string; any other arg1 shows the text in obj.
			if (msg.arg1 == -1 || msg.arg1 == 10001) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
			}else {
				ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			}
			break;
		default:
			break;
		}
	}
}
