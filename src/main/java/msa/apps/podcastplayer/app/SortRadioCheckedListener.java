package msa.apps.podcastplayer.app;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Relabels the two radio buttons to match the checked option.
 */
class SortRadioCheckedListener implements RadioGroup.OnCheckedChangeListener {

  final PodcastSettingsFragment fragment;

  final RadioButton firstButton;

  final RadioButton secondButton;

  SortRadioCheckedListener(PodcastSettingsFragment fragment, RadioButton firstButton, 
                           RadioButton secondButton) {
    super();
    this.fragment = fragment;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // radio0 (by date) shows the date and file name labels.
    if (checkedId == R.id.radio0) {
      firstButton.setText(R.string.order_by_date);
      secondButton.setText(R.string.order_by_file_name);
    } else {
      // radio1 (by file name) shows the newest and oldest labels. Any other id leaves the labels as they
      // are.
      if (checkedId == R.id.radio1) {
        firstButton.setText(R.string.newest_first);
        secondButton.setText(R.string.oldest_first);
        return;
      }
    }
  }

}
