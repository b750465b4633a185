/*
 * Feeds the welcome pager with one image page per resource id in the array, creating each page
 * when the pager asks for it and removing it when the pager discards it. Only the last page keeps
 * its login button; tapping it opens the login screen with the isSplash extra set to true and
 * finishes the hosting activity, which removes it from the back stack.
 */
package com.albetia.lovebook.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.WelcomeActivity;

/**
 * 引导Viewpager适配器
 */
public class GuidePagerAdapter extends PagerAdapter {
	private int[] imageIds;
	private Activity activity;

	public GuidePagerAdapter(WelcomeActivity activity, int[] imageIds) {
		super();
		this.activity = activity;
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so an identity check is
		// enough to match a page to its key.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem returned, so it can be cast and removed
		// directly.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		View contentView = View.inflate(container.getContext(), R.layout.item_welcome, null);
		ImageView lastImage = (ImageView) contentView.findViewById(R.id.img_last);
		lastImage.setImageResource(imageIds[position]);
		//进入登录，只在最后一页显示
		final ImageView startLoginText = (ImageView) contentView.findViewById(R.id.img_start_login);
		// With three images, pages 0 and 1 hide the button and page 2 keeps the layout's own
		// visibility; each call inflates a fresh view, so nothing has to be reset.
		if (position != imageIds.length - 1) {
			startLoginText.setVisibility(View.GONE);
		}
		startLoginText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(container.getContext(),
						LoginActivity.class);
				intent.putExtra("isSplash", true);
				container.getContext().startActivity(intent);
				activity.finish();
			}
		});
		// The pager expects the adapter to attach the page to the container itself before
		// returning it.
		container.addView(contentView);
		return contentView;
	}
}
