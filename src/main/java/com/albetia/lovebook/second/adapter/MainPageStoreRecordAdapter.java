/*
 * Binds UserStoreModel entries to rows that show only each entry's nick name, and reuses row views
 * through a ViewHolder kept in the view's tag.
 */
package com.albetia.lovebook.second.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.user.UserStoreModel;

import java.util.List;

/**
 * 首页本店记录adapter
 *
 */
public class MainPageStoreRecordAdapter extends BaseListAdapter<UserStoreModel> {

    public MainPageStoreRecordAdapter(Context context, List<UserStoreModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its name view found only when no recycled view is passed in;
        // recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_fragment_main_page_store_record, null);
            holder = new ViewHolder();
            holder.nameTextView = ViewUtils.findView(convertView, R.id.tv_sfmpsr_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserStoreModel model = getList().get(position);
        holder.nameTextView.setText(model.getNick_name());
        return convertView;
    }

    private class ViewHolder {
        TextView nameTextView;
    }
}
