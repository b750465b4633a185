/*
 * Shows the images of one album folder in a grid, in one of two modes picked by the
 * from_edit_photo extra. A background thread queries every device image, keeps those whose folder
 * name equals the title extra, and posts message 0, which switches the page to the loaded state.
 * In selection mode, chosenPaths (passed in as chooseList) and each ImageInfo's checked flag are
 * updated together on every tap, the top-bar counter is refreshed, and the confirm button hands
 * the path list back as the activity result. In edit mode, a tap opens the photo editor for that
 * image and closes this page. In both modes, an image whose size is not above 512000 first asks
 * for confirmation in a dialog.
 */
package com.albetia.lovebook.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.adapter.ImageDirDetailsAdapter2;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹的点击结果页面，可以点击编辑图片，也可以点击选择图片
 *
 */
public class WjhImageDirDetailsActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView gridView;

    /**
     * Images of the chosen folder; it is filled by loadImages and shared with the adapter, so a
     * change to it must be followed by notifyDataSetChanged.
     */
    private List<ImageInfo> imageList;

    private TextView infoText;

    private LinearLayout confirmLayout;

    private ImageDirDetailsAdapter2 adapter;

    /**
     * Paths selected so far, kept in step with the checked flags in imageList; it is returned to
     * the caller on confirm.
     */
    private ArrayList<String> chosenPaths;

    // 最多能选择照片的张数
    private int maxCount = 0;

    /**
     * True when the page was opened to edit a photo rather than to pick photos; it decides the
     * column count, the listeners and what a tap does.
     */
    private boolean fromEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode must be known before super.onCreate so that the landscape request comes ahead
        // of the base class setup.
        fromEdit = getIntent().getBooleanExtra("from_edit_photo", false);
        if (fromEdit && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置显示模式为横屏
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts the folder scan and returns at once; imageList is replaced by an empty list first,
     * and images are appended to it from the worker thread.
     */
    private void loadImages() {

        final String title = getIntent().getStringExtra("title");
        imageList = new ArrayList<ImageInfo>();
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<ImageInfo> list = DeviceUtils.queryAllImages(getPageContext());
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        // Match is by exact folder name against the title extra; if queryAllImages
                        // returns null, the list stays empty and message 0 is still sent.
                        if (title.equals(list.get(i).getFolderName())) {
                            imageList.add(list.get(i));
                        }
                    }

                }
                sendHandlerMessage(0);

            }
        }).start();

    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(getIntent().getStringExtra("title"));
        return false;
    }


    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_wjh_image_dir_details, null);
        gridView = getViewByID(view, R.id.gv_idd);
        return view;
    }

    /**
     * 控制是否选中
     */
    private void updateSelectedInfo() {
        // Confirm is disabled while nothing is chosen; onClick also checks for an empty list, for
        // the case where the layout is still clicked.
        if (chosenPaths.size() == 0) {
            confirmLayout.setEnabled(false);
        } else {
            confirmLayout.setEnabled(true);
        }
        // 更新选中信息界面
        infoText.setText(String.format(getString(R.string.hh_select_photo_info), chosenPaths.size(), getIntent().getIntExtra(
                "chooseCount", 0)));
    }

    @Override
    public void initListeners() {
        // In edit mode confirmLayout is never assigned, so only selection mode wires it.
        gridView.setOnItemClickListener(this);
        // 编辑图片不需要启动顶部选择信息
        if (!fromEdit) {
            confirmLayout.setOnClickListener(this);
        }

    }

    @Override
    public void initValues() {

        // 编辑图片，只需设置列数
        if (fromEdit) {

            // Edit mode shows 7 columns (the page is landscape) and skips all selection state,
            // leaving chosenPaths, infoText and confirmLayout unset.
            gridView.setNumColumns(7);

        } else {// 选择图片

            gridView.setNumColumns(4);

            // Selection mode needs the chooseList extra to be present, since size() is called on
            // it below and in every tap.
            chosenPaths = (ArrayList<String>) getIntent().getSerializableExtra("chooseList");
            maxCount = getIntent().getIntExtra("chooseCount", 0);
            HHTopViewManagerImp manager = getTopManager().getTopViewManager();
            // infoText and confirmLayout are only found when the top bar is a
            // DefaultTopViewManager; updateSelectedInfo relies on both being set.
            if (manager instanceof DefaultTopViewManager) {
                DefaultTopViewManager manager2 = (DefaultTopViewManager) manager;
                infoText = manager2.getMoreView();
                confirmLayout = manager2.getMoreLayout();
            }

            // Marks each image whose path is already in chosenPaths, so earlier choices show as
            // checked; the inner loop stops at the first match. imageList must already exist here.
            if (chosenPaths.size() != 0 && imageList.size() != 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    for (int j = 0; j < chosenPaths.size(); j++) {
                        if (imageList.get(i).getPath().equals(chosenPaths.get(j))) {
                            imageList.get(i).setChecked(true);
                            break;
                        }
                    }
                }
            }

            updateSelectedInfo();
        }



        adapter = new ImageDirDetailsAdapter2(getPageContext(), imageList, fromEdit);
        gridView.setAdapter(adapter);

    }

    @Override
    public void onPageLoad() {
        // 获取数据
        loadImages();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Only message 0, sent when the folder scan ends, is handled.
        switch (msg.what) {
            case 0:
                changeLoadState(LoadState.SUCCESS);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hh_ll_top_more:
                // An empty selection is refused with a toast instead of returning an empty list.
                if (chosenPaths.size() == 0) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("list", chosenPaths);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * position indexes imageList directly; the dialog listeners capture it and read the list again
     * when they are clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final int imageSize = imageList.get(position).getSize();
        Context context;
        String message;
        DialogClickListener listener1;
        DialogClickListener listener2;
        if (!fromEdit) {
            // Tapping a checked image unselects it; the limit and size checks apply only when
            // adding.
            if (imageList.get(position).isChecked()) {
                chosenPaths.remove(imageList.get(position).getPath());
                imageList.get(position).setChecked(false);
                adapter.notifyDataSetChanged();
                updateSelectedInfo();
            } else {
                // Equality is the limit test: with chooseCount 9 and 9 paths chosen, a tenth tap
                // shows the toast; with chooseCount 0, every add is refused.
                if (chosenPaths.size() == maxCount) {
                    String formate = String.format(getString(R.string.formate_most_choose_count), "" + maxCount);
                    ToastDialogUtils.getInstance().showToast(getPageContext(), formate);
                    return;
                }
                // For example, a size of 600000 is added at once, while 400000 opens the confirm
                // dialog and is only added if the user accepts.
                if (imageSize > 512000) {
                    chosenPaths.add(imageList.get(position).getPath());
                    imageList.get(position).setChecked(true);
                    adapter.notifyDataSetChanged();
                    updateSelectedInfo();
                } else {
                    context = getPageContext();
                    message = getString(R.string.img_not_fit_sure_choose);
                    listener1 = new DialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, View relativeLayout) {
                            dialog.dismiss();
                            chosenPaths.add(imageList.get(position).getPath());
                            imageList.get(position).setChecked(true);
                            adapter.notifyDataSetChanged();
                            updateSelectedInfo();
                        }
                    };
                    listener2 = new DialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, View relativeLayout) {
                            dialog.dismiss();
                        }
                    };
                    DialogHelper.showCaptureTipDialog(context, message, listener1, listener2, true);
                }
            }
        } else {
            // Same size rule as selection mode, but accepting opens the editor instead of adding
            // to a list.
            if (imageSize > 512000) {
                Intent intent1 = new Intent(getPageContext(), WjhCreatWorkEditPhotoActivity.class);
                intent1.putExtra("chooseImgePath", imageList.get(position).getPath());
                // CLEAR_TOP with SINGLE_TOP reuses an editor already in the task, removing
                // activities above it, instead of stacking a new one; this page then finishes.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent1);
                finish();
            } else {
                context = getPageContext();
                message = getString(R.string.img_not_fit_sure_choose);
                listener1 = new DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View relativeLayout) {
                        dialog.dismiss();
                        Intent intent = new Intent(getPageContext(), WjhCreatWorkEditPhotoActivity.class);
                        intent.putExtra("chooseImgePath", imageList.get(position).getPath());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                };
                listener2 = new DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View relativeLayout) {
                        dialog.dismiss();
                    }
                };
                DialogHelper.showCaptureTipDialog(context, message, listener1, listener2, true);
            }
        }


    }
}
