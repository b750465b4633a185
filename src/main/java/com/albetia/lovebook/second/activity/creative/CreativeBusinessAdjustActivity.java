/*
 * Lets the user adjust a printed work's pages before previewing it. The pages are parsed from the
 * work's position info into a list, which a ViewPager shows. Taps on an element within a page come
 * back through adapterViewClickSecond. That sets editType and editPosi, which decide which buttons
 * show and which image or text entry later edits change. Image replacement goes through a picker,
 * then a UCrop crop, and the result comes back through onActivityResult. Font and colour lists
 * load on background threads and are delivered to processHandlerMsg. "Next" serialises the edited
 * list back into the model and opens the preview.
 */
package com.albetia.lovebook.second.activity.creative;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdActivity;
import com.albetia.lovebook.second.adapter.creative.CreativeBusinessAdjustAdapter;
import com.albetia.lovebook.second.adapter.creative.CreativeBusinessAdjustFontAdapter;
import com.albetia.lovebook.second.adapter.creative.CreativeBusinessAdjustFontColorAdapter;
import com.albetia.lovebook.second.model.module.ModuleFontColorModel;
import com.albetia.lovebook.second.model.module.ModuleFontModel;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.ui.listener.AdapterSecondClickListener;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能:作品调整界面
 */
public class CreativeBusinessAdjustActivity extends BaseActivity implements OnClickListener, AdapterSecondClickListener {

    //更换图片需要用到的请求码
    private static final int REQUEST_CODE_CHANGE_PICTURE = 0;

    //获取字体列表信息
    private static final int MSG_WHAT_GET_FONT_LIST = 0;
    //获取文字字体成功
    private static final int MSG_WHAT_DOWN_FONT = 1;
    //获取字体颜色列表信息
    private static final int MSG_WHAT_GET_COLOR_LIST = 2;

    //标识修改的信息
    private int editType = 0;//0:什么都没修改 1：修改的图片 2：修改的是文字
    /**
     * Index into the current page's image list when editType is 1, or into its text list when
     * editType is 2. Each later edit reads this index against whichever page the ViewPager shows
     * at that moment.
     */
    private int editPosi = -1;//当前编辑的位置

    //传递过来的信息集合
    private List<ModulePageInfoModel> list;
    //以前填写的信息
    private PrintTypeDetailsModel model;
    //字体列表的内容
    private List<ModuleFontModel> fontList;
    //字体颜色列表的内容
    private List<ModuleFontColorModel> colorList;


    /**
     * The eight action buttons are shown or hidden by setDoByEditType; lastTextView and
     * nextTextView are never hidden there.
     */
    private TextView resetTextView, fontAddTextView, fontReduceTextView, changeContentTextView, fontTextView,
            colorTextView, changePictureTextView, delTextView, lastTextView, nextTextView;
    private ViewPager vp;

    //适配器
    private CreativeBusinessAdjustAdapter adapter;


    /**
     * Every button routes to onClick below, which switches on the view id.
     */
    @Override
    public void initListeners() {
        resetTextView.setOnClickListener(this);
        fontAddTextView.setOnClickListener(this);
        fontReduceTextView.setOnClickListener(this);
        changeContentTextView.setOnClickListener(this);
        fontTextView.setOnClickListener(this);
        colorTextView.setOnClickListener(this);
        changePictureTextView.setOnClickListener(this);
        delTextView.setOnClickListener(this);
        lastTextView.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.cba_adjust);
        // Dereferences the buttons, so initView must already have bound them. With editType still
        // 0, only the reset button ends up visible.
        setDoByEditType();
        model = (PrintTypeDetailsModel) getIntent().
                getSerializableExtra("model");
        // The list is built from the model's JSON position info. Reset later rebuilds it from the
        // same source, so the model's position info stays the untouched original until "next"
        // overwrites it.
        list = ModuleInfoUtils.jsonToList(model.getPosition_info());
        adapter = new CreativeBusinessAdjustAdapter(getPageContext(), list);
        vp.setAdapter(adapter);
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_creative_business_activity_business_adjust, null);
        resetTextView = (TextView) getViewByID(view, R.id.tv_scbba_reset);
        fontAddTextView = (TextView) getViewByID(view, R.id.tv_scbba_font_add);
        fontReduceTextView = (TextView) getViewByID(view, R.id.tv_scbba_font_reduce);
        changeContentTextView = (TextView) getViewByID(view, R.id.tv_scbba_change_content);
        fontTextView = (TextView) getViewByID(view, R.id.tv_scbba_font);
        colorTextView = (TextView) getViewByID(view, R.id.tv_scbba_color);
        changePictureTextView = (TextView) getViewByID(view, R.id.tv_scbba_change_picture);
        delTextView = (TextView) getViewByID(view, R.id.tv_scbba_del);
        vp = (ViewPager) getViewByID(view, R.id.vp_scbba);
        lastTextView = (TextView) getViewByID(view, R.id.tv_scbba_last);
        nextTextView = (TextView) getViewByID(view, R.id.tv_scbba_next);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two flows land here in sequence: the picker result starts a crop through editImg, and
        // the crop result is then copied and applied to the selected image.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHANGE_PICTURE) {
                if (data != null) {
                    ArrayList<ImageInfo> imgList = (ArrayList<ImageInfo>) data.getSerializableExtra("list");
                    // Only the first image returned by the picker is used, which matches the image
                    // count of "1" requested in changePicture.
                    editImg(imgList.get(0).getImagePath());
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                Uri uri = UCrop.getOutput(data);
                if (uri != null) {
                    try {
                        // The cropped output is copied to a fresh timestamped file in the image
                        // folder rather than used at UCrop's output path. The channel transfer
                        // moves the whole file, from byte 0 to its size.
                        String newPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
                        File newPathFile = new File(newPath);
                        FileInputStream input = new FileInputStream(new File(uri.getPath()));
                        try {
                            FileOutputStream out = new FileOutputStream(newPathFile);
                            try {
                                FileChannel inChannel = input.getChannel();
                                FileChannel outChannel = out.getChannel();
                                inChannel.transferTo(0, inChannel.size(), outChannel);
                            } finally {
                                out.close();
                            }
                        } finally {
                            input.close();
                        }
                        // Relies on the ViewPager page and editPosi still pointing at the image
                        // that was chosen before the picker opened.
                        ModuleImgModel moduleImgModel = list.get(vp.getCurrentItem()).getImg_position().get(editPosi);
                        moduleImgModel.setImg_url(newPath);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        ToastDialogUtils.getInstance().showToast(getPageContext(), "图片保存失败");
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cases that break fall through to the notifyDataSetChanged at the end of this method.
        // Cases that return refresh the pager themselves or not at all.
        switch (v.getId()) {
            case R.id.tv_scbba_reset://重置

                //清空列表信息，重新设置
                list.clear();
                // Refilling in place, rather than assigning a new list to the field, keeps this
                // same list instance and discards every edit made so far.
                list.addAll(ModuleInfoUtils.jsonToList(model.getPosition_info()));
                break;
            case R.id.tv_scbba_font_add:
                //字体放大
                if (editType == 2) {
                    int curItem = vp.getCurrentItem();
                    // The size is stored as a string, so it is parsed and then written back as a
                    // float string. For example, "12" becomes "13.0".
                    float textSize = NumberUtils.parseFloat(list.get(curItem).
                            getText_position().get(editPosi).getSize(), 1);
                    // Growth stops once the size is above 100. A size of exactly 100 still grows
                    // to 101, which becomes the effective maximum.
                    if (textSize <= 100) {
                        list.get(curItem).getText_position().get(editPosi).setSize((textSize + 1) + "");
                    } else {
                        return;
                    }
                    adapter.notifyDataSetChanged();
                }
                return;
            case R.id.tv_scbba_font_reduce:
                //字体减小
                if (editType == 2) {
                    int curItem = vp.getCurrentItem();
                    float textSize = NumberUtils.parseFloat(list.get(curItem).
                            getText_position().get(editPosi).getSize(), 1);
                    // Shrinking needs the size to be at least 2, so the smallest reachable size is
                    // 1. For example, "2" becomes "1.0", and a further tap does nothing.
                    if (textSize >= 2) {

                        list.get(curItem).getText_position().get(editPosi).setSize((textSize - 1) + "");
                    } else {
                        return;
                    }
                    adapter.notifyDataSetChanged();
                }
                return;
            case R.id.tv_scbba_change_content:
                //编辑文字内容
                if (editType == 2) {
                    showEditContentDialog();
                }
                return;
            case R.id.tv_scbba_font:
                //切换字体样式
                if (2 == editType) {
                    // The font list is fetched only once. Afterwards the cached list is shown
                    // directly, and after a fetch the handler opens the popup.
                    if (fontList == null || fontList.size() == 0) {
                        getFontList();
                    } else {
                        showFontListPopupWindow();
                    }
                }

                return;
            case R.id.tv_scbba_color:
                if (2 == editType) {
                    //切换字体颜色
                    if (colorList == null || colorList.size() == 0) {
                        getFontColorList();
                    } else {
                        showFontColorListPopupWindow();
                    }
                }

                return;
            case R.id.tv_scbba_change_picture:
                changePicture();
                return;
            case R.id.tv_scbba_del:
                // Deleting clears the selection state and hides the edit buttons before removing
                // the entry. editPosi keeps its old value until the next element is tapped.
                if (1 == editType) {
                    editType = 0;
                    setDoByEditType();
                    list.get(vp.getCurrentItem()).getImg_position().remove(editPosi);
                } else if (2 == editType) {
                    editType = 0;
                    setDoByEditType();
                    list.get(vp.getCurrentItem()).getText_position().remove(editPosi);
                }
                break;
            case R.id.tv_scbba_last:
                //返回
                finish();
                return;
            case R.id.tv_scbba_next:
                // The edited pages are written back into the model as JSON, so the preview
                // receives the adjusted layout.
                model.setPosition_info(ModuleInfoUtils.listToJson(list));
                Intent intent = new Intent(getPageContext(), CreativeBusinessPreviewActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
                return;
            default:
                return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 更换图片
     */
    private void changePicture() {
        // A separate model is built for the picker: it requests a single image and copies the
        // product type. Width and height are taken from the work model's height and width
        // respectively.
        PrintTypeDetailsModel model = new PrintTypeDetailsModel();
        model.setIs_edit(true);
        model.setHeight(this.model.getWidth());
        model.setWidth(this.model.getHeight());
        model.setProduct_type(this.model.getProduct_type());
        model.setImg_num("1");
        Intent intent = new Intent(getPageContext(), CommonChooseImgThirdActivity.class);
        intent.putExtra("model", model);
        startActivityForResult(intent, REQUEST_CODE_CHANGE_PICTURE);
    }

    /**
     * 根据不同类型做不同的操作
     */
    private void setDoByEditType() {
        // Every action button is hidden first, so each mode shows exactly its own set and nothing
        // left over from the previous mode.
        fontAddTextView.setVisibility(View.GONE);
        fontReduceTextView.setVisibility(View.GONE);
        changeContentTextView.setVisibility(View.GONE);
        fontTextView.setVisibility(View.GONE);
        colorTextView.setVisibility(View.GONE);
        changePictureTextView.setVisibility(View.GONE);
        delTextView.setVisibility(View.GONE);
        resetTextView.setVisibility(View.GONE);
        switch (editType) {
            case 0:
                //什么都没修改，只能进行重置操作
                resetTextView.setVisibility(View.VISIBLE);
                break;
            case 1:
                //修改的是图片，可以更换图片，删除
                changePictureTextView.setVisibility(View.VISIBLE);
                delTextView.setVisibility(View.VISIBLE);
                break;
            case 2:
                //修改的是文字，可以编辑文字内容，修改字体颜色，删除
                fontAddTextView.setVisibility(View.VISIBLE);
                fontReduceTextView.setVisibility(View.VISIBLE);
                changeContentTextView.setVisibility(View.VISIBLE);
                fontTextView.setVisibility(View.VISIBLE);
                colorTextView.setVisibility(View.VISIBLE);
                delTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 编辑文本信息
     */
    private void showEditContentDialog() {
        final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
        View view = View.inflate(getPageContext(), R.layout
                .second_creative_business_dialog_business_adjust_edit_content, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog is as wide as the screen minus 30dp, leaving a margin around it.
        attributes.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30);
        window.setAttributes(attributes);
        dialog.show();

        final EditText contentEditText = (EditText) getViewByID(view, R.id.et_scbdbaec_content);
        TextView sureTextView = (TextView) getViewByID(view, R.id.tv_scbdbaec_sure);
        TextView cancelTextView = (TextView) getViewByID(view, R.id.tv_scbdbaec_cancel);

        contentEditText.setText(list.get(vp.getCurrentItem()).getText_position().get(editPosi).getText());
        // The cursor goes to the length of the trimmed text, so with trailing spaces it lands
        // before those spaces rather than at the very end.
        contentEditText.setSelection(contentEditText.getText().toString().trim().length());
        cancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the trimmed text replaces the selected text entry on the page
                // visible at that moment, and the pager is refreshed.
                dialog.dismiss();
                String content = contentEditText.getText().toString().trim();

                ModuleTextModel moduleTextModel =
                        list.get(vp.getCurrentItem())
                                .getText_position()
                                .get(editPosi);
                moduleTextModel.setText(content);

                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 显示字体颜色的pw
     */
    private void showFontColorListPopupWindow() {
        View view = View.inflate(getPageContext(), R.layout.second_creative_business_pw_business_adjust_font_color, null);
        final PopupWindow popupWindow = new PopupWindow(view);
        popupWindow.setWidth(ScreenUtils.getScreenWidth(getPageContext()));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.hh_window_share_anim);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        GridView colorListView = (GridView) getViewByID(view, R.id.gv_scbpwbafc);
        // The popup is rebuilt on each open from the same colorList, so the colour chosen earlier
        // stays marked.
        final CreativeBusinessAdjustFontColorAdapter fontAdapter = new CreativeBusinessAdjustFontColorAdapter(getPageContext(), colorList);
        colorListView.setAdapter(fontAdapter);

        colorListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                popupWindow.dismiss();
                //修改前面选择色值
                for (int j = 0; j < colorList.size(); j++) {
                    if (j == i) {
                        colorList.get(j).setIsChooseIgnore("1");
                    } else {
                        colorList.get(j).setIsChooseIgnore("0");
                    }
                }
                fontAdapter.notifyDataSetChanged();
                // The text entry stores the colour's name value, not a parsed colour.
                list.get(vp.getCurrentItem()).getText_position().get(editPosi).setColor(colorList.get(i).getColor_name());
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 显示字体列表的pw
     */
    private void showFontListPopupWindow() {
        View view = View.inflate(getPageContext(), R.layout.second_creative_business_pw_business_adjust_font, null);
        final PopupWindow popupWindow = new PopupWindow(view);
        popupWindow.setWidth(ScreenUtils.getScreenWidth(getPageContext()));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.hh_window_share_anim);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ListView fontListView = (ListView) getViewByID(view, R.id.lv_scbpwbaf);
        CreativeBusinessAdjustFontAdapter fontAdapter = new CreativeBusinessAdjustFontAdapter(getPageContext(), fontList);
        fontListView.setAdapter(fontAdapter);

        fontListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                popupWindow.dismiss();
                // Choosing a font does not change the text right away. The font is downloaded
                // first, and the handler applies the local path after a MSG_WHAT_DOWN_FONT
                // message.
                String typefaceUrl = fontList.get(i).getTypeface_url();
                downFont(typefaceUrl);
            }
        });
    }


    @Override
    public void adapterViewClickSecond(int posi, int p, View view) {
        // The view's tag tells which kind of element was tapped. posi is the page index and p is
        // the element's index within that page's image or text list.
        if ("image".equals(view.getTag())) {
            editType = 1;
            setDoByEditType();
            ArrayList<ModuleImgModel> img_position =
                    list.get(posi).getImg_position();
            // Only the tapped image is flagged "1", so the adapter can mark it as selected.
            for (int i = 0; i < img_position.size(); i++) {
                if (i == p) {
                    img_position.get(i).setIsChooseIgnore("1");
                } else {
                    img_position.get(i).setIsChooseIgnore("0");
                }
            }
            // A second tap on the same index opens the picker, while the first tap only selects.
            // Because editPosi is shared with text selection, an image tap whose index equals the
            // previously selected text's index also opens the picker right away.
            if (editPosi == p) {
                changePicture();
            } else {
                editPosi = p;
            }
        } else if ("text".equals(view.getTag())) {
            editPosi = p;
            editType = 2;
            setDoByEditType();
            //设置选中状态
            ArrayList<ModuleTextModel> text_position =
                    list.get(posi).getText_position();
            for (int i = 0; i < text_position.size(); i++) {
                if (i == p) {
                    text_position.get(i).setIsChooseIgnore("1");
                } else {
                    text_position.get(i).setIsChooseIgnore("0");
                }
            }
        } else {
            // Any other tag clears the edit mode, so only reset remains visible.
            editPosi = p;
            editType = 0;
            setDoByEditType();
        }

    }

    /**
     * 裁剪图片
     */
    private void editImg(String filePath) {

        int currentItem = vp.getCurrentItem();
        // The page size and the image slot's size are parsed from strings before the crop ratio is
        // built.
        float moduleWidth = NumberUtils.parseFloat(list.get(currentItem).getWidth(), 1);
        float moduleLenght = NumberUtils.parseFloat(list.get(currentItem).getHeight(), 1);
        float picWidth = NumberUtils.parseFloat(list.get(currentItem).getImg_position().get(editPosi).getWidth(), 1);
        float picLength = NumberUtils.parseFloat(list.get(currentItem).getImg_position().get(editPosi).getHeight(), 1);
        // The slot's width and height are scaled by 0.01 as percentages of the page's width and
        // height. For example, a 200×300 page with a 50×40 slot gives 100×120, so the crop ratio
        // is 100:120. The 0.01 factor cancels out in the ratio.
        float moduleRealWidth = moduleWidth * picWidth * 0.01f;
        float moduleRealLength = moduleLenght * picLength * 0.01f;

        String outPutPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
        File file = new File(outPutPath);
        // The empty output file is created before UCrop starts. A failure here is only printed,
        // and the crop is still launched.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri srcPath = Uri.fromFile(new File(filePath));
        Uri dstPath = Uri.fromFile(new File(outPutPath));
        // Free-style cropping is disabled, so the user is held to the slot's aspect ratio. PNG at
        // quality 100 is used for the output.
        UCrop uCrop = UCrop.of(srcPath, dstPath).withAspectRatio(moduleRealWidth, moduleRealLength);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(false);
        options.setCropGridStrokeWidth(1);
        uCrop.withOptions(options);
        // The result returns to onActivityResult with UCrop's request code.
        uCrop.start(this);
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The loading dialog is dismissed for every message, including the colour list message,
        // even though that fetch never showed a dialog.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case MSG_WHAT_GET_FONT_LIST:
                showFontListPopupWindow();
                break;
            case MSG_WHAT_DOWN_FONT:
                // The downloaded font's local path arrives in msg.obj and is set as the typeface
                // of the text entry currently selected on the visible page.
                ModuleTextModel moduleTextModel =
                        list.get(vp.getCurrentItem())
                                .getText_position()
                                .get(editPosi);
                moduleTextModel.setTypeface(msg.obj.toString());
                adapter.notifyDataSetChanged();
                break;
            case MSG_WHAT_GET_COLOR_LIST:
                showFontColorListPopupWindow();
                break;
        }
    }


    /**
     * 下载字体在本地
     */
    private void downFont(final String path) {
        // The local name is the part after the last slash. For example, a path ending in
        // "/fonts/kai.ttf" is stored as rootPath + "kai.ttf", so fonts sharing a file name share
        // one file.
        final String filePath = StoragePaths.rootPath + path.substring(path.lastIndexOf("/") + 1);
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.cba_downing_font, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath);
                    // An existing file is reused without downloading again.
                    if (!file.exists()) {
                        WorkPageUtils.downloadFile(getPageContext(), path, filePath);
                    }
                    // The message is sent whether the file was just downloaded or already present.
                    // When an exception is thrown, a failure result goes to the handler instead.
                    Message msg = getNewHandlerMessage();
                    msg.what = MSG_WHAT_DOWN_FONT;
                    msg.obj = filePath;
                    sendHandlerMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("dev", "filePath==" + "失败");
                    MessageUtils.sendNetResult(getHandler(), -1, null);
                }
            }
        }).start();
    }

    /**
     * 获取字体列表
     */
    private void getFontList() {
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.cba_getting_font_list, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The network call runs off the UI thread, and a result code of 100 counts as
                // success.
                String result = DiaryApi.getTypefaceList();
                int resultCode = com.albetia.lovebook.api.JsonUtils.parseCode(result);
                String msg = com.albetia.lovebook.api.JsonUtils.parseMessage(result);
                if (resultCode == 100) {
                    // fontList is assigned on this background thread before the message is posted,
                    // so the handler's popup reads the filled list.
                    fontList = JsonUtils.getModelList(ModuleFontModel.class, result);
                    sendHandlerMessage(MSG_WHAT_GET_FONT_LIST);
                } else {
                    // On failure the code and message go to the handler through MessageUtils, and
                    // no popup opens.
                    MessageUtils.sendNetResult(getHandler(), resultCode, msg);
                }
            }
        }).start();
    }

    /**
     * 获取字体颜色列表
     */
    private void getFontColorList() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = DiaryApi.getColorSetList();
                int resultCode = com.albetia.lovebook.api.JsonUtils.parseCode(result);
                String msg = com.albetia.lovebook.api.JsonUtils.parseMessage(result);
                if (resultCode == 100) {
                    // colorList is set before posting, and the handler then opens the colour popup
                    // from it.
                    colorList = JsonUtils.getModelList(ModuleFontColorModel.class, result);
                    Message message = getNewHandlerMessage();
                    message.what = MSG_WHAT_GET_COLOR_LIST;
                    // The server message rides along in obj, but the handler's colour case does
                    // not read it.
                    message.obj = msg;
                    sendHandlerMessage(message);
                } else {
                    MessageUtils.sendNetResult(getHandler(), resultCode, msg);
                }
            }
        }).start();
    }
}
