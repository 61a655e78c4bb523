package msa.apps.podcastplayer.ui.spantext;

import android.content.Context;
import android.view.View;

/**
 * Creates the view that is drawn in place of a matched text
 *
 */
public interface SpanViewFactory {

    /**
     * Create a view from the text
     *
     * @param text    The text to base the view on
     * @param context The context in which to create the view with
     * @return The created view
     */
    View createView(String text,
                    Context context);
}
