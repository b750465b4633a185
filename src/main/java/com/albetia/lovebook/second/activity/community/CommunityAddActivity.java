/*
 * Lets the user write a community topic, either text with up to nine pictures (type "1") or text
 * with one video (type "2"), choose a class, and publish it. In picture mode mList holds the
 * chosen images followed by a "-1" placeholder tile that opens the image picker. The class comes
 * back through onActivityResult from CommunityClassActivity and fills claseId. The video comes
 * back the same way from the record and local-video screens and fills videoPath. publishTopic
 * checks these fields and posts on a worker thread, and processHandlerMsg handles the reply; on
 * success it sends the COMMUNITY_PUBLISH local broadcast and closes the screen.
 */
package com.albetia.lovebook.second.activity.community;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseImageActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.adapter.community.CommunityPhotoAdapter;
import com.albetia.lovebook.second.model.CommunityTopicGalleryModel;
import com.albetia.lovebook.second.model.HHSystemVideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommunityAddActivity extends BaseImageActivity implements OnClickListener, OnLongClickListener, OnTouchListener, OnItemClickListener, AdapterItemClickListener {
	private EditText editText;
	private HHAtMostGridView gridView;
	private ImageView imageView;
	private CommunityPhotoAdapter adapter;
	/**
	 * "1" means pictures and text, "2" means video; initOnCreate replaces this default with the
	 * "type" intent extra.
	 */
	private String type = "0";
	private List<CommunityTopicGalleryModel> mList;

	/**
	 * PUBLISH_TOPIC is the handler message for a successful publish; the other three are request
	 * codes that onActivityResult tells apart.
	 */
	private static final int PUBLISH_TOPIC = 1;
	private static final int CHOOSE_CLASS = 2;
	private static final int RECORD_VIDEO = 0;// 录制视频
	private static final int REQUEST_CODE_CHOOSE_LOCAL_VIDEO = 3;// 选择本地视频
	/**
	 * Counts images only; the "-1" placeholder takes a slot until the list holds nine real images.
	 */
	private int maxCount = 9;
	private TextView classTextView;
	// 班级id
	private String claseId;
	// 视频
	private String videoPath ="";

	/**
	 * Returns null for an empty path, a missing file, a failed read or no frame. A negative time
	 * lets the retriever pick a representative frame. The result is scaled to exactly width by
	 * height, so the aspect ratio is not kept.
	 */
	@SuppressLint("NewApi") public static Bitmap createVideoThumbnail(String filePath, int width, int height) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(filePath)) {
			return null;
		} else {
			File file = new File(filePath);
			if (file.exists()) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(filePath);
					bitmap = retriever.getFrameAtTime(-1);
				} catch (Exception e) {
				} finally {
					try {
						// Released in finally so the retriever is freed even when setDataSource
						// throws.
						retriever.release();
					} catch (Exception ex) {
					}
				}
			} else {
				return null;
			}
		}
		if (bitmap == null) {
			return null;
		} else {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return bitmap;
	}

	private void publishTopic() {
		// Trimmed, so text that is only whitespace counts as empty and is rejected.
		final String content = editText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_input_add_topic_content);
			return;
		}

		// A video is required only for type "2"; pictures stay optional in picture mode.
		if ("2".equals(type)) {
			if (TextUtils.isEmpty(videoPath)) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_add_video);
				return;
			}
		}

		if (TextUtils.isEmpty(claseId)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_choose_class);
			return;
		}

		// The dialog cannot be cancelled, so it stays up until processHandlerMsg dismisses it.
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.publish_ing, false);
		// The request runs off the UI thread, and the result returns through the page handler;
		// mList is still null in video mode.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userId = UserPrefs.getUserId(getPageContext());
				String result = TopicApi.addTopic(type, content, claseId, userId, mList, videoPath);
				int code = JsonUtils.parseCode(result);
				String msg = JsonUtils.parseMessage(result);
				// Code 100 is success and is sent as PUBLISH_TOPIC; every other code goes through
				// sendNetResult.
				if (code == 100) {
					MessageUtils.sendResult(getHandler(), PUBLISH_TOPIC, code, msg);
				} else {
					MessageUtils.sendNetResult(getHandler(), code, msg);
				}
			}
		}).start();
	}

	/**
	 * 退出编辑
	 */
	private void showEditDialog() {
		// Leaving simply finishes the screen and drops the draft, with no confirmation.
		finish();
	}

	/**
	 * 输入视频方式
	 */
	private void showVideoFromDialog() {
		final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
		View view = View.inflate(getPageContext(), R.layout.second_activity_community_add_video_type_dialog, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Sets the dialog to the screen width minus 30dp.
		attributes.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dipToPx(getPageContext(), 30);
		dialog.getWindow().setAttributes(attributes);
		dialog.show();
		TextView localTextView = getViewByID(view, R.id.tv_scavtd_local_video);
		TextView recordTextView = getViewByID(view, R.id.tv_scavtd_record_video);
		localTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent localIntent = new Intent(getPageContext(), VideoSelectActivity.class);
				// Limits the video picker to a single selection.
				localIntent.putExtra("flag_select_count", "1");// 最大能选几个
				startActivityForResult(localIntent, REQUEST_CODE_CHOOSE_LOCAL_VIDEO);
			}
		});
		recordTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent recordIntent = new Intent(getPageContext(), RecordVideoActivity.class);
				startActivityForResult(recordIntent, RECORD_VIDEO);

			}
		});
	}

	@Override
	public void adapterViewClick(int position, View view) {
		// When the list is full (nine images and no placeholder), a placeholder is appended before
		// the removal so the add tile comes back. For example, with 9 images, deleting position 2
		// gives 10 items and then 8 images plus the placeholder. Appending at the end leaves
		// position valid.
		if (!mList.get(mList.size() - 1).getTopic_big_img().equals("-1")) {
			CommunityTopicGalleryModel model = new CommunityTopicGalleryModel();
			model.setTopic_big_img("-1");
			mList.add(model);
		}
		mList.remove(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initListeners() {
		imageView.setOnClickListener(this);
		imageView.setOnLongClickListener(this);
		gridView.setOnItemClickListener(this);
		classTextView.setOnClickListener(this);
		editText.setOnTouchListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.add_topic_title);
		type = getIntent().getStringExtra("type");
		DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		topViewManager.getBackView().setOnClickListener(this);
		// The top bar's "more" area works as the publish button; onClick routes its id to
		// publishTopic.
		topViewManager.getMoreLayout().setOnClickListener(this);
		topViewManager.getMoreView().setText(R.string.publish);
		topViewManager.getMoreView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		return false;
	}

	@Override
	public void initValues() {
		// Only picture mode creates mList and the adapter, starting with the single placeholder
		// tile. Video mode shows imageView as the tap target instead.
		switch (type) {
		// 图文
		case "1":
			gridView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			mList = new ArrayList<>();
			CommunityTopicGalleryModel model = new CommunityTopicGalleryModel();
			model.setTopic_big_img("-1");
			mList.add(model);
			adapter = new CommunityPhotoAdapter(getPageContext(), mList, 4, this);
			gridView.setAdapter(adapter);
			break;
		// 视频
		case "2":
			gridView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public View initView() {

		View view = View.inflate(getPageContext(), R.layout.second_activity_community_add, null);
		editText = getViewByID(view, R.id.edt_content);
		gridView = getViewByID(view, R.id.gv_photo);
		imageView = getViewByID(view, R.id.img_video);
		classTextView = getViewByID(view, R.id.tv_class);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so data is never read when nothing came back.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case RECORD_VIDEO:
			// A recorded video gets a 100dp-square thumbnail, or the add-video drawable if no
			// frame could be read.
			videoPath = data.getStringExtra("path");
			int thumbWidth = DensityUtils.dipToPx(getPageContext(), 100);
			int thumbHeight = DensityUtils.dipToPx(getPageContext(), 100);
			Bitmap bitmap = createVideoThumbnail(videoPath, thumbWidth, thumbHeight);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(R.drawable.circle_add_video);
			}
			break;
		case REQUEST_CODE_CHOOSE_LOCAL_VIDEO:
			HHSystemVideoModel videoModel = (HHSystemVideoModel) data.getSerializableExtra("model");
			videoPath = videoModel.getFilePath();
			// With no thumbnail, the image is loaded from the video file path itself.
			if (TextUtils.isEmpty(videoModel.getThumbImage())) {
				WorkPageUtils.loadLocalImage(R.drawable.default_img, videoModel.getFilePath(), imageView);
			} else {
				WorkPageUtils.showRectImageAuto(R.drawable.default_img, videoModel.getThumbImage(), imageView);
			}
			break;
		case CHOOSE_CLASS:
			// These extras are set by CommunityClassActivity.onItemClick.
			classTextView.setText(data.getStringExtra("class_name"));
			claseId = data.getStringExtra("class_id");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消
		case R.id.hh_tv_top_back:
			showEditDialog();
			break;
		// 发布按钮
		case R.id.hh_ll_top_more:
			publishTopic();
			break;
		// 选择班级
		case R.id.tv_class:
			startActivityForResult(new Intent(getPageContext(), CommunityClassActivity.class), CHOOSE_CLASS);
			break;
		// 输入视频
		case R.id.img_video:
			showVideoFromDialog();
			break;
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> selectList) {
		// Each selected image is inserted at index 0, so the placeholder stays last. For example,
		// [ph] plus a and b gives [b, a, ph].
		for (int i = 0; i < selectList.size(); i++) {
			CommunityTopicGalleryModel model = new CommunityTopicGalleryModel();
			model.setTopic_big_img(selectList.get(i));
			mList.add(0, model);
		}
		// The picker asks only for the remaining slots, so the list can go over by at most one,
		// and the extra item is the trailing placeholder. For example, 8 images plus ph plus 1 new
		// image gives 10 items, and dropping ph leaves 9 images.
		if (mList.size() > maxCount) {
			mList.remove(mList.size() - 1);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the placeholder requests the free slots. For example, 3 images plus ph gives
		// size 4, and 9 - 3 = 6.
		if (mList.get(position).getTopic_big_img().equals("-1")) {
			// 选择图片
			getImage(maxCount - (mList.size() - 1), R.color.black_text);
		} else {
			// Builds the browser list without the placeholder and uses the big image as the
			// thumbnail. Because images always come before the placeholder, position still indexes
			// the same image.
			ArrayList<CommunityTopicGalleryModel> modelList = new ArrayList<>();
			for (int i = 0; i < mList.size(); i++) {
				if (!mList.get(i).getTopic_big_img().equals("-1")) {
					CommunityTopicGalleryModel model = new CommunityTopicGalleryModel();
					model.setTopic_big_img(mList.get(i).getTopic_big_img());
					model.setTopic_thumb_img(mList.get(i).getTopic_big_img());
					modelList.add(model);
				}
			}
			WorkPageUtils.openImageBrowser(getPageContext(), modelList, position);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key behaves like the top-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showEditDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press plays the chosen video if there is one; the event is consumed either way.
		if (TextUtils.isEmpty(videoPath)) {
			return true;
		} else {
			WorkPageUtils.startVideoPlayer(getPageContext(), videoPath, getString(R.string.location_vedio));
		}
		return true;
	}

	@Override
	public void onPageLoad() {
		// Nothing has to be fetched, so the page is marked loaded at once.
		changeLoadState(LoadState.SUCCESS);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the edit text still handles touches normally.
		return false;
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismisses the progress dialog first, whatever the message.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case PUBLISH_TOPIC:
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			Intent intent = new Intent("COMMUNITY_PUBLISH");
			LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
			finish();
			break;
		// An arg1 of -1 shows the generic network error; otherwise the server message is shown.
		case 100:
			if (msg.arg1 != -1) {
				ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			} else {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
			}
			break;
		}

	}
}
