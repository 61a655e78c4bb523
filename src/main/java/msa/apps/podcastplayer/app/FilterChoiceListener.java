/*
 * Multi-choice dialog handler that records each toggled option in a boolean array and hands the
 * category, labels and whole array to the activity.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class FilterChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener {

    /**
     * Stored by reference, not copied, so writes in onClick change the caller's array.
     */
    final boolean[] checkedStates;
    final FilterCategory filterCategory;
    final String[] choiceLabels;
    final UserEpisodeFilterActivity activity;

    FilterChoiceListener(final UserEpisodeFilterActivity userEpisodeFilterActivity, final boolean[] checkedItems, final FilterCategory category, final String[] options) {

        this.activity = userEpisodeFilterActivity;
        this.checkedStates = checkedItems;
        this.filterCategory = category;
        this.choiceLabels = options;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
        // which indexes both checkedStates and choiceLabels, so both need one entry per dialog
        // option.
        this.checkedStates[which] = isChecked;

        // The activity gets the full state after every single toggle, not just the changed item.
        this.activity.applyFilterChoice(this.filterCategory, this.choiceLabels, this.checkedStates);
    }
}
