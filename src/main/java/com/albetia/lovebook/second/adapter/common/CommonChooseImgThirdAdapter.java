/*
 * Lists folders as rows of a thumbnail and the folder name, taken from each
 * CommonChooseImgThirdDirModel's getImage and getDirName. The adapter has no click handling or
 * state of its own, and the list passed in is its only data.
 */
package com.albetia.lovebook.second.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.common.CommonChooseImgThirdDirModel;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class CommonChooseImgThirdAdapter extends BaseListAdapter<CommonChooseImgThirdDirModel> {

    public CommonChooseImgThirdAdapter(Context context, List<CommonChooseImgThirdDirModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views cached only when there is no view to recycle;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_common_item_choose_img_third, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) ViewUtils.findView(convertView, R.id.img_scicit);
            holder.nameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_scicit_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommonChooseImgThirdDirModel model = getList().get(position);
        holder.nameTextView.setText(model.getDirName());
        // The thumbnail is a fixed 60dp square converted to pixels on every bind, independent of
        // the screen width.
        int width = DensityUtils.dp2px(getContext(), 60);
        String path = model.getImage();
        WorkPageUtils.showRectImage(R.drawable.default_img, path, holder.imageView, width, width);
        return convertView;
    }

    /**
     * Holds the row's views in the tag, so findView runs only when a row is first inflated.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView nameTextView;
    }

}
