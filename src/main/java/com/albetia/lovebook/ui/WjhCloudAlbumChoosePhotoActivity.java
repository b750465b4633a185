/*
 * Lets the user pick photos from their cloud album, page by page, to fill a book work, then
 * downloads them and opens the next creation step. Photo pages are fetched on a background thread;
 * the thread stores the parsed page in newPhotoList and posts LOAD_DATA. processHandlerMsg then
 * merges that page into photoList and the four-column grid. Taps on the grid add or remove
 * big-image URLs in selectPhotoArray, which is capped at maxChoose (page count times photos per
 * page). The next-step button runs packWork on another thread, which downloads each choice, builds
 * the work's pages and posts DOWN_FINISH so the handler can start the step-four activity.
 */
package com.albetia.lovebook.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.ImageGridAdapter;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.adapter.ImageDirDetailsAdapter;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListGalleryModel;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 书作模块 图库选择照片页
 */
public class WjhCloudAlbumChoosePhotoActivity extends BaseActivity2 implements View.OnClickListener, AbsListView.OnScrollListener,
        HHRefreshListView.OnRefreshListener {
    /**
     * Message codes sent by the worker threads through the base handler and read in
     * processHandlerMsg, which runs them in order on the handler's thread.
     */
    private static final int LOAD_DATA = 0;
    private static final int DOWN_FINISH = 1;
    private static final int DOWN_SUCCESS = 2001;
    private static final int DOWN_PROGRESS = 2002;
    private static final int DOWN_FAILD = 2003;

    private HHRefreshListView listView;
    //图库
    private List<WjhCloudAlbumListGalleryModel> photoList, newPhotoList;
    private View footerView;
    private ImageDirDetailsAdapter photoAdapter;
    private ImageGridAdapter gridAdapter;
    private WjhWorkInfoModel workInfo;//作品的model
    /**
     * Big-image URLs of the chosen photos in the order they were tapped; during packing each entry
     * is overwritten with its local file path.
     */
    private ArrayList<String> selectPhotoArray;
    /** The chosen URLs and the title image's, kept while packing puts local paths in their place. */
    private ArrayList<String> selectUrlArray;
    /**
     * Title image URL read once in initOnCreate, so a repeated packing still downloads from the
     * URL after packWork has overwritten the model's title image with a local path.
     */
    private String titleUrl;
    private TextView chooseNumText, chooseImageText;
    private LinearLayout bottom_ll;
    private Dialog progressDialog;
    private ProgressBar progressBar;
    private TextView orderText, progressText;
    /**
     * One-based page asked for by loadPhotos; onRefresh resets it to 1, and the scroll listener
     * raises it before loading more.
     */
    private int pageIndex = 1;
    /**
     * Size of the last parsed page; a full page of 30 is taken to mean another page may follow.
     */
    private int loadNum = 0;
    /**
     * Last visible data position, kept by onScroll for the load-more check in
     * onScrollStateChanged.
     */
    private int lastVisItem = 0;
    /**
     * Set when a next-page load starts and cleared on LOAD_DATA, so repeated idle scroll events at
     * the bottom request one page only.
     */
    private boolean isLoadingMore = false;
    /**
     * Photos per work page, set to 1, 2 or 4 from the popup.
     */
    private int perPageNum = 2;//每页照片数
    private int maxChoose = 0;//最多可选择的图片数
    private PopupWindow choosePopup = null;
    /**
     * Blocks a second packWork while its thread runs; cleared only by DOWN_FINISH.
     */
    private boolean isPack = false;
    /**
     * One-based number of the photo being downloaded, shown as e.g. "3/5"; reset by
     * showProgressDialog and raised by the packing loop after each photo.
     */
    private int startNum = 1;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.wjh_activity_cloud_album_choose_photo, null);
        listView = (HHRefreshListView) getViewByID(view, R.id.rlv_cacp);
        bottom_ll = (LinearLayout) getViewByID(view, R.id.ll_cacp_bottom);
        chooseNumText = (TextView) getViewByID(view, R.id.tv_cacp_choose_num);//选择每页照片数
        chooseImageText = (TextView) getViewByID(view, R.id.tv_cacp_choose_image);//已选择了多少张图片
        return view;
    }

    @Override
    public void initValues() {
        //初始化头部
        DefaultTopViewManager topView = (DefaultTopViewManager) getTopManager().getTopViewManager();
        TextView moreText = topView.getMoreView();
        moreText.setText(R.string.next_step);
        moreText.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
        topView.getMoreLayout().setOnClickListener(this);

        chooseImageText.setText(String.format(getString(R.string.formate_choose_image), "0"));
        chooseNumText.setText(String.format(getString(R.string.formate_every_page_num), perPageNum + ""));
        //最多可选择的图片数=书作的页数*每页照片数
        maxChoose = NumberUtils.parseInt(workInfo.getPage_num(), 0) * perPageNum;
    }

    @Override
    public void initListeners() {
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        chooseNumText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cacp_choose_num://选择每页照片数的dialog
                showNumPopup();
                break;
            case R.id.hh_ll_top_more://下一步
                // Nothing happens when no photo is selected. Above maxChoose (fewer photos per page
                // chosen after picking) the limit toast is shown instead of packing.
                if (selectPhotoArray.size() != 0) {
                    if (selectPhotoArray.size() > maxChoose) {//选择的图片多于最多可选择的
                        String formate = getString(R.string.formate_most_choose_count);
                        String msg = String.format(formate, maxChoose + "");
                        ToastDialogUtils.getInstance().showToast(getPageContext(), msg);
                    } else {
                        //下一步,打包部分数据
                        packWork();
                    }
                }
                break;
        }
    }

    /**
     * Toggles a grid photo's selection and keeps the model's "1"/"0" flag in step with
     * selectPhotoArray, so the adapter can show ticks.
     */
    private class PhotoItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            //图片大小,用于判断是否合规格
            float img_size = NumberUtils.parseFloat(photoList.get(position).getImg_size(), 0);
            // Deselection is checked first, so a full selection can still be reduced.
            if ("1".equals(photoList.get(position).getIsChooseIgnore())) {//已经选择
                selectPhotoArray.remove(photoList.get(position).getBig_img());
                photoList.get(position).setIsChooseIgnore("0");
            } else if (selectPhotoArray.size() == maxChoose) {//选择的图片等于最多可选择的
                String formate = getString(R.string.formate_most_choose_count);
                String msg = String.format(formate, maxChoose + "");
                ToastDialogUtils.getInstance().showToast(getPageContext(), msg);
                return;
            } else if (img_size <= 512000) {//不合规格的图片
                DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.img_not_fit_sure_choose),
                        new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                dialog.dismiss();
                                // The confirm callback adds the photo and refreshes the grid
                                // itself, because the return below skips the shared refresh at the
                                // end.
                                selectPhotoArray.add(photoList.get(position).getBig_img());
                                photoList.get(position).setIsChooseIgnore("1");
                                gridAdapter.notifyDataChanged();
                            }
                        }, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }
                        }, true);
                return;
            } else {//选择
                selectPhotoArray.add(photoList.get(position).getBig_img());
                photoList.get(position).setIsChooseIgnore("1");
            }
            gridAdapter.notifyDataChanged();
        }

    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Any showing toast dialog is dismissed before every message is handled.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case LOAD_DATA:
                isLoadingMore = false;
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                // The footer stays only while the last page was full; a shorter page means the end
                // of the album has been reached.
                if (footerView != null && listView.getFooterViewsCount() > 0 && loadNum != 30) {
                    listView.removeFooterView(footerView);
                }
                // Null means the reply could not be parsed; an empty list means there are no more
                // photos.
                if (newPhotoList == null) {
                    changeLoadState(LoadState.FAILED);
                } else if (newPhotoList.size() != 0) {
                    changeLoadState(LoadState.SUCCESS);
                    // Photos already in selectPhotoArray, as after a pull-to-refresh, come back ticked.
                    for (WjhCloudAlbumListGalleryModel photo : newPhotoList) {
                        if (selectPhotoArray.contains(photo.getBig_img())) {
                            photo.setIsChooseIgnore("1");
                        }
                    }
                    // Page 1, either the first load or a refresh, rebuilds both adapters over
                    // photoList; later pages append to it and only notify the grid.
                    if (pageIndex == 1) {
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                        } else {
                            photoList.clear();
                        }
                        photoList.addAll(newPhotoList);
                        // 图库数据一页有30个则有下一页
                        if (loadNum == 30 && listView.getFooterViewsCount() == 0) {
                            if (footerView == null) {
                                footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                            }
                            listView.addFooterView(footerView);
                        }
                        photoAdapter = new ImageDirDetailsAdapter(getPageContext(), photoList);
                        gridAdapter = new ImageGridAdapter(getPageContext(), photoAdapter, 4,
                                DensityUtils.dp2px(getPageContext(), 5), new PhotoItemClickListener());
                        listView.setAdapter(gridAdapter);
                    } else {
                        photoList.addAll(newPhotoList);
                        gridAdapter.notifyDataChanged();
                    }
                } else if (pageIndex == 1) {
                    changeLoadState(LoadState.NODATA);
                } else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
                }
                break;
            case DOWN_PROGRESS://下载图片的进度
                // arg1 holds the percent reached by downloadFile; startNum is read here while the
                // packing thread may be changing it.
                progressBar.setProgress(msg.arg1);
                orderText.setText(startNum + "/" + selectPhotoArray.size());
                progressText.setText(msg.arg1 + "%");
                break;
            case DOWN_FINISH:
                isPack = false;
                progressDialog.dismiss();
                // workInfo was replaced by packWork before DOWN_FINISH was posted, so the next
                // step receives the built pages.
                Intent intent = new Intent(getPageContext(), WjhCreatWorkStepFourActivity.class);
                intent.putExtra("model", workInfo);
                startActivity(intent);
                // The work page has the local paths; the choice goes back to its URLs, which the
                // ticked photos and a packing after coming back here expect.
                selectPhotoArray.clear();
                selectPhotoArray.addAll(selectUrlArray);
                break;
            case DOWN_FAILD://下载图片失败
                ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.down_image_failed);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reloading from page 1 clears photoList in the handler, but selectPhotoArray is kept, so
        // earlier choices come back ticked.
        pageIndex = 1;
        loadPhotos();
    }

    @Override
    public void onPageLoad() {
        loadPhotos();
    }

    //获取云相册的图片列表
    private void loadPhotos() {
        final String user_id = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; pageIndex is read when the request is made, not when
                // the load was asked for.
                String json = LoveBookApi.getAlbumCloudGalleryList(user_id, pageIndex);
                newPhotoList = JsonUtils.parseList("code", "result", WjhCloudAlbumListGalleryModel.class, json, true);
                // loadNum is the size of the page just parsed; an unparsable reply counts as 0.
                loadNum = newPhotoList == null ? 0 : newPhotoList.size();
                sendHandlerMessage(LOAD_DATA);
            }
        }).start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemsLastIndex = gridAdapter.getCount();//数据集的数量
        //一页有30个则有下一页
        if (!isLoadingMore && loadNum == 30 && lastVisItem == itemsLastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isLoadingMore = true;
            pageIndex++;
            // 加载数据
            loadPhotos();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Header and footer views are taken away so the value counts data positions only; e.g.
        // first visible 10, 6 visible, one header and one footer gives 14.
        lastVisItem = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();

    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.uc_cloud_album);
        // The model must be passed as the "model" extra; the rest of the page reads it without a
        // null check.
        workInfo = (WjhWorkInfoModel) getIntent().getSerializableExtra("model");
        titleUrl = workInfo.getTitle_img();
        selectPhotoArray = new ArrayList<>();
        return false;
    }

    private void packWork() {
        if (isPack) {
            return;
        } else {
            isPack = true;
        }
        // A copy of the URLs taken before the loop overwrites selectPhotoArray with local paths;
        // DOWN_FINISH restores the list from it.
        selectUrlArray = new ArrayList<>(selectPhotoArray);
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // startNum moves with i, so the progress label names the photo being downloaded.
                for (int i = 0; i < selectPhotoArray.size(); i++, startNum++) {
                    try {
                        String targetPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
                        downloadFile(selectPhotoArray.get(i), targetPath);
                        // Each entry is replaced in place, so after packing the list holds local
                        // file paths instead of the original URLs, in the same order, until the
                        // handler puts the URLs back once the work page is opened.
                        selectPhotoArray.set(i, targetPath);
                    } catch (Exception e) {
                        // A failed download leaves an empty path in that slot and posts a toast,
                        // but the loop goes on with the remaining photos.
                        selectPhotoArray.set(i, "");
                        sendHandlerMessage(DOWN_FAILD);
                    }
                }
                //下载封面
                if (!TextUtils.isEmpty(titleUrl)) {
                    try {
                        String targetPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
                        // The title image is downloaded through WorkPageUtils, not downloadFile,
                        // so it sends no progress messages to the dialog.
                        WorkPageUtils.downloadFile(getPageContext(), titleUrl, targetPath);
                        workInfo.setTitle_img(targetPath);
                    } catch (Exception e) {
                        // On failure the title, and so the cover below, is cleared; with no title
                        // URL the model's title image is left as it was.
                        workInfo.setTitle_img("");
                    }
                }
                //封面使用标题图
                workInfo.setCover_img(workInfo.getTitle_img());

                //根据选择的图片生成作品页
                ArrayList<WjhWorkDetailsModel> details = WorkPageUtils.buildPagesFromImages(workInfo.getIs_cover(), workInfo.getTitle_img(), selectPhotoArray, perPageNum, NumberUtils.parseInt(workInfo.getPage_num(), 0));
                workInfo.setWork_details_list(details);
                workInfo.setEvery_page_num(perPageNum + "");
                // The returned model replaces workInfo, and the handler passes that model to the
                // next step.
                workInfo = WorkPageUtils.initWorkInfo(workInfo, perPageNum);
                sendHandlerMessage(DOWN_FINISH);
            }
        }).start();

    }

    /**
     * 下载文件
     *
     * @param httpPath
     * @param savePath
     * @throws IOException
     */
    private void downloadFile(String httpPath, String savePath) throws IOException {
        // 下载网络文件
        int byteread;
        // Downloads one URL into savePath and posts progress percents; any I/O error propagates to
        // packWork's catch after the finally block has closed the streams and disconnected.
        URL urls = new URL(httpPath);
        HttpURLConnection conn = (HttpURLConnection) urls.openConnection();
        // A read timeout of 60 * 100, i.e. 6000 milliseconds.
        conn.setReadTimeout(60 * 100);
        conn.setRequestMethod("GET");

        int allLength = conn.getContentLength();
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            inStream = conn.getInputStream();

            File file = new File(savePath);
            fs = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int startLength = 0;
            while ((byteread = inStream.read(buffer)) != -1) {
                // Percents before and after each chunk are compared, and a message is sent only
                // when the count moves to a new even value. For example, with 51200 bytes each
                // 1024-byte chunk adds 2%, so 2, 4, 6 and so on are posted.
                int prePrecent = (startLength * 100) / allLength;
                startLength += byteread;
                int nextPrecent = (startLength * 100) / allLength;
                if (nextPrecent % 2 == 0 && prePrecent != nextPrecent) {
                    Message msg = getNewHandlerMessage();
                    msg.what = DOWN_PROGRESS;
                    msg.arg1 = nextPrecent;
                    sendHandlerMessage(msg);
                }
                fs.write(buffer, 0, byteread);
            }
            // Success is reported only when the bytes read match the declared content length.
            if (startLength == allLength) {
                sendHandlerMessage(DOWN_SUCCESS);
            }
        } finally {
            if (fs != null) {
                fs.close();
            }
            if (inStream != null) {
                inStream.close();
            }
            conn.disconnect();
        }

    }

    /**
     * The dialog and its views are built once and reused; each call resets the counter and labels
     * to the first photo.
     */
    private void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
            View view = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
            progressBar = (ProgressBar) getViewByID(view, R.id.pb_dp_progress);
            progressText = (TextView) getViewByID(view, R.id.tv_dp_progress);
            orderText = (TextView) getViewByID(view, R.id.tv_dp_order);
            progressDialog.setContentView(view);
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            // The dialog is the screen width minus 30dp wide.
            params.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dp2px(getPageContext(), 30);
            progressDialog.getWindow().setAttributes(params);
        }
        startNum = 1;
        progressBar.setProgress(1);
        orderText.setText("1/" + selectPhotoArray.size());
        progressText.setText("1%");
        progressDialog.show();
        // Touches outside the dialog do not close it, so it stays up until DOWN_FINISH dismisses
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Opens the per-page count chooser from the bottom and dims the page while it is shown; the
     * popup and its listeners are built on first use and reused.
     */
    private void showNumPopup() {
        if (choosePopup != null && choosePopup.isShowing()) {
            return;
        }
        if (choosePopup == null) {
            choosePopup = new PopupWindow(getPageContext());
            View view = View.inflate(this, R.layout.window_wjh_choose_show_num, null);
            TextView oneText = (TextView) ViewUtils.findView(view, R.id.tv_wcsn_one);
            TextView twoText = (TextView) ViewUtils.findView(view, R.id.tv_wcsn_two);
            TextView fourText = (TextView) ViewUtils.findView(view, R.id.tv_wcsn_four);
            choosePopup.setContentView(view);
            choosePopup.setWidth(ScreenUtils.getScreenWidth(this));
            // -2 is the framework's WRAP_CONTENT height.
            choosePopup.setHeight(-2);
            choosePopup.setOutsideTouchable(true);
            choosePopup.setFocusable(true);
            choosePopup.setBackgroundDrawable(new BitmapDrawable());
            choosePopup.setAnimationStyle(R.style.hh_window_share_anim);
            choosePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Undoes the 0.7 dimming set before showing, however the popup is dismissed.
                    ScreenUtils.setBackgroundAlpha(WjhCloudAlbumChoosePhotoActivity.this, 1.0f);
                }
            });

            oneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the count keeps the photos already chosen; if they now exceed the
                    // new limit, the next-step button shows the limit toast instead of packing.
                    perPageNum = 1;
                    //最多可选择的图片数=总页数*每页照片
                    maxChoose = NumberUtils.parseInt(workInfo.getPage_num(), 0) * perPageNum;
                    workInfo.setEvery_page_num("1");
                    choosePopup.dismiss();
                    chooseNumText.setText(String.format(getString(R.string.formate_every_page_num), "" + perPageNum));
                }
            });

            twoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    perPageNum = 2;
                    //最多可选择的图片数=总页数*每页照片
                    maxChoose = NumberUtils.parseInt(workInfo.getPage_num(), 0) * perPageNum;
                    workInfo.setEvery_page_num("2");
                    choosePopup.dismiss();
                    chooseNumText.setText(String.format(getString(R.string.formate_every_page_num), "" + perPageNum));
                }
            });

            fourText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    perPageNum = 4;
                    //最多可选择的图片数
                    maxChoose = NumberUtils.parseInt(workInfo.getPage_num(), 0) * perPageNum;
                    workInfo.setEvery_page_num("4");
                    choosePopup.dismiss();
                    chooseNumText.setText(String.format(getString(R.string.formate_every_page_num), "" + perPageNum));
                }
            });

        }
        ScreenUtils.setBackgroundAlpha(this, 0.7f);
        choosePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }
}
