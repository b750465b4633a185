/*
 * Shows the current user's diary entries in a pull-to-refresh list with paged loading, and offers
 * several ways to publish new content. getDiaryList fetches one page on a background thread,
 * flattens the grouped results into tempList and posts GET_LIST_DATA. processHandlerMsg then
 * replaces or extends list on the handler thread and manages the footer and the load state.
 * pageIndex, pageCount, tempList and isLoadingMore are shared between the worker thread, the
 * scroll callbacks and the handler. Choosing the AR option first downloads a watermark image and
 * only then opens the video recorder.
 */
package com.albetia.lovebook.second.activity.diary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.demo.recorder.AliyunVideoRecorder;
import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.encoder.VideoCodecs;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.snap.AliyunSnapVideoParam;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView.OnRefreshListener;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.second.activity.community.CommunityIndexActivity;
import com.albetia.lovebook.second.activity.product.ProductTypeListActivity;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListActivity;
import com.albetia.lovebook.second.activity.user.UserJoinPromotionTeamActivity;
import com.albetia.lovebook.second.adapter.diary.DiaryListAdapter;
import com.albetia.lovebook.second.model.ArAdvertModel;
import com.albetia.lovebook.second.model.diary.DiaryListModel;
import com.albetia.lovebook.second.model.diary.DiaryModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 日记列表
 */
public class DiaryListActivity extends BaseDataActivity implements OnClickListener, OnScrollListener, OnItemClickListener, OnRefreshListener {
	
	/***************获取日记列表***********/
	private static final int GET_LIST_DATA = 1;
	
	/**
	 * Posted by getWaterMark's worker thread: success leads to jumpToRecord and failure to a
	 * toast. They share the processHandlerMsg switch with GET_LIST_DATA (1), so the values must
	 * stay distinct from it.
	 */
	private static final int MSG_WHAT_DOWN_WATER_MARK_SU = 0x2;
	private static final int MSG_WHAT_DOWN_WATER_MARK_FA = 0x3;
	
	/**
	 * Request codes go through onActivityResult, not the handler, so REQUEST_CODE_EDIT_DIARY
	 * sharing the value 2 with MSG_WHAT_DOWN_WATER_MARK_SU causes no clash.
	 */
	private static final int REQUEST_CODE_ADD_DIARY = 0x0;
	private static final int REQUEST_CODE_RECORD_VIDEO = 0x1;
	
	private static final int REQUEST_CODE_EDIT_DIARY = 0x2;

	/***************日记列表***********/
	private HHRefreshListView listView;
	/***************添加日记***********/
	private ImageView addDiaryImageView;

	/***************日记书***********/
	private TextView bookTextView;

	/****************页码*******************/
	private int pageIndex = 1;
	/****************可见item数量**************/
	private int visibleCount = 0;
	/****************这一页获取总数*****************/
	private int pageCount = 0;
	/****************是否正在加载下一页*****************/
	private boolean isLoadingMore = false;
	/***************数据源*********************/
	private List<DiaryListModel> list;
	/***************临时数据源***************/
	private List<DiaryListModel> tempList;
	/***************给listview用的adapter************/
	private DiaryListAdapter adapter;
	/**
	 * Inflated lazily once and reused; it is attached only while the last first-page fetch
	 * returned exactly 30 entries.
	 */
	private View footerView;

	/**
	 * 获取日记列表
	 */
	private void getDiaryList() {
		// The user id is read on the calling thread before the worker starts.
		final String userId = UserPrefs.getUserId(getPageContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads pageIndex when the thread runs, so callers must set pageIndex before
				// calling getDiaryList.
				String resultApi = DiaryApi.getDiaryList(userId, pageIndex);
				// The response is a list of groups, each holding a time and a diary_list. Entries
				// are flattened in order and each is tagged with its group's time; for example,
				// groups of 2 and 3 entries give a tempList of 5.
				List<DiaryModel> allList = JsonUtils.getModelList(DiaryModel.class, resultApi);
				if (allList != null) {
					tempList = new ArrayList<DiaryListModel>();
					for (int i = 0; i < allList.size(); i++) {
						String time = allList.get(i).getTime();
						List<DiaryListModel> list = allList.get(i).getDiary_list();
						for (int j = 0; j < allList.get(i).getDiary_list().size(); j++) {
							DiaryListModel temp = allList.get(i).getDiary_list().get(j);
							temp.setTime(time);
							tempList.add(temp);
						}
					}
				} else {
					// Null marks a response that could not be parsed, which is kept apart from an
					// empty list; processHandlerMsg shows the failed state for null and the
					// no-data path for empty.
					tempList = null;
				}

				// Counts flattened entries, not groups, so the 30-entry checks elsewhere apply to
				// entries.
				pageCount = tempList != null ? tempList.size() : 0;
				// All UI changes are left to processHandlerMsg on the handler thread.
				sendHandlerMessage(GET_LIST_DATA);
			}
		}).start();
	}

	@Override
	public void initListeners() {
		addDiaryImageView.setOnClickListener(this);
		bookTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);

	}

	@Override
	public boolean initOnCreate() {
		// The first page is requested as soon as the page is created.
		getDiaryList();
		return false;
	}

	/**
	 * 初始化Values
	 */
	@Override
	public void initValues() {
		// Turns the top bar's "more" button into the share entry, which onClick handles under
		// hh_ll_top_more.
		DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		topViewManager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.diary_window_share, 0, 0, 0);
		topViewManager.getMoreLayout().setOnClickListener(this);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_diary_list, null);
		listView = (HHRefreshListView) getViewByID(view, R.id.rlv_sdl_diary);
		addDiaryImageView = (ImageView) getViewByID(view, R.id.img_sdl_add_diary);
		bookTextView = (TextView) getViewByID(view, R.id.tv_sdl_book);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The add button opens the publish chooser, the book label opens the product list with
		// type "2", and the top "more" button builds the share content.
		switch (v.getId()) {
		case R.id.img_sdl_add_diary:
			showPublishSourcePopupWindow();
			break;
		case R.id.tv_sdl_book:
			Intent intent = new Intent(getPageContext(), ProductTypeListActivity.class);
			intent.putExtra("product_type", "2");
			startActivity(intent);
			break;
		case R.id.hh_ll_top_more:
			ShareContent content = new ShareContent();
			content.setTitle(getString(R.string.app_name));
			content.setDescription(getString(R.string.share_title));
			// The thumbnail is set only when decoding succeeds; the image URL stays empty and the
			// link is built from the user id.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
			if (bitmap != null) {
				content.setThumbBitmap(bitmap);
			}
			content.setImageUrl("");
			content.setLinkUrl("http://api.share-host.example/sharealldiary/" + UserPrefs.getUserId(getPageContext()) + ".html");
			showShareWindow(content);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results other than RESULT_OK are ignored, so backing out of a child screen triggers no
		// reload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_DIARY:
			case REQUEST_CODE_EDIT_DIARY:
				// Both adding and editing reload from the first page so the list reflects the
				// change.
				pageIndex = 1;
				getDiaryList();
				break;
			case REQUEST_CODE_RECORD_VIDEO:
				// The recorder returns crop_path and cover, which are forwarded to the AR publish
				// screen. That screen's result returns as REQUEST_CODE_ADD_DIARY and reloads the
				// list.
				if (intent != null) {
					String videoPath = intent.getStringExtra("crop_path");
					String cover = intent.getStringExtra("cover");
					Intent publishIntent = new Intent(getPageContext(), DiaryPublishArActivity.class);
					publishIntent.putExtra("video_path", videoPath);
					publishIntent.putExtra("cover", cover);
					startActivityForResult(publishIntent, REQUEST_CODE_ADD_DIARY);
				}
				break;
			}
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> selectPhotos) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include header rows. With 1 header and 5 entries, positions 1 to 5 map to
		// indices 0 to 4, while position 0 or the footer at 6 only ends any running refresh.
		int headerViewsCount = listView.getHeaderViewsCount();
		if (position >= headerViewsCount && position <= headerViewsCount + list.size() - 1) {
			int i = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(getPageContext(), DiaryDetailsActivity.class);
			intent.putExtra("id", list.get(i).getDiary_id());
			startActivityForResult(intent, REQUEST_CODE_EDIT_DIARY);
		} else {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onPageLoad() {
		setPageTitle(R.string.life_little);
		// Makes the empty-state view open the text diary publish screen, whose result also reloads
		// the list.
		getLoadViewManager().setStateClickListener(LoadState.NODATA, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getPageContext(), DiaryPublishActivity.class);
				startActivityForResult(intent, REQUEST_CODE_ADD_DIARY);
			}
		}, true);
		getLoadViewManager().setStateMessage(LoadState.NODATA, R.drawable.community_publish, "您还没有发布日记,快去添加吧!");

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRefresh() {
		// A pull-down always restarts at page 1, so the result replaces the whole list.
		pageIndex = 1;
		getDiaryList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onShareFinishListener(int platform, int state) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Index just past the last visible data row, with headers and footers excluded. For
		// example, first 10, visible 8, 1 header and 1 footer give 16, which equals
		// adapter.getCount() when the bottom is reached.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling has stopped, no load is running, the last fetch
		// returned exactly 30 entries and the last data row is visible. The flag is set before the
		// request so repeated idle events cannot start duplicate loads; processHandlerMsg clears
		// it.
		if (!isLoadingMore && pageCount == 30 && visibleCount == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			isLoadingMore = true;
			pageIndex++;
			getDiaryList();
		}
	}

	/**
	 * 摄影
	 */
	private void jumpToRecord() {
		// Reached only after the watermark download succeeds; durations are given in milliseconds.
		AliyunSnapVideoParam recorderParam = new AliyunSnapVideoParam.Builder()
				//分辨率模式
				.setResolutionMode(3)
				//视频比例
				.setRatioMode(0)
				//拍摄模式
				.setRecordMode(2)
				//美颜级别
				.setBeautyLevel(80)
				//美颜开关
				.setBeautyStatus(true)
				//摄像头方向
				.setCameraType(CameraType.FRONT)
				//闪光灯
				.setFlashType(FlashType.ON)
				//是否需要裁剪
				.setNeedClip(true)
				//设置视频拍摄最大时长
				.setMaxDuration(30 * 1000)
				//设置视频拍摄的最小时长
				.setMinDuration(2 * 1000)
				//设置视频质量
				.setVideoQuality(VideoQuality.SSD)
				//视频的gop
				.setGop(5)
				//视频码率
				.setVideoBitrate(0)
				//视频编码器
				.setVideoCodec(VideoCodecs.H264_HARDWARE)
				//裁剪后的最小时长
				.setMinVideoDuration(4 * 1000)
				//裁剪后的最大时长
				.setMaxVideoDuration(29 * 1000)
				//视频裁剪的最小时长
				.setMinCropDuration(3 * 1000)
				//视频的帧率
				.setFrameRate(25)
				//视频的裁剪比例
				.setCropMode(ScaleMode.PS)
				.build();
		// The recording result arrives in onActivityResult under REQUEST_CODE_RECORD_VIDEO.
		AliyunVideoRecorder.startRecordForResult(DiaryListActivity.this, REQUEST_CODE_RECORD_VIDEO, recorderParam);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case GET_LIST_DATA:
			// The loading flag and refresh indicator are reset whatever the outcome, so later
			// scrolls and pulls work again.
			isLoadingMore = false;
			if (listView != null) {
				listView.onRefreshComplete();
			}

			// A fetch that did not return exactly 30 entries means no further page, so the footer
			// is removed.
			if (footerView != null && listView.getFooterViewsCount() > 0 && 30 != pageCount) {
				listView.removeFooterView(footerView);
			}
			if (tempList == null) {
				changeLoadState(LoadState.FAILED);
			} else if (tempList.size() != 0) {
				changeLoadState(LoadState.SUCCESS);
				// The first page replaces the contents and creates a new adapter; later pages
				// append to the same list and notify the existing adapter.
				if (pageIndex == 1) {
					if (list == null) {
						list = new ArrayList<DiaryListModel>();
					} else {
						list.clear();
					}
					list.addAll(tempList);
					adapter = new DiaryListAdapter(getPageContext(), list);
					// The footer is added before setAdapter, which older Android versions require
					// for footers to appear.
					if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
						if (footerView == null) {
							footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
						}
						listView.addFooterView(footerView);
					}
					listView.setAdapter(adapter);
				} else {
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
			} else {
				// Empty on the first page shows the no-data state; on later pages only a toast
				// appears and the existing entries stay.
				if (pageIndex == 1) {
					changeLoadState(LoadState.NODATA);
				} else {
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
				}
			}
			break;
		case MSG_WHAT_DOWN_WATER_MARK_SU:
			jumpToRecord();
			break;
		case MSG_WHAT_DOWN_WATER_MARK_FA:
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.main_water_mark_down_failed);
			break;
		}
	}

	/**
	 * 弹出选择发布类型弹窗
	 */
	private void showPublishSourcePopupWindow() {
		final PopupWindow popupWindow = new PopupWindow(getPageContext());
		View view = View.inflate(getPageContext(), R.layout.activity_main_pw_show_publish_source, null);
		popupWindow.setContentView(view);
		popupWindow.setWidth(ScreenUtils.getScreenWidth(getPageContext()));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.hh_window_share_anim);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		TextView arTV, cloudAlumTV, circleTV, diaryTV;
		ImageView cancelIV;
		arTV = (TextView) getViewByID(view, R.id.tv_mpwsps_ar);
		cloudAlumTV = (TextView) getViewByID(view, R.id.tv_mpwsps_cloud_album);
		circleTV = (TextView) getViewByID(view, R.id.tv_mpwsps_circle);
		diaryTV = (TextView) getViewByID(view, R.id.tv_mpwsps_diary);
		cancelIV = (ImageView) getViewByID(view, R.id.img_mpwsps_cancel);

		arTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each option dismisses the chooser before acting, so it does not stay over the
				// next screen.
				popupWindow.dismiss();
				// role_type is parsed with a default of 0. Only values above 1 go on to the
				// watermark download; others get a dialog that can open the promotion team screen.
				int roleType = NumberUtils.parseInt(UserPrefs.getString(getPageContext(), "role_type"), 0);
				if (roleType > 1) {
					getWaterMark();
				} else {
					DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.main_open_vip_hint), new DialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
							Intent intent = new Intent(getPageContext(), UserJoinPromotionTeamActivity.class);
							startActivity(intent);
						}
					}, new DialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, true);
				}
			}
		});

		cloudAlumTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(getPageContext(), UserCloudAlbumListActivity.class);
				intent.putExtra("user_id", UserPrefs.getUserId(getPageContext()));
				startActivity(intent);
			}
		});
		circleTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(getPageContext(), CommunityIndexActivity.class);
				startActivity(intent);
			}
		});
		diaryTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(getPageContext(), DiaryPublishActivity.class);
				// Uses REQUEST_CODE_ADD_DIARY so that a successful publish reloads the list from
				// page 1.
				startActivityForResult(intent, REQUEST_CODE_ADD_DIARY);
			}
		});

		cancelIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 获取水印
	 */
	private void getWaterMark() {
		final String userId = UserPrefs.getUserId(getPageContext());
		// A progress dialog is shown on the calling thread while the worker fetches the watermark
		// information.
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.main_downing_water_mark, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String resultStr = StoreApi.getArAdvertInfo(userId);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(resultStr);
				// Only a parsed code of 100 leads to a download; any other code posts the failure
				// message.
				if (code == 100) {
					ArAdvertModel advertModel = JsonUtils.getModel(ArAdvertModel.class, resultStr);
					// The watermark is saved to a fixed file under the external storage root, so
					// each download overwrites the previous one.
					String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/water_mark.jpg";
					try {
						// Any exception during the download posts the failure message; success
						// posts the message that starts the recorder on the handler thread.
						WorkPageUtils.downloadFile(getPageContext(), advertModel.getWatermark_img(), downloadPath);
						sendHandlerMessage(MSG_WHAT_DOWN_WATER_MARK_SU);
					} catch (Exception e) {
						e.printStackTrace();
						sendHandlerMessage(MSG_WHAT_DOWN_WATER_MARK_FA);
					}
				} else {
					sendHandlerMessage(MSG_WHAT_DOWN_WATER_MARK_FA);
				}
			}
		}).start();
	}

}
