package msa.apps.podcastplayer.ui.spantext;

import android.content.Context;

/**
 * An interactive span fires a callback when clicked.
 *
 */
public interface SpanClickListener {

    /**
     * Called when the span is clicked
     *
     * @param match         The text the span matched
     * @param context       The context with which the span was created
     */
    void onSpanClick(String match,
                     Context context);
}
