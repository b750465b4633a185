/*
 * Builds ViewPager pages for editing a mug work, each scaled to fit the screen area left after the
 * status bar and 143dp of other UI. A page stacks its image slots, then the background, then the
 * text views. Transparent clickable placeholders for each image and text slot are added last.
 * Being the topmost children, these placeholders receive the taps. Each tap is forwarded through
 * MyClickListener to the hosting context, with the page index, the slot index and a type code ("2"
 * for an image, "1" for text), but only when the page's is_edit flag is "1".
 */
package com.albetia.lovebook.second.adapter.creative;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BasePagerAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.ui.listener.AdapterThirdClickListener;
import com.albetia.lovebook.utils.ModuleViewUtils;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

/**
 * 摆杯作品
 *
 */
public class CreativeMugWorkAdapter extends BasePagerAdapter<ModulePageInfoModel> {


    /**
     * Taken from the Context when it implements AdapterThirdClickListener; otherwise it stays null
     * and taps are ignored.
     */
    private AdapterThirdClickListener listener;

    public CreativeMugWorkAdapter(Context context, List<ModulePageInfoModel> mugList) {
        super(mugList, context);
        if (context instanceof AdapterThirdClickListener) {
            listener = (AdapterThirdClickListener) context;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt on notifyDataSetChanged, so model edits become visible.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position, ModulePageInfoModel pageInfoModel) {
        View view = View.inflate(getContext(), R.layout.second_creative_mug_item_mug_work_preview, null);
        FrameLayout pageLayout = ViewUtils.findView(view, R.id.fl_scmimwp);

        //添加控件
        addViewToFrameLayout(pageLayout, position, pageInfoModel);

        container.addView(view);
        return view;
    }


    /**
     * 将内容添加到界面上
     */
    private void addViewToFrameLayout(FrameLayout pageLayout, final int parentPosi, final ModulePageInfoModel pageInfoModel) {
        //按可用区域计算显示大小
        int[] frameSize = ModuleViewUtils.computePageSize(pageInfoModel, ScreenUtils.getScreenWidth(getContext()),
                ScreenUtils.getScreenHeight(getContext()) - WorkPageUtils.getStatusBarHeight(getContext()) - DensityUtils.dp2px(getContext(), 138 + 5));

        int frameWidth = frameSize[0], frameHeight = frameSize[1];
        //清空内容
        pageLayout.removeAllViews();

        //设置比例
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(frameWidth, frameHeight);
        // Centres the fitted page inside its parent LinearLayout, since it is usually smaller than
        // the screen in one direction.
        layoutParams.gravity = Gravity.CENTER;
        pageLayout.setLayoutParams(layoutParams);

        //添加图片
        final List<ModuleImgModel> imgList = pageInfoModel.getImg_position();
        if (imgList != null && imgList.size() != 0) {
            for (int j = 0; j < imgList.size(); j++) {
                final ImageView imageView = ModuleViewUtils.getImageView(getContext(), frameWidth, frameHeight, imgList.get(j));
                if (TextUtils.isEmpty(imgList.get(j).getImg_url_show())) {
                    imageView.setImageBitmap(null);
                }
                pageLayout.addView(imageView);
            }
        }

        //添加背景
        if (!TextUtils.isEmpty(pageInfoModel.getBackground_img())) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            WorkPageUtils.showRectImage(R.drawable.default_img, pageInfoModel.getBackground_img(), imageView, frameWidth, frameHeight);
            pageLayout.addView(imageView);
        }

        //添加文字
        List<ModuleTextModel> textList = pageInfoModel.getText_position();
        if (textList != null && textList.size() != 0) {
            for (int j = 0; j < textList.size(); j++) {
                pageLayout.addView(ModuleViewUtils.getModuleTextView(getContext(), frameWidth, frameHeight, textList.get(j)));
            }
        }

        //添加图片点击区域
        if (imgList != null && imgList.size() != 0) {
            for (int j = 0; j < imgList.size(); j++) {
                final TextView textView = ModuleViewUtils.createImgPlaceholderView(getContext(), frameWidth, frameHeight, imgList.get(j));
                pageLayout.addView(textView);
                // Type "2" marks an image slot; the is_edit value is read now, so a model change
                // only applies once the page is rebuilt.
                textView.setOnClickListener(new MyClickListener(parentPosi, j, "2", pageInfoModel.getIs_edit()));
            }
        }

        //添加文字点击区域
        if (textList != null && textList.size() != 0) {
            // Text hit areas are added last of all, so where a text area overlaps an image area
            // the text area receives the tap.
            for (int j = 0; j < textList.size(); j++) {
                final TextView textView = ModuleViewUtils.createTextView(getContext(), frameWidth, frameHeight, textList.get(j));
                pageLayout.addView(textView);
                textView.setOnClickListener(new MyClickListener(parentPosi, j, "1", pageInfoModel.getIs_edit()));
            }
        }
    }

    /**
     * Holds the page index, slot index and slot type for one tap target and forwards them when
     * tapped.
     */
    private class MyClickListener implements View.OnClickListener {

        private int parentPosi, childPosi;
        private String isEdit;
        private String editType;

        public MyClickListener(int parentPosi, int childPosi, String editType, String isEdit) {
            this.parentPosi = parentPosi;
            this.childPosi = childPosi;
            this.isEdit = isEdit;
            this.editType = editType;
        }

        @Override
        public void onClick(View view) {
            // Does nothing unless the page is editable and a listener was found in the
            // constructor.
            if ("1".equals(isEdit)) {
                if (listener != null) {
                    listener.adapterViewClickThird(parentPosi, childPosi, editType, view);
                }
            }
        }
    }
}
