/*
 * Adds no behaviour; it only builds a WheelTimePicker for the given type.
 */
package com.albetia.lovebook.view.wheelview;

import android.content.Context;

/**
 * 日期选择弹窗的另一个名字，与WheelTimePicker相同
 */
public class TimePickerView extends WheelTimePicker {

	public TimePickerView(Context context, Type type) {
		super(context, type);
	}
}
