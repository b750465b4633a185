/*
 * Builds the rows of the diary timeline. getView fills a cached ViewHolder for each entry and
 * shows a date header only where an entry's diary_time differs from the row above; otherwise it
 * shows a dot. getDateInfo turns diary_time into year, weekday, month and day strings for the
 * header, and isToDay decides whether a "today" label replaces the month and day. Photos go to a
 * MultiImageView sized from the screen width.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.diary.DiaryListModel;
import com.albetia.lovebook.view.MultiImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日记列表adapter
 * 
 */
public class DiaryListAdapter extends BaseListAdapter<DiaryListModel> {

	public DiaryListAdapter(Context context, List<DiaryListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag, so each branch below must set every visibility it depends on.
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.second_item_diary_list, null);
			holder = new ViewHolder();
			holder.dateLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_sidl_date);
			holder.yearWeekTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidl_year_week);
			holder.todayTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidl_today);
			holder.monthDayLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_sidl_month_day);
			holder.monthTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidl_month);
			holder.dayTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidl_day);
			holder.pointImageView = (ImageView) ViewUtils.findView(convertView, R.id.img_sidl_point);
			holder.photoMultiImageView = (MultiImageView) ViewUtils.findView(convertView, R.id.mimg_sidl_photo);
			holder.isArImageView = (ImageView) ViewUtils.findView(convertView, R.id.img_sidl_is_ar);
			holder.contentTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidl_content);
			holder.addTimeTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidl_add_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DiaryListModel modle = getList().get(position);
		// Rows are expected to arrive grouped by diary_time: the header appears on the first row
		// of each run of equal dates, and the following rows of that run show only the dot.
		// Position 0 is tested first so get(position - 1) is never called with -1.
		if (position == 0 || !modle.getDiary_time().equals(getList().get(position - 1).getDiary_time())) {
			holder.dateLayout.setVisibility(View.VISIBLE);
			holder.pointImageView.setVisibility(View.GONE);
		} else {
			holder.dateLayout.setVisibility(View.GONE);
			holder.pointImageView.setVisibility(View.VISIBLE);
		}
		// The today check reads getTime(), not getDiary_time(), and matches it as a "yyyy-MM-dd"
		// string against the current date.
		if (isToDay(modle.getTime())) {
			holder.todayTextView.setVisibility(View.VISIBLE);
			holder.monthDayLayout.setVisibility(View.GONE);
		} else {
			holder.todayTextView.setVisibility(View.GONE);
			holder.monthDayLayout.setVisibility(View.VISIBLE);
		}

		// diary_time must parse with the pattern "yyyy-MM-dd" for getDateInfo to receive a usable
		// Date.
		String[] dateInfo = getDateInfo(DateUtils.parseDate(modle.getDiary_time(), "yyyy-MM-dd"));
		String yearWeek = String.format(getContext().getString(R.string.dl_format_year_week), dateInfo[0], dateInfo[1]);
		holder.yearWeekTextView.setText(yearWeek);
		holder.monthTextView.setText(dateInfo[2]);
		holder.dayTextView.setText(dateInfo[3]);
		if ("1".equals(modle.getIs_ar_diary())) {
			holder.isArImageView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// between diaries with and without it.
			holder.isArImageView.setVisibility(View.INVISIBLE);
		}
		holder.addTimeTextView.setText(modle.getDiary_time());
		holder.contentTextView.setText(modle.getDiary_content());
		// The photo grid gets the screen width minus 85dp; on a 1080px screen at density 3 that is
		// 1080 - 255 = 825px.
		int contentWidth = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dipToPx(getContext(), 85.0F);
		holder.photoMultiImageView.setImages(modle.getDiary_gallery_list(), contentWidth);
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row so findView runs once per inflated view instead
	 * of on every bind.
	 */
	private class ViewHolder {
		LinearLayout dateLayout;
		TextView yearWeekTextView;
		TextView todayTextView;
		LinearLayout monthDayLayout;
		TextView monthTextView, dayTextView;
		ImageView pointImageView;
		MultiImageView photoMultiImageView;
		ImageView isArImageView;
		TextView contentTextView, addTimeTextView;
	}

	/**
	 * 判断当前日期是不是今天
	 * 
	 * @return true表示是今天，false表示不是今天
	 */
	private boolean isToDay(String str) {
		// Both sides use "yyyy-MM-dd", so the test matches by calendar day and ignores any time of
		// day.
		String toDayString = DateUtils.formatNow("yyyy-MM-dd");
		if (str.equals(toDayString)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取年月日周
	 * 
	 * @return 字符串数组，索引0为年，1为周，2为月，3为日
	 */
	private String[] getDateInfo(Date date) {
		String[] weeks = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		String[] months = new String[] { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };
		// Calendar.getInstance uses the default time zone and locale, which decide the fields read
		// below.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so it indexes the twelve-entry months array directly:
		// January is 0.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
		// Sunday-first weeks array; a Sunday gives index 0.
		int weekDinex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (weekDinex < 0) {
			weekDinex = 0;
		}
		String[] result = new String[4];
		result[0] = "" + year;
		result[1] = weeks[weekDinex];
		result[2] = months[month];
		result[3] = day + "";
		return result;
	}

}
