/*
 * Shows photo models in a RecyclerView grid of square cells whose side fits three columns plus
 * PhotoItemDecoration's gaps. Each bind loads the photo file with Glide, or shows the camera
 * drawable when the item at position 0 carries the camera marker path. The selection box appears
 * only when more than one photo may be chosen, and a click goes to the listener from
 * setOnItemClickListener with the holder and its current adapter position.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.common.PhotoItemDecoration;
import com.albetia.hhbaseutils.imp.OnItemClickListener;
import com.albetia.hhbaseutils.model.HHSelectPhotoHolder;
import com.albetia.hhbaseutils.model.HHSystemPhotoModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * 选择照片的三列表格。路径为"albetia_camera"的第0项是拍照入口；多选时每张照片右上角显示选中框。
 */
public class HHSelectPhotoAdapter extends RecyclerView.Adapter<HHSelectPhotoHolder> {
    /**
     * Path text that marks the camera entry; HHSelectPhotoTypeAdapter checks the same text when
     * choosing folder covers.
     */
    private static final String CAMERA_PATH = "albetia_camera";
    private static final int COLUMNS = 3;
    private Context mContext;
    private List<HHSystemPhotoModel> mList;
    /**
     * How many photos may be chosen; only values above 1 show the selection box.
     */
    private int mSelectCount;
    private int mWidth;
    private OnItemClickListener<HHSelectPhotoHolder> mListener;

    public HHSelectPhotoAdapter(Context context, List<HHSystemPhotoModel> list, int selectCount) {
        mContext = context;
        mList = list;
        mSelectCount = selectCount;
        // 三列正方形，减去两条列间距，与PhotoItemDecoration的间距一致
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080 px wide screen with a 6 px gap gives (1080 - 2*6) / 3 = 356 px per
        // cell.
        mWidth = (screenWidth - (COLUMNS - 1) * PhotoItemDecoration.getSpace(context)) / COLUMNS;
    }

    public List<HHSystemPhotoModel> getDataList() {
        return mList;
    }

    public void setOnItemClickListener(OnItemClickListener<HHSelectPhotoHolder> listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public HHSelectPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hh_view_select_photo_item, parent, false);
        HHSelectPhotoHolder holder = new HHSelectPhotoHolder(view);
        // Sizing the image view once at creation keeps every cell mWidth by mWidth, whichever item
        // is later bound.
        holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mWidth));
        return holder;
    }

    @Override
    public void onBindViewHolder(final HHSelectPhotoHolder holder, int position) {
        HHSystemPhotoModel model = mList.get(position);
        if (position == 0 && CAMERA_PATH.equals(model.getFilePath())) {
            // Clearing first stops a Glide load still pending on a recycled holder from replacing
            // the camera icon.
            Glide.clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.hh_select_photo_camera);
            holder.boxImageView.setVisibility(View.GONE);
        } else {
            // override decodes the file at cell size, and the default image stands in both while
            // loading and after a failed load.
            Glide.with(mContext).load(new File(model.getFilePath())).centerCrop().override(mWidth, mWidth)
                    .placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.imageView);
            // 单选时点击即返回，不显示选中框
            if (mSelectCount > 1) {
                holder.boxImageView.setVisibility(View.VISIBLE);
                // The icon follows the model's isSelect flag, so a changed selection shows once
                // the item is bound again.
                holder.boxImageView.setImageResource(model.isSelect() ? R.drawable.hh_select_photo_se : R.drawable.hh_select_photo);
            } else {
                holder.boxImageView.setVisibility(View.GONE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than the bound one, so the callback
                // stays right after inserts or removals; NO_POSITION means the holder is no longer
                // in the list.
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemClicked(holder, pos);
                }
            }
        });
    }
}
