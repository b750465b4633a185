/*
 * Shows the photos picked for a new comment as tiles, where each entry is an image path or URL
 * string and a last entry equal to "add" is drawn as an add-photo tile. Cells are recycled through
 * a ViewHolder stored in the view tag, sized to a third of the screen width after a 60dp
 * allowance, and filled through Glide. Taps on a tile's delete icon go back, with the tile's
 * position, to the hosting Context, which must implement AdapterItemClickListener.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;

import java.util.List;

public class GoodsAddCommentImgAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private AdapterItemClickListener listener;
	public GoodsAddCommentImgAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		// The cast throws ClassCastException when the Context does not implement
		// AdapterItemClickListener, so the adapter can only be built from such a host.
		this.listener=(AdapterItemClickListener) context;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells.
		return list == null ? 0 : list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position rather than the string, so callers wanting the path must index the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;

		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.second_item_comment_add_photo, null);
			holder.imageView = ViewUtils.findView(view, R.id.iv_comment_add_photo);
			holder.delImageView = ViewUtils.findView(view, R.id.iv_comment_delete_photo);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		int splitWidth = DensityUtils.dpToPx(context, 60);
		// Example: a 1080px screen at density 3 gives 60dp = 180px, so each tile is (1080 - 180) /
		// 3 = 300px square.
		int width = (ScreenUtils.getScreenWidth(context) - splitWidth) / 3;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
		holder.imageView.setLayoutParams(params);
		// Only the last entry can become the add tile, and only when its text is exactly "add"; an
		// "add" string anywhere else is loaded as an image path.
		if (position == (list.size() - 1) && ("add").equals(list.get(list.size() - 1))) {
			holder.imageView.setImageResource(R.drawable.comment_add);
			holder.delImageView.setVisibility(View.GONE);
		} else {// 加载图片
			Glide.with(context).load(list.get(position)).
					placeholder(R.drawable.default_img).override(width, width)
					.error(R.drawable.default_img).into(holder.imageView);
			holder.delImageView.setImageResource(R.drawable.goods_delete);
			holder.delImageView.setVisibility(View.VISIBLE);
		}
		// A new listener is set on every bind, replacing the one from the view's previous
		// position, including on the add tile where the icon is hidden.
		holder.delImageView.setOnClickListener(new MyClickListenr(position));
		return view;
	}
	private class ViewHolder  {
		ImageView imageView,delImageView;
	}
	private class MyClickListenr implements View.OnClickListener {
		int posi;
		public MyClickListenr(int position) {
			this.posi=position;
		}
		@Override
		public void onClick(View view) {
			// Only clicks whose view id is the delete icon's are forwarded; any other id is
			// ignored.
			switch (view.getId()) {
				case R.id.iv_comment_delete_photo://删除
					listener.adapterViewClick(posi,view);
					break;
				default:
					break;
			}
		}
	}
}
