/*
 * Feeds a ViewPager with one center-cropped ImageView per BannerItem, loading each item's image
 * through WorkPageUtils with default_img as the default drawable. The pager calls instantiateItem
 * to create and attach a page and uses the returned view itself as the page key. It calls
 * destroyItem to detach that view. Tapping a page opens WjhInfoDetailsActivity, but only for items
 * of type "2" or "3".
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.WjhInfoDetailsActivity;
import com.albetia.lovebook.ui.listener.BannerItem;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<? extends BannerItem> items;

    public BannerPagerAdapter(Context context, List<? extends BannerItem> items) {
        this.context = context;
        this.items = items;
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

        // Declared final so the anonymous click listener can capture the item bound to this
        // particular page.
        final BannerItem item = items.get(position);
        WorkPageUtils.showRectImageAuto(R.drawable.default_img, item.getImage(), view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = item.getType();
                // Taps on items of any other type, including a null type, do nothing, because the
                // literals are the receivers of equals; type "3" also passes the item's id.
                if ("2".equals(type) || "3".equals(type)) {
                    Intent intent = new Intent(context, WjhInfoDetailsActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("url", item.getLinkUrl());
                    if ("3".equals(type)) {
                        intent.putExtra("id", item.getId());
                    }
                    intent.putExtra("img", item.getImage());
                    intent.putExtra("content", item.getTitle());
                    context.startActivity(intent);
                }
            }
        });

        // Adding the view here pairs with removeView in destroyItem, and the same returned view is
        // the key that isViewFromObject matches by identity.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
