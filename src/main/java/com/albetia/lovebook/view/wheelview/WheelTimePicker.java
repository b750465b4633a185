/*
 * Shows year, month and day wheels in a popup. show() turns the wheels to a date, and any year or
 * month change rebuilds the day wheel so its count matches the chosen month. The confirm button
 * reads the three wheel positions back into a Date.
 */
package com.albetia.lovebook.view.wheelview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.albetia.lovebook.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期的弹窗：年、月、日三个滚轮，点确定后回调所选日期（当天0点）。
 * 日的滚轮随年月变化，例如2024年2月有29天。
 */
public class WheelTimePicker extends PopupWindow implements OnWheelChangedListener {
	/**
	 * Wheel index 0 is 1900, so the year is always START_YEAR plus the year wheel's index; 201
	 * years are offered.
	 */
	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private Context context;
	private WheelView yearWheel, monthWheel, dayWheel;
	private OnTimeSelectListener timeSelectListener;

	public WheelTimePicker(Context context, Type type) {
		super(context);
		this.context = context;
		// Layout that holds the three wheels and the cancel and confirm buttons.
		View view = View.inflate(context, R.layout.hh_view_wheel_time_picker, null);
		yearWheel = (WheelView) view.findViewById(R.id.hh_view_wv_year);
		monthWheel = (WheelView) view.findViewById(R.id.hh_view_wv_month);
		dayWheel = (WheelView) view.findViewById(R.id.hh_view_wv_day);
		yearWheel.setAdapter(new NumericAdapter(START_YEAR, END_YEAR, context.getString(R.string.hh_view_format_year)));
		monthWheel.setAdapter(new NumericAdapter(1, 12, context.getString(R.string.hh_view_format_month)));
		// Only year and month are listened to, because only they change the number of days.
		yearWheel.addChangingListener(this);
		monthWheel.addChangingListener(this);
		// Builds the first day adapter from the wheels' starting positions.
		updateDays();
		view.findViewById(R.id.hh_view_tv_time_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.hh_view_tv_time_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the listener receives the date.
				dismiss();
				if (timeSelectListener != null) {
					timeSelectListener.onTimeSelect(getSelectedDate());
				}
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Together with the background drawable set below, this lets a tap outside the popup
		// dismiss it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.hh_view_wheel_background)));
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.timeSelectListener = listener;
	}

	/**
	 * 把滚轮转到date这一天，然后在parent上按gravity和偏移显示
	 */
	public void show(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH is zero-based, which matches the month wheel's index. The day wheel's
		// index is the day minus one.
		yearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
		// Called directly because setCurrentItem only notifies on a change, so an unchanged year
		// and month would leave a stale day range. It must also run before the day is set, so
		// that, say, the 31st is inside the range.
		updateDays();
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		showAtLocation(parent, gravity, x, y);
	}

	private Date getSelectedDate() {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is midnight of the selected day in the
		// default time zone.
		calendar.clear();
		calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1);
		return calendar.getTime();
	}

	/**
	 * 日的滚轮换成所选年月的天数，所选的日超出时取当月最后一天
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		// For example, year index 124 and month index 1 give February 2024 with 29 days. The new
		// adapter then makes the day wheel clamp a selected 31st (index 30) to index 28.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayWheel.setAdapter(new NumericAdapter(1, days, context.getString(R.string.hh_view_format_day)));
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Called for both the year and the month wheel. Whichever changed, the day range is
		// rebuilt from both.
		updateDays();
	}

	/**
	 * min到max的整数，按format显示，如"%d年"
	 */
	private static class NumericAdapter implements WheelAdapter {
		private int min, max;
		private String format;

		NumericAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			// Both ends are counted, so 1 to 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// The number goes through String.format; for example, index 0 of the year adapter
			// formats 1900.
			return String.format(format, min + index);
		}

		@Override
		public int getMaximumLength() {
			// Only the first and last items are measured. The wheel uses this length to size its
			// width.
			return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
		}
	}
}
