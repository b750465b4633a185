/*
 * Lists the device's photo folders and opens one folder's images when its row is tapped.
 * getSystemPhotoList queries every image on a worker thread, groups them by bucket name in
 * mTypeMap and posts GET_SYSTEM_PHOTO. processHandlerMsg then turns each non-empty bucket into one
 * row with the folder name, a cover path and all its images. onItemClick reads the selection limit
 * and the chosen paths from the hosting CommonChooseImgActivity and starts
 * CommonChooseImgLocalDetailsActivity for a result.
 */
package com.albetia.lovebook.second.frag.common;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.fragment.BaseDataFragment;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.common.CommonChooseImgActivity;
import com.albetia.lovebook.second.activity.common.CommonChooseImgLocalDetailsActivity;
import com.albetia.lovebook.ui.adapter.WorkStepTwoDirAdapter;
import com.albetia.lovebook.ui.model.WjhCreatWorkStepTwoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从本地相册选取图片的fragment
 *
 */
public class CommonChooseImgLocalFragment extends BaseDataFragment implements AdapterView.OnItemClickListener {
    /**
     * Request code for the details screen; the hosting activity starts that screen, so the result
     * goes to the activity.
     */
    public static final int CHOOSE_IMAGE = 1;
    private static final int GET_SYSTEM_PHOTO = 0;
    private ListView listView;
    private List<WjhCreatWorkStepTwoModel> list;
    private WorkStepTwoDirAdapter adapter;
    /**
     * Bucket name to its images; filled on the worker thread and read on the UI thread once
     * GET_SYSTEM_PHOTO is handled.
     */
    private Map<String, ArrayList<ImageInfo>> mTypeMap = new HashMap<>();

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.wjh_include_listview, null);
        listView = (ListView) getViewByID(view, R.id.lv_common);
        return view;
    }

    @Override
    public void initValues() {
        adapter = new WorkStepTwoDirAdapter(getPageContext(), list);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean initOnCreate() {
            getBaseTopLayout().removeAllViews();
            return false;
    }

    @Override
    public void onPageLoad() {
        getSystemPhotoList();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_SYSTEM_PHOTO:
                /* 创建图片实体类集合 */
                list.clear();

                /* 当有图片遍历各文件夹获得 */
                for (Map.Entry<String, ArrayList<ImageInfo>> entry : mTypeMap.entrySet()) {
                    // Rows follow HashMap iteration order, so folders are not sorted by name or
                    // date.
                    WjhCreatWorkStepTwoModel imageStore = new WjhCreatWorkStepTwoModel();
                    /* 获得文件夹的名称作为ImageStore的标题 */
                    imageStore.setDirName(entry.getKey());

                    ArrayList<ImageInfo> value = entry.getValue();
                    // Buckets with no images get no row; otherwise the first image's path becomes
                    // the folder cover.
                    if (null != value && value.size() != 0) {
                        imageStore.setImage(value.get(0).getPath());
                        imageStore.setImage_list(value);
                        list.add(imageStore);
                    }
                }
                changeLoadState(LoadState.SUCCESS);
                break;
        }

    }

    private void getSystemPhotoList() {
        // The row list exists before the worker thread starts, so processHandlerMsg always has a
        // list to clear.
        list = new ArrayList<WjhCreatWorkStepTwoModel>();
        /* 获得系统图片集合，按要求获得了图片对象 */
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<ImageInfo> datas = DeviceUtils.queryAllImages(getPageContext());

                /* 如果没图片则不遍历 */
                if (null != datas) {
                    // Here list is the bucket's image list, shadowing the row field. Images keep
                    // the query's order; e.g. three images from bucket A and two from B give
                    // entries of sizes 3 and 2.
                    for (ImageInfo imageInfo : datas) {
                        /* 通过分组获得当前图片对应的文件夹 */
                        ArrayList<ImageInfo> list = mTypeMap.get(imageInfo.getBucketName());
                        /* 如果组中没有按照条件存入组 */
                        if (null == list) {
                            list = new ArrayList<ImageInfo>();
                            mTypeMap.put(imageInfo.getBucketName(), list);
                        }
                        list.add(imageInfo);
                    }
                }
                sendHandlerMessage(GET_SYSTEM_PHOTO);
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The host must be a CommonChooseImgActivity, or the cast fails. With a limit of 0 or
        // less, tapping a folder does nothing.
        int maxCanChoose = ((CommonChooseImgActivity) getPageContext()).getMaxCanChoose();
        if (maxCanChoose>0){
            ArrayList<String> imageList = ((CommonChooseImgActivity) getPageContext()).getImageList();

            Intent details = new Intent(getPageContext(), CommonChooseImgLocalDetailsActivity.class);
            // 传该文件夹的标题
            details.putExtra("title", list.get(position).getDirName());
            details.putExtra("choose_list", imageList);
            // 还可以选几张
            details.putExtra("max_can_choose", maxCanChoose);
            // The minimum sizes are passed on as strings from this fragment's arguments, which
            // must therefore be set.
            details.putExtra("min_width", this.getArguments().getString("min_width"));
            details.putExtra("min_height", this.getArguments().getString("min_height"));
            // 要返回值
            getActivity().startActivityForResult(details, CHOOSE_IMAGE);
        }
    }
}
