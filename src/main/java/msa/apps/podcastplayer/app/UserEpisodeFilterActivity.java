/*
 * Edits an EpisodeFilter, either a new one or a copy of one from FilterRegistry, chosen by the
 * "editFilter" and "filterUUID" intent extras. Media type, playing state and download status are
 * each edited in a multi-choice dialog over a boolean array from the filter. The dialog's
 * FilterChoiceListener is handed the category, and applyFilterChoice writes the array back and
 * refreshes that summary. The podcast selection is set from a CollectionResult event received over
 * EventBus while the activity is registered. Add or edit-done stores the filter in FilterRegistry,
 * saves it, posts a Created or Updated ItemEvent and finishes.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collection;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import msa.apps.podcastplayer.changelog.FilterRegistry;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.ChangeType;
import msa.apps.podcastplayer.f.CollectionResult;
import msa.apps.podcastplayer.f.ItemEvent;
import msa.apps.podcastplayer.model2.EpisodeFilter;

public class UserEpisodeFilterActivity extends BaseLanguageLocaleActivity {

    /**
     * The working filter; in edit mode it comes from source.copy(), and the registry gets it only
     * through updateFilter in onEditDoneClick.
     */
    EpisodeFilter filter;
    /**
     * Chooses the title, which button row is hidden and whether the filter is loaded or created.
     */
    private boolean editFilter = false;

    private void updateViews() {
        updateNameText();
        updateMediaTypeText();
        updatePlayingStateText();
        updateDownloadStatusText();
        updatePodcastsText();
    }

    /**
     * Joins the labels whose selection is true with ", ". Labels {A, B, C} and selections {true,
     * false, true} give "A, C"; all false gives "Not in use"; null selections leave the text
     * unchanged.
     */
    private void updateSummaryText(int resId, String[] data, boolean[] selections) {
        final TextView textView = findViewById(resId);
        if (textView == null) {
            return;
        }

        // No labels clears the summary.
        if (data == null) {
            textView.setText("");
            return;
        }

        String text = null;
        if (selections != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selections.length; i++) {
                // Selections past the end of the labels array are ignored.
                if (selections[i] && i < data.length) {
                    sb.append(data[i]).append(", ");
                }
            }
            text = sb.toString();
            if (text != null) {
                if (text.isEmpty()) {
                    textView.setText("Not in use");
                } else if (text.length() > 2) {
                    // Drops the trailing ", " left by the last append.
                    text = text.substring(0, text.length() - 2);
                    textView.setText(text);
                }
            }
        }
    }

    private void showFilterDialog(int resId, String[] data, boolean[] selections, FilterCategory category) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(resId);
        // The listener gets the same selections array, category and labels that the dialog shows.
        dialog.setMultiChoiceItems(data, selections, new FilterChoiceListener(this, selections, category, data));
        dialog.setPositiveButton(R.string.ok, new DismissDialogListener9(this));
        dialog.create().show();
    }

    /**
     * Stores the array in the filter field for the category and redraws only that summary; other
     * categories change nothing.
     */
    void applyFilterChoice(FilterCategory category, String[] data, boolean[] selections) {
        switch (category) {
            case PlayingState:
                filter.setEpisodePlayingState(selections);
                updatePlayingStateText();

                break;

            case DownloadState:
                filter.setDownloadListFilter(selections);
                updateDownloadStatusText();

                break;

            case MediaType:
                filter.setEpisodeMediaTypeSelections(selections);
                updateMediaTypeText();

                break;

            default:
                break;
        }
    }

    final void updateNameText() {
        final TextView textView = findViewById(R.id.textView_filterName);
        if (textView == null) {
            return;
        }

        textView.setText(filter.getName());
    }

    private void updateMediaTypeText() {
        final String[] labels = getResources().getStringArray(R.array.episode_type_array);
        updateSummaryText(R.id.textView_selection_media_type, labels, filter.getEpisodeMediaTypeSelections());
    }

    private void updatePlayingStateText() {
        final String[] labels = getResources().getStringArray(R.array.play_list_selection_array);
        updateSummaryText(R.id.textView_selection_playing_state, labels, filter.getEpisodePlayingState());
    }

    private void updateDownloadStatusText() {
        final String[] labels = getResources().getStringArray(R.array.download_status_array);
        updateSummaryText(R.id.textView_selection_download_status, labels, filter.getDownloadListFilter());
    }

    private void updatePodcastsText() {
        TextView podcastsSelectionText = findViewById(R.id.textView_podcast_selection);
        if (podcastsSelectionText == null) {
            return;
        }

        // Select-all takes precedence over any stored podcast list.
        if (filter.isSelectAllPodcasts()) {
            podcastsSelectionText.setText(R.string.all_podcasts);
            return;
        }

        Collection<String> podcastIds = filter.getPodcasts();
        if (podcastIds == null || podcastIds.isEmpty()) {
            podcastsSelectionText.setText(R.string.not_in_use);
            return;
        }

        // Titles are looked up by uuid, and the summary lists them in the order of the map's
        // values.
        Map<String, String> data = DatabaseManager.INSTANCE.podDb.getTitlesByUuid(podcastIds);
        StringBuilder sb = new StringBuilder();
        for (String s : data.values()) {
            sb.append(s).append(", ");
        }
        String text = sb.toString();
        if (text != null) {
            if (text.length() > 2) {
                // Trims the trailing ", "; with no titles found, the text is empty.
                text = text.substring(0, text.length() - 2);
            }

            podcastsSelectionText.setText(text);
        }
    }

    private void setupFavoriteSwitch() {
        final SwitchCompat switchBtn = findViewById(R.id.enable_filter_switch);
        // The switch starts from the filter's stored favorite-only state.
        switchBtn.setChecked(filter.isFavoritedEpisodeOnly());

        switchBtn.setOnClickListener(new ToggleSwitchListener(this, switchBtn));
    }

    public void onAddFilterClick(View view) {
        FilterRegistry.Instance.addFilter(filter);
        // The registry is saved before the Created event is posted and the screen closes.
        FilterRegistry.Instance.save();

        EventBus.getDefault().post(new ItemEvent(filter, ChangeType.Created));

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_episode_filter);

        final Toolbar toolbar =  findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Without extras, the screen stays in add mode.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editFilter = extras.getBoolean("editFilter", false);
        }

        if (editFilter) {
            setTitle(R.string.edit_filter);
            // extras is non-null here because editFilter can only be true when extras were
            // present.
            final String filterUuid = extras.getString("filterUUID");
            if (filterUuid == null) {
                // A missing uuid or unknown filter closes the screen before any view is filled.
                finish();
                return;
            }

            EpisodeFilter source = FilterRegistry.Instance.getFilter(filterUuid);
            if (source == null) {
                finish();
                return;
            }

            filter = source.copy();
            // Edit mode hides the add buttons; add mode below hides the update buttons instead.
            findViewById(R.id.addButtonsRoot).setVisibility(View.GONE);
        } else {
            setTitle(R.string.add_filter);
            // The id is "ecf" plus the current time in milliseconds, and the default name counts
            // existing filters: with 3 filters it is "Filter 4".
            filter = new EpisodeFilter("ecf" + System.currentTimeMillis());
            filter.setName("Filter " + (FilterRegistry.Instance.getCount() + 1));
            findViewById(R.id.updateButtonsRoot).setVisibility(View.GONE);
        }

        updateViews();

        setupFavoriteSwitch();

        // Registers last, after the filter exists, so CollectionResult events always have a filter
        // to update.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void onDownloadStatusClick(View view) {
        String[] array = getResources().getStringArray(R.array.download_status_array);
        boolean[] selections = filter.getDownloadListFilter();

        showFilterDialog(R.string.downloaded_episodes, array, selections, FilterCategory.DownloadState);
    }

    public void onEditDoneClick(View view) {
        FilterRegistry.Instance.updateFilter(filter);
        FilterRegistry.Instance.save();

        EventBus.getDefault().post(new ItemEvent(filter, ChangeType.Updated));

        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CollectionResult result) {
        if (result == null) {
            return;
        }

        Collection<String> selections = result.getItems();

        // A complete result marks all podcasts as selected, and the items are stored as well.
        filter.setSelectAllPodcasts(result.isComplete());
        filter.setPodcasts(selections);
        updatePodcastsText();
    }

    public void onFavoriteClick(View view) {
        SwitchCompat switchBtn = findViewById(R.id.enable_filter_switch);
        // Flips the switch and writes the new state into the filter in one step.
        boolean isChecked = switchBtn.isChecked();
        switchBtn.setChecked(!isChecked);

        filter.setFavoritedEpisodeOnly(!isChecked);
    }

    public void onFilterNameClick(View view) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.filter_name);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.user_podcast_rename, null);

        EditText editText_rename = dialogView.findViewById(R.id.editText_rename);
        String name = filter.getName();
        // The current name is filled in and fully selected, so typing replaces it.
        if (name != null && name.length() > 0) {
            editText_rename.setText(name);
            editText_rename.setSelection(0, name.length());
        }

        alertDialog.setView(dialogView);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new NewFilterNameListener(this, editText_rename));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new NoOpDialogListener3(this));
        // Opens the keyboard together with the dialog.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.show();
    }

    public void onMediaTypeClick(View view) {
        String[] array = getResources().getStringArray(R.array.episode_type_array);
        boolean[] selections = filter.getEpisodeMediaTypeSelections();

        showFilterDialog(R.string.choose_media_type_to_display, array, selections, FilterCategory.MediaType);
    }

    public void onPlayingStateClick(View view) {
        String[] array = getResources().getStringArray(R.array.play_list_selection_array);
        boolean[] selections = filter.getEpisodePlayingState();

        showFilterDialog(R.string.choose_play_list_selections, array, selections, FilterCategory.PlayingState);
    }

    public void onPodcastsClick(View view) {
        // No activity result is requested; the selection comes back as a CollectionResult event
        // handled by onEventMainThread.
        startActivity(new Intent(this, PodcastSelectionActivity.class));
    }

}
