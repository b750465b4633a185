/*
 * Binds home-page diary items to rows, each a square rounded image above the diary text, and
 * reuses row views through a ViewHolder kept in the view's tag.
 */
package com.albetia.lovebook.second.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.image.ImageHelper;
import com.albetia.lovebook.second.model.MainPageDiaryModel;

import java.util.List;

/**
 * 首页日记adapter
 *
 */
public class MainPageDiaryAdapter extends BaseListAdapter<MainPageDiaryModel> {

    public MainPageDiaryAdapter(Context context, List<MainPageDiaryModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_main_page_diary, null);
            holder = new ViewHolder();
            holder.imageView = ViewUtils.findView(convertView, R.id.img_impd);
            holder.contentTextView = ViewUtils.findView(convertView, R.id.tv_impd_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainPageDiaryModel model = getList().get(position);
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenWidth = screenWidth - DensityUtils.dip2px(getContext(), 30);
        // Side = (screen width - 30 dp) * 2 / 5, multiplied before dividing to keep integer
        // precision; for example, 1080 px at density 3 gives (1080 - 90) * 2 / 5 = 396 px.
        screenWidth = screenWidth * 2;
        screenWidth = screenWidth / 5;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        // Layout params are set on every bind, so recycled rows keep the same square size.
        holder.imageView.setLayoutParams(params);
        // The image is shown rounded with default_img as placeholder, and the full screen width is
        // passed for both size arguments.
        ImageHelper.displayRound(R.drawable.default_img, model.getDiary_img(),
                holder.imageView, ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenWidth(getContext()));
        holder.contentTextView.setText(model.getDiary_content());
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView contentTextView;
    }
}
