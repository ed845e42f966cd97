/*
 * The constructor builds the whole dialog: a title, OK and cancel buttons that both route to this
 * class's onClick, and one inflated DatePicker set to the given date. onClick reads the picker
 * only for the positive button.
 */
package com.brivovel.education.DatePick;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.brivovel.education.R;

/**
 * Date picking dialog with spinners. It opens on the given date (month 0-based, as DatePicker
 * counts) and hands the picked date to OnDateSetListener when OK is pressed. With showDay false
 * only year and month can be picked.
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private final DatePicker mDatePicker_start;
	private final OnDateSetListener mCallBack;

	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean showDay) {
		super(context, theme);
		mCallBack = callBack;
		setTitle("请选择日期");
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", this);
		View view = LayoutInflater.from(context).inflate(R.layout.double_date_picker_dialog, null);
		setView(view);
		mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
		// The picker is initialised with no change listener, because the date is read only once,
		// on OK.
		mDatePicker_start.init(year, monthOfYear, dayOfMonth, null);
		if (!showDay) {
			// The day spinner is found through the platform's own "day" id. When that id is
			// unknown (0) or the picker's style has no such child, the day stays visible.
			int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
			View daySpinner = dayId == 0 ? null : mDatePicker_start.findViewById(dayId);
			if (daySpinner != null) {
				daySpinner.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && mCallBack != null) {
			// Clearing focus first commits a value still being typed into a spinner field before
			// it is read.
			mDatePicker_start.clearFocus();
			mCallBack.onDateSet(mDatePicker_start, mDatePicker_start.getYear(), mDatePicker_start.getMonth(),
					mDatePicker_start.getDayOfMonth());
		}
	}

	public interface OnDateSetListener {
		/**
		 * The picked date; monthOfYear is 0-based.
		 */
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth);
	}
}
