/*
 * Lists resumable upload tasks stored on the device, uploads their files to OSS with temporary STS
 * credentials, and reports finished tasks to the server. Each slow step runs on its own thread and
 * posts a message to the fragment's handler. processHandlerMsg then updates the list, shows result
 * toasts and starts the next step. The task list is replaced by each reload and read by the
 * handler, upload and long-click code. The OSS client is built once, then has its credentials
 * updated in place. Message 13 starts uploading only when the list is non-empty and the client
 * exists.
 */
package com.albetia.lovebook.second.frag.user;

import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.albetia.hhbaseutils.fragment.BaseDataFragment;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.NetworkUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.oss.OssUploader;
import com.albetia.lovebook.oss.StsCredentials;
import com.albetia.lovebook.oss.TokenFetcher;
import com.albetia.lovebook.ui.adapter.UserResumableUploadAdapter;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.UserResuambleUploadImgModel;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;
import com.albetia.lovebook.util.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户断点续传
 */
public class UserResuambleUploadFragment extends BaseDataFragment implements AdapterView.OnItemLongClickListener,AdapterItemClickListener{
	
	private ListView listView;
	private OssUploader resuambleUploadSamples;
	private TokenFetcher stsTokenSamples;
	private OSS oss;
	// 访问OSS的域名
	private static final String endpoint = "http://img.photo-storage.example";
	private static final String testBucket = "sample-bucket";
	/**
	 * Kept so that later token messages can update credentials on the existing client instead of
	 * building a new one.
	 */
	private OSSCredentialProvider mCredentialProvider;
	/**
	 * Pending tasks from the last reload. A worker thread replaces the whole list, and the handler
	 * reads it after GET_TASK_LIST.
	 */
	private List<UserResuambleUploadModel> list;
	private UserResumableUploadAdapter adapter;
	private static final int GET_TASK_LIST=0;
	private static final int DELETE_TASK=1;
	
	/**
	 * For messages 9, 10 and 11, arg1 carries the code parsed from the server reply.
	 */
	private static final int NOTIFY_UPLOAD_COMPLETE=9;
	private static final int NOTIFY_UPLOAD_CLOUD_ALBUM_COMPLETE=10;
	private static final int NOTIFY_UPLOAD_DIARY_VIDEO_COMPLETE=11;
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.wjh_include_listview, null);
		listView=getViewByID(view, R.id.lv_common);
		return view;
	}

	@Override
	public void initValues() {
		// The fetcher is given this fragment's handler. Message 13 then carries StsCredentials,
		// which configure OSS and start an upload.
		stsTokenSamples = new TokenFetcher(getHandler());
		stsTokenSamples.fetchToken();
	}

	@Override
	public void initListeners() {
		listView.setOnItemLongClickListener(this);;
	}

	@Override
	public void onPageLoad() {
		getResuambleUploadTaskList();
	}
	@Override
	public boolean initOnCreate() {
		getBaseTopLayout().removeAllViews();
		return false;
	}
	@Override
	public void processHandlerMsg(Message msg) {
		// Each message first dismisses any progress dialog, whatever its code.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_TASK_LIST:
			// An empty list shows the no-data state and no adapter is set.
			if (list.size()==0) {
				getLoadViewManager().setStateMessage(LoadState.NODATA,R.drawable.task_loading_no_data,getPageContext().getString(R.string.urut_no_task));
				changeLoadState(LoadState.NODATA);
			}else {
				changeLoadState(LoadState.SUCCESS);
				// Flags the first task whose local files all still exist as uploading. If task 0
				// is missing one file and task 1 has all its files, position becomes 1. If no task
				// qualifies, position stays 0.
				int position=0;
				for(int i=0;i<list.size();i++){
					int temp=0;
					for(int j=0;j<list.get(i).getImageList().size();j++){
						File file = new File(list.get(i).getImageList().get(j).getLocal_file_path());  
						if(!file.exists()){
							temp++;
						}
					}
					if (temp==0) {
						list.get(i).setIs_uploading("1");
						position=i;
						break;
					}
				}
				// Does nothing unless every image of that task is already marked uploaded.
				notifyImageUploadComplete(position);
				// A new adapter is built on each reload because list now refers to a new object.
				adapter=new UserResumableUploadAdapter(getPageContext(), list);
				listView.setAdapter(adapter);
			}
			break;
		case DELETE_TASK:
			getResuambleUploadTaskList();
			break;
		// Message 8 only reloads the list.
		case 8:
			getResuambleUploadTaskList();
			break;
		// Work-effect result: code 100 refreshes the view and reloads the list. Code -1 shows the
		// network error toast, 103 has its own toast, and any other code shows the generic failure
		// toast.
		case 9:
			switch (msg.arg1) {
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				break;
			case 100:
				adapter.notifyDataSetChanged();
				getResuambleUploadTaskList();
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.urut_add_work_effect_103);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.urut_add_work_effect_fa);
				break;
			}
			break;
		case NOTIFY_UPLOAD_CLOUD_ALBUM_COMPLETE:
			switch (msg.arg1) {
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				break;
			case 100:
				adapter.notifyDataSetChanged();
				getResuambleUploadTaskList();
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.urut_add_cloud_effect_103);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.urut_add_cloud_effect_104);
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.urut_add_cloud_effect_105);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.urut_add_work_effect_fa);
				break;
			}
			break;
		case NOTIFY_UPLOAD_DIARY_VIDEO_COMPLETE:
			switch (msg.arg1) {
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				break;
			case 100:
				adapter.notifyDataSetChanged();
				getResuambleUploadTaskList();
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.urut_add_work_effect_fa);
				break;
			}
			break;
		// The credentials are applied before the list is checked, so a later upload can use them
		// even when this message does not start one.
		case 13:
			StsCredentials stuCredentials=(StsCredentials)msg.obj;
			setOssClient(stuCredentials.getAccessKeyId(),stuCredentials.getAccessKeySecret(),stuCredentials.getSecurityToken());
			if (list.size()==0) {
				return;
			}else if (oss==null) {
				return;
			}
			upload();
			break;
		// Runs upload again only when a network connection is available.
		case 9999:
			if (!NetworkUtils.isNetworkAvailable(getPageContext())) {
				return;
			}
			upload();
			break;
			
		}
	}
	
	
	
	/**
	 * Queries tasks with the argument "0" off the main thread, then posts GET_TASK_LIST so the
	 * handler rebuilds the view from the new list.
	 */
	private void getResuambleUploadTaskList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				list=LocalDataManager.getInstance(getPageContext()).getResumableUploads("0");
				sendHandlerMessage(GET_TASK_LIST);
			}
		}).start();
	}
	
	
	/**
	 * Deletes the stored task on a worker thread. DELETE_TASK then reloads the list so the removed
	 * row disappears.
	 */
	private void deleteTaskById(final String id){
		new Thread(new Runnable() {
			@Override
			public void run() {
				LocalDataManager.getInstance(getPageContext()).deleteResumableUpload(id);
				sendHandlerMessage(DELETE_TASK);
			}
		}).start();
		
	}
	
	/**
	 * The first call builds the provider and client. Once both exist, later calls only update the
	 * same STS provider's key, secret and token, and the client is not rebuilt.
	 */
	private void setOssClient(String acessKey,String secretKey,String securityToken){
		if (mCredentialProvider!=null&&oss!=null) {
			((OSSStsTokenCredentialProvider)mCredentialProvider).setAccessKeyId(acessKey);
			((OSSStsTokenCredentialProvider)mCredentialProvider).setSecretKeyId(secretKey);
			((OSSStsTokenCredentialProvider)mCredentialProvider).setSecurityToken(securityToken);
		} else {
			mCredentialProvider = new OSSStsTokenCredentialProvider(acessKey, secretKey, securityToken);
			OSSStsTokenCredentialProvider mCredentialProvider2 = new OSSStsTokenCredentialProvider(acessKey, secretKey, securityToken);

			// 客户端配置
			ClientConfiguration conf = new ClientConfiguration();
			// 连接超时15秒
			conf.setConnectionTimeout(15 * 1000);
			// 设置全局socket超时15秒
			conf.setSocketTimeout(15 * 1000);
			// 设置最大并发请求数5个
			conf.setMaxConcurrentRequest(5);
			// 设置失败请求重试次数2次
			conf.setMaxErrorRetry(2);
			// 关闭OSS日志
			OSSLog.disableLog();
			// 初始化OSS服务
			oss = new OSSClient(getContext().getApplicationContext(), endpoint, mCredentialProvider, conf);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final String taskId=list.get(position).getId();
		DialogHelper.showCaptureTipDialog(getPageContext(),
				getString(R.string.urut_sure_delete), new DialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
						// The task id was taken from the list as it was at the moment of the long
						// click.
						deleteTaskById(taskId);
					}
				}, new DialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);
		// Returning true consumes the long click, so no normal item click follows it.
		return true;
	}
	
	/**
	 * 开始断点上传
	 */
	private void upload(){
		// Keeps only tasks whose local files all still exist. A task with three images, one
		// deleted from disk, ends with temp 1 and is skipped.
		final List<UserResuambleUploadModel> taskList=new ArrayList<UserResuambleUploadModel>();
		for(int i=0;i<list.size();i++){
			int temp=0;
			for(int j=0;j<list.get(i).getImageList().size();j++){
				File file = new File(list.get(i).getImageList().get(j).getLocal_file_path());  
				if(!file.exists()){
					temp++;
				}
			}
			if (temp==0) {
				taskList.add(list.get(i));
			}
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A new uploader is built on each call with the current client, the filtered tasks
				// and the fragment handler.
				resuambleUploadSamples = new OssUploader(oss, testBucket, taskList,getHandler());
				resuambleUploadSamples.uploadAll();
			}
		}).start();
	}

	@Override
	public void adapterViewClick(int position, View view) {
	}
	
	/**
	 * Sends a finished task's file list to the server, but only when every image has is_upload
	 * "1".
	 */
	private void notifyImageUploadComplete(final int position){
		final UserResuambleUploadModel model=list.get(position);
		int temp=0;
		for(int j=0;j<model.getImageList().size();j++){
			if("1".equals(model.getImageList().get(j).getIs_upload()))
			temp++;
		}
		if(model.getImageList().size()!=temp)
			return;
		
		// Joins one entry per image with "|". Each entry has two comma-separated values whose
		// order depends on the task type. Type "9" builds no string, because only its first
		// image's network path is sent.
		String effect="";
		
		/**0 云端相册 1-8 作品 9 视频日记*/
		ArrayList<UserResuambleUploadImgModel> uploadList=model.getImageList();
		switch (model.getType()) {
		// Two images give "net1,spare1|net2,spare2".
		case "0":
			for(int i=0;i<uploadList.size();i++){
				if (TextUtils.isEmpty(effect)) {
					effect=uploadList.get(i).getNet_file_path()+","+uploadList.get(i).getSpare_first();
				}else {
					effect=effect+"|"+uploadList.get(i).getNet_file_path()+","+uploadList.get(i).getSpare_first();
				}
			}
			break;

		// The same values in swapped order: "spare1,net1|spare2,net2".
		case "7":
			for(int i=0;i<uploadList.size();i++){
				if (TextUtils.isEmpty(effect)) {
					effect=uploadList.get(i).getSpare_first()+","+uploadList.get(i).getNet_file_path();
				}else {
					effect=effect+"|"+uploadList.get(i).getSpare_first()+","+uploadList.get(i).getNet_file_path();
				}
			}
			break;
		case "1":
		case "2":
		case "3":
		case "4":
		case "5":
		case "6":
		case "8":
			// The image's index comes first: "0,net1|1,net2".
			for(int i=0;i<uploadList.size();i++){
				if (TextUtils.isEmpty(effect)) {
					effect=i+","+uploadList.get(i).getNet_file_path();
				}else {
					effect=effect+"|"+i+","+uploadList.get(i).getNet_file_path();
				}
			}
			break;
		}
		// A final copy is needed so the anonymous Runnable can read it.
		final String workEffect=effect;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=getHandler().obtainMessage();
				String result = "";
				/**0 云端相册 1-8 作品 9 视频日记*/
				switch (model.getType()) {
				case "0":
					result = LoveBookApi.uploadCloudImg(model.getUser_id(),workEffect);
					msg.what = NOTIFY_UPLOAD_CLOUD_ALBUM_COMPLETE;
					break;
				case "7":
				case "1":
				case "3":
				case "2":
				case "4":
				case "5":
				case "6":
				case "8":
					result = LoveBookApi.addWordEffect(model.getWork_sn(),workEffect);
					msg.what = NOTIFY_UPLOAD_COMPLETE;
					break;
				case "9":
					result = StoreApi.syncDiaryVideo(model.getUser_id(), model.getImageList().get(0).getNet_file_path());
					msg.what = NOTIFY_UPLOAD_DIARY_VIDEO_COMPLETE;
					break;
				}
				// With code 100 the task is marked synced both in memory and in the database
				// before the handler reloads. Any other code leaves it unsynced, and the handler
				// picks a toast by code.
				int code = JsonUtils.parseCode(result);
				if (code==100) {
					model.setIs_sync("1");
					LocalDataManager.getInstance(getPageContext()).markResumableUploadSynced(model.getId());
				}
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
		
	}
}
