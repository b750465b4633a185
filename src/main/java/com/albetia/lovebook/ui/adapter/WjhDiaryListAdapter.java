/*
 * Shows diary entries as timeline rows with a date, a time, text, an image, a vertical line and a
 * delete icon. getView reuses rows through a ViewHolder kept in the view tag. It sizes the image
 * from dimensions embedded in its file name, then loads it. It shapes the line according to
 * whether the row is first, last or in between. Delete clicks go back through
 * AdapterViewClickListener with the row position. That listener is the Context passed in, so
 * whoever builds the adapter must pass a Context that implements it.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.ui.imp.AdapterViewClickListener;
import com.albetia.lovebook.ui.model.WjhPhotoTextDiaryModel;
import com.albetia.lovebook.util.NumberUtils;

import java.util.List;

public class WjhDiaryListAdapter extends HHBaseAdapter<WjhPhotoTextDiaryModel> {

    private AdapterViewClickListener listener;

    public WjhDiaryListAdapter(Context context, List<WjhPhotoTextDiaryModel> list) {
        super(context, list);
        // The cast runs at construction, so a Context that does not implement
        // AdapterViewClickListener fails here with a ClassCastException, not later on a click.
        listener = (AdapterViewClickListener) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holde = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_diary_list, null);
            holde = new ViewHolder();
            holde.imageView = HHViewHelper.getViewByID(convertView, R.id.img_iptd);
            holde.dateTextView = HHViewHelper.getViewByID(convertView, R.id.tv_iptd_date);
            holde.contenTextView = HHViewHelper.getViewByID(convertView, R.id.tv_iptd_content);
            holde.timeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_iptd_time);
            holde.lineView = HHViewHelper.getViewByID(convertView, R.id.view_iptd);
            holde.delImageView = HHViewHelper.getViewByID(convertView, R.id.img_iptd_del);
            convertView.setTag(holde);
        } else {
            holde = (ViewHolder) convertView.getTag();
        }

        WjhPhotoTextDiaryModel model = getList().get(position);
        holde.dateTextView.setText(model.getAdd_time_year());
        holde.timeTextView.setText(model.getAdd_time_hour());
        holde.contenTextView.setText(model.getDiary_content());
        String bigImgStr = getList().get(position).getDiary_image();
        if (!TextUtils.isEmpty(bigImgStr)){
            // The size is read from the text between the last underscore and the last dot of the
            // image path; for "a_600x400.jpg" that text is "600x400".
            int start = bigImgStr.lastIndexOf("_") + 1, end = bigImgStr.lastIndexOf(".");
            // If the last dot comes before the last underscore, the text is empty. Splitting ""
            // yields one element, so the resize below is skipped.
            String str = end >= start ? bigImgStr.substring(start, end) : "";
            String[] sizeArray = str.split("x");
            // Logs the number of size parts for the first row only.
            if (position==0){
                Log.i("dev", "sizeArray==" + sizeArray.length);
            }
            // With anything other than exactly two parts, the ImageView keeps its current layout
            // params, which on a recycled row are those set for an earlier item.
            if (sizeArray.length == 2) {
                //宽度等于屏幕宽度-margin
                int width = HHScreenUtils.getScreenWidth(getContext())-HHDensityUtils.dip2px(getContext(),70);
                //高度按图片宽高比计算
                int height=width* NumberUtils.parseInt(sizeArray[1],0)/NumberUtils.parseInt(sizeArray[0],1);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                holde.imageView.setLayoutParams(lp);
            }
        }
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_3_2
                ,bigImgStr,holde.imageView);
        //设置线
        if (position == 0) {
            // The first row's line is 1dp wide, fills the row height (-1 is MATCH_PARENT) and
            // starts 20dp down, so it begins below the row's top edge. A single-item list takes
            // this branch too.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(HHDensityUtils.dip2px(getContext(), 1), -1);
            params.setMargins(HHDensityUtils.dip2px(getContext(), 16),HHDensityUtils.dip2px(getContext(), 20),0,0);
            holde.lineView.setLayoutParams(params);
        } else if (position == getList().size() - 1) {
            // The last row's line is a fixed 66dp tall, so it stops partway down the row.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(HHDensityUtils.dip2px(getContext(), 1), HHDensityUtils.dip2px(getContext(), 66));
            params.setMargins(HHDensityUtils.dip2px(getContext(), 16),0,0,0);
            holde.lineView.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(HHDensityUtils.dip2px(getContext(), 1), -1);
            params.setMargins(HHDensityUtils.dip2px(getContext(), 16),0,0,0);
            holde.lineView.setLayoutParams(params);
        }
        // A new listener is made on every bind, so a recycled delete icon reports the position it
        // currently shows rather than the one it was created for.
        holde.delImageView.setOnClickListener(new MyClickListener(position));
        return convertView;
    }

    /**
     * Forwards the stored position and the clicked view to the listener taken from the Context.
     */
    private class MyClickListener implements View.OnClickListener {
        private int posi;

        public MyClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View view) {
            listener.adapterViewClick(posi, view);
        }
    }

    private class ViewHolder {
        TextView dateTextView, timeTextView, contenTextView;
        ImageView imageView, delImageView;
        View lineView;
    }
}
