/*
 * Shows each CartGoods as a list row with its photo and name. getView inflates the row layout only
 * when it gets no recycled view. It then caches the image and name views in a holder kept in the
 * view's tag. On every call it binds the item at the given position, so a reused row is always
 * overwritten with the current item's data.
 */
package com.albetia.lovebook.base.shopcart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.base.shopcart.bean.CartGoods;
import com.albetia.lovebook.image.ImageHelper;

import java.util.List;

/**
 * 商品列表适配器
 */
public class ShopCartGoodsAdapter2 extends BaseListAdapter<CartGoods> {


    /**
     * The list is handed to the base adapter, and getView reads it back through getList(), so it
     * must hold an item for every position the list view asks for.
     */
    public ShopCartGoodsAdapter2(Context context, List<CartGoods> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null) {
            holder = new GoodsViewHolder();
            // The row is inflated without a parent, and its views are looked up once here, so
            // later binds of a recycled view skip the lookups.
            convertView = View.inflate(getContext(), R.layout.sc_item_shop_cart_list, null);
            holder.image = ViewUtils.findView(convertView, R.id.iv_shop_cart_list_goods_img);
            holder.goodsName = ViewUtils.findView(convertView, R.id.tv_shop_cart_list_goods_name);
            convertView.setTag(holder);
        } else {

            holder = (GoodsViewHolder) convertView.getTag();
        }

        // The item is fetched fresh on every bind, never cached in the holder, so a row reused for
        // another position shows that position's goods.
        CartGoods mGoods = getList().get(position);
        // 60dp is converted to pixels for this screen and used as both width and height, so the
        // image is requested at a fixed square size, with the default drawable shown until the
        // photo arrives.
        int dimension = DensityUtils.dip2px(getContext(), 60.0f);
        /**
         * 展示
         * */
        ImageHelper.displaySized(R.drawable.default_img, mGoods.getGoodsPhoto(), holder.image, dimension, dimension);
        holder.goodsName.setText(mGoods.getGoodsName());
        return convertView;
    }

    /**
     * Holds the two row views found at inflate time, stored as the row's tag and cast back when
     * the row is recycled.
     */
    private class GoodsViewHolder {
        ImageView image; //商品图片
        TextView goodsName; //商品名称
    }
}
