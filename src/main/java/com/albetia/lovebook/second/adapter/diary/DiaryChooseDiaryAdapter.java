/*
 * Builds the rows of a diary-picking list: a date header, a chosen mark, the entry's text and a
 * grid of its images. Entries are grouped by diary_time, with the header shown only on the first
 * row of each run of equal dates, so the list must keep entries of the same date next to each
 * other. The header's year, weekday, month and day come from getDateInfo, and a "today" label
 * replaces the month and day when isToDay matches. Tapping a row's choose area passes its position
 * to the Context when it implements AdapterItemClickListener.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.diary.DiaryListModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.view.ChooseDiaryMultiImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 选择日记列表Adapter
 */
public class DiaryChooseDiaryAdapter extends BaseListAdapter<DiaryListModel> {
    private AdapterItemClickListener listener;

    public DiaryChooseDiaryAdapter(Context context, List<DiaryListModel> list) {
        super(context, list);
        if (context instanceof AdapterItemClickListener) {
            listener = (AdapterItemClickListener) context;
        }
    }

    @Override
    public View getView(int posi, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.second_item_diary_choose_diary, null);
            holder = new ViewHolder();
            holder.dateLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_sidl_date);
            holder.yearWeekTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidl_year_week);
            holder.todayTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidl_today);
            holder.monthDayLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_sidl_month_day);
            holder.monthTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidl_month);
            holder.dayTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidl_day);
            holder.pointImageView = (ImageView) ViewUtils.findView(convertView, R.id.img_sidcd_point);
            holder.chooseLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_sidcd_choose);
            holder.imgGridView = (ChooseDiaryMultiImageView) ViewUtils.findView(convertView, R.id.mimg_sidcd_photo);
            holder.contentTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidl_content);
            holder.addTimeTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidl_add_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DiaryListModel diaryListModel = getList().get(posi);
        // Compares each row with the one before it; for dates A, A, B the headers are shown,
        // hidden and shown. INVISIBLE keeps the header's space, so hidden rows stay aligned with
        // the rows that show one. diary_time must be non-null here.
        if (posi == 0 || !diaryListModel.getDiary_time().equals(getList().get(posi - 1).getDiary_time())) {
            holder.dateLayout.setVisibility(View.VISIBLE);
        } else {
            holder.dateLayout.setVisibility(View.INVISIBLE);
        }

        // A chosen entry shows the check mark and dims its content to 40% alpha; otherwise
        // resource 0 clears the mark and alpha returns to full, undoing a recycled row's earlier
        // state.
        if ("1".equals(diaryListModel.getIsChooseIgnore())) {
            holder.pointImageView.setImageResource(R.drawable.sdl_diary_choose_yes);
            holder.chooseLayout.setAlpha(0.4f);
        } else {
            holder.pointImageView.setImageResource(0);
            holder.chooseLayout.setAlpha(1.0f);
        }


        // The today test reads getTime(), while the header below is built from getDiary_time().
        if (isToDay(diaryListModel.getTime())) {

            holder.todayTextView.setVisibility(View.VISIBLE);
            holder.monthDayLayout.setVisibility(View.GONE);
        } else {
            holder.todayTextView.setVisibility(View.GONE);
            holder.monthDayLayout.setVisibility(View.VISIBLE);
        }
        // getDateInfo returns [year, weekday name, month name, day of month] for the parsed
        // yyyy-MM-dd diary time; the first two fill the year-week format string.
        String[] dateInfo = getDateInfo(DateUtils.parseDate(diaryListModel.getDiary_time(), "yyyy-MM-dd"));
        String yearWeek = String.format(getContext().getString(R.string.dl_format_year_week), dateInfo[0], dateInfo[1]);
        holder.yearWeekTextView.setText(yearWeek);
        holder.monthTextView.setText(dateInfo[2]);
        holder.dayTextView.setText(dateInfo[3]);
        holder.addTimeTextView.setText(diaryListModel.getDiary_time());
        holder.contentTextView.setText(diaryListModel.getDiary_content());
        // The image grid gets the screen width less 85dp as its maximum width.
        int maxWidth = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 85);

        holder.imgGridView.setImages(diaryListModel.getDiary_gallery_list(), maxWidth);
        // A new handler is attached on each bind, so a recycled row reports the position it is
        // showing now.
        holder.chooseLayout.setOnClickListener(new MyClickListener(posi));
        return convertView;
    }

    /**
     * 根据时间获取时间信息
     *
     * @param date 时间
     * @return 0-年, 1-星期几, 2-月, 3-号
     */
    private String[] getDateInfo(Date date) {
        String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        String[] months = new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar's DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives
        // 0..6, matching weeks, where index 0 is Sunday. MONTH is already zero-based, matching
        // months.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (week < 0) {
            week = 0;
        }

        return new String[]{year + "", weeks[week], months[month], day + ""};
    }

    private boolean isToDay(String date) {
        // An exact string match with today's date in yyyy-MM-dd, so a value carrying a time part
        // or another format never counts as today; a null date throws here.
        if (date.equals(DateUtils.getCurrentDate("yyyy-MM-dd"))) {
            return true;
        }
        return false;
    }

    private class ViewHolder {
        LinearLayout dateLayout;
        TextView yearWeekTextView;

        TextView todayTextView;

        LinearLayout monthDayLayout;
        TextView monthTextView;
        TextView dayTextView;

        ImageView pointImageView;
        LinearLayout chooseLayout;
        ChooseDiaryMultiImageView imgGridView;
        TextView contentTextView;
        TextView addTimeTextView;
    }

    private class MyClickListener implements View.OnClickListener {
        int posi;

        public MyClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View view) {
            // The handler is attached only to the choose layout, and only that id forwards the
            // click.
            switch (view.getId()) {
                case R.id.ll_sidcd_choose:
                    if (null != listener) {
                        listener.adapterViewClick(posi, view);
                    }
            }
        }
    }

}
