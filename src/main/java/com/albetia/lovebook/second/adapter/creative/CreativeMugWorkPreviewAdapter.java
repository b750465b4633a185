/*
 * Builds read-only ViewPager pages previewing a mug work, with no click handling. instantiateItem
 * fits the page's aspect ratio into the screen minus the status bar and 88dp. It then stacks the
 * image slots, the background and the text views at that size, so later layers draw over earlier
 * ones.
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

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BasePagerAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.utils.ModuleViewUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

/**
 * Preview variant of the mug pager with no click handling and its own fitting rule in getMaxRect.
 */
public class CreativeMugWorkPreviewAdapter extends BasePagerAdapter<ModulePageInfoModel> {

    public CreativeMugWorkPreviewAdapter(Context context, List<ModulePageInfoModel> mugList) {
        super(mugList, context);
    }


    @Override
    public int getItemPosition(Object object) {
        // Makes every page rebuild when the data set changes.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position, ModulePageInfoModel pageInfoModel) {
        View view = View.inflate(getContext(), R.layout.second_creative_mug_item_mug_work_preview, null);
        FrameLayout pageLayout = ViewUtils.findView(view, R.id.fl_scmimwp);

        int[] maxRect = getMaxRect(pageInfoModel);
        int frameWidth = maxRect[0], frameHeight = maxRect[1];

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(frameWidth, frameHeight);
        layoutParams.gravity = Gravity.CENTER;
        pageLayout.setLayoutParams(layoutParams);
        //添加控件
        addViewToFrameLayout(frameWidth, frameHeight, pageLayout, pageInfoModel);

        container.addView(view);
        return view;
    }

    /**
     * Fits the page's width:height ratio inside the available area and returns the fitted width
     * and height.
     */
    private int[] getMaxRect(ModulePageInfoModel pageInfoModel) {
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // The available height removes the status bar and 44 * 2 dp of surrounding UI.
        int screenHeight = ScreenUtils.getScreenHeight(getContext()) - WorkPageUtils.getStatusBarHeight(getContext()) - DensityUtils.dp2px(getContext(), 44 * 2);

        //摆杯比例
        double mugRatio = NumberUtils.parseDouble(pageInfoModel.getWidth(), 0) / NumberUtils.parseDouble(pageInfoModel.getHeight(), 0);
        // A page narrower than the area, relative to its height, is fitted to the height, and a
        // wider one to the width. For example, with an area of 1080 by 1700 and a ratio of 1.5,
        // 1.5 is not below 0.635, so the height becomes 1080 / 1.5 = 720. With a ratio of 0.5 the
        // width becomes 850 instead.
        if (mugRatio < screenWidth / (screenHeight * 1.0f)) {
            //按高来显示
            screenWidth = (int) (screenHeight * mugRatio);
        } else {
            //按宽来显示
            screenHeight = (int) (screenWidth / mugRatio);
        }

        return new int[]{screenWidth, screenHeight};
    }

    /**
     * 将内容添加到界面上
     *
     * @param frameWidth
     * @param frameHeight
     * @param pageLayout
     * @param pageInfoModel
     */
    private void addViewToFrameLayout(int frameWidth, int frameHeight, FrameLayout pageLayout, ModulePageInfoModel pageInfoModel) {
        //清空内容
        pageLayout.removeAllViews();

        //设置比例
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);

        //添加图片
        final List<ModuleImgModel> imgList = pageInfoModel.getImg_position();
        // Image slots are laid out against the fitted frame size, so their percentage positions
        // match the scaled page.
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
            // Added after the image slots, so the background draws over them; the text added next
            // draws over the background.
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
    }
}
