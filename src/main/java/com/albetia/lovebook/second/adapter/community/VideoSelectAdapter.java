/*
 * Feeds a RecyclerView grid of local videos to pick from, with three square tiles per row sized
 * from the screen width. The item at position 0 may be a camera tile, marked by the file path
 * "albetia_camera". The other tiles show a play icon over a thumbnail, or over an image loaded
 * from the file when there is no thumbnail, plus a selection marker when more than one video may
 * be chosen. Selection lives in each model's isSelect flag and is only read here. Clicks are
 * passed with the holder and position to the listener set by setOnItemClickListener.
 */
package com.albetia.lovebook.second.adapter.community;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.imp.OnItemClickListener;
import com.albetia.hhbaseutils.viewholder.SelectViewHolder;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.HHSystemVideoModel;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class VideoSelectAdapter extends RecyclerView.Adapter<SelectViewHolder> {

    private List<HHSystemVideoModel> mList;
    private Context mContext;
    private RelativeLayout.LayoutParams mLayoutParams;
    private OnItemClickListener mListener;
    private int mWidth;

    private int mCount = 0;// Click the number of this photo.
    //点击了这个照片的次数
    private int mMaxSelectCount = 1;//Maximum number of items that can be selected
    //最大可选择的数量

    public VideoSelectAdapter(Context context, List<HHSystemVideoModel> list, int count) {
        this.mContext = context;
        this.mList = list;
        mWidth = ScreenUtils.getScreenWidth(context);
        // Tile side: the screen width minus 4 dp, divided by three; e.g. 1080 px less a 12 px
        // margin gives 356 px.
        mWidth = (mWidth - DensityUtils.dip2px(context, 4)) / 3;
        mLayoutParams = new RelativeLayout.LayoutParams(mWidth, mWidth);
        // A count of 1 or less hides the selection markers.
        mMaxSelectCount = count;
    }

    /**
     * Returns the list the adapter holds, so changes made through it show up after a notify call.
     */
    public List<HHSystemVideoModel> getDataList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(final SelectViewHolder viewHolder, final int position) {
        HHSystemVideoModel item = mList.get(position);
        // Only position 0 can be the camera tile, marked by the file path "albetia_camera". The
        // file path must not be null, or equals throws.
        if (position == 0 && item.getFilePath().equals("albetia_camera")) {
            viewHolder.imageView.setImageResource(R.drawable.hh_select_photo_camera);
            viewHolder.selectView.setVisibility(View.GONE);
        } else {
            if (mMaxSelectCount > 1) {
                viewHolder.selectView.setVisibility(View.VISIBLE);
                if (item.isSelect()) {
                    viewHolder.selectView.setImageResource(R.drawable.hh_select_photo_se);
                } else {
                    viewHolder.selectView.setImageResource(R.drawable.hh_select_photo);
                }
            } else {
                viewHolder.selectView.setVisibility(View.GONE);
            }
            ((ImageView) viewHolder.itemView.findViewById(R.id.iv_video_select)).setImageResource(R.drawable.play);
            // Without a thumbnail the image is loaded from the video's local file path.
            if (TextUtils.isEmpty(item.getThumbImage())) {
                WorkPageUtils.loadLocalImage(R.drawable.default_img, item.getFilePath(), viewHolder.imageView);
            } else {
                WorkPageUtils.showRectImageAuto(R.drawable.default_img, item.getThumbImage(), viewHolder.imageView);
            }
        }
        viewHolder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is the one captured when this holder was bound.
                    mListener.onItemClicked(viewHolder, position);
                }
            }
        });
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_select_photo, null);
        SelectViewHolder holder = new SelectViewHolder(view);
        // Every holder shares the single layout params object made in the constructor.
        holder.imageView.setLayoutParams(mLayoutParams);
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }


}
