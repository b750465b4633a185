/*
 * Shows a swipeable full-screen gallery. initView inflates the ViewPager. initValues picks the
 * image list, reads the placeholder and start position from the Intent, and gives the pager an
 * adapter. Each page is an ImageView loaded through Glide and tagged with its position, so the
 * shared onClick can pass taps to onImageClick. Elements that are not ImageItem are read as
 * HHSmallBigImageImp.
 */
package com.albetia.hhbaseutils.ui;

import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.hhbaseutils.model.ImageItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片页面基类：选择图片（getImage / onImageSelectFinish，见 BaseActivity），默认的页面是查看大图。
 * 查看大图读取 Intent 中的 flag_image_list（HHSmallBigImageImp 列表，显示 getBigImage()）、
 * flag_image_position（初始位置）和 flag_default_image_id（加载中和失败时的图片）；
 * 子类也可以通过 getImageItems() 提供本地图片（ImageItem.getPath()）。
 */
public abstract class BaseImageActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private ImageView downView;
    /**
     * Starts empty so the adapter's getCount() is 0 when neither source supplies images; the
     * element type is left open because the list holds either ImageItem or HHSmallBigImageImp
     * entries.
     */
    private List<?> images = new ArrayList<>();
    private int defaultImageId;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_image_brower, null);
        viewPager = getViewByID(view, R.id.hh_vp_image_brower);
        downView = getViewByID(view, R.id.hh_img_image_brower_down);
        return view;
    }

    @Override
    public void initValues() {
        // getImageItems() takes priority over the Intent; a non-null but empty list still replaces
        // the Intent list and shows no pages.
        List<ImageItem> items = getImageItems();
        if (items != null) {
            images = items;
        } else if (getIntent().getSerializableExtra("flag_image_list") instanceof List) {
            images = (List<?>) getIntent().getSerializableExtra("flag_image_list");
        }
        defaultImageId = getIntent().getIntExtra("flag_default_image_id", R.drawable.hh_default_image);
        // The adapter is set before setCurrentItem because ViewPager ignores the position while it
        // has no adapter; a position past the end is clamped to the last page.
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(getIntent().getIntExtra("flag_image_position", 0));
    }

    /**
     * 子类提供的本地图片，返回 null 时显示 Intent 中的图片
     */
    protected List<ImageItem> getImageItems() {
        return null;
    }

    /**
     * 点击了第 position 张图片
     */
    public void onImageClick(int position) {
    }

    /**
     * 图片页面的点击交给 onImageClick；子类处理自己的点击时先调用 super
     */
    @Override
    public void onClick(View v) {
        // The tag key reuses the pager's view id; a view with no Integer under that key is
        // ignored.
        if (v.getTag(R.id.hh_vp_image_brower) instanceof Integer) {
            onImageClick((Integer) v.getTag(R.id.hh_vp_image_brower));
        }
    }

    /**
     * 查看大图本身不发送消息
     */
    @Override
    public void processHandlerMsg(Message msg) {
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public ImageView getDownView() {
        return downView;
    }

    public List<?> getImages() {
        return images;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getPageContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Stores the page index so the one shared click listener can tell pages apart; for
            // example, a tap on the third page calls onImageClick(2).
            imageView.setTag(R.id.hh_vp_image_brower, position);
            imageView.setOnClickListener(BaseImageActivity.this);
            Object item = images.get(position);
            // Local items show their path, and other items show their big image.
            String path = item instanceof ImageItem ? ((ImageItem) item).getPath() : ((HHSmallBigImageImp) item).getBigImage();
            Glide.with(BaseImageActivity.this).load(path).placeholder(defaultImageId).error(defaultImageId).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not recycled: each instantiateItem builds a fresh ImageView and this
            // removes it, which matches isViewFromObject comparing against the page view itself.
            container.removeView((View) object);
        }
    }
}
