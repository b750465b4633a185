/*
 * Lets the user pick a start date and an end date on wheel pickers, then returns both to the
 * caller. The two date labels set chooseType before opening the shared picker, and the picker
 * callback reads chooseType to decide which date it updates. Each pick is checked against today
 * and against the other date before it is stored. The top-bar confirm button calls sureChoose,
 * which returns "start_date" and "end_date" with RESULT_OK only once both are set.
 */
package com.albetia.lovebook.second.activity.diary;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.view.wheelview.TimePickerView;

import java.util.Date;

public class DiaryChooseDiaryFilterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Labels that open the picker and echo the accepted start and end dates.
	 */
	private TextView chooseStartDateTextView, chooseEndDateTextView;
	/**
	 * chooseType is "0" while the start date is being picked and "1" for the end date; startDate
	 * and endDate stay null until a pick is accepted.
	 */
	private String chooseType, startDate, endDate;

	@Override
	public void initListeners() {
		chooseStartDateTextView.setOnClickListener(this);
		chooseEndDateTextView.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		// Turns the top bar's right-hand view into the confirm button; its layout id is handled in
		// onClick.
		DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		manager.getMoreView().setText(R.string.sure);
		manager.getMoreView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		manager.getMoreLayout().setOnClickListener(this);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_diary_choose_activity_diary_choose_filter, null);
		chooseStartDateTextView = (TextView) getViewByID(view, R.id.tv_sdcdcf_start_date);
		chooseEndDateTextView = (TextView) getViewByID(view, R.id.tv_sdcdcf_end_date);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sdcdcf_start_date:
			// Records which date the next picker result belongs to, because the picker callback is
			// shared.
			chooseType = "0";
			showSelectTimeWindow();
			break;
		case R.id.tv_sdcdcf_end_date:
			chooseType = "1";
			showSelectTimeWindow();
			break;
		case R.id.hh_ll_top_more:
			sureChoose();
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// This page sends no handler messages of its own, so it only clears any dialog that is
		// still showing.
		ToastDialogUtils.getInstance().dismissDialog();
	}

	/**
	 * 显示选择时间的对话框
	 */
	private void showSelectTimeWindow() {
		// 选择年月日
		TimePickerView timePickerView = new TimePickerView(getPageContext(), TimePickerView.Type.YEAR_MONTH_DAY);
		// The listener runs after each pick; an accepted pick returns early and every rejected
		// path reaches the error toast at the bottom.
		timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// Both sides of each comparison use the same yyyy-MM-dd text, so 2019-03-05 is
				// compared with today's date written the same way.
				String time = DateUtils.formatDate(date, "yyyy-MM-dd");
				// Dates later than today are rejected, whichever field is being set.
				if (WorkPageUtils.isLessOrEqual(time, DateUtils.formatDate(new Date(), "yyyy-MM-dd"))) {
					if ("0".equals(chooseType)) {// 选择开始时间
						// A start date is accepted only if it is not later than the current end
						// date.
						if (WorkPageUtils.isLessOrEqual(time, endDate)) {
							startDate = time;
							chooseStartDateTextView.setText(startDate);
							return;
						}
					} else {
						// An end date is accepted only if it is not earlier than the current start
						// date.
						if (WorkPageUtils.isLessOrEqual(startDate, time)) {
							endDate = time;
							chooseEndDateTextView.setText(endDate);
							return;
						}
					}
				}
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_time_error);
			}
		});
		// The picker opens at the bottom of the window, starting from today's date on every call.
		timePickerView.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0, new Date());
	}

	/**
	 * 确认选择
	 */
	private void sureChoose() {
		// The start date is checked first, so with both dates empty only the start-date hint is
		// shown.
		if (TextUtils.isEmpty(startDate)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dcdf_start_date_hint);
		} else if (TextUtils.isEmpty(endDate)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dcdf_end_date_hint);
		} else {
			Intent intent = new Intent();
			intent.putExtra("start_date", startDate);
			intent.putExtra("end_date", endDate);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
