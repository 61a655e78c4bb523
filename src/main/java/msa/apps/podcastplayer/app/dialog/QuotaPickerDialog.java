/*
 * Lets the user choose a quota from 0.0 to 99.9 with three digit pickers for tens, ones and
 * tenths, under the quota_mb title. setQuota and setListener have to be called before the dialog
 * is shown, because onActivityCreated loads the digit fields into the pickers only once. On OK,
 * QuotaOkListener calls readQuota, which rebuilds the number from the pickers.
 */
package msa.apps.podcastplayer.app.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import msa.apps.podcastplayer.R;

public class QuotaPickerDialog extends DialogFragment {

	private int tens;
	private int ones;
	private int tenths;
	QuotaListener listener;
	
	/**
	 * Needs the created view, and also refreshes the digit fields. Example: pickers 2, 3 and 4
	 * give 20 + 3 + 0.4, returned as the float 23.4.
	 */
	final float readQuota() {
		NumberPicker tenPicker;
		NumberPicker onePicker;
		NumberPicker tenthPicker;
		View content = getView();
		
		tenPicker = (NumberPicker) content.findViewById(R.id.number_picker_1);
		onePicker = (NumberPicker) content.findViewById(R.id.number_picker_2);
		tenthPicker = (NumberPicker) content.findViewById(R.id.number_picker_3);

		tens = tenPicker.getValue();
		ones = onePicker.getValue();
		tenths =  tenthPicker.getValue();
		return (float) (tens * 10 + ones + 0.1 * tenths);
	}
	
	// Splits the quota into its tens, ones and tenths digits.
	public void setQuota(float mb) {
		// The cast applies to mb before the division, so this is integer division: 23.4 becomes
		// 23, which gives tens 2 and temp 3.4.
		tens = (int) mb / 10;
		float temp = mb - tens * 10;
		ones = (int) temp;
		// Rounded: 4.6f is stored as 4.5999..., whose tenths would otherwise truncate to 5.
		tenths = Math.round((temp - ones) * 10);
	}
	
	public void setListener(QuotaListener l) {
		listener = l;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getDialog().setTitle(R.string.quota_mb);
		
		View content = getView();
		
		Button cancel = (Button) content.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new QuotaCancelListener(this));
		
		Button ok = (Button) content.findViewById(R.id.button_ok);
		ok.setOnClickListener(new QuotaOkListener(this));

		NumberPicker tenPicker = (NumberPicker) content
				.findViewById(R.id.number_picker_1);
		tenPicker.setMaxValue(9);
		tenPicker.setMinValue(0);
		
		NumberPicker onePicker = (NumberPicker) content
				.findViewById(R.id.number_picker_2);
		onePicker.setMaxValue(9);
		onePicker.setMinValue(0);
		
		NumberPicker tenthPicker = (NumberPicker) content
				.findViewById(R.id.number_picker_3);
		tenthPicker.setMaxValue(9);
		tenthPicker.setMinValue(0);
		
		// The digits are applied after the 0..9 ranges because a NumberPicker clamps values to its
		// current bounds.
		tenPicker.setValue(tens);
		onePicker.setValue(ones);
		tenthPicker.setValue(tenths);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.quota_picker, container);
	}
}
