/*
 * Shows a shop item's detail page: a gallery, title, price, sales, comments, an embedded web page
 * with details, and buttons for buying, adding to the cart, service and sharing. getGoodsInfo
 * fetches the item on a background thread, stores it in model and posts GET_GOODS_INFO, which
 * processHandlerMsg turns into a load state. initView must run before initListeners and
 * initValues, and model must be filled before initValues, setTopInfo or onClick read it.
 * Background work always reports back through handler messages, so every view update happens in
 * processHandlerMsg. Buy, spec and add-to-cart taps open ShopGoodsBuyPopup, whose onChooseOk
 * callback either opens order confirmation or calls addShopCar.
 */
package com.albetia.lovebook.second.activity.shops;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.ui.BaseActivity3;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.GoodsApi;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.base.shopcart.ShopCartActivity;
import com.albetia.lovebook.second.activity.user.UserCustomerServiceActivity;
import com.albetia.lovebook.second.adapter.shops.GoodsGalleryAdapter;
import com.albetia.lovebook.second.frag.shops.GoodsDetailWebViewFragment;
import com.albetia.lovebook.second.imp.OnGoodsChooseOk;
import com.albetia.lovebook.second.model.ShopsGoodsCommentListModel;
import com.albetia.lovebook.second.model.ShopsGoodsDetailModel;
import com.albetia.lovebook.second.model.ShopsGoodsGalleryListModel;
import com.albetia.lovebook.second.model.ShopsGoodsParaModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.util.BannerAutoScroller;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.view.MultiImageView;
import com.albetia.lovebook.view.ParaPopupWindow;
import com.albetia.lovebook.view.ShopGoodsBuyPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 *
 */
public class GoodsDetailActivity extends BaseActivity3 implements OnClickListener, OnGoodsChooseOk, AdapterItemClickListener {

    private TextView titleTextView;
    private TextView priceTextView;
    private TextView earnMoneyTextView;
    private TextView saleTextView;
    private TextView commentCountTextView;
    private TextView chooseTypeTextView;
    private TextView specTextView;
    private LinearLayout allCommentLayout;
    private LinearLayout commentLinearLayout;
    private TextView customerServiceTextView;
    private TextView shopCartTextView;
    private TextView submitTextView;
    private TextView addShopCarTextView;
    private HHSelectCircleView pointCircleView;
    private ViewPager viewPager;

    /**
     * Message codes for the handler; they must stay distinct from 100, which processHandlerMsg
     * reserves for failed network requests.
     */
    private static final int GET_GOODS_INFO = 0;
    private static final int GET_PARA = 1;
    private static final int MSG_WHAT_ADD_SHOP_CAR = 2;

    /**
     * Auto-scroller for the gallery pager; setTopInfo replaces it and onDestroy stops it.
     */
    private BannerAutoScroller pagerTask;
    /**
     * Parameter list, null until getPara succeeds; a null value makes the next parameter tap start
     * a fetch instead of showing the popup.
     */
    private List<ShopsGoodsParaModel> paraList;
    private ParaPopupWindow paraPopupWindow;
    /**
     * Item detail, assigned on the getGoodsInfo worker thread before GET_GOODS_INFO is posted,
     * then read by setTopInfo, setWebViewInfo, onClick and onChooseOk.
     */
    private ShopsGoodsDetailModel model;
    /**
     * Buy popup, created on the first buy, spec or add-to-cart tap and then reused with this
     * activity as its choice listener.
     */
    private ShopGoodsBuyPopup popupWindow;
    private GoodsDetailWebViewFragment goodsInfoWebFragment;
    /**
     * Set on the UI thread when getPara starts and cleared by its worker thread, so repeat taps
     * are dropped while one parameter request is running.
     */
    private boolean loading = false;

    @Override
    public void initListeners() {
        // Every view here is routed to the single onClick switch; the top share button is added
        // separately in initValues.
        chooseTypeTextView.setOnClickListener(this);
        specTextView.setOnClickListener(this);
        allCommentLayout.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        addShopCarTextView.setOnClickListener(this);
        customerServiceTextView.setOnClickListener(this);
        shopCartTextView.setOnClickListener(this);
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.goods_detail);
        return false;
    }

    @Override
    public void initValues() {
        // The cast assumes the base class uses the default top bar; the more button becomes a
        // share icon and its click is routed to this activity's onClick.
        DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        topViewManager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.diary_window_share, 0, 0, 0);
        topViewManager.getMoreLayout().setOnClickListener(this);
        // Fills the header and comments first, then adds the web fragment; both read model, so it
        // must already be loaded.
        setTopInfo();
        setWebViewInfo();
    }

    /**
     * 设置顶部信息
     */
    private void setTopInfo() {
        // A null gallery list is replaced with an empty one, so the null check in the next
        // condition never sees null from here.
        ArrayList<ShopsGoodsGalleryListModel> galleryList = model.getGoodsgallerylist() == null ? new ArrayList<>() : model.getGoodsgallerylist();
        int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
        // Makes the pager square at screen width, e.g. a 1080-pixel-wide screen gives a 1080 by
        // 1080 gallery.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        viewPager.setLayoutParams(params);
        if (galleryList == null || galleryList.size() == 0) {
            // With no images, one blank entry lets the adapter show a single placeholder page; no
            // dots, scroller or page listener are set up in this case.
            galleryList.add(new ShopsGoodsGalleryListModel());
        } else {
            // A single image hides the dots but still gets an auto-scroller created with a count
            // of one.
            if (galleryList.size() <= 1) {
                pointCircleView.setVisibility(View.GONE);
            } else {
                pointCircleView.removeAllViews();
                pointCircleView.addCircles(galleryList.size());
                pointCircleView.setVisibility(View.VISIBLE);
            }
            // Stops any earlier scroller before creating a new one, so a second call does not
            // leave two scrollers driving the same pager.
            if (pagerTask != null) {
                pagerTask.stop();
                pagerTask = null;
            }
            pagerTask = new BannerAutoScroller(galleryList.size(), viewPager);
            pagerTask.startAutoScroll();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    // Keeps the highlighted dot in step with the page shown, whether the user
                    // swiped or the scroller moved it.
                    pointCircleView.setSelectPosition(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
        // 顶部滑动图片适配器
        GoodsGalleryAdapter viewPagerAdapter = new GoodsGalleryAdapter(galleryList, getPageContext());
        viewPager.setAdapter(viewPagerAdapter);

        titleTextView.setText(model.getGoods_name());
        // Price text is built from both market and member prices by WorkPageUtils.formatPoints.
        String priceText = WorkPageUtils.formatPoints(model.getMarket_price(), model.getMember_price());
        priceTextView.setText(priceText);
        // Role type is read from preferences as text, with 0 as the parse fallback; only values
        // above 1 show the rebate line, so "2" shows it while "1" or a missing value hides it.
        if (NumberUtils.parseInt(UserPrefs.getString(getPageContext(), "role_type"), 0) > 1) {
            earnMoneyTextView.setVisibility(View.VISIBLE);
            String earnText = String.format(getPageContext().getString(R.string.foramt_earn), model
                    .getOne_level_rebate());
            earnMoneyTextView.setText(earnText);
        } else {
            earnMoneyTextView.setVisibility(View.GONE);
        }
        saleTextView.setText(getString(R.string.sale_num) + ":" + model.getSale_num());
        commentCountTextView.setText(String.format(getString(R.string.goods_comment), model.getCount_comment()));
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One shared parameter object gives every comment row a 1 dp bottom margin, which
        // separates the rows.
        viewParams.setMargins(0, 0, 0, DensityUtils.dpToPx(getPageContext(), 1.0F));
        // An empty comment list hides the whole comment container rather than showing an empty
        // block.
        if (model.getGoods_comment_list().size() > 0) {
            for (ShopsGoodsCommentListModel itemModel : model.getGoods_comment_list()) {
                View itemView = View.inflate(getPageContext(), R.layout.second_item_shop_comment, null);
                ImageView img_comment_user = (ImageView) ViewUtils.findView(itemView, R.id.img_comment_user);
                RatingBar rat_shop_comment = (RatingBar) ViewUtils.findView(itemView, R.id.rat_shop_comment);
                TextView tv_comment_nick_name = (TextView) ViewUtils.findView(itemView, R.id.tv_comment_nick_name);
                TextView tv_shop_comment_contnt = (TextView) ViewUtils.findView(itemView, R.id.tv_shop_comment_contnt);
                TextView tv_shop_comment_time = (TextView) ViewUtils.findView(itemView, R.id.tv_shop_comment_time);
                MultiImageView mtimg_topic_comment = (MultiImageView) ViewUtils.findView(itemView,
                        R.id.mtimg_topic_comment);
                Glide.with(getPageContext()).load(itemModel.getHead_img()).error(R.drawable.default_img)
                        .placeholder(R.drawable.default_img).into(img_comment_user);
                tv_comment_nick_name.setText(itemModel.getNick_name());
                tv_shop_comment_time.setText(itemModel.getAdd_time());
                // Scores that fail to parse fall back to a rating of 1.0.
                rat_shop_comment.setRating(NumberUtils.parseFloat(itemModel.getScore(), 1.0F));
                // Comment images are always hidden on this page, whatever the comment holds.
                mtimg_topic_comment.setVisibility(View.GONE);

                tv_shop_comment_contnt.setText(itemModel.getComment());
                commentLinearLayout.addView(itemView, viewParams);
            }
        } else {
            commentLinearLayout.setVisibility(View.GONE);
        }

        // Items of goods_type "1" get a different add-to-cart background, and onClick also ignores
        // add-to-cart taps for them.
        if ("1".equals(model.getGoods_type())) {
            addShopCarTextView.setBackgroundResource(R.drawable.gmgd_shape_bg_3);
        } else {
            addShopCarTextView.setBackgroundResource(R.drawable.gmgd_shape_bg_1);
        }
    }

    /**
     * 设置webView
     */
    public void setWebViewInfo() {
        // The detail URL reaches the fragment under the "url" argument key; each call adds another
        // fragment to fl_content.
        goodsInfoWebFragment = new GoodsDetailWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", model.getGoods_detail_url());
        goodsInfoWebFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, goodsInfoWebFragment).commit();
    }

    @Override
    public View initView() {
        // Inflates the layout and caches every view in fields; later setup methods dereference
        // these fields, so this must run first.
        View view = View.inflate(getPageContext(), R.layout.second_activity_goods_detail, null);
        viewPager = (ViewPager) getViewByID(view, R.id.viewpager);
        pointCircleView = (HHSelectCircleView) getViewByID(view, R.id.scv_view_posi);

        titleTextView = (TextView) getViewByID(view, R.id.tv_goods_title);
        priceTextView = (TextView) getViewByID(view, R.id.tv_goods_price);
        earnMoneyTextView = (TextView) getViewByID(view, R.id.tv_goods_earn_money);
        saleTextView = (TextView) getViewByID(view, R.id.tv_goods_buy_sale);

        chooseTypeTextView = (TextView) getViewByID(view, R.id.tv_shop_detail_type);
        specTextView = (TextView) getViewByID(view, R.id.tv_shop_detail_spec);

        commentCountTextView = (TextView) getViewByID(view, R.id.tv_shop_detail_comment_count);
        allCommentLayout = (LinearLayout) getViewByID(view, R.id.ll_goods_detail_all_comment);
        commentLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_goods_detail_comment);

        customerServiceTextView = (TextView) getViewByID(view, R.id.tv_sgd_customer_service);
        shopCartTextView = (TextView) getViewByID(view, R.id.tv_sgd_shop_cart);
        submitTextView = (TextView) getViewByID(view, R.id.tv_goods_detail_bottom);
        addShopCarTextView = (TextView) getViewByID(view, R.id.tv_gmgd_add_shop_car);
        return view;
    }

    @Override
    protected void onShareFinishListener(int Platform, int stCode) {

    }

    @Override
    protected void onImageSelectFinish(ArrayList<String> imgList) {

    }

    @Override
    public void onPageLoad() {
        // Starts the detail fetch; the page's load state is only set once GET_GOODS_INFO comes
        // back.
        getGoodsInfo();
    }

    @Override
    protected void onDestroy() {
        // Stops the scroller created in setTopInfo before the activity goes away.
        if (pagerTask != null) {
            pagerTask.stop();
            pagerTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every message first dismisses any progress dialog, which closes the dialogs opened by
        // addShopCar and getPara whether their request succeeded or failed.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_GOODS_INFO:// 获取商品详情
                int code = msg.arg1;
                LoadState state;
                // Response code -1 means the request failed, 100 means success, and any other code
                // counts as no data, e.g. 101 gives NODATA.
                if (code == -1) {
                    state = LoadState.FAILED;
                } else {
                    if (code == 100) {
                        state = LoadState.SUCCESS;
                    } else {
                        state = LoadState.NODATA;
                    }
                }
                changeLoadState(state);
                break;
            // Sent by getPara after it has stored paraList, so the popup opens with the freshly
            // fetched list, the same way a later tap shows it from cache.
            case GET_PARA:
                if (paraPopupWindow == null) {
                    paraPopupWindow = new ParaPopupWindow(getPageContext());
                }
                paraPopupWindow.setParaList(paraList);
                paraPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case 100:// 网络请求失败
                int netcode = msg.arg1;
                // Codes -1 and 100001 show the generic network error string; any other code shows
                // the text carried in obj.
                if (netcode == -1 || netcode == 100001) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                } else {
                    ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                }
                break;

            // Only sent when the cart request returned 100; the server's message is shown as the
            // confirmation.
            case MSG_WHAT_ADD_SHOP_CAR:
                // 添加到购物车
                ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.hh_ll_top_more:
                // Share data comes from model: title, description and link, the bundled logo
                // bitmap when it decodes, and the first gallery thumbnail when the gallery has
                // one.
                ShareContent shareContent = new ShareContent();
                shareContent.setTitle(model.getShare_title());
                shareContent.setDescription(model.getShare_content());
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                if (bitmap != null) {
                    shareContent.setBitmap(bitmap);
                }
                if (model.getGoodsgallerylist() != null && model.getGoodsgallerylist().size() > 0) {
                    shareContent.setImageUrl(model.getGoodsgallerylist().get(0).getThumb_img());// 设置缩略图
                }
                shareContent.setLinkUrl(model.getShare_url());
                showShareWindow(shareContent);
                break;
            case R.id.ll_goods_detail_all_comment:
                intent = new Intent();
                intent.setClass(getPageContext(), ShopsGoodsCommentActivity.class);
                // The comment list page is given the item id under "goods_id".
                intent.putExtra("goods_id", model.getGoods_id());
                startActivity(intent);
                break;
            case R.id.tv_sgd_customer_service:// 客服
                intent = new Intent(getPageContext(), UserCustomerServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_sgd_shop_cart:// 购物车
                intent = new Intent(getPageContext(), ShopCartActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_shop_detail_spec:// 选择规格
            case R.id.tv_goods_detail_bottom:// 购买
            case R.id.tv_gmgd_add_shop_car:// 加入购物车
                // Spec, buy and add-to-cart share one path; only add-to-cart is blocked for
                // goods_type "1", and the other two still open the popup.
                if ("1".equals(model.getGoods_type()) && v.getId() == R.id.tv_gmgd_add_shop_car) {
                    // goods_type 为 1 的商品不能加入购物车
                    return;
                } else {
                    // Logged-in users get the buy popup, refreshed with the current model each
                    // time; others are sent to the login page instead.
                    if (UserPrefs.isLoggedIn(getPageContext())) {
                        if (popupWindow == null) {
                            popupWindow = new ShopGoodsBuyPopup(getPageContext());
                            popupWindow.setOnGoodsChooseOk(this);
                        }
                        popupWindow.setGoodsDetail(model);
                        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    } else {
                        /**
                         * 登录跳转
                         */
                        Intent intent1 = new Intent(getPageContext(), LoginActivity.class);
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.tv_shop_detail_type:// 查询规格
                // The first tap starts a fetch and returns, and the popup is then opened from the
                // GET_PARA message; if the fetch fails paraList stays null, so the next tap tries
                // again.
                if (paraList == null) {
                    getPara();
                    return;
                }
                if (paraPopupWindow == null) {
                    paraPopupWindow = new ParaPopupWindow(getPageContext());
                }
                paraPopupWindow.setParaList(paraList);
                paraPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 获取商品详情
     */
    private void getGoodsInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The item id comes from the "goods_id" extra of the intent that started this
                // activity, sent with the current user id.
                String json = GoodsApi.getGoodsDetail(UserPrefs.getUserId(getPageContext()), getIntent().getStringExtra("goods_id"));
                // model is assigned before the message is posted, so the handler and later UI code
                // see the parsed detail.
                model = JsonUtils.getResponseModel("code", "result", ShopsGoodsDetailModel.class, json, true);
                // The response code is parsed separately from the same JSON and passed in arg1 for
                // the load-state mapping.
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                Message msg = getNewHandlerMessage();
                msg.what = GET_GOODS_INFO;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void onChooseOk(String addType, int buyNum, String firstSpecificationValueId, String secondSpecificationValueId) {
        // An addType of "1" means buy now and opens order confirmation; any other value adds to
        // the cart. The count is passed as text, e.g. 3 becomes "3".
        if ("1".equals(addType)) {
            Intent intent = new Intent(getPageContext(), ShopSureOrderActivity.class);
            intent.putExtra("goods_id", model.getGoods_id());
            intent.putExtra("buy_num", "" + buyNum);
            intent.putExtra("first_specification_value_id", firstSpecificationValueId);
            intent.putExtra("second_specification_value_id", secondSpecificationValueId);
            startActivity(intent);
            popupWindow.dismiss();
        } else {// 加入购物车
            // The popup is closed before the cart request starts, so the wait dialog from
            // addShopCar is not hidden behind it.
            popupWindow.dismiss();
            addShopCar(buyNum + "", firstSpecificationValueId, secondSpecificationValueId);
        }
    }

    @Override
    public void adapterViewClick(int i, View v) {
        // Opens the image browser over the whole gallery list, starting at index i.
        WorkPageUtils.openImageBrowser(getPageContext(), model.getGoodsgallerylist(), i);
    }

    /**
     * 加入购物车
     */
    private void addShopCar(final String buyNum, final String firstSpecificationValueId, final String secondSpecificationValueId) {
        // Item and user ids are read on the UI thread before the worker starts, and the worker
        // uses only these captured values.
        final String good_id = model.getGoods_id();
        final String uid = UserPrefs.getUserId(getPageContext());
        // Non-cancelable wait dialog; processHandlerMsg dismisses it whichever message the worker
        // sends.
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.waiting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = LoveBookApi.addToShopCart(good_id, uid, buyNum, firstSpecificationValueId,
                        secondSpecificationValueId);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                String msg = com.albetia.lovebook.api.JsonUtils.parseMessage(json);
                // Code 100 posts the server message as a cart confirmation; any other code goes
                // through MessageUtils.sendNetResult with the code and message.
                if (code == 100) {
                    Message message = getHandler().obtainMessage();
                    message.what = MSG_WHAT_ADD_SHOP_CAR;
                    message.obj = msg;
                    sendHandlerMessage(message);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, msg);
                }
            }
        }).start();
    }

    /**
     * 获取产品参数
     */
    private void getPara() {
        // Drops the call while an earlier parameter request is still running.
        if (loading) {
            return;
        }
        loading = true;
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.hh_loading, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = GoodsApi.getGoodsParameter(model.getGoods_id());
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                // The message is read as an optional "msg" field and forwarded to the handler in
                // both outcomes.
                String msg = com.albetia.lovebook.api.JsonUtils.parseOptionalField(json, "msg");
                if (code == 100) {
                    // paraList is only replaced on success, so a failure leaves it null and the
                    // next tap fetches again.
                    paraList = JsonUtils.getResponseList("code",
                            "result", ShopsGoodsParaModel.class, json, true);
                    MessageUtils.sendResult(getHandler(), GET_PARA, code, msg);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, msg);
                }
                // 请求结束后允许再次获取参数
                loading = false;
            }
        }).start();
    }
}
