/*
 * Builds a two-pane goods category screen: a list of first-level classes on the left, and on the
 * right, for the selected class, each second-level heading followed by a three-column grid of
 * third-level classes. The first-level data is fetched on a worker thread when the page loads,
 * stored in firstModel, and its result code is posted to the handler to set the load state.
 * Selecting a first-level entry shows its second-level list from the map cache or fetches it in
 * the background. Tapping a third-level cell opens GoodsListActivity with that class id.
 */
package com.albetia.lovebook.second.activity.shops;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.GoodsApi;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.second.adapter.shops.GoodsFirstClassAdapter;
import com.albetia.lovebook.second.adapter.shops.GoodsThirdClassAdapter;
import com.albetia.lovebook.second.model.SecondClassModel;
import com.albetia.lovebook.second.model.ShopsFirstClassListModel;
import com.albetia.lovebook.second.model.ShopsFirstClassModel;
import com.albetia.lovebook.second.model.ShopsSecondClassListModel;
import com.albetia.lovebook.second.model.ShopsThirdClassModel;
import com.albetia.lovebook.util.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品分类
 */
public class GoodsClassActivity extends BaseActivity2 implements OnItemClickListener
{
	private ListView firstListView;
	private LinearLayout secondLinearLayout;
	private GoodsFirstClassAdapter firstAdapter;
	private ArrayList<ShopsFirstClassModel> firstList;
	/**
	 * Cache of second-level lists keyed by first-level class id, filled by initValues and by each
	 * successful second-level fetch, so reselecting a class skips the network.
	 */
	private Map<String, ArrayList<SecondClassModel>> map;
	/**
	 * 传过来的class_id为0,会自动选中第一个
	 */
	private String firstClassId;

	/**
	 * Handler what codes that tell the two worker-thread results apart in processHandlerMsg.
	 */
	private static final int GET_FIRST_GOODS_CLASS = 0;
	private static final int GET_GOODS_CLASS = 1;
	/**
	 * Written on the worker thread in getFirstGoodsClass before the handler message is sent, then
	 * read on the UI side by initValues.
	 */
	private ShopsFirstClassListModel firstModel;
	private ShopsSecondClassListModel secondModel;



	private void getFirstGoodsClass(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The fetch uses the class id passed in by the intent, which may be "0".
				String result = GoodsApi.getGoodsClassList(firstClassId);
				firstModel = JsonParseUtils.parseJson("code","result",ShopsFirstClassListModel.class,result,true);
				int httpcode = JsonUtils.parseCode(result);
				Message message = getNewHandlerMessage();
				message.arg1 = httpcode;
				message.what = GET_FIRST_GOODS_CLASS;
				sendHandlerMessage(message);
			}
		}).start();
	}
	private void getGoodsClass()
	{
		// The id is copied into a final local so the reply is tagged with the class that was
		// requested, not whatever firstClassId holds when the reply arrives.
		final String classId = firstClassId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GoodsApi.getGoodsSecondClassList(classId);
				ShopsSecondClassListModel model = JsonParseUtils.parseJson("code","result",ShopsSecondClassListModel.class,result,true);
				int httpcode = JsonUtils.parseCode(result);
				String msg = JsonUtils.parseOptionalField(result,"msg");
				if(httpcode == 100){
					Message message = getHandler().obtainMessage();
					message.obj = model;
					// The requested id travels in the message bundle so processHandlerMsg can
					// cache it under the right key and drop stale replies.
					message.getData().putString("class_id", classId);
					message.arg1 = httpcode;
					message.what = GET_GOODS_CLASS;
					sendHandlerMessage(message);
				}else{
					// Any code other than 100 is passed on as a network-result message;
					// processHandlerMsg shows it as a toast under case 100.
					MessageUtils.sendNetResult(getHandler(),httpcode,msg);
				}
			}
		}).start();
	}

	private void setGoodsClassInfo(ArrayList<SecondClassModel> list)
	{
		ArrayList<ShopsThirdClassModel> finalThirdList;
		int padding;
		LinearLayout.LayoutParams params;
		// Clearing first means a null list leaves the right pane empty rather than showing the
		// previous class.
		secondLinearLayout.removeAllViews();
		if (list == null)
		{
			return;
		}
		for (int i = 0; i < list.size(); i++)
		{
			TextView textView = new TextView(getPageContext());
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			padding = DensityUtils.dip2px(getPageContext(), 10);
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(params);
			textView.setTextSize(14);
			// Places the second-level icon above the heading text.
			textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods_second_class, 0, 0);
			textView.setText(list.get(i).getClass_name());

			finalThirdList = list.get(i).getThird_class_list();
			if (finalThirdList == null)
			{
				// A missing third-level list becomes an empty one, so the grid still gets an
				// adapter and the heading is shown with no cells.
				finalThirdList = new ArrayList<ShopsThirdClassModel>();
			}
			GridView gridView = new GridView(getPageContext());
			gridView.setVerticalScrollBarEnabled(false);
			gridView.setBackgroundResource(R.color.white);
			gridView.setNumColumns(3);
			gridView.setAdapter(new GoodsThirdClassAdapter(getPageContext(), finalThirdList));
			// A final copy is needed for the listener because finalThirdList is reassigned on each
			// pass of the loop.
			final ArrayList finalThirdList1 = finalThirdList;
			gridView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Intent intent = new Intent(getPageContext(), GoodsListActivity.class);
					intent.putExtra("class_id", ((ShopsThirdClassModel) finalThirdList1.get(position)).getClass_id());
					intent.putExtra("type", 1);
					startActivity(intent);
				}
			});
			secondLinearLayout.addView(textView);
			secondLinearLayout.addView(gridView);
		}
	}

	@Override
	public void initListeners()
	{
		firstListView.setOnItemClickListener(this);
	}

	@Override
	public boolean initOnCreate()
	{
		setPageTitle(R.string.goods_class);
		firstClassId = getIntent().getStringExtra("class_id");
		return false;
	}

	@Override
	public void initValues()
	{
		map = new HashMap<String, ArrayList<SecondClassModel>>();
		// Runs only when the first-level fetch produced a non-empty list; otherwise the left list
		// gets no adapter.
		if(firstModel != null && firstModel.getFirsrt_class_list() != null && firstModel.getFirsrt_class_list().size() > 0){
			firstList = firstModel.getFirsrt_class_list();
			int chosen = 0;
			for(int i = 0;i <  firstList.size();i++){
				// Marks the entry whose id matches the incoming one as chosen and records its
				// index; with no match, chosen stays 0.
				if(firstClassId.equals(firstList.get(i).getClass_id())){
					chosen = i;
					firstList.get(i).setIsChooseIgnore("1");
				}else{
					firstList.get(i).setIsChooseIgnore("0");
				}
			}
			// An incoming id of "0" selects the first entry. For example, with ids "5","7" and
			// incoming "0", no id matches, chosen stays 0 and entry 0 is flagged "1".
			if("0".equals(firstClassId)){
				firstList.get(0).setIsChooseIgnore("1");
			}
			firstAdapter = new GoodsFirstClassAdapter(getPageContext(),firstList);
			firstListView.setAdapter(firstAdapter);
			// Caches the chosen item's second-level list under the incoming id and shows it
			// straight away.
			map.put(firstClassId,firstModel.getFirsrt_class_list().get(chosen).getSecond_class_list());
			setGoodsClassInfo(firstModel.getFirsrt_class_list().get(chosen).getSecond_class_list());
		}

	}

	@Override
	public View initView()
	{
		View view = View.inflate(getPageContext(), R.layout.second_activity_goods_class, null);
		firstListView = (ListView) getViewByID(view, R.id.lv_goods_class);
		secondLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_goods_class);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Only the first-level list uses this activity as listener; the grids have their own
		// listeners.
		if (parent.getId() == R.id.lv_goods_class)
		{
			firstClassId = firstList.get(position).getClass_id();
			if (map.containsKey(firstClassId))
			{
				setGoodsClassInfo(map.get(firstClassId));
			} else
			{
				// On a cache miss the right pane keeps its old content until the reply arrives.
				getGoodsClass();
			}
			// The choose flags are reset for every entry so exactly the tapped id is marked, then
			// the adapter redraws.
			for (int i = 0; i < firstList.size(); i++)
			{
				if (firstClassId.equals(firstList.get(i).getClass_id()))
				{
					firstList.get(i).setIsChooseIgnore("1");
				} else
				{
					firstList.get(i).setIsChooseIgnore("0");
				}
			}
			firstAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPageLoad()
	{
		getFirstGoodsClass();
	}

	@Override
	public void processHandlerMsg(Message msg)
	{
		// Every result dismisses any open dialog before it is handled.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what){
			case GET_FIRST_GOODS_CLASS:
				// arg1 -1 gives FAILED, 100 gives SUCCESS, and any other code, e.g. 200, gives
				// NODATA.
				changeLoadState(msg.arg1 != -1 ? msg.arg1 == 100 ? LoadState.SUCCESS : LoadState.NODATA : LoadState.FAILED);
				break;
			case GET_GOODS_CLASS:
				ShopsSecondClassListModel model = (ShopsSecondClassListModel) msg.obj;
				String classId = msg.getData().getString("class_id");
				if(model != null){
					map.put(classId, model.getSecond_class_list());
					// The reply is always cached, but it is drawn only if its class is still the
					// selected one. For example, tapping A then B before A's reply arrives caches
					// A without replacing B's pane.
					if(classId != null && classId.equals(firstClassId)){
						setGoodsClassInfo(model.getSecond_class_list());
					}
				}
				break;
			case 100:
				// arg1 -1 shows the generic network-error string; any other code shows the message
				// text carried in obj.
				if(msg.arg1 != -1){
					ToastDialogUtils.getInstance().showToast(getPageContext(),(String)msg.obj);
				}else{
					ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.hh_net_error);
				}
				break;

		}

	}

}
