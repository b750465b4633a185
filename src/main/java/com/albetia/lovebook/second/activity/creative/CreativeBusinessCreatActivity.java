/*
 * Lets the user fill in the text and image slots of a multi-page product template before moving on
 * to the adjust screen. The page list is parsed from the product model's position_info JSON and
 * shown in a ViewPager. For the selected page, addInfo rebuilds a panel of text fields and image
 * slots that write straight back into those page models. Tapping an image slot records its index
 * and opens the image chooser; the chosen file goes to editImg, which starts UCrop at the slot's
 * aspect ratio, and the crop result is copied and written into the slot. currentPosi and
 * currentChildPosi tie each returning result to the slot that asked for it.
 */
package com.albetia.lovebook.second.activity.creative;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdActivity;
import com.albetia.lovebook.second.adapter.creative.CreativeBusinessCreatAdapter;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * 创意作品的创作界面
 */
public class CreativeBusinessCreatActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Marks the image-chooser result in onActivityResult, where it is told apart from
     * UCrop.REQUEST_CROP in the same switch.
     */
    private static final int REQUEST_CODE_ADD_PICTURE = 0;

    private ViewPager vp;
    private LinearLayout infoLayout;
    private TextView nextTextView;

    /**
     * The adapter and the editor panel share this list, so edits change the page models in place
     * and the pager only needs notifyDataSetChanged to show them.
     */
    private List<ModulePageInfoModel> list;// 页面列表
    private CreativeBusinessCreatAdapter adapter;// 页面适配器
    private PrintTypeDetailsModel model;// 商品的基本信息
    /**
     * Set by onPageSelected and read when the chooser and crop results come back, so the result is
     * applied to the page that was showing when the slot was tapped.
     */
    private int currentPosi = 0;// 当前选择的位置
    /**
     * Set when an image slot is tapped and reset to 0 on every page change; editImg and the crop
     * handler both index the page's img_position list with it.
     */
    private int currentChildPosi = 0;// 当前选择的页面上面的子位置，用来标识修改第几个模块用的

    @Override
    public void initListeners() {
        vp.addOnPageChangeListener(this);
        nextTextView.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.cbc_create);
        // The product model must arrive in the intent under "model"; the page list is parsed from
        // its position_info.
        model = (PrintTypeDetailsModel) getIntent().getSerializableExtra("model");
        list = ModuleInfoUtils.jsonToList(model.getPosition_info());
        adapter = new CreativeBusinessCreatAdapter(getPageContext(), list);
        vp.setAdapter(adapter);
        // The ViewPager does not fire onPageSelected for the first page it shows, so that page's
        // editor is built here, which needs the template to hold at least one page.
        addInfo(list.get(0));
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_creative_business_activity_business_creat, null);
        vp = (ViewPager) getViewByID(view, R.id.vp_scbbc);
        infoLayout = (LinearLayout) getViewByID(view, R.id.ll_scbbc);
        nextTextView = (TextView) getViewByID(view, R.id.tv_scbbc_next);
        return view;
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every handler message only closes the shared loading dialog.
        ToastDialogUtils.getInstance().dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the slot keeps its previous image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_PICTURE:
                    if (data != null) {
                        // The chooser returns an ArrayList<ImageInfo> under "list"; only the first
                        // entry is used, matching the single image requested with img_num "1".
                        ArrayList<ImageInfo> list = (ArrayList<ImageInfo>) data.getSerializableExtra("list");
                        editImg(list.get(0).getImagePath());
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    // UCrop reports the cropped file's location through the result intent.
                    Uri uri = UCrop.getOutput(data);
                    if (uri != null) {
                        try {
                            // 将裁剪结果复制到新的文件中
                            String path = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
                            // The copy gets its own timestamped name in saveImagePath, separate
                            // from the file UCrop wrote.
                            File f1 = new File(path);

                            FileInputStream fis = null;
                            FileOutputStream fos = null;
                            try {
                                fis = new FileInputStream(new File(uri.getPath()));
                                fos = new FileOutputStream(f1);
                                FileChannel inChannel = fis.getChannel();
                                FileChannel outChannel = fos.getChannel();
                                // Copies the whole source from position 0 to its size through the
                                // channels in one call.
                                inChannel.transferTo(0, inChannel.size(), outChannel);
                            } finally {
                                // The nested finally closes the output stream even when closing
                                // the input stream throws.
                                try {
                                    if (fis != null) {
                                        fis.close();
                                    }
                                } finally {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                }
                            }
                            // Points the slot chosen before the chooser opened at the copied file.
                            list.get(currentPosi).getImg_position().get(currentChildPosi).setImg_url(path);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // Rebuilds the editor panel so the slot shows the new picture.
                            addInfo(list.get(currentPosi));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getPageContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scbbc_next:
                // Writes the edited pages back into the product model as JSON so the adjust screen
                // receives the user's changes.
                model.setPosition_info(ModuleInfoUtils.listToJson(list));
                Intent intent = new Intent(getPageContext(), CreativeBusinessAdjustActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        this.currentPosi = arg0;
        // A new page starts with its first image slot as the target until another slot is tapped.
        this.currentChildPosi = 0;
        // Rebuilds the editor panel for the page that has just come into view.
        addInfo(list.get(arg0));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * 此方法用来给页面添加各种文字和图片视图
     */
    private void addInfo(ModulePageInfoModel info) {
        // The panel only ever holds the editors of one page, so the previous page's rows are
        // cleared first.
        infoLayout.removeAllViews();
        // 先添加文字模块
        if (info.getText_position() != null && info.getText_position().size() != 0) {
            for (int i = 0; i < info.getText_position().size(); i++) {
                View inflate = View.inflate(getPageContext(), R.layout.second_creative_business_item_business_creat_text, null);
                final TextView tv_title = (TextView) getViewByID(inflate, R.id.tv_scbibct_title);
                final EditText et_content = (EditText) getViewByID(inflate, R.id.et_scbibct_content);
                // This local model hides the product field only inside the text loop; the image
                // listener further down reads the product field.
                final ModuleTextModel model = info.getText_position().get(i);
                tv_title.setText(model.getTitle());
                et_content.setText(model.getText());
                infoLayout.addView(inflate);
                // Each row captures its own index so its watcher writes to the right text module.
                final int posi = i;
                et_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The watcher is detached while the text is written back and the pager
                        // refreshed, then reattached; both calls must stay paired or the field
                        // stops saving edits.
                        et_content.removeTextChangedListener(this);
                        // Writes to the page at vp.getCurrentItem(), which is the page this panel
                        // was built for because the panel is rebuilt on each page change.
                        list.get(vp.getCurrentItem()).getText_position().get(posi).setText(s.toString());
                        // Refreshes the pager so the page preview shows the typed text.
                        adapter.notifyDataSetChanged();
                        et_content.addTextChangedListener(this);
                    }

                });
            }
        }
        // 再添加图片模块
        if (info.getImg_position() != null && info.getImg_position().size() != 0) {
            for (int i = 0; i < info.getImg_position().size(); i++) {
                View inflate = View.inflate(getPageContext(), R.layout.second_creative_business_item_business_creat_img, null);
                TextView tv_title = (TextView) getViewByID(inflate, R.id.tv_scbibci_title);
                ImageView iv_img = (ImageView) getViewByID(inflate, R.id.img_scbibci);
                // Slot width and height here are percentages of the page, used later by editImg to
                // set the crop ratio.
                final ModuleImgModel imgModel = info.getImg_position().get(i);
                tv_title.setText(imgModel.getTitle());
                WorkPageUtils.showRectImageAuto(R.drawable.default_img, imgModel.getImg_url(), iv_img);
                infoLayout.addView(inflate);
                final int posi = i;
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The slot index is stored before leaving the screen so both the chooser
                        // and crop results land in this slot.
                        currentChildPosi = posi;// 赋值当前页面中模块所处位置
                        // The chooser gets a fresh request model instead of the product model,
                        // carrying only the edit flag, sizes, product type and image count.
                        PrintTypeDetailsModel imgModel = new PrintTypeDetailsModel();
                        imgModel.setIs_edit(true);
                        //宽和高颠倒传递
                        imgModel.setHeight(model.getWidth());
                        imgModel.setWidth(model.getHeight());
                        imgModel.setProduct_type(model.getProduct_type());
                        // Asks for one image, which is why the result handler reads only the first
                        // list entry.
                        imgModel.setImg_num("1");
                        Intent intent = new Intent(getPageContext(), CommonChooseImgThirdActivity.class);
                        intent.putExtra("model", imgModel);
                        startActivityForResult(intent, REQUEST_CODE_ADD_PICTURE);
                    }
                });
            }
        }
    }

    /**
     * 编辑图片，用第三方裁剪把选择的图片裁剪到新的目标地址
     */
    private void editImg(String url) {
        // 构造一个剪切的uri
        float pageWidth = NumberUtils.parseFloat(list.get(currentPosi).getWidth(), 1);
        // Page sizes fall back to 1 when they cannot be parsed.
        float pageHeight = NumberUtils.parseFloat(list.get(currentPosi).getHeight(), 1);
        // Slot width and height are read as percentages of the page size.
        float orginalWidthRadio = NumberUtils.parseFloat(list.get(currentPosi).getImg_position().get(currentChildPosi).getWidth(), 1);
        float originalHeightRadio = NumberUtils.parseFloat(list.get(currentPosi).getImg_position().get(currentChildPosi).getHeight(), 1);
        // For example, a 600 by 800 page with a 50% by 25% slot gives 600 × 50 × 0.01 = 300 and
        // 800 × 25 × 0.01 = 200, so the crop frame is locked at 3:2.
        float width = pageWidth * orginalWidthRadio * 0.01f;
        float height = pageHeight * originalHeightRadio * 0.01f;
        // UCrop writes its output to this timestamped path, which onActivityResult then copies
        // again.
        String path = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
        File f = new File(path);
        if (!f.exists()) {
            try {
                // If the file cannot be created, the error is only logged and the crop still
                // starts.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The crop runs from the chosen local file to the new path with the slot's aspect ratio.
        UCrop uCrop = UCrop.of(Uri.fromFile(new File(url)), Uri.fromFile(new File(path)))
                .withAspectRatio(width, height);
        UCrop.Options options = new UCrop.Options();
        // EDIT:Set image format
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        // PNG is lossless, so the quality value does not change the PNG output.
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        // Free-style cropping is off, so the user cannot change the ratio set above.
        options.setFreeStyleCropEnabled(false);
        options.setCropGridStrokeWidth(1);
        // adds options to your uCrop instance
        uCrop.withOptions(options);
        // starts activity with the specified
        uCrop.start(this);
    }

}
