/*
 * Dialog fragment that edits a duration as hours, minutes and seconds and reports it in seconds to
 * an IntValueListener. Callers set the title, starting total and callback before showing it.
 * onCreateView binds the pickers, onActivityCreated applies the ranges and stored values, and the
 * OK click reads them back.
 */
package msa.apps.podcastplayer.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import msa.apps.podcastplayer.R;

public class TimePickerDialogV4 extends DialogFragment {
	private CharSequence title;

	@Bind(R.id.hour_time)
	NumberPicker hourTime;

	@Bind(R.id.minute_time)
	NumberPicker minuteTime;

	@Bind(R.id.second_time)
	NumberPicker secondTime;

	private IntValueListener callback;
	private int hour, minute, second;

	private void syncPickers() {
		hourTime.setValue(hour);
		minuteTime.setValue(minute);
		secondTime.setValue(second);
	}

	public int getTotalSeconds() {
		return (hour * 60 * 60) + (minute * 60) + second;
	}

	/**
	 * Splits a total into parts: 3725 gives 1 hour, 2 minutes and 5 seconds.
	 */
	public void setTotalSeconds(int total) {
		hour = total / (60 * 60);
		total -= hour * (60 * 60);
		minute = total / (60);
		total -= minute * (60);
		second = total;
	}

	public void setTitle2(CharSequence title) {
		this.title = title;
	}

	public void setCallback(IntValueListener callback) {
		this.callback = callback;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setTitle(title);

		// Hours are limited to 0..9, so the largest total the pickers can produce is 35999
		// seconds.
		hourTime.setMaxValue(9);
		hourTime.setMinValue(0);
		minuteTime.setMaxValue(60 - 1);
		minuteTime.setMinValue(0);
		secondTime.setMaxValue(60 - 1);
		secondTime.setMinValue(0);
		syncPickers();
	}

	@OnClick(R.id.cancel_button)
	void onCancelClick() {
		dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.time_picker_dialog, container);
		ButterKnife.bind(this, v);
		return v;
	}

	@OnClick(R.id.ok_button)
	void onOKClick() {
		// The picker values replace the stored fields before the total is computed; a missing
		// callback only skips the report.
		hour = hourTime.getValue();
		minute = minuteTime.getValue();
		second = secondTime.getValue();

		if (callback != null) {
			callback.onIntPicked(getTotalSeconds());
		}

		dismiss();
	}
}
