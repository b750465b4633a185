/*
 * Supplies a fixed five-page pager of emoji grids. Each page is a seven-column GridView backed by
 * an EmotionGridAdapter for that page index. Every page reports taps to the single listener passed
 * to the constructor.
 */
package com.albetia.lovebook.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.albetia.lovebook.R;

public class EmotionPagerAdapter extends PagerAdapter {

    private AdapterView.OnItemClickListener itemClickListener;

    public EmotionPagerAdapter(AdapterView.OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // The page count is fixed at five, and each position from 0 to 4 becomes the index into
        // EmojiUtils.emotionResIds.
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the GridView itself as the page key, so an identity comparison
        // is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = new GridView(container.getContext());
        gridView.setNumColumns(7);
        gridView.setSelector(R.color.transparent);
        container.addView(gridView);
        gridView.setAdapter(new EmotionGridAdapter(position));
        gridView.setOnItemClickListener(itemClickListener);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
