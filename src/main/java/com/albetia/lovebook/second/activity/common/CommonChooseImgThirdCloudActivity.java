/*
 * Shows the user's cloud album as a paged, pull-to-refresh image grid. The user ticks images up to
 * a limit taken from the product model passed in the intent, then the ticked images are downloaded
 * to local files and a work page or order page is opened for that product. Each gallery page is
 * fetched on a worker thread that fills tempList and pageCount, then posts GET_GALLERY_LIST so
 * that processHandlerMsg merges the page into list. A tick is kept in two places, the "1"/"0" flag
 * on the item and the big-image URL in chooseList, and adapterViewClick keeps the two in step.
 * getNextPageData rewrites chooseList to local paths on a worker thread and posts
 * GET_NEXT_PAGE_DATA; handling that message builds a WorkInfoModel from the product details and
 * then restores chooseList to URLs.
 */
package com.albetia.lovebook.second.activity.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.adapter.ImageGridAdapter;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.ui.adapter.ImageDirDetailsAdapter;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.second.activity.SureOrderActivity;
import com.albetia.lovebook.second.activity.community.PlayVideoActivity;
import com.albetia.lovebook.second.activity.creative.CreativeCalendarWorkListActivity;
import com.albetia.lovebook.second.activity.creative.CreativeIdentifyPhotoWorkActivity;
import com.albetia.lovebook.second.activity.creative.CreativeMugWorkActivity;
import com.albetia.lovebook.second.activity.creative.CreativePhotoFrameWorkActivity;
import com.albetia.lovebook.second.activity.diary.DiaryWorkListActivity;
import com.albetia.lovebook.second.activity.print.PrintWorkListActivity;
import com.albetia.lovebook.second.model.GallerysModel;
import com.albetia.lovebook.second.model.SureOrderGoodsModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.HHPhotoPreviewActivity;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListGalleryModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 从云相册选择图片的页面
 */
public class CommonChooseImgThirdCloudActivity extends BaseActivity2 implements View.OnClickListener, AbsListView.OnScrollListener,
        HHRefreshListView.OnRefreshListener, AdapterItemClickListener {

    /**
     * Message codes handled in processHandlerMsg. GET_GALLERY_LIST follows a gallery page fetch
     * and GET_NEXT_PAGE_DATA follows the whole download pass. Download progress and per-image
     * failure are posted as the plain literals 2002 and 2003.
     */
    private static final int GET_GALLERY_LIST = 0;
    private static final int GET_NEXT_PAGE_DATA = 1;

    /**
     * The page most recently parsed by the worker thread, read by the handler on GET_GALLERY_LIST.
     * It is null when parsing produced no list.
     */
    private List<WjhCloudAlbumListGalleryModel> tempList;
    /**
     * All loaded pages in fetch order. The positions passed to adapterViewClick and to the item
     * click listener index straight into this list.
     */
    private List<WjhCloudAlbumListGalleryModel> list;
    private HHRefreshListView listView;
    /**
     * Wraps list and reports tick taps back to adapterViewClick. ImageGridAdapter lays it out in 4
     * columns with 5dp spacing. Both adapters are rebuilt only when page 1 arrives.
     */
    private ImageDirDetailsAdapter originAdapter;
    private ImageGridAdapter adapter;
    private TextView previewTextView;
    /**
     * Inflated once, then added or removed as the last fetched page is or is not full (30 items).
     */
    private View footerView;

    /**
     * Product details from the "model" extra. They set the maximum and required image counts, the
     * preview text and which page opens after the download.
     */
    private PrintTypeDetailsModel model;
    private TextView nextStepTextView;
    /**
     * Big-image URLs of the ticked items, in the order they were ticked. During a download pass
     * and until GET_NEXT_PAGE_DATA is handled, it holds local paths at the same indexes.
     */
    private ArrayList<String> chooseList;
    /** The chosen URLs, kept while a download pass puts local paths in chooseList. */
    private ArrayList<String> chooseUrlList;
    private Dialog progressDialog;
    private ProgressBar downProgressBar;
    private TextView progressTextView, orderTextView;

    /**
     * 1 means the next result replaces list; a higher value means it is appended.
     */
    private int pageIndex = 1;
    /**
     * Size of the last fetched page, 0 when parsing failed. Exactly 30 is taken to mean more pages
     * may follow, which enables the footer and loading on scroll.
     */
    private int pageCount = 0;
    /**
     * One past the last visible data row, with header and footer rows subtracted. Set in onScroll
     * and compared with the adapter count to detect the bottom.
     */
    private int visibleCount = 0;
    /**
     * Set when a scroll-triggered fetch starts and cleared by the handler. This stops further
     * fetches while one is in flight.
     */
    private boolean isLoadingMore = false;
    /**
     * Upper bound on chooseList.size(), checked in adapterViewClick; Integer.MAX_VALUE for product
     * type "7".
     */
    private int maxChooseCount = 0;
    /**
     * Set by getNextPageData and cleared on GET_NEXT_PAGE_DATA, so a second tap on next step
     * cannot start a parallel download pass.
     */
    private boolean isDealing = false;// 是否正在处理中
    /**
     * 1-based index of the image now downloading. It is written by the download thread and shown
     * as "current/total" in the progress dialog.
     */
    private int currentOrder = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止系统锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_common_activity_choose_img_third_cloud, null);
        listView = (HHRefreshListView) getViewByID(view, R.id.hrl_sccitc_cloud);
        nextStepTextView = (TextView) getViewByID(view, R.id.tv_sccitc_next_step);
        return view;
    }

    @Override
    public void initListeners() {
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        nextStepTextView.setOnClickListener(this);
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.uc_cloud_album);
        return false;
    }

    @Override
    public void initValues() {
        // The rest of the class calls methods on model without a null check, so this extra must be
        // present.
        model = (PrintTypeDetailsModel) getIntent().getSerializableExtra("model");
        chooseList = new ArrayList<>();
        // The top bar's "more" view shows the chosen count, and its layout (hh_ll_top_more) is the
        // click target that opens the preview in onClick.
        previewTextView = ((DefaultTopViewManager) getTopManager().getTopViewManager()).getMoreView();
        previewTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
        setPreviewTextViewText();
        ((DefaultTopViewManager) getTopManager().getTopViewManager()).getMoreLayout().setOnClickListener(this);
        // When img_num does not parse, the limit becomes 0. chooseList.size() == 0 then already
        // meets the limit, so every tick attempt shows the "most 0" toast.
        if ("7".equals(model.getProduct_type())) {
            maxChooseCount = Integer.MAX_VALUE;
        } else {
            maxChooseCount = NumberUtils.parseInt(model.getImg_num(), 0);
        }

    }

    @Override
    public void onPageLoad() {
        // The first load uses pageIndex 1, so the handler builds the adapters.
        getCloudAlbumGalleryList();
    }

    /**
     * 异步获取云相册列表数据
     */
    private void getCloudAlbumGalleryList() {
        // The user id is read on the calling thread. pageIndex is read only when the worker runs,
        // so it must be set before this call.
        String user_id = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Blocking network call, which is why it runs off the UI thread.
                String json = LoveBookApi.getAlbumCloudGalleryList(user_id, pageIndex);
                tempList = JsonUtils.parseModelList(WjhCloudAlbumListGalleryModel.class, json);
                // pageCount becomes 0 on a failed parse, which also stops loading on scroll.
                pageCount = tempList == null ? 0 : tempList.size();
                // The result is handed to the handler because the list and adapters must only be
                // touched there.
                sendHandlerMessage(GET_GALLERY_LIST);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Runs for every message, including each 2002 progress update and the unhandled 2001. Any
        // dialog shown through ToastDialogUtils therefore closes as soon as a message arrives.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_GALLERY_LIST:
                // The flag is cleared before the checks below, so a failed or empty page also
                // allows a later scroll to retry.
                isLoadingMore = false;
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                // The footer is removed when the new page is not full. For example, a page of 12
                // removes it, while a page of 30 keeps it for the next scroll load.
                if (footerView != null && listView.getFooterViewsCount() > 0 && pageCount != 30) {
                    listView.removeFooterView(footerView);
                }
                // A null result is treated as a failure whatever the page number, and list keeps
                // its contents.
                if (tempList == null) {
                    changeLoadState(LoadState.FAILED);
                    return;
                }
                // An empty first page shows the no-data state. An empty later page only shows a
                // toast, and since pageCount is now 0, no further scroll loads start.
                if (tempList.size() == 0) {
                    if (pageIndex == 1) {
                        changeLoadState(LoadState.NODATA);
                    } else {
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
                    }
                    return;
                }
                changeLoadState(LoadState.SUCCESS);
                // Items already in chooseList, as after a pull-to-refresh, come back ticked.
                for (WjhCloudAlbumListGalleryModel item : tempList) {
                    if (chooseList.contains(item.getBig_img())) {
                        item.setIsChooseIgnore("1");
                    }
                }
                // Page 1, from the first load or a refresh, replaces list in place rather than
                // assigning a new list. It also rebuilds both adapters.
                if (pageIndex == 1) {
                    if (list == null) {
                        list = new ArrayList<>();
                    } else {
                        list.clear();
                    }
                    list.addAll(tempList);
                    // The footer count check keeps repeated refreshes from stacking a second
                    // footer.
                    if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
                        if (footerView == null) {
                            footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                        }
                        listView.addFooterView(footerView);
                    }
                    originAdapter = new ImageDirDetailsAdapter(getPageContext(), list);
                    originAdapter.setListener(this);
                    adapter = new ImageGridAdapter(getPageContext(), originAdapter, 4, DensityUtils.dip2px(getPageContext(),
                            5), new MyOnItemClickListener());
                    listView.setAdapter(adapter);
                } else {
                    // Later pages are appended to the same list the adapters already hold, so a
                    // notify is enough.
                    list.addAll(tempList);
                    adapter.notifyDataChanged();
                }
                break;
            case GET_NEXT_PAGE_DATA:
                // 图片下载完成后跳转到对应的作品页面
                isDealing = false;
                progressDialog.dismiss();
                // When originals are uploaded, the work is saved and the order page opens whatever
                // the product type. Otherwise the page is chosen by product_type: "1" and "2"
                // share the diary page. Any other value opens nothing, but chooseList is still
                // restored below.
                if ("1".equals(model.getIs_upload_original())) {
                    jumpToSureOrderActivity();
                } else {
                    String type = model.getProduct_type();
                    switch (type) {
                        case "1":
                            jumpToDiaryWorkListActivity();
                            break;
                        case "2":
                            jumpToDiaryWorkListActivity();
                            break;
                        case "3":
                            jumpToCreativeCalendarWorkListActivity();
                            break;
                        case "4":
                            jumpToCreativeMugWorkActivity();
                            break;
                        case "5":
                            jumpToCreativeIdentifyPhotoWorkActivity();
                            break;
                        case "6":
                            jumpToCreativePhotoFrameWorkActivity();
                            break;
                        case "7":
                            jumpToPrintWorkImgListActivity();
                            break;
                    }

                }
                // The work page has the local paths; the choice goes back to its URLs, which the
                // ticked items and a next step after coming back here expect.
                chooseList.clear();
                chooseList.addAll(chooseUrlList);
                break;
            // Progress for the current image. arg1 is a percent from savePhoto, and the order text
            // reads currentOrder as the download thread last set it.
            case 2002:
                downProgressBar.setProgress(msg.arg1);
                orderTextView.setText("" + currentOrder + "/" + chooseList.size());
                progressTextView.setText(msg.arg1 + "%");
                break;
            // One image failed. The download loop has already stored "" at its index and moves on
            // to the next image.
            case 2003:
                ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.down_image_failed);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 clears list in the handler. Earlier ticks survive because the handler sets the
        // flag again from chooseList.
        pageIndex = 1;
        getCloudAlbumGalleryList();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first=10, visible=12, one header and one footer row give 10+12-1-1 = 20. A
        // load starts when that equals adapter.getCount().
        listView.setFirstVisibleItem(firstVisibleItem);
        visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView
                .getFooterViewsCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // All four must hold: no load in flight, last page full, bottom reached and scrolling
        // stopped. On success pageIndex stays advanced, so the next load asks for the page after
        // it.
        if (!isLoadingMore && pageCount == 30 && visibleCount == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
            isLoadingMore = true;
            pageIndex++;
            getCloudAlbumGalleryList();
        }
    }

    @Override
    public void adapterViewClick(final int position, View view) {
        // An img_size that does not parse becomes 0, which falls below 512000 and so goes through
        // the confirmation dialog.
        float img_size = NumberUtils.parseFloat(list.get(position).getImg_size(), 0);
        // Unticking removes the URL by value, so the matching chooseList entry goes away whatever
        // its position.
        if ("1".equals(list.get(position).getIsChooseIgnore())) {
            chooseList.remove(list.get(position).getBig_img());
            list.get(position).setIsChooseIgnore("0");
            adapter.notifyDataChanged();
        } else {
            // 验证图片数量限制
            if (chooseList.size() == maxChooseCount) {
                String tip = String.format(getString(R.string.formate_most_choose_count), maxChooseCount + "");
                ToastDialogUtils.getInstance().showToast(getPageContext(), tip);
                return;
            }
            // Below 512000 the image is added only if the user confirms in the dialog. Cancelling
            // only closes the dialog and leaves the tick state unchanged.
            if (img_size < 512000) {
                String tip = getString(R.string.img_not_fit_sure_choose);
                DialogHelper.showCaptureTipDialog(getPageContext(), tip, new DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        chooseList.add(list.get(position).getBig_img());

                        list.get(position).setIsChooseIgnore("1");
                        adapter.notifyDataChanged();
                    }
                }, new DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }, true);
            } else {
                chooseList.add(list.get(position).getBig_img());
                list.get(position).setIsChooseIgnore("1");
                adapter.notifyDataChanged();
            }
        }
        // Runs on every path that reaches here, including right after the dialog is shown and
        // before the user answers it.
        setPreviewTextViewText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sccitc_next_step:
                // The required minimum is img_num, or 1 when it does not parse. For example, with
                // img_num "3" and two ticks, only the toast shows. With three or more ticks the
                // download starts.
                if (chooseList.size() < NumberUtils.parseInt(model.getImg_num(), 1)) {
                    String tip = String.format(getString(R.string.cci_formate_choose_img), model.getImg_num());
                    ToastDialogUtils.getInstance().showToast(getPageContext(), tip);
                } else {
                    getNextPageData();
                }
                break;
            case R.id.hh_ll_top_more:
                // No preview opens with nothing chosen. Otherwise the current chooseList, normally
                // URLs, goes to the preview page.
                if (chooseList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(getPageContext(), HHPhotoPreviewActivity.class);
                intent.putExtra("flag_image_list", chooseList);
                startActivity(intent);
                break;
        }
    }

    /**
     * 将选中的图片下载到本地后进入下一步
     */
    private void getNextPageData() {
        // Ignores taps while a pass is running; isDealing is cleared only by the
        // GET_NEXT_PAGE_DATA handler.
        if (isDealing) {
            return;
        }
        isDealing = true;
        // This snapshot has to be taken before the worker starts overwriting chooseList. The
        // handler copies it back once the work page has been opened.
        chooseUrlList = new ArrayList<>(chooseList);
        // The dialog is shown before the thread starts, so that it is already up for the first
        // progress message.
        showProgressDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each URL in chooseList is replaced in place by its local file path, or by ""
                // when anything in the download throws. After this loop the list holds paths
                // rather than URLs, in the same order, and the work pages read it that way; the
                // handler puts the URLs back once the work page is opened.
                for (int i = 0; i < chooseList.size(); i++) {
                    currentOrder = i + 1;
                    try {
                        // The file name is the current time in milliseconds under
                        // StoragePaths.saveImagePath.
                        String localPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
                        savePhoto(chooseList.get(i), localPath);
                        chooseList.set(i, localPath);
                    } catch (Exception e) {
                        chooseList.set(i, "");
                        // A failed image leaves "" at its index. Later steps then see "" where
                        // that image's path would be, including as the cover when it is the first
                        // one.
                        sendHandlerMessage(2003);
                    }
                }
                // Posted once, after every item has been tried, whether or not any download
                // failed.
                sendHandlerMessage(GET_NEXT_PAGE_DATA);
            }
        }).start();
    }

    /**
     * 图片下载和保存的方法
     *
     * @param url  图片地址
     * @param path 图片保存路径
     * @throws IOException 下载或写入文件失败
     */
    private void savePhoto(String url, String path) throws IOException {
        // Opens a GET connection with a 6 second read timeout and streams the body into the file
        // at path in 1 KB reads. It posts 2002 progress messages along the way, and any
        // IOException reaches the catch in getNextPageData.
        URL _url = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
        conn.setReadTimeout(6 * 1000);
        conn.setRequestMethod("GET");
        // The length header is the denominator for every percent below.
        int contentLength = conn.getContentLength();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = conn.getInputStream();
            File file = new File(path);
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            int sumLength = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                // The percent is computed before and after each read, and a message is sent only
                // when the new value differs and is even. For example, with contentLength 102400
                // each 1024-byte read adds 1%: going from 0 to 1 sends nothing, from 1 to 2 sends
                // arg1 = 2, and so on for every even step.
                int lastCurrent = sumLength * 100 / contentLength;
                sumLength += len;
                int currentProgress = sumLength * 100 / contentLength;
                if (currentProgress % 2 == 0 && lastCurrent != currentProgress) {
                    Message sendMsg = getNewHandlerMessage();
                    sendMsg.what = 2002;
                    sendMsg.arg1 = currentProgress;
                    sendHandlerMessage(sendMsg);
                }
                // Each chunk is written only after its progress has been computed.
                fileOutputStream.write(buffer, 0, len);
            }
            // 2001 is posted when the byte total matches the header. processHandlerMsg has no case
            // for it, so only its common dismissDialog call runs.
            if (sumLength == contentLength) {
                sendHandlerMessage(2001);
            }
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            conn.disconnect();
        }
    }

    private void setPreviewTextViewText() {
        // Product type "7" has no fixed count, so it shows only the chosen count. Other types show
        // chosen against img_num.
        if ("7".equals(model.getProduct_type())) {
            previewTextView.setText(String.format(getString(R.string.ccit_format_preview_2), chooseList.size() + ""));
        } else {
            previewTextView.setText(String.format(getString(R.string.ccit_format_preview), chooseList.size() + "", model
                    .getImg_num()));
        }
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        // The dialog is created once and reused. If it is already showing, it is dismissed and
        // shown again with reset values.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
            View view = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
            downProgressBar = (ProgressBar) getViewByID(view, R.id.pb_dp_progress);
            progressTextView = (TextView) getViewByID(view, R.id.tv_dp_progress);
            orderTextView = (TextView) getViewByID(view, R.id.tv_dp_order);
            progressDialog.setContentView(view);
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            // The dialog is made 30dp narrower than the screen.
            params.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30);
            progressDialog.getWindow().setAttributes(params);
        }
        // These resets must happen before the worker starts, so that each pass begins at "1/n" and
        // 1%.
        currentOrder = 1;
        downProgressBar.setProgress(1);
        orderTextView.setText("1/" + chooseList.size());
        progressTextView.setText("1%");
        progressDialog.show();
        // Not cancelable, so the user cannot leave the dialog while the worker thread is still
        // writing into chooseList.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    /**
     * 保存作品后跳转到确认订单页面
     */
    private void jumpToSureOrderActivity() {
        WorkInfoModel workInfoModel = new WorkInfoModel();
        workInfoModel.setType(model.getProduct_type());
        workInfoModel.setWork_name(model.getProduct_name());
        workInfoModel.setProduct_id(model.getProduct_id());
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setProduct_template_id(model.getProduct_template_id());

        // The cover is the first chosen image's local path, or "" if that download failed.
        workInfoModel.setProduct_cover_img(chooseList.get(0));
        workInfoModel.setPrice(model.getProduct_price());
        workInfoModel.setBuy_num("1");
        workInfoModel.setIs_show("1");
        workInfoModel.setStart_month("");
        workInfoModel.setStart_year("");
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setMin_height(model.getHeight());
        workInfoModel.setMin_width(model.getWidth());
        workInfoModel.setIs_upload_original(model.getIs_upload_original());

        List<ModulePageInfoModel> pageInfoModels;

        String json = model.getPosition_info();
        // Type "7" gets one page per chosen image, each taken from a fresh parse of position_info
        // so the pages share no objects. Only the first slot of the first template page is filled,
        // and its page is set to "1". For example, 3 images give 3 pages and a total of "3".
        if ("7".equals(model.getProduct_type())) {
            pageInfoModels = new ArrayList<>();
            workInfoModel.setProduct_total_page(chooseList.size() + "");
            for (int i = 0; i < chooseList.size(); i++) {
                List<ModulePageInfoModel> list = ModuleInfoUtils.jsonToList(json);
                list.get(0).getImg_position().get(0).setImg_url(chooseList.get(i));
                list.get(0).setPage("1");
                pageInfoModels.add(list.get(0));
            }
        } else {
            // Other types fill the template's slots in order, taking images only on pages whose
            // is_edit is "1". For example, pages A (editable, 2 slots), B (not editable, 1 slot)
            // and C (editable, 1 slot) with 2 images: A takes both, B is skipped and C stays
            // empty. A fourth image would go unused.
            pageInfoModels = ModuleInfoUtils.jsonToList(json);
            workInfoModel.setProduct_total_page(pageInfoModels.size() + "");
            int index = 0;
            for (int i = 0; i < pageInfoModels.size(); i++) {
                for (int j = 0; j < pageInfoModels.get(i).getImg_position().size(); j++) {
                    if (index < chooseList.size()) {
                        if ("1".equals(pageInfoModels.get(i).getIs_edit())) {
                            pageInfoModels.get(i).getImg_position().get(j).setImg_url(chooseList.get(index));
                            index++;
                        }
                    }
                }
            }
        }
        workInfoModel.setPosition_info(ModuleInfoUtils.listToJson(pageInfoModels));
        // The row id returned by the insert becomes the order's work id. It is also written to the
        // log.
        long insertId = LocalDataManager.getInstance(getPageContext()).insertWorkNew(workInfoModel);
        Log.i("wu", "insertId==" + insertId);

        SureOrderGoodsModel sureOrderGoodsModel = new SureOrderGoodsModel();
        sureOrderGoodsModel.setType(workInfoModel.getType());
        sureOrderGoodsModel.setProduct_id(workInfoModel.getProduct_id());
        sureOrderGoodsModel.setBuy_num(workInfoModel.getBuy_num());
        sureOrderGoodsModel.setCover_img(workInfoModel.getProduct_cover_img());
        sureOrderGoodsModel.setModule_name(workInfoModel.getProduct_name());
        sureOrderGoodsModel.setPage_num(workInfoModel.getProduct_total_page());
        sureOrderGoodsModel.setPrice(workInfoModel.getPrice());
        sureOrderGoodsModel.setWork_name(workInfoModel.getWork_name());
        sureOrderGoodsModel.setWork_id(insertId + "");
        sureOrderGoodsModel.setProduct_template_id(workInfoModel.getProduct_template_id());
        sureOrderGoodsModel.setIs_upload_original(workInfoModel.getIs_upload_original());
        Intent sureOrderIntent = new Intent(getPageContext(), SureOrderActivity.class);
        sureOrderIntent.putExtra("model", sureOrderGoodsModel);
        startActivity(sureOrderIntent);
    }

    /**
     * 跳转到创意日历作品页面
     */
    private void jumpToCreativeCalendarWorkListActivity() {
        // Same slot filling as the order path. The calendar page also gets template id "0" and the
        // start month, start year and lunar flag from the product. This activity is not finished,
        // so going back returns here.
        WorkInfoModel workInfoModel = new WorkInfoModel();
        workInfoModel.setType(model.getProduct_type());
        workInfoModel.setWork_name(model.getProduct_name());
        workInfoModel.setProduct_id(model.getProduct_id());
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setProduct_template_id("0");

        workInfoModel.setProduct_cover_img(chooseList.get(0));
        workInfoModel.setPrice(model.getProduct_price());
        workInfoModel.setBuy_num("1");
        workInfoModel.setIs_show("0");
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setMin_height(model.getHeight());
        workInfoModel.setMin_width(model.getWidth());
        workInfoModel.setStart_month(model.getStart_month());
        workInfoModel.setStart_year(model.getStart_year());
        workInfoModel.setIs_have_lunar(model.getIs_have_lunar());

        List<ModulePageInfoModel> pageInfoModels;
        pageInfoModels = ModuleInfoUtils.jsonToList(model.getPosition_info());
        workInfoModel.setProduct_total_page(pageInfoModels.size() + "");
        // Editable pages take chosen images in order until either the slots or the images run out.
        int index = 0;
        for (int i = 0; i < pageInfoModels.size(); i++) {
            for (int j = 0; j < pageInfoModels.get(i).getImg_position().size(); j++) {
                if (index < chooseList.size()) {
                    if ("1".equals(pageInfoModels.get(i).getIs_edit())) {
                        pageInfoModels.get(i).getImg_position().get(j).setImg_url(chooseList.get(index));
                        index++;
                    }
                }
            }
        }

        workInfoModel.setPosition_info(ModuleInfoUtils.listToJson(pageInfoModels));
        Intent intent = new Intent(getPageContext(), CreativeCalendarWorkListActivity.class);
        intent.putExtra("model", workInfoModel);
        startActivity(intent);
    }

    /**
     * 跳转到印花马克杯作品页面
     */
    private void jumpToCreativeMugWorkActivity() {
        // Same slot filling as the calendar path, but this activity finishes after starting the
        // mug page, so going back does not return here.
        WorkInfoModel workInfoModel = new WorkInfoModel();
        workInfoModel.setType(model.getProduct_type());
        workInfoModel.setWork_name(model.getProduct_name());
        workInfoModel.setProduct_id(model.getProduct_id());
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setProduct_template_id(model.getProduct_template_id());

        workInfoModel.setProduct_cover_img(chooseList.get(0));
        workInfoModel.setPrice(model.getProduct_price());
        workInfoModel.setBuy_num("1");
        workInfoModel.setIs_show("0");
        workInfoModel.setStart_month("");
        workInfoModel.setStart_year("");
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setMin_height(model.getHeight());
        workInfoModel.setMin_width(model.getWidth());

        List<ModulePageInfoModel> pageInfoModels;
        pageInfoModels = ModuleInfoUtils.jsonToList(model.getPosition_info());
        workInfoModel.setProduct_total_page(pageInfoModels.size() + "");
        int index = 0;
        for (int i = 0; i < pageInfoModels.size(); i++) {
            for (int j = 0; j < pageInfoModels.get(i).getImg_position().size(); j++) {
                if (index < chooseList.size()) {
                    if ("1".equals(pageInfoModels.get(i).getIs_edit())) {
                        pageInfoModels.get(i).getImg_position().get(j).setImg_url(chooseList.get(index));
                        index++;
                    }
                }
            }
        }

        workInfoModel.setPosition_info(ModuleInfoUtils.listToJson(pageInfoModels));
        Intent sureOrderIntent = new Intent(getPageContext(), CreativeMugWorkActivity.class);
        sureOrderIntent.putExtra("model", workInfoModel);
        startActivity(sureOrderIntent);
        finish();
    }

    /**
     * 跳转到证件照作品页面，所有图片位置使用第一张图片
     */
    private void jumpToCreativeIdentifyPhotoWorkActivity() {
        // Every slot on every page, editable or not, gets the first chosen image. Any other
        // choices are ignored.
        WorkInfoModel workInfoModel = new WorkInfoModel();
        workInfoModel.setType(model.getProduct_type());
        workInfoModel.setWork_name(model.getProduct_name());
        workInfoModel.setProduct_id(model.getProduct_id());
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setProduct_template_id(model.getProduct_template_id());

        workInfoModel.setProduct_cover_img(chooseList.get(0));
        workInfoModel.setPrice(model.getProduct_price());
        workInfoModel.setBuy_num("1");
        workInfoModel.setIs_show("0");
        workInfoModel.setStart_month("");
        workInfoModel.setStart_year("");
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setMin_height(model.getHeight());
        workInfoModel.setMin_width(model.getWidth());

        List<ModulePageInfoModel> pageInfoModels;
        pageInfoModels = ModuleInfoUtils.jsonToList(model.getPosition_info());
        workInfoModel.setProduct_total_page(pageInfoModels.size() + "");
        // Each slot is set to index 0 of chooseList, so at least one chosen entry is required; the
        // next-step check in onClick ensures that when img_num is 1 or more.
        for (int i = 0; i < pageInfoModels.size(); i++) {
            for (int j = 0; j < pageInfoModels.get(i).getImg_position().size(); j++) {
                pageInfoModels.get(i).getImg_position().get(j).setImg_url(chooseList.get(0));
            }
        }

        workInfoModel.setPosition_info(ModuleInfoUtils.listToJson(pageInfoModels));
        Intent sureOrderIntent = new Intent(getPageContext(), CreativeIdentifyPhotoWorkActivity.class);
        sureOrderIntent.putExtra("model", workInfoModel);
        startActivity(sureOrderIntent);
        finish();
    }

    /**
     * 跳转到相框作品页面
     */
    private void jumpToCreativePhotoFrameWorkActivity() {
        // Same slot filling and finish as the mug path, but it opens the photo frame page.
        WorkInfoModel workInfoModel = new WorkInfoModel();
        workInfoModel.setType(model.getProduct_type());
        workInfoModel.setWork_name(model.getProduct_name());
        workInfoModel.setProduct_id(model.getProduct_id());
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setProduct_template_id(model.getProduct_template_id());

        workInfoModel.setProduct_cover_img(chooseList.get(0));
        workInfoModel.setPrice(model.getProduct_price());
        workInfoModel.setBuy_num("1");
        workInfoModel.setIs_show("0");
        workInfoModel.setStart_month("");
        workInfoModel.setStart_year("");
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setMin_height(model.getHeight());
        workInfoModel.setMin_width(model.getWidth());

        List<ModulePageInfoModel> pageInfoModels;
        pageInfoModels = ModuleInfoUtils.jsonToList(model.getPosition_info());
        workInfoModel.setProduct_total_page(pageInfoModels.size() + "");
        int index = 0;
        for (int i = 0; i < pageInfoModels.size(); i++) {
            for (int j = 0; j < pageInfoModels.get(i).getImg_position().size(); j++) {
                if (index < chooseList.size()) {
                    if ("1".equals(pageInfoModels.get(i).getIs_edit())) {
                        pageInfoModels.get(i).getImg_position().get(j).setImg_url(chooseList.get(index));
                        index++;
                    }
                }
            }
        }

        workInfoModel.setPosition_info(ModuleInfoUtils.listToJson(pageInfoModels));
        Intent sureOrderIntent = new Intent(getPageContext(), CreativePhotoFrameWorkActivity.class);
        sureOrderIntent.putExtra("model", workInfoModel);
        startActivity(sureOrderIntent);
        finish();
    }

    /**
     * 跳转到日记作品列表页面
     */
    private void jumpToDiaryWorkListActivity() {
        // Used for product types "1" and "2". Slot filling is the same as the calendar path, and
        // this activity also stays open.
        WorkInfoModel workInfoModel = new WorkInfoModel();
        workInfoModel.setType(model.getProduct_type());
        workInfoModel.setWork_name(model.getProduct_name());
        workInfoModel.setProduct_id(model.getProduct_id());
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setProduct_template_id(model.getProduct_template_id());

        workInfoModel.setProduct_cover_img(chooseList.get(0));
        workInfoModel.setPrice(model.getProduct_price());
        workInfoModel.setBuy_num("1");
        workInfoModel.setIs_show("0");
        workInfoModel.setStart_month("");
        workInfoModel.setStart_year("");
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setMin_height(model.getHeight());
        workInfoModel.setMin_width(model.getWidth());

        List<ModulePageInfoModel> pageInfoModels;
        pageInfoModels = ModuleInfoUtils.jsonToList(model.getPosition_info());
        workInfoModel.setProduct_total_page(pageInfoModels.size() + "");
        int index = 0;
        for (int i = 0; i < pageInfoModels.size(); i++) {
            for (int j = 0; j < pageInfoModels.get(i).getImg_position().size(); j++) {
                if (index < chooseList.size()) {
                    if ("1".equals(pageInfoModels.get(i).getIs_edit())) {
                        pageInfoModels.get(i).getImg_position().get(j).setImg_url(chooseList.get(index));
                        index++;
                    }
                }
            }
        }

        workInfoModel.setPosition_info(ModuleInfoUtils.listToJson(pageInfoModels));
        Intent sureOrderIntent = new Intent(getPageContext(), DiaryWorkListActivity.class);
        sureOrderIntent.putExtra("model", workInfoModel);
        startActivity(sureOrderIntent);
    }

    /**
     * 跳转到冲印作品列表页面，每张图片单独成一页
     */
    private void jumpToPrintWorkImgListActivity() {
        // Like the type "7" branch of the order path: one single-image page per chosen image, with
        // the total page count equal to the number chosen. This activity finishes after opening
        // the page.
        WorkInfoModel workInfoModel = new WorkInfoModel();
        workInfoModel.setType(model.getProduct_type());
        workInfoModel.setWork_name(model.getProduct_name());
        workInfoModel.setProduct_id(model.getProduct_id());
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setProduct_total_page(chooseList.size() + "");

        workInfoModel.setProduct_cover_img(chooseList.get(0));
        workInfoModel.setPrice(model.getProduct_price());
        workInfoModel.setBuy_num("1");
        workInfoModel.setIs_show("0");
        workInfoModel.setStart_month("");
        workInfoModel.setStart_year("");
        workInfoModel.setProduct_name(model.getProduct_name());
        workInfoModel.setMin_height(model.getHeight());
        workInfoModel.setMin_width(model.getWidth());

        List<ModulePageInfoModel> pageInfoModels;
        String jsonString = model.getPosition_info();
        pageInfoModels = new ArrayList<>();
        for (int i = 0; i < chooseList.size(); i++) {
            // Each image gets a new parse of the template, so changing one page's image URL does
            // not change the others.
            List<ModulePageInfoModel> modelList = ModuleInfoUtils.jsonToList(jsonString);
            modelList.get(0).getImg_position().get(0).setImg_url(chooseList.get(i));
            modelList.get(0).setPage("1");
            pageInfoModels.add(modelList.get(0));
        }

        workInfoModel.setPosition_info(ModuleInfoUtils.listToJson(pageInfoModels));
        Intent sureOrderIntent = new Intent(getPageContext(), PrintWorkListActivity.class);
        sureOrderIntent.putExtra("model", workInfoModel);
        startActivity(sureOrderIntent);
        finish();
    }

    /**
     * Opens a grid item for viewing without changing its tick. An item with no video URL opens in
     * the image browser as a one-image gallery. Otherwise PlayVideoActivity opens with the video
     * URL, an empty title and the thumbnail.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (TextUtils.isEmpty(list.get(position).getVideo_url())) {
                ArrayList<GallerysModel> gList = new ArrayList<>();
                GallerysModel gModel = new GallerysModel();
                gModel.setThumb_img(list.get(position).getThumb_img());
                gModel.setBig_img(list.get(position).getBig_img());
                gList.add(gModel);
                WorkPageUtils.openImageBrowser(getPageContext(), gList, 0);
            } else {
                Intent intent = new Intent(getPageContext(), PlayVideoActivity.class);
                intent.putExtra("url", list.get(position).getVideo_url());
                intent.putExtra("title", "");
                intent.putExtra("img", list.get(position).getThumb_img());
                startActivity(intent);
            }
        }
    }

}
