package msa.apps.podcastplayer.ui.loadingprogresslayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Shows the refresh spinner over its content while loading (setRefreshing), without the pull to
 * refresh gesture.
 */
public class LoadingProgressLayout extends SwipeRefreshLayout {

    public LoadingProgressLayout(Context context) {
        this(context, null);
    }

    public LoadingProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A disabled layout lets no pull start, while setRefreshing still shows the spinner.
        setEnabled(false);
    }
}
