/*
 * Lets the user pick a fixed number of diaries for a print product, then prepares the product's
 * pages for editing. Diaries load 30 to a page from DiaryApi, filtered by date range and tag, and
 * are flattened from time groups into one list; taps toggle selection in choosedMap, which is
 * keyed by diary id and outlives reloads. The next step runs in order: it fetches page position
 * info for the chosen ids, downloads every image in it to local files, and rewrites the JSON. It
 * then opens DiaryWorkListActivity. Background threads report back only through handler messages
 * that processHandlerMsg switches on.
 */
package com.albetia.lovebook.second.activity.diary;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView.OnRefreshListener;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.TextStyler;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.adapter.diary.DiaryChooseDiaryAdapter;
import com.albetia.lovebook.second.adapter.diary.DiaryChooseDiaryTagAdapter;
import com.albetia.lovebook.second.model.diary.DiaryChooseDiaryModel;
import com.albetia.lovebook.second.model.diary.DiaryHistoryTagModel;
import com.albetia.lovebook.second.model.diary.DiaryListModel;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.view.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日记选择界面
 */
public class DiaryChooseDiaryActivity extends BaseActivity2 implements OnClickListener,
		OnScrollListener, OnItemClickListener, OnRefreshListener, AdapterItemClickListener {

	/**
	 * Values for Message.what. They must stay distinct from each other and from 100, 2002 and
	 * 2003, which processHandlerMsg also switches on.
	 */
	private static final int GET_DIARY_LIST = 0;
	private static final int MSG_WHAT_GET_POSITION_INFO = 1;
	private static final int MSG_WHAT_DOWN_IMGS = 2;
	/**
	 * Shares the value 1 with MSG_WHAT_GET_POSITION_INFO without clashing, because request codes
	 * and message codes are read in separate switches.
	 */
	private static final int REQUEST_CODE_FILTER = 1;

	/**
	 * Product from the intent. Its position_info is first replaced by the server's JSON and then
	 * by JSON with local image paths, and its img_num is the number of diaries that must be
	 * chosen.
	 */
	private PrintTypeDetailsModel model;
	private HorizontalListView tagListView;
	private DiaryChooseDiaryAdapter adapter;
	private DiaryChooseDiaryTagAdapter tagAdapter;
	private List<DiaryHistoryTagModel> tagList;
	private List<DiaryListModel> list;
	private HHRefreshListView listView;
	private List<DiaryListModel> mTempList;
	private View mFooterView;
	private TextView nextStepTextView;
	private Dialog progressDialog;
	/**
	 * One-based page asked for on the next load; refresh, filter and tag changes reset it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Size of the last page received; only a value of 30 lets scrolling ask for another page.
	 */
	private int pageCount = 0;
	/**
	 * Count of data rows up to the last visible one, set in onScroll and compared with the adapter
	 * count.
	 */
	private int visibleCount = 0;
	// 已选中的日记集合{日记id,日记model}
	private Map<String, DiaryListModel> choosedMap;
	private ProgressBar downProgressBar;
	private TextView progressTextView;
	private TextView orderTextView;
	/**
	 * Date range returned by the filter screen; together with journalTags it is sent with every
	 * list request, and an empty tag means all tags.
	 */
	private String startTime = "";
	private String endtTime = "";
	private String journalTags = "";// 标签
	/**
	 * Stays true from the start of downloadNetworkImgs until MSG_WHAT_DOWN_IMGS arrives, so a
	 * second start is ignored.
	 */
	private boolean isdealing = false;
	/**
	 * downImgCount is the total number of images to fetch; currentOrder counts the images started
	 * so far and feeds the "n/total" text.
	 */
	private int downImgCount = 0;
	private int currentOrder = 0;
	/**
	 * Each list load takes a new id, and only the reply carrying the latest id is applied;
	 * isLoading blocks scroll-triggered loads meanwhile.
	 */
	private int loadRequestId = 0;
	private boolean isLoading = false;



	/**
	 * 在标题栏下方添加一个view
	 *
	 * @param view 要添加的view
	 */
	private void addViewBelowHead(View view) {
		// Index 1 places the view right after the first child of the top layout, so it appears
		// under the title bar.
		LinearLayout topLayout = getBaseTopLayout();
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.addView(view, 1);
	}

	/**
	 * 下载网络图片并替换为本地路径
	 */
	private void downloadNetworkImgs() {
		if (isdealing) {
			return;
		}
		isdealing = true;
		downImgCount = 0;
		currentOrder = 0;
		// 将json转换为pagelist,获取其中的图片
		final List<ModulePageInfoModel> tempList = ModuleInfoUtils.jsonToList(model.getPosition_info());
		// The total is counted before the thread starts so that the dialog can show "1/total"
		// straight away.
		for (int i = 0; i < tempList.size(); i++) {
			for (int j = 0; j < tempList.get(i).getImg_position().size(); j++) {
				downImgCount++;
			}
		}
		// The dialog and its views must exist before the thread sends any 2002 progress message
		// that updates them.
		showProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < tempList.size(); i++) {
					ArrayList<ModuleImgModel> pages = tempList.get(i).getImg_position();
					for (int j = 0; j < pages.size(); j++) {
						currentOrder++;
						String imgPath;
						try {
							// Each file is named from the current time in milliseconds under
							// StoragePaths.saveImagePath.
							imgPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
							// 下载图片至本地
							savePhoto(pages.get(j).getImg_url(), imgPath);
							tempList.get(i).getImg_position().get(j).setImg_url(imgPath);
							tempList.get(i).getImg_position().get(j).setImg_url_show(imgPath);
						} catch (Exception e) {
							sendHandlerMessage(2003);
							tempList.get(i).getImg_position().get(j).setImg_url("");
							tempList.get(i).getImg_position().get(j).setImg_url_show("");
						}

					}
				}
				// 将list转换为json
				String posInfo = ModuleInfoUtils.listToJson(tempList);
				// 设置json
				model.setPosition_info(posInfo);
				Message msg = getNewHandlerMessage();
				msg.what = MSG_WHAT_DOWN_IMGS;
				// arg2 carries the number of pages, which becomes the product's total page count
				// in the next activity.
				msg.arg2 = tempList.size();
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取日记本套餐下各页的坐标信息
	 */
	private void getDiaryWorkPositionInfo() {
		// Joins the chosen ids with commas in HashMap iteration order, not in the order they were
		// chosen; with ids 5 and 9 the result is "5,9" or "9,5".
		String diaryIds = "";
		for (Map.Entry<String, DiaryListModel> tmpDiary : choosedMap.entrySet()) {
			if (TextUtils.isEmpty(diaryIds)) {
				diaryIds = tmpDiary.getValue().getDiary_id();
			} else {
				diaryIds += "," + tmpDiary.getValue().getDiary_id();
			}
		}
		final String diaryIdsFinal = diaryIds;
		final String templateId = model.getProduct_template_id();
		// This non-cancelable dialog is closed by processHandlerMsg, which dismisses it at the
		// start of every message.
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = LoveBookApi.getDiaryArrayList(diaryIdsFinal, templateId);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				String msg = com.albetia.lovebook.api.JsonUtils.parseMessage(result);
				// Code 100 counts as success, and only then is result.position_list stored. Any
				// other code goes to MessageUtils.sendNetResult with the server message.
				if (code == 100) {
					result = com.albetia.lovebook.api.JsonUtils.parseNestedField(result, "result", "position_list");
					model.setPosition_info(result);
					sendHandlerMessage(MSG_WHAT_GET_POSITION_INFO);
				} else {
					MessageUtils.sendNetResult(getHandler(), code, msg);
				}

			}
		}).start();
	}

	/**
	 * Every argument is copied on the calling thread so that the worker uses the filter and page
	 * as they were when the load began.
	 */
	private void getFilterDiaryList() {
		final String userId = UserPrefs.getUserId(getPageContext());
		final int requestPage = pageIndex;
		// Pre-incrementing makes this load the newest; replies from older loads then fail the id
		// check in processHandlerMsg.
		final int requestId = ++loadRequestId;
		isLoading = true;
		final String requestStartTime = startTime;
		final String requestEndTime = endtTime;
		final String requestTags = journalTags;
		// The worker marks rows from a copy of the selection, not from the live map, which taps
		// keep changing.
		final Map<String, DiaryListModel> choosedSnapshot = new HashMap<String, DiaryListModel>(choosedMap);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = DiaryApi.getDiarySelectList(userId, requestPage, requestStartTime, requestEndTime, requestTags);
				DiaryChooseDiaryModel wModel = JsonUtils.parseModel("code", "result",
						DiaryChooseDiaryModel.class, json, true);
				List<DiaryListModel> tempList = null;
				List<DiaryHistoryTagModel> tempTags = null;
				if (wModel != null) {
					// Tags are only taken from a first page; the handler decides whether the tag
					// row still needs them.
					if (requestPage == 1) {
						tempTags = wModel.getJournal_tags_list();
					}
					// Time groups are flattened into one list, and each diary is stamped with its
					// group's time.
					tempList = new ArrayList<DiaryListModel>();
					if (wModel.getDiary_time_list() != null) {
						for (int i = 0; i < wModel.getDiary_time_list().size(); i++) {
							String time = wModel.getDiary_time_list().get(i).getTime();
							wModel.getDiary_time_list().get(i).getDiary_list();
							for (int j = 0; j < wModel.getDiary_time_list().get(i).getDiary_list().size(); j++) {
								DiaryListModel tmodel = wModel.getDiary_time_list().get(i).getDiary_list().get(j);
								tmodel.setTime(time);
								// Selection is restored from the snapshot, so a diary chosen
								// before a refresh or filter change still shows as chosen.
								tmodel.setIsChooseIgnore("0");// 默认不选中
								DiaryListModel cheeckedListModel = choosedSnapshot.get(tmodel.getDiary_id());
								if (cheeckedListModel != null) {
									tmodel.setIsChooseIgnore("1");// 说明在已选中的map中能够找到，所以此项为选中状态
								}
								tempList.add(tmodel);
							}
						}
					}
				}
				// tempList stays null when parsing fails and is empty when no diaries match; the
				// handler treats these as failure and no data.
				Message msg = getNewHandlerMessage();
				msg.what = GET_DIARY_LIST;
				msg.arg2 = requestId;
				msg.obj = new Object[] { tempList, tempTags };
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 跳转至日记制作页
	 * 
	 * @param totalPage 总页数
	 */
	private void jumpToDiaryWorkListActivity(int totalPage) {
		// Builds the work from the product, with one copy, is_show set to "0" and empty start
		// month and year; the page count comes from the download step.
		WorkInfoModel wModel = new WorkInfoModel();
		wModel.setType(model.getProduct_type());
		wModel.setWork_name(model.getProduct_name());
		wModel.setProduct_id(model.getProduct_id());
		wModel.setProduct_name(model.getProduct_name());
		wModel.setProduct_template_id(model.getProduct_template_id());
		wModel.setPrice(model.getProduct_price());
		wModel.setBuy_num("1");
		wModel.setIs_show("0");
		wModel.setStart_month("");
		wModel.setStart_year("");
		wModel.setProduct_name(model.getProduct_name());
		wModel.setPosition_info(model.getPosition_info());
		wModel.setProduct_total_page(totalPage + "");
		// 跳转至制作页面
		Intent intent = new Intent(getPageContext(), DiaryWorkListActivity.class);
		intent.putExtra("model", wModel);
		// Tells DiaryWorkListActivity that the work comes from diaries.
		intent.putExtra("is_diary", true);
		startActivity(intent);
	}

	/**
	 * 下载并保存图片
	 *
	 * @param path    图片网络路径
	 * @param savedir 本地存储路径
	 * @throws IOException
	 */
	private void savePhoto(String path, String savedir) throws IOException {
		// Streams the image at path into savedir in 1 KB chunks and sends 2002 progress messages
		// on the way. IO errors propagate to the caller, which clears that image.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream is = null;
		FileOutputStream os = null;
		try {
			// Only a six-second read timeout is set; the request method is GET.
			conn.setReadTimeout(6000);
			conn.setRequestMethod("GET");
			// Holds the content length, not a status code; HttpURLConnection returns -1 when the
			// length is unknown.
			int responseCode = conn.getContentLength();
			is = conn.getInputStream();
			File file = new File(savedir);
			os = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			int count = 0;
			while ((len = is.read(buffer)) != -1) {
				Message msg;
				// Percent is taken against the announced content length, before and after adding the
				// chunk. With a 10000-byte image, the first 1024-byte chunk gives 0 then 10, so a 2002
				// message carries 10. A message is only sent when the new percent is even and differs
				// from the one before the chunk. Without a known length no progress is sent.
				int oldPercent = responseCode > 0 ? count * 100 / responseCode : 0;
				count += len;
				int percent = responseCode > 0 ? count * 100 / responseCode : 0;
				if (percent % 2 == 0) {
					if (oldPercent != percent) {
						msg = getNewHandlerMessage();
						msg.what = 2002;
						msg.arg1 = percent;
						sendHandlerMessage(msg);
					}
				}
				os.write(buffer, 0, len);
			}
			// A 2001 message is sent only when the byte count equals the announced length, so it
			// never fires when the length is unknown.
			if (count == responseCode) {
				sendHandlerMessage(2001);
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} finally {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * The title shows how many diaries are chosen against img_num. TextStyler gets a 16sp size and
	 * black color for characters 0 to 4, on top of the 14sp main-color base.
	 */
	private void setPageTitleSpannable() {
		HHTopViewManagerImp topViewManager = getTopManager().getTopViewManager();
		if (topViewManager instanceof DefaultTopViewManager) {
			DefaultTopViewManager topView = (DefaultTopViewManager) topViewManager;
			// Needs model and choosedMap, so initOnCreate sets both before calling this.
			String pageTitle = String.format(getString(R.string.dcd_format_page_title), choosedMap.size() + "", model.getImg_num());
			TextView titleTextView = topView.getTitleView();
			titleTextView.setTextSize(14.0F);
			titleTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
			TextStyler.setStyledText(topView.getTitleView(), pageTitle,
					DensityUtils.sp2px(getPageContext(), 16.0F), 0, 4,
					ContextCompat.getColor(getPageContext(), R.color.black_text), 0, 4);
		}
	}

	/**
	 * The dialog and its three views are built only on the first call and reused afterwards. Each
	 * call resets them to 1%, "1/total" and progress 1.
	 */
	private void showProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		if (progressDialog == null) {
			progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
			View progressView = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
			downProgressBar = getViewByID(progressView, R.id.pb_dp_progress);
			progressTextView = getViewByID(progressView, R.id.tv_dp_progress);
			orderTextView = getViewByID(progressView, R.id.tv_dp_order);
			progressDialog.setContentView(progressView);
			WindowManager.LayoutParams lParams = progressDialog.getWindow().getAttributes();
			// The width is the screen width minus 30dp, leaving 15dp on each side.
			lParams.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30.0F);
			progressDialog.getWindow().setAttributes(lParams);
		}
		downProgressBar.setProgress(1);
		orderTextView.setText("1/" + downImgCount);
		progressTextView.setText("1%");
		progressDialog.show();
		// Not cancelable, so the user cannot close it while images download.
		progressDialog.setCancelable(false);
	}

	/**
	 * Toggles the tapped diary. Unchoosing is always allowed; choosing is refused once choosedMap
	 * holds img_num entries. With img_num "20" and 20 chosen, the tap only shows a toast. A
	 * non-numeric img_num parses to 0, so nothing can be chosen.
	 */
	@Override
	public void adapterViewClick(int position, View view) {
		switch (view.getId()) {
			case R.id.ll_sidcd_choose:
				String isChoose = list.get(position).getIsChooseIgnore();
				String diaryId = list.get(position).getDiary_id();
				if ("1".equals(isChoose)) {
					// 说明是已经选中了的，那么取消选中
					list.get(position).setIsChooseIgnore("0");
					choosedMap.remove(diaryId);
					adapter.notifyDataSetChanged();
				} else {
					// 判断选的张数是否超过了最大张数，如果超过用提示；没超过就能选中。
					int imgNum = NumberUtils.parseInt(model.getImg_num(), 0);
					if (choosedMap.size() >= imgNum) {
						String msg = String.format(getString(R.string.dcd_format_max_can_choose), model.getImg_num());
						ToastDialogUtils.getInstance().showToast(getPageContext(), msg);
					} else {
						choosedMap.put(diaryId, list.get(position));
						list.get(position).setIsChooseIgnore("1");
						adapter.notifyDataSetChanged();
					}
				}
				// 设置标题
				setPageTitleSpannable();
				break;
		}
	}

	@Override
	public void initListeners() {
		// Both lists share this activity as item listener; onItemClick tells them apart by parent
		// id.
		nextStepTextView.setOnClickListener(this);
		tagListView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	public boolean initOnCreate() {
		model = (PrintTypeDetailsModel) getIntent().getSerializableExtra("model");
		choosedMap = new HashMap<String, DiaryListModel>();
		setPageTitleSpannable();
		return false;
	}

	@Override
	public void initValues() {
		// 添加tagListView到页面中
		View header = View.inflate(getPageContext(), R.layout.second_include_diary_choose_diary_tag, null);
		addViewBelowHead(header);
		tagListView = getViewByID(header, R.id.hlv_sidcdt_tag);
		// 默认添加全部标签
		DiaryHistoryTagModel tagModel = new DiaryHistoryTagModel();
		tagModel.setIsChooseIgnore("1");
		tagModel.setJournal_tags(getString(R.string.common_all));
		if (tagList == null) {
			tagList = new ArrayList<DiaryHistoryTagModel>();
		}
		tagList.add(0, tagModel);
		tagAdapter = new DiaryChooseDiaryTagAdapter(getPageContext(), tagList);
		tagListView.setAdapter(tagAdapter);
		// 设置右上角筛选按钮
		DefaultTopViewManager topView = (DefaultTopViewManager) getTopManager().getTopViewManager();
		topView.getMoreView().setText(R.string.dcd_filter);
		topView.getMoreView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		// The top-right button opens the filter screen, whose result comes back in
		// onActivityResult.
		topView.getMoreLayout().setOnClickListener(this);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_diary_choose_diary, null);
		listView = getViewByID(view, R.id.rlv_sdcd);
		nextStepTextView = getViewByID(view, R.id.tv_sdcd_next_step);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only dates come from the filter screen; the current tag is kept, and loading restarts at
		// page 1.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_FILTER:
					startTime = data.getStringExtra("start_date");
					endtTime = data.getStringExtra("end_date");
					pageIndex = 1;
					getFilterDiaryList();
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hh_ll_top_more:
				startActivityForResult(new Intent(getPageContext(), DiaryChooseDiaryFilterActivity.class), REQUEST_CODE_FILTER);
				break;
			case R.id.tv_sdcd_next_step:
				// Choices are capped at img_num, so passing this check means exactly img_num
				// diaries are chosen. With img_num "20" and 19 chosen, a toast asks for more.
				if (choosedMap.size() < NumberUtils.parseInt(model.getImg_num(), 0)) {
					String msg = String.format(getString(R.string.dcd_format_choose_diary_num), model.getImg_num());
					ToastDialogUtils.getInstance().showToast(getPageContext(), msg);
				} else {
					// 下一步操作：获得各日记坐标信息接口
					getDiaryWorkPositionInfo();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.hlv_sidcdt_tag:
				pageIndex = 1;
				// 选中点击的标签，其余取消选中
				for (int i = 0; i < tagList.size(); i++) {
					if (i == position) {
						tagList.get(i).setIsChooseIgnore("1");
					} else {
						tagList.get(i).setIsChooseIgnore("0");
					}
				}
				tagAdapter.notifyDataSetChanged();
				journalTags = tagList.get(position).getJournal_tags();
				// The "all" tag is recognised by its display text and sent as an empty filter.
				if (journalTags.equals(getString(R.string.common_all))) {
					journalTags = "";
				}
				getFilterDiaryList();
				break;
			case R.id.rlv_sdcd:
				// 判断如果点击了空的地方，那么让现在的listview回弹。
				if (position < listView.getHeaderViewsCount() || position > (listView.getHeaderViewsCount() + list.size() - 1)) {
					listView.onRefreshComplete();
				} else {
					// 抵消在顶部的加载更多占用的一个条目
					int realPosition = position - listView.getHeaderViewsCount();

				}
				break;
		}
	}

	@Override
	public void onPageLoad() {
		// The first load uses the initial pageIndex of 1.
		getFilterDiaryList();
	}

	protected void onPause() {
		super.onPause();
		// Reports the pause to the analytics agent, paired with the resume call.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRefresh() {
		// Pull to refresh reloads page 1, and the list is replaced when the reply arrives.
		pageIndex = 1;
		getFilterDiaryList();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Header and footer rows are subtracted. With 1 header, 1 footer, first row 22 and 10
		// visible rows, the result is 22 + 10 - 1 - 1 = 30, which equals a 30-row adapter and
		// allows the next page.
		visibleCount = (firstVisibleItem + visibleItemCount) - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when the last page was full, the last data row is in view and
		// scrolling has stopped, and no load is still running.
		if (!isLoading && pageCount == 30 && visibleCount == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// The page number advances before the request; if that page comes back empty, a toast
			// appears and pageCount drops to 0, which stops further scroll loads.
			pageIndex++;
			getFilterDiaryList();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message first closes the shared toast dialog, which ends the position-info dialog
		// as well.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
			case GET_DIARY_LIST:
				// Replies from a load that a newer one has replaced are ignored.
				if (msg.arg2 != loadRequestId) {
					break;
				}
				// isLoading is cleared only for the current reply, so a stale reply cannot unblock
				// scroll loading.
				isLoading = false;
				Object[] payload = (Object[]) msg.obj;
				mTempList = (List<DiaryListModel>) payload[0];
				List<DiaryHistoryTagModel> loadedTags = (List<DiaryHistoryTagModel>) payload[1];
				// The tag row is filled once, from the first page of the first load, before initValues
				// adds the "all" tag; later pages and filter changes keep it.
				if (tagList == null) {
					tagList = loadedTags;
				}
				if (mTempList == null) {
					pageCount = 0;
				} else {
					pageCount = mTempList.size();
				}
				if (listView != null) {
					listView.onRefreshComplete();
				}
				// A page shorter than 30 means no more data, so the loading footer is removed.
				if (mFooterView != null && listView.getFooterViewsCount() > 0) {
					if (30 != pageCount) {
						listView.removeFooterView(mFooterView);
					}
				}
				if (mTempList == null) {
					// A failed parse sets the failed state on any page, including later ones.
					changeLoadState(LoadState.FAILED);
				} else if (mTempList.size() != 0) {
					changeLoadState(LoadState.SUCCESS);
					if (pageIndex == 1) {
						if (list == null) {
							list = new ArrayList<DiaryListModel>();
						} else {
							list.clear();
						}
						list.addAll(mTempList);
						// Page 1 builds a new adapter. The footer is added before setAdapter,
						// which older ListView versions require.
						adapter = new DiaryChooseDiaryAdapter(getPageContext(), list);
						if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
							if (mFooterView == null) {
								mFooterView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
							}
							listView.addFooterView(mFooterView);
						}
						listView.setAdapter(adapter);
					} else {
						// Later pages append to the existing list and adapter.
						list.addAll(mTempList);
						adapter.notifyDataSetChanged();
					}
				} else {
					if (pageIndex == 1) {
						// Only an empty first page shows the no-data state; an empty later page
						// only shows a toast.
						changeLoadState(LoadState.NODATA);
					} else {
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
					}
				}
				break;
			case MSG_WHAT_GET_POSITION_INFO:
				// The position info is stored, so the image download can begin.
				downloadNetworkImgs();
				break;
			case MSG_WHAT_DOWN_IMGS:
				// Clears the guard and closes the progress dialog before leaving, with arg2 as the
				// page count.
				isdealing = false;
				progressDialog.dismiss();
				jumpToDiaryWorkListActivity(msg.arg2);
				break;
			case 100:
				// An arg1 of -1 or 100001 shows a network error; any other value shows the text
				// carried in obj.
				if (msg.arg1 == -1 || msg.arg1 == 100001) {
					// 网络错误
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				} else {
					// 操作失败
					ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				}
				break;
			case 2002:
				// arg1 holds the even percent computed in savePhoto, and currentOrder is the image
				// now downloading.
				downProgressBar.setProgress(msg.arg1);
				orderTextView.setText(currentOrder + "/" + downImgCount);
				progressTextView.setText(msg.arg1 + "%");
				break;
			case 2003:
				// Sent once for each image that failed; the download goes on with the next image.
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.down_image_failed);
				break;
			default:
				break;
		}
	}
}
