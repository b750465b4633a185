/*
 * Supplies a ViewPager with one center-cropped ImageView per HHSmallBigImageImp item and shows
 * each item's default image. The images load through one HHImageUtils instance rooted at
 * StoragePaths.saveImagePath. Each page's view is its own key: instantiateItem attaches and
 * returns it, destroyItem removes it, and isViewFromObject compares by identity.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;

import java.util.List;

public class ImagePagerAdapter2 extends PagerAdapter {
    private Context context;
    private List<? extends HHSmallBigImageImp> items;
    private HHImageUtils imageUtils;

    public ImagePagerAdapter2(Context context, List<? extends HHSmallBigImageImp> items) {
        this.context = context;
        this.items = items;
        // The loader is obtained once at construction and reused for every page rather than
        // fetched on each instantiateItem call.
        imageUtils = HHImageUtils.getInstance(StoragePaths.saveImagePath);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);

        HHSmallBigImageImp item = items.get(position);
        imageUtils.loadImage(R.drawable.default_img, item.getDefaultImage(), view);
        TextUtils.isEmpty(item.getBigImage());
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
