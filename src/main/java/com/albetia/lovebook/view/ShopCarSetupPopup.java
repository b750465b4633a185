/*
 * Popup that lets the user pick a colour, an optimisation option and a paper for one work, then
 * saves the choice. The constructor starts a worker thread that fetches the options; its result
 * code is posted to handler, which runs initViews on the constructing thread to fill three grids
 * with the work's current values marked as chosen. Taps in a grid update that list's choose flags
 * and its selection map. The confirm button copies the selections into the work, stores it through
 * LocalDataManager, refreshes the owning MyShopCarActivity and closes the popup.
 */
package com.albetia.lovebook.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.ui.MyShopCarActivity;
import com.albetia.lovebook.ui.adapter.ModuleSettingAdapter;
import com.albetia.lovebook.ui.model.ColorListModel;
import com.albetia.lovebook.ui.model.OptimizationListModel;
import com.albetia.lovebook.ui.model.PaperListModel;
import com.albetia.lovebook.ui.model.ShopCarSetUpModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCarSetupPopup extends PopupWindow implements View.OnClickListener {

	private ModuleSettingAdapter colorAdapter;
	private ModuleSettingAdapter optimizationAdapter;
	private ModuleSettingAdapter paperAdapter;
	
	private HHAtMostGridView colorGrid;
	private HHAtMostGridView optimizationGrid;
	private HHAtMostGridView paperGrid;
	private TextView sureButton;
	
	private WjhWorkInfoModel workInfo;
	private ShopCarSetUpModel setUpModel;
	private Context context;

	private List<ColorListModel> colorList;
	private List<OptimizationListModel> optimizationList;
	private List<PaperListModel> paperList;
	
	/**
	 * Each map keeps the chosen id under the "" key and, for colour and paper, the display name
	 * under "name"; they stay empty until initViews runs.
	 */
	private Map<String, String> colorSelection = new HashMap<String, String>();
	private Map<String, String> optimizationSelection =new HashMap<String, String>();
	private Map<String, String> paperSelection = new HashMap<>();

	public ShopCarSetupPopup(Context context, WjhWorkInfoModel workInfo) {
		this.workInfo = workInfo;
		this.context = context;
		// The request starts before the grids are found, which works because the no-argument
		// Handler delivers on the constructing thread's looper, so initViews cannot run until this
		// constructor has returned.
		loadSetupData("");
		int width = ScreenUtils.getScreenWidth(context);
		int height = ScreenUtils.getScreenHeight(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_shop_car_set_popu, null);

		colorGrid = (HHAtMostGridView) ViewUtils.findView(view, R.id.gv_setup_color);
		optimizationGrid = (HHAtMostGridView) ViewUtils.findView(view, R.id.gv_setup_optimization);
		paperGrid = (HHAtMostGridView) ViewUtils.findView(view, R.id.gv_setup_paper);
		sureButton = (TextView) ViewUtils.findView(view, R.id.tv_shop_set_sure);
		
		this.setContentView(view);
		this.setWidth(width);
		this.setHeight(height);
		this.setFocusable(true);
		// 设置动画效果
		this.setAnimationStyle(R.style.my_popwindow_anim_style);
		
		// The root view fills the screen, so a tap on it that no child handles closes the popup.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		sureButton.setOnClickListener(this);
	}

	/**
	 * Field initialisers run before the constructor body, so handler already exists when
	 * loadSetupData posts to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 13 is acted on; code 100 builds the grids, -1 shows the network error
			// toast and any other code shows the failure toast, both after closing the popup.
			if (msg.what == 13) {
				int code = msg.arg1;
				switch (code) {
				case 100:
					//加载数据
					initViews();
					break;
				case -1:
					dismiss();
					ToastDialogUtils.getInstance().showToastRes(context, R.string.net_error);
					break;
				default:
					dismiss();
					ToastDialogUtils.getInstance().showToastRes(context, R.string.deal_fa);
					break;
				}
			}
		};
	};

	/**
	 * Runs only after the worker has set setUpModel, and seeds the selection maps from the work so
	 * confirming without tapping anything keeps the work's current values.
	 */
	private void initViews() {
		//回显设置
		colorSelection.put("", workInfo.getColor_id());
		colorSelection.put("name", workInfo.getColor_name());
		optimizationSelection.put("", workInfo.getIs_optimize());
		paperSelection.put("", workInfo.getPaper_id());
		paperSelection.put("name", workInfo.getPaper_name());
		
		colorList = setUpModel.getModule_color_list();
		optimizationList = setUpModel.getModule_optimization_list();
		paperList = setUpModel.getModule_paper_list();
		
		// Marks exactly the items whose id equals the work's current id with "1" and all others
		// with "0", which the adapter uses to show the current choice.
		for (int i = 0; i < colorList.size(); i++) {
			if(colorList.get(i).getColor_id().equals(workInfo.getColor_id())){
				colorList.get(i).setChoose("1");
			}else{
				colorList.get(i).setChoose("0");
			}
		}
		for (int i = 0; i < optimizationList.size(); i++) {
			if(optimizationList.get(i).getOptimization_id().equals(workInfo.getIs_optimize())){
				optimizationList.get(i).setChoose("1");
			}else{
				optimizationList.get(i).setChoose("0");
			}
		}
		for (int i = 0; i < paperList.size(); i++) {
			if(paperList.get(i).getPaper_id().equals(workInfo.getPaper_id())){
				paperList.get(i).setChoose("1");
			}else{
				paperList.get(i).setChoose("0");
			}
		}
		
		
		//颜色
		colorAdapter = new ModuleSettingAdapter(context, colorList);
		colorGrid.setAdapter(colorAdapter);
		//优化
		optimizationAdapter = new ModuleSettingAdapter(context, optimizationList);
		optimizationGrid.setAdapter(optimizationAdapter);
		//纸
		paperAdapter = new ModuleSettingAdapter(context, paperList);
		paperGrid.setAdapter(paperAdapter);
		
		// The number passed tells the shared listener which of the three lists a tap belongs to.
		colorGrid.setOnItemClickListener(new SetupItemClickListener(1));
		optimizationGrid.setOnItemClickListener(new SetupItemClickListener(2));
		paperGrid.setOnItemClickListener(new SetupItemClickListener(3));
		
	}

	private void loadSetupData(final String area_id) {
		new Thread(new Runnable() {
			public void run() {
				// 请求网络
				String result = UserApi.getModuleParameter(area_id);

				// 解析
				setUpModel = JsonUtils.getModel("code", "result", ShopCarSetUpModel.class, result, true);
				// The code is read from the raw response separately from the model, so a failed
				// parse still yields a code for the handler.
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				Message msg = new Message();
				msg.what = 13;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_shop_set_sure:
			// Before the options have loaded nothing is chosen, so the work keeps its set-up.
			if (colorSelection.isEmpty()) {
				dismiss();
				break;
			}
			//存入数据
			workInfo.setColor_id(colorSelection.get(""));
			workInfo.setColor_name(colorSelection.get("name"));
			workInfo.setIs_optimize(optimizationSelection.get(""));
			workInfo.setPaper_id(paperSelection.get(""));
			workInfo.setPaper_name(paperSelection.get("name"));
			LocalDataManager.getInstance(context).updateWork(workInfo);
			((MyShopCarActivity)context).refreshList();
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
	
	
	/**
	 * The field position holds the group number 1 to 3, while the onItemClick parameter of the
	 * same name is the index of the tapped item.
	 */
	private class SetupItemClickListener implements AdapterView.OnItemClickListener{

		int position = 0;
		private SetupItemClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each case sets "1" on the tapped item and "0" on the rest of its list, stores the
			// tapped item's id (and name) in its map, then redraws that grid.
			switch (this.position) {
			case 1://颜色
				for (int i = 0; i <colorList.size(); i++) {
					if(i == position){
						colorList.get(i).setChoose("1");
						colorSelection.put("", colorList.get(i).getColor_id());
						colorSelection.put("name", colorList.get(i).getColor_name());
					}else{
						colorList.get(i).setChoose("0");
					}
				}
				colorAdapter.notifyDataSetChanged();
				break;
			case 2://优化
				for (int i = 0; i <optimizationList.size(); i++) {
					if(i == position){
						optimizationList.get(i).setChoose("1");
						optimizationSelection.put("", optimizationList.get(i).getOptimization_id());
					}else{
						optimizationList.get(i).setChoose("0");
					}
				}
				optimizationAdapter.notifyDataSetChanged();
				break;
			case 3://纸
				for (int i = 0; i <paperList.size(); i++) {
					if(i == position){
						paperList.get(i).setChoose("1");
						paperSelection.put("", paperList.get(i).getPaper_id());
						paperSelection.put("name", paperList.get(i).getPaper_name());
					}else{
						paperList.get(i).setChoose("0");
					}
				}
				paperAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		
	}

}
