/*
 * Lists the shop's business groups under a header that holds an add button, and lets the user add,
 * rename or delete a group. onPageLoad fetches the list on a background thread; rename and add go
 * through the same name dialog, and delete comes from an adapter button callback. Each request
 * posts a message whose what identifies it (0 load, 1 rename, 2 add, 3 delete) and whose arg1 is
 * the response code. processHandlerMsg closes the progress dialog, and each successful change sets
 * RESULT_OK and finishes so the opener can react.
 */
package com.albetia.lovebook.ui;

import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseDataActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.ui.adapter.BusinessManagerGroupAdapter;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.model.WjhBusinessManagerGroupModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * 业务管理分组界面
 */
public class WjhBusinessManagerGroupActivity extends BaseDataActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterItemClickListener{
	private ListView listView;
	private TextView addButton;

	/**
	 * Filled by the loadGroups thread; row positions from both the list and the adapter index into
	 * it.
	 */
	private List<WjhBusinessManagerGroupModel> groups;

	/**
	 * Kept so the delete branch can refresh the list after removing an entry.
	 */
	private BusinessManagerGroupAdapter adapter;

	@Override
	public void initListeners() {
		addButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.bmg_group_manager);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),R.layout.wjh_activity_business_manager_group,null);
		listView = (ListView) getViewByID(view,R.id.lv_bmg);
		return view;
	}

	@Override
	public void initValues() {
		// initListeners dereferences addButton, which is assigned only here from the header, so
		// this method must run before it.
		View headView = View.inflate(getPageContext(),R.layout.wjh_head_business_manager_group,null);
		addButton = (TextView) getViewByID(headView,R.id.tv_hbmg_add);
		listView.addHeaderView(headView);
		//设置适配器
		adapter = new BusinessManagerGroupAdapter(getPageContext(),groups);
		listView.setAdapter(adapter);
	}

	//加载分组数据
	private void loadGroups(){
		// The user id is read before the thread starts, and the worker only fetches, parses and
		// posts, leaving all view changes to processHandlerMsg.
		final String user_id = UserPrefs.getUserId(getPageContext());
		new Thread(){
			@Override
			public void run() {
				String json = LoveBookApi.getBusinessManagerGroupList(user_id,"0");
				int code = JsonUtils.parseCode(json);
				// The parsed list replaces the field; the response code, not the list, decides the
				// load state.
				groups = JsonParseUtils.parseModelList("code","result",WjhBusinessManagerGroupModel.class,json,true);
				Message message = getNewHandlerMessage();
				message.what = 0;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}.start();
	}

	/**
	 * 分组名称编辑弹出框
	 * @param grouping_id:要做修改名称操作的分组id
	 */
	private void showEditNameDialog(final String grouping_id){
		final Dialog dialog = new Dialog(getPageContext(),R.style.albetia_dialog);
		View dialogView = View.inflate(getPageContext(),R.layout.wjh_dialog_business_manager_grop_update_name,null);
		dialog.setContentView(dialogView);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog width is the screen width less 30dp, e.g. 1080px minus 90px at 3x density
		// gives 990px.
		lp.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(),30);
		dialog.getWindow().setAttributes(lp);
		dialog.show();

		final EditText inputName = (EditText) getViewByID(dialogView,R.id.et_dbmg_input_name);
		final TextView cancelView = (TextView) getViewByID(dialogView,R.id.tv_dbmg_cancel);
		final TextView sureView = (TextView) getViewByID(dialogView,R.id.tv_dbmg_sure);

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A name that is empty after trimming keeps the dialog open and shows a prompt;
				// otherwise the dialog closes before the rename request starts.
				String groupName = inputName.getText().toString().trim();

				if (TextUtils.isEmpty(groupName)){
					ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.bmg_input_group_name);
				}else{
					dialog.dismiss();
					editGroupName(grouping_id,groupName);
				}
			}
		});
	}

	/**
	 * 修改分组名称
	 * @param grouping_id:分组id
	 * @param groupName:新的分组名称
	 */
	@SuppressWarnings("unchecked")
	private void editGroupName(final String grouping_id,final String groupName){
		final String user_id = UserPrefs.getUserId(getPageContext());
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(),R.string.edit_ing);
		new Thread(){
			@Override
			public void run() {
				String json = LoveBookApi.updateGroupName(user_id,groupName,grouping_id);
				int code = JsonUtils.parseCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = 1;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}.start();
	}

	/**
	 * 删除要删除业务管理的组
	 */
	@SuppressWarnings("unchecked")
	private void deleteGroup(final String grouping_id,final int position){
		// No user id is sent for deletion; only the group id goes to the server, and the row index
		// travels with the reply message.
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(),R.string.deling);
		new Thread(){
			@Override
			public void run() {
				String json = LoveBookApi.deleteGroup(grouping_id);
				int code = JsonUtils.parseCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = 3;
				msg.arg1 = code;
				// arg2 carries the row index back so the success branch can remove that entry from
				// groups.
				msg.arg2 = position;
				sendHandlerMessage(msg);
			}
		}.start();
	}

	/**
	 * 添加分组的弹出框
	 */
	private void showAddGroupDialog(){
		final Dialog dialog = new Dialog(getPageContext(),R.style.albetia_dialog);
		// Reuses the rename dialog's layout, so add and rename share the same input field and
		// buttons.
		View dialogView = View.inflate(getPageContext(),R.layout.wjh_dialog_business_manager_grop_update_name,null);
		dialog.setContentView(dialogView);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(),30);
		dialog.getWindow().setAttributes(lp);
		dialog.show();

		final EditText inputName = (EditText) getViewByID(dialogView,R.id.et_dbmg_input_name);
		final TextView cancelView = (TextView) getViewByID(dialogView,R.id.tv_dbmg_cancel);
		final TextView sureView = (TextView) getViewByID(dialogView,R.id.tv_dbmg_sure);

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same trim-and-check as the rename dialog; a non-empty name closes the
				// dialog and starts addGroup.
				String groupName = inputName.getText().toString().trim();

				if (TextUtils.isEmpty(groupName)){
					ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.bmg_input_group_name);
				}else{
					dialog.dismiss();
					addGroup(groupName);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void addGroup(final String groupName){
		final String user_id = UserPrefs.getUserId(getPageContext());

		// The progress dialog stays up until the reply's message is handled.
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(),R.string.adding);
		new Thread(){
			@Override
			public void run() {
				String json = LoveBookApi.addGroup(user_id,groupName);
				int code = JsonUtils.parseCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = 2;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Any reply closes the progress dialog before its code is handled.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what){
			case 0:
				// Load result: -1 marks the page failed, 100 marks success, and any other code
				// shows no data.
				switch (msg.arg1){
					case -1:
						changeLoadState(LoadState.FAILED);
						break;
					case 100:
						changeLoadState(LoadState.SUCCESS);
						break;
					default:
						changeLoadState(LoadState.NODATA);
						break;
				}
				break;
			case 1:
				// Rename, add and delete share one pattern: -1 shows the network error, 100 means
				// success, 103 and 104 have their own messages, and anything else shows a generic
				// failure.
				switch (msg.arg1){
					case -1:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.hh_net_error);
						break;
					case 100:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.edit_su);
						// Setting RESULT_OK before finish lets the opener see that something
						// changed.
						setResult(RESULT_OK);
						finish();
						break;
					case 103:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.bmg_group_update_103);
						break;
					case 104:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.bmg_group_update_104);
						break;
					default:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.edit_fa);
						break;
				}
				break;
			case 2:
				switch (msg.arg1){
					case -1:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.hh_net_error);
						break;
					case 100:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.add_su);
						setResult(RESULT_OK);
						finish();
						break;
					case 103:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.bmg_group_add_103);
						break;
					case 104:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.bmg_group_add_104);
						break;
					default:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.add_fa);
						break;
				}
				break;
			case 3:
				switch (msg.arg1){
					case -1:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.hh_net_error);
						break;
					case 100:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.del_su);
						// groups.remove(int) removes by position, so an arg2 of 2 drops the third
						// group; the list is refreshed before the screen closes.
						groups.remove(msg.arg2);
						adapter.notifyDataSetChanged();
						setResult(RESULT_OK);
						finish();
						break;
					case 103:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.bmg_group_delete_103);
						break;
					case 104:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.bmg_group_delete_104);
						break;
					default:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.del_fa);
						break;
				}
				break;
		}
	}

	@Override
	public void onPageLoad() {
		// Fetches the group list; the load state is set only once the reply arrives.
		loadGroups();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_hbmg_add:
				showAddGroupDialog();
				break;
		}
	}

	//列表点击事件,在这里修改分组
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include header rows, so the valid range runs from the header count to the
		// header count plus size minus one. With one header and three groups, positions 1 to 3 map
		// to indexes 0 to 2, and a tap on the header is ignored.
		if (position >= listView.getHeaderViewsCount() && position <= groups.size() - 1 + listView.getHeaderViewsCount()){
			int newPos = position - listView.getHeaderViewsCount();
			showEditNameDialog(groups.get(newPos).getGrouping_id());
		}
	}
	//点击删除按钮的事件
	@Override
	public void adapterViewClick(int position, View v) {
		switch (v.getId()){
			case R.id.img_ibmgm_del:
				// The adapter's position is used directly as a groups index, with no header offset
				// as in onItemClick.
				String groupingId = groups.get(position).getGrouping_id();
				deleteGroup(groupingId,position);
				break;
		}
	}
}
