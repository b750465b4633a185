/*
 * Lets the user pick images from a cloud tab and a local tab in a ViewPager, keeps the chosen
 * paths in imageList, and on "next step" downloads any http paths before opening an editor that
 * depends on the product type. The selection changes through the OnImgClickListener callbacks
 * (isCanAdd, addImg, removeImg) and through onActivityResult, and each change refreshes the
 * preview counter. A worker thread started by getNextPageData rewrites imageList in place and
 * reports back through handler messages that processHandlerMsg handles on the UI side. The
 * required image count and the page template both come from the PrintTypeDetailsModel passed in
 * the intent.
 */
package com.albetia.lovebook.second.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.second.activity.creative.CreativeIdentifyPhotoWorkActivity;
import com.albetia.lovebook.second.activity.diary.DiaryWorkListActivity;
import com.albetia.lovebook.second.activity.print.PrintWorkListActivity;
import com.albetia.lovebook.second.frag.common.CommonChooseImgCloudFragment;
import com.albetia.lovebook.second.frag.common.CommonChooseImgLocalFragment;
import com.albetia.lovebook.second.imp.OnImgClickListener;
import com.albetia.lovebook.second.model.creative.CreativeIdentifyPhotoWorkModel;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.HHPhotoPreviewActivity;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonChooseImgActivity extends BaseActivity implements OnPageChangeListener, OnClickListener, OnCheckedChangeListener, OnImgClickListener {
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private TextView previewTextView;
	private List<Fragment> fragments;
	private PageFragmentAdapter adapter;
	/**
	 * 已选的图片
	 */
	private ArrayList<String> imageList = new ArrayList<>();
	/**
	 * Message code for "all images processed". The progress (2002), failure (2003) and
	 * complete-file (2001) codes are used as bare literals.
	 */
	private static final int GET_NEXT_PAGE_DATA = 1;// 处理图片
	private Dialog progressDialog;
	private ProgressBar downProgressBar;
	private TextView orderTextView, progressTextView;

	/**
	 * Stops a second tap on "next step" from starting another worker while one runs;
	 * processHandlerMsg clears it when the worker finishes.
	 */
	private boolean isDealing = false;
	private PrintTypeDetailsModel model;
	private List<ModulePageInfoModel> moduleList;
	/**
	 * One-based position of the image being processed, shown as "n/total" in the dialog. The
	 * worker thread increments it, and showProgressDialog and the finish message reset it to 1.
	 */
	private int currentOrder = 1;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_print_choose_img, null);
		viewPager = (ViewPager) getViewByID(view, R.id.vp_spci);
		radioGroup = (RadioGroup) getViewByID(view, R.id.rg_spci);
		previewTextView = (TextView) getViewByID(view, R.id.tv_spci_preview);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.cci_choose_picture);
		// moduleList is parsed once here from the template and read later by
		// jumpToCreativeIdentifyPhotoWorkActivity. The model must be set before
		// setPreviewTextViewContent runs, because that method reads the required count from it.
		model = (PrintTypeDetailsModel) getIntent().getSerializableExtra("model");
		moduleList = ModuleInfoUtils.jsonToList(model.getPosition_info());
		setPreviewTextViewContent();
		DefaultTopViewManager topManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		TextView tvMore = topManager.getMoreView();
		tvMore.setTextColor(android.support.v4.content.ContextCompat.getColor(getPageContext(),R.color.main_base_color));
		tvMore.setText(R.string.next_step);
		topManager.getMoreLayout().setOnClickListener(this);
		addDataToView();

	}

	@Override
	public void initListeners() {
		radioGroup.setOnCheckedChangeListener(this);
		previewTextView.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * 添加数据到页面中
	 */

	private void addDataToView() {
		fragments = new ArrayList<>();
		String[] stringArray = getResources().getStringArray(R.array.choose_photo_type);
		fragments = new ArrayList<>();
		fragments.add(new CommonChooseImgCloudFragment());
		CommonChooseImgLocalFragment imgLocalFragment = new CommonChooseImgLocalFragment();
		Bundle bundle = new Bundle();
		// The local fragment receives the product's minimum width and height as strings, exactly
		// as the model holds them.
		bundle.putString("min_width", model.getWidth());
		bundle.putString("min_height", model.getHeight());
		imgLocalFragment.setArguments(bundle);
		fragments.add(imgLocalFragment);
		adapter = new PageFragmentAdapter(getSupportFragmentManager(), getPageContext(), fragments, stringArray);
		// Using the tab-title count as the offscreen limit keeps both fragments alive, so
		// switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(stringArray.length);
		viewPager.setAdapter(adapter);
		viewPager.setPageMargin(DensityUtils.dip2px(getPageContext(), 10.0F));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Page 0 is the cloud album and page 1 the local album. onCheckedChanged uses the same
		// mapping in reverse, which keeps the tabs and the pager in step.
		if (arg0 == 1) {
			radioGroup.check(R.id.rb_spci_local_album);
		} else {
			radioGroup.check(R.id.rb_spci_cloud_album);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_spci_preview: {
				// Previewing with no selection does nothing.
				if (imageList.size() == 0) {
					return;
				}
				Intent intent = new Intent(getPageContext(), HHPhotoPreviewActivity.class);
				intent.putExtra("flag_image_list", imageList);
				startActivity(intent);
			}
			break;

			case R.id.hh_ll_top_more: {
				//下一步来这里的逻辑
				int size = imageList.size();
				// An img_num that cannot be parsed counts as 0, so any selection passes. With
				// img_num "4" and three images chosen, the toast is shown and nothing is
				// downloaded.
				int mustPrint = NumberUtils.parseInt(model.getImg_num(), 0);
				if (size < mustPrint) {
					String format = String.format(getString(R.string.cci_formate_choose_img), model.getImg_num());
					ToastDialogUtils.getInstance().showToast(getPageContext(), format);
					return;
				}
				getNextPageData();
			}
			break;

			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {

			case R.id.rb_spci_cloud_album: {
				viewPager.setCurrentItem(0);
			}
			break;

			case R.id.rb_spci_local_album: {
				viewPager.setCurrentItem(1);
			}
			break;

			default:
				break;
		}
	}

	@Override
	public boolean isCanAdd() {
		// Adding is allowed only while the count is below img_num. For example, with img_num "3"
		// and three images chosen, this returns false and shows the toast. If img_num does not
		// parse, the limit is 0 and nothing can be added.
		if (imageList.size() < NumberUtils.parseInt(model.getImg_num(), 0)) {
			return true;
		}
		String format = String.format(getString(R.string.cci_formate_choose_img), model.getImg_num());
		ToastDialogUtils.getInstance().showToast(getPageContext(), format);
		return false;
	}

	@Override
	public void addImg(String imagePath) {
		// No duplicate check is made here; removeImg drops only the first matching entry.
		imageList.add(imagePath);
		setPreviewTextViewContent();
	}

	@Override
	public void removeImg(String imagePath) {
		imageList.remove(imagePath);
		setPreviewTextViewContent();
	}

	/**
	 * 设置预览按钮的内容，根据已选图片和所需图片
	 */

	private void setPreviewTextViewContent() {
		String format = String.format(getString(R.string.cci_format_preview), imageList.size() + "", model.getImg_num());
		previewTextView.setText(format);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// A result for request code 1 replaces the whole selection with the returned "list"
			// extra.
			if (requestCode == 1) {
				ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("list");
				imageList.clear();
				imageList.addAll(list);
				setPreviewTextViewContent();
			}
		}
	}

	/**
	 * 下载在线图片，完成后进入下一步
	 */
	private void getNextPageData() {
		if (isDealing) {
			return;
		}
		isDealing = true;
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each http entry is downloaded to a file under StoragePaths.saveImagePath, named
				// from the current time in milliseconds, and its slot then holds the local path.
				// If a download fails, the slot becomes "", a 2003 message is sent and the loop
				// goes on. The finish message is sent after the loop in every case.
				for (int i = 0; i < imageList.size(); i++) {
					try {
						if (imageList.get(i).startsWith("http")) {//是在线图片
							String savePhotoPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
							savePhoto(imageList.get(i), savePhotoPath);
							imageList.set(i, savePhotoPath);
						}
					} catch (Exception e2) {
						imageList.set(i, "");
						sendHandlerMessage(2003);
					}
					currentOrder++;
				}
				sendHandlerMessage(GET_NEXT_PAGE_DATA);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Runs for every message, progress updates included.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
			case GET_NEXT_PAGE_DATA: {
				isDealing = false;
				currentOrder = 1;
				progressDialog.dismiss();
				progressDialog = null;
				//需要获取数据的
				switch (model.getProduct_type()) {
					case "5"://创意证件照
						jumpToCreativeIdentifyPhotoWorkActivity();
						break;
					case "1":
					case "2": {
						jumpToDiaryWorkListActivity();
					}
					break;
					default:
						break;
				}
			}
			break;
			case 2003: {//失败的情况
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.down_image_failed);
			}
			break;
			case 2002: {
				// arg1 is the percentage computed in savePhoto for the file being downloaded.
				int progress = msg.arg1;
				downProgressBar.setProgress(progress);
				orderTextView.setText(currentOrder + "/" + imageList.size());
				progressTextView.setText(progress + "%");

			}
			break;
			default:
				break;
		}
	}

	/**
	 * 显示或者弹出图片下载Dialog
	 */
	private void showProgressDialog() {
		// The dialog and its views are built once and then reused, and the counters are reset on
		// every call. It is made non-cancelable so it cannot be closed while the worker runs.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialog == null) {
			progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
			View view = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
			TextView tvHint = (TextView) getViewByID(view, R.id.tv_dp_hint);
			tvHint.setText(R.string.dealing);
			downProgressBar = (ProgressBar) getViewByID(view, R.id.pb_dp_progress);
			progressTextView = (TextView) getViewByID(view, R.id.tv_dp_progress);
			orderTextView = (TextView) getViewByID(view, R.id.tv_dp_order);
			progressDialog.setContentView(view);
			// 修改Dialog的宽度
			WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
			// The dialog is the screen width less 30dp.
			layoutParams.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30.0F);
			progressDialog.getWindow().setAttributes(layoutParams);
		}
		currentOrder = 1;
		downProgressBar.setProgress(1);
		orderTextView.setText("1/" + imageList.size());
		progressTextView.setText("1%");
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
	}

	/**
	 * 保存图片
	 */
	private void savePhoto(String currentPath, String photoPath) throws IOException {
		//创建一个URL对象
		URL url = new URL(currentPath);
		//通过URL对象，创建一个HttpURLConnection对象
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		//通过Conn设置一些参数来获取服务器给我们的相应结果
		conn.setReadTimeout(6 * 1000);//设置超时的时间，
		conn.setRequestMethod("GET");//设置获取信息的方式
		// The declared content length is the denominator for every percentage below.
		int MAX_LENGTH = conn.getContentLength();
		InputStream is = null;
		FileOutputStream fos = null;
		try {
		is = conn.getInputStream();
		File file = new File(photoPath);
		fos = new FileOutputStream(file);
		byte[] buf = new byte[1024];
		int ch = -1;
		int count = 0;
		//不停的去读书缓冲区的数据，当没有数据的时候，返回值为-1
		while ((ch = is.read(buf)) != -1) {
			// A progress message goes out only when the percentage reaches a new even value. With
			// a length of 100000, going from 2048 to 3072 bytes moves from 2 to 3, an odd value,
			// so nothing is sent. With a length of 10240 and 1024-byte reads, each read moves ten
			// points, so each read sends one.
			int lastPercentage = count * 100 / MAX_LENGTH;
			count += ch;
			int currentPercentage = count * 100 / MAX_LENGTH;
			if (currentPercentage % 2 == 0 && lastPercentage != currentPercentage) {
				Message msg = getNewHandlerMessage();
				msg.what = 2002;
				msg.arg1 = currentPercentage;
				sendHandlerMessage(msg);
			}
			fos.write(buf, 0, ch);
		}
		// 2001 is sent only when the bytes read equal the declared length.
		if (count == MAX_LENGTH) {
			sendHandlerMessage(2001);
		}
		} finally {
			// The nested finally blocks close the file, then the stream, then disconnect, and each
			// step still runs if the one before it throws.
			try {
				if (fos != null) {
					fos.close();
				}
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} finally {
					conn.disconnect();
				}
			}
		}
	}

	public int getMaxCanChoose() {
		// Uses the same parse and the same default of 0 as isCanAdd.
		return NumberUtils.parseInt(model.getImg_num(), 0);
	}

	public ArrayList<String> getImageList() {
		// Returns the live list rather than a copy. setImageList swaps the reference, so later
		// counts and downloads use the new list.
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	private void jumpToCreativeIdentifyPhotoWorkActivity() {
		CreativeIdentifyPhotoWorkModel creativeIdentifyCloudPhotoModel = new CreativeIdentifyPhotoWorkModel();
		// The output size comes from the first page of the template.
		creativeIdentifyCloudPhotoModel.setWidth(moduleList.get(0).getWidth());
		creativeIdentifyCloudPhotoModel.setHeight(moduleList.get(0).getHeight());
		ArrayList<ModuleImgModel> moduleImgList = new ArrayList<>();

		try {
			// The template is a list of pages, as in moduleList; the slots are the first page's.
			JSONObject jsonObject = new JSONArray(model.getPosition_info()).getJSONObject(0);
			JSONArray imgsArray = jsonObject.optJSONArray("img_position");
			// Every img_position slot of the first page gets the first chosen image. If a
			// JSONException occurs, the model keeps only the slots parsed before it.
			for (int j = 0; j < imgsArray.length(); j++) {
				JSONObject imgObject = imgsArray.getJSONObject(j);
				ModuleImgModel moduleImgModel = new ModuleImgModel();
				moduleImgModel.setLeft(imgsArray.getJSONObject(j).optString("left"));
				moduleImgModel.setUpper(imgsArray.getJSONObject(j).optString("upper"));
				moduleImgModel.setWidth(imgsArray.getJSONObject(j).optString("width"));
				moduleImgModel.setHeight(imgsArray.getJSONObject(j).optString("height"));
				moduleImgModel.setImg_url(imageList.get(0));
				moduleImgModel.setImg_url_show(imageList.get(0));
				moduleImgList.add(moduleImgModel);
			}
		} catch (JSONException e2) {
		}
		creativeIdentifyCloudPhotoModel.setImg_list(moduleImgList);
		Intent intent = new Intent(getPageContext(), CreativeIdentifyPhotoWorkActivity.class);
		intent.putExtra("model", creativeIdentifyCloudPhotoModel);
		startActivity(intent);
	}

	private void jumpToPrintWorkImgListActivity() {
		WorkInfoModel typeWorkListModel = new WorkInfoModel();
		typeWorkListModel.setType(model.getProduct_type());
		typeWorkListModel.setWork_name(model.getProduct_name());
		typeWorkListModel.setProduct_id(model.getProduct_id());
		typeWorkListModel.setProduct_name(model.getProduct_name());
		// One page per chosen image, with the first image used as the cover, so at least one image
		// is assumed.
		typeWorkListModel.setProduct_total_page("" + imageList.size());
		typeWorkListModel.setProduct_cover_img(imageList.get(0));
		typeWorkListModel.setPrice(model.getProduct_price());
		typeWorkListModel.setBuy_num("1");
		typeWorkListModel.setIs_show("0");
		typeWorkListModel.setStart_month("");
		typeWorkListModel.setStart_year("");
		typeWorkListModel.setProduct_name(model.getProduct_name());

		//解析模板
		String position_info = model.getPosition_info();
		List<ModulePageInfoModel> childModulePageList = new ArrayList<>();
		// The template is parsed again on each pass, so every page is its own object. Only the
		// first slot of that page receives image i; three images give three pages.
		for (int i = 0; i < imageList.size(); i++) {
			List<ModulePageInfoModel> childList = ModuleInfoUtils.jsonToList(position_info);
			List<ModuleImgModel> moduleImgList = childList.get(0).getImg_position();
			ModuleImgModel moduleImgModel = moduleImgList.get(0);
			moduleImgModel.setImg_url(imageList.get(i));
			childModulePageList.add(childList.get(0));
		}
		String newPositionInfo = ModuleInfoUtils.listToJson(childModulePageList);
		typeWorkListModel.setPosition_info(newPositionInfo);
		Log.i("wu", "newPositionInfo==" + newPositionInfo);
		Intent intent = new Intent(getPageContext(), PrintWorkListActivity.class);
		intent.putExtra("model", typeWorkListModel);
		startActivity(intent);
	}

	private void jumpToDiaryWorkListActivity() {
		WorkInfoModel typeWorkListModel = new WorkInfoModel();
		typeWorkListModel.setType(model.getProduct_type());
		typeWorkListModel.setWork_name(model.getProduct_name());
		typeWorkListModel.setProduct_id(model.getProduct_id());
		typeWorkListModel.setProduct_name(model.getProduct_name());
		typeWorkListModel.setProduct_template_id(model.getProduct_template_id());
		// The first image is used as the cover, so at least one image is assumed.
		typeWorkListModel.setProduct_cover_img(imageList.get(0));
		typeWorkListModel.setPrice(model.getProduct_price());
		typeWorkListModel.setBuy_num("1");
		typeWorkListModel.setIs_show("0");
		typeWorkListModel.setStart_month("");
		typeWorkListModel.setStart_year("");
		typeWorkListModel.setProduct_name(model.getProduct_name());

		//解析模板
		String position_info = model.getPosition_info();
		List<ModulePageInfoModel> childModulePageList = ModuleInfoUtils.jsonToList(position_info);
		// The page count here comes from the template, not from the number of images.
		typeWorkListModel.setProduct_total_page("" + childModulePageList.size());
		int x = 0;
		// Images go into slots in page order, only on pages whose is_edit is "1", and x counts the
		// images used so far. For example, with pages [editable with two slots, fixed with one
		// slot, editable with one slot] and two images, the first page gets both images and the
		// last slot is left as the template had it.
		for (int i = 0; i < childModulePageList.size(); i++) {
			for (int j = 0; j < childModulePageList.get(i).getImg_position().size(); j++) {
				//用户上传的数量
				if (x < imageList.size()) {
					if ("1".equals(childModulePageList.get(i).getIs_edit())) {
						childModulePageList.get(i).getImg_position().get(j).setImg_url(imageList.get(x));
						x++;
					}
				}
			}
		}

		String newPositionInfo = ModuleInfoUtils.listToJson(childModulePageList);
		typeWorkListModel.setPosition_info(newPositionInfo);
		Intent intent = new Intent(getPageContext(), DiaryWorkListActivity.class);
		intent.putExtra("model", typeWorkListModel);
		startActivity(intent);
	}
}
