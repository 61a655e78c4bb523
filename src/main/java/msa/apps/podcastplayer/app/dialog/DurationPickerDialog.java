/*
 * Lets the user pick a minute count from 0 to 99 with two digit pickers, one for tens and one for
 * ones. Callers set the starting duration, title, message and listener before the dialog is shown,
 * because onActivityCreated copies these fields into the views only once. The OK and Cancel
 * listeners each hold a reference back to this fragment, and OK hands the result of readDuration
 * to the listener.
 */
package msa.apps.podcastplayer.app.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import msa.apps.podcastplayer.R;

public class DurationPickerDialog extends DialogFragment {

	private int tens;
	private int ones;
	private CharSequence title;
	private String message = "";
	DurationListener listener;
	
	/**
	 * Reads both pickers from the live view, so it works only after onActivityCreated. It also
	 * stores the digits back into the fields.
	 */
	final int readDuration() {
		NumberPicker tenPicker;
		NumberPicker onePicker;
		View content = getView();
		
		tenPicker = (NumberPicker) content.findViewById(R.id.number_picker_1);
		onePicker = (NumberPicker) content.findViewById(R.id.number_picker_2);

		tens = tenPicker.getValue();
		ones = onePicker.getValue();
		return tens * 10 + ones;
	}
	
	/**
	 * Example: 47 gives tens 4 and ones 7. Values must lie in 0..99, since each picker accepts
	 * only 0..9.
	 */
	public void setDuration(int min) {
		tens = min / 10;
		ones = min - tens * 10;
	}
	
	public void setDialogTitle(CharSequence text) {
		title = text;
	}
	
	public void setMessage(String m) {
		message = m;
	}

	public void setListener(DurationListener l) {
		listener = l;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getDialog().setTitle(title);
		
		View content = getView();
		
		Button cancel = (Button) content.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new DurationCancelListener(this));
		
		Button ok = (Button) content.findViewById(R.id.button_ok);
		ok.setOnClickListener(new DurationOkListener(this));

		TextView me = (TextView) content.findViewById(R.id.message);
		me.setText(message);
		
		// Only two digits are used here, so the hundreds picker is hidden.
		NumberPicker hundredPicker = (NumberPicker) content
				.findViewById(R.id.number_picker_hundreds);
		hundredPicker.setVisibility(View.GONE);

		NumberPicker tenPicker = (NumberPicker) content
				.findViewById(R.id.number_picker_1);
		tenPicker.setMaxValue(9);
		tenPicker.setMinValue(0);
		
		NumberPicker onePicker = (NumberPicker) content
				.findViewById(R.id.number_picker_2);
		onePicker.setMaxValue(9);
		onePicker.setMinValue(0);

		// The digits are set after the ranges because a NumberPicker clamps any value to its
		// current min and max.
		tenPicker.setValue(tens);
		onePicker.setValue(ones);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ValuePickerDialog uses the same value_picker layout, which is why a hundreds picker
		// exists here and has to be hidden.
		return inflater.inflate(R.layout.value_picker, container);
	}
}
