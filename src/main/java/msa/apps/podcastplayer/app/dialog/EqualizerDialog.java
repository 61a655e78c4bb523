/*
 * Dialog fragment that shows the player's equalizer and bass boost, taken from the
 * PlaybackController2 singleton, and lets the user change them. onCreateView inflates the layout
 * and calls setupViews. setupViews fills the preset spinner, binds the switches and the bass boost
 * bar to listener objects that receive this fragment, and builds one seek bar row per band through
 * populateBands. The listeners share the equalizer and bassBoost fields with the fragment.
 * onDestroy writes the final settings through EqualizerPrefs and releases the controller when it
 * reports no local playback.
 */
package msa.apps.podcastplayer.app.dialog;

import android.app.Dialog;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.player.EqualizerPrefs;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.utility.Logger;

public class EqualizerDialog extends DialogFragment {

	BassBoost bassBoost = null;

	private LinearLayout bandContainer;
	Equalizer equalizer;

	private Spinner presetSpinner;

	/**
	 * Clears the band area first, so calling it again rebuilds the rows rather than appending to
	 * them; equalizer must be non-null.
	 */
	final void populateBands() {
		FragmentActivity activity = getActivity();

		bandContainer.removeAllViews();

		short bands = equalizer.getNumberOfBands();

		short minEqualizerLevel = equalizer.getBandLevelRange()[0];
		short maxEqualizerLevel = equalizer.getBandLevelRange()[1];

		Logger.verbose("minEQLevel " + minEqualizerLevel + " maxEQLevel " + maxEqualizerLevel);

		for (short i = 0; i < bands; i++) {
			final short finalBand = i;

			String centerFreqLabel;
			// Center frequencies come in milliHertz: 60000 is below 1000000 and shows as 60Hz,
			// while 14000000 shows as 14kHz; integer division drops fractions, so 1500000 shows as
			// 1kHz.
			int centerFreq = equalizer.getCenterFreq(finalBand);
			if (centerFreq < 1000000)
				centerFreqLabel = centerFreq / 1000 + "Hz";
			else
				centerFreqLabel = centerFreq / 1000000 + "kHz";

			TextView freq = new TextView(activity);
			freq.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			freq.setGravity(Gravity.CENTER_HORIZONTAL);
			freq.setText(centerFreqLabel);
			bandContainer.addView(freq);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(4, 0, 4, 0);

			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setLayoutParams(layoutParams);

			TextView minDbTextView = new TextView(activity);
			minDbTextView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Band levels are millibels, so dividing by 100 gives whole dB: -1500 becomes -15 dB.
			minDbTextView.setText((minEqualizerLevel / 100) + " dB");

			TextView maxDbTextView = new TextView(activity);
			maxDbTextView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			maxDbTextView.setText((maxEqualizerLevel / 100) + " dB");

			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams2.weight = 1.0f;
			SeekBar bar = new SeekBar(activity);
			bar.setLayoutParams(layoutParams2);
			// A SeekBar starts at 0, so the range is shifted by the minimum: for -1500..1500 the
			// max is 3000 and a level of 0 sits at progress 1500.
			bar.setMax(maxEqualizerLevel - minEqualizerLevel);
			bar.setProgress(equalizer.getBandLevel(finalBand) - minEqualizerLevel);

			// The listener receives the band index and the same minimum that was subtracted from
			// the progress.
			bar.setOnSeekBarChangeListener(new BandLevelSeekBarListener(EqualizerDialog.this, finalBand, minEqualizerLevel));

			row.addView(minDbTextView);
			row.addView(bar);
			row.addView(maxDbTextView);
			bandContainer.addView(row);
		}
	}

	private void setupViews(View inflate) {

		// Both effects come from the shared controller; a null equalizer leads to the
		// not-available message below.
		PlaybackController2 controller = PlaybackController2.getInstance();
		equalizer = controller.getEqualizer();
		bassBoost = controller.getBassBoost();

		FragmentActivity activity = getActivity();

		// Names are added in index order, so a spinner position equals the equalizer's preset
		// number.
		List<String> presetNames = new ArrayList<String>();
		if (equalizer != null) {
			for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
				presetNames.add(equalizer.getPresetName(i));
			}
		}

		EqualizerPresetAdapter adapter = new EqualizerPresetAdapter(this, getActivity(),
				R.layout.simple_spinner_item, presetNames);
		presetSpinner.setAdapter(adapter);

		// A stored position outside the list falls back to 0, and with no presets every position
		// falls back.
		int pos = EqualizerPrefs.getPresetPosition();
		if (pos >= presetNames.size() || pos < 0)
			pos = 0;
		presetSpinner.setSelection(pos);

		if (presetNames.isEmpty()) {
			presetSpinner.setVisibility(View.GONE);
		} else {
			presetSpinner.setVisibility(View.VISIBLE);
		}

		PresetSelectedListener presetListener = new PresetSelectedListener(this);
		presetSpinner.setOnTouchListener(presetListener);
		presetSpinner.setOnItemSelectedListener(presetListener);

		Button close_button = (Button) inflate.findViewById(R.id.close_button);
		close_button.setOnClickListener(new EqualizerDismissListener(this));

		// The switches and the bass boost bar are bound only when an equalizer exists; otherwise
		// they keep their layout defaults.
		if (equalizer != null) {

			SwitchCompat enableEQ = (SwitchCompat) inflate.findViewById(R.id.enableEQ);
			enableEQ.setChecked(EqualizerPrefs.isEqualizerEnabled());
			enableEQ.setOnCheckedChangeListener(new FirstToggleListener(this));

			SwitchCompat enableBassBoost = (SwitchCompat) inflate
					.findViewById(R.id.enableBassBoost);
			enableBassBoost.setChecked(EqualizerPrefs.isBassBoostEnabled());
			enableBassBoost.setOnCheckedChangeListener(new SecondToggleListener(this));

			SeekBar bassBoostStrength = (SeekBar) inflate.findViewById(R.id.bassBoostStrength);
			// Stored strength is divided by 10 for the bar, so a saved 500 shows as progress 50.
			bassBoostStrength.setProgress(EqualizerPrefs.getBassBoostValue() / 10);
			bassBoostStrength.setOnSeekBarChangeListener(new StrengthSeekBarListener(this));

			// The enabled state is reapplied from preferences each time the dialog opens, before
			// the band rows are built.
			equalizer.setEnabled(EqualizerPrefs.isEqualizerEnabled());

			populateBands();

		} else {
			// EQ initialize Failed
			TextView tv = new TextView(activity);
			tv.setText(R.string.system_equalizer_not_available);
			bandContainer.addView(tv);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getDialog().setTitle(R.string.equalizer);

		View inflate = inflater.inflate(R.layout.equalizer_dialog, container);
		bandContainer = (LinearLayout) inflate.findViewById(R.id.equalizer_band_container);
		presetSpinner = (Spinner) inflate.findViewById(R.id.equalizer_preset_spinner);

		// A failure while reading the effects is printed, and the partly filled layout is still
		// returned so the dialog opens.
		try {
			setupViews(inflate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return inflate;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs on every destroy with the fields as setupViews left them. The controller is
		// released only when it reports no local playback, so an active local session is left
		// alone.
		try {
			EqualizerPrefs.saveSettings(getActivity().getApplicationContext(), equalizer, bassBoost);

			PlaybackController2 controller2 = PlaybackController2.getInstance();
			if (!controller2.isLocalPlaying()) {
				controller2.release();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Makes the window full width on each start; the null check covers a fragment that has no
		// dialog.
		Dialog dialog = getDialog();
		if (dialog != null) {
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setLayout(width, height);
		}
	}
}
