/*
 * Shows the images of one local album bucket, named by the "title" extra, in a grid and lets the
 * user toggle them into chooseList. chooseList starts from the caller's "choose_list" and is
 * returned under "list" on confirm. onPageLoad starts a background scan that keeps the device
 * images whose bucket name matches, then posts GET_SYSTEM_PHOTO, and the handler marks loading as
 * successful. Images below min_width/min_height need a confirmation dialog before they are added.
 * A positive chooseCount caps how many can be selected.
 */
package com.albetia.lovebook.second.activity.print;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.ui.adapter.ImageDirDetailsAdapter2;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PrintChooseImgLocalDetailsActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView gridView;
    private List<ImageInfo> list;
    private ImageDirDetailsAdapter2 adapter;
    private TextView sureTextView;
    private LinearLayout sureLayout;
    private ArrayList<String> chooseList;//已经被选择的图片列表
    private final static int GET_SYSTEM_PHOTO = 0;
    /**
     * Parsed from the string extras, falling back to 0 when a value cannot be parsed.
     */
    private double minWidth, minHeight;

    /**
     * 获取本地相册中目录详情列表
     */
    private void getSystemPhotoList() {
        final String dirName = getIntent().getStringExtra("title");
        list = new ArrayList<ImageInfo>();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Queries every image on the device and keeps only those whose bucket name equals
                // dirName. A null result leaves list empty.
                List<ImageInfo> allList = DeviceUtils.queryAllImages(getPageContext());
                if (null != allList) {
                    for (int i = 0; i < allList.size(); i++) {
                        if (dirName.equals(allList.get(i).getBucketName())) {
                            list.add(allList.get(i));
                        }
                    }
                }
                sendHandlerMessage(GET_SYSTEM_PHOTO);
            }
        }).start();
    }

    /**
     * Compares shorter side to shorter side and longer side to longer side, so orientation does
     * not matter. Example: a 1200x1800 minimum against a 2000x1500 image gives 1200<=1500 and
     * 1800<=2000, so the image is usable.
     */
    private boolean isCanUse(int width, int height) {
        double min = Math.min(minWidth, minHeight);
        double max = Math.max(minWidth, minHeight);
        double imgMin = Math.min(width, height);
        double imgMax = Math.max(width, height);
        Log.i("dev", "min==" + min + "==max==" + max + "==imgMin==" + imgMin + "==imgMax==" + imgMax);
        if (min <= imgMin && max <= imgMax) {
            return true;
        }
        return false;
    }

    /**
     * Disables confirm when nothing is chosen. The text shows the count and the chooseCount limit,
     * which is 0 when the extra is absent.
     */
    private void setSureText() {
        if (chooseList.size() == 0) {
            sureLayout.setEnabled(false);
        } else {
            sureLayout.setEnabled(true);
        }
        sureTextView.setText(String.format(getString(R.string.hh_select_photo_info), chooseList.size(),
                getIntent().getIntExtra("chooseCount", 0)));
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(getIntent().getStringExtra("title"));
        return false;
    }

    @Override
    public void initListeners() {
        gridView.setOnItemClickListener(this);
        sureLayout.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        // The caller's list is changed in place here and is the same object returned on confirm.
        chooseList = (ArrayList<String>) getIntent().getSerializableExtra("choose_list");
        minWidth = NumberUtils.parseDouble(getIntent().getStringExtra("min_width"), 0);
        minHeight = NumberUtils.parseDouble(getIntent().getStringExtra("min_height"), 0);
        HHTopViewManagerImp topViewManager = getTopManager().getTopViewManager();
        if (topViewManager instanceof DefaultTopViewManager) {
            DefaultTopViewManager defaultTopView = (DefaultTopViewManager) topViewManager;
            sureTextView = defaultTopView.getMoreView();
            sureLayout = defaultTopView.getMoreLayout();

        }
        // Marks images that were already chosen by exact path match, stopping at the first match
        // for each image.
        if (chooseList.size() != 0 && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < chooseList.size(); j++) {
                    if (list.get(i).getPath().equals(chooseList.get(j))) {
                        list.get(i).setChecked(true);
                        break;
                    }
                }
            }
        }

        setSureText();
        adapter = new ImageDirDetailsAdapter2(getPageContext(), list, false, minWidth, minHeight);
        gridView.setAdapter(adapter);
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_wjh_image_dir_details, null);
        gridView = getViewByID(view, R.id.gv_idd);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {// 选择确定
            // Sends the accumulated selection back with RESULT_OK.
            case R.id.hh_ll_top_more:
                if (chooseList.size() == 0) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("list", chooseList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageLoad() {
        getSystemPhotoList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Unchecking always succeeds and removes the first matching path.
        if (list.get(position).isChecked()) {
            chooseList.remove(list.get(position).getPath());
        } else {
            int maxChoose = getIntent().getIntExtra("chooseCount", 0);
            // A chooseCount of 0 or less means no cap. Example: with chooseCount 9 and 9 images
            // chosen, tapping an unchecked image is ignored.
            if (maxChoose > 0 && chooseList.size() >= maxChoose) {
                return;
            }
            if (isCanUse(list.get(position).getWidth(), list.get(position).getHeight())) {
                chooseList.add(list.get(position).getPath());
            } else {
                // For an undersized image, the confirm callback adds the path and flips the check
                // itself, because this method returns before the shared toggle below. Cancel
                // leaves everything unchanged. The cap is checked only before the dialog opens.
                DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.img_not_fit_sure_choose), new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        chooseList.add(list.get(position).getPath());
                        list.get(position).setChecked(!list.get(position).isChecked());
                        adapter.notifyDataSetChanged();
                        setSureText();
                    }
                }, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }, true);
                return;
            }
        }
        // Shared toggle for an uncheck or an accepted check, followed by a grid refresh and a new
        // confirm text.
        list.get(position).setChecked(!list.get(position).isChecked());
        adapter.notifyDataSetChanged();
        setSureText();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case GET_SYSTEM_PHOTO:
                // list was filled on the worker thread before this message was posted.
                changeLoadState(LoadState.SUCCESS);
                break;
            default:
                break;
        }
    }

}
