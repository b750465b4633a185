/*
 * Turns a map of category name to items, plus an optional list of all items, into ListView rows:
 * row 0 holds every item and each map entry follows in the map's iteration order. build recreates
 * the row models through the subclass's newType; it runs in the constructor and on every
 * notifyDataSetChanged, so rows match the current map. getCount rebuilds when the map size differs
 * from the size at the last build, so the map may be filled after construction.
 * setNewCheckPosition moves the single check mark, and getView draws each row's count and a cover
 * chosen by the subclass's cover method.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHSelectTypeModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分类列表（照片文件夹、视频分类）：第一项是全部，其后每个分类一项；选中的一项显示勾选标记。
 * 分类集合可以在构造之后才填入，行数变化时列表自行重建。
 */
public abstract class HHSelectTypeAdapter<T, M extends HHSelectTypeModel<T>> extends BaseAdapter {
    private Context mContext;
    private Map<String, List<T>> mTypeMap;
    private List<T> mAllList;
    private List<M> mDataList = new ArrayList<>();
    /**
     * Map size seen by the last build, compared in getCount to notice categories added later.
     */
    private int mBuiltTypes = -1;
    /**
     * Row that shows the check mark; starts on row 0, the all row.
     */
    private int mCheckPosition = 0;
    private final int mAllNameId;
    private final int mCountId;

    /**
     * @param allNameId 第一项（全部）的名称
     * @param countId   数量的格式，如"%d张"
     */
    protected HHSelectTypeAdapter(Context context, Map<String, List<T>> typeMap, List<T> allList,
                                  int allNameId, int countId) {
        mContext = context;
        mTypeMap = typeMap;
        mAllList = allList;
        mAllNameId = allNameId;
        mCountId = countId;
        // Builds once here so rows exist before the first getCount.
        build();
    }

    protected abstract M newType(String typeName, List<T> list);

    /**
     * 作为分类封面的图片路径，不能作封面时为null
     */
    protected abstract String cover(T item);

    private void build() {
        mDataList.clear();
        mBuiltTypes = mTypeMap.size();
        List<T> all = mAllList;
        // Without an all list, the all row joins the items of every category in map order, so
        // folders of 3 and 5 photos give 8.
        if (all == null) {
            all = new ArrayList<>();
            for (List<T> list : mTypeMap.values()) {
                all.addAll(list);
            }
        }
        mDataList.add(newType(mContext.getString(mAllNameId), all));
        for (Map.Entry<String, List<T>> entry : mTypeMap.entrySet()) {
            mDataList.add(newType(entry.getKey(), entry.getValue()));
        }
    }

    public List<M> getDataList() {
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
        // Rebuilding before the base notify makes the list read fresh row models when it redraws.
        build();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Only a change in the number of categories triggers a rebuild here; changed items inside
        // a category show after notifyDataSetChanged.
        if (mTypeMap.size() != mBuiltTypes) {
            notifyDataSetChanged();
        }
        return mDataList.size();
    }

    @Override
    public M getItem(int position) {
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
        M model = mDataList.get(position);
        List<T> items = model.getPhotoList();
        nameView.setText(model.getTypeName());
        // Formats the item count with the countId string, so "%d张" with 12 items gives 12张.
        countView.setText(mContext.getString(mCountId, items.size()));
        // 封面取第一个能作封面的文件
        String cover = null;
        for (T item : items) {
            cover = cover(item);
            if (cover != null) {
                break;
            }
        }
        if (cover == null) {
            // Clearing cancels any Glide load still pending on a recycled row before the default
            // image is set.
            Glide.clear(coverView);
            coverView.setImageResource(R.drawable.default_img);
        } else {
            Glide.with(mContext).load(new File(cover)).centerCrop().placeholder(R.drawable.default_img).into(coverView);
        }
        checkView.setImageResource(R.drawable.hh_select_photo_se);
        // INVISIBLE rather than GONE keeps the mark's space, so checked and unchecked rows lay out
        // the same.
        checkView.setVisibility(position == mCheckPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
