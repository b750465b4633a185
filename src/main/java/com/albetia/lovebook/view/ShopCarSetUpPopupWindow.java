/*
 * A full-screen popup lets the user change the color, optimization and paper options of one
 * shopping-cart work item and saves the choice. The constructor starts getData on a new thread,
 * which fetches set-up options for module "1" into setupModel. The handler, bound to the
 * constructing thread's looper, then calls setData on code 100, or dismisses with a toast
 * otherwise. setData seeds three maps from the item's current values, marks the matching option in
 * each list and binds three grids whose clicks each update one map. The confirm button writes the
 * maps back into the item, saves it to the database and refreshes the activity.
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

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.data.JsonParse;
import com.albetia.lovebook.data.UserDataManager;
import com.albetia.lovebook.db.DBManager;
import com.albetia.lovebook.ui.MyShopCarActivity;
import com.albetia.lovebook.ui.adapter.WjhMoudleSettingAdapter;
import com.albetia.lovebook.ui.model.ColorListModel;
import com.albetia.lovebook.ui.model.OptimizationListModel;
import com.albetia.lovebook.ui.model.PaperListModel;
import com.albetia.lovebook.ui.model.ShopCarSetUpModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCarSetUpPopupWindow extends PopupWindow implements View.OnClickListener {
	
	private Context context;
	
	private WjhWorkInfoModel model;
	
	private ShopCarSetUpModel setupModel;
	
	private HHAtMostGridView colorGV,optimizationGV,paperGV;
	
	private List<ColorListModel> colorListModels;
	
	private List<OptimizationListModel> optimizationListModels;
	
	private List<PaperListModel> paperListModels;
	
	private WjhMoudleSettingAdapter colorAdapter,optimizationAdapter,paperAdapter;
	
	private TextView sureTextView;
	
	/**
	 * Hold the pending choice per group under the keys "id" and "name", with optimization using
	 * only "id"; they stay empty until setData runs, which onClick checks.
	 */
	private Map<String, String > colorMap = new HashMap<String, String>();
	private Map<String, String > optimizationMap = new HashMap<String, String>();
	private Map<String, String > paperMap = new HashMap<String, String>();
	
	/**
	 * arg1 carries the response code from getData: -1 shows the network-error toast, 100 fills the
	 * grids, and any other code shows the failure toast, each failure closing the popup first.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 13:
				switch (msg.arg1) {
				case -1:
					dismiss();
					HHTipUtils.getInstance().showToast(context,R.string.net_error);
					break;
				case 100:
					setData();
					break;
				default:
					dismiss();
					HHTipUtils.getInstance().showToast(context,R.string.deal_fa);
					break;
				}
				break;
			}
		};
	};
	
	

	public ShopCarSetUpPopupWindow(Context context, WjhWorkInfoModel model) {
		super();
		this.model = model;
		this.context = context;
		// Started before the views exist, which works because the reply is handled on the
		// constructing thread's looper only after this constructor has returned and the grids are
		// assigned.
		getData("1");
		
		// The full screen size is used for the window, and a tap on the root view closes it.
		int width = HHScreenUtils.getScreenWidth(context);
		int height = HHScreenUtils.getScreenHeight(context);
		
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_shop_car_set_popu, null);
		colorGV = (HHAtMostGridView) HHViewHelper.getViewByID(view, R.id.gv_setup_color);
		optimizationGV = (HHAtMostGridView) HHViewHelper.getViewByID(view, R.id.gv_setup_optimization);
		paperGV = (HHAtMostGridView) HHViewHelper.getViewByID(view, R.id.gv_setup_paper);
		sureTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_shop_set_sure);
		
		// 设置View
		this.setContentView(view);
		// 设置宽
		this.setWidth(width);
		// 设置高
		this.setHeight(height);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.my_popwindow_anim_style);
		
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sureTextView.setOnClickListener(this);
	}

	/**
	 * The cast requires context to be a MyShopCarActivity. If confirm is pressed before setData
	 * runs, the maps are empty, so the popup closes and model keeps its set-up.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_set_sure:
			if (colorMap.isEmpty()) {
				dismiss();
				break;
			}
			model.setColor_id(colorMap.get("id"));
			model.setColor_name(colorMap.get("name"));
			model.setIs_optimize(optimizationMap.get("id"));
			
			model.setPaper_id(paperMap.get("id"));
			model.setPaper_name(paperMap.get("name"));
			
			// The item is saved before refreshList is called, so the activity refresh follows the
			// write.
			DBManager.getInstance(context).updateShopCarByWorkId(model);
			((MyShopCarActivity)context).refreshList();
			dismiss();
			break;
		}
	}
	
	
	
	/**
	 * Runs on the handler's thread after a code-100 reply. Each option's flag is the string "1" or
	 * "0", and an option gets "1" when its id equals the item's current id; with item color id 5,
	 * only the color whose id is 5 is marked. If nothing matches, nothing is marked, but the maps
	 * still hold the item's values, so confirming without a tap saves them unchanged.
	 */
	private void setData(){
		colorMap.put("id", model.getColor_id());
		colorMap.put("name", model.getColor_name());
		optimizationMap.put("id", model.getIs_optimize());
		paperMap.put("id", model.getPaper_id());
		paperMap.put("name",model.getPaper_name());
		
		colorListModels = setupModel.getModule_color_list();
		optimizationListModels = setupModel.getModule_optimization_list();
		paperListModels = setupModel.getModule_paper_list();
		
		for (int i = 0; i < colorListModels.size(); i++) {
			if (colorListModels.get(i).getColor_id().equals(model.getColor_id())) {
				colorListModels.get(i).setChoose("1");
			}else {
				colorListModels.get(i).setChoose("0");
			}
		}
		for (int i = 0; i < optimizationListModels.size(); i++) {
			if (optimizationListModels.get(i).getOptimization_id().equals(model.getIs_optimize())) {
				optimizationListModels.get(i).setChoose("1");
			}else {
				optimizationListModels.get(i).setChoose("0");
			}
		}
		for (int i = 0; i < paperListModels.size(); i++) {
			if (paperListModels.get(i).getPaper_id().equals(model.getPaper_id())) {
				paperListModels.get(i).setChoose("1");
			}else {
				paperListModels.get(i).setChoose("0");
			}
		}
		
		colorAdapter = new  WjhMoudleSettingAdapter(context,colorListModels);
		colorGV.setAdapter(colorAdapter);
		
		optimizationAdapter = new WjhMoudleSettingAdapter(context,optimizationListModels);
		optimizationGV.setAdapter(optimizationAdapter);
		
		paperAdapter = new WjhMoudleSettingAdapter(context,paperListModels);
		paperGV.setAdapter(paperAdapter);
		
		// Types 1, 2 and 3 pick which list, map and adapter a click updates.
		colorGV.setOnItemClickListener(new MyOnItemClick(1));
		optimizationGV.setOnItemClickListener(new MyOnItemClick(2));
		paperGV.setOnItemClickListener(new MyOnItemClick(3));
	}
	
	/**
	 * The thread stores setupModel before sending the message, so setData sees it once the message
	 * is handled.
	 */
	private void getData(final String module_id){
		new Thread(new Runnable() {

			@Override
			public void run() {
				String resultStr = UserDataManager.getShopCarSetUp(module_id);
				setupModel = HHModelUtils.getModel("code", "result", ShopCarSetUpModel.class,
						resultStr, true);
				// The parsed response code travels in arg1 for the handler's switch.
				int code = JsonParse.getResponceCode(resultStr);
				Message message = new Message();
				message.what = 13;
				message.arg1 = code;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	
	
	/**
	 * Keeps one choice per grid: the tapped position gets "1" and every other row "0", and the
	 * group's map is overwritten with the tapped option. For example, tapping position 2 of four
	 * colors leaves 0,0,1,0 and puts that color's id and name into colorMap.
	 */
	private class MyOnItemClick implements AdapterView.OnItemClickListener{

		int type;
		private MyOnItemClick(int type){
			this.type = type;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (type) {
			case 1:
				for (int i = 0; i < colorListModels.size(); i++) {
					if (i == position) {
						colorListModels.get(i).setChoose("1");
						colorMap.put("id", colorListModels.get(i).getColor_id());
						colorMap.put("name", colorListModels.get(i).getColor_name());
					}else {
						colorListModels.get(i).setChoose("0");
					}
				}
				colorAdapter.notifyDataSetChanged();
				break;
			case 2:
				for (int i = 0; i < optimizationListModels.size(); i++) {
					if (i == position) {
						optimizationListModels.get(i).setChoose("1");
						optimizationMap.put("id", optimizationListModels.get(i).getOptimization_id());
					}else {
						optimizationListModels.get(i).setChoose("0");
					}
				}
				optimizationAdapter.notifyDataSetChanged();
				break;
			case 3:
				for (int i = 0; i < paperListModels.size(); i++) {
					if (i == position) {
						paperListModels.get(i).setChoose("1");
						paperMap.put("id", paperListModels.get(i).getPaper_id());
						paperMap.put("name", paperListModels.get(i).getPaper_name());
					}else {
						paperListModels.get(i).setChoose("0");
					}
				}
				paperAdapter.notifyDataSetChanged();
				break;
			}
			
		}
	}
	
}
