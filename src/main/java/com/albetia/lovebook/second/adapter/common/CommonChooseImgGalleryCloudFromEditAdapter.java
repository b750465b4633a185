/*
 * Shows cloud album images as a six-column grid of square thumbnails for an editing screen, with a
 * tick icon for each item driven by its getIsChooseIgnore flag ("1" means ticked). getView binds
 * the thumbnail and icon, then gives each row a MyClickListener holding its position and tick
 * view. A click flips the flag and asks the hosting Context, when it implements
 * OnImgClickListener, to add or remove the big image. It then updates the tick view and the list
 * entry directly, without asking the list to redraw. A refused add through isCanAdd, or a host
 * that is not a listener, leaves the item unchanged.
 */
package com.albetia.lovebook.second.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.imp.OnImgClickListener;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListGalleryModel;

import java.util.List;

public class CommonChooseImgGalleryCloudFromEditAdapter extends BaseListAdapter<WjhCloudAlbumListGalleryModel> {

    private int width = 0;
    private OnImgClickListener listener;

    public CommonChooseImgGalleryCloudFromEditAdapter(Context context, List<WjhCloudAlbumListGalleryModel> list) {
        super(context, list);
        // Tile side is the screen width minus 35dp of spacing, split across six columns with
        // integer division; for example, a 1080px screen where dp2px returns 105 gives (1080 -
        // 105) / 6 = 162.
        width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 35)) / 6;
        // Only a Context implementing OnImgClickListener is kept; with any other Context the
        // listener is null and taps have no effect.
        if (context instanceof OnImgClickListener) {
            listener = (OnImgClickListener) context;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_item_common_choose_img_gallery_cloud, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) ViewUtils.findView(convertView, R.id.img_siccigc);
            holder.stateImageView = (ImageView) ViewUtils.findView(convertView, R.id.img_siccigc_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WjhCloudAlbumListGalleryModel p = getList().get(position);
        String imgPath = p.getThumb_img();
        // Set on every bind so that recycled views also get the tile size.
        holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        // Uses the thumbnail URL through the application context, decoded at tile size, with
        // default_img shown while loading and on error.
        Glide.with(getContext().getApplicationContext()).load(imgPath).placeholder(R.drawable.default_img).error(R.drawable.default_img).override(width, width).into(holder.imageView);
        if ("1".equals(p.getIsChooseIgnore())) {
            holder.stateImageView.setImageResource(R.drawable.cp_select_yes);
        } else {
            holder.stateImageView.setImageResource(R.drawable.cp_select_no);
        }
        // Rebinding replaces the listener, so the captured position always matches the row the
        // view now shows.
        convertView.setOnClickListener(new MyClickListener(position, holder.stateImageView));
        return convertView;
    }

    private class MyClickListener implements View.OnClickListener {
        private int posi;
        private ImageView stateImageView;

        public MyClickListener(int posi, ImageView stateImageView) {
            this.posi = posi;
            this.stateImageView = stateImageView;
        }

        @Override
        public void onClick(View v) {
            // Toggling happens only for a clicked view whose id is fl_siccigc.
            if (v.getId() == R.id.fl_siccigc) {
                // Toggle the selection state of the clicked item
                String state = "";
                if ("1".equals(getList().get(posi).getIsChooseIgnore())) {
                    state = "0";
                } else {
                    state = "1";
                }
                if (listener != null) {
                    if ("1".equals(state)) {
                        // When isCanAdd returns false the method returns early, so neither the
                        // icon nor the flag changes and the host's selection stays as it was.
                        if (listener.isCanAdd()) {
                            listener.addImg(getList().get(posi).getBig_img());
                        } else {
                            return;
                        }
                    } else {
                        // Removal passes the same big image path that an add would have passed, so
                        // the host can match the two.
                        listener.removeImg(getList().get(posi).getBig_img() );
                    }
                    // The row is not rebound here; setting the icon directly and then storing the
                    // flag keeps the visible tick and the model in step.
                    stateImageView.setImageResource("1".equals(state) ? R.drawable.cp_select_yes : R.drawable.cp_select_no);
                    getList().get(posi).setIsChooseIgnore(state);
                }
            }
        }
    }

    /**
     * Caches the row's two image views in the tag, so findView runs only when a row is first
     * inflated.
     */
    private class ViewHolder {
        ImageView imageView, stateImageView;
    }

}
