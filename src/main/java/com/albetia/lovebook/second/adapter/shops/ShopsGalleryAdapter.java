/*
 * Supplies ViewPager pages for shop advert banners, each a center-cropped ImageView at full screen
 * width and five-ninths as tall, loaded from the advert's big image. Tapping a banner opens
 * WorkPageUtils' image browser with the whole advert list and the tapped position.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.adapter.BaseGalleryAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.ShopsGoodsAdvertListModel;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.ArrayList;

public class ShopsGalleryAdapter extends BaseGalleryAdapter<ShopsGoodsAdvertListModel> {
    private Context context;
    private ArrayList<ShopsGoodsAdvertListModel> list;

    public ShopsGalleryAdapter(ArrayList<ShopsGoodsAdvertListModel> list, Context context) {
        super(list, context);
        this.context = context;
        this.list = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position, ShopsGoodsAdvertListModel model) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int width = ScreenUtils.getScreenWidth(context);
        // Height is 5/9 of the width: 1080px wide gives 600px tall.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, (width * 5 / 9)));
        // Loaded from the model's big image with its own placeholder resource.
        WorkPageUtils.showRectImageAuto(R.drawable.default_img_5_3, model.getBig_img(), imageView);
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured from the enclosing call, so each banner opens the browser
                // at its own index; the list passed is the one given to the constructor.
                WorkPageUtils.openImageBrowser(context,list,position);
            }
        });
        return imageView;
    }
}
