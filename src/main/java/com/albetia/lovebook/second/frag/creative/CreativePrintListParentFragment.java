/*
 * Shows products of type "1" as swipeable tabs, one per product class. onPageLoad fetches the
 * classes on a background thread, storing them in classList and posting only the result code,
 * which processHandlerMsg turns into a load state. initListeners then builds one
 * CreativePrintListFragment per class, passing that class's id as product_class_id, and attaches
 * the tab strip to the pager. Because tabs are built from classList, the class list must be loaded
 * before initListeners runs.
 */
package com.albetia.lovebook.second.frag.creative;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.fragment.BaseDataFragment;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.model.creative.CreativeProductClassModel;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class CreativePrintListParentFragment extends BaseDataFragment {

    private static final int MSG_WHAT_GET_CLASS_LIST = 0;
    private PagerSlidingTabStrip pst;
    private ViewPager vp;
    /**
     * Set on the loader thread; initViewPager reads its size, so it must be non-null by the time
     * initListeners runs.
     */
    private List<CreativeProductClassModel> classList;
    /**
     * Child fragments in tab order; entry i shows the products of classList entry i.
     */
    private List<Fragment> list;

    @Override
    public boolean initOnCreate() {
        getBaseTopLayout().removeAllViews();
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_creative_fragment_creative_print_list_parent, null);
        pst = getViewByID(view, R.id.pst_scfcplp);
        vp = getViewByID(view, R.id.vp_scfcplp);
        return view;
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initListeners() {
        // The pager gets its adapter and pages first, so the tab strip is attached to a pager that
        // already has its pages.
        initViewPager();
        initPST();
    }

    /**
     * 加载分类列表
     */
    private void getClassList() {
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = DiaryApi.getProductClassList(userId, "1");
                // Stored before the message is posted, so the list is in place when the handler
                // receives the code.
                classList = JsonUtils.parseList(CreativeProductClassModel.class, json);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                Message msg = getNewHandlerMessage();
                msg.what = MSG_WHAT_GET_CLASS_LIST;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        list = new ArrayList<Fragment>();
        // Tab titles come from class names in the same order as the fragments built in the next
        // loop, so title i labels page i.
        String[] bars = new String[classList.size()];
        for (int i = 0; i < classList.size(); i++) {
            bars[i] = classList.get(i).getProduct_class_name();
        }
        for (int i = 0; i < classList.size(); i++) {
            CreativePrintListFragment fragment = new CreativePrintListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("product_class_id", classList.get(i).getProduct_class_id());
            fragment.setArguments(bundle);
            list.add(fragment);
        }
        PageFragmentAdapter myPageAdapter = new PageFragmentAdapter(getChildFragmentManager(), getPageContext(), list, bars);
        // A limit equal to the page count keeps every tab's page alive; with 4 classes, up to 4
        // pages are retained on each side of the current one, which covers all of them, so swiping
        // does not tear down a page already loaded.
        vp.setOffscreenPageLimit(bars.length);

        vp.setAdapter(myPageAdapter);

        // Adds a 10 dp gap between pages while swiping.
        vp.setPageMargin(DensityUtils.dpToPx(getPageContext(), 10.0f));
    }

    private void initPST() {
        pst.setViewPager(vp);
        pst.setUnderlineColorResource(R.color.main_base_color);
        pst.setIndicatorHeight(DensityUtils.dpToPx(getPageContext(), 2.0f));
        // The full-width underline gets zero height, while the selected-tab indicator gets 2 dp,
        // both in the main base colour.
        pst.setUnderlineHeight(0);
        pst.setIndicatorColorResource(R.color.main_base_color);
        pst.setTextColorResource(R.color.gray_text);
        pst.setSelectedTextColorResource(R.color.black_text);
        pst.setShouldExpand(true);
    }

    @Override
    public void onPageLoad() {
        getClassList();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case MSG_WHAT_GET_CLASS_LIST:
                LoadState state = null;
                // Codes -1 and 100001 count as failure, 100 as success, and any other code as no
                // data; the same two failure codes give a null page in CreativePrintListFragment.
                switch (msg.arg1) {
                    case -1:
                        state = LoadState.FAILED;
                        break;
                    case 100:
                        state = LoadState.SUCCESS;
                        break;
                    case 100001:
                        state = LoadState.FAILED;
                        break;
                    default:
                        state = LoadState.NODATA;
                        break;
                }
                changeLoadState(state);
                break;
        }
    }
}
