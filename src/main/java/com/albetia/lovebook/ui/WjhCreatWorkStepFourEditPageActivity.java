/*
 * Lets the user edit a multi-page photo book one page at a time, with the pages passed in through
 * the intent. The user can step between pages, swap the page's layout template, change its
 * background color and text, and replace photos in individual slots. initView builds the views,
 * initValues loads the page list and draws the starting page, and onClick sends each button to
 * navigation, save, a popup or the text dialog. Template and color lists are fetched on worker
 * threads and handed back through processHandlerMsg, which opens the matching popup or applies a
 * random template. currentDetails holds the page being edited and is written back into
 * workDetailsList when the user moves to another page or saves; the whole list is then returned as
 * the activity result. renderPage rebuilds the page container from a model, so each change either
 * calls it or edits the container's views directly.
 */
package com.albetia.lovebook.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.ui.adapter.ColorModuleAdapter;
import com.albetia.lovebook.ui.adapter.ImageModuleAdapter;
import com.albetia.lovebook.ui.model.WjhColorModuleModel;
import com.albetia.lovebook.ui.model.WjhImageModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkCalModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkImgModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkTextModuleModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建成册-第四步、编辑页面
 */
public class WjhCreatWorkStepFourEditPageActivity extends BaseActivity implements OnClickListener {

	private ImageView upArrow;// 上一页箭头
	private ImageView downArrow;// 下一页箭头

	private FrameLayout pageContainer;// 相册单页父容器
	private TextView moduleButton, backgroundButton, textButton;// 编辑选项集合

	private PopupWindow moduleWindow;// 选择模版页面
	private List<WjhImageModuleModel> imageModuleList;// 单页模板模型集合

	private PopupWindow colorWindow;// 选择背景页面
	private List<WjhColorModuleModel> colorModuleList;// 背景颜色模型集合

	private View headerView;// 头布局
	private View anchorView;// 选择模版、颜色背景弹框的放置位置布局

	private ImageView backButton;// 返回键
	private TextView saveButton, randomButton;// 保存键、随机模版

	/**
	 * Pages of the book, read from the "list" extra. The entry at currentPosition is the page
	 * shown, and it is replaced by currentDetails before navigating or returning the list as the
	 * result.
	 */
	private ArrayList<WjhWorkDetailsModel> workDetailsList;
	private WjhWorkDetailsModel currentDetails;// 当前相册页面模型
	private int currentPosition = 0;// 当前位置
	
	/**
	 * 加载选择模板的页面
	 */
	private void showModuleWindow() {
		// Returns while the popup is visible. Otherwise the window object is reused, but its
		// content and adapter are rebuilt on every call, so the grid always shows the current
		// imageModuleList.
		if (moduleWindow != null&&moduleWindow.isShowing()) {
			return;
		}
		if (moduleWindow == null) {
			moduleWindow = new PopupWindow(getPageContext());
		}
		
		View headView = View.inflate(this, R.layout.window_wjh_img_module_list, null);
		
		GridView gridView = getViewByID(headView, R.id.gv_wiml);
		
		moduleWindow.setContentView(headView);
		moduleWindow.setWidth(ScreenUtils.getScreenWidth(this));
		moduleWindow.setHeight(LayoutParams.MATCH_PARENT);
		
		moduleWindow.setOutsideTouchable(true);
		moduleWindow.setFocusable(true);
		moduleWindow.setBackgroundDrawable(new BitmapDrawable());
		moduleWindow.setAnimationStyle(R.style.window_right);
		
		// The adapter gets the page aspect ratio from the "aspect" extra, parsed as a float with 0
		// as the fallback.
		ImageModuleAdapter adapter = new ImageModuleAdapter(getPageContext(), imageModuleList, NumberUtils.parseFloat(getIntent().getStringExtra("aspect"), 0));
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Picking a cell applies that template to the current page. Nothing here dismisses
				// the popup, so the user can try several in a row.
				applyImageModule(position);
			}
		});
		
		moduleWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the 0.7 dimming applied just before the popup is shown.
				ScreenUtils.setBackgroundAlpha(WjhCreatWorkStepFourEditPageActivity.this, 1);
			}
		});
		
		// The content root fills the popup's height, so a tap on it that no grid cell consumes
		// closes the popup.
		headView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moduleWindow.dismiss();
			}
		});
		
		ScreenUtils.setBackgroundAlpha(this, 0.7f);
		// Anchored under the header's anchor view, shifted 5 pixels to the right.
		moduleWindow.showAsDropDown(anchorView, 5, 0, 0);
	}
	
	/**
	 * 应用图片模版
	 * @param position
	 */
	private void applyImageModule(int position) {
		// Carried-over photos, text, dates and background come from the list entry at
		// currentPosition, i.e. the page as of its last write-back or background change.
		WjhWorkDetailsModel befModel = workDetailsList.get(currentPosition);
		
		// A fresh model replaces currentDetails so the slots are built from scratch. Ids,
		// background, preview image and page order are copied, and only the module id changes.
		currentDetails = new WjhWorkDetailsModel();
		currentDetails.setBackground(befModel.getBackground());
		currentDetails.setWork_id(befModel.getWork_id());
		currentDetails.setWork_details_id(befModel.getWork_details_id());
		currentDetails.setModule_array_id(imageModuleList.get(position).getModule_array_id());
		currentDetails.setEffect_img(befModel.getEffect_img());
		currentDetails.setPage_order(befModel.getPage_order());
		
		//图片模版的数据,为高宽左上
		ArrayList<WjhWorkImgModuleModel> imgList = currentDetails.getImg_module_list();
		// picture_position is a JSON array of slot objects with height, left, width and upper as
		// strings; optString yields an empty string for a missing key.
		String custom_position=imageModuleList.get(position).getPicture_position();
		
		if (!TextUtils.isEmpty(custom_position)) {
			try {
				// A malformed array or element throws and is caught below, keeping whatever slots
				// were added before the failure.
				JSONArray jsonAry = new JSONArray(custom_position);
				JSONObject jsonO;
				for (int i = 0; i < jsonAry.length(); i++) {
					WjhWorkImgModuleModel model = new WjhWorkImgModuleModel();
					jsonO=jsonAry.getJSONObject(i);
					
					model.setWork_details_id(befModel.getWork_details_id());
					model.setHeight(jsonO.optString("height"));
					model.setLeft(jsonO.optString("left"));
					model.setWidth(jsonO.optString("width"));
					model.setUpper(jsonO.optString("upper"));
					
					// Slot i inherits the photo of the old page's slot i when there is one. Going
					// from a three-photo page to a two-photo template keeps the first two photos
					// and drops the third; extra slots get an empty image.
					imgList.add(i, model);
					//沿用原页面的图片
					if (i < befModel.getImg_module_list().size()) {
						model.setImg(befModel.getImg_module_list().get(i).getImg());
					} else {
						model.setImg("");
					}
				}
			} catch (Exception e) {
			}

		}
		
		//文本模板的数据
		ArrayList<WjhWorkTextModuleModel> textList = currentDetails.getText_module_list();
		// Text slots also carry color, size and an alignment position. A template without text
		// slots leaves the list empty, which later hides the text button in renderPage.
		String text_position = imageModuleList.get(position).getText_position();
		if (!TextUtils.isEmpty(text_position)) {
			try {
				JSONArray jsonAry = new JSONArray(text_position);
				JSONObject jsonO = null;
				for (int i = 0; i < jsonAry.length(); i++) {
					WjhWorkTextModuleModel model = new WjhWorkTextModuleModel();
					jsonO=jsonAry.getJSONObject(i);
					
					model.setLeft(jsonO.optString("left"));
					model.setWidth(jsonO.optString("width"));
					model.setUpper(jsonO.optString("upper"));
					model.setColor(jsonO.optString("color"));
					model.setText_size(jsonO.optString("size"));
					model.setHeight(jsonO.optString("height"));
					model.setText_position(jsonO.optString("position"));
					// 沿用原页面的文本内容
					if (i < workDetailsList.get(currentPosition).getText_module_list().size()) {
						model.setContent(workDetailsList.get(currentPosition).getText_module_list().get(i).getContent());
					}
					// A text slot with no counterpart on the old page gets no content call, so it
					// keeps the model's default content.
					textList.add(i, model);
				}
			} catch (Exception e) {
			}
		}
		
		//日历模板的数据
		ArrayList<WjhWorkCalModuleModel> calList = currentDetails.getCal_module_list();
		// Calendar slots use only left, width and upper, and take the old page's date by index, as
		// text does.
		String calendar_posi = imageModuleList.get(position).getCalendar_position();
		if (!TextUtils.isEmpty(calendar_posi)) {
			try {
				JSONArray jsonAry = new JSONArray(calendar_posi);
				JSONObject jsonO = null;
				for (int i = 0; i < jsonAry.length(); i++) {
					WjhWorkCalModuleModel model = new WjhWorkCalModuleModel();
					jsonO = jsonAry.getJSONObject(i);
					
					model.setCal_left(jsonO.optString("left"));
					model.setCal_width(jsonO.optString("width"));
					model.setCal_upper(jsonO.optString("upper"));
					if (i < workDetailsList.get(currentPosition).getCal_module_list().size()) {
						model.setCal_date(workDetailsList.get(currentPosition).getCal_module_list().get(i).getCal_date());
					}
					calList.add(i, model);
				}
			} catch (Exception e) {
			}
		}

		// 跟新视图
		renderPage(currentDetails);
	}

	
	/**
	 * 跟新相册单页
	 * @param details
	 */
	private void renderPage(final WjhWorkDetailsModel details) {
		// Sets the box the page must fit in: screen width minus 190dp goes into screenHeight, and
		// screen height minus 68dp and the status bar goes into screenWidth. The page is then
		// fitted into this box by its aspect ratio, read as width over height.
		int screenHeight=ScreenUtils.getScreenWidth(getPageContext())-DensityUtils.dp2px(getPageContext(), 190);
		int screenWidth=ScreenUtils.getScreenHeight(getPageContext())-DensityUtils.dp2px(getPageContext(), 68)-WorkPageUtils.getStatusBarHeight(getPageContext());
		float imgs=NumberUtils.parseFloat(getIntent().getStringExtra("aspect"),0);
		int widths;
		int heights;
		// Example: with screenHeight 800 and screenWidth 1000 the box ratio is 0.8. Aspect 0.75 is
		// below it and gives 750x1000, while aspect 1.5 gives 800x533. An aspect of 0, the parse
		// fallback, gives a zero-width page.
		if (imgs<screenHeight/(1.0f*screenWidth)) {
			widths=(int) (screenWidth*imgs);
			heights=screenWidth;
		}else {
			widths=screenHeight;
			heights=(int) (screenHeight/imgs);
		}
		LayoutParams pageParmas=new LinearLayout.LayoutParams(widths, heights);
		pageContainer.setLayoutParams(pageParmas);
		// All slot views are removed and recreated from the model, so a change made only on a view
		// is lost at the next render unless the model also holds it.
		pageContainer.removeAllViews();
		// 设置背景
		String[] color = details.getBackground().split(",");
		pageContainer.setBackgroundColor(Color.rgb(NumberUtils.parseInt(color[0], 0),NumberUtils.parseInt(color[1], 0),NumberUtils.parseInt(color[2], 0)));
		
		List<WjhWorkImgModuleModel> img_module_list = details.getImg_module_list();
		if (img_module_list != null&&img_module_list.size()!=0) {
			// 添加图像模板
			for (int i = 0; i < img_module_list.size(); i++) {
				// Slots are sized relative to the page's pixel size and added as images, then
				// text, then calendars, so in the FrameLayout later views draw on top.
				ImageView imgView=WorkPageUtils.createImageView(getPageContext(), widths, heights, img_module_list.get(i));
				// Captured so that each click handler reads its own slot.
				final int index = i;
				imgView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						WjhWorkImgModuleModel imgModuleModel = details.getImg_module_list().get(index);
						Intent intent = new Intent(getPageContext(),WjhCreatWorkEditPhotoActivity.class);
						intent.putExtra("image", details.getImg_module_list().get(index).getImg());
						intent.putExtra("imagePosi", index);
						intent.putExtra("width", imgModuleModel.getWidth());
						intent.putExtra("height", imgModuleModel.getHeight());
						intent.putExtra("aspect", getIntent().getStringExtra("aspect"));
						// Request code 2 lets onActivityResult match the editor's result to this
						// slot; the extras carry the current image, the slot index, the slot size
						// and the page aspect.
						startActivityForResult(intent, 2);
					}
				});
				
				pageContainer.addView(imgView);
			}
		
		}
		
		List<WjhWorkTextModuleModel> text_module_list = details.getText_module_list();
		if (text_module_list != null&&text_module_list.size()!=0) {
			// The text button appears only when the page has at least one text slot, which
			// showTextDialog relies on.
			textButton.setVisibility(View.VISIBLE);
			//添加文本模板
			for (int i = 0; i < text_module_list.size(); i++) {
				TextView textView=WorkPageUtils.createTextView(getPageContext(), widths, heights, text_module_list.get(i));
				pageContainer.addView(textView);
			}
		}else {
			textButton.setVisibility(View.GONE);
		}
		
		List<WjhWorkCalModuleModel> cal_module_list = details.getCal_module_list();
		if (cal_module_list != null&&cal_module_list.size()!=0) {
			//添加日历模板
			for (int i = 0; i < cal_module_list.size(); i++) {
				
				LinearLayout calView=WorkPageUtils.createCalendarView(getPageContext(), widths, heights, cal_module_list.get(i));
				pageContainer.addView(calView);
			}
		}
		
	}
	/**
	 * 加载相应的模板
	 * @param isShow 是否显示模板弹框，否则随机应用一个模板
	 */
	private void loadModules(final boolean isShow) {
		
		final String sizeId = getIntent().getStringExtra("sizeId"); // 尺寸id
		// For diary works the request sends the current page's photo-slot count, such as "3" for a
		// three-photo page; otherwise it sends "0".
		final String calMoudle = getIntent().getBooleanExtra("isDiary",false) ? ""+workDetailsList.get(currentPosition).getImg_module_list().size():"0";
	
		// The request runs off the main thread and assigns imageModuleList there. The result code
		// goes to processHandlerMsg as arg1 with what 0, and isShow goes in obj.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				String resultModule = LoveBookApi.getModuleArrayList(sizeId,calMoudle);
				int modulecode = com.albetia.lovebook.api.JsonUtils.parseCode(resultModule);
				imageModuleList = JsonUtils.parseList("code","result", WjhImageModuleModel.class, resultModule, true);
				
				Message msg = getNewHandlerMessage();
				msg.what = 0;
				msg.arg1 = modulecode;
				msg.obj = isShow;
				sendHandlerMessage(msg);
			}
		}).start();
		
	}
	
	/**
	 * 加载颜色模版颜色
	 */
	private void loadColorModules() {
		// Same pattern as loadModules: the list is assigned on the worker, and what 1 carries the
		// result code to the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = LoveBookApi.getColorList();
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				colorModuleList = JsonUtils.parseList("code","result", WjhColorModuleModel.class, result, true);
				
				Message msg = getNewHandlerMessage();
				msg.what = 1;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 显示颜色的popupwindow
	 */
	private void showColorWindow() {
		// The popup, its grid and its adapter are built only the first time, so the adapter binds
		// colorModuleList once. Later calls only dim the screen and show the same window.
		if (colorWindow == null || !colorWindow.isShowing()) {
			if (colorWindow == null) {
				colorWindow = new PopupWindow(getApplicationContext());
				View view = View.inflate(this, R.layout.window_wjh_color_module_list, null);
				
				GridView gridView = (GridView) getViewByID(view, R.id.gv_wiml);
				colorWindow.setContentView(view);
				colorWindow.setWidth(ScreenUtils.getScreenWidth(this));
				colorWindow.setHeight(ScreenUtils.getScreenHeight(this));
				
				colorWindow.setOutsideTouchable(true);
				colorWindow.setFocusable(true);
				colorWindow.setBackgroundDrawable(new BitmapDrawable());
				colorWindow.setAnimationStyle(R.style.window_right);
				ColorModuleAdapter adaper = new ColorModuleAdapter(
						getPageContext(), colorModuleList);
				gridView.setAdapter(adaper);
				gridView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String colors = colorModuleList.get(position).getColor_name();
						// 保存背景（页面套过模板时，当前页是新对象，保存时写回的是它）
						workDetailsList.get(currentPosition).setBackground(colorModuleList.get(position).getColor_name());
						currentDetails.setBackground(colorModuleList.get(position).getColor_name());
						// 改变背景
						String[] color = colors.split(",");
						// Repaints the container at once instead of calling renderPage, so the
						// page's slot views stay as they are.
						pageContainer.setBackgroundColor(Color.rgb(NumberUtils.parseInt(color[0], 0),NumberUtils.parseInt(color[1], 0),NumberUtils.parseInt(color[2], 0)));
					}
				});
				
				colorWindow.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss() {
						ScreenUtils.setBackgroundAlpha(WjhCreatWorkStepFourEditPageActivity.this, 1);
					}
				});
				
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						colorWindow.dismiss();
					}
				});
				
				
			}
			ScreenUtils.setBackgroundAlpha(this, 0.7f);
			colorWindow.showAsDropDown(anchorView, 5, 0, 0);
		}
	}
	
	/**
	 * Opens a dialog three fifths of the screen wide for typing page text, capped at 72 characters
	 * by the input filter.
	 */
	private void showTextDialog() {
		final Dialog dialog = new Dialog(getPageContext(),
				R.style.albetia_dialog);
		View view = View.inflate(getPageContext(),
				R.layout.dialog_wjh_creat_work_edit_name, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
		params.width = screenWidth * 3 / 5;
		dialogWindow.setAttributes(params);
		dialog.show();
		final EditText contentText = getViewByID(view, R.id.et_dcwen_content);
		TextView sureTv = getViewByID(view, R.id.tv_dcwen_sure);
		TextView leaveTv = getViewByID(view, R.id.tv_dcwen_cancel);
		leaveTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		contentText.setHint(R.string.input_content);
		contentText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(72) });

		sureTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String name = contentText.getText().toString().trim();
				// Blank or whitespace-only input shows a toast. The dialog is already dismissed at
				// that point, so the user has to reopen it.
				if (TextUtils.isEmpty(name)) {
					ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.input_content);
					return;
				}

				// Only the first text slot's model stores the text. The list is non-empty here
				// because the button that opens this dialog is visible only for pages with text
				// slots.
				currentDetails.getText_module_list().get(0).setContent(name);

				// Each TextView that is a direct child of the page gets the same text and a
				// transparent background, so with several text slots the text shows in all of them
				// while the model keeps it in slot 0.
				for (int i = 0; i < pageContainer.getChildCount(); i++) {
					if (pageContainer.getChildAt(i) instanceof TextView) {
						((TextView) pageContainer.getChildAt(i))
								.setBackgroundColor(0);
						((TextView) pageContainer.getChildAt(i))
								.setText(name);
					}
				}
			}
		});
	}
	
	@Override
	public void initListeners() {
		upArrow.setOnClickListener(this);
		downArrow.setOnClickListener(this);
		moduleButton.setOnClickListener(this);
		backgroundButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		randomButton.setOnClickListener(this);
		textButton.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		// The base top bar is replaced by this screen's header at 48dp high.
		getBaseTopLayout().removeAllViews();
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils
						.dp2px(getPageContext(), 48));
		getBaseTopLayout().addView(headerView, params);
		// The page list and starting index come from the "list" and "posi" extras; the page is
		// drawn only when that index lies within the list.
		workDetailsList = (ArrayList<WjhWorkDetailsModel>) getIntent()
				.getSerializableExtra("list");
		currentPosition = getIntent().getIntExtra("posi", 0);
		if (currentPosition < workDetailsList.size()) {
			currentDetails = workDetailsList.get(currentPosition);
			renderPage(currentDetails);
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_wjh_creat_work_step_four_edit_page, null);
		upArrow = getViewByID(view, R.id.img_cwsfep_up);
		downArrow = getViewByID(view, R.id.img_cwsfep_down);

		pageContainer = getViewByID(view, R.id.fl_cwsfep);
		moduleButton = getViewByID(view, R.id.tv_cwsfep_module);
		backgroundButton = getViewByID(view, R.id.tv_cwsfep_bg);

		// 头布局
		headerView = View.inflate(getPageContext(),
				R.layout.head_wjh_creat_work_edit_page, null);
		anchorView = getViewByID(headerView, R.id.view_hcwep);
		backButton = getViewByID(headerView, R.id.img_hcwep_back);
		randomButton = getViewByID(headerView, R.id.tv_hcwep_random_module);
		textButton = getViewByID(headerView, R.id.tv_hcwep_et_text);
		saveButton = getViewByID(headerView, R.id.tv_hcwep_save);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from the photo editor replaces the image of the returned slot on
		// currentDetails, then redraws the page. imagePosi falls back to -1 when the extra is
		// missing.
		if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			String image = data.getStringExtra("image");
			int position = data.getIntExtra("imagePosi", -1);
			currentDetails.getImg_module_list().get(position).setImg(image);
			renderPage(currentDetails);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cwsfep_up:
			// The up arrow is refused while currentPosition is 2 or less. From index 3, one press
			// reaches 2 and the next press shows the first-page toast.
			if (currentPosition <= 2) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.is_first_page);
				return;
			}
			// Puts currentDetails back into its slot before moving. It may be a new object made by
			// applyImageModule, so the edits on the page being left are kept.
			workDetailsList.remove(currentPosition);
			workDetailsList.add(currentPosition, currentDetails);
			currentPosition--;
			currentDetails = new WjhWorkDetailsModel();
			currentDetails = workDetailsList.get(currentPosition);
			renderPage(currentDetails);
			
			boolean flag = getIntent().getBooleanExtra("isDiary",false);
			Log.i("wu", "flag1==" + flag);
			// 日记类作品换页后需重新加载模板
			if (getIntent().getBooleanExtra("isDiary",false) && imageModuleList != null && imageModuleList.size() != 0) {
				// Emptying the cached templates makes the next template or random press fetch
				// again for the new page's photo count.
				imageModuleList.clear();
			}
			break;
		case R.id.img_cwsfep_down:
			// Refused at the last index, so the list can't be stepped past its end.
			if (currentPosition == workDetailsList.size() - 1) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.is_end_page);
				return;
			}
			
			workDetailsList.remove(currentPosition);
			workDetailsList.add(currentPosition, currentDetails);
			currentPosition++;
			currentDetails = new WjhWorkDetailsModel();
			currentDetails = workDetailsList.get(currentPosition);
			renderPage(currentDetails);
			
			if (getIntent().getBooleanExtra("isDiary",false) && imageModuleList != null && imageModuleList.size() != 0) {
				imageModuleList.clear();
			}
			break;
			
		case R.id.tv_hcwep_save:
			// Writes the edited page back and returns the whole list with RESULT_OK. There is no
			// break, so execution falls into the back case and finishes; back on its own finishes
			// without setting a result.
			workDetailsList.remove(currentPosition);
			workDetailsList.add(currentPosition, currentDetails);
			Intent intent = new Intent();
			intent.putExtra("list", workDetailsList);
			setResult(RESULT_OK,intent);
		case R.id.img_hcwep_back:
			finish();
			break;
			
		case R.id.tv_hcwep_random_module:
			// Uses the cached templates when present; otherwise it fetches with isShow false, so
			// processHandlerMsg applies a random template once the list arrives.
			if (imageModuleList != null && imageModuleList.size() != 0) {
				applyImageModule(new Random().nextInt(imageModuleList.size()));
			}else {
				loadModules(false);
			}
			break;
			
		case R.id.tv_cwsfep_module://选择模板
			if (imageModuleList != null && imageModuleList.size() != 0) {
				showModuleWindow();
			} else {
				loadModules(true);
			}
			break;
			
		case R.id.tv_cwsfep_bg://选择背景颜色
			if (colorModuleList != null && colorModuleList.size() != 0) {
				showColorWindow();
			} else {
				loadColorModules();
			}
			break;
			
		case R.id.tv_hcwep_et_text:
			showTextDialog();
			break;

		default:
			break;
		}
	}
	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0://加载模板
			int modulecode = msg.arg1;
			// Only -1, which shows a network-error toast, and 100, for success, are handled; any
			// other code does nothing.
			switch (modulecode) {
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.net_error);
				break;

			case 100:
				boolean isShow = (Boolean) msg.obj;
				if (isShow) {
					showModuleWindow();
				}else if (imageModuleList.size() != 0) {
					applyImageModule(new Random().nextInt(imageModuleList.size()));
				}
				break;
			}
			break;
				
		case 1://加载颜色
			int code = msg.arg1;
			switch (code) {
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.net_error);
				break;
			case 100:
				// On success the color popup opens, bound to the list just fetched.
				showColorWindow();
				break;
			}
			break;

		default:
			break;
		}
	}

}
