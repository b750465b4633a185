/*
 * An Android activity for editing the pages of one work. It reads a work model, a list of page
 * models, a start page and an image library from intent extras, and shows the pages in a pager
 * sized to fit the screen at the page aspect ratio. The user selects an image slot or a text slot
 * on the current page, then edits text in a dialog, fills the slot from a library popup, adds
 * photos through a chooser activity, crops with UCrop, or swaps the page's template, which is
 * fetched on a worker thread and applied via the handler. Every action goes through the shared
 * indexes currentPosi, currentChildPosi and currentTextPosi into the page list. Save returns the
 * edited pages and the library to the caller.
 */
package com.albetia.lovebook.second.activity.diary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.listener.AdapterSecondClickListener;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdHorizontalActivity;
import com.albetia.lovebook.second.adapter.diary.DiaryWorkEditImgOneAdapter;
import com.albetia.lovebook.second.adapter.diary.DiaryWorkEditPictureLibraryAdapter;
import com.albetia.lovebook.second.adapter.diary.DiaryWorkEditProductModuleAdapter;
import com.albetia.lovebook.second.model.diary.DiaryWorkEditProductModuleModel;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.view.NoScrollViewPager;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: 作品制作选择照片一级
 */
public class DiaryWorkEditImgOneActivity extends BaseActivity implements OnClickListener, AdapterSecondClickListener{

    /**
     * Tags the message that the worker thread in getProductModuleList posts. processHandlerMsg
     * matches on it to show the template popup or an error toast.
     */
    private static final         int    MSG_WHAT_GET_MODULE_LIST = 0;

    /**
     * Request code for the photo chooser in addPicture. It must stay different from 69, which
     * onActivityResult treats as the crop result.
     */
    private static final         int    REQUEST_CODE_ADD_PICTURE = 0;

    /** * 字 */
    private ImageView                   fontImageView;

    /** * 添加照片 */
    private ImageView                   addPictureImageView;

    /** * 模板布局 */
    private LinearLayout                moduleLayout;

    /** * 模板 */
    private ImageView                   moduleImageView;

    /** * 裁切 */
    private ImageView                   cropImageView;

    /** * 图库 */
    private ImageView                   pictureImageView;

    /** * 控制滚动多页 */
    private NoScrollViewPager           viewPager;

    /** * 上一页 */
    private ImageView                   leftImageView;

    /** * 页码名称 */
    private TextView                    pageNameTextView;

    /** * 下一页 */
    private ImageView                   rightImageView;

    /** * 数据Model */
    private WorkInfoModel               model;

    /** * 数据 */
    private List<ModulePageInfoModel>   list;

    /** * 上一页传回来的图片 */
    private List<String>                libraryImgList;

    /** * 临时图片 */
    private List<String>                tempLibraryImgList;

    /** * 模板数据 */
    private List<DiaryWorkEditProductModuleModel> moduleList;

    /** * 当前选择页码 */
    private int                         currentPosi = 0;

    /** * 当前选择项 */
    private int                         currentChildPosi = 0;

    /** * 当前选择文字项 */
    private int                         currentTextPosi = -1;

    /** * adapter */
    private DiaryWorkEditImgOneAdapter  adapter;

    /** * 模板列表 */
    private PopupWindow                 moduleListWindow;

    /** * 上次点击时间 */
    private long                        lastClickTime = 0;

    /** * 图库 */
    private PopupWindow                 pictureLibraryListWindow;

    /** * 图库adapter */
    private DiaryWorkEditPictureLibraryAdapter pictureLibrayAdapter;

    /**
     * Inflates the page layout and binds every control field through viewFinder before returning
     * it. The view fields stay null until this has run, so listeners and values can only be set
     * afterwards.
     */
    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_diary_work_activity_work_edit_img_one, null);
        viewFinder(view);
        return view;
    }

    /**
     * Looks up each control by id from the inflated root and casts it. A layout whose ids or
     * widget types differ from these casts would throw here.
     */
    private void viewFinder(View view) {
        fontImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_font);
        addPictureImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_add_picture);
        moduleLayout = (LinearLayout) getViewByID(view, R.id.ll_sdwweio_module);
        moduleImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_module);
        cropImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_crop);
        pictureImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_picture);
        viewPager = (NoScrollViewPager) getViewByID(view, R.id.vp_sdwweio);
        leftImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_left);
        pageNameTextView = (TextView) getViewByID(view, R.id.tv_sdwweio_page_name);
        rightImageView = (ImageView) getViewByID(view, R.id.img_sdwweio_right);
    }

    /**
     * Every tool and navigation button is routed to this activity's onClick. The top bar's save
     * button gets the same listener in initValues, because it comes from the top view manager
     * rather than from this layout.
     */
    @Override
    public void initListeners() {
        fontImageView.setOnClickListener(this);
        addPictureImageView.setOnClickListener(this);
        moduleImageView.setOnClickListener(this);
        cropImageView.setOnClickListener(this);
        pictureImageView.setOnClickListener(this);
        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
    }

    /**
     * Reads all inputs from the intent, sizes the pager, and builds the filtered library. The
     * order matters: list must be set before getMaxRect, which reads list.get(0), and before the
     * library filter, which scans every page's image slots.
     */
    @Override
    public void initValues() {
        DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        topViewManager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_save, 0, 0, 0);
        topViewManager.getMoreLayout().setOnClickListener(this);

        // The "model" extra is required, since getType is called on it directly. Type "6" hides
        // the template button area; all other types show it.
        model = (WorkInfoModel) getIntent().getSerializableExtra("model");
        if ("6".equals(model.getType())) {
            moduleLayout.setVisibility(View.GONE);
        }else{
            moduleLayout.setVisibility(View.VISIBLE);
        }

        // Marks the first image slot of each page that has one as selected ("1"). This matches
        // currentChildPosi starting at 0, and lets updateCurrentPosi find a selection when the
        // user pages. Pages without image slots are skipped, so null lists are safe here.
        list = (List<ModulePageInfoModel>) getIntent().getSerializableExtra("list");
        for (int i=0; i<list.size(); i++) {
            if (list.get(i).getImg_position() == null || list.get(i).getImg_position().size() == 0) {
                continue;
            }
            list.get(i).getImg_position().get(0).setIsChooseIgnore("1");
        }
        //设置宽高
        int[] result = getMaxRect();
        // The pager gets the fitted width and height, and the adapter receives the same two
        // values. Page content is therefore laid out against the exact box the pager occupies.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(result[0], result[1]);
        params.gravity = Gravity.CENTER;
        viewPager.setLayoutParams(params);
        adapter = new DiaryWorkEditImgOneAdapter(getPageContext(), list, result[0], result[1]);
        viewPager.setAdapter(adapter);
        // The "posi" extra defaults to 0. It must be a valid index into list, otherwise list.get
        // below throws.
        currentPosi = getIntent().getIntExtra("posi", 0);
        viewPager.setCurrentItem(currentPosi);
        pageNameTextView.setText(list.get(currentPosi).getPage_name());
        //图库
        libraryImgList = (List<String>) getIntent().getSerializableExtra("libray_list");
        // An empty string is inserted at index 0 as a placeholder. In the library popup, position
        // 0 starts addPicture instead of assigning an image. The library filter skips empty
        // entries, so the placeholder always survives. The placeholder is also part of the list
        // sent back on save.
        libraryImgList.add(0, "");
        // tempLibraryImgList is what the library grid actually shows. It starts as a full copy and
        // is then filtered so that images already placed on any page are hidden.
        tempLibraryImgList = new ArrayList<>();
        tempLibraryImgList.addAll(libraryImgList);
        // Collects every non-empty img_url from every page. The same path may appear more than
        // once, which does not affect the removal test below.
        List<String> urlList = new ArrayList<>();
        //获取当前编辑的图片
        for (int i = 0; i<list.size(); i++) {
            if (list.get(i).getImg_position() == null || list.get(i).getImg_position().size() == 0) {
                continue;
            }
            for (int j = 0; j<list.get(i).getImg_position().size(); j++) {
                String imgUrl = list.get(i).getImg_position().get(j).getImg_url();
                if (!TextUtils.isEmpty(imgUrl)) {
                    urlList.add(imgUrl);
                }
            }
        }
        //在所有图片中删除当前编辑的图片
        Iterator<String> it = tempLibraryImgList.iterator();
        // Removes each library entry that equals any placed URL, using the iterator so removal
        // during the walk is legal. Example: library ["", a, b, c] with b placed on some page
        // gives temp ["", a, c].
        while (it.hasNext()) {
            String x = it.next();
            if (TextUtils.isEmpty(x)) {
                continue;
            }
            for (int i = 0; i<urlList.size(); i++) {
                if (x.equals(urlList.get(i))) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * 获取最大缩放后的宽高
     * @return 数组，[宽,高]
     */
    private int[] getMaxRect(){
        // The available box is the screen width minus 92dp, and the screen height minus the status
        // bar and 105dp. Both margins are presumably reserved for the surrounding controls in the
        // layout.
        int maxWidth = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dipToPx(getPageContext(), 92);
        int maxHeight = ScreenUtils.getScreenHeight(getPageContext()) - WorkPageUtils.getStatusBarHeight(getPageContext()) - DensityUtils.dipToPx(getPageContext(), 105);
        // The aspect ratio comes only from the first page's width and height strings. Every page
        // therefore shares one pager size. Unparseable values fall back to 0.0.
        double ratio = NumberUtils.parseDouble(list.get(0).getWidth(), 0.0d) / NumberUtils.parseDouble(list.get(0).getHeight(), 0.0d);
        // The page is compared to the box's own ratio. Example: a box of 300x500 has ratio 0.6. A
        // page of 200x400 has ratio 0.5, which is narrower, so height stays 500 and width becomes
        // 0.5*500 = 250.
        if (ratio < 1.0f * maxWidth / maxHeight) {
            //高度受限，按高度计算宽度
            maxWidth = (int) (ratio * maxHeight);
        }else {
            //宽度受限，按宽度计算高度
            maxHeight = (int) (maxHeight / ratio);
        }
        // Returns width first and height second. initValues relies on this order for both the
        // layout params and the adapter.
        return new int[]{maxWidth, maxHeight};
    }

    /**
     * Has two switches. The first handles the editing tools and runs only when the current page's
     * is_edit is "1", so on a locked page those buttons do nothing. The second handles save and
     * page navigation and runs for every page.
     */
    @Override
    public void onClick(View v) {
        if ("1".equals(list.get(currentPosi).getIs_edit())) {
            //可编辑
            switch (v.getId()) {
                // Does nothing when the page has no text slots. It shows a prompt when no text
                // slot is selected (-1). It opens the edit dialog only when the selected index is
                // still within the page's text list.
                case R.id.img_sdwweio_font:
                    //字
                    if (list.get(currentPosi).getText_position() == null || list.get(currentPosi).getText_position().size() == 0) {

                    }else if (-1 == currentTextPosi) {
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_choose_edit_text);
                    }else if (list.get(currentPosi).getText_position().size() > currentTextPosi) {
                        showEditNameDialog(list.get(currentPosi).getText_position().get(currentTextPosi).getText());
                    }
                    break;
                // Opens the photo chooser. New photos land in the library via onActivityResult,
                // not directly in a slot.
                case R.id.img_sdwweio_add_picture:
                    //添加图片
                    addPicture();
                    break;
                // Starts the network fetch. The popup appears later, from processHandlerMsg.
                case R.id.img_sdwweio_module:
                    //模板
                    getProductModuleList();
                    break;
                // Cropping requires the selected image slot to exist on this page and to already
                // hold an image path. Otherwise it shows the "choose an image" prompt.
                case R.id.img_sdwweio_crop:
                    //裁切
                    if (list.get(currentPosi).getImg_position() != null && list.get(currentPosi).getImg_position().size() > currentChildPosi
                            && !TextUtils.isEmpty(list.get(currentPosi).getImg_position().get(currentChildPosi).getImg_url())){
                        editImg();
                    }else {
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_please_choose_imng);
                    }
                    break;
                // Shows the library grid. Picking an item fills the currently selected image slot.
                case R.id.img_sdwweio_picture:
                    //图库
                    showPictureLibraryListPopupWindow();
                    break;

            }
        }
        // Runs regardless of whether the page is editable, so the user can always save or move
        // between pages.
        switch (v.getId()) {
            // Returns the edited page list under "list" and the full library, including the
            // leading placeholder, under "library_list". It then closes the screen with RESULT_OK.
            case R.id.hh_ll_top_more:
                //保存
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("library_list", (Serializable) libraryImgList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Stops at the first page with a toast. Otherwise it moves back one page and updates
            // the pager and page name.
            case R.id.img_sdwweio_left:
                //上一页
                if (currentPosi == 0) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_start_page);
                    return;
                }
                currentPosi --;
                // Resetting to 0 first gives the image index a fallback. updateCurrentPosi keeps
                // this value when the new page has no slot marked "1".
                currentChildPosi = 0;
                viewPager.setCurrentItem(currentPosi);
                pageNameTextView.setText(list.get(currentPosi).getPage_name());
                updateCurrentPosi();
                break;
            // Mirrors the previous-page branch, with a toast at the last page (list.size() - 1).
            case R.id.img_sdwweio_right:
                //下一页
                if (currentPosi == list.size() - 1) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_end_page);
                    return;
                }
                currentPosi ++;
                currentChildPosi = 0;
                viewPager.setCurrentItem(currentPosi);
                pageNameTextView.setText(list.get(currentPosi).getPage_name());
                updateCurrentPosi();
                break;
        }
    }

    /**
     * Runs on the UI thread with the worker's message, and first closes the loading dialog that
     * getProductModuleList opened. For the template request, arg1 holds the parsed response code.
     * 100 opens the template popup, -1 and 100001 show the network error toast, and any other code
     * shows "no data".
     */
    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case MSG_WHAT_GET_MODULE_LIST:
                //请求模板列表
                switch (msg.arg1) {
                    case 100:
                        showModuleListPopupWindow();
                        break;
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                        break;
                    case 100001:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
                        break;
                }
                break;
        }
    }

    /**
     * Callback from the page adapter. The tapped view's tag ("image" or "text") tells which kind
     * of slot was hit. posi is the page and childPosi the slot index within that kind. A second
     * tap on the already selected slot acts: it crops an image or edits a text. A first tap moves
     * the selection.
     */
    @Override
    public void adapterViewClickSecond(int posi, int childPosi, View view) {
        // getTag must be non-null on every view the adapter reports. Any tag other than "image" or
        // "text" is ignored.
        if (view.getTag().equals("image")) {
            //图片
            //判断当前点击的是否是当前选中的
            if (currentPosi == posi && currentChildPosi == childPosi) {
                // Crops only when the selected slot already has an image. An empty slot shows the
                // "choose an image" prompt instead.
                if (!TextUtils.isEmpty(list.get(currentPosi).getImg_position().get(currentChildPosi).getImg_url())){
                    editImg();
                }else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_please_choose_imng);
                }
                return;
            }
            // Records the new selection. The flag loop below then keeps exactly one image slot on
            // that page marked "1".
            currentPosi = posi;
            currentChildPosi = childPosi;
            ArrayList<ModuleImgModel> imgList = list.get(currentPosi).getImg_position();
            // Example: with three slots and a tap on index 2, the flags become "0", "0", "1". This
            // is what updateCurrentPosi reads back later when the user returns to the page.
            for (int i = 0; i<imgList.size(); i++) {
                if (i == currentChildPosi) {
                    imgList.get(i).setIsChooseIgnore("1");
                }else{
                    imgList.get(i).setIsChooseIgnore("0");
                }
            }


        }else if (view.getTag().equals("text")){
            //文字
            //判断当前点击的是否是当前选中的
            if (currentPosi == posi && currentTextPosi == childPosi) {
                //编辑文字
                showEditNameDialog(list.get(currentPosi).getText_position().get(currentTextPosi).getText());
                return;
            }
            // Same selection logic as for images, but for the text index. Image and text
            // selections are tracked independently, so one of each can be active on a page.
            currentPosi = posi;
            currentTextPosi = childPosi;
            ArrayList<ModuleTextModel> imgList = list.get(currentPosi).getText_position();
            for (int i = 0; i<imgList.size(); i++) {
                // Leaves only the tapped text slot flagged "1", so updateCurrentPosi restores this
                // text selection when the page is revisited.
                if (i == currentTextPosi) {
                    imgList.get(i).setIsChooseIgnore("1");
                }else{
                    imgList.get(i).setIsChooseIgnore("0");
                }
            }


        }

    }

    /**
     * Swallows an ACTION_DOWN that comes too soon after the previous one. Returning true here
     * means the rest of that gesture never reaches any child view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断双击
     * @return 距上次点击不超过300毫秒时为true
     */
    public boolean isFastDoubleClick(){

        long time = System.currentTimeMillis();

        long timeD = time - lastClickTime;

        // The timestamp is updated on every call, including swallowed taps, so a steady burst
        // stays blocked. Example: downs at 1000, 1200 and 1450 ms give gaps of 200 and 250, so
        // both later taps are dropped. A down at 1800 (gap 350) passes.
        lastClickTime = time;

        // 300 ms is inclusive, so a gap of exactly 300 still counts as a double tap.
        if ( timeD<= 300 ) {

            return true;

        }

        return false;

    }

    /**
     * 弹出编辑Dialog
     */
    private void showEditNameDialog(String oldText) {

        // Builds a fresh dialog on every call. Its width is three fifths of the screen, e.g. 1080
        // px gives 648 px.
        final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
        View view = View.inflate(getPageContext(), R.layout.second_diary_work_dialog_work_edit_img_one, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth(getPageContext()) * 3 / 5;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        final EditText contentEditText = (EditText) getViewByID(view, R.id.et_sdwdweio_content);
        contentEditText.setText(oldText);
        // Places the cursor at the length of the trimmed text. That length never exceeds the full
        // length, so the index is always in range. Trailing spaces in oldText end up after the
        // cursor.
        contentEditText.setSelection(contentEditText.getText().toString().trim().length());
        contentEditText.requestFocus();
        TextView sureTextView = (TextView) getViewByID(view, R.id.tv_sdwdweio_sure);
        TextView cancelTextView = (TextView) getViewByID(view, R.id.tv_sdwdweio_cancel);
        cancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirming writes the trimmed input into the text slot chosen by currentPosi and
        // currentTextPosi at the moment of the click, then redraws the pages. Cancel closes
        // without changing anything.
        sureTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String content = contentEditText.getText().toString().trim();
                //修改文字
                list.get(currentPosi).getText_position().get(currentTextPosi).setText(content);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取模板列表
     */
    private void getProductModuleList() {
        // The product ids and the slot count are read on the UI thread before the worker starts,
        // so the thread works only with these final copies.
        final String productId = model.getProduct_id();
        final String productTempId = model.getProduct_template_id();
        // The current page's image slot count is sent as a string, presumably so templates with a
        // matching number of image positions can be requested. This assumes the page has a
        // non-null image list.
        final String imgSize = "" + list.get(currentPosi).getImg_position().size();
        // Shows a non-cancelable loading dialog, which processHandlerMsg dismisses when the result
        // arrives.
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.geting_info, false);
        // The request runs on a plain background thread. moduleList is assigned here and only read
        // on the UI thread after the handler message is posted.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String xml = LoveBookApi.getProductArrayList(productId, productTempId, imgSize);
                // The response code is parsed with the app's own api JsonUtils, while the list is
                // parsed with the shared base JsonUtils from the "result" field.
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(xml);
                moduleList = JsonUtils.parseList("code", "result", DiaryWorkEditProductModuleModel.class, xml, true);

                // Passes the code to processHandlerMsg through the activity's handler, which moves
                // the result back onto the UI thread.
                Message msg = getNewHandlerMessage();
                msg.what = MSG_WHAT_GET_MODULE_LIST;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 切换选择项
     */
    private void updateCurrentPosi() {
        // If several slots carry "1", the last one wins. If no image slot does, the image index
        // keeps its value. If no text slot does, the text index becomes -1.
        ArrayList<ModuleImgModel> list1 = list.get(currentPosi).getImg_position();
        if (list1 != null) {
            for (int i = 0; i<list1.size(); i++) {
                if ("1".equals(list1.get(i).getIsChooseIgnore())) {
                    currentChildPosi = i;
                }
            }
        }
        // The text index is cleared before the scan. A page with no flagged text slot therefore
        // makes the font button show its "choose text" prompt.
        ArrayList<ModuleTextModel> list2 = list.get(currentPosi).getText_position();
        currentTextPosi = -1;
        if (list2 != null) {
            for (int i = 0; i<list2.size(); i++) {
                if ("1".equals(list2.get(i).getIsChooseIgnore())) {
                    currentTextPosi = i;
                }
            }
        }
    }

    /**
     * 弹出模板列表
     */
    private void showModuleListPopupWindow() {
        // Does nothing if the popup is already visible, so repeated taps do not stack it.
        if (moduleListWindow != null && moduleListWindow.isShowing()) {
            return;
        }

        // The window object is created once and reused. Its content view and grid adapter are
        // rebuilt on every show, so the grid always reflects the latest moduleList.
        if (moduleListWindow == null) {
            moduleListWindow = new PopupWindow(getPageContext());
        }
        View popupWindowView = View.inflate(this, R.layout.window_wjh_img_module_list, null);
        GridView grid=(GridView) getViewByID(popupWindowView, R.id.gv_wiml);

        //设置popupWindow各属性
        moduleListWindow.setContentView(popupWindowView);
        moduleListWindow.setWidth(ScreenUtils.getScreenWidth(this));
        moduleListWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        moduleListWindow.setOutsideTouchable(true);
        moduleListWindow.setFocusable(true);
        // A non-null background drawable lets the outside-touchable, focusable popup close when
        // the user touches outside it.
        moduleListWindow.setBackgroundDrawable(new BitmapDrawable());
        moduleListWindow.setAnimationStyle(R.style.window_right);

        //各控件初始化赋值
        grid.setAdapter(new DiaryWorkEditProductModuleAdapter(getPageContext(), moduleList));

        //各控件事件处理
        grid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moduleListWindow.dismiss();
                trasnsferModelByModule(moduleList.get(position));
            }
        });
        // Undoes the 0.7 screen dimming applied before showing, on every kind of dismissal.
        moduleListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.setBackgroundAlpha(DiaryWorkEditImgOneActivity.this, 1f);
            }
        });
        // A tap on the popup's root area that the grid does not consume closes the popup.
        popupWindowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moduleListWindow.dismiss();
            }
        });

        ScreenUtils.setBackgroundAlpha(this, 0.7f);
        // Anchors the popup below the activity's top bar. The window_right animation style
        // controls how it slides in.
        moduleListWindow.showAsDropDown(getBaseTopLayout(), 5, 0, 0);

    }

    /**
     * 弹出图库
     */
    private void showPictureLibraryListPopupWindow() {
        // Guards against showing the library popup twice, using the same reuse scheme as the
        // template popup.
        if (pictureLibraryListWindow != null && pictureLibraryListWindow.isShowing()) {
            return;
        }

        if (pictureLibraryListWindow == null) {
            pictureLibraryListWindow = new PopupWindow(getPageContext());
        }
        View popupWindowView = View.inflate(this, R.layout.second_diary_work_window_work_edit_img_one_picture_library, null);
        GridView grid = (GridView) getViewByID(popupWindowView, R.id.gv_sdwwweiopl);
        CheckBox switchCheckBox = (CheckBox) getViewByID(popupWindowView, R.id.cb_sdwwweiopl_switch);

        //设置popupWindow各属性
        pictureLibraryListWindow.setContentView(popupWindowView);
        pictureLibraryListWindow.setWidth(ScreenUtils.getScreenWidth(this));
        pictureLibraryListWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        pictureLibraryListWindow.setOutsideTouchable(true);
        pictureLibraryListWindow.setFocusable(true);
        pictureLibraryListWindow.setBackgroundDrawable(new BitmapDrawable());
        pictureLibraryListWindow.setAnimationStyle(R.style.window_right);

        //各控件初始化赋值
        pictureLibrayAdapter = new DiaryWorkEditPictureLibraryAdapter(getPageContext(), tempLibraryImgList);
        grid.setAdapter(pictureLibrayAdapter);
        // The checkbox reflects whether the filter is removing anything. The lists differ in size
        // only when placed images were taken out. The listener is attached after this, so setting
        // the initial state does not trigger it.
        if (tempLibraryImgList.size() != libraryImgList.size()) {
            switchCheckBox.setChecked(true);
        }else {
            switchCheckBox.setChecked(false);
        }


        //各控件事件处理
        grid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the empty placeholder, so it opens the photo chooser. Any other
                // position writes that path into both img_url and img_url_show of the selected
                // slot, if the slot exists. The popup stays open.
                if (position == 0) {
                    //添加图片
                    addPicture();
                }else if (list.get(currentPosi).getImg_position() != null && list.get(currentPosi).getImg_position().size() > currentChildPosi) {
                    list.get(currentPosi).getImg_position().get(currentChildPosi).setImg_url(tempLibraryImgList.get(position));
                    list.get(currentPosi).getImg_position().get(currentChildPosi).setImg_url_show(tempLibraryImgList.get(position));
                    adapter.notifyDataSetChanged();
                }
            }
        });
        pictureLibraryListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.setBackgroundAlpha(DiaryWorkEditImgOneActivity.this, 1f);
            }
        });
        popupWindowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureLibraryListWindow.dismiss();
            }
        });

        // Unchecking restores the full library into the shown list. Checking rebuilds the
        // placed-URL set from all pages and removes those entries, keeping the empty placeholder
        // at index 0.
        switchCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    tempLibraryImgList.clear();
                    tempLibraryImgList.addAll(libraryImgList);
                }else {
                    List<String> urlList = new ArrayList<>();
                    for (int i = 0; i<list.size(); i++) {
                        if (list.get(i).getImg_position() == null || list.get(i).getImg_position().size() == 0) {
                            continue;
                        }
                        for (int j = 0; j<list.get(i).getImg_position().size(); j++) {
                            String imgUrl = list.get(i).getImg_position().get(j).getImg_url();
                            if (!TextUtils.isEmpty(imgUrl)) {
                                urlList.add(imgUrl);
                            }
                        }
                    }
                    //在所有图片中删除当前编辑的图片
                    Iterator<String> it = tempLibraryImgList.iterator();
                    while (it.hasNext()) {
                        String x = it.next();
                        if (TextUtils.isEmpty(x)) {
                            continue;
                        }
                        for (int i = 0; i<urlList.size(); i++) {
                            if (x.equals(urlList.get(i))) {
                                it.remove();
                                break;
                            }
                        }
                    }
                }
                // Refreshes the grid in both cases, since the shared list was changed in place.
                pictureLibrayAdapter.notifyDataSetChanged();
            }
        });

        ScreenUtils.setBackgroundAlpha(this, 0.7f);
        pictureLibraryListWindow.showAsDropDown(getBaseTopLayout(), 5, 0, 0);

    }

    /**
     * 按选中的模板转换当前页，保留已有的图片和文字
     */
    private void trasnsferModelByModule(DiaryWorkEditProductModuleModel moduleModel) {
        // The page model is changed in place. The list entry and the pager adapter therefore see
        // the new template without replacing the object.
        ModulePageInfoModel pageModel = list.get(currentPosi);
        // The text selection is cleared because the page's text list is replaced below.
        currentTextPosi = -1;
        // A null template or an empty template string leaves the page untouched. Only the cleared
        // text selection remains.
        if (moduleModel != null && !TextUtils.isEmpty(moduleModel.getArray_str())) {
            ModulePageInfoModel newPageModel = ModuleInfoUtils.jsonToModel(moduleModel.getArray_str());
            if (newPageModel != null) {
                //图片按顺序沿用，多出的位置置空
                for (int i = 0; i<newPageModel.getImg_position().size(); i++) {
                    ModuleImgModel imgModel = newPageModel.getImg_position().get(i);
                    if (i < pageModel.getImg_position().size()) {
                        imgModel.setImg_url(pageModel.getImg_position().get(i).getImg_url());
                        imgModel.setImg_url_show(pageModel.getImg_position().get(i).getImg_url_show());
                    }else {
                        imgModel.setImg_url("");
                        imgModel.setImg_url_show("");
                    }
                }
                pageModel.setImg_position(newPageModel.getImg_position());
                //按文字类型分组
                List<ModuleTextModel> oldType0List = new ArrayList<>();
                List<ModuleTextModel> oldType1List = new ArrayList<>();
                List<ModuleTextModel> oldType3List = new ArrayList<>();
                List<ModuleTextModel> newType0List = new ArrayList<>();
                List<ModuleTextModel> newType1List = new ArrayList<>();
                List<ModuleTextModel> newType3List = new ArrayList<>();
                for (int i = 0; i<pageModel.getText_position().size(); i++) {
                    ModuleTextModel textModel = pageModel.getText_position().get(i);
                    String textType = textModel.getText_type();
                    if ("0".equals(textType)) {
                        oldType0List.add(textModel);
                    }else if ("1".equals(textType)) {
                        oldType1List.add(textModel);
                    }else if ("3".equals(textType)) {
                        oldType3List.add(textModel);
                    }
                }
                for (int i = 0; i<newPageModel.getText_position().size(); i++) {
                    ModuleTextModel textModel = newPageModel.getText_position().get(i);
                    String textType = textModel.getText_type();
                    if ("0".equals(textType)) {
                        newType0List.add(textModel);
                    }else if ("1".equals(textType)) {
                        newType1List.add(textModel);
                    }else if ("3".equals(textType)) {
                        newType3List.add(textModel);
                    }
                }
                //同类型文字按顺序沿用
                int count0 = Math.min(newType0List.size(), oldType0List.size());
                for (int i = 0; i<count0; i++) {
                    newType0List.get(i).setText(oldType0List.get(i).getText());
                }
                int count1 = Math.min(newType1List.size(), oldType1List.size());
                for (int i = 0; i<count1; i++) {
                    newType1List.get(i).setText(oldType1List.get(i).getText());
                }
                int count3 = Math.min(newType3List.size(), oldType3List.size());
                for (int i = 0; i<count3; i++) {
                    newType3List.get(i).setText(oldType3List.get(i).getText());
                }
                // The final text list is ordered type 3, then type 1, then type 0, whatever the
                // template's own order was. Text indexes from adapter callbacks refer to this
                // order.
                ArrayList<ModuleTextModel> textList = new ArrayList<>();
                textList.addAll(newType3List);
                textList.addAll(newType1List);
                textList.addAll(newType0List);
                pageModel.setText_position(textList);
                // Calendar, background, cover, editability and page size all come from the
                // template. A template can therefore make the page non-editable, which disables
                // the tool buttons in onClick.
                pageModel.setCalendar_position(newPageModel.getCalendar_position());
                pageModel.setBackground_img_list(newPageModel.getBackground_img_list());
                pageModel.setBackground_img(newPageModel.getBackground_img());
                pageModel.setCover_url(newPageModel.getCover_url());
                pageModel.setIs_edit(newPageModel.getIs_edit());
                pageModel.setHeight(newPageModel.getHeight());
                pageModel.setWidth(newPageModel.getWidth());
                pageModel.setCalendar_type(newPageModel.getCalendar_type());
            }
            // Redraws the pager after any successful template parse.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加照片
     */
    private void addPicture(){
        // Describes the chooser's constraints through a PrintTypeDetailsModel: editable, the
        // work's minimum width and height, and the work type.
        Intent intent = new Intent(getPageContext(), CommonChooseImgThirdHorizontalActivity.class);
        PrintTypeDetailsModel printTypeDetailsModel = new PrintTypeDetailsModel();
        printTypeDetailsModel.setIs_edit(true);
        printTypeDetailsModel.setHeight(model.getMin_height());
        printTypeDetailsModel.setWidth(model.getMin_width());
        printTypeDetailsModel.setProduct_type(model.getType());
        //只能选10张
        printTypeDetailsModel.setImg_num("10");
        intent.putExtra("model", printTypeDetailsModel);
        // The chosen images come back in onActivityResult under REQUEST_CODE_ADD_PICTURE.
        startActivityForResult(intent, REQUEST_CODE_ADD_PICTURE);
    }

    /**
     * 编辑图片
     */
    private void editImg(){
        // Page and slot sizes are parsed with 1.0 as the fallback. Slot sizes are percentages of
        // the page, hence the 0.01 factor. Example: a page of 1000x800 with a slot of 50x25 gives
        // 500x200, a 5:2 crop ratio.
        float editPageWidth = NumberUtils.parseFloat(list.get(currentPosi).getWidth(), 1.0f);
        float editPageHeight = NumberUtils.parseFloat(list.get(currentPosi).getHeight(), 1.0f);
        float imgModelWidth = NumberUtils.parseFloat(list.get(currentPosi).getImg_position().get(currentChildPosi).getWidth(), 1.0f);
        float imgModelHeight = NumberUtils.parseFloat(list.get(currentPosi).getImg_position().get(currentChildPosi).getHeight(), 1.0f);
        float maxImageWidth = editPageWidth * imgModelWidth * 0.01f;
        float maxImageHeight = editPageHeight * imgModelHeight * 0.01f;
        String imgUrl = list.get(currentPosi).getImg_position().get(currentChildPosi).getImg_url();
        // The crop output goes to a new file named after the current millisecond under
        // saveImagePath.
        String saveImgPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
        File file = new File(saveImgPath);
        // Creates the empty output file ahead of time. A failure is only printed, and the crop
        // still starts.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The source is read as a local file path from img_url, so slots are expected to hold
        // filesystem paths.
        UCrop ucrop = UCrop.of(Uri.fromFile(new File(imgUrl)), Uri.fromFile(new File(saveImgPath)))
                .withAspectRatio(maxImageWidth, maxImageHeight);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        // Free-style cropping is off, so the crop frame stays locked to the slot's aspect ratio.
        options.setFreeStyleCropEnabled(false);
        options.setCropGridStrokeWidth(0);
        ucrop.withOptions(options);
        // UCrop reports back to this activity's onActivityResult, which handles it under request
        // code 69.
        ucrop.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both requests.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_PICTURE:
                    if (data != null) {
                        //添加图片
                        List<ImageInfo> imgS = (ArrayList<ImageInfo>) data.getSerializableExtra("list");
                        for (int i = 0; i<imgS.size(); i++) {
                            String path = imgS.get(i).getPath();
                            libraryImgList.add(path);
                            tempLibraryImgList.add(path);
                        }

                        //更新图库
                        if (pictureLibrayAdapter != null) {
                            pictureLibrayAdapter.notifyDataSetChanged();
                        }

                        //将新增的图片返回给上一页面
                        Intent intent = new Intent();
                        intent.putExtra("library_list", (Serializable) libraryImgList);
                        setResult(RESULT_OK, intent);
                    }
                    break;
                case 69:
                    //裁切结果
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        //替换旧图
                        try {
                            // The cropped file is copied into another new timestamped file, which
                            // becomes the slot's display image.
                            String saveImgPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
                            File file = new File(saveImgPath);
                            FileInputStream fileInputStream = new FileInputStream(new File(resultUri.getPath()));
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try {
                                    FileChannel fileChannel = fileInputStream.getChannel();//获取文件fileInput流中的FileChannle对象
                                    FileChannel fileChannel1= fileOutputStream.getChannel();//获取文件fileOut流中的FileChannle对象
                                    // transferTo copies the whole source, from offset 0 to its
                                    // size, in a single call.
                                    fileChannel.transferTo(0, fileChannel.size(), fileChannel1);
                                } finally {
                                    // The nested finally blocks close the output and input streams
                                    // even if the copy throws.
                                    fileOutputStream.close();
                                }
                            } finally {
                                fileInputStream.close();
                            }
                            // Only img_url_show changes, and img_url keeps the original path. A
                            // later crop of this slot therefore starts again from the original
                            // image, not from the cropped one.
                            list.get(currentPosi).getImg_position().get(currentChildPosi).setImg_url_show(saveImgPath);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            Log.i("edit_img", "e==" + e.getMessage());
                        }
                    }
                    break;
            }
        }
    }
}
