/*
 * Shows coupons in three swipeable tabs, each a UserCouponListFragment given a state argument,
 * with a tab strip above them. Every onResume fetches coupon counts on a worker thread. On code
 * 100 the parsed model is posted to the handler, and the tab titles are rewritten with the unused,
 * used and expired counts. Adding a coupon through UserCouponListAddActivity refreshes the first
 * tab's fragment when it returns RESULT_OK.
 */
package com.albetia.lovebook.second.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.frag.user.UserCouponListFragment;
import com.albetia.lovebook.second.model.user.UserCouponNumModel;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的优惠券
 *
 */
public class UserCouponListActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_CODE_ADD_COUPON = 0;
	private static final int MSG_WHAT_GET_COUPON_NUM = 1;
    private ViewPager vp;
    private PagerSlidingTabStrip pst;
    private TextView addCouponTextView;
    private List<Fragment>list;
    /**
     * The count thread sets this before it posts, and only setCouponNum reads it, on the handler
     * thread.
     */
    private UserCouponNumModel model;
    @Override
    public void initValues() {
       setPageTitle(R.string.ucl_coupon);
       // The pager must have its adapter before initPST binds the tab strip to it.
       initViewPager();
       initPST();
    }
    @Override
    public View initView() {
        View view=View.inflate(getPageContext(), R.layout.second_activity_user_coupon_list, null);
        vp=getViewByID(view, R.id.vp_sucl_coupon);
        pst=getViewByID(view, R.id.pst_sucl_coupon);
        addCouponTextView=getViewByID(view, R.id.tv_sucl_coupon_add);
        return view;
    }

    @Override
    public void initListeners() {
        addCouponTextView.setOnClickListener(this);
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager() {
        list = new ArrayList<Fragment>();
        String[] array = getResources().getStringArray(R.array.ucl_coupon_type);
        // i runs from 1 to 3, putting fragments with state "1", "2" and "3" at tabs 0, 1 and 2;
        // the titles come from the ucl_coupon_type array.
        for (int i = 1; i < 4; i++) {
            UserCouponListFragment fragment = new UserCouponListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("state", i + "");
            fragment.setArguments(bundle);
            list.add(fragment);
        }
        PageFragmentAdapter adapter = new PageFragmentAdapter(getSupportFragmentManager(), getPageContext(), list, array);
        // A limit equal to the number of titles keeps every tab page loaded while swiping.
        vp.setOffscreenPageLimit(array.length);
        vp.setAdapter(adapter);
        vp.setPageMargin(DensityUtils.dip2px(getPageContext(), 10.0F));
    }
    /**
     * 初始化pst
     */
    private void initPST (){
    	pst.setViewPager(vp);
    	pst.setUnderlineColorResource(R.color.main_base_color);
    	pst.setIndicatorHeight(DensityUtils.dip2px(getPageContext(), 2.0F));
    	pst.setUnderlineHeight(0);
    	pst.setIndicatorColorResource(R.color.main_base_color);
    	pst.setTextColorResource(R.color.gray_text);
    	pst.setSelectedTextColorResource(R.color.black_text);
    	pst.setShouldExpand(true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sucl_coupon_add://添加优惠券
                Intent intent=new Intent(getPageContext(), UserCouponListAddActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD_COUPON);
                break;

            default:
                break;
        }
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Counts are fetched again on each resume, including the return from the add screen.
		getCouponNum();
	}
	@Override
    public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		if(msg.what==MSG_WHAT_GET_COUPON_NUM){
			setCouponNum();
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode!=RESULT_OK)return;
        switch (requestCode) {
            case REQUEST_CODE_ADD_COUPON:
                // Only the first tab, the fragment with state "1", is refreshed after a coupon is
                // added.
                UserCouponListFragment fragment = (UserCouponListFragment) list.get(0);
                fragment.onRefresh();
                break;
        }
    }
	/**
	 * 获取优惠券数量
	 */
	private void getCouponNum(){
		final String userId=UserPrefs.getUserId(getPageContext());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String resultStr=StoreApi.getCouponNum(userId);
				int code=JsonUtils.parseCode(resultStr);
				// Non-100 codes post nothing, so the tab titles keep their previous text.
				if(code==100){
					 model=JsonParseUtils.getModel(UserCouponNumModel.class, resultStr);
					 sendHandlerMessage(MSG_WHAT_GET_COUPON_NUM);
				}
			}
		}).start();
	}
	
	/**
	 * 设置优惠券数量
	 */
	private void setCouponNum(){
		// Tabs 0, 1 and 2 get the unused, used and expired counts in that order, matching the
		// fragment order built in initViewPager.
		String unuse=String.format(getString(R.string.ucl_format_unused_num), model.getUn_used_num());
		String used=String.format(getString(R.string.ucl_format_used_num), model.getUsed_num());
		String expire=String.format(getString(R.string.ucl_format_expired_num), model.getExpired());
		pst.setTabText(0, unuse);
		pst.setTabText(1, used);
		pst.setTabText(2, expire);
	}
}
