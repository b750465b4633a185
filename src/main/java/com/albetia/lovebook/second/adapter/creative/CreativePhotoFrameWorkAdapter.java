/*
 * Renders each page model as one pager page: a frame centred at a size fitted to the screen,
 * holding the page's image slots, an optional background image and its text boxes. instantiateItem
 * inflates the item view, fills its frame through addViewToFrameLayout, tags the view with a click
 * handler that carries the page position, and adds the view to the pager. Clicks reach the hosting
 * Context only when it implements AdapterItemClickListener. getItemPosition answers POSITION_NONE,
 * so every data change rebuilds all live pages from the current models.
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

import com.albetia.hhbaseutils.adapter.BasePagerAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.utils.ModuleViewUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;

import java.util.List;

/**
 * 作品页面预览Adapter，页面居中显示
 */
public class CreativePhotoFrameWorkAdapter extends BasePagerAdapter<ModulePageInfoModel> {
    /**
     * Stays null when the Context passed in is not an AdapterItemClickListener, and page clicks
     * are then ignored.
     */
    private AdapterItemClickListener listener;

    public CreativePhotoFrameWorkAdapter(Context context, List<ModulePageInfoModel> lstData) {
        super(lstData, context);
        if (context instanceof AdapterItemClickListener) {
            this.listener = ((AdapterItemClickListener) context);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // ViewPager treats POSITION_NONE as "item gone", so it destroys and re-instantiates each
        // page on notifyDataSetChanged and edited page models are redrawn.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position, ModulePageInfoModel infoModel) {
        View convertView = View.inflate(getContext(), R.layout.second_creative_business_item_business_preview, null);
        FrameLayout fl_scbibc = (FrameLayout) ViewUtils.findView(convertView, R.id.fl_scbibc);
        addViewToFrameLayout(fl_scbibc, infoModel);
        convertView.setOnClickListener(new MyClickListener(position));
        container.addView(convertView);
        return convertView;
    }

    /**
     * 添加文本布局和图片布局到单项里面
     *
     * @param frameLayout 展示当前页的FrameLayout
     * @param pageInfo    页面信息
     */
    private void addViewToFrameLayout(FrameLayout frameLayout, ModulePageInfoModel pageInfo) {
        // The area offered to the page is the full screen width by the screen height less 88dp and
        // the status bar; computePageSize returns the fitted page size as [width, height].
        int[] widthAndHeight = ModuleViewUtils.computePageSize(pageInfo, ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()) - DensityUtils.dip2px(getContext(), 88) - ScreenUtils.getStatusBarHeight(getContext()));
        int width = widthAndHeight[0];
        int height = widthAndHeight[1];

        // Clearing first means a second call on the same frame replaces its children instead of
        // stacking a second copy.
        frameLayout.removeAllViews();
        //按页面宽高居中显示
        LinearLayout.LayoutParams embedParams = new LinearLayout.LayoutParams(width, height);
        embedParams.gravity = Gravity.CENTER;
        // These are LinearLayout params, so the size and centring take effect only while the
        // frame's parent is a LinearLayout.
        frameLayout.setLayoutParams(embedParams);

        //添加图片
        List<ModuleImgModel> imgPositions = pageInfo.getImg_position();
        // A FrameLayout draws later children above earlier ones, so the stacking here is image
        // slots, then the background image, then the text boxes on top.
        if (imgPositions != null && imgPositions.size() != 0) {
            for (int i = 0; i < imgPositions.size(); i++) {
                ImageView imgView = ModuleViewUtils.getImageView(getContext(), width, height, imgPositions.get(i));
                // A slot with no display address has its bitmap cleared, so it shows empty rather
                // than any placeholder.
                if (TextUtils.isEmpty(imgPositions.get(i).getImg_url_show())) {
                    imgView.setImageBitmap(null);
                }
                frameLayout.addView(imgView);
            }
        }
        //背景图
        if (!TextUtils.isEmpty(pageInfo.getBackground_img())) {
            ImageView imageView = new ImageView(getContext());
            // Sharing the frame's params gives the background the same width and height as the
            // page.
            imageView.setLayoutParams(frameLayout.getLayoutParams());
            WorkPageUtils.showRectImage(R.drawable.default_img, pageInfo.getBackground_img(), imageView, width, height);
            frameLayout.addView(imageView);
        }
        //添加文字
        List<ModuleTextModel> textPositions = pageInfo.getText_position();
        if (textPositions != null && textPositions.size() != 0) {
            for (int i = 0; i < textPositions.size(); i++) {
                frameLayout.addView(ModuleViewUtils.getModuleTextView(getContext(), width, height, textPositions.get(i)));
            }
        }
    }


    private class MyClickListener implements View.OnClickListener {
        /**
         * Fixed when the page is built; this stays correct because every data change rebuilds the
         * pages.
         */
        private int posi;

        public MyClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.adapterViewClick(posi, view);
            }
        }
    }

}
