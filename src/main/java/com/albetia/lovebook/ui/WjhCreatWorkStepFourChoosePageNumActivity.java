/*
 * Lets the user pick a page count for a work being created and returns it, with a computed price,
 * to the caller. The caller passes moduleId, sizeId and paperId to fetch the options, plus
 * chooseNum and colorName to preselect a page size and a color. A background thread fetches and
 * parses the page model, then posts a message whose handler sets the load state and fills the
 * grid. Both the initial preselection and grid taps go through refreshPriceText, which keeps
 * selectedPrice in step with selectedPageSize. The confirm button hands both back as chooseNum and
 * choosePrice.
 */
package com.albetia.lovebook.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.ui.adapter.PageNumAdapter;
import com.albetia.lovebook.ui.model.WjhCreatWorkChoosePageModel;
import com.albetia.lovebook.util.NumberUtils;

public class WjhCreatWorkStepFourChoosePageNumActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View headView;
    private ImageView backImage;
    /**
     * Assigned on the worker thread in loadPageData; showPageList, onItemClick and
     * refreshPriceText read it, and they run only after the handler gets a success code.
     */
    private WjhCreatWorkChoosePageModel pageModel;
    private PageNumAdapter pageAdapter;

    private TextView fourColorPriceText,sixColorPriceText,sureText;

    private GridView pageGrid;

    /**
     * selectedPageSize is replaced by the chooseNum extra in initHeadView. selectedPrice stays
     * empty until refreshPriceText finds a color whose name equals the colorName extra.
     */
    private String selectedPageSize="",selectedPrice="";

    @Override
    public View initView() {

        View view = View.inflate(getPageContext(), R.layout.activity_wjh_creat_work_step_four_page_edit_num, null);

        pageGrid = getViewByID(view, R.id.gv_cwsfpen);

        return view;
    }

    private void initHeadView() {

        selectedPageSize = getIntent().getStringExtra("chooseNum");

        headView = View.inflate(getPageContext(), R.layout.head_wjh_creat_work_choose_page_num, null);

        // Clears the base top bar and puts a 48dp-high custom header in its place. backImage, both
        // price texts and sureText all come from this header, so bindBackClick, initValues and
        // initListeners rely on it having run first.
        getBaseTopLayout().removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(getPageContext(), 48));
        getBaseTopLayout().addView(headView, params);

        backImage = getViewByID(headView, R.id.img_hcwcpn_back);
        fourColorPriceText = getViewByID(headView, R.id.tv_hcwcpn_four_color_price);
        sixColorPriceText = getViewByID(headView, R.id.tv_hcwcpn_six_color_price);
        sureText = getViewByID(headView,R.id.tv_hcwcpn_sure);
    }

    // Price of a color is its base price plus the paper price times the chosen position
    private void refreshPriceText(int position){
        float price = 0;

        // Only one- or two-color lists are handled; any other size leaves both texts and
        // selectedPrice as they were. Example: price "30", paper price "1.5" and position 4 give
        // 30 + 1.5 × 4 = 36.0, shown through formate_color_price as "36.0". Each parse passes 0f
        // as the fallback value.
        if (pageModel.getColor_list().size()==1){
            fourColorPriceText.setVisibility(View.VISIBLE);
            // With a single color, only the first price text stays on screen.
            sixColorPriceText.setVisibility(View.GONE);
            String singleColorPrice = pageModel.getColor_list().get(0).getPrice();
            String paper_price = pageModel.getColor_list().get(0).getPaper_price();
            String colorName = pageModel.getColor_list().get(0).getColor_name();
            price = NumberUtils.parseFloat(singleColorPrice,0f)+NumberUtils.parseFloat(paper_price,0f)*(position);
            String priceStr=String.format(getString(R.string.formate_color_price),colorName,price+"");
            fourColorPriceText.setText(priceStr);

            if (colorName.equals(getIntent().getStringExtra("colorName"))){
                selectedPrice = price+"";
            }

        }else if (pageModel.getColor_list().size()==2){
            fourColorPriceText.setVisibility(View.VISIBLE);
            sixColorPriceText.setVisibility(View.VISIBLE);
            String fourSingleColorPrice = pageModel.getColor_list().get(0).getPrice();
            String sixSingleColorPrice = pageModel.getColor_list().get(0).getPaper_price();
            String colorName = pageModel.getColor_list().get(0).getColor_name();
            price = NumberUtils.parseFloat(fourSingleColorPrice,0f)+NumberUtils.parseFloat(sixSingleColorPrice,0f)*(position);
            String prirceStr=String.format(getString(R.string.formate_color_price),colorName,price+"");
            fourColorPriceText.setText(prirceStr);
            if (colorName.equals(getIntent().getStringExtra("colorName"))){
                selectedPrice = price+"";
            }

            String sixColorPrice = pageModel.getColor_list().get(1).getPrice();
            String sixPagePrice = pageModel.getColor_list().get(1).getPaper_price();
            String colorName1 = pageModel.getColor_list().get(1).getColor_name();
            price = NumberUtils.parseFloat(sixColorPrice,0f)+NumberUtils.parseFloat(sixPagePrice,0f)*(position);
            String prirceStr1=String.format(getString(R.string.formate_color_price),colorName1,price+"");
            sixColorPriceText.setText(prirceStr1);

            // Each color is checked against the "colorName" extra, so the chosen one sets the price.
            if (colorName1.equals(getIntent().getStringExtra("colorName"))){
                selectedPrice = price+"";
            }

        }
    }
    @Override
    public boolean initOnCreate() {
        // initHeadView must come before bindBackClick, since backImage is assigned only there.
        initHeadView();
        bindBackClick();

        return false;
    }
    private void bindBackClick() {
        backImage.setOnClickListener(this);
    }

    @Override
    public void initValues() {

        sureText.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {

        pageGrid.setOnItemClickListener(this);
        sureText.setOnClickListener(this);
    }

    @Override
    public void onPageLoad() {
        loadPageData();
    }

    private void loadPageData(){
        String moduleId = getIntent().getStringExtra("moduleId");
        String sizeId = getIntent().getStringExtra("sizeId");
        String paperId = getIntent().getStringExtra("paperId");
        // The network call runs off the main thread, and results return through a handler message
        // with what 0 and the response code in arg1.
        new Thread(){
            @Override
            public void run() {
                String responeInfo = LoveBookApi.getPageNumList(moduleId,sizeId,paperId);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(responeInfo);
                // pageModel is set before the message is sent, so the handler reads the parsed
                // model.
                pageModel = JsonUtils.parseModel("code","result",WjhCreatWorkChoosePageModel.class,responeInfo,true);
                Message msg = getNewHandlerMessage();
                msg.what = 0;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }.start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what){
            case 0:
                switch (msg.arg1) {
                    // -1 marks a failed load and 100 a success that fills the grid; any other code
                    // shows the no-data state.
                    case -1:
                        changeLoadState(LoadState.FAILED);

                        break;
                    case 100:
                        changeLoadState(LoadState.SUCCESS);
                        showPageList();
                        break;
                    default:
                        changeLoadState(LoadState.NODATA);
                        break;
                }
                break;
        }


    }

    private void showPageList(){
        // Marks only the first page whose size equals the preselected one and prices it at that
        // index. If none matches, nothing is marked and selectedPrice stays empty.
        for (int i = 0; i <pageModel.getPage_list().size() ; i++) {
            if (selectedPageSize.equals(pageModel.getPage_list().get(i).getPage_size())){
                pageModel.getPage_list().get(i).setIsChoose("1");
                refreshPriceText(i);
                break;
            }
        }
        pageAdapter = new PageNumAdapter(getPageContext(),pageModel.getPage_list());
        pageGrid.setAdapter(pageAdapter);
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Back reaches the shared finish() below without setting a result.
            case R.id.img_hcwcpn_back://返回

                break;
            case R.id.tv_hcwcpn_sure:

                // Returns the current page size and price, both as strings, with RESULT_OK.
                Intent it = new Intent();
                it.putExtra("chooseNum",selectedPageSize);
                it.putExtra("choosePrice",selectedPrice);
                setResult(Activity.RESULT_OK,it);
                break;
            default:
                // Clicks on any other view return early, so they don't close the screen.
                return;
        }
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Leaves exactly one item flagged "1" and all the others "0", and takes the tapped item's
        // size as the new selection. It then redraws the grid and reprices at the tapped index.
        for (int i = 0; i < pageModel.getPage_list().size(); i++) {
            if (i == position) {
                pageModel.getPage_list().get(i).setIsChoose("1");
                selectedPageSize = pageModel.getPage_list().get(i).getPage_size();
            } else {
                pageModel.getPage_list().get(i).setIsChoose("0");
            }
        }
        pageAdapter.notifyDataSetChanged();
        refreshPriceText(position);
    }
}
