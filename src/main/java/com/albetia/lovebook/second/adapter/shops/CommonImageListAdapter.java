/*
 * Feeds a ViewPager with one ImageView page per item of a list of image models, each loaded
 * through HHImageUtils with a default drawable resource. Pages are built on demand in
 * instantiateItem, added to the container there and removed in destroyItem. The page object
 * returned is the view itself, which is why isViewFromObject compares by identity. Taps go through
 * a per-page listener that forwards the page index to the optional AdapterItemClickListener set by
 * setOnItemClickListener.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.HHImageViewPagerImp;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;

import java.util.List;

public class CommonImageListAdapter extends PagerAdapter {
	private Context context;
	private List<? extends HHImageViewPagerImp> list;
	private AdapterItemClickListener adapterViewClickListener;
	private HHImageUtils imageUtils;

	public CommonImageListAdapter(Context context, List<? extends HHImageViewPagerImp> list) {
		this.context = context;
		this.list = list;
		// One image loader, obtained with the app's image storage path, is kept per adapter and
		// reused by every page.
		imageUtils = HHImageUtils.getInstance(StoragePaths.saveImagePath);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// The constructor keeps a reference to the caller's list, so the page count follows that
		// list's current size.
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		HHImageViewPagerImp model = list.get(position);
		imageUtils.loadImage(R.drawable.default_img,model.getDefaultImage(), imageView);
		// The position is fixed when the page is created, so the click reports the index the page
		// was built for.
		imageView.setOnClickListener(new OnSingleClickLIstener(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	/**
	 * 监听
	 */
	public void setOnItemClickListener(AdapterItemClickListener listener){
		this.adapterViewClickListener = listener;
	}
	private class OnSingleClickLIstener implements View.OnClickListener {

		/**
		 * Stays 0 when the no-argument constructor is used.
		 */
		private int posi = 0;

		public OnSingleClickLIstener() {

		}

		public OnSingleClickLIstener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View view) {
			// The listener is read at click time, so one set after pages exist still gets clicks;
			// with none set the tap is ignored.
			if(adapterViewClickListener!=null){
				adapterViewClickListener.adapterViewClick(posi,view);
			}
		}
	}
}
