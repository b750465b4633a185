/*
 * Supplies pages for a goods image gallery, one square ImageView per model as wide as the screen,
 * loaded from the model's big image through WorkPageUtils. The three-argument instantiateItem is
 * the hook overridden here, and it receives the model along with the position.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.adapter.BaseGalleryAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.ShopsGoodsGalleryListModel;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.ArrayList;

public class GoodsGalleryAdapter extends BaseGalleryAdapter<ShopsGoodsGalleryListModel> {
    private Context context;
    private ArrayList<ShopsGoodsGalleryListModel> list;

    public GoodsGalleryAdapter(ArrayList<ShopsGoodsGalleryListModel> list, Context context) {
        super(list, context);
        this.context = context;
        this.list = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position, ShopsGoodsGalleryListModel model) {
        ImageView imageView = new ImageView(context);
        int width = ScreenUtils.getScreenWidth(context);
        // Width and height both equal the screen width, so a 1080px screen gives a 1080 by 1080
        // page.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        WorkPageUtils.showRectImageAuto(R.drawable.default_img, model.getBig_img(), imageView);

        // The view is attached to the container and also returned as the page object.
        container.addView(imageView);
        return imageView;
    }
}
