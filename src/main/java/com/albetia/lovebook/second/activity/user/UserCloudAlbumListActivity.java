/*
 * Shows the user's cloud album as dated sections of photos, with paged loading, a multi-select
 * delete mode, and queuing of local images for upload. getCloudAlbumList fetches on a worker
 * thread, writes model, tempList and pageCount, then posts GET_ALBUM_LIST. processHandlerMsg then
 * merges tempList into list and updates the adapter, the footer and the load state. Deleting
 * photos and inserting upload tasks follow the same worker-then-message pattern, using
 * DELETE_PHOTO and ADD_TASK. isEdit and the adapter's choose mode are always switched together,
 * either by the top-bar button or by the popup's edit item.
 */
package com.albetia.lovebook.second.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.ui.adapter.CloudAlbumListAdapter;
import com.albetia.lovebook.ui.model.UserResuambleUploadImgModel;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListGalleryModel;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;
import com.albetia.lovebook.ui.model.WjhCloudAlbumModel;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 云相册列表
 **/
public class UserCloudAlbumListActivity extends BaseActivity2
		implements View.OnClickListener, OnScrollListener, HHRefreshListView.OnRefreshListener {
	private static final int GET_ALBUM_LIST = 0;
	private static final int DELETE_PHOTO = 2;
	private static final int ADD_TASK = 3;
	private static final int CHOOSE_IMAGE = 4;
	private static final int REQUEST_CODE_COPY_ALBUM = 5;
	private ImageView headImageVeiw;
	private TextView spaceSizeTextView, spaceUsedTextView, moreSpaceTextView, delTextView;
	private HHRefreshListView listView;
	private CloudAlbumListAdapter adapter;
	private List<WjhCloudAlbumListModel> list;
	private List<WjhCloudAlbumListModel> tempList;
	/**
	 * pageIndex is the 1-based page to request next. pageCount is the number of photos, not
	 * sections, in the last response. visibleCount is the number of data rows up to the last one
	 * on screen.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;
	/**
	 * Set while a next-page request is in flight, so that scrolling cannot start a second one
	 * before processHandlerMsg clears it.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Inflated once and re-added on later page-1 loads when the last response was a full page.
	 */
	private View mFooterView;
	/**
	 * The last parsed response, replaced on every fetch by the worker thread. Its server time,
	 * head image and space fields feed setUserInfo and addUploadTaskToDB.
	 */
	private WjhCloudAlbumModel model;
	/**
	 * "1" while in multi-select delete mode and "0" otherwise. In delete mode the top-bar button
	 * acts as cancel.
	 */
	private String isEdit = "0";

	/**
	 * <p>
	 * 添加图片上传任务到数据库中
	 * </p>
	 */
	private void addUploadTaskToDB(List<ImageInfo> choosedImageList) {
		// This local model shadows the field, so the field is reached below as this.model.
		final UserResuambleUploadModel model = new UserResuambleUploadModel();
		// The upload folder and file names come from the server time of the last album response.
		// Until a page has loaded, model stays null and the device time is used instead.
		String serverTime = this.model == null ? DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss")
				: this.model.getServer_time();
		// 获取服务器当前日期以让图片放在当前日期文件夹下
		String dateFolderName = DateUtils.convertFormat(serverTime, "yyyy-MM-dd HH:mm:ss", "yyyyMMdd");
		// 自定义的图片名，取的是服务器当前时间
		final String fileName = dateToStamp(serverTime);
		// The net path uses the user id from preferences, while the task's user_id further down
		// comes from the intent extra.
		String userId = UserPrefs.getUserId(getPageContext());
		// a.通过当前图片和图片编号存储网络路径
		ArrayList<UserResuambleUploadImgModel> imgList = new ArrayList<UserResuambleUploadImgModel>();
		// Every image in one batch shares the same timestamp name, and the loop index i keeps the
		// names apart. For example, image 2 is stored as
		// cloudImg/android/user_<id>/<yyyyMMdd>/<stamp>_2.png.
		for (int i = 0; i < choosedImageList.size(); i++) {
			UserResuambleUploadImgModel imgModel = new UserResuambleUploadImgModel();
			String localFilePath = choosedImageList.get(i).getLocalFilePath();
			String netFilePath = "cloudImg/android/user_" + userId + "/" + dateFolderName + "/" + fileName + "_" + i
					+ ".png";
			imgModel.setLocal_file_path(localFilePath);
			imgModel.setNet_file_path(netFilePath);
			imgModel.setSpare_first(choosedImageList.get(i).getSpareValue() + "");
			imgList.add(imgModel);
		}
		model.setImageList(imgList);
		model.setType("0");
		model.setIs_sync("0");
		model.setWork_sn("");
		model.setWork_name(getString(R.string.cal_add_cloud_photo));
		model.setUser_id(getIntent().getStringExtra("user_id"));
		// The task's add time is the device time to the minute, unlike the server time used for
		// the paths.
		model.setAdd_time(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
		// 本次添加操作只是添加了一个任务
		new Thread(new Runnable() {
			@Override
			public void run() {
				LocalDataManager manager = LocalDataManager.getInstance(getPageContext());
				manager.insertResumableUpload(model);
				sendHandlerMessage(ADD_TASK);
			}
		}).start();
	}

	// 转换时间为时间戳 yyyy-MM-dd HH:mm:ss
	private String dateToStamp(String str) {
		String re_StrTime = null;
		try {
			// Parses in the device's default time zone and returns the time in milliseconds since
			// the epoch as a string.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 此处转换为毫秒
			Date date = sdf.parse(str);
			long l = date.getTime();
			re_StrTime = String.valueOf(l);
		} catch (Exception e) {
			// Any parse failure, including a null input, gives the fixed name "test" instead of a
			// timestamp.
			re_StrTime = "test";
		}
		return re_StrTime;

	}

	// 删除云相册图片
	private void deletePhoto() {
		// Collects the gallery ids of every photo flagged "1" across all sections as a
		// comma-separated string. For example, selected ids 11 and 12 give "11,12".
		String delIds = "";
		for (int i = 0; i < list.size(); i++) {
			ArrayList<WjhCloudAlbumListGalleryModel> list1 = list.get(i).getGallery_list();
			for (int j = 0; j < list1.size(); j++) {
				WjhCloudAlbumListGalleryModel model = list1.get(j);
				if ("1".equals(model.getIsChooseIgnore())) {
					if (TextUtils.isEmpty(delIds)) {
						delIds = model.getGallery_id();
					} else {
						delIds += "," + model.getGallery_id();
					}
				}
			}
		}
		// With nothing selected, a toast asks the user to choose a photo and no request is sent.
		if (TextUtils.isEmpty(delIds)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
			return;
		}
		final String userId = UserPrefs.getUserId(getPageContext());
		final String finalDelIds = delIds;

		// processHandlerMsg dismisses this dialog when the result message arrives.
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = LoveBookApi.deleteCloudGallery(userId, finalDelIds);
				// The parsed response code travels to processHandlerMsg in arg1.
				int responseCode = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				Message message = getNewHandlerMessage();
				message.what = DELETE_PHOTO;
				message.arg1 = responseCode;
				sendHandlerMessage(message);
			}
		}).start();
	}

	/** 获取 云相册信息 */
	private void getCloudAlbumList() {
		// The album owner comes from the intent's user_id extra, not from preferences.
		final String userId = getIntent().getStringExtra("user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pageIndex is read when the thread runs, so it must be set before this method is
				// called.
				String result = StoreApi.getCloudGalleryList(userId, pageIndex);
				int responseCode = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				// The field is overwritten even when the response code is not 100.
				model = JsonUtils.parseObject("code", "result", WjhCloudAlbumModel.class, result, true);
				// Only code 100 counts as success. Any other code leaves tempList null, and
				// processHandlerMsg shows the failed state.
				if (responseCode == 100) {
					tempList = model.getCloud_gallery_list();
				} else {
					tempList = null;
				}
				// Sums photos across all sections. For example, sections of 12 and 18 photos give
				// 30, the full-page size that load-more and the footer compare against.
				pageCount = 0;
				if (tempList != null) {
					for (int i = 0; i < tempList.size(); i++) {
						pageCount += tempList.get(i).getGallery_list().size();
					}
				}
				sendHandlerMessage(GET_ALBUM_LIST);
			}
		}).start();
	}

	/** 设置用户信息 */
	private void setUserInfo() {
		// Called only after a successful first page, so it uses model from that response.
		WorkPageUtils.showCircleImage(R.drawable.default_head, model.getHead_img(), headImageVeiw);
		spaceSizeTextView.setText(model.getMemory_space());
		spaceUsedTextView.setText(model.getUsed_space_percent() + "%");
	}

	// 显示更多操作弹窗
	private void showMorePopupWindow() {
		View view = View.inflate(getPageContext(), R.layout.pw_cloud_album_list_more, null);
		final PopupWindow popupWindow = new PopupWindow(view);
		popupWindow.setWidth(ScreenUtils.getScreenWidth(getPageContext()));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);// 获取焦点
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.hh_window_share_anim);
		// Shown at full screen width along the bottom edge. The focusable flag and transparent
		// background let a touch outside close it.
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		TextView addPhotoTextView = (TextView) getViewByID(view, R.id.tv_pcal_add_photo);
		TextView parentCloudAlbumTextView = (TextView) getViewByID(view, R.id.tv_pcal_parent_cloud_album);
		TextView editPhotoTextView = (TextView) getViewByID(view, R.id.tv_pcal_edit_photo);
		TextView cancelTextView = (TextView) getViewByID(view, R.id.tv_pcal_cancel);
		int visibility = View.VISIBLE;
		// When opened from member info, the copy-from-parent and edit items are hidden, leaving
		// only add and cancel.
		boolean isFromMemberInfor = getIntent().getBooleanExtra("from_member_info", false);
		if (isFromMemberInfor) {
			visibility = View.GONE;
		}
		parentCloudAlbumTextView.setVisibility(visibility);
		editPhotoTextView.setVisibility(visibility);
		addPhotoTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(getPageContext(), UserCloudChooseImgDirListActivity.class);
				startActivityForResult(intent, CHOOSE_IMAGE);
			}
		});
		editPhotoTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// 编辑
				if (adapter != null) {
					DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
					TextView moreView = topViewManager.getMoreView();
					// Swapping the icon for "cancel" text turns the same top button into the exit
					// from edit mode, which is handled in onClick.
					moreView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					moreView.setText(R.string.cancel);
					moreView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
					isEdit = "1";
					adapter.setChooseMode("1");
					adapter.notifyDataSetChanged();
					delTextView.setVisibility(View.VISIBLE);
				}
			}
		});
		parentCloudAlbumTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent copyList = new Intent(getPageContext(), UserCloudAlbumListParentActivity.class);
				startActivityForResult(copyList, REQUEST_CODE_COPY_ALBUM);
			}
		});

		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public void initListeners() {
		moreSpaceTextView.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		delTextView.setOnClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.uc_cloud_album);
		DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		TextView moreView = topViewManager.getMoreView();
		moreView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mw_more, 0, 0, 0);
		topViewManager.getMoreLayout().setOnClickListener(this);
		return false;
	}

	@Override
	public void initValues() {
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_wjh_cloud_album_list, null);
		headImageVeiw = (ImageView) getViewByID(view, R.id.img_ucal_head);
		spaceSizeTextView = (TextView) getViewByID(view, R.id.tv_ucal_space_size);
		spaceUsedTextView = (TextView) getViewByID(view, R.id.tv_ucal_space_used);
		moreSpaceTextView = (TextView) getViewByID(view, R.id.tv_ucal_more_space);
		listView = (HHRefreshListView) getViewByID(view, R.id.lv_cal);
		delTextView = (TextView) getViewByID(view, R.id.tv_cal_delete);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_COPY_ALBUM:
				// After a copy from the parent album, the list reloads from the first page.
				pageIndex = 1;
				getCloudAlbumList();
				break;
			case CHOOSE_IMAGE:
				// The chooser is expected to return an ArrayList of ImageInfo under "list"; the
				// unchecked cast relies on that.
				ArrayList<ImageInfo> choosedImageList = (ArrayList<ImageInfo>) data.getSerializableExtra("list");
				addUploadTaskToDB(choosedImageList);
				break;
			}

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.hh_ll_top_more:
			// 更多
			if ("1".equals(isEdit)) {
				delTextView.setVisibility(View.GONE);
				DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
				TextView moreView = topViewManager.getMoreView();
				moreView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mw_more, 0, 0, 0);
				moreView.setText("");
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						for (int j = 0; j < list.get(i).getGallery_list().size(); j++) {
							list.get(i).getGallery_list().get(j).setIsChooseIgnore("0");
						}
					}
				}
				isEdit = "0";
				// adapter is non-null here, because edit mode is only entered when an adapter
				// exists.
				adapter.setChooseMode("0");
				adapter.notifyDataSetChanged();
			} else {
				showMorePopupWindow();
			}
			break;
		case R.id.tv_cal_delete:// 删除云相册
			deletePhoto();
			break;
		case R.id.tv_ucal_more_space:// 加入传播团队
			Intent teamIntent = new Intent(getPageContext(), UserJoinPromotionTeamActivity.class);
			startActivity(teamIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageLoad() {
		getCloudAlbumList();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getCloudAlbumList();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Header and footer views are subtracted, so this equals the data-row count when the last
		// row is on screen. For example, first 20 plus 12 visible minus 1 header and 1 footer
		// gives 30.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when scrolling stops at the end of the data rows, no load is
		// running, and the last page held exactly 30 photos.
		if (!isLoadingMore && pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			isLoadingMore = true;
			pageIndex++;
			getCloudAlbumList();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message dismisses any open progress dialog, including the one shown by
		// deletePhoto.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_ALBUM_LIST:
			isLoadingMore = false;
			if (null != listView) {
				listView.onRefreshComplete();
			}
			// A short page means there is nothing more to load, so the loading footer is removed.
			if (mFooterView != null && listView.getFooterViewsCount() > 0 && 30 != pageCount) {
				listView.removeFooterView(mFooterView);
			}
			if (tempList == null) {
				changeLoadState(LoadState.FAILED);
			} else {
				if (tempList.size() == 0) {
					// An empty first page shows the no-data state, while an empty later page only
					// shows a toast.
					if (pageIndex == 1) {
						changeLoadState(LoadState.NODATA);
					} else {
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
					}
				} else {
					if (pageIndex == 1) {
						changeLoadState(LoadState.SUCCESS);
						setUserInfo();
						if (list == null) {
							list = new ArrayList<WjhCloudAlbumListModel>();
						} else {
							list.clear();
						}
						list.addAll(tempList);
						// Each first-page load builds a new adapter over the refilled list.
						adapter = new CloudAlbumListAdapter(getPageContext(), list);
						// The footer is added before setAdapter, which older ListView versions
						// require.
						if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
							if (mFooterView == null) {
								mFooterView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
							}
							listView.addFooterView(mFooterView);
						}
						listView.setAdapter(adapter);
					} else {
						// If the new page's first section has the same add time as the last loaded
						// section, its photos are merged into that section and the duplicate
						// header is dropped. For example, a day with 5 photos at the end of page 1
						// and 25 at the start of page 2 shows as one section of 30.
						String tempAddTime = tempList.get(0).getAdd_time();
						if (tempAddTime.equals(list.get(list.size() - 1).getAdd_time())) {
							list.get(list.size() - 1).getGallery_list().addAll(tempList.get(0).getGallery_list());
							tempList.remove(0);
						}
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case DELETE_PHOTO:
			int responseCode = msg.arg1;
			switch (responseCode) {
			// On success, delete mode is closed and the album reloads from page 1, which rebuilds
			// the adapter.
			case 100:
				delTextView.setVisibility(View.GONE);
				DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
				TextView moreView = topViewManager.getMoreView();
				moreView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mw_more, 0, 0, 0);
				moreView.setText("");
				isEdit = "0";
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_su);
				pageIndex = 1;
				getCloudAlbumList();
				break;
			// A code of -1 is reported as a network error, and every other code as a failed
			// operation.
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				break;

			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case ADD_TASK:// 添加任务时跳转到上传任务界面
			// Opens the upload task list once the queued task has been stored.
			startActivity(new Intent(getPageContext(), UserResuambleUploadTaskActivity.class));
			break;
		default:
			break;
		}
	}
}
