/*
 * Supplies a ViewPager with one center-cropped image page per list item, all loaded through one
 * shared loader. instantiateItem creates each page, adds it to the container and returns the view
 * itself as the page key. isViewFromObject matches that key by identity, and destroyItem removes
 * the same view.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.listener.BriefImageItem;

import java.util.List;

/**
 * 作用：图片ViewPager适配器
 */
public class ImagePagerAdapter extends PagerAdapter {
    
    // 列表
    private List<? extends BriefImageItem> images;
    // 上下文对象
    private Context context;
    // 图片加载器
    private HHImageUtils imageLoader;
    
    public ImagePagerAdapter(Context context, List<? extends BriefImageItem> images) {
	super();
	this.context = context;
	this.images = images;
	imageLoader = HHImageUtils.getInstance(StoragePaths.saveImagePath);
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
	View view = (View) object;
	container.removeView(view);
    }
    
    @Override
    public int getCount() {
	return images.size();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
	// A new ImageView is built for each page, and the view is not reused after destroyItem removes
	// it.
	ImageView view = new ImageView(context);
	view.setScaleType(ImageView.ScaleType.CENTER_CROP);
	BriefImageItem bll = images.get(position);
	imageLoader.loadImage(R.drawable.default_img_5_3, bll.getImage(), view);
	container.addView(view);
	return view;
    }
    
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
	// An identity check is enough because instantiateItem returns the page view itself as the key
	// object.
	return arg0 == arg1;
    }
}
