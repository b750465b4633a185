/*
 * Shows the user's cloud photos as a paged list of date groups and lets the user pick photos and
 * copy them. Loading and copying each run on a new background thread that calls StoreApi and then
 * posts a handler message; processHandlerMsg updates the list, footer and load state on the
 * handler thread. Paging depends on shared fields: pageIndex chooses the page, pageCount sums the
 * photos the last page returned, and isLoading blocks a second request while one is running. The
 * copy button only works after the top-bar toggle turns on choose mode, and that toggle needs a
 * loaded adapter.
 */
package com.albetia.lovebook.second.activity.user;

import android.app.Dialog;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.ui.adapter.CloudAlbumListAdapter;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListGalleryModel;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;
import com.albetia.lovebook.ui.model.WjhCloudAlbumModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 云相册父列表
 *
 */
public class UserCloudAlbumListParentActivity extends BaseDataActivity implements View.OnClickListener ,AbsListView.OnScrollListener{
	private static final int MSG_WHAT_GET_ALBUM_LIST=0;
	private static final int MSG_WHAT_COPY_PHOTO=1;
	private TextView moreTextView,copyTextView;
	/**
	 * Last parsed load response; the load thread sets it even when the result code is not 100.
	 */
	private WjhCloudAlbumModel model;
	private HHRefreshListView listView;
	/**
	 * Rows the adapter shows; tempList holds the page just fetched and is null when the request
	 * failed.
	 */
	private List<WjhCloudAlbumListModel> list;
	private List<WjhCloudAlbumListModel> tempList;
	private CloudAlbumListAdapter adapter;
	/**
	 * pageIndex is the 1-based page to request; pageCount is the number of photos over all groups
	 * of the last page, and exactly 30 means another page may follow.
	 */
	private int pageIndex=1,pageCount=0,visibleCount=0;
	private boolean isLoading=false;
	/**
	 * "1" means choose mode is on and "0" means off; the value is passed as-is to the adapter.
	 */
	private String isEdit="0";
	private View mFooterView;
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.ucalp_parent_cloud_album);
		return false;
	}

	@Override
	public View initView() {
		View view=View.inflate(getPageContext(), R.layout.second_activity_user_cloud_album_list_parent, null);
		listView=getViewByID(view, R.id.lv_sucalp);
		copyTextView=getViewByID(view, R.id.tv_sucalp_copy);
		return view;
	}

	@Override
	public void initValues() {
		DefaultTopViewManager topViewManager=(DefaultTopViewManager) getTopManager().getTopViewManager();
		moreTextView=topViewManager.getMoreView();
		moreTextView.setText(R.string.ucalp_copy);
		moreTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		topViewManager.getMoreLayout().setOnClickListener(this);
	}

	@Override
	public void initListeners() {
		listView.setOnScrollListener(this);
		copyTextView.setOnClickListener(this);
	}

	@Override
	public void onPageLoad() {
		getParentCloudAlbumList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			if(adapter!=null){
				// The toggle only works once an adapter exists, so choose mode cannot start before
				// the first page loads; this also means list is non-null whenever the copy button
				// is tapped.
				isEdit="1".equals(isEdit)?"0":"1";
				adapter.setChooseMode(isEdit);
				adapter.notifyDataSetChanged();
				if("1".equals(isEdit)){
					moreTextView.setText(R.string.cancel);
					copyTextView.setVisibility(View.VISIBLE);
				}else{
					moreTextView.setText(R.string.ucalp_copy);
					copyTextView.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.tv_sucalp_copy://复制
			copyPhotoDialog();
			break;
		}
	}
	private void copyPhotoDialog(){
		// Joins the gallery ids of every photo marked "1", across all groups, separated by commas:
		// choosing id 5 in the first group and id 9 in the second gives "5,9".
		String copyIds="";
		for (int i = 0; i < list.size(); i++) {
			ArrayList<WjhCloudAlbumListGalleryModel> galleryList=list.get(i).getGallery_list();
			for (int j = 0; j < galleryList.size(); j++) {
				WjhCloudAlbumListGalleryModel gModel=galleryList.get(j);
				if("1".equals(gModel.getIsChooseIgnore())){
					if(TextUtils.isEmpty(copyIds)){
						copyIds=gModel.getGallery_id();
					}else{
						copyIds=copyIds+","+gModel.getGallery_id();
					}
				}
			}
		}
		// If nothing is chosen, only a toast is shown; no dialog opens and no request is sent.
		if(TextUtils.isEmpty(copyIds)){
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
			return;
		}
		final String finalCopyIds=copyIds;
		DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.ucalp_copy_hint), new DialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				copyPhoto(finalCopyIds);
			}
		}, new DialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	
	}
	private void copyPhoto(final String copyIds){
		final String userId=UserPrefs.getUserId(getPageContext());
		// Non-cancelable progress dialog; processHandlerMsg dismisses it on whatever message comes
		// back.
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String resultStr=StoreApi.transferCloudGalleryInfo(userId, copyIds);
				int code=JsonUtils.parseCode(resultStr);
				
				String message=JsonUtils.parseMessage(resultStr);
				
				// Only code 100 counts as success; any other code and its message go to the
				// handler through MessageUtils.sendNetResult.
				if(code==100){
					Message msg=getNewHandlerMessage();
					msg.what=MSG_WHAT_COPY_PHOTO;
					msg.obj=message;
					sendHandlerMessage(msg);
				}else{
					MessageUtils.sendNetResult(getHandler(), code, message);
				}
			}
		}).start();
	}
	@Override
	public void processHandlerMsg(Message msg) {
		// Every message dismisses the dialog first, so the copy dialog closes on both success and
		// error.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case MSG_WHAT_GET_ALBUM_LIST:
			isLoading=false;
			if(listView!=null){
				listView.onRefreshComplete();
			}
			// The footer is removed when the last page was not full and either the page arrived or
			// it was the first page: page 2 returning 12 photos removes it, while a failed later
			// page keeps it.
			if(mFooterView!=null&&listView.getFooterViewsCount()>0&&30!=pageCount&&(tempList!=null||pageIndex==1)){
				listView.removeFooterView(mFooterView);
			}
			if(tempList==null){
				// A failed later page rolls pageIndex back and sets pageCount to 30, so the next
				// idle scroll retries the same page; only a failed first page shows the failed
				// state.
				if(pageIndex>1){
					pageIndex--;
					pageCount=30;
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
					return;
				}
				changeLoadState(LoadState.FAILED);
				return;
			}
			if(tempList.size()!=0){
				// The first page replaces the list contents and builds a new adapter with the
				// current choose mode; the footer is added only when the page is full.
				if(pageIndex==1){
					changeLoadState(LoadState.SUCCESS);
					if(list==null){
						list=new ArrayList<WjhCloudAlbumListModel>();
					}else{
						list.clear();
					}
					list.addAll(tempList);
					adapter=new CloudAlbumListAdapter(getPageContext(), list);
					adapter.setChooseMode(isEdit);
					if(30==pageCount&&listView.getFooterViewsCount()==0){
						if(mFooterView==null){
							mFooterView=View.inflate(getPageContext(), R.layout.hh_include_footer, null);
						}
						listView.addFooterView(mFooterView);
					}
					listView.setAdapter(adapter);
				}else{
					// If the new page's first group has the same add_time as the last group
					// already shown, its photos are merged into that group and the group is
					// dropped, so a date split over two pages shows as one group.
					String addTime=tempList.get(0).getAdd_time();
					if(addTime.equals(list.get(list.size()-1).getAdd_time())){
						list.get(list.size()-1).getGallery_list().addAll(tempList.get(0).getGallery_list());
						tempList.remove(0);
					}
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
			}else{
				// An empty first page shows the no-data state; an empty later page only shows a
				// toast, and its pageCount of 0 stops further paging.
				if(pageIndex==1){
					changeLoadState(LoadState.NODATA);
				}else{
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
				}
			}
			break;
		case MSG_WHAT_COPY_PHOTO:
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
			// A successful copy returns RESULT_OK to the caller and closes the page.
			setResult(RESULT_OK);
			finish();
			break;
		// When what is 100, an arg1 of -1 shows the network-error text; any other arg1 shows the
		// text carried in obj.
		case 100:
			if(msg.arg1!=-1){
				ToastDialogUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
			}else{
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
			}
			break;
		}
	}
	
	

	/**
	 * 云相册父列表
	 */
	private void getParentCloudAlbumList(){
		final String userId=UserPrefs.getUserId(getPageContext());
		// isLoading is set before the thread starts so scrolling cannot start a second request;
		// processHandlerMsg clears it.
		isLoading=true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String resultStr=StoreApi.getStoreCloudGalleryList(userId, pageIndex);
				int code=JsonUtils.parseCode(resultStr);
				model=JsonParseUtils.getModel("code", "result", WjhCloudAlbumModel.class, resultStr, true);
				// Resetting here means a non-100 code leaves tempList null, which
				// processHandlerMsg treats as a failure.
				tempList=null;
				if(code==100){
					tempList=model.getCloud_gallery_list();
				}
				// Counts photos, not groups: groups of 10, 12 and 8 photos give 30, which is a
				// full page.
				pageCount=0;
				if(tempList!=null){
					for(int i=0;i<tempList.size();i++){
						pageCount+=tempList.get(i).getGallery_list().size();
					}
				}
				sendHandlerMessage(MSG_WHAT_GET_ALBUM_LIST);
			}
		}).start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any idle scroll state after a full page requests the next page, unless a request is
		// already running; the scroll position is not checked here.
		if(!isLoading&&pageCount==30&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			pageIndex++;
			getParentCloudAlbumList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Number of data rows up to the last visible one, without header and footer views: first
		// item 2, 5 visible, 1 header and 1 footer gives 5.
		visibleCount=firstVisibleItem+visibleItemCount-listView.getHeaderViewsCount()-listView.getFooterViewsCount();
	}
}
