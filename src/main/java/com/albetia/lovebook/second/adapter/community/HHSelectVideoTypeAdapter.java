package com.albetia.lovebook.second.adapter.community;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.HHSelectVideoTypeModel;
import com.albetia.lovebook.second.model.HHSystemVideoModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频分类列表：第一项是全部视频，其后每个分类一项；选中的一项显示勾选标记。
 * 分类集合可以在构造之后才填入，行数变化时列表自行重建。
 */
public class HHSelectVideoTypeAdapter extends BaseAdapter {
    private Context mContext;
    private Map<String, List<HHSystemVideoModel>> mTypeMap;
    private List<HHSystemVideoModel> mAllList;
    private List<HHSelectVideoTypeModel> mDataList = new ArrayList<>();
    private int mBuiltTypes = -1;
    private int mCheckPosition = 0;

    public HHSelectVideoTypeAdapter(Context context, Map<String, List<HHSystemVideoModel>> typeMap,
                                    List<HHSystemVideoModel> allList) {
        mContext = context;
        mTypeMap = typeMap;
        mAllList = allList;
        build();
    }

    private void build() {
        mDataList.clear();
        mBuiltTypes = mTypeMap.size();
        List<HHSystemVideoModel> all = mAllList;
        if (all == null) {
            all = new ArrayList<>();
            for (List<HHSystemVideoModel> list : mTypeMap.values()) {
                all.addAll(list);
            }
        }
        mDataList.add(new HHSelectVideoTypeModel(mContext.getString(R.string.screens_all_video), all));
        for (Map.Entry<String, List<HHSystemVideoModel>> entry : mTypeMap.entrySet()) {
            mDataList.add(new HHSelectVideoTypeModel(entry.getKey(), entry.getValue()));
        }
    }

    public List<HHSelectVideoTypeModel> getDataList() {
        return mDataList;
    }

    /**
     * 把勾选标记移到position这一项
     */
    public void setNewCheckPosition(int position) {
        mCheckPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        build();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mTypeMap.size() != mBuiltTypes) {
            notifyDataSetChanged();
        }
        return mDataList.size();
    }

    @Override
    public HHSelectVideoTypeModel getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.hh_view_photo_type_item, null);
        }
        ImageView coverView = (ImageView) convertView.findViewById(R.id.hh_view_iv_photo_type);
        TextView nameView = (TextView) convertView.findViewById(R.id.hh_view_tv_photo_type_name);
        TextView countView = (TextView) convertView.findViewById(R.id.hh_view_tv_photo_type_count);
        ImageView checkView = (ImageView) convertView.findViewById(R.id.hh_view_iv_photo_type_check);
        HHSelectVideoTypeModel model = mDataList.get(position);
        List<HHSystemVideoModel> videos = model.getPhotoList();
        nameView.setText(model.getTypeName());
        countView.setText(mContext.getString(R.string.screens_video_count, videos.size()));
        // 封面取第一个有缩略图的视频
        String cover = null;
        for (HHSystemVideoModel video : videos) {
            if (!TextUtils.isEmpty(video.getThumbImage())) {
                cover = video.getThumbImage();
                break;
            }
        }
        if (cover == null) {
            Glide.clear(coverView);
            coverView.setImageResource(R.drawable.default_img);
        } else {
            Glide.with(mContext).load(new File(cover)).centerCrop().placeholder(R.drawable.default_img).into(coverView);
        }
        checkView.setImageResource(R.drawable.hh_select_photo_se);
        checkView.setVisibility(position == mCheckPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
