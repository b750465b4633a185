/*
 * Wraps a ListAdapter so a ListView shows its items in rows of numColumns cells. Each row is a
 * horizontal LinearLayout of equal-weight FrameLayouts, and getView asks the wrapped adapter for
 * the view at each cell's data position, passing the cell's previous child as convertView. A
 * DataSetObserver on the wrapped adapter passes its changes and invalidations on, so the rows
 * follow the data. A click reports the data index and the wrapped adapter's item id to the
 * listener.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 把一个普通的列表适配器排成多列：ListView的每一行放numColumns个单元格，
 * 单元格的视图由被包装的适配器提供，点击单元格时回调的position是数据的下标。
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context mContext;
    private ListAdapter mAdapter;
    private int mNumColumns;
    private int mSpacing;
    private AdapterView.OnItemClickListener mListener;

    public ImageGridAdapter(Context context, ListAdapter adapter, int numColumns, int spacing,
                            AdapterView.OnItemClickListener listener) {
        mContext = context;
        mAdapter = adapter;
        // Fewer than one column becomes one, which also keeps the division in getCount away from
        // zero.
        mNumColumns = numColumns < 1 ? 1 : numColumns;
        mSpacing = spacing;
        mListener = listener;
        // 被包装的适配器刷新时，行也跟着刷新
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * 数据集合变化后刷新表格
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void notifyAdapterDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * 行数，例如10项排4列为3行
     */
    @Override
    public int getCount() {
        // Ceiling division: (10 + 4 - 1) / 4 = 3; an empty wrapped adapter gives 0 rows.
        return (mAdapter.getCount() + mNumColumns - 1) / mNumColumns;
    }

    @Override
    public Object getItem(int position) {
        // A row holds several items, so it has no single item to return.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        LinearLayout row;
        // A recycled row is reused only when it has the same number of cells; otherwise a new row
        // is built.
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == mNumColumns) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // The top padding and the left margins put a spacing gap above each row and before
            // each cell, and the last cell also gets one on its right, so a row has numColumns + 1
            // gaps.
            row.setPadding(0, mSpacing, 0, 0);
            for (int i = 0; i < mNumColumns; i++) {
                // Width 0 with weight 1 shares the row's width evenly among the cells.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                params.leftMargin = mSpacing;
                if (i == mNumColumns - 1) {
                    params.rightMargin = mSpacing;
                }
                row.addView(new FrameLayout(mContext), params);
            }
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < mNumColumns; i++) {
            FrameLayout cell = (FrameLayout) row.getChildAt(i);
            // With 4 columns, row 2 covers data positions 8 to 11.
            final int dataPosition = position * mNumColumns + i;
            if (dataPosition >= count) {
                // 最后一行不满时，空的单元格只占位
                cell.setVisibility(View.INVISIBLE);
                // Removing the listener stops a reused empty cell from reporting a position that
                // no longer exists.
                cell.setOnClickListener(null);
                continue;
            }
            cell.setVisibility(View.VISIBLE);
            View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
            // Passing the cell's old child lets the wrapped adapter recycle it; the cell's child
            // is replaced only when a different view comes back.
            View itemView = mAdapter.getView(dataPosition, old, cell);
            if (itemView != old) {
                cell.removeAllViews();
                cell.addView(itemView);
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The listener gets the ListView when it is the parent, and null
                        // otherwise.
                        AdapterView<?> adapterView = parent instanceof AdapterView ? (AdapterView<?>) parent : null;
                        mListener.onItemClick(adapterView, v, dataPosition, mAdapter.getItemId(dataPosition));
                    }
                }
            });
        }
        return row;
    }
}
