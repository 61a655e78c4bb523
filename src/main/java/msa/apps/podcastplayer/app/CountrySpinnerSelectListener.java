/*
 * Applies the filter chosen in a spinner to the download list. Only user selections are handled:
 * each is stored as the episode filter, and then the owning fragment reloads its list.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.AdapterView;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.download.DownloadFilter;
import msa.apps.podcastplayer.ui.spinner.TouchItemSelectedListener;

/**
 * Listener for episode filter spinner selections.
 */

class CountrySpinnerSelectListener extends TouchItemSelectedListener {
    final DownloadListFragment owner;

    CountrySpinnerSelectListener(DownloadListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUserItemSelected(AdapterView<?> arg0, View v, int position, long id, boolean byUser) {
        // Selections not made by the user, such as ones set from code, leave both the filter and
        // the list untouched.
        if (!byUser)
            return;

        // The spinner position goes straight to DownloadFilter.fromValue, so the entry order must
        // match the filter values.
        AppSettings.setEpisodeFilter(DownloadFilter.fromValue(position));
        owner.reloadList();
    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
