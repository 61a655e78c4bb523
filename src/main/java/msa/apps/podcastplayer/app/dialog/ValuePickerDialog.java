/*
 * Lets the user choose a value from 0 to 999 with hundreds, tens and ones digit pickers. The
 * title, message, starting value and listener have to be set before the dialog is shown, because
 * onActivityCreated copies them into the views only once. ValueOkListener calls readValue and
 * reports the result, while ValueCancelListener only closes the dialog.
 */
package msa.apps.podcastplayer.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import msa.apps.podcastplayer.R;

public class ValuePickerDialog extends DialogFragment {

    private int hundreds;
	private int tens;
	private int ones;
	private CharSequence title;
	private String message = "";
	ValueListener listener;
	
	/**
	 * Works only once the view exists, and also stores the digits it reads. Example: pickers 2, 5
	 * and 7 give 200 + 50 + 7 = 257.
	 */
	final int readValue() {
		NumberPicker hunPicker;
		NumberPicker tenPicker;
		NumberPicker onePicker;
		View content = getView();
		
		hunPicker = (NumberPicker) content.findViewById(R.id.number_picker_hundreds);
		tenPicker = (NumberPicker) content.findViewById(R.id.number_picker_1);
		onePicker = (NumberPicker) content.findViewById(R.id.number_picker_2);

		hundreds = hunPicker.getValue();
		tens = tenPicker.getValue();
		ones = onePicker.getValue();
		return hundreds * 100 + tens * 10 + ones;
	}
	
	// Splits the value into its hundreds, tens and ones digits.
	public void setValue(int value) {
	    // Example: 257 gives hundreds 2 and leaves 57, then tens 5 and ones 7. Values must lie in
	    // 0..999 so that each digit fits its picker.
	    hundreds = value / 100;
	    value -= hundreds * 100;
		tens = value / 10;
		ones = value - tens * 10;
	}
	
	public void setDialogTitle(CharSequence text) {
		title = text;
	}
	
	public void setMessage(String m) {
		message = m;
	}
	
	public void setListener(ValueListener l) {
		listener = l;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getDialog().setTitle(title);
		
		View content = getView();
		
		Button cancel = (Button) content.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new ValueCancelListener(this));
		
		Button ok = (Button) content.findViewById(R.id.button_ok);
		ok.setOnClickListener(new ValueOkListener(this));

		TextView me = (TextView) content.findViewById(R.id.message);
		me.setText(message);
		
		NumberPicker hundredPicker = (NumberPicker) content
				.findViewById(R.id.number_picker_hundreds);
		hundredPicker.setMaxValue(9);
		hundredPicker.setMinValue(0);
		
		NumberPicker tenPicker = (NumberPicker) content
				.findViewById(R.id.number_picker_1);
		tenPicker.setMaxValue(9);
		tenPicker.setMinValue(0);
		
		NumberPicker onePicker = (NumberPicker) content
				.findViewById(R.id.number_picker_2);
		onePicker.setMaxValue(9);
		onePicker.setMinValue(0);

		// These are set after the ranges because a NumberPicker clamps values to its current
		// bounds.
		hundredPicker.setValue(hundreds);
		tenPicker.setValue(tens);
		onePicker.setValue(ones);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// DurationPickerDialog uses the same layout, but here the hundreds picker stays visible.
		return inflater.inflate(R.layout.value_picker, container);
	}
}
