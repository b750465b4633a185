/*
 * List adapter for the open cities that shows each city name and shows its initial letter as a
 * group header on the first row of each letter. The constructor records the first position of
 * every letter, and getIndexPosition returns that position so a letter bar can jump to the group.
 * Both the headers and that map expect rows with the same letter to sit next to each other, so the
 * data should already be sorted. Taps on a city name go to the listener from setClickListener
 * along with the row position.
 */
package com.albetia.lovebook.second.modulecity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;

import java.util.HashMap;
import java.util.List;

public class ChengshiListAdapter extends BaseListAdapter<ChengShiListModel> {

	private AdapterItemClickListener clickListener;
	/**
	 * Maps an initial letter to the first row holding it. It is built once from the constructor's
	 * data, so it does not follow later changes to the list.
	 */
	private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();

	public ChengshiListAdapter(Context context, List<ChengShiListModel> data) {
		super(context, data);
		// 计算索引对应的位置
		for (int i = 0; i < data.size(); i++) {
			ChengShiListModel ulModel = data.get(i);
			String index = ulModel.getInitial_letter();
			// Only the first occurrence is kept: for letters A, A, B at positions 0, 1, 2 the map
			// becomes {A=0, B=2}.
			if (!indexMap.containsKey(index)) {
				indexMap.put(index, i);
			}
		}
	}

	/**
	 * Gives the visibility of a row's letter header. Row 0 always shows it, and a later row shows
	 * it only when its letter differs from the row above, so A, A, B shows headers at rows 0 and
	 * 2.
	 */
	private int showPinYin(final int position) {
		if (position == 0) {
			return View.VISIBLE;
		} else {
			ChengShiListModel userList = getList().get(position);
			ChengShiListModel preUserList = getList().get(
					position - 1);
			// Expects the current row's initial letter to be non-null.
			if (userList.getInitial_letter().equals(preUserList.getInitial_letter())) {
				return View.GONE;
			}
		}
		return View.VISIBLE;
	}

	/**
	 * 获取当前分组的第一个item位置
	 * 
	 * @param letter
	 */
	public int getIndexPosition(String letter) {
		if (indexMap.containsKey(letter)) {
			return indexMap.get(letter);
		}
		// -1 means no city has this letter; onTouchingLetterChanged checks for it before
		// scrolling.
		return -1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(getContext(), R.layout.item_city_list,
					null);
			hodler.indexTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_city_index);
			hodler.nameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_city_name);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		ChengShiListModel cityModel = getList().get(position);
		// Set on every bind, not only on inflate, because a recycled row may come from a different
		// group.
		hodler.indexTextView.setVisibility(showPinYin(position));
		hodler.indexTextView.setText(cityModel.getInitial_letter());
		hodler.nameTextView.setText(cityModel.getCity_name());
		// A new listener is attached on each bind so the captured position matches the row now
		// shown. Only the name text is clickable, not the index text.
		hodler.nameTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.adapterViewClick(position, v);
				}
			}
		});
		return convertView;
	}

	/**
	 * Stored in the row's tag so a recycled row skips the findView lookups.
	 */
	private class ViewHodler {
		TextView indexTextView, nameTextView;
	}

	public void setClickListener(AdapterItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
