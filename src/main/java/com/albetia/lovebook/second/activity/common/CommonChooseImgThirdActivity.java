/*
 * Lists the device's image folders, each shown with one cover image, lets the user pick images
 * inside a folder's detail screen, and then passes the picks on. onPageLoad and onRefresh start
 * getSystemPhotoList, whose background thread fills loadedList and posts a message;
 * processHandlerMsg then publishes it to the list view. A row tap opens
 * CommonChooseImgThirdDetailsActivity for a result, and onActivityResult replaces chooseList and
 * refreshes the top-bar preview count. The next-step button either returns chooseList to the
 * caller in edit mode, or checks the count against img_num. It then builds a WorkInfoModel for
 * SureOrderActivity or for the editor that matches product_type.
 */
package com.albetia.lovebook.second.activity.common;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.second.activity.SureOrderActivity;
import com.albetia.lovebook.second.activity.creative.CreativeCalendarWorkListActivity;
import com.albetia.lovebook.second.activity.creative.CreativeIdentifyPhotoWorkActivity;
import com.albetia.lovebook.second.activity.creative.CreativeMugWorkActivity;
import com.albetia.lovebook.second.activity.creative.CreativePhotoFrameWorkActivity;
import com.albetia.lovebook.second.activity.diary.DiaryWorkListActivity;
import com.albetia.lovebook.second.activity.print.PrintWorkListActivity;
import com.albetia.lovebook.second.adapter.common.CommonChooseImgThirdAdapter;
import com.albetia.lovebook.second.model.SureOrderGoodsModel;
import com.albetia.lovebook.second.model.common.CommonChooseImgThirdDetailsModel;
import com.albetia.lovebook.second.model.common.CommonChooseImgThirdDirModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.HHPhotoPreviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonChooseImgThirdActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener {
	/**
	 * Request code for the folder detail screen; onActivityResult acts only on results carrying
	 * this code.
	 */
	private static final int REQUEST_CODE_CHOOSE_IMG = 0;
	/**
	 * The only message what value this activity sends and handles, marking the end of a folder
	 * scan.
	 */
	private static final int MSG_WHAT_GET_SYSTEM_IMG_DIR = 0;
	private HHRefreshListView listView;
	private TextView nextStepTextView,previewTextView;
	/**
	 * Images picked so far, shared by the preview button, the count label, the detail-screen model
	 * and every jump method. The jump methods read index 0 as the cover, which the count checks in
	 * onClick keep non-empty.
	 */
	private ArrayList<ImageInfo> chooseList;
	private PrintTypeDetailsModel model;
	private List<CommonChooseImgThirdDirModel> list;
	private CommonChooseImgThirdAdapter adapter;
	/**
	 * Set on the main thread before a scan starts and cleared in processHandlerMsg, so at most one
	 * scan thread runs at a time.
	 */
	private boolean isLoadingImgDir;
	/**
	 * Written by the scan thread and read by processHandlerMsg only after that thread's message
	 * arrives.
	 */
	private List<CommonChooseImgThirdDirModel> loadedList;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including a cancelled detail screen, leaves the current selection
		// untouched.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_IMG) {
			// Clearing and refilling keeps the same list object, so the reference already handed
			// to a detail model now sees the returned selection.
			chooseList.clear();
			@SuppressWarnings("unchecked")
			ArrayList<ImageInfo> imageList = (ArrayList<ImageInfo>) data.getSerializableExtra("list");
			chooseList.addAll(imageList);
			setPreviewTextViewText();
		}
	}
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.ccit_choose_img);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_common_activity_choose_img_third, null);
		listView = getViewByID(view, R.id.rlv_sccit);
		nextStepTextView = getViewByID(view, R.id.tv_sccit_next_step);
		return view;
	}

	@Override
	public void initValues() {
		// chooseList and model must both be set before setPreviewTextViewText below, which reads
		// the list size and the product type.
		chooseList = new ArrayList<>();
		model = (PrintTypeDetailsModel) getIntent().getSerializableExtra("model");
		DefaultTopViewManager topManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		previewTextView = topManager.getMoreView();
		previewTextView.setTextColor(ContextCompat.getColor(getPageContext(),R.color.main_base_color));
		setPreviewTextViewText();
		topManager.getMoreLayout().setOnClickListener(this);
	}
	
	@Override
	public void onPageLoad() {
		getSystemPhotoList();
	}

	@Override
	public void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		nextStepTextView.setOnClickListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is dismissed for every message, before the message kind is checked.
		ToastDialogUtils.getInstance().dismissProgressDialog();
		int what = msg.what;
		switch (what) {
		case MSG_WHAT_GET_SYSTEM_IMG_DIR:
			isLoadingImgDir = false;
			// The scanned list is swapped in here on the main thread, so the adapter is never
			// given a list the scan thread is still filling.
			list = loadedList;
			if (listView!=null) listView.onRefreshComplete();
			// An empty scan, including one where the image query returned null, shows the no-data
			// state and builds no adapter.
			if (list.size()==0) {
				changeLoadState(LoadState.NODATA);
			}else {
				changeLoadState(LoadState.SUCCESS);
				// A new adapter is built on each completed scan, so a refresh replaces the old
				// rows entirely.
				adapter = new CommonChooseImgThirdAdapter(getPageContext(), list);
				listView.setAdapter(adapter);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			// Preview opens only when something is chosen, and it receives just the image paths.
			if (chooseList.size()!=0) {
				ArrayList<String> imgList = new ArrayList<>();
				for (int i = 0; i < chooseList.size(); i++) {
					imgList.add(chooseList.get(i).getImagePath());
				}
				Intent intent = new Intent(getPageContext(), HHPhotoPreviewActivity.class);
				intent.putExtra("flag_image_list", imgList);
				startActivity(intent);
			}
			break;
		case R.id.tv_sccit_next_step:
			// In edit mode at least one image is needed, and the selection goes back to the caller
			// under the "list" extra instead of moving on.
			if (model.is_edit()) {
				if (chooseList.size()<1) {
					ToastDialogUtils.getInstance().showToast(getPageContext(), this.getString(R.string.cci_choose_min_1_img));
				}else {
					Intent intent = new Intent();
					intent.putExtra("list", chooseList);
					setResult(RESULT_OK, intent);
					finish();
				}
			}else {
				// Example: img_num "3" with 2 images chosen shows the formatted toast, while 3 or
				// more passes. The 1 given to NumberUtils is the fallback when img_num can't be
				// parsed.
				int imgNum = NumberUtils.parseInt(model.getImg_num(),1);
				if (chooseList.size() < imgNum) {
					String message = String.format(this.getString(R.string.cci_formate_choose_img),model.getImg_num());
					ToastDialogUtils.getInstance().showToast(getPageContext(), message);
				}else {
					// When is_upload_original is "1", the work is saved and the order page opens
					// directly, skipping every editor whatever the product type.
					if ("1".equals(model.getIs_upload_original())) {
						jumpToSureOrderActivity();
					}else {
						String type = model.getProduct_type();
						// A product type not listed below matches no case, so the button then does
						// nothing.
						switch (type) {
						case "1":
						case "2":
							// 日记本
							jumpToDiaryWorkListActivity();
							break;
						case "3":
							// 挂历
							jumpToCreativeCalendarWorkListActivity();
							break;
						case "4":
							// 杯子
							jumpToCreativeMugWorkActivity();
							break;
						case "5":
							// 证件照
							jumpToCreativeIdentifyPhotoWorkActivity();
							break;
						case "6":
							// 插装相框
							jumpToCreativePhotoFrameWorkActivity();
							break;
						case "7":
							// 冲印
							jumpToPrintWorkImgListActivity();
							break;
						}
					}
				}
			}
			
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include header rows. Example: with one header, positions 1 to list.size()
		// map to folder indexes 0 to size-1. Taps on headers or footers only end the refresh.
		if (position >= listView.getHeaderViewsCount() && position <= list.size()-1 + listView.getHeaderViewsCount()) {
			position = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(getPageContext(), CommonChooseImgThirdDetailsActivity.class);
			CommonChooseImgThirdDetailsModel model = getCommonChooseImgThirdDetailsModel(position);
			intent.putExtra("model", model);
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMG);
		}else {
			listView.onRefreshComplete();
		}
		
	}

	private CommonChooseImgThirdDetailsModel getCommonChooseImgThirdDetailsModel(int position) {
		CommonChooseImgThirdDetailsModel model = new CommonChooseImgThirdDetailsModel();
		CommonChooseImgThirdDirModel dirModel = list.get(position);
		String dirName = dirModel.getDirName();
		model.setDirName(dirName);
		model.setTitle(dirName);
		model.setChoosList(chooseList);
		// Product type "7" gets no upper limit on picks. Other types cap at img_num, with 0 as the
		// fallback if it can't be parsed.
		model.setMaxCanChoose("7".equals(this.model.getProduct_type())?Integer.MAX_VALUE:NumberUtils.parseInt(this.model.getImg_num(),0));
		// The product's width and height are passed as the minimum image size the detail screen
		// works with.
		model.setMinWidth(this.model.getWidth());
		model.setMinHeight(this.model.getHeight());
		return model;
	}
	private void getSystemPhotoList() {
		// The thread fills a fresh list, and the handler takes it over only when the thread's
		// message arrives. A scan already running is left to finish and end the refresh.
		if (isLoadingImgDir) {
			return;
		}
		isLoadingImgDir = true;
		final List<CommonChooseImgThirdDirModel> dirList = new ArrayList<>();
		new Thread(new Runnable() {
			public void run() {
				// The media query runs on this worker thread, off the main thread.
				List<ImageInfo> imageList = DeviceUtils.queryAllImages(getPageContext());
				if (imageList!=null) {
					// 每个相册目录只保留第一张图片作为封面
					Map<String, String> map = new HashMap<>();
					for (int i = 0; i < imageList.size(); i++) {
						ImageInfo model = imageList.get(i);
						// Only the first path seen for each folder name is kept. Because the map
						// is a HashMap, the folder order in dirList is not the order of the query.
						String firstImage = map.get(model.getDirName());
						// An empty stored path counts as unset, so a later image in the same
						// folder can still become its cover.
						if (TextUtils.isEmpty(firstImage)) {
							map.put(model.getDirName(), model.getImagePath());
						}
					}
					if (map.size() !=0) {
						Set<Map.Entry<String, String>> entrySet = map.entrySet();
						for (Map.Entry<String, String> entry : entrySet) {
							CommonChooseImgThirdDirModel model = new CommonChooseImgThirdDirModel();
							model.setDirName(entry.getKey()); 
							model.setImage(entry.getValue());
							dirList.add(model);
						}
					}
				}
				// Assigned even when the query returned null, so the handler then sees an empty
				// list and shows the no-data state.
				loadedList = dirList;
				sendHandlerMessage(MSG_WHAT_GET_SYSTEM_IMG_DIR);
			}
		}).start();
	}
	private void setPreviewTextViewText() {
		// Type "7" shows only the chosen count. Other types show the count together with the
		// required img_num.
		if ("7".equals(model.getProduct_type())) {
			previewTextView.setText(String.format(getString(R.string.ccit_format_preview_2), chooseList.size()+""));
		}else {
			previewTextView.setText(String.format(getString(R.string.ccit_format_preview), chooseList.size()+"",model.getImg_num()));
		}
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the scan. The guard in getSystemPhotoList ignores it while a scan
		// is already running.
		getSystemPhotoList();
	}
	
	/**
	 * 跳入创意相框
	 */
	private void jumpToCreativePhotoFrameWorkActivity() {
		WorkInfoModel model = new WorkInfoModel();
		model.setType(this.model.getProduct_type());
		model.setWork_name(this.model.getProduct_name());
		model.setProduct_id(this.model.getProduct_id());
		model.setProduct_name(this.model.getProduct_name());
		model.setProduct_template_id(this.model.getProduct_template_id());
		model.setProduct_cover_img(chooseList.get(0).getImagePath());
		model.setPrice(this.model.getProduct_price());
		model.setBuy_num("1");
		model.setIs_show("0");
		model.setStart_month("");
		model.setStart_year("");
		model.setProduct_name(this.model.getProduct_name());
		model.setMin_height(this.model.getHeight());
		model.setMin_width(this.model.getWidth());
		// Pages come from the product's position_info JSON, and the total page count is the number
		// of parsed pages.
		List<ModulePageInfoModel> list = ModuleInfoUtils.jsonToList(this.model.getPosition_info());
		model.setProduct_total_page(list.size()+""); 
		// chooseSize walks the chosen images in order, filling only the slots on pages whose
		// is_edit is "1". Example: pages [editable, 2 slots], [not editable, 1 slot], [editable, 1
		// slot] with 2 images fill page one's two slots and leave page three as in the template.
		// Images beyond the slot count are dropped.
		int chooseSize = 0;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getImg_position().size(); j++) {
				if (chooseSize < chooseList.size() && "1".equals(list.get(i).getIs_edit())) {
					list.get(i).getImg_position().get(j).setImg_url(chooseList.get(chooseSize++).getImagePath());
				}
			}
		}
		String pageString = ModuleInfoUtils.listToJson(list);
		model.setPosition_info(pageString);
		Intent intent = new Intent(getPageContext(), CreativePhotoFrameWorkActivity.class);
		intent.putExtra("model", model);
		startActivity(intent);
	}
	
	/**
	 * 跳入证件照
	 */
	private void jumpToCreativeIdentifyPhotoWorkActivity() {
		WorkInfoModel model = new WorkInfoModel();
		model.setType(this.model.getProduct_type());
		model.setWork_name(this.model.getProduct_name());
		model.setProduct_id(this.model.getProduct_id());
		model.setProduct_name(this.model.getProduct_name());
		model.setProduct_template_id(this.model.getProduct_template_id());
		model.setProduct_cover_img(chooseList.get(0).getImagePath());
		model.setPrice(this.model.getProduct_price());
		model.setBuy_num("1");
		model.setIs_show("0");
		model.setStart_month("");
		model.setStart_year("");
		model.setProduct_name(this.model.getProduct_name());
		model.setMin_height(this.model.getHeight());
		model.setMin_width(this.model.getWidth());
		List<ModulePageInfoModel> list = ModuleInfoUtils.jsonToList(this.model.getPosition_info());
		model.setProduct_total_page(list.size()+"");
		// Every slot on every page gets the first chosen image, with no is_edit check and no walk
		// through the other choices.
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getImg_position().size(); j++) {
				list.get(i).getImg_position().get(j).setImg_url(chooseList.get(0).getImagePath());
			}
		}
		String pageString = ModuleInfoUtils.listToJson(list);
		model.setPosition_info(pageString);
		Intent intent = new Intent(getPageContext(), CreativeIdentifyPhotoWorkActivity.class);
		intent.putExtra("model", model);
		startActivity(intent);
	}
	
	private void jumpToCreativeMugWorkActivity() {
		WorkInfoModel model = new WorkInfoModel();
		model.setType(this.model.getProduct_type());
		model.setWork_name(this.model.getProduct_name());
		model.setProduct_id(this.model.getProduct_id());
		model.setProduct_name(this.model.getProduct_name());
		model.setProduct_template_id(this.model.getProduct_template_id());
		model.setProduct_cover_img(chooseList.get(0).getImagePath());
		model.setPrice(this.model.getProduct_price());
		model.setBuy_num("1");
		model.setIs_show("0");
		model.setStart_month("");
		model.setStart_year("");
		model.setProduct_name(this.model.getProduct_name());
		model.setMin_height(this.model.getHeight());
		model.setMin_width(this.model.getWidth());
		// Slots are filled the same way as for the photo frame: chosen images in order, editable
		// pages only, stopping when the images run out.
		List<ModulePageInfoModel> list = ModuleInfoUtils.jsonToList(this.model.getPosition_info());
		model.setProduct_total_page(list.size()+""); 
		int chooseSize = 0;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getImg_position().size(); j++) {
				if (chooseSize < chooseList.size() && "1".equals(list.get(i).getIs_edit())) {
					list.get(i).getImg_position().get(j).setImg_url(chooseList.get(chooseSize++).getImagePath());
				}
			}
		}
		String pageString = ModuleInfoUtils.listToJson(list);
		model.setPosition_info(pageString);
		Intent intent = new Intent(getPageContext(), CreativeMugWorkActivity.class);
		intent.putExtra("model", model);
		startActivity(intent);;
	}
	private void jumpToCreativeCalendarWorkListActivity() {
		WorkInfoModel model =  new WorkInfoModel();
		model.setType(this.model.getProduct_type());
		model.setWork_name(this.model.getProduct_name());
		model.setProduct_id(this.model.getProduct_id());
		model.setProduct_name(this.model.getProduct_name());
		// The template id is set to "0" here rather than copied from the product. Start month,
		// start year and the lunar flag are copied from the product instead of left empty.
		model.setProduct_template_id("0");
		model.setProduct_cover_img(chooseList.get(0).getImagePath());
		model.setPrice(this.model.getProduct_price());
		model.setBuy_num("1");
		model.setIs_show("0");
		model.setProduct_name(this.model.getProduct_name());
		model.setMin_height(this.model.getHeight());
		model.setMin_width(this.model.getWidth());
		model.setStart_month(this.model.getStart_month());
		model.setStart_year(this.model.getStart_year());
		model.setIs_have_lunar(this.model.getIs_have_lunar());
		List<ModulePageInfoModel> list = ModuleInfoUtils.jsonToList(this.model.getPosition_info());
		model.setProduct_total_page(list.size()+""); 
		// Chosen images fill editable page slots in order, as in the photo-frame builder.
		int chooseSize = 0;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getImg_position().size(); j++) {
				if (chooseSize < chooseList.size() && "1".equals(list.get(i).getIs_edit())) {
					list.get(i).getImg_position().get(j).setImg_url(chooseList.get(chooseSize++).getImagePath());
				}
			}
		}
		String pageString = ModuleInfoUtils.listToJson(list);
		model.setPosition_info(pageString);
		Intent intent = new Intent(getPageContext(), CreativeCalendarWorkListActivity.class);
		intent.putExtra("model", model);
		startActivity(intent);
	}
	
	private void jumpToDiaryWorkListActivity() {
		WorkInfoModel model = new WorkInfoModel();
		model.setType(this.model.getProduct_type());
		model.setWork_name(this.model.getProduct_name());
		model.setProduct_id(this.model.getProduct_id());
		model.setProduct_name(this.model.getProduct_name());
		model.setProduct_template_id(this.model.getProduct_template_id());
		model.setProduct_cover_img(chooseList.get(0).getImagePath());
		model.setPrice(this.model.getProduct_price());
		model.setBuy_num("1");
		model.setIs_show("0");
		model.setStart_month("");
		model.setStart_year("");
		model.setProduct_name(this.model.getProduct_name());
		model.setMin_height(this.model.getHeight());
		model.setMin_width(this.model.getWidth());
		// Diary pages come from position_info, and chosen images fill their editable slots in
		// order until either runs out.
		List<ModulePageInfoModel> list = ModuleInfoUtils.jsonToList(this.model.getPosition_info());
		model.setProduct_total_page(list.size()+""); 
		int chooseSize = 0;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getImg_position().size(); j++) {
				if (chooseSize < chooseList.size() && "1".equals(list.get(i).getIs_edit())) {
					list.get(i).getImg_position().get(j).setImg_url(chooseList.get(chooseSize++).getImagePath());
				}
			}
		}
		String pageString = ModuleInfoUtils.listToJson(list);
		model.setPosition_info(pageString);
		Intent intent = new Intent(getPageContext(),DiaryWorkListActivity.class);
		intent.putExtra("model", model);
		startActivity(intent);
	}
	
	private void jumpToPrintWorkImgListActivity() {
		WorkInfoModel model = new WorkInfoModel();
		model.setType(this.model.getProduct_type());
		model.setWork_name(this.model.getProduct_name());
		model.setProduct_id(this.model.getProduct_id());
		model.setProduct_name(this.model.getProduct_name());
		// Each chosen image becomes one page, so the page count equals the number of images.
		model.setProduct_total_page(chooseList.size()+"");
		
		model.setProduct_cover_img(chooseList.get(0).getImagePath());
		model.setPrice(this.model.getProduct_price());
		model.setBuy_num("1");
		model.setIs_show("0");
		model.setStart_month("");
		model.setStart_year("");
		model.setProduct_name(this.model.getProduct_name());
		model.setMin_height(this.model.getHeight());
		model.setMin_width(this.model.getWidth());
		String positionString = this.model.getPosition_info();
		List<ModulePageInfoModel> list = new ArrayList<>();
		// 每张图片各占一页
		for (int i = 0; i < chooseList.size(); i++) {
			// position_info is parsed again for each image so that every page is a separate
			// object. Reusing one parsed page would add the same object repeatedly, and every page
			// would end up showing the last image.
			List<ModulePageInfoModel> saveList = ModuleInfoUtils.jsonToList(positionString);
			saveList.get(0).getImg_position().get(0).setImg_url(chooseList.get(i).getImagePath());
			// Example: 3 chosen images give 3 copies of the template's first page, each with its
			// first slot set to one image and page set to "1".
			saveList.get(0).setPage("1");
			list.add(saveList.get(0));
		}
		model.setPosition_info(ModuleInfoUtils.listToJson(list));
		Intent intent = new Intent(getPageContext(), PrintWorkListActivity.class);
		intent.putExtra("model", model);
		startActivity(intent);
	}
	
	/**
	 * 保存作品并跳入确定订单页面
	 */
	private void jumpToSureOrderActivity() {
		WorkInfoModel model = new WorkInfoModel();
		model.setType(this.model.getProduct_type());
		model.setWork_name(this.model.getProduct_name());
		model.setProduct_id(this.model.getProduct_id());
		model.setProduct_name(this.model.getProduct_name());
		model.setProduct_template_id(this.model.getProduct_template_id());
		model.setProduct_cover_img(chooseList.get(0).getImagePath());
		model.setPrice(this.model.getProduct_price());
		model.setBuy_num("1");
		// Unlike the editor paths, which set is_show to "0", the saved work here is set to "1".
		model.setIs_show("1");
		model.setStart_month("");
		model.setStart_year("");
		model.setProduct_name(this.model.getProduct_name());
		model.setMin_height(this.model.getHeight());
		model.setMin_width(this.model.getWidth());
		model.setIs_upload_original(this.model.getIs_upload_original());
		String positionString = this.model.getPosition_info();
		List<ModulePageInfoModel> list;
		// Type "7" builds one page per chosen image, as the print path does. Other types fill the
		// template's editable slots in order.
		if ("7".equals(this.model.getProduct_type())) {
			list  = new ArrayList<>();
			model.setProduct_total_page(chooseList.size()+"");
			for (int i = 0; i < chooseList.size(); i++) {
				List<ModulePageInfoModel> saveList = ModuleInfoUtils.jsonToList(positionString);
				saveList.get(0).getImg_position().get(0).setImg_url(chooseList.get(i).getImagePath());
				saveList.get(0).setPage("1");
				list.add(saveList.get(0));
			}
		}else {
			list = ModuleInfoUtils.jsonToList(positionString);
			model.setProduct_total_page(list.size()+""); 
			int chooseSize = 0;
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < list.get(i).getImg_position().size(); j++) {
					if (chooseSize < chooseList.size() && "1".equals(list.get(i).getIs_edit())) {
						list.get(i).getImg_position().get(j).setImg_url(chooseList.get(chooseSize++).getImagePath());
					}
				}
			}
		}
		
		String pageString = ModuleInfoUtils.listToJson(list);
		model.setPosition_info(pageString);
		// The work is stored locally first, and the returned row id becomes the work_id of the
		// order item.
		long insertId = LocalDataManager.getInstance(getPageContext()).insertWorkNew(model);
		// 跳转入确定订单页面
		Log.i("wu", "insertId=="+insertId);
		// The order item copies its fields from the saved work model, so both carry the same page
		// count, cover image and price.
		SureOrderGoodsModel goodsModel = new SureOrderGoodsModel();
		goodsModel.setType(model.getType());
		goodsModel.setProduct_id(model.getProduct_id());
		goodsModel.setBuy_num(model.getBuy_num());
		goodsModel.setCover_img(model.getProduct_cover_img());
		goodsModel.setModule_name(model.getProduct_name());
		goodsModel.setPage_num(model.getProduct_total_page());
		goodsModel.setPrice(model.getPrice());
		goodsModel.setWork_name(model.getWork_name());
		goodsModel.setWork_id(insertId+"");
		goodsModel.setProduct_template_id(model.getProduct_template_id());
		goodsModel.setIs_upload_original(model.getIs_upload_original());
		Intent nextIntent = new Intent(getPageContext(), SureOrderActivity.class);
		nextIntent.putExtra("model", goodsModel);
		startActivity(nextIntent);
	}
	
	
}
