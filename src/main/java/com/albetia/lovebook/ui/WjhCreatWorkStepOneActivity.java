/*
 * Loads a print module's options by the id passed in the launching intent, lets the user pick one
 * cover, size, binding, paper, page count and color, shows a price, and then packs the picks into
 * a WjhWorkInfoModel for the photo-choice screen. All state lives on the models inside
 * settingDetails, where each item's choose flag is "1" when picked and "0" otherwise, and every
 * handler reads those flags. The order is onPageLoad, then loadData on a worker thread, then
 * processHandlerMsg, which runs showContent to pre-select the first item of each list and then
 * refreshPrice. Grid clicks move the flags after that. A size or paper change rebuilds the page
 * list through getSelectedPages, because page entries are keyed by both paper id and size id.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.adapter.ChoosePageNumAdapter;
import com.albetia.lovebook.ui.adapter.ModuleSettingAdapter;
import com.albetia.lovebook.ui.model.WjhModuleBindListModel;
import com.albetia.lovebook.ui.model.WjhModuleColorListModel;
import com.albetia.lovebook.ui.model.WjhModuleCoverListModel;
import com.albetia.lovebook.ui.model.WjhModulePageListModel;
import com.albetia.lovebook.ui.model.WjhModulePaperListModel;
import com.albetia.lovebook.ui.model.WjhModulePriceListModel;
import com.albetia.lovebook.ui.model.WjhModuleSettingDetailsModel;
import com.albetia.lovebook.ui.model.WjhModuleSizeListModel;
import com.albetia.lovebook.ui.model.WjhMoudleSettingModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:创作作品第一步，作品详情
 */
public class WjhCreatWorkStepOneActivity extends BaseDataActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Header image; showContent sizes it to the screen width by three fifths of that width, and a
     * size click swaps in that size's big image.
     */
    private ImageView headImage;

    private HHAtMostGridView coverGrid;
    private ModuleSettingAdapter coverAdapter;

    private HHAtMostGridView sizeGrid;
    private ModuleSettingAdapter sizeAdapter;

    private HHAtMostGridView bindGrid;
    private ModuleSettingAdapter bindAdapter;

    private HHAtMostGridView paperGrid;
    private ModuleSettingAdapter paperAdapter;

    private HHAtMostGridView pageGrid;
    private ModuleSettingAdapter pageAdapter;
    /**
     * Page entries that match the chosen paper and size, rebuilt by getSelectedPages. The page
     * grid shows at most its first element, and submitChoices checks that element's flag.
     */
    private List<WjhModulePageListModel> pageList;

    private HHAtMostGridView colorGrid;
    private ModuleSettingAdapter colorAdapter;

    private TextView detailsText;

    private TextView sureText;

    /**
     * Null until the load in loadData completes; the handlers and popups read it without a null
     * check, so they depend on the load having succeeded first.
     */
    private WjhModuleSettingDetailsModel settingDetails;
    /**
     * Built once on first use by showPagePopup and then reused; only its list adapter is replaced
     * on each show.
     */
    private PopupWindow pagePopup;

    /**
     * 加载网络数据（模块设置详情）
     */
    private void loadData() {
        // Read on the calling thread so the worker thread captures only the final string.
        final String id = getIntent().getStringExtra("id");
        // The network call and parsing run off the calling thread; the result reaches
        // processHandlerMsg as a message with what 0 and arg1 set to the response code.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = LoveBookApi.getModuleSettingDetails(id);
                // Code 100 means success and -1 means failure in processHandlerMsg; any other
                // value is shown as no data.
                int code = JsonUtils.parseCode(json);
                // Parses the nested "result" object into the shared settingDetails field before
                // the message is sent, so the handler can read it.
                settingDetails = JsonParseUtils.parseNestedField("code", "result",
                        WjhModuleSettingDetailsModel.class, json, true);
                Message message = getNewHandlerMessage();
                message.what = 0;
                message.arg1 = code;
                sendHandlerMessage(message);
            }
        }).start();
    }

    /**
     * 选中某个选项
     */
    private void chooseItem(int i, List<? extends WjhMoudleSettingModel> list) {
        // Leaves exactly one item flagged when i is in range. For i = 1 over three items, the
        // flags become "0", "1", "0". An out-of-range i clears all of them.
        for (int j = 0; j < list.size(); j++) {
            String choose = j == i ? "1" : "0";
            list.get(j).setChoose(choose);
        }
    }

    /**
     * 刷新价格
     */
    private void refreshPrice() {
        // 获取选择的尺寸id
        String sizeID = "";
        // Takes the first size flagged "1". If none is flagged, sizeID stays empty and no price
        // entry is likely to match.
        for (int i = 0; i < settingDetails.getModule_size_list().size(); i++) {
            if ("1".equals(settingDetails.getModule_size_list().get(i).isChoose())) {
                sizeID = settingDetails.getModule_size_list().get(i).getSize_id();
                break;
            }
        }
        // 获取颜色
        String colorID = settingDetails.getModule_color_list().get(0).getColor_id();
        // 设置价格
        for (int i = 0; i < settingDetails.getModule_price_list().size(); i++) {
            // The price row is matched on the chosen size and on the color id of the first color
            // entry. The loop has no break, so if several rows match, the last one's text is
            // shown.
            WjhModulePriceListModel model = settingDetails.getModule_price_list().get(i);
            if (sizeID.equals(model.getSize_id()) && colorID.equals(model.getColor_id())) {
                // The price from the matched row is placed into the R.string.formate_less_price
                // format; the label is left unchanged when no row matches.
                String price = String.format(getString(R.string.formate_less_price), model.getPrice());
                detailsText.setText(price);
            }
        }
    }

    /**
     * 显示内容
     */
    private void showContent() {
        // 设置头部图片
        int width = ScreenUtils.getScreenWidth(getPageContext());
        // The header keeps a 5:3 ratio; on a 1080-pixel-wide screen it becomes 1080 by 648.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 3 / 5);
        headImage.setLayoutParams(params);
        // Shows the first size's big image, matching the size that is pre-selected just below;
        // default_img_5_3 is the placeholder.
        HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.default_img_5_3,
                settingDetails.getModule_size_list().get(0).getBig_img(), headImage);
        // 设置封面
        settingDetails.getModule_cover_list().get(0).setChoose("1");
        // Each list's first item is flagged before its adapter is built. Every list must therefore
        // be non-empty here, or get(0) throws.
        coverAdapter = new ModuleSettingAdapter(getPageContext(), settingDetails.getModule_cover_list());
        coverGrid.setAdapter(coverAdapter);
        // 设置尺寸
        settingDetails.getModule_size_list().get(0).setChoose("1");
        sizeAdapter = new ModuleSettingAdapter(getPageContext(), settingDetails.getModule_size_list());
        sizeGrid.setAdapter(sizeAdapter);
        // 设置装帧
        settingDetails.getModule_bind_list().get(0).setChoose("1");
        bindAdapter = new ModuleSettingAdapter(getPageContext(), settingDetails.getModule_bind_list());
        bindGrid.setAdapter(bindAdapter);
        // 设置纸张
        settingDetails.getModule_paper_list().get(0).setChoose("1");
        paperAdapter = new ModuleSettingAdapter(getPageContext(), settingDetails.getModule_paper_list());
        paperGrid.setAdapter(paperAdapter);
        // 设置颜色
        settingDetails.getModule_color_list().get(0).setChoose("1");
        colorAdapter = new ModuleSettingAdapter(getPageContext(), settingDetails.getModule_color_list());
        colorGrid.setAdapter(colorAdapter);
        // 设置页数
        pageList = getSelectedPages();
        // getSelectedPages reads the paper and size flags set above, so it has to run after them.
        // With no matching page entry, the page grid gets no adapter, and submitChoices will stop
        // at the page check.
        if (pageList == null || pageList.size() == 0) {
            return;
        }
        // subList is a view of pageList holding the same model object, so flagging it also flags
        // the entry in pageList and in settingDetails' page list.
        List<WjhModulePageListModel> pageListShow = pageList.subList(0, 1);
        pageListShow.get(0).setChoose("1");
        pageAdapter = new ModuleSettingAdapter(getPageContext(), pageListShow);
        pageGrid.setAdapter(pageAdapter);
    }

    /**
     * 确定所选择的选项
     */
    private void submitChoices() {
        // 获取封面
        String coverID = "", coverName = "";
        // Each category takes its first item flagged "1". An empty name then counts as nothing
        // chosen, and the user is told which choice is missing.
        for (int i = 0; i < settingDetails.getModule_cover_list().size(); i++) {
            WjhModuleCoverListModel model = settingDetails.getModule_cover_list().get(i);
            if ("1".equals(model.isChoose())) {
                coverID = model.getModule_cover_id();
                coverName = model.getModule_cover_name();
                break;
            }
        }
        // The checks run in the order cover, size, binding, paper, page, color; only the first gap
        // found is reported, and nothing is submitted.
        if (TextUtils.isEmpty(coverName)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_choose_cover);
            return;
        }
        // 获取尺寸
        String sizeID = "", sizeName = "", aspect = "", titleImage = "";
        // Besides the id and name, aspect and title image come from the chosen size and are passed
        // on to the next screen.
        for (int i = 0; i < settingDetails.getModule_size_list().size(); i++) {
            WjhModuleSizeListModel model = settingDetails.getModule_size_list().get(i);
            if ("1".equals(model.isChoose())) {
                sizeID = model.getSize_id();
                sizeName = model.getSize_name();
                aspect = model.getAspect();
                titleImage = model.getTitle_img();
                break;
            }
        }
        // A size whose name is empty is treated the same as no size chosen.
        if (TextUtils.isEmpty(sizeName)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_choose_size);
            return;
        }
        // 获取装帧
        String bindID = "", bindName = "";
        // Binding uses the same first-flagged rule as cover and size.
        for (int i = 0; i < settingDetails.getModule_bind_list().size(); i++) {
            WjhModuleBindListModel model = settingDetails.getModule_bind_list().get(i);
            if ("1".equals(model.isChoose())) {
                bindID = model.getBind_id();
                bindName = model.getBind_name();
                break;
            }
        }
        // Stops here when no binding carries the "1" flag or its name is empty.
        if (TextUtils.isEmpty(bindName)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_choose_bind);
            return;
        }
        // 获取纸张
        String paperID = "", paperName = "";
        // Paper uses the same rule; the chosen paper also filters the page list built in
        // getSelectedPages.
        for (int i = 0; i < settingDetails.getModule_paper_list().size(); i++) {
            WjhModulePaperListModel model = settingDetails.getModule_paper_list().get(i);
            if ("1".equals(model.isChoose())) {
                paperID = model.getPaper_id();
                paperName = model.getPaper_name();
                break;
            }
        }
        // Stops here when no paper carries the "1" flag or its name is empty.
        if (TextUtils.isEmpty(paperName)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_choose_paper);
            return;
        }
        // 获取页数
        if (pageList.isEmpty() || !"1".equals(pageList.get(0).isChoose())) {
            // The page check reads only the flag on pageList's first element, the one the page
            // grid shows after a size or paper change. An empty pageList also lands here.
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_choose_page_num);
            return;
        }
        // 获取颜色
        String colorID = "", colorName = "";
        // Color is checked last, after the page count.
        for (int i = 0; i < settingDetails.getModule_color_list().size(); i++) {
            WjhModuleColorListModel model = settingDetails.getModule_color_list().get(i);
            if ("1".equals(model.isChoose())) {
                colorID = model.getColor_id();
                colorName = model.getColor_name();
                break;
            }
        }
        if (TextUtils.isEmpty(colorName)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_choose_color);
            return;
        }
        // 获取价格
        String price = "";
        // Price is looked up by the chosen color and size. The loop does not break, so the last
        // matching row wins, and price stays "" when no row matches.
        List<WjhModulePriceListModel> priceList = settingDetails.getModule_price_list();
        for (int i = 0; i < priceList.size(); i++) {
            WjhModulePriceListModel model = priceList.get(i);
            // Paper, binding and cover do not take part in the price match; only the color id and
            // size id do.
            if (colorID.equals(model.getColor_id()) && sizeID.equals(model.getSize_id())) {
                price = model.getPrice();
            }
        }

        // 创建model
        WjhWorkInfoModel model = new WjhWorkInfoModel();
        // Module id and name come from the same intent extras loadData used, "id" and "name".
        model.setModule_id(getIntent().getStringExtra("id"));
        model.setModule_name(getIntent().getStringExtra("name"));
        model.setSize_id(sizeID);
        model.setSize_name(sizeName);
        model.setBind_id(bindID);
        model.setBind_name(bindName);
        model.setCover_id(coverID);
        model.setCover_name(coverName);
        model.setColor_id(colorID);
        model.setColor_name(colorName);
        model.setPaper_id(paperID);
        model.setPaper_name(paperName);
        model.setAspect(aspect);
        model.setTitle_img(titleImage);
        // is_cover is copied from the module details as a whole, not from any one picked item.
        model.setIs_cover(settingDetails.getIs_cover());
        model.setWork_name(getString(R.string.my_work));
        // The page count is read from the text of the first cell the page grid has laid out, so
        // the grid must have drawn a cell holding tv_ims_name by now.
        String pageNum = ((TextView) pageGrid.getChildAt(0).findViewById(R.id.tv_ims_name)).getText().toString().trim();
        model.setPage_num(pageNum);
        // 设置默认数据
        model.setIs_optimize("1");
        // Fixed starting values for a new work: is_optimize "1", is_show "0", and a buy count of
        // "1".
        model.setIs_show("0");
        model.setBuy_num("1");
        model.setPrice(price);

        // 跳转选择图片界面
        Intent intent = null;
        // The "isDiary" extra picks which photo-choice screen opens; it defaults to the regular
        // one when the extra is absent.
        if (getIntent().getBooleanExtra("isDiary", false)) {
            intent = new Intent(getPageContext(), WjhDiaryChoosePhotoActivity.class);
        } else {
            intent = new Intent(getPageContext(), WjhChoosePhotoActivity.class);
        }
        // Passing the model through putExtra means WjhWorkInfoModel must be Serializable or
        // Parcelable.
        intent.putExtra("model", model);
        startActivity(intent);
    }


    /**
     * 获取当前所选纸张和尺寸对应的页数列表
     */
    private List<WjhModulePageListModel> getSelectedPages() {
        // Ids stay empty when no paper or size is flagged, and then normally nothing in the page
        // list matches.
        String paperID = "", sizeID = "";
        for (int i = 0; i < settingDetails.getModule_paper_list().size(); i++) {
            if ("1".equals(settingDetails.getModule_paper_list().get(i).isChoose())) {
                paperID = settingDetails.getModule_paper_list().get(i).getPaper_id();
                break;
            }
        }
        for (int i = 0; i < settingDetails.getModule_size_list().size(); i++) {
            if ("1".equals(settingDetails.getModule_size_list().get(i).isChoose())) {
                sizeID = settingDetails.getModule_size_list().get(i).getSize_id();
                break;
            }
        }
        // A new list is built on each call, but it holds the same model objects as settingDetails,
        // so setChoose on an element changes the shared entry.
        List<WjhModulePageListModel> selectPageList = new ArrayList<>();
        for (int i = 0; i < settingDetails.getModule_page_list().size(); i++) {
            WjhModulePageListModel model = settingDetails.getModule_page_list().get(i);
            // An entry is kept only when both ids match. For example, with paper P2 and size S1
            // chosen, entries (P2,S1), (P1,S1) and (P2,S1) give a list of two.
            if (paperID.equals(model.getPaper_id()) && sizeID.equals(model.getSize_id())) {
                selectPageList.add(model);
            }
        }
        // Returns an empty list rather than null when nothing matches.
        return selectPageList;
    }


    /**
     * 显示规格\详情模块
     */
    private void showDetailsPopup() {
        // A new popup is built on every call, unlike the page popup, which is cached.
        final PopupWindow window = new PopupWindow(getPageContext());
        View contentView = View.inflate(WjhCreatWorkStepOneActivity.this,
                R.layout.window_wjh_make_details, null);

        TextView nameSizeText = (TextView) getViewByID(contentView, R.id.tv_wmd_name_size);
        TextView maxPageText = (TextView) getViewByID(contentView, R.id.tv_wmd_max_page);
        TextView firstColorNameText = (TextView) getViewByID(contentView, R.id.tv_wmd_first_color_name);
        TextView secondColorNameText = (TextView) getViewByID(contentView, R.id.tv_wmd_second_color_name);
        TextView baseFirstPriceText = (TextView) getViewByID(contentView, R.id.tv_wmd_base_first_price);
        TextView baseSecondPriceText = (TextView) getViewByID(contentView, R.id.tv_wmd_base_second_price);
        TextView addPriceText = (TextView) getViewByID(contentView, R.id.tv_wmd_add_price);
        TextView addPriceFirstText = (TextView) getViewByID(contentView, R.id.tv_wmd_add_price_first);
        TextView addPriceSecondText = (TextView) getViewByID(contentView, R.id.tv_wmd_add_price_second);
        TextView cancelText = (TextView) getViewByID(contentView, R.id.tv_wmd_cancel);

        // The popup covers the full screen and is anchored at the bottom of the activity's decor
        // view.
        window.setContentView(contentView);
        window.setWidth(ScreenUtils.getScreenWidth(WjhCreatWorkStepOneActivity.this));
        window.setHeight(ScreenUtils.getScreenHeight(getPageContext()));
        // Outside touches dismiss the popup, and focusable lets it take key events such as back.
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAnimationStyle(R.style.hh_window_share_anim);
        window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // 设置包装尺寸
        String sizeID = "";
        for (int i = 0; i < settingDetails.getModule_size_list().size(); i++) {
            if ("1".equals(settingDetails.getModule_size_list().get(i).isChoose())) {
                WjhModuleSizeListModel sizeModel = settingDetails.getModule_size_list().get(i);
                // The size loop has no break, so if more than one size were flagged, the last
                // one's name, size and maximum page count would be shown.
                nameSizeText.setText(sizeModel.getSize_name() + sizeModel.getSize());
                maxPageText.setText(String.format(getString(R.string.formate_max_page), sizeModel.getMax_page()));
                sizeID = sizeModel.getSize_id();
            }
        }
        // 第一个颜色
        firstColorNameText.setText(settingDetails.getModule_color_list().get(0).getColor_name());
        // The second-color rows start hidden and are shown again below only when the module has
        // exactly two colors.
        secondColorNameText.setVisibility(View.GONE);
        baseSecondPriceText.setVisibility(View.GONE);
        addPriceSecondText.setVisibility(View.GONE);
        // The first column always describes the first color entry, whichever color is selected.
        String colorID = settingDetails.getModule_color_list().get(0).getColor_id();
        // The base price, pages-per-increment count and increment price come from the price row
        // for the chosen size and this color.
        for (int i = 0; i < settingDetails.getModule_price_list().size(); i++) {
            WjhModulePriceListModel model = settingDetails.getModule_price_list().get(i);
            if (sizeID.equals(model.getSize_id()) && colorID.equals(model.getColor_id())) {
                baseFirstPriceText.setText(String.format(getString(R.string.formate_money), model.getPrice()));
                addPriceText.setText(String.format(getString(R.string.price_add_page), model.getPaper_num()));
                addPriceFirstText.setText(String.format(getString(R.string.formate_money), model.getPaper_price()));
            }
        }

        // 第二个颜色
        if (settingDetails.getModule_color_list().size() == 2) {
            // With exactly two colors, the second color's name and its base and increment prices
            // fill the second column; with more than two, only the first is shown.
            secondColorNameText.setText(settingDetails.getModule_color_list().get(1).getColor_name());
            secondColorNameText.setVisibility(View.VISIBLE);
            baseSecondPriceText.setVisibility(View.VISIBLE);
            addPriceSecondText.setVisibility(View.VISIBLE);
            colorID = settingDetails.getModule_color_list().get(1).getColor_id();
            for (int i = 0; i < settingDetails.getModule_price_list().size(); i++) {
                WjhModulePriceListModel model = settingDetails.getModule_price_list().get(i);
                if (sizeID.equals(model.getSize_id()) && colorID.equals(model.getColor_id())) {
                    baseSecondPriceText.setText(String.format(getString(R.string.formate_money), model.getPrice()));
                    addPriceSecondText.setText(String.format(getString(R.string.formate_money), model.getPaper_price()));
                }
            }
        }

        // Both the cancel label and a tap anywhere on the popup's root view close it.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // Taps on the root view close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    /**
     * 显示页数选择界面
     */
    private void showPagePopup() {
        // Prevents a second show while the popup is already up.
        if (pagePopup != null && pagePopup.isShowing()) {
            return;
        }
        // Layout, sizing, animation and listeners are set only once; later calls reuse the same
        // popup.
        if (pagePopup == null) {
            pagePopup = new PopupWindow(getPageContext());
            View contentView = View.inflate(WjhCreatWorkStepOneActivity.this,
                    R.layout.window_wjh_choose_show_page, null);
            ListView pageListView = (ListView) ViewUtils.findView(contentView, R.id.lv_wcsp);
            pagePopup.setContentView(contentView);
            pagePopup.setWidth(ScreenUtils.getScreenWidth(WjhCreatWorkStepOneActivity.this));
            pagePopup.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
            pagePopup.setOutsideTouchable(true);
            pagePopup.setFocusable(true);
            BitmapDrawable dw = new BitmapDrawable();
            pagePopup.setBackgroundDrawable(dw);
            pagePopup.setAnimationStyle(R.style.hh_window_share_anim);
            // The listener is attached once, but it reads the page list afresh on each tap.
            pageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Closing the popup fires the dismiss listener below, which restores the
                    // window alpha.
                    pagePopup.dismiss();
                    // position indexes a fresh getSelectedPages list. That list matches the one
                    // given to the adapter while the paper and size have not changed since the
                    // popup opened.
                    WjhModulePageListModel model = getSelectedPages().get(position);
                    // Only the tapped model is flagged "1"; flags on the other page entries are
                    // left as they were.
                    model.setChoose("1");
                    List<WjhModulePageListModel> list = new ArrayList<>();
                    list.add(model);
                    // The page grid then shows only the picked entry, so submitChoices reads its
                    // text as the page count.
                    pageAdapter = new ModuleSettingAdapter(getPageContext(), list);
                    pageGrid.setAdapter(pageAdapter);
                }
            });
            // Undoes the 0.7 dimming set just before the popup is shown, however the popup is
            // closed.
            pagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ScreenUtils.setBackgroundAlpha(WjhCreatWorkStepOneActivity.this, 1.0f);
                }
            });
            // A tap on the popup's empty background closes it.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pagePopup.dismiss();
                }
            });
        }
        // The adapter is rebuilt on every show from the page list for the current paper and size.
        ListView pageListView = (ListView) ViewUtils.findView(pagePopup.getContentView(), R.id.lv_wcsp);
        // The list shows every page entry for the current paper and size, not just the single
        // entry in the grid.
        pageListView.setAdapter(new ChoosePageNumAdapter(getPageContext(), getSelectedPages()));
        // 设置遮罩
        ScreenUtils.setBackgroundAlpha(WjhCreatWorkStepOneActivity.this, 0.7f);
        // Dims the activity to 0.7 alpha and shows the popup at the bottom; dismissal restores it
        // to 1.0.
        pagePopup.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }


    /**
     * One click handler and one item handler are shared by all the views, which are told apart by
     * view id in the switch statements below.
     */
    @Override
    public void initListeners() {
        detailsText.setOnClickListener(this);
        sureText.setOnClickListener(this);
        coverGrid.setOnItemClickListener(this);
        sizeGrid.setOnItemClickListener(this);
        bindGrid.setOnItemClickListener(this);
        paperGrid.setOnItemClickListener(this);
        pageGrid.setOnItemClickListener(this);
        colorGrid.setOnItemClickListener(this);
        // The page grid gets no long-click listener. A long press on the color grid reaches the
        // default branch, which consumes it and opens nothing.
        coverGrid.setOnItemLongClickListener(this);
        sizeGrid.setOnItemLongClickListener(this);
        bindGrid.setOnItemLongClickListener(this);
        paperGrid.setOnItemLongClickListener(this);
        colorGrid.setOnItemLongClickListener(this);
    }

    @Override
    public boolean initOnCreate() {
        // Sets the page title. The return value's meaning is defined by BaseDataActivity.
        setPageTitle(R.string.module_details);
        return false;
    }

    @Override
    public void initValues() {
    }

    @Override
    public View initView() {
        // Only finds the views; grids stay empty until showContent sets adapters after a
        // successful load.
        View view = View.inflate(getPageContext(), R.layout.activity_wjh_creat_work_step_one, null);
        headImage = (ImageView) getViewByID(view, R.id.img_cwso_head);
        coverGrid = (HHAtMostGridView) getViewByID(view, R.id.gv_cwso_cover);
        sizeGrid = (HHAtMostGridView) getViewByID(view, R.id.gv_cwso_size);
        bindGrid = (HHAtMostGridView) getViewByID(view, R.id.gv_cwso_bind);
        paperGrid = (HHAtMostGridView) getViewByID(view, R.id.gv_cwso_paper);
        pageGrid = (HHAtMostGridView) getViewByID(view, R.id.gv_cwso_page);
        colorGrid = (HHAtMostGridView) getViewByID(view, R.id.gv_cwso_color);
        detailsText = (TextView) getViewByID(view, R.id.tv_cwso_details);
        sureText = (TextView) getViewByID(view, R.id.tv_cwso_sure);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The details label opens the spec popup, and the confirm label checks the picks and moves
        // on.
        switch (v.getId()) {
            case R.id.tv_cwso_details:
                showDetailsPopup();
                break;
            case R.id.tv_cwso_sure:
                submitChoices();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Each case updates settingDetails' flags and then refreshes the matching grid. These
        // handlers assume settingDetails has already loaded.
        switch (parent.getId()) {
            case R.id.gv_cwso_cover:
                chooseItem(position, settingDetails.getModule_cover_list());
                coverAdapter.notifyDataSetChanged();
                break;
            case R.id.gv_cwso_size:
                // The header image follows the tapped size at once, using its big image.
                HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.default_img_5_3,
                        settingDetails.getModule_size_list().get(position).getBig_img(), headImage);
                // Flags the tapped size first, because getSelectedPages below reads the size flag.
                chooseItem(position, settingDetails.getModule_size_list());
                sizeAdapter.notifyDataSetChanged();
                // 重新获取页数列表
                pageList = getSelectedPages();
                // The first matching page entry becomes the default page count for the new size.
                if (!pageList.isEmpty()) {
                    pageList.get(0).setChoose("1");
                }
                // Math.min keeps subList in range. With no matching pages it becomes subList(0,
                // 0), and the grid is cleared.
                pageAdapter = new ModuleSettingAdapter(getPageContext(), pageList.subList(0, Math.min(1, pageList.size())));
                pageGrid.setAdapter(pageAdapter);
                // 刷新价格
                refreshPrice();
                // A size change also calls refreshPrice just above, since price rows are keyed by
                // size; a paper change below does not, since paper is not part of the price key.
                break;
            case R.id.gv_cwso_bind:
                chooseItem(position, settingDetails.getModule_bind_list());
                bindAdapter.notifyDataSetChanged();
                break;
            // Paper changes rebuild the page list the same way size changes do, because page
            // entries depend on paper too.
            case R.id.gv_cwso_paper:
                chooseItem(position, settingDetails.getModule_paper_list());
                paperAdapter.notifyDataSetChanged();
                // getSelectedPages reads the paper flag set by chooseItem, so this must come after
                // it.
                pageList = getSelectedPages();
                if (!pageList.isEmpty()) {
                    pageList.get(0).setChoose("1");
                }
                pageAdapter = new ModuleSettingAdapter(getPageContext(), pageList.subList(0, Math.min(1, pageList.size())));
                pageGrid.setAdapter(pageAdapter);
                break;
            // Any tap on the page grid opens the full page-count list, whatever the position.
            case R.id.gv_cwso_page:
                showPagePopup();
                break;
            // Only moves the color flag and refreshes the color grid.
            case R.id.gv_cwso_color:
                chooseItem(position, settingDetails.getModule_color_list());
                colorAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Cover, size, binding and paper each open the details screen with their full list and the
        // pressed index.
        Intent intent = null;
        switch (parent.getId()) {
            case R.id.gv_cwso_cover:
                intent = new Intent(getPageContext(), WjhCreatWorkStepOneDetailsActivity.class);
                // Passing a list through putExtra requires the list type returned by
                // settingDetails to be Serializable or Parcelable.
                intent.putExtra("list", settingDetails.getModule_cover_list());
                break;
            case R.id.gv_cwso_size:
                intent = new Intent(getPageContext(), WjhCreatWorkStepOneDetailsActivity.class);
                intent.putExtra("list", settingDetails.getModule_size_list());
                break;
            case R.id.gv_cwso_bind:
                intent = new Intent(getPageContext(), WjhCreatWorkStepOneDetailsActivity.class);
                intent.putExtra("list", settingDetails.getModule_bind_list());
                break;
            case R.id.gv_cwso_paper:
                intent = new Intent(getPageContext(), WjhCreatWorkStepOneDetailsActivity.class);
                intent.putExtra("list", settingDetails.getModule_paper_list());
                break;
            default:
                // Color and any other grid fall here; returning true consumes the long press
                // without opening anything.
                return true;
        }
        // "posi" tells the details screen which item of the passed list was pressed.
        intent.putExtra("posi", position);
        startActivity(intent);
        // Returning true marks the long press as handled, so Android does not also deliver an item
        // click for it.
        return true;
    }


    @Override
    public void onPageLoad() {
        // Each page load starts a new network fetch, which replaces settingDetails when it
        // finishes.
        loadData();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Only what 0, sent by loadData, is handled.
        switch (msg.what) {
            case 0:
                // arg1 holds the code that JsonUtils.parseCode read from the response.
                switch (msg.arg1) {
                    case 100:
                        changeLoadState(LoadState.SUCCESS);
                        // showContent must run before refreshPrice, because it flags the first
                        // size that refreshPrice looks up.
                        showContent();
                        refreshPrice();
                        break;
                    // -1 is shown as a failed load; the content methods are not called, so
                    // settingDetails is not read.
                    case -1:
                        changeLoadState(LoadState.FAILED);
                        break;
                    // Any other code shows the no-data state without touching settingDetails.
                    default:
                        changeLoadState(LoadState.NODATA);
                        break;
                }
                break;
            default:
                break;
        }
    }
}
