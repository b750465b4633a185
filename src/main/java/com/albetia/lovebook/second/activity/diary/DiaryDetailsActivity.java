/*
 * Shows one diary entry, loaded by the "id" intent extra, with its date, text and image gallery.
 * The top-bar more button opens a full-screen popup offering edit, share and delete. Worker
 * threads post messages whose what is GET_DIARY_DETAILS or DELETE_DIARY and whose arg1 is the
 * server code. processHandlerMsg treats 100 as success, -1 as a network failure and anything else
 * as no data or a failed delete. A confirmed delete that succeeds finishes the page with
 * RESULT_OK, and an accepted edit puts the page back into the loading state. Analytics sessions
 * are paired with onResume and onPause.
 */
package com.albetia.lovebook.second.activity.diary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseShareActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.second.adapter.diary.DiaryDetailsAdapter;
import com.albetia.lovebook.second.model.diary.DiaryDetailsModel;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.WorkPageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 日记详情的界面
 * 
 */
public class DiaryDetailsActivity extends BaseShareActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private PopupWindow popupWindow;
	private DiaryDetailsModel model;
	private DiaryDetailsAdapter adapter;
	private HHAtMostListView listView;
	private TextView contentTextView, dateTextView;

	/**
	 * EDIT_DIARY is used only as the request code for the editor, while the other two are handler
	 * what values.
	 */
	private static final int GET_DIARY_DETAILS = 0, EDIT_DIARY = 1, DELETE_DIARY = 2;

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.diary_details);
		return false;
	}

	@Override
	public void initValues() {
		DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		manager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.mw_more, 0, 0, 0);
		manager.getMoreLayout().setOnClickListener(this);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_wjh_diary_details, null);
		dateTextView = (TextView) getViewByID(view, R.id.tv_dd_date);
		contentTextView = (TextView) getViewByID(view, R.id.tv_dd_content);
		listView = (HHAtMostListView) getViewByID(view, R.id.lv_dd);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == EDIT_DIARY) {
			// An accepted edit sets the page back to the loading state instead of patching the
			// shown fields.
			changeLoadState(LoadState.LOADING);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			showMorePopupWindow();
			break;

		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> imageList) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is passed as the start index into the gallery images.
		WorkPageUtils.openImageBrowser(getPageContext(), model.getDiary_gallery(), position);
	}

	@Override
	public void onPageLoad() {
		getDiaryDetails();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each MobclickAgent.onResume is matched by onPause here, so analytics sessions are closed
		// when the page leaves the foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onShareFinishListener(int platform, int eCode) {
		// Clears the progress dialog once sharing finishes, whatever the platform or result code.
		ToastDialogUtils.getInstance().dismissDialog();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_DIARY_DETAILS:
			switch (msg.arg1) {
			// arg1 carries the code parsed on the worker thread; the model is shown only for 100.
			case 100:
				changeLoadState(LoadState.SUCCESS);
				setDiaryDetails();
				break;
			case -1:
				changeLoadState(LoadState.FAILED);
				break;
			default:
				changeLoadState(LoadState.NODATA);
				break;
			}
			break;
		case DELETE_DIARY:
			switch (msg.arg1) {
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.del_su);
				setResult(RESULT_OK);
				finish();
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.del_fa);
				break;
			}
			break;

		}
	}

	private void getDiaryDetails() {
		final String id = getIntent().getStringExtra("id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = DiaryApi.getDiaryInfo(id);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				// The model is parsed whatever the code is, but setDiaryDetails reads it only
				// after a code of 100.
				model = JsonUtils.parseObject("code", "result", DiaryDetailsModel.class, json, true);
				Message msg = getNewHandlerMessage();
				msg.what = GET_DIARY_DETAILS;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	private void setDiaryDetails() {
		dateTextView.setText(model.getDiary_time());
		contentTextView.setText(model.getDiary_content());
		adapter = new DiaryDetailsAdapter(getPageContext(), model.getDiary_gallery());
		listView.setAdapter(adapter);
	}

	private void showMorePopupWindow() {
		// A new content view is inflated on each open and given fresh listeners, while the
		// PopupWindow itself is created once and reused.
		View view = View.inflate(getPageContext(), R.layout.window_wjh_diary, null);
		if (null == popupWindow) {
			popupWindow = new PopupWindow(view);
		}
		TextView editTextView = (TextView) getViewByID(view, R.id.tv_wd_edit);
		TextView shareTextView = (TextView) getViewByID(view, R.id.tv_wd_share);
		TextView deleteTextView = (TextView) getViewByID(view, R.id.tv_wd_delete);
		editTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Every action dismisses the popup before it acts, so the popup does not stay over
				// the next screen or dialog.
				popupWindow.dismiss();
				Intent intent = new Intent(getPageContext(), DiaryPublishActivity.class);
				intent.putExtra("isEdit", true);
				// The loaded model is passed to the editor, so the editor starts from the values
				// shown here.
				intent.putExtra("model", model);
				startActivityForResult(intent, EDIT_DIARY);
			}
		});
		shareTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				ShareContent content = new ShareContent();
				content.setTitle(getResources().getString(R.string.app_name));
				content.setContent(model.getDiary_content());
				Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
				if (null != logoBitmap) {
					content.setImage(logoBitmap);
				}
				// The thumbnail of the first gallery image, when there is one, is shared as the
				// image URL, alongside the bundled logo bitmap.
				if (null != model.getDiary_gallery() && !model.getDiary_gallery().isEmpty()) {
					content.setImageUrl(model.getDiary_gallery().get(0).getThumb_img());
				}
				// The share link is built from the diary id.
				content.setUrl("http://api.diary-share.example/sharediary/" + model.getDiary_id() + ".html");
				showShareWindow(content);
			}
		});
		deleteTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				// Deleting needs confirmation: the first listener runs deleteDiary and the second
				// only closes the dialog.
				DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.common_sure_del), new DialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
						deleteDiary();
					}

				}, new DialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);
			}
		});
		// The root view covers the screen, so a tap outside the menu items dismisses the popup.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Filling the window with a transparent background makes the root view act as a
		// tap-to-close backdrop.
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
		// PopupWindow needs a background drawable before outside touches will dismiss it.
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setAnimationStyle(R.style.hh_window_share_anim);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void deleteDiary() {
		// The id is read on the calling thread before the request starts.
		final String id = model.getDiary_id();
		// The persistent dialog stays up until processHandlerMsg dismisses it when the delete
		// result arrives.
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.deling);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = LoveBookApi.deleteDiary(id);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = DELETE_DIARY;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

}
