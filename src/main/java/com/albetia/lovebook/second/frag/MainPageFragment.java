/*
 * Builds and runs the app's home tab: a header with city and store title, an auto-scrolling
 * banner, a row of category icons, a product grid, a horizontal diary strip and hot topics. Each
 * network call (page data, the store history list, a store change, leaving remote control) runs on
 * a plain worker thread and posts a Message. processHandlerMsg handles those messages, updates the
 * views from the shared model field and often triggers a reload. Returning from the store picker
 * or the QR scanner with a store id starts a store change, which reloads the page when it
 * succeeds. The fragment also reloads each time it resumes or becomes visible.
 */
package com.albetia.lovebook.second.frag;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.fragment.BaseDataFragment;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.ui.adapter.BannerPagerAdapter;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.BannerAutoScroller;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.activity.community.CommunityDetailActivity;
import com.albetia.lovebook.second.activity.community.CommunityIndexActivity;
import com.albetia.lovebook.second.activity.creative.CreativeTypeActivity;
import com.albetia.lovebook.second.activity.diary.DiaryDetailsActivity;
import com.albetia.lovebook.second.activity.diary.DiaryListActivity;
import com.albetia.lovebook.second.activity.product.ProductTypeDetailsActivity;
import com.albetia.lovebook.second.activity.product.ProductTypeListActivity;
import com.albetia.lovebook.second.activity.shops.ShopsIndexActivity;
import com.albetia.lovebook.second.activity.user.UserCouponListAddActivity;
import com.albetia.lovebook.second.activity.user.UserJoinPromotionTeamActivity;
import com.albetia.lovebook.second.activity.user.UserStoreChangeActivity;
import com.albetia.lovebook.second.adapter.MainPageDiaryAdapter;
import com.albetia.lovebook.second.adapter.MainPageStoreRecordAdapter;
import com.albetia.lovebook.second.adapter.MainPageTopicAdapter;
import com.albetia.lovebook.second.model.MainPageDiaryModel;
import com.albetia.lovebook.second.model.MainPageInformationModel;
import com.albetia.lovebook.second.model.MainPageModel;
import com.albetia.lovebook.second.model.MainPageProductModel;
import com.albetia.lovebook.second.model.MainPageTopicModel;
import com.albetia.lovebook.second.model.MainPageTypeModel;
import com.albetia.lovebook.second.model.user.UserStoreModel;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.view.ObservableScrollView;
import com.albetia.lovebook.view.ObservableScrollView.ScrollViewListener;
import com.albetia.lovebook.zxing.CaptureMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, pager and scroll callbacks itself, so one onClick switch serves every
 * header and section control, and the banner's page changes move the dot indicator.
 */
public class MainPageFragment extends BaseDataFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, ScrollViewListener {

    /**
     * Request code for startActivityForResult, used for both the store picker and the QR scanner;
     * a result from either that carries store_id goes to changeStore.
     */
    private static final int REQUEST_CODE_CHANGE_STORE = 1;
    /**
     * Message what values posted by the worker threads and dispatched in processHandlerMsg. They
     * share integers with request codes but travel through a separate channel, so the overlap with
     * REQUEST_CODE_CHANGE_STORE does not collide.
     */
    private static final int GET_MAIN_PAGE_INFO = 0;
    private static final int EXIT_REMOTE_CONTROL = 1;
    private static final int MSG_WHAT_RECORD_LIST = 2;
    private static final int MSG_WHAT_CHANGE_STORE = 4;

    private ViewPager viewPager;
    private BannerPagerAdapter adapter;
    /**
     * Current banner auto-scroller; each banner rebuild stops and replaces it, and onDestroy stops
     * it.
     */
    private BannerAutoScroller pagerTask;
    private TextView locationTextView;
    private TextView titleTextView;
    private ImageView scanImageView;
    private HHSelectCircleView circleView;
    private LinearLayout typeLayout;
    private RelativeLayout topLayout;
    private MainPageTopicAdapter topicAdapter;
    private HorizontalScrollView diaryHorizontalScrollView;
    private HHAtMostGridView diaryGridView;
    private ObservableScrollView scrollView;
    private LinearLayout firstProductLayout;
    private LinearLayout secondProductLayout;
    /**
     * Last successfully parsed home page payload. It is assigned only in processHandlerMsg on
     * result code 100, and the layout methods, click handlers and dialogs read it afterwards, so
     * they need at least one successful load first.
     */
    private MainPageModel model;
    /**
     * Store browsing history. It is written by the getStoreRecordList worker thread before that
     * thread posts MSG_WHAT_RECORD_LIST, and the popup then reads it on the handler side.
     */
    private List<UserStoreModel> storeList;
    private TextView moreDiaryTextView;
    private LinearLayout topicLayout;
    private HHAtMostGridView topicGridView;
    private LinearLayout moreTopicLayout;
    private ImageView exitRemoteImageView;
    /**
     * Login data returned by the remote-control exit call. It is set on the worker thread and
     * saved to preferences only when the handler sees result code 100.
     */
    private LoginModel loginModel;

    @Override
    public boolean initOnCreate() {
        // Replaces whatever the base class put in its top bar with this page's own 48dp header,
        // which holds the city label, the store title and the scan button.
        getBaseTopLayout().removeAllViews();
        View topInclude = View.inflate(getPageContext(), R.layout.second_fragment_main_page_head, null);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getPageContext(),48));
        getBaseTopLayout().addView(topInclude, ll);
        locationTextView = (TextView) getViewByID(topInclude, R.id.tv_sfmph_location);
        titleTextView = (TextView) getViewByID(topInclude, R.id.tv_sfmph_title);
        scanImageView = (ImageView) getViewByID(topInclude, R.id.img_sfmph_scan);
        scanImageView.setOnClickListener(this);
        return false;
    }

    @Override
    public void onPageLoad() {
        // Each page load fetches the home data again; the views are filled only after the handler
        // receives the result.
        getMainPageInfo();
    }

    @Override
    public View initView() {
        // Inflates the body and caches every view that setPageData and the listeners touch, so the
        // later phases never look views up again.
        View view = View.inflate(getPageContext(), R.layout.second_fragment_main_page, null);
        topLayout = (RelativeLayout) getViewByID(view, R.id.rl_sfmp_top);
        scrollView = (ObservableScrollView) getViewByID(view, R.id.scroll_sfmp);
        viewPager = (ViewPager) getViewByID(view, R.id.viewpager);
        circleView = (HHSelectCircleView) getViewByID(view, R.id.scv_view_posi);
        typeLayout = (LinearLayout) getViewByID(view, R.id.ll_sfmp_type);
        firstProductLayout = (LinearLayout) getViewByID(view, R.id.ll_sfmp_product_first);
        secondProductLayout = (LinearLayout) getViewByID(view, R.id.ll_sfmp_product_second);
        diaryHorizontalScrollView = (HorizontalScrollView) getViewByID(view, R.id.hsv_sfmp_diary);
        moreDiaryTextView = (TextView) getViewByID(view, R.id.tv_sfmp_diary_more);
        diaryGridView = (HHAtMostGridView) getViewByID(view, R.id.gv_sfmp_diary);
        moreTopicLayout = (LinearLayout) getViewByID(view, R.id.ll_sfmp_more_topic);
        topicLayout = (LinearLayout) getViewByID(view, R.id.ll_sfmp_topic);
        topicGridView = (HHAtMostGridView) getViewByID(view, R.id.gv_sfmp_topic);
        exitRemoteImageView = (ImageView) getViewByID(view, R.id.img_sfmp_exit_remote);
        return view;
    }

    @Override
    public void initValues() {
        // Gives the banner a 5:3 aspect ratio from the screen width, e.g. 1080 px wide gives a
        // height of 1080 * 3 / 5 = 648 px.
        int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth * 3 / 5);
        viewPager.setLayoutParams(layoutParams);

        // Shows at most one popup: a non-empty coupon image wins, and the sign-in points dialog
        // appears only when there is no image and points parse to a value above zero (unparseable
        // points count as 0). This reads model, so it must run after a successful load.
        if (!TextUtils.isEmpty(model.getBackground_img())) {
            showCouponDialog();
        } else if (NumberUtils.parseInt(model.getPoints(), 0) > 0) {
            showSignSuccessDialog();
        }
    }

    @Override
    public void initListeners() {
        // Wires the header, the "more" links, the exit-remote button, banner paging and the scroll
        // fade to this fragment's own callbacks.
        locationTextView.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
        scanImageView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        moreDiaryTextView.setOnClickListener(this);
        moreTopicLayout.setOnClickListener(this);
        exitRemoteImageView.setOnClickListener(this);
        scrollView.setScrollViewListener(this);
    }

    @Override
    public void onClick(View v) {
        // One switch routes every click registered with this fragment; ids not listed here do
        // nothing.
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_sfmph_title://切换门店
                // Tapping the store title first fetches the store history on a worker thread; the
                // popup opens only when MSG_WHAT_RECORD_LIST arrives.
                getStoreRecordList();
                break;
            case R.id.tv_sfmph_location:
                // Opens the store picker with the current city so it can start from there; its
                // result comes back through onActivityResult.
                intent = new Intent(getPageContext(), UserStoreChangeActivity.class);
                intent.putExtra("city_id", model.getCity_id());
                intent.putExtra("city_name", model.getCity_name());
                startActivityForResult(intent, REQUEST_CODE_CHANGE_STORE);
                break;
            case R.id.img_sfmph_scan:
                // The scanner needs the camera. When the permission is missing, this requests it
                // and returns, and permissionsGranted launches the scanner once the user grants
                // it.
                String[] perms = {Manifest.permission.CAMERA};
                if (checkPermission(perms)) {
                    intent = new Intent(getContext(), CaptureMainActivity.class);
                } else {
                    requestPermission(getString(R.string.permission_apply_tip_read_write), perms);
                    return;
                }
                // The scanner uses the same request code as the store picker, so a scanned result
                // carrying store_id also switches the store.
                startActivityForResult(intent, REQUEST_CODE_CHANGE_STORE);
                break;
            case R.id.tv_sfmp_diary_more://日记更多
                intent = new Intent(getPageContext(), DiaryListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_sfmp_more_topic://话题更多
                intent = new Intent(getPageContext(), CommunityIndexActivity.class);
                startActivity(intent);
                break;
            case R.id.img_sfmp_exit_remote:
                remoteControl();
                break;
        }
    }


    @Override
    protected void permissionsGranted() {
        super.permissionsGranted();
        String[] perms = {Manifest.permission.CAMERA};
        if (checkPermission(perms)) {
            Intent intent = new Intent(getContext(), CaptureMainActivity.class);
            startActivityForResult(intent, REQUEST_CODE_CHANGE_STORE);
        } else {
            requestPermission(getString(R.string.permission_apply_tip_read_write), perms);
        }
    }

    @Override
    protected void permissionsDenied(List<String> perms) {
        super.permissionsDenied(perms);
        showPermissionsDeniedDialog(getString(R.string.permission_denied_tip_camera), new HHDialogListener() {
            @Override
            public void onClick(Dialog dialog, View button) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result with data. A cancelled picker or scanner changes
        // nothing, and a null store_id is passed on unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHANGE_STORE && data != null) {
            String storeId = data.getStringExtra("store_id");
            String storeName = data.getStringExtra("store_name");
            changeStore(storeId, storeName);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check skips the work before initView has created the views.
        if (!hidden && exitRemoteImageView != null) {
            String audioId = UserPrefs.getAUserId(getPageContext());
            // The exit-remote button shows only while the stored remote user id parses to a
            // positive number; a missing or non-numeric id counts as 0 and hides it.
            exitRemoteImageView.setVisibility(NumberUtils.parseInt(audioId, 0) > 0 ? View.VISIBLE : View.GONE);
            getMainPageInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (exitRemoteImageView != null) {
            String audioId = UserPrefs.getAUserId(getPageContext());
            exitRemoteImageView.setVisibility(NumberUtils.parseInt(audioId, 0) > 0 ? View.VISIBLE : View.GONE);
            getMainPageInfo();
        }
    }

    @Override
    public void onDestroy() {
        if (pagerTask != null) {
            pagerTask.stop();
            pagerTask = null;
        }
        super.onDestroy();
    }

    /**
     * 获取首页数据
     */
    private void getMainPageInfo() {
        // Reads the user id on the calling thread, then fetches the home data on a new thread. On
        // code 100 the JSON is parsed into a MainPageModel; any other code posts a null obj, and
        // processHandlerMsg uses arg1 to pick the load state.
        final String useId = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = LoveBookApi.getHomeIndex(useId);
                int code = JsonUtils.parseCode(result);
                MainPageModel pageModel = null;
                if (code == 100) {
                    pageModel = JsonParseUtils.parseObject(MainPageModel.class, result);
                }
                Message msg = getNewHandlerMessage();
                msg.what = GET_MAIN_PAGE_INFO;
                msg.arg1 = code;
                msg.obj = pageModel;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 设置页面内容
     */
    private void setPageData() {
        // Rebuilds every section from model. Each container is cleared first, so repeated reloads
        // replace content instead of adding to it.
        locationTextView.setText(model.getCity_name());
        titleTextView.setText(model.getAgent_name());
        setViewPageInfo();
        //设置分类导航
        typeLayout.removeAllViews();
        // Each category icon cell is one fifth of the screen width, so five icons fill a row, e.g.
        // 1080 / 5 = 216 px per cell with a 40dp icon.
        int screenWidth = ScreenUtils.getScreenWidth(getPageContext()) / 5;
        int h = DensityUtils.dp2px(getPageContext(), 40);
        for (int i = 0; i < model.getIcon_list().size(); i++) {
            // The local named model shadows the field; inside this loop model means the category,
            // and this.model is the page data.
            final MainPageTypeModel model = this.model.getIcon_list().get(i);
            View typeView = View.inflate(getPageContext(), R.layout.second_include_main_page_type, null);
            LinearLayout simptTypeLayout = (LinearLayout) getViewByID(typeView, R.id.ll_simpt_type);
            ImageView typeImageView = (ImageView) getViewByID(typeView, R.id.img_simpt_icon);
            TextView typeTextView = (TextView) getViewByID(typeView, R.id.tv_simpt_name);
            simptTypeLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            typeImageView.setLayoutParams(new LinearLayout.LayoutParams(h, h));
            //显示分类图片
            WorkPageUtils.showCircleImage(R.drawable.default_circle_logo, model.getIcon_img(), typeImageView);
            typeTextView.setText(model.getIcon_name());
            typeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Maps the server's icon id to a screen: "1" diary list, "5" shops, "2" and
                    // "4" the product list with product_type "1" and "7", "3" creative types, "6"
                    // promotion team. Any other id leaves intent null, and the tap does nothing.
                    switch (model.getHome_icon_id()) {
                        case "1"://日记本
                            intent = new Intent(getPageContext(), DiaryListActivity.class);
                            break;
                        case "5":
                            intent = new Intent(getPageContext(), ShopsIndexActivity.class);
                            break;
                        case "2":
                            intent = new Intent(getPageContext(), ProductTypeListActivity.class);
                            intent.putExtra("product_type", "1");
                            break;
                        case "4":
                            intent = new Intent(getPageContext(), ProductTypeListActivity.class);
                            intent.putExtra("product_type", "7");
                            break;
                        case "3"://创作之旅
                            intent = new Intent(getPageContext(), CreativeTypeActivity.class);
                            break;
                        case "6"://推广分销
                            intent = new Intent(getPageContext(), UserJoinPromotionTeamActivity.class);
                            break;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            });
            typeLayout.addView(typeView);
        }

        //设置产品
        setProductInfo();

        final ArrayList<MainPageDiaryModel> diaryList = model.getDiary_list();
        // A null or empty diary list hides the whole horizontal strip.
        if (diaryList != null && diaryList.size() != 0) {
            diaryHorizontalScrollView.setVisibility(View.VISIBLE);
            //设置日记
            int ScreenWidth = ScreenUtils.getScreenWidth(getPageContext());
            ScreenUtils.getScreenWidth(getPageContext());
            // Sizes the grid wider than the screen so it scrolls sideways: each column is two
            // fifths of (screen minus 30dp), with a 10dp gap on each side. E.g. 1080 px at density
            // 3 with three diaries gives width 990 * 2 / 5 = 396 and total 396*3 + 4*30 = 1308 px.
            int size = (ScreenWidth - DensityUtils.dp2px(getPageContext(), 30));
            int width = size * 2 / 5;
            int padding = DensityUtils.dp2px(getPageContext(), 10);
            int totalWidth = width * diaryList.size() + (diaryList.size() + 1) * padding;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            diaryGridView.setLayoutParams(params);
            // One row with one column per diary and no stretching, so columns keep the computed
            // width inside the oversized grid.
            diaryGridView.setNumColumns(diaryList.size());
            diaryGridView.setColumnWidth(width);
            diaryGridView.setStretchMode(GridView.NO_STRETCH);
            MainPageDiaryAdapter adapter = new MainPageDiaryAdapter(getPageContext(), diaryList);
            diaryGridView.setAdapter(adapter);
            diaryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getPageContext(), DiaryDetailsActivity.class);
                    intent.putExtra("id", diaryList.get(position).getDiary_id());
                    startActivity(intent);
                }
            });
        } else {
            diaryHorizontalScrollView.setVisibility(View.GONE);
        }
        //热门话题
        topicLayout.removeAllViews();
        final ArrayList<MainPageTopicModel> topicList = model.getTopic_list();
        if (topicList != null && topicList.size() != 0) {
            topicAdapter = new MainPageTopicAdapter(getPageContext(), topicList);
            topicGridView.setAdapter(topicAdapter);
            topicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getPageContext(), CommunityDetailActivity.class);
                    intent.putExtra("topic_id", topicList.get(position).getTopic_id());
                    startActivity(intent);
                }
            });
        }
        // Repeats the exit-remote visibility rule, because a reload can follow a change to the
        // remote user id.
        String aUserId = UserPrefs.getAUserId(getPageContext());
        if (NumberUtils.parseInt(aUserId, 0) > 0) {
            exitRemoteImageView.setVisibility(View.VISIBLE);
        } else {
            exitRemoteImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置产品
     */
    private void setProductInfo() {
        // Picks a layout by product count and clears both rows first. Counts above five match no
        // case, so both rows stay empty and keep their previous visibility.
        firstProductLayout.removeAllViews();
        secondProductLayout.removeAllViews();
        if (model.getProduct_list() == null || model.getProduct_list().size() == 0) {
            firstProductLayout.setVisibility(View.GONE);
            secondProductLayout.setVisibility(View.GONE);
        } else {
            int size = model.getProduct_list().size();
            switch (size) {
                case 1:
                    setProductOne();
                    break;
                case 2:
                    setProductTwo();
                    break;
                case 3:
                    setProductThree();
                    break;
                case 4:
                    setProductFour();
                    break;
                case 5:
                    setProductFive();
                    break;
            }
        }
    }

    /**
     * 设置产品（当产品是5个的时候显示）
     */
    private void setProductFive() {
        // Five products: the top row holds a two-thirds and a one-third image, and the bottom row
        // holds three images for items 2 to 4. The index i + 2 assumes at least five entries.
        firstProductLayout.setVisibility(View.VISIBLE);
        secondProductLayout.setVisibility(View.VISIBLE);

        int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
        // One pixel is held back for the 1px divider margin, e.g. screen 1080 gives v = 1079,
        // height 1079 * 180 / 750 = 258, first width 1079 * 2 / 3 + 1 = 720 plus the margin, and
        // second width 1079 / 3 = 359.
        int v = screenWidth - 1;
        int height = v * 180 / 750;
        ImageView firstImageView = new ImageView(getPageContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(v * 2 / 3 + 1, height);
        layoutParams.setMargins(0, 0, 1, 0);
        firstImageView.setLayoutParams(layoutParams);
        firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        WorkPageUtils.showRectImageAuto(R.drawable.mpf_500_180, model.getProduct_list().get(0).getProduct_img(), firstImageView);
        firstProductLayout.addView(firstImageView);

        ImageView secondImageView = new ImageView(getPageContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(v / 3, height);
        secondImageView.setLayoutParams(layoutParams2);
        secondImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        WorkPageUtils.showRectImageAuto(R.drawable.mpf_249_180, model.getProduct_list().get(1).getProduct_img(), secondImageView);
        firstProductLayout.addView(secondImageView);

        firstImageView.setOnClickListener(new ProductClickListener(model.getProduct_list().get(0)));
        secondImageView.setOnClickListener(new ProductClickListener(model.getProduct_list().get(1)));

        LinearLayout.LayoutParams params = null;
        ImageView imageView = null;
        // The bottom row leaves room for two 1px dividers, e.g. (1080 - 2) * 160 / 750 = 229 px
        // high. The first two cells are (2 * 1080 + 1) / 6 = 360 px each with a right margin, and
        // the last is 1079 / 3 = 359 px.
        int height2 = (screenWidth - 2) * 160 / 750;
        for (int i = 0; i < 3; i++) {
            imageView = new ImageView(getPageContext());
            if (i == 2) {
                params = new LinearLayout.LayoutParams(v / 3, height2);
                params.setMargins(0, 0, 0, 0);
            } else {
                params = new LinearLayout.LayoutParams((screenWidth * 2 + 1) / 6, height2);
                params.setMargins(0, 0, 1, 0);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            WorkPageUtils.showRectImageAuto(R.drawable.mpf_749_480, model.getProduct_list().get(i + 2).getProduct_img(), imageView);
            secondProductLayout.addView(imageView);
            imageView.setOnClickListener(new ProductClickListener(model.getProduct_list().get(i + 2)));
        }
    }

    /**
     * 设置产品（当产品是4个的时候显示）
     */
    private void setProductFour() {
        // Four products: one full-width banner for item 0, then three cells for items 1 to 3 below
        // it.
        firstProductLayout.setVisibility(View.VISIBLE);
        secondProductLayout.setVisibility(View.VISIBLE);

        int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
        int v = screenWidth;
        int height = v * 180 / 750;
        ImageView firstImageView = new ImageView(getPageContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        firstImageView.setLayoutParams(layoutParams);
        firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        WorkPageUtils.showRectImageAuto(R.drawable.mpf_750_180, model.getProduct_list().get(0).getProduct_img(), firstImageView);
        firstProductLayout.addView(firstImageView);

        firstImageView.setOnClickListener(new ProductClickListener(model.getProduct_list().get(0)));

        LinearLayout.LayoutParams params = null;
        ImageView imageView = null;
        // Two dividers are taken out of the width, e.g. screen 1080 gives height2 1078 * 160 / 750
        // = 229 and cell widths 359 + 1 = 360 for the first two cells with a 1px margin, then 359.
        int height2 = (v - 2) * 160 / 750;
        for (int i = 0; i < 3; i++) {
            imageView = new ImageView(getPageContext());
            if (i == 2) {
                params = new LinearLayout.LayoutParams((v - 2) / 3, height2);
                params.setMargins(0, 0, 0, 0);
            } else {
                params = new LinearLayout.LayoutParams((v - 2) / 3 + 1, height2);
                params.setMargins(0, 0, 1, 0);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            WorkPageUtils.showRectImageAuto(R.drawable.mpf_749_480, model.getProduct_list().get(i + 1).getProduct_img(), imageView);
            // Inserts at index i. Because the row was just cleared, this gives the same order as
            // appending.
            secondProductLayout.addView(imageView, i);
            imageView.setOnClickListener(new ProductClickListener(model.getProduct_list().get(i + 1)));
        }
    }

    /**
     * 设置产品（当产品是3个的时候显示）
     */
    private void setProductThree() {
        // Three products: one full-width banner for item 0, then two half-width cells for items 1
        // and 2.
        firstProductLayout.setVisibility(View.VISIBLE);
        secondProductLayout.setVisibility(View.VISIBLE);

        int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
        int v = screenWidth;
        int height = v * 180 / 750;
        ImageView firstImageView = new ImageView(getPageContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        firstImageView.setLayoutParams(layoutParams);
        firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        WorkPageUtils.showRectImageAuto(R.drawable.mpf_750_180, model.getProduct_list().get(0).getProduct_img(), firstImageView);
        firstProductLayout.addView(firstImageView);

        firstImageView.setOnClickListener(new ProductClickListener(model.getProduct_list().get(0)));

        LinearLayout.LayoutParams params = null;
        ImageView imageView = null;
        // One divider is taken out of the width, e.g. screen 1080 gives (1080 - 1) / 2 = 539. The
        // left cell is 540 px plus a 1px margin and the right cell is 539 px, which adds up to
        // exactly 1080.
        int height2 = (v - 1) * 160 / 750;
        for (int i = 0; i < 2; i++) {
            imageView = new ImageView(getPageContext());
            if (i == 1) {
                params = new LinearLayout.LayoutParams((v - 1) / 2, height2);
                params.setMargins(0, 0, 0, 0);
            } else {
                params = new LinearLayout.LayoutParams((v - 1) / 2 + 1, height2);
                params.setMargins(0, 0, 1, 0);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            WorkPageUtils.showRectImageAuto(R.drawable.mpf_749_320, model.getProduct_list().get(i+1).getProduct_img(), imageView);
            secondProductLayout.addView(imageView);
            imageView.setOnClickListener(new ProductClickListener(model.getProduct_list().get(i+1)));
        }
    }

    /**
     * 设置产品（当产品是2个的时候显示）
     */
    private void setProductTwo() {
        // Two products share one row, split two thirds and one third as in the top row of the
        // five-product layout. The second row is hidden.
        firstProductLayout.setVisibility(View.VISIBLE);
        secondProductLayout.setVisibility(View.GONE);

        int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
        int v = screenWidth - 1;
        int height = v * 180 / 750;
        ImageView firstImageView = new ImageView(getPageContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(v * 2 / 3 + 1, height);
        layoutParams.setMargins(0, 0, 1, 0);
        firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        firstImageView.setLayoutParams(layoutParams);
        WorkPageUtils.showRectImageAuto(R.drawable.mpf_500_180, model.getProduct_list().get(0).getProduct_img(), firstImageView);
        firstProductLayout.addView(firstImageView);

        ImageView secondImageView = new ImageView(getPageContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(v / 3, height);
        secondImageView.setLayoutParams(layoutParams2);
        secondImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        WorkPageUtils.showRectImageAuto(R.drawable.mpf_249_180, model.getProduct_list().get(1).getProduct_img(), secondImageView);
        firstProductLayout.addView(secondImageView);

        firstImageView.setOnClickListener(new ProductClickListener(model.getProduct_list().get(0)));
        secondImageView.setOnClickListener(new ProductClickListener(model.getProduct_list().get(1)));

    }


    /**
     * 设置产品（当产品是1个的时候显示）
     */
    private void setProductOne() {
        // One product fills the top row at a 750:180 ratio, e.g. 1080 * 180 / 750 = 259 px. The
        // second row is set visible but gets no children.
        firstProductLayout.setVisibility(View.VISIBLE);
        secondProductLayout.setVisibility(View.VISIBLE);

        int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
        int height = screenWidth * 180 / 750;
        ImageView firstImageView = new ImageView(getPageContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        firstImageView.setLayoutParams(layoutParams);
        firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        WorkPageUtils.showRectImageAuto(R.drawable.mpf_750_180, model.getProduct_list().get(0).getProduct_img(), firstImageView);
        firstProductLayout.addView(firstImageView);

        firstImageView.setOnClickListener(new ProductClickListener(model.getProduct_list().get(0)));
    }

    /**
     * 显示领券弹窗
     */
    private void showCouponDialog() {
        // The coupon popup shows the model's background image at 3:4, e.g. 648 x 864 px on a 1080
        // px screen. Tapping the image closes it and opens the coupon list, and the cancel icon
        // only closes it.
        final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog_new);
        View dialogView = View.inflate(getPageContext(), R.layout.fragment_wjh_main_coupon_dialog, null);
        //设置布局
        dialog.setContentView(dialogView);
        dialog.show();
        //控件
        ImageView cancelImageView = (ImageView) getViewByID(dialogView, R.id.img_fmcd_cancel);
        ImageView couponImageView = (ImageView) getViewByID(dialogView, R.id.img_fmcd_coupon);
        int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
        int w = screenWidth*3/5, h = screenWidth*4/5;
        couponImageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        WorkPageUtils.showRectImage(R.drawable.default_img_3_4, model.getBackground_img(), couponImageView, w, h);
        couponImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getPageContext(), UserCouponListAddActivity.class);
                startActivity(intent);
            }
        });

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示签到成功弹窗
     */
    private void showSignSuccessDialog() {
        // Formats the earned points into an HTML string resource. Tapping anywhere on the dialog
        // content closes it.
        final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog_new);
        View dialogView = View.inflate(getPageContext(), R.layout.fragment_wjh_main_sign_success_dialog, null);
        //设置布局
        dialog.setContentView(dialogView);
        dialog.show();
        //控件
        ((TextView) getViewByID(dialogView, R.id.tv_fmssd_get_integral)).setText(Html.fromHtml(String.format(getString(R.string.format_sign_get_integral), model.getPoints())));
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取门店浏览记录列表
     */
    private void getStoreRecordList() {
        // Fetches the store history on a worker thread. Success stores the list in storeList and
        // posts MSG_WHAT_RECORD_LIST, and any other code goes to MessageUtils.sendNetResult with
        // the server message.
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = StoreApi.getStoreRecordList(userId);
                int code = JsonUtils.parseCode(result);
                String hint = JsonUtils.parseMessage(result);
                if (code == 100) {
                    storeList = JsonParseUtils.parseList(UserStoreModel.class, result);
                    Message msg = getNewHandlerMessage();
                    msg.what = MSG_WHAT_RECORD_LIST;
                    msg.obj = hint;
                    sendHandlerMessage(msg);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, hint);
                }
            }
        }).start();
    }

    /**
     * Shows the store history as a full-width dropdown under the header. storeList must already
     * hold the result from getStoreRecordList.
     */
    private void showStoreRecordPopupWindow() {
        View popupView = View.inflate(getPageContext(), R.layout.second_fragment_main_page_popup_store_record, null);
        final PopupWindow popupWindow = new PopupWindow(popupView);
        popupWindow.setWidth(ScreenUtils.getScreenWidth(getPageContext()));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // or Back dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.pop_animation_down);
        // From Android N on, the height is fixed to the space from the header's bottom edge to the
        // bottom of the screen, e.g. 1920 - 200 = 1720 px. Older versions keep WRAP_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            getBaseTopLayout().getGlobalVisibleRect(rect);
            int h = getBaseTopLayout().getResources().getDisplayMetrics().heightPixels - rect.bottom;
            popupWindow.setHeight(h);
        }
        popupWindow.showAsDropDown(getBaseTopLayout(), 0, 0);
        ListView recordListView = (ListView) getViewByID(popupView, R.id.lv_sfmppsr);
        recordListView.setAdapter(new MainPageStoreRecordAdapter(getPageContext(), storeList));
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // A history entry's user_id and nick_name serve as the store id and store name for
                // the switch.
                UserStoreModel model = storeList.get(position);
                changeStore(model.getUser_id(), model.getNick_name());
            }
        });
    }


    /**
     * Shows a progress dialog and posts the change-store request with the current user id. Success
     * bundles the hint and the new name for the handler, and any other code goes to
     * MessageUtils.sendNetResult. processHandlerMsg dismisses the dialog when either message
     * arrives.
     */
    private void changeStore(final String storeId, final String storeName) {
        final String userId = UserPrefs.getUserId(getPageContext());
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.mpf_changing_store, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = StoreApi.changeStore(storeId, userId);
                int code = JsonUtils.parseCode(result);
                String hint = JsonUtils.parseMessage(result);
                if (code == 100) {
                    Bundle bundle = new Bundle();
                    bundle.putString("hint", hint);
                    bundle.putString("store_name", storeName);
                    Message msg = getNewHandlerMessage();
                    msg.what = MSG_WHAT_CHANGE_STORE;
                    msg.arg1 = code;
                    msg.obj = bundle;
                    sendHandlerMessage(msg);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, hint);
                }
            }
        }).start();
    }

    /**
     * 控制
     */
    private void remoteControl() {
        // Ends remote control: sends the operator id, the remote user id, the stored client_id and
        // the flag "1". The parsed login model is kept in loginModel for the handler, and the
        // result code goes in arg1.
        final String opUserId = UserPrefs.getUserId(getPageContext());
        final String token = UserPrefs.getString(getPageContext(), "client_id");
        final String userId = UserPrefs.getAUserId(getPageContext());
        ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.dealing);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = LoveBookApi.sendRemoteControl(opUserId, userId, token, "1");
                int code = JsonUtils.parseCode(result);
                loginModel = JsonParseUtils.parseObjectWithKey("code", "result", LoginModel.class, result, true);
                Message msg = getHandler().obtainMessage();
                msg.what = EXIT_REMOTE_CONTROL;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 首页滚动的数据
     */
    private void setViewPageInfo() {
        // Builds the banner from the model's information list and configures the dot indicator to
        // match.
        List<MainPageInformationModel> viewPagerList = model.getInformation_list();
        //处理数据
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtils.dp2px(getPageContext(), 10);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        circleView.setLayoutParams(params);
        // An empty list gets one blank item added to the model's own list, so the banner still
        // shows a single page. That page then takes the one-page path below.
        if (viewPagerList.size() == 0) {
            MainPageInformationModel mainPageModel = new MainPageInformationModel();
            viewPagerList.add(mainPageModel);
        }
        // With one page the dots are hidden and no auto-scroll starts. With more pages the
        // indicator is reset and sized to the page count.
        if (viewPagerList.size() == 1) {
			circleView.setVisibility(View.GONE);
		}else {
			circleView.setVisibility(View.VISIBLE);
			//重置控件状态
			circleView.reset();
			//设置数量
			circleView.setCount(viewPagerList.size());
		}
        //ViewPager 设置适配器
        adapter = new BannerPagerAdapter(getPageContext(), viewPagerList);
        viewPager.setAdapter(adapter);

        //ViewPager 自动滑动
        int size = 0;
        if (viewPagerList != null) {
            size = viewPagerList.size();
        }
        // Stops any running scroller before creating a new one, so repeated reloads never leave
        // two timers paging the same ViewPager.
        if (viewPagerList.size() > 1) {
            if (pagerTask != null) {
                pagerTask.stop();
                pagerTask = null;
            }
            pagerTask = new BannerAutoScroller(size, viewPager);
            pagerTask.startAutoScroll();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dot indicator in step with the visible banner page, including pages the
        // auto-scroller selects.
        circleView.setSelectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Closes any progress dialog before dispatching, so each reply ends the wait that the
        // matching request started.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case MSG_WHAT_RECORD_LIST:
                showStoreRecordPopupWindow();
                break;
            case MSG_WHAT_CHANGE_STORE:
                Bundle bundle = (Bundle) msg.obj;
                // A non-empty server hint is shown as a toast after a successful store change.
                String hint = bundle.getString("hint", "");
                if (!TextUtils.isEmpty(hint)) {
                    ToastDialogUtils.getInstance().showToast(getPageContext(), hint);
                }
                String storeName = bundle.getString("store_name");
                // Names of 8 or more characters are cut to their first 6 plus "...", e.g. a
                // 10-character name shows 6 characters and the dots. A 7-character name stays
                // whole.
                if (!TextUtils.isEmpty(storeName) && storeName.length() >= 8) {
                    storeName = storeName.substring(0, 6) + "...";
                }
                setPageTitle(storeName);
                // Reloads the home data so every section reflects the newly selected store.
                getMainPageInfo();
                break;
            case GET_MAIN_PAGE_INFO:
                switch (msg.arg1) {
                    case 100:
                        // The model is assigned before the SUCCESS state change and setPageData,
                        // so both see the new payload.
                        model = (MainPageModel) msg.obj;
                        changeLoadState(LoadState.SUCCESS);
                        setPageData();
                        break;
                    // Codes -1 and 100001 are treated as load failures. Any other non-100 code
                    // shows the no-data state.
                    case -1:
                    case 100001:
                        changeLoadState(LoadState.FAILED);
                        break;
                    default:
                        changeLoadState(LoadState.NODATA);
                        break;
                }
                break;
            case 100:
                // Handles what == 100: arg1 of -1 shows the generic network error, and any other
                // arg1 shows obj as the message text.
                if (msg.arg1 != -1) {
                    ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                } else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                }
                break;
            case EXIT_REMOTE_CONTROL:
                switch (msg.arg1) {
                    // Maps the exit-remote result to feedback. Codes 103 and 104 have their own
                    // messages, and unknown codes get a generic failure toast.
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                        break;
                    case 103:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bm_remote_control_103);
                        break;
                    case 104:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bm_remote_control_104);
                        break;
                    case 100:
                        // On success the returned login is saved, the exit button is hidden and
                        // the page reloads for the user now signed in.
                        UserPrefs.saveLoginModel(getPageContext(), loginModel);
                        exitRemoteImageView.setVisibility(View.GONE);
                        getMainPageInfo();
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
                        break;
                }
                break;
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        // Fades the header background to orange (255,125,51) across the first 48dp of scrolling.
        // At density 3 that is 144 px, so y = 72 gives alpha 72 / 144 * 255 = 127, and y beyond
        // 144 stays fully opaque.
        if (y <= 0) {
            topLayout.setBackgroundColor(Color.argb((int) 0, 0, 0, 0));
        } else if (y > 0 && y <= DensityUtils.dp2px(getPageContext(), 48)) {
            float alpha = (float) y / DensityUtils.dp2px(getPageContext(), 48) * 255;
            topLayout.setBackgroundColor(Color.argb((int) alpha, 255, 125, 51));
        } else {
            topLayout.setBackgroundColor(Color.argb((int) 255, 255, 125, 51));
        }
    }

    /**
     * Click handler bound to one product tile. It keeps that tile's product so the shared tile
     * code needs no position lookup.
     */
    private class ProductClickListener implements View.OnClickListener {

        private MainPageProductModel model;

        public ProductClickListener(MainPageProductModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // A VIP product is blocked when the stored role_type parses below 2 (missing counts as
            // 0). That user gets a dialog whose confirm button opens the promotion team page.
            // Anyone else goes straight to the product details, which receive product_id and the
            // name as the title.
            if ("1".equals(model.getIs_vip()) && "1".equals(model.getIs_vip()) && NumberUtils.parseInt(UserPrefs.getString(getPageContext(), "role_type"), 0) < 2) {
                DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.ptl_not_vip), new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(getPageContext(), UserJoinPromotionTeamActivity.class);
                        startActivity(intent);
                    }
                }, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }, true);
            } else {
                Intent intent = new Intent(getPageContext(), ProductTypeDetailsActivity.class);
                intent.putExtra("product_id", model.getProduct_id());
                intent.putExtra("title", model.getProduct_name());
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the community detail for one topic and passes its topic_id, the same way the topic
     * grid's item click does.
     */
    private class TopicClickListener implements View.OnClickListener {

        private MainPageTopicModel model;

        public TopicClickListener(MainPageTopicModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getPageContext(), CommunityDetailActivity.class);
            intent.putExtra("topic_id", model.getTopic_id());
            startActivity(intent);
        }
    }
}
