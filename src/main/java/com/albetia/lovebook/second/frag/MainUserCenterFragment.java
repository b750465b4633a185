/*
 * Builds the user center page: it binds the layout's views, sends their taps to onClick and fades
 * the header colour as the page scrolls. onClick either opens the screen that matches the tapped
 * view or sends a user who is not logged in to the login screen. On each resume, and each time the
 * fragment is shown again, getUserCenterData reads pending uploads and fetches user info on a
 * worker thread, then posts the result to processHandlerMsg. On success, processHandlerMsg keeps
 * the model and calls setData, which fills the views and shows the entries allowed for the saved
 * role type. Leaving remote control takes the same worker-to-handler path through remoteControl
 * and, on success, starts another refresh.
 */
package com.albetia.lovebook.second.frag;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.fragment.BaseViewFragment;
import com.albetia.hhbaseutils.view.roundimageview.CircleImageView;
import com.albetia.lovebook.GiveListActivity;
import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.MyIncomeActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.image.BlurTransformation;
import com.albetia.lovebook.rong.XiaoXiActivity;
import com.albetia.lovebook.second.activity.community.UserCommunityMyActivity;
import com.albetia.lovebook.second.activity.community.UserFansListActivity;
import com.albetia.lovebook.second.activity.shops.UserExchangeActivity;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListActivity;
import com.albetia.lovebook.second.activity.user.UserCouponListActivity;
import com.albetia.lovebook.second.activity.user.UserInfoActivity;
import com.albetia.lovebook.second.activity.user.UserJoinPromotionTeamActivity;
import com.albetia.lovebook.second.activity.user.UserOrderActivity;
import com.albetia.lovebook.second.activity.user.UserQrCodeActivity;
import com.albetia.lovebook.second.activity.user.UserResuambleUploadTaskActivity;
import com.albetia.lovebook.second.activity.user.UserSettingActivity;
import com.albetia.lovebook.second.activity.user.UserShareActivity;
import com.albetia.lovebook.second.activity.user.UserShopCarActivity;
import com.albetia.lovebook.second.activity.user.UserWorkListActivity;
import com.albetia.lovebook.ui.BindStoreEdActivity;
import com.albetia.lovebook.ui.MyDaiLiActivity;
import com.albetia.lovebook.ui.MyStoreActivity;
import com.albetia.lovebook.ui.UserAddressManagerActivity;
import com.albetia.lovebook.ui.WjhBusinessManagerActivity;
import com.albetia.lovebook.ui.WjhDistributionCenterActivity;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.ui.model.UserCenterModel;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.view.ObservableScrollView;

import java.util.List;

/**
 * 用户中心
 */
public class MainUserCenterFragment extends BaseViewFragment implements View.OnClickListener, ObservableScrollView.ScrollViewListener {
    private FrameLayout topFrameLayout;
    private ImageView headBgImageView, cloudAlbumImageView, notReadImageView, rongNotReadCountImageView, uploadTaskImageView;
    private CircleImageView headImageView;
    private ImageView typeImageView;
    private TextView nickTextView;
    private TextView pointTextView;
    private TextView orderTextView;
    private TextView shopCarTextView;
    private TextView addressTextView;
    private TextView storeTextView;
    private FrameLayout rongFrameLayout;
    private TextView msgTextView, workTextView;
    private TextView qrTextView;
    private TextView settingTextView;
    private LinearLayout shareLayout;
    private ObservableScrollView scrollView;
    private TextView incomeTextView;
    private LinearLayout incomeLinearLayout;
    private TextView rechargeTextView;
    private TextView businessManagerTextView;
    private TextView distributionCenterTextView;
    private TextView joinPromotionTextView, myAgentTextView;
    /**
     * Assigned on the handler side from a successful getUserCenterData reply and read there and by
     * onClick.
     */
    private UserCenterModel model;
    /**
     * Message.what values that tell processHandlerMsg which worker reply it is handling: user
     * center data or the remote-control exit.
     */
    private static final int GET_USER_DATA = 0;
    private static final int EXIT_REMOTE_CONTROL = 1;
    /**
     * Parsed on the remoteControl worker thread and read on the handler side after the message
     * arrives; it is saved to prefs only when the reply code is 100.
     */
    private LoginModel loginModel;
    private ImageView exitRemoteImageView;
    private LinearLayout uploadTaskLayout, communityLayout;
    private TextView myExchangeTextView, couponTextView;
    private TextView attentionCountTextView, fansCountTextView;
    private ImageView communityNotReadCountImageView;
    private TextView myCommunityTextView;

    @Override
    public View initView() {
        // Every view field used by initListeners, onClick, setData and setViewsVisible is bound
        // here, so those fields stay null until this has run.
        View view = View.inflate(getPageContext(), R.layout.fragment_usercenter, null);
        scrollView = (ObservableScrollView) getViewByID(view, R.id.scroll_fuc);
        topFrameLayout = (FrameLayout) getViewByID(view, R.id.fl_fuc_top);
        headBgImageView = (ImageView) getViewByID(view, R.id.img_uc_head_bg);
        cloudAlbumImageView = (ImageView) getViewByID(view, R.id.img_uc_upload_cloud);
        notReadImageView = (ImageView) getViewByID(view, R.id.img_uc_msg_not_read);
        headImageView = (CircleImageView) getViewByID(view, R.id.img_usercenter_head);
        typeImageView = (ImageView) getViewByID(view, R.id.img_usercenter_type);
        nickTextView = (TextView) getViewByID(view, R.id.tv_center_nick_name);
        pointTextView = (TextView) getViewByID(view, R.id.tv_center_point);
        orderTextView = (TextView) getViewByID(view, R.id.tv_center_my_order);
        shopCarTextView = (TextView) getViewByID(view, R.id.tv_center_my_shop_car);
        addressTextView = (TextView) getViewByID(view, R.id.tv_center_my_address);
        rongFrameLayout = (FrameLayout)getViewByID(view,R.id.fl_center_rong);
        msgTextView = (TextView) getViewByID(view, R.id.tv_center_my_msg);
        rongNotReadCountImageView = (ImageView) getViewByID(view, R.id.img_uc_rong_not_read);
        workTextView = (TextView) getViewByID(view, R.id.tv_fuc_work);
        storeTextView = (TextView) getViewByID(view, R.id.tv_center_my_store);
        qrTextView = (TextView) getViewByID(view, R.id.tv_center_my_qr);
        settingTextView = (TextView) getViewByID(view, R.id.tv_center_setting);
        shareLayout = (LinearLayout) getViewByID(view, R.id.ll_usercenter_share);
        incomeTextView = (TextView) getViewByID(view, R.id.tv_center_income);
        incomeLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_usercenter_income);
        rechargeTextView = (TextView) getViewByID(view, R.id.tv_center_recharge);
        businessManagerTextView = (TextView) getViewByID(view, R.id.tv_uc_business_manager);
        distributionCenterTextView = (TextView) getViewByID(view, R.id.tv_uc_distribution_center);
        joinPromotionTextView = (TextView) getViewByID(view, R.id.tv_uc_join_promotion);
        myAgentTextView = (TextView) getViewByID(view, R.id.tv_uc_my_agent);
        exitRemoteImageView = (ImageView) getViewByID(view, R.id.img_fuc_exit_remote);
        uploadTaskLayout = (LinearLayout) getViewByID(view, R.id.ll_uc_upload_task);
        uploadTaskImageView = (ImageView) getViewByID(view, R.id.img_fuc_upload_task);
        myExchangeTextView = (TextView) getViewByID(view, R.id.tv_uc_my_exchange);
        couponTextView = (TextView) getViewByID(view, R.id.tv_uc_my_coupon);
        communityLayout = (LinearLayout) getViewByID(view, R.id.ll_uc_my_community);
        myCommunityTextView = (TextView) getViewByID(view, R.id.tv_uc_my_community);
        communityNotReadCountImageView = (ImageView) getViewByID(view, R.id.img_uc_topic_not_read);
        attentionCountTextView = (TextView) getViewByID(view, R.id.tv_fuc_attention_count);
        fansCountTextView = (TextView) getViewByID(view, R.id.tv_fuc_fans_count);
        return view;
    }

    @Override
    public void initValues() {
        // Empties the base class's top bar; the header on screen is topFrameLayout from this
        // layout, whose background onScrollChanged fades.
        getBaseTopLayout().removeAllViews();
    }

    @Override
    public void initListeners() {
        // Not every bound view gets a click listener; the ones registered here are the ones
        // onClick handles by id.
        scrollView.setScrollViewListener(this);
        cloudAlbumImageView.setOnClickListener(this);
        headImageView.setOnClickListener(this);
        orderTextView.setOnClickListener(this);
        shopCarTextView.setOnClickListener(this);
        addressTextView.setOnClickListener(this);
        rongFrameLayout.setOnClickListener(this);
        storeTextView.setOnClickListener(this);
        qrTextView.setOnClickListener(this);
        settingTextView.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        incomeTextView.setOnClickListener(this);
        rechargeTextView.setOnClickListener(this);
        businessManagerTextView.setOnClickListener(this);
        distributionCenterTextView.setOnClickListener(this);
        joinPromotionTextView.setOnClickListener(this);
        myAgentTextView.setOnClickListener(this);
        exitRemoteImageView.setOnClickListener(this);
        uploadTaskLayout.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        myExchangeTextView.setOnClickListener(this);
        couponTextView.setOnClickListener(this);
        attentionCountTextView.setOnClickListener(this);
        fansCountTextView.setOnClickListener(this);
        workTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Login is checked before the id, so a logged-out user gets LoginActivity whatever was
        // tapped.
        if (!UserPrefs.isLoggedIn(getPageContext())) {
            startActivity(new Intent(getPageContext(), LoginActivity.class));
            return;
        }
        // Every case either assigns a non-null intent or returns, so the startActivity call at the
        // end never receives null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.img_usercenter_head:
                intent = new Intent(getPageContext(), UserInfoActivity.class);
                break;
            case R.id.tv_center_my_order:
                intent = new Intent(getPageContext(), UserOrderActivity.class);
                break;
            case R.id.tv_center_my_shop_car:
                intent = new Intent(getPageContext(), UserShopCarActivity.class);
                break;
            case R.id.tv_center_my_address:
                intent = new Intent(getPageContext(), UserAddressManagerActivity.class);
                break;
            case R.id.tv_center_my_qr:
                intent = new Intent(getPageContext(), UserQrCodeActivity.class);
                break;
            case R.id.tv_center_setting:
                intent = new Intent(getPageContext(), UserSettingActivity.class);
                break;
            case R.id.ll_usercenter_share:
                intent = new Intent(getPageContext(), UserShareActivity.class);
                break;
            case R.id.tv_center_income:
                intent = new Intent(getPageContext(), MyIncomeActivity.class);
                break;
            case R.id.tv_center_recharge://充值
                intent = new Intent(getPageContext(), GiveListActivity.class);
                break;
            case R.id.tv_uc_business_manager:
                intent = new Intent(getPageContext(), WjhBusinessManagerActivity.class);
                break;
            case R.id.tv_uc_distribution_center:
                // The distribution screen is given the balance from model, so a tap before the
                // first successful load, while model is still null, does nothing.
                if (model == null) {
                    return;
                }
                intent = new Intent(getPageContext(), WjhDistributionCenterActivity.class);
                intent.putExtra("money", model.getBalance());
                break;
            case R.id.tv_uc_join_promotion:
                intent = new Intent(getPageContext(), UserJoinPromotionTeamActivity.class);
                break;
            case R.id.tv_uc_my_agent:
                intent = new Intent(getPageContext(), MyDaiLiActivity.class);
                break;
            case R.id.tv_center_my_store://我的优选店
                String isBindStore = UserPrefs.getString(getPageContext(),"is_bind");
                String roleType = UserPrefs.getString(getPageContext(),"role_type");
                // Roles "1" and "4" go to MyStoreActivity while is_bind is empty or "0" and to
                // BindStoreEdActivity once it holds anything else; role "2" always goes to
                // BindStoreEdActivity.
                if ("1".equals(roleType)||"4".equals(roleType)){
                    if (TextUtils.isEmpty(isBindStore)||isBindStore.equals("0")){
                        intent = new Intent(getPageContext(),MyStoreActivity.class);
                    }else{
                        intent = new Intent(getPageContext(),BindStoreEdActivity.class);
                    }
                }else if(roleType.equals("2")){
                    intent = new Intent(getPageContext(),BindStoreEdActivity.class);
                }
                // Any other role type leaves intent null, and the tap is ignored.
                if (intent==null){
                    return;
                }
                break;
            case R.id.img_fuc_exit_remote://解除遥控
                // Exit remote control sends its own request and returns, so no activity is started
                // for this tap.
                remoteControl();
                return;
            case R.id.img_uc_upload_cloud://上传记录
                intent = new Intent(getPageContext(), UserCloudAlbumListActivity.class);
                // The cloud album list is opened for the current user, whose id is passed as the
                // user_id extra.
                intent.putExtra("user_id", UserPrefs.getUserId(getContext()));
                break;
            case R.id.ll_uc_upload_task://断点续传
                intent = new Intent(getPageContext(), UserResuambleUploadTaskActivity.class);
                break;
            case R.id.ll_uc_my_community://我的话题
                intent = new Intent(getPageContext(), UserCommunityMyActivity.class);
                break;
            case R.id.tv_uc_my_exchange://我的兑换
                intent = new Intent(getPageContext(), UserExchangeActivity.class);
                break;
            case R.id.tv_uc_my_coupon://我的优惠券
                intent = new Intent(getPageContext(), UserCouponListActivity.class);
                break;
            case R.id.tv_fuc_attention_count://关注
                intent = new Intent(getPageContext(), UserFansListActivity.class);
                // Attention and fans counts open the same list; only the index extra differs: "0"
                // for the attention count and "1" for the fans count.
                intent.putExtra("index", "0");
                break;
            case R.id.tv_fuc_fans_count://粉丝
                intent = new Intent(getPageContext(), UserFansListActivity.class);
                intent.putExtra("index", "1");
                break;
            case R.id.tv_fuc_work://我的作品
                intent = new Intent(getPageContext(), UserWorkListActivity.class);
                break;
            case R.id.fl_center_rong://我的消息
                intent = new Intent(getPageContext(), XiaoXiActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes when the fragment is shown again after being hidden, because a hide/show
        // switch does not trigger onResume.
        if (!hidden) {
            getUserCenterData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a new fetch. If fetches overlap, each posts its own reply, and the
        // last one with code 100 sets model.
        getUserCenterData();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // At or above the top, the header is fully transparent.
        if (y <= 0) {   //设置标题的背景颜色
            topFrameLayout.setBackgroundColor(Color.argb((int) 0, 0, 0, 0));
        } else if (y > 0 && y <= DensityUtils.dip2px(getPageContext(), 48.0F)) { //滑动距离小于48dp时，标题背景透明度渐变
            // The fade covers the first 48dp of scroll. For example, if 48dp converts to 144 px,
            // then y = 72 gives scale 0.5 and alpha 127.5, which the cast truncates to 127.
            float scale = (float) y / DensityUtils.dip2px(getPageContext(), 48.0F);
            float alpha = (255 * scale);
            topFrameLayout.setBackgroundColor(Color.argb((int) alpha, 255, 125, 51));
        } else {    //超过48dp时设置不透明背景色
            // Past 48dp the header stays fully opaque in the same colour, so the fade ends without
            // a jump.
            topFrameLayout.setBackgroundColor(Color.argb((int) 255, 255, 125, 51));
        }
    }

    /**
     * Loads the pending resumable uploads and the user info on a worker thread, then posts
     * GET_USER_DATA with the response code in arg1, the pending upload count in arg2 and the parsed
     * model in obj. processHandlerMsg assigns model from obj when the code is 100.
     */
    private void getUserCenterData() {
        // The user id is read on the calling thread before the worker starts, and the worker uses
        // only this captured value.
        final String user_id = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the size of this list is passed on; it drives the upload-task dot in
                // processHandlerMsg.
                List<UserResuambleUploadModel> taskList = LocalDataManager.getInstance(getPageContext()).getResumableUploads("0");
                String result = DiaryApi.getUserInfo(user_id);
                // The model and the code come from the same reply through two different JsonUtils
                // classes. The model is parsed whatever the code, but the handler uses it only
                // when the code is 100.
                UserCenterModel newModel = JsonUtils.parseModel(UserCenterModel.class, result);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = GET_USER_DATA;
                msg.arg1 = code;
                // arg2 carries the pending upload count so the handler can update the dot even
                // when the user info request fails.
                msg.arg2 = taskList.size();
                msg.obj = newModel;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    private void remoteControl() {
        // All three ids are read from prefs on the calling thread before the worker is started.
        final String user_id = UserPrefs.getUserId(getPageContext());
        final String client_id = UserPrefs.getString(getPageContext(), "client_id");
        final String remote_user_id = UserPrefs.getAUserId(getPageContext());
        // The persistent dialog stays up until processHandlerMsg dismisses it as its first step.
        ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.dealing);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = LoveBookApi.sendRemoteControl(user_id, remote_user_id, client_id, "1");
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
                // loginModel is written on the worker thread before the message is sent, so the
                // handler reads this reply's model when it sees code 100.
                loginModel = JsonUtils.parseModel("code", "result", LoginModel.class, result, true);
                Message msg = getHandler().obtainMessage();
                msg.what = EXIT_REMOTE_CONTROL;
                // Only the code travels in the message; the parsed login data is passed through
                // the loginModel field instead.
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismissal runs for every message, including GET_USER_DATA when no dialog was shown. This
        // ensures the remote-control dialog closes whatever the reply.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_USER_DATA:
                // The upload dot is updated before the code check, so it reflects local pending
                // uploads even when the server request failed.
                uploadTaskImageView.setVisibility(msg.arg2 > 0 ? View.VISIBLE : View.INVISIBLE);
                int code = msg.arg1;
                // Any code other than 100 keeps the previous model and leaves the views as they
                // were; setData runs only after model has been assigned here, so it never sees the
                // null initial value.
                if (code == 100) {
                    model = (UserCenterModel) msg.obj;
                    // The model is also saved to prefs before the views are filled, whether or not
                    // setData completes.
                    UserPrefs.saveUserCenterModel(getPageContext(), model);
                    setData();
                }
                break;
            case EXIT_REMOTE_CONTROL:
                switch (msg.arg1) {
                    case 100:
                        // On success the new login data is saved, the exit icon hidden and the
                        // user data fetched again, so setData re-reads the remote user id and role
                        // type from the updated prefs.
                        UserPrefs.saveLoginModel(getPageContext(), loginModel);
                        exitRemoteImageView.setVisibility(View.GONE);
                        getUserCenterData();
                        break;
                    // Codes 103 and 104 each have their own message string; -1 shows the network
                    // error text.
                    case 103:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bm_remote_control_103);
                        break;
                    case 104:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bm_remote_control_104);
                        break;
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                        break;
                    // Every other code, including unexpected ones, falls back to the generic
                    // failure toast.
                    default:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
                        break;
                }
                break;
        }
    }

    /**
     * 设置页面数据
     */
    private void setData() {
        //存在遥控用户时显示退出遥控图标
        if (NumberUtils.parseInt(UserPrefs.getAUserId(getPageContext()), 0) > 0) {
            // The icon is shown only when the saved remote user id parses to a number above 0;
            // with the fallback of 0, a value that does not parse also hides it.
            exitRemoteImageView.setVisibility(View.VISIBLE);
        } else {
            exitRemoteImageView.setVisibility(View.GONE);
        }
        int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
        // The header background keeps an 8:15 height-to-width ratio using integer arithmetic; for
        // example, a 1080 px wide screen gives 1080 * 8 / 15 = 576 px.
        int headBgHeight = screenWidth * 8 / 15;
        LinearLayout.LayoutParams headBgLayoutParams = new LinearLayout.LayoutParams(screenWidth, headBgHeight);
        headBgImageView.setLayoutParams(headBgLayoutParams);

        // The head image is centre-cropped and blurred to serve as the header background, with
        // usercenter_bg shown while loading and on error.
        Glide.with(getPageContext().getApplicationContext()).load(model.getHead_img()).error(R.drawable.usercenter_bg).placeholder(R.drawable.usercenter_bg)
                .bitmapTransform(new CenterCrop(getPageContext().getApplicationContext()),new BlurTransformation(getPageContext())).into(headBgImageView);
        // The same head image URL is loaded unblurred into the circular avatar, with default_head
        // as its fallback.
        HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.default_head, model.getHead_img(), headImageView);
        if (TextUtils.isEmpty(model.getNick_name())) {
            // An empty nick name shows the placeholder string instead of a blank label.
            nickTextView.setText(getString(R.string.not_nick_name));
        } else {
            nickTextView.setText(model.getNick_name());
        }
        pointTextView.setText(String.format(getString(R.string.my_point), model.getPoints()));
        // Balance and recharge amount are shown after the currency prefix from resources exactly
        // as the model holds them, without formatting.
        incomeTextView.setText(getString(R.string.rmb) + model.getBalance());
        rechargeTextView.setText(getString(R.string.rmb) + model.getRecharge_amount());
        typeImageView.setVisibility(View.VISIBLE);
        // The role type comes from prefs rather than from the model just loaded, so the visible
        // entries follow the saved login data.
        String role_type = UserPrefs.getString(getPageContext(), "role_type");
        WorkPageUtils.setLevelIcon(role_type, typeImageView);
        // Each listed role sets the seven visibilities in one call. For example, role "3" or "5"
        // hides business, join promotion and store, and shows distribution, income and agent. A
        // role not listed here leaves the entries as the last call set them.
        switch (role_type) {
            case "-2":
            case "-1":
                setViewsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                break;
            case "1":
                setViewsVisible(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                break;
            case "2":
                setViewsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
                break;
            case "3":
            case "5":
                setViewsVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                break;
            case "4":
                setViewsVisible(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                break;
        }
        NumberUtils.parseInt(model.getInfo_count(), 0);
        notReadImageView.setVisibility(View.INVISIBLE);
        // The topic unread dot shows only when the unread comment count parses to more than 0;
        // with the fallback of 0, a value that does not parse also hides the dot.
        int communityCount = NumberUtils.parseInt(model.getUnread_comment_count(), 0);
        if (communityCount > 0) {
            communityNotReadCountImageView.setVisibility(View.VISIBLE);
        } else {
            communityNotReadCountImageView.setVisibility(View.INVISIBLE);
        }
        // Follow and fans counts are inserted into their format strings as the model returns them,
        // and each text is set on its own view.
        String attentionCountStr = String.format(getString(R.string.uc_format_attention_count), model.getFollow_count());
        String fansCountStr = String.format(getString(R.string.uc_format_fans_count), model.getFans_count());
        attentionCountTextView.setText(attentionCountStr);
        fansCountTextView.setText(fansCountStr);
    }

    /**
     * 根据用户角色设置界面布局
     *
     * @param businessVisibility         商户管理是否显示
     * @param distributionVisibility     分销中心是否显示
     * @param joinPromotionVisibility    加入推广团队是否显示
     * @param myStoreVisibility          我的优选店是否显示
     * @param incomeVisibility           收益是否显示
     * @param agentVisibility            我的代理是否显示
     * @param countVisibility            未使用
     */
    private void setViewsVisible(int businessVisibility, int distributionVisibility, int joinPromotionVisibility, int myStoreVisibility, int incomeVisibility, int agentVisibility, int countVisibility) {
        // The arguments are applied in declaration order to the business, distribution, join
        // promotion, store, income row and agent views.
        businessManagerTextView.setVisibility(businessVisibility);
        distributionCenterTextView.setVisibility(distributionVisibility);
        joinPromotionTextView.setVisibility(joinPromotionVisibility);
        storeTextView.setVisibility(myStoreVisibility);
        incomeLinearLayout.setVisibility(incomeVisibility);
        myAgentTextView.setVisibility(agentVisibility);
        // The cloud album icon is made visible on every call, whatever role chose the other
        // visibilities.
        cloudAlbumImageView.setVisibility(View.VISIBLE);
    }


}
