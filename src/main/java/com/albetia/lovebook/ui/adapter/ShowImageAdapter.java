/*
 * Shows photo thumbnails, each a square a quarter of the screen width minus 50dp, loaded with
 * self_help_add as the placeholder. When built as deletable, every thumbnail except one whose
 * thumb_img is "-1" gets a delete icon. Tapping that icon calls adapterViewClick on the context
 * with the row position. getView inflates a fresh row on every call instead of reusing
 * convertView, so no view state carries over.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.model.WjhShowImagePhotoListModel;

import java.util.List;

public class ShowImageAdapter extends BaseListAdapter<WjhShowImagePhotoListModel> {

    private boolean deletable = false;

    public ShowImageAdapter(Context context, List<WjhShowImagePhotoListModel> list, boolean deletable) {
        super(context, list);
        this.deletable = deletable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(getContext(), R.layout.item_wjh_show_image, null);
        ImageView showImage = (ImageView) ViewUtils.findView(convertView, R.id.img_wjh_isi_show);
        ImageView delImage = (ImageView) ViewUtils.findView(convertView, R.id.img_wjh_isi_del);
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int padding = DensityUtils.dip2px(getContext(), 50.0f);
        screenWidth -= padding;
        // Example: a 1080px screen at density 3 loses 150px to padding and leaves 930, so each
        // side is 930/4 = 232px after integer division.
        showImage.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 4, screenWidth / 4));

        HHImageUtils imageUtils = HHImageUtils.getInstance(StoragePaths.saveImagePath);
        WjhShowImagePhotoListModel model = getList().get(position);

        imageUtils.loadImageWithSize(R.drawable.self_help_add, model.getThumb_img(), showImage, screenWidth / 4, screenWidth / 4);

        DeleteClickListener listener = null;
        // deletable is checked first, and once it is true getThumb_img() must be non-null, because
        // equals is called on it.
        if (deletable && !model.getThumb_img().equals("-1")) {
            delImage.setVisibility(View.VISIBLE);
            listener = new DeleteClickListener(position);
        } else {
            delImage.setVisibility(View.GONE);
        }

        // Passing null leaves a hidden delete icon with no click handling.
        delImage.setOnClickListener(listener);
        return convertView;
    }

    private class DeleteClickListener implements View.OnClickListener {
        int position;

        public DeleteClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // The context is cast when the tap happens, so the hosting context must implement
            // AdapterItemClickListener whenever deletion is enabled.
            switch (v.getId()) {
                case R.id.img_wjh_isi_del:
                    ((AdapterItemClickListener) getContext()).adapterViewClick(position, v);
                    break;

            }
        }
    }
}
