/*
 * Lays out a work's pages as small previews, two to a list row. getView maps row n to detail
 * indices 2n and 2n+1 and calls fillPage for each. fillPage sizes a frame from the screen width
 * and page ratio, then adds the image, text and calendar views built by WorkPageUtils. getView
 * then labels the pair as cover, first, numbered or end page. Tapping a page frame reports that
 * page's detail index to the listener taken from the context.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.model.WjhWorkCalModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkImgModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkTextModuleModel;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：创作页页面适配器
 */

public class WorkPageAdapter extends BaseAdapter {

    private Context context;

    private List<WjhWorkDetailsModel> details;

    //页面宽高比
    private String ratio = "";

    //封面状态，0不包含，1包含
    private String coverState = "0";
    // 接口触发接口
    private AdapterItemClickListener listener;

    /**
     * ratio and coverState are set after delegating, so they replace the defaults "" and "0". An
     * empty ratio makes fillPage use its fallback value of 1.
     */
    public WorkPageAdapter(Context context,ArrayList<WjhWorkDetailsModel> details,String ratio, String coverState)  {
        this(context,details);
        this.ratio = ratio;
        this.coverState = coverState;
    }

    public WorkPageAdapter(Context context, List<WjhWorkDetailsModel> details) {
        this.context = context;
        this.details = details;
        // The context must implement AdapterItemClickListener, or this cast throws
        // ClassCastException. Both constructors pass through here.
        listener = (AdapterItemClickListener) context;
    }


    /**
     * The count rounds up to whole rows: 5 pages give 5 / 2 + 5 % 2 = 3 rows, and the last row
     * holds only detail index 4.
     */
    @Override
    public int getCount() {
        //两页一组，页面数量为单数时最后一组只有一页
        return details == null ? 0 : details.size() / 2 + details.size() % 2;
    }

    @Override
    public Object getItem(int pos) {
        return details == null ? null : details.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        WorkPageViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_wjh_creat_work_step_four, null);
            holder = new WorkPageViewHolder();
            holder.pageOrderLeft = ViewUtils.findView(convertView, R.id.tv_icwsf_page_order);
            holder.leftLayout = ViewUtils.findView(convertView, R.id.fl_icwsf);
            holder.rightLayout = ViewUtils.findView(convertView, R.id.fl_icwsf_right);
            holder.pageOrderRight = ViewUtils.findView(convertView, R.id.tv_icwsf_page_order_right);
            convertView.setTag(holder);
        } else {
            holder = (WorkPageViewHolder) convertView.getTag();
        }
        // Row pos shows detail pos * 2 on the left and the next detail on the right. For example,
        // row 2 shows indices 4 and 5.
        int leftPosition = pos * 2;
        fillPage(holder.leftLayout, leftPosition);
        holder.leftLayout.setOnClickListener(new WorkPageClickListener(leftPosition));

        int rightPosition = leftPosition + 1;
        // With an odd page count, the last row has no right page. The right frame becomes
        // INVISIBLE, keeping the left page in place, and its listener is cleared so a recycled row
        // cannot report a stale index.
        if (rightPosition < details.size()) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            fillPage(holder.rightLayout, rightPosition);
            holder.rightLayout.setOnClickListener(new WorkPageClickListener(rightPosition));
        } else {
            holder.rightLayout.setVisibility(View.INVISIBLE);
            holder.rightLayout.setOnClickListener(null);
        }
        // Row 0 holds the cover on the left, labelled only when coverState is "1", and the first
        // page on the right. The end-page check below is not applied to this row, so with exactly
        // two details the second is still labelled as the first page.
        if (0 == pos) {
            if ("1".equals(coverState)){
                holder.pageOrderLeft.setText(context.getString(R.string.cover));
            }else {
                holder.pageOrderLeft.setText("");
            }

            holder.pageOrderRight.setText(context.getString(R.string.first_page));
        } else {
            // Later rows number pages from the detail index minus one. Row 1 shows indices 2 and
            // 3, which get "1" and "2" in the formate_page pattern.
            String pageLeftStr = String.format(context.getString(R.string.formate_page), "" + (leftPosition - 1));
            String pageRightStr = String.format(context.getString(R.string.formate_page), "" + (leftPosition));
            holder.pageOrderLeft.setText(pageLeftStr);
            holder.pageOrderRight.setText(pageRightStr);
            // The right page takes the end label when it is the last detail. Otherwise, if the
            // left page is last (odd count), the left takes the end label and the right label is
            // cleared. With 5 details, row 2 has left index 4, which equals size - 1, so it reads
            // as the end page.
            if (rightPosition == details.size() - 1) {
                holder.pageOrderRight.setText(context.getString(R.string.end_page));
            } else if (leftPosition == details.size() - 1) {
                holder.pageOrderLeft.setText(context.getString(R.string.end_page));
                holder.pageOrderRight.setText("");
            }
        }
        return convertView;
    }


    /**
     * 填充页面方法
     *
     * @param pageLayout 页面容器
     * @param pos        item下标
     */
    private void fillPage(FrameLayout pageLayout, int pos) {
        // A recycled frame still holds the previous page's children, so it is cleared first to
        // keep modules from piling up.
        pageLayout.removeAllViews();
        // The width is a quarter of the screen less 50dp, and the height is the width divided by
        // the parsed ratio, with 1 as the default. On a 1080px screen at 3px per dp, (1080 - 150)
        // / 4 = 232px; a ratio of 0.75 gives 232 / 0.75 = 309.3, cast down to 309px.
        int itemWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 50)) / 4;
        float isRatio = NumberUtils.parseFloat(ratio, 1);
        int itemHeight = (int) (itemWidth / isRatio);
        pageLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        WjhWorkDetailsModel model = details.get(pos);
        //设置背景颜色
        if (!TextUtils.isEmpty(model.getBackground())) {
            // The background is stored as comma-separated red, green and blue parts, each parsed
            // with 0 as the default. The string needs at least three parts, or the array index
            // throws.
            String[] backgroundInfo = model.getBackground().split(",");
            pageLayout.setBackgroundColor(Color.rgb(NumberUtils.parseInt(backgroundInfo[0], 0)
                    , NumberUtils.parseInt(backgroundInfo[1], 0)
                    , NumberUtils.parseInt(backgroundInfo[2], 0)));
        }
        //取出本页面的图片模块集合，并生成图片控件
        List<WjhWorkImgModuleModel> imgModuleList = model.getImg_module_list();
        // Children are added in this order: images, then text, then calendars. A FrameLayout draws
        // later children above earlier ones, so text and calendars sit over the images.
        if (null != imgModuleList && imgModuleList.size() != 0) {
            for (int i = 0; i < imgModuleList.size(); i++) {
                ImageView imgModule = WorkPageUtils.createImageView(context, itemWidth, itemHeight, imgModuleList.get(i));
                // An image module with no image path has its bitmap cleared, so it shows nothing.
                if (TextUtils.isEmpty(imgModuleList.get(i).getImg())) {
                    imgModule.setImageBitmap(null);
                }
                pageLayout.addView(imgModule);
            }
        }
        //取出本页面的文本模块集合
        List<WjhWorkTextModuleModel> textModuleList = model.getText_module_list();
        if (null != textModuleList && textModuleList.size() != 0) {
            for (int i = 0; i < textModuleList.size(); i++) {
                TextView textModule = WorkPageUtils.createTextView(context, itemWidth, itemHeight, textModuleList.get(i));
                // Empty text is made INVISIBLE rather than removed, so the view keeps its place in
                // the frame without drawing.
                if (TextUtils.isEmpty(textModuleList.get(i).getContent())) {
                    textModule.setVisibility(View.INVISIBLE);
                } else {
                    textModule.setVisibility(View.VISIBLE);
                }
                pageLayout.addView(textModule);
            }
        }
        //取出日历模块
        List<WjhWorkCalModuleModel> calModuleList = model.getCal_module_list();
        if (null != calModuleList && calModuleList.size() != 0) {
            for (int i = 0; i < calModuleList.size(); i++) {
                View calModule = WorkPageUtils.createCalendarView(context, itemWidth, itemHeight, calModuleList.get(i));
                pageLayout.addView(calModule);
            }
        }
    }

    private class WorkPageClickListener implements View.OnClickListener {
        private int position;

        public WorkPageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Only the two page frames report clicks, and nothing happens when the listener is
            // null.
            switch (view.getId()) {
                case R.id.fl_icwsf:
                case R.id.fl_icwsf_right:
                    if(listener != null){
                        listener.adapterViewClick(position, view);
                    }
            }
        }
    }

    private class WorkPageViewHolder {
        TextView pageOrderLeft;
        FrameLayout leftLayout;
        TextView pageOrderRight;
        FrameLayout rightLayout;
    }

}
