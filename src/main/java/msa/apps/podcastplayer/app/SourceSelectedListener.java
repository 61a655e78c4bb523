/*
 * When the source spinner changes, stores the matching FeedCategory on the activity and copies the
 * chosen label into the source_label view. It then shows example URLs for the new type.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.youtube.api.FeedCategory;

class SourceSelectedListener implements AdapterView.OnItemSelectedListener {
    final YoutubePodcastInputActivity activity;
    final String[] labels;

    SourceSelectedListener(YoutubePodcastInputActivity activity,
                           String[] labels) {
        this.activity = activity;
        this.labels = labels;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The spinner position serves both as the category id and as the index into labels, so
        // both must list sources in the same order.
        activity.sourceType = FeedCategory.fromId(position);
        String item = labels[position];
        TextView sourceLabel = (TextView) activity.findViewById(R.id.source_label);
        sourceLabel.setText(item);
        activity.showExampleUrls(activity.sourceType);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
