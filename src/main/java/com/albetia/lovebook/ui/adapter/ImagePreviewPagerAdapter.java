/*
 * Backs a full-screen image preview pager. The list of HHImagePreviewListModel is taken from the
 * HHPhotoPreviewActivity at construction. Each page inflates a scalable image view with a progress
 * spinner, loads its image path through Glide as a bitmap, and hides the spinner once the bitmap
 * is ready. Each page is the inflated view itself: it is added to the container when created and
 * removed when destroyed.
 */
package com.albetia.lovebook.ui.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.HHPhotoPreviewActivity;
import com.albetia.lovebook.ui.model.HHImagePreviewListModel;
import com.albetia.utils.view.scaleimage.ScaleImageView;

import java.util.List;

public class ImagePreviewPagerAdapter extends PagerAdapter
{
	private static final String TAG = "i";

	private HHPhotoPreviewActivity activity;

	private List<HHImagePreviewListModel> images;

	private int initialPosition = 0;

	private boolean showAnimation = false;

	public ImagePreviewPagerAdapter(HHPhotoPreviewActivity activity, int initialPosition, boolean showAnimation)
	{
		this.activity = activity;
		// The list is fetched once, here. getCount reads this same list, so later changes to it
		// reach the pager only after notifyDataSetChanged.
		images = this.activity.getPreviewModels();
		this.initialPosition = initialPosition;
		this.showAnimation = showAnimation;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View)object);
	}

	@Override
	public int getCount()
	{
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View inflate = View.inflate(activity, R.layout.hh_item_image_brower, null);
		ScaleImageView imageView = (ScaleImageView) ViewUtils.findView(inflate, R.id.hh_img_image_brower);
		final ProgressBar progressBar = (ProgressBar) ViewUtils.findView(inflate, R.id.hh_pb_circle);

		container.addView(inflate);

		// Glide is bound to the application context, so the load follows the application's
		// lifecycle rather than the activity's. DiskCacheStrategy.SOURCE keeps the original data
		// on disk, so reopening the same image decodes it from cache.
		Glide.with(LoveBookApplication.getAppContext())
				.load(images.get(position).getImagePath())
				.asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.error(R.drawable.default_img)
				.listener(new RequestListener<String, Bitmap>() {
					@Override
					public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource)
					{
						// Returning false lets Glide go on to show the error drawable. The spinner
						// stays visible in this case, because only onResourceReady hides it.
						return false;
					}

					@Override
					public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource)
					{
						progressBar.setVisibility(View.GONE);
						// Returning false lets Glide put the bitmap into the image view as usual.
						return false;
					}
				})
				.into(imageView);

		return inflate;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

}
