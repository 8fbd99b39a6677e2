/*
 * Shows a TimePickerDialog in 24-hour mode whose start time and listener come from the setters, so
 * they must be called before the dialog is created; the listener receives the picked hour and
 * minute.
 */
package com.zallabex.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A 24-hour time picker that opens at the hour and minute set before show and reports the chosen
 * time to the listener.
 */
public class TimePickerFragment extends DialogFragment {

	/**
	 * Start values for the dialog; left unset they stay 0, so the picker opens at 00:00.
	 */
	private int hour;
	private int minute;
	private OnTimeSetListener onTimeSetListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new TimePickerDialog(getActivity(), onTimeSetListener, hour, minute, true);
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setOnTimeSetListener(OnTimeSetListener onTimeSetListener) {
		this.onTimeSetListener = onTimeSetListener;
	}
}
