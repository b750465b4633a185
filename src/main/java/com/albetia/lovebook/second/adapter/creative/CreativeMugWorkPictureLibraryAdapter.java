/*
 * Fills a four-column grid of square picture cells. An empty string in the list shows the "add"
 * icon, and any other entry is loaded as an image into a cell of the same square size.
 */
package com.albetia.lovebook.second.adapter.creative;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

/**
 * 图库
 *
 */
public class CreativeMugWorkPictureLibraryAdapter extends BaseListAdapter<String> {

    public CreativeMugWorkPictureLibraryAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_creative_mug_item_mug_work_picture_library, null);
            holder = new ViewHolder();
            holder.imageView = ViewUtils.findView(convertView, R.id.img_scimwpl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Four columns with five 10dp gaps: on a 1080px screen at 3x density, 1080 - 150 = 930,
        // divided by 4 gives 232px square cells; recomputed for every row.
        int screenWidth = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 10 * 5),
                frameWidth = screenWidth / 4, frameHeight = frameWidth;
        //初始化imageview
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(frameWidth, frameHeight);
        holder.imageView.setLayoutParams(layoutParams);

        // An empty entry stands for the add-picture cell; any other string is passed to the image
        // loader.
        if (TextUtils.isEmpty(getList().get(i))) {
            holder.imageView.setImageResource(R.drawable.comment_add);
        } else {
            // The same cell size is passed to the loader, so the image is fetched at the size it
            // is displayed.
            WorkPageUtils.showRectImage(R.drawable.default_img, getList().get(i), holder.imageView, frameWidth, frameHeight);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
