package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHSelectPhotoTypeModel;
import com.albetia.hhbaseutils.model.HHSystemPhotoModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 照片文件夹列表：第一项是全部照片，其后每个文件夹一项；选中的一项显示勾选标记。
 * 文件夹集合可以在构造之后才填入，行数变化时列表自行重建。
 */
public class HHSelectPhotoTypeAdapter extends BaseAdapter {
    private Context mContext;
    private Map<String, List<HHSystemPhotoModel>> mTypeMap;
    private List<HHSystemPhotoModel> mAllList;
    private List<HHSelectPhotoTypeModel> mDataList = new ArrayList<>();
    private int mBuiltTypes = -1;
    private int mCheckPosition = 0;

    public HHSelectPhotoTypeAdapter(Context context, Map<String, List<HHSystemPhotoModel>> typeMap,
                                    List<HHSystemPhotoModel> allList) {
        mContext = context;
        mTypeMap = typeMap;
        mAllList = allList;
        build();
    }

    private void build() {
        mDataList.clear();
        mBuiltTypes = mTypeMap.size();
        List<HHSystemPhotoModel> all = mAllList;
        if (all == null) {
            all = new ArrayList<>();
            for (List<HHSystemPhotoModel> list : mTypeMap.values()) {
                all.addAll(list);
            }
        }
        mDataList.add(new HHSelectPhotoTypeModel(mContext.getString(R.string.hh_view_all_photo), all));
        for (Map.Entry<String, List<HHSystemPhotoModel>> entry : mTypeMap.entrySet()) {
            mDataList.add(new HHSelectPhotoTypeModel(entry.getKey(), entry.getValue()));
        }
    }

    public List<HHSelectPhotoTypeModel> getDataList() {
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
    public HHSelectPhotoTypeModel getItem(int position) {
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
        HHSelectPhotoTypeModel model = mDataList.get(position);
        List<HHSystemPhotoModel> photos = model.getPhotoList();
        nameView.setText(model.getTypeName());
        countView.setText(mContext.getString(R.string.hh_view_photo_count, photos.size()));
        // 封面取第一张真实照片，跳过拍照入口
        String cover = null;
        for (HHSystemPhotoModel photo : photos) {
            if (!"albetia_camera".equals(photo.getFilePath())) {
                cover = photo.getFilePath();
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
