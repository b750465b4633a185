/*
 * Shows the head shop's business management screen: a hint that can be dismissed, links to the
 * shop address and poster screens, and an expandable list of groups with their members. Each
 * network request runs on a plain background thread and stores its parsed model in a field. It
 * then posts a message whose what names the request (0 shop address, 1 management data, 3 remote
 * control) and whose arg1 carries the response code, which processHandlerMsg handles. Child clicks
 * and group long-clicks open other screens for a result, and a RESULT_OK return puts the page back
 * into the loading state.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ActivityManager;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseDataActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.ui.adapter.BusinessGroupAdapter;
import com.albetia.lovebook.ui.listener.AdapterSecondClickListener;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.ui.model.UserCenterModel;
import com.albetia.lovebook.ui.model.WjhBusinessGroupMemberListModel;
import com.albetia.lovebook.ui.model.WjhBusinessManagerModel;
import com.albetia.lovebook.util.UserPrefs;

/**
 * 总店管理
 */
public class WjhBusinessManagerActivity extends BaseDataActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener ,ExpandableListView.OnChildClickListener
,AdapterSecondClickListener{
	private LinearLayout hintLayout;
	private TextView hintText;
	private ImageView cancelImage;
	private TextView shopAddressText;
	private TextView myPosterText;
	private ExpandableListView memberListView;

	/**
	 * Written by the loadManager thread; supplies the hint text and the group and member lists
	 * that the click callbacks index into.
	 */
	private WjhBusinessManagerModel managerModel;

	/**
	 * Written by the loadUserCenter thread and read when its message arrives, to fill the map
	 * screen's extras.
	 */
	private UserCenterModel userCenter;

	private BusinessGroupAdapter adapter;

	/**
	 * Login returned by a remote-control request; it is saved as the current login only when the
	 * response code is 100.
	 */
	private LoginModel loginModel;

	@Override
	public void initListeners() {
		shopAddressText.setOnClickListener(this);
		myPosterText.setOnClickListener(this);
		cancelImage.setOnClickListener(this);
		memberListView.setOnItemLongClickListener(this);
		memberListView.setOnChildClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.uc_business_manager);
		DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		// Replaces the top bar's more icon with a search icon; a click on its layout reaches
		// onClick and opens the search screen.
		manager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_orange,0,0,0);
		manager.getMoreLayout().setOnClickListener(this);
		return false;
	}

	@Override
	public void initValues() {
		//显示提示内容
		hintLayout.setVisibility(View.VISIBLE);
		// managerModel must already hold loaded data here, since the prompt is read from it.
		hintText.setText(managerModel.getPrompt());
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),R.layout.wjh_activity_business_manager,null);
		hintLayout = (LinearLayout) getViewByID(view,R.id.ll_bm_hint);
		hintText = (TextView) getViewByID(view,R.id.tv_bm_hint);
		cancelImage = (ImageView) getViewByID(view,R.id.img_bm_cancel);
		shopAddressText = (TextView) getViewByID(view,R.id.tv_bm_shop_address);
		myPosterText = (TextView) getViewByID(view,R.id.tv_bm_my_poster);
		memberListView = (ExpandableListView)getViewByID(view,R.id.elv_bm);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processHandlerMsg(Message msg) {
		// Every reply closes any progress dialog first, whichever request it answers.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what){
			//获取用户中心信息
			case 0:
				// -1 shows the network error, 100 opens the map in update mode with the shop's
				// saved coordinates, address detail and house number, and any other code shows a
				// failure toast.
				switch (msg.arg1){
					case -1:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.hh_net_error);
						break;
					case 100:
						Intent intent = new Intent(getPageContext(),WjhMapActivity.class);
						intent.putExtra("title",getString(R.string.my_position));
						intent.putExtra("only_show_map",true);
						intent.putExtra("is_update",true);
						intent.putExtra("la",userCenter.getLat());
						intent.putExtra("lo",userCenter.getLng());
						//详细地址
						intent.putExtra("address_info",userCenter.getAddress_detail());
						//门牌号
						intent.putExtra("address_num",userCenter.getHouse_number());
						startActivity(intent);
						break;
					default:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.deal_fa);
						break;
				}
				break;
			//获取业务管理信息
			case 1:
				// -1 marks the page failed, 100 marks success and rebuilds the adapter from the
				// new group list, and any other code shows the no-data state.
				switch (msg.arg1){
					case -1:
						changeLoadState(LoadState.FAILED);
						break;
					case 100:
						changeLoadState(LoadState.SUCCESS);
						adapter = new BusinessGroupAdapter(getPageContext(),managerModel.getGroup_list());
						memberListView.setAdapter(adapter);
						break;
					default:
						changeLoadState(LoadState.NODATA);
						break;
				}
				break;
			//远程控制
			case 3:
				switch (msg.arg1){
					case -1:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.hh_net_error);
						break;
					case 100:
						//切换身份
						UserPrefs.saveLoginModel(getPageContext(),loginModel);
						ActivityManager.getInstance().finishAllActivities();
						startActivity(new Intent(getPageContext(),MainActivity.class));
						finish();
						break;
					case 103:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.bm_remote_control_103);
						break;
					case 104:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.bm_remote_control_104);
						break;
					default:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.deal_fa);
						break;
				}
				break;
		}
	}

	@Override
	public void onPageLoad() {
		loadManager();
	}

	//获取店铺业务管理
	private void loadManager(){
		// The user id is read on the calling thread before the worker starts; the worker only
		// fetches, parses and posts.
		final String user_id = UserPrefs.getUserId(getPageContext());
		new Thread(){
			@Override
			public void run() {
				String json = LoveBookApi.getBusinessManagement(user_id);
				int code = JsonUtils.parseCode(json);
				managerModel = JsonParseUtils.parseModel("code","result",WjhBusinessManagerModel.class,json,true);
				Message msg = getNewHandlerMessage();
				msg.what = 1;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}.start();
	}

	/**
	 * 远程控制,员工登陆
	 * @param controlUserId:控制的用户id
	 */
	private void remoteControl(final String controlUserId){
		//登陆的用户id
		final String login_user_id = UserPrefs.getUserId(getPageContext());
		//获取推送id
		final String push_id = UserPrefs.getString(getPageContext(),"client_id");
		// This persistent dialog stays up until processHandlerMsg dismisses it when the reply
		// arrives.
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(),R.string.dealing);
		new Thread(){
			@Override
			public void run() {
				String json = LoveBookApi.sendRemoteControl(controlUserId,login_user_id,push_id,"0");
				int code = JsonUtils.parseCode(json);
				loginModel = JsonParseUtils.parseModel("code","result",LoginModel.class,json,true);
				Message msg = getNewHandlerMessage();
				msg.what = 3;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}.start();
	}

	/**
	 * 加载用户中心内容
	 */
	private void loadUserCenter(){
		final String user_id = UserPrefs.getUserId(getPageContext());
		ToastDialogUtils.getInstance().showDialog(getPageContext(),getString(R.string.geting_info),false);
		new Thread(){
			@Override
			public void run() {
				String json = LoveBookApi.getShopAddress(user_id);
				int code = JsonUtils.parseCode(json);
				userCenter = JsonParseUtils.parseModel("code","result",UserCenterModel.class,json,true);
				Message msg = getNewHandlerMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Only the search and poster cases fall through to startActivity; every other case returns
		// after acting, so a null intent is never started.
		switch (v.getId()){
			case R.id.hh_ll_top_more:
				intent = new Intent(getPageContext(),WjhBusinessManagerSearchActivity.class);
				break;
			case R.id.img_bm_cancel:
				hintLayout.setVisibility(View.GONE);
				return;
			case R.id.tv_bm_shop_address:
				//加载用户中心
				loadUserCenter();
				return;
			case R.id.tv_bm_my_poster:
				intent = new Intent(getPageContext(),SetUpStartImageActivity.class);
				break;
			default:
				return;
		}
		startActivity(intent);
	}
	//长按分组条目名
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's flat position is converted to a packed group/child position.
		// getPackedPositionChild gives -1 for a group row, so only group rows open group
		// management as request 2 and consume the long-press, while child rows return false.
		long flatPos = memberListView.getExpandableListPosition(position);
		int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);
		int childPos = ExpandableListView.getPackedPositionChild(flatPos);

		if(childPos == -1){
			Intent intent = new Intent(getPageContext(),WjhBusinessManagerGroupActivity.class);
			startActivityForResult(intent,2);
		}else{
			return false;
		}
		return true;
	}

	//孩子条目监听
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Intent intent = new Intent(getPageContext(),WjhBusinessManagerMoveGroupActivity.class);
		// groupPosition and childPosition index straight into managerModel's lists, so these must
		// match the data the adapter shows.
		WjhBusinessGroupMemberListModel memberListModel = managerModel.getGroup_list().get(groupPosition).getGroup_member_list().get(childPosition);
		intent.putExtra("operatorUserId",memberListModel.getUser_id());
		startActivityForResult(intent,1);
		return true;
	}

	/**
	 * 页面回来,重新加在店铺业务管理
	 * @param requestCode:请求码
	 * @param resultCode:结果码
	 * @param data:数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 comes from the move-group screen and 2 from group management; only a RESULT_OK
		// from either switches the page back to loading.
		if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)){
			changeLoadState(LoadState.LOADING);
		}
	}
	//接口回调,远程控制
	@Override
	public void adapterViewClickSecond(int groupPosition, int childPosition, View view) {
		switch (view.getId()){
			//远程控制
			case R.id.img_ibmc_control:
				// Indexes the model the same way as onChildClick; this member's user id is sent as
				// the controlled user id.
				WjhBusinessGroupMemberListModel groupMemberListModel = managerModel.getGroup_list().get(groupPosition).getGroup_member_list().get(childPosition);
				remoteControl(groupMemberListModel.getUser_id());
				break;
		}
	}
}
