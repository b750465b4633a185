/*
 * Groups every image on the device by folder and lists the folders, each with its first image as
 * the cover. loadImageDirs queries the images on a background thread and fills dirMap.
 * processHandlerMsg then turns each non-empty map entry into a WjhCreatWorkStepTwoModel in dirList
 * and sets the SUCCESS state. Tapping a folder opens WjhImageDirDetailsActivity. In edit-photo
 * mode it asks for one image; otherwise it uses the selection state of the hosting
 * WjhChoosePhotoActivity.
 */
package com.albetia.lovebook.ui.fragment;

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
import com.albetia.lovebook.ui.WjhChoosePhotoActivity;
import com.albetia.lovebook.ui.WjhImageDirDetailsActivity;
import com.albetia.lovebook.ui.adapter.WorkStepTwoDirAdapter;
import com.albetia.lovebook.ui.model.WjhCreatWorkStepTwoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoDirFragment extends BaseDataFragment implements AdapterView.OnItemClickListener{

    private ListView listView;
    /**
     * Maps a folder name to the images found in that folder. A HashMap has no defined order, so
     * the order of the folder rows is not fixed.
     */
    private Map<String, ArrayList<ImageInfo>> dirMap = new HashMap<String, ArrayList<ImageInfo>>();
    private List<WjhCreatWorkStepTwoModel> dirList;
    private WorkStepTwoDirAdapter adapter;

    @Override
    public boolean initOnCreate() {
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
    public void initListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initValues() {
        adapter = new WorkStepTwoDirAdapter(getPageContext(), dirList);
        listView.setAdapter(adapter);
    }


    @Override
    public void onPageLoad() {
        loadImageDirs();
    }

    private void loadImageDirs() {
        // A new dirList is made before the thread starts, so processHandlerMsg always has a list
        // to clear and fill.
        dirList = new ArrayList<WjhCreatWorkStepTwoModel>();
        new Thread() {
            public void run() {
                List<ImageInfo> images = DeviceUtils.queryAllImages(getPageContext());
                if (images != null && images != null) {
                    for (ImageInfo image : images) {
                        // The first image seen in a folder creates that folder's list. Later
                        // images from the same folder are appended in query order.
                        ArrayList<ImageInfo> dirFiles = dirMap.get(image.getDirName());
                        if (dirFiles == null) {
                            dirFiles = new ArrayList<ImageInfo>();
                            dirMap.put(image.getDirName(), dirFiles);
                        }
                        dirFiles.add(image);
                    }
                }
                sendHandlerMessage(0);
            }
        }.start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case 0:
                dirList.clear();
                for (Map.Entry<String, ArrayList<ImageInfo>> entry : dirMap.entrySet()) {
                    WjhCreatWorkStepTwoModel dirModel = new WjhCreatWorkStepTwoModel();
                    dirModel.setDirName(entry.getKey());
                    ArrayList<ImageInfo> dirFiles = entry.getValue();
                    // Entries without images are skipped, so every row has at least one image to
                    // use as its cover.
                    if (dirFiles == null || dirFiles.size() == 0) {
                        continue;
                    }
                    // The first image in the folder's list becomes the row's cover picture.
                    dirModel.setImage(dirFiles.get(0).getImagePath());
                    dirModel.setImage_list(dirFiles);
                    dirList.add(dirModel);
                }
                changeLoadState(LoadState.SUCCESS);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit-photo mode the detail page is sent a limit of 1 and an empty selection, and is
        // opened with startActivity, so no result comes back here.
        if (getArguments().getBoolean("from_edit_photo", false)) {
            Intent intent = new Intent(getPageContext(), WjhImageDirDetailsActivity.class);
            intent.putExtra("title", dirList.get(position).getDirName());
            intent.putExtra("chooseCount", 1);
            intent.putExtra("chooseList", new ArrayList<String>());
            intent.putExtra("from_edit_photo", true);
            startActivity(intent);
        } else {
            //跳转到目录下文件列表页,进行文件的选择
            ArrayList<String> chooseList = ((WjhChoosePhotoActivity) getActivity()).getSelectedPaths();
            int chooseLimit = ((WjhChoosePhotoActivity) getActivity()).getPageLimit();
            Intent intent = new Intent(getPageContext(), WjhImageDirDetailsActivity.class);
            intent.putExtra("title", dirList.get(position).getDirName());
            // The detail page may pick only the remaining number of images. For example, a limit
            // of 20 with 5 already chosen passes 15.
            intent.putExtra("chooseCount", chooseLimit - chooseList.size());
            intent.putExtra("chooseList", chooseList);
            intent.putExtra("from_edit_photo", false);
            // Started from the activity with request code 1, so the result goes to the activity's
            // onActivityResult, not to this fragment.
            getActivity().startActivityForResult(intent, 1);
        }
    }

}
