/*
 * Lists resumable upload tasks read from the local database with the filter "1" and lets the user
 * delete them. Loading runs on a worker thread that stores the rows in the shared list field and
 * then posts GET_TASK_LIST; the handler then shows either a custom empty state or a freshly built
 * adapter. A confirmed long press deletes the task by id on another worker thread, and DELETE_TASK
 * triggers a full reload. A reload also runs on page load and every time the fragment becomes
 * visible to the user.
 */
package com.albetia.lovebook.second.frag.user;

import android.app.Dialog;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.fragment.BaseDataFragment;
import com.albetia.lovebook.R;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.ui.adapter.UserResumableUploadAdapter;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;
import com.albetia.lovebook.util.DialogHelper;

import java.util.List;

/**
 * 已完成上传任务列表Fragment
 */
public class UserResuambleUploadCompleteFragment extends BaseDataFragment implements
        AdapterView.OnItemLongClickListener {


    private static final int GET_TASK_LIST = 0;
    private static final int DELETE_TASK = 1;
    private ListView listView;
    /**
     * Replaced as a whole by each load on the worker thread, then read by the handler and by the
     * long-press confirm callback.
     */
    private List<UserResuambleUploadModel> list;
    private UserResumableUploadAdapter adapter;


    @Override
    public boolean initOnCreate() {
        // Clears every view from the base top layout.
        getBaseTopLayout().removeAllViews();
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.wjh_include_listview, null);
        listView = (ListView) getViewByID(view, R.id.lv_common);
        return view;
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initListeners() {
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onPageLoad() {
        getResuambleUploadTaskList();
    }

    /**
     * 获取断点续传任务列表
     */
    private void getResuambleUploadTaskList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalDataManager manager = LocalDataManager.getInstance(getPageContext());
                // The new rows replace the list field before GET_TASK_LIST is posted, so the
                // handler always reads the result of the latest finished load.
                list = manager.getResumableUploads("1");
                sendHandlerMessage(GET_TASK_LIST);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_TASK_LIST:
                // The empty-state image and text are set before the state changes, so the no-data
                // view shows the no-complete-task message.
                if (list.size() == 0) {
                    getLoadViewManager().setStateMessage(LoadState.NODATA, R.drawable.task_loading_no_data, getPageContext().getString(R.string.urut_no_complete_task));
                    changeLoadState(LoadState.NODATA);
                } else {
                    changeLoadState(LoadState.SUCCESS);
                    // Each load builds a new adapter rather than updating the old one.
                    adapter = new UserResumableUploadAdapter(getPageContext(), list);
                    listView.setAdapter(adapter);
                }
                break;
            case DELETE_TASK:
                // The list is not edited in place after a delete; the database is queried again
                // and the view rebuilt.
                getResuambleUploadTaskList();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.urut_sure_delete), new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
                // The id is looked up from the current list only after the user confirms, using
                // the pressed position.
                deleteTaskById(list.get(position).getId());
            }
        }, new DialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, true);
        return true;
    }

    private void deleteTaskById(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalDataManager manager = LocalDataManager.getInstance(getPageContext());
                manager.deleteResumableUpload(id);
                sendHandlerMessage(DELETE_TASK);
            }
        }).start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility alone triggers a reload, in addition to the one in onPageLoad.
        if (isVisibleToUser) {
            Log.i("dev", "zhixing");
            getResuambleUploadTaskList();
        }
    }
}
