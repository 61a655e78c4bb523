/*
 * Shows and hides a refresh progress bar and starts feed refreshes. refresh() shows the bar and
 * stops there if FeedUpdateManager already has an update running. Otherwise it either aborts under
 * the Wi-Fi-only setting or runs a FeedRefreshRunnable on a new thread. The fragment registers
 * with EventBus in onActivityCreated and unregisters in onDestroy. In between, DownloadJob events
 * handled on the main thread set the bar's visibility and text, and Finished and Cancelled jobs
 * are passed on as StatusCount events carrying the job's progress value.
 */
package msa.apps.podcastplayer.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.f.DownloadJob;
import msa.apps.podcastplayer.f.JobState;
import msa.apps.podcastplayer.f.StatusCount;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.RefreshSource;
import msa.apps.podcastplayer.utility.DownloadState;

/**
 * The podcast refreshing progress bar.
 */
public class RefreshingProgressFragment extends BaseToolbarFragment {

    /**
     * The listener gets this fragment and reaches its private methods through the static helpers
     * below.
     */
    private void setupCancelButton(View view) {
        final ImageButton cancelButton = view.findViewById(R.id.imageView_progress_cancel);
        cancelButton.setOnClickListener(new RefreshClickListener(this));
    }

    /**
     * Shows or hides this fragment's view.
     * @param isVisible True if visible.
     */
    private void setProgressVisible(boolean isVisible) {
        boolean visible = isVisible;

        // getView() is null before onCreateView or after the view is destroyed, and then the call
        // changes nothing.
        final View parent = getView();
        if (parent == null) {
            return;
        }
        if (visible) {
            parent.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            parent.setVisibility(View.GONE);
        }
    }

	/**
	 * Posts a cancelled status for the given number of jobs.
	 * @param downloads Download job count.
	 */
	private void postCancelled(int downloads) {
		EventBus.getDefault().post(new StatusCount(JobState.Cancelled, downloads));
	}

	/**
	 * Static entry points so the cancel button's listener can reach these private methods.
	 */
	static void setRefreshActive(RefreshingProgressFragment fragment, boolean active) {
		fragment.setProgressVisible(active);
	}

	/**
	 * Only posts a Cancelled StatusCount with the given count through postCancelled; the view is
	 * not touched.
	 */
	static void setProgress(RefreshingProgressFragment fragment, int downloads) {
		fragment.postCancelled(downloads);
	}

	/**
	 * Posts a completed status for the given number of jobs.
	 * @param jobs The download job count.
	 */
	private void postCompleted(int jobs) {
		EventBus.getDefault().post(new StatusCount(JobState.Completed, jobs));
	}

	/**
	 * Uses getString and getContext, so the fragment must be attached when this is called.
	 */
	public void refresh(RefreshSource refreshSource) {
		setProgressVisible(true);
        // The bar stays visible and no second refresh thread is started.
        if (FeedUpdateManager.Instance.isRunning()) {
            return;
        }
		// With the Wi-Fi-only setting on and DownloadState.isOnWifiOrEthernet() false, nothing is
		// fetched. The bar is hidden again and a Cancelled status with count 0 is posted.
		if (AppSettings.getFeedUpdateWifiOnly() && !DownloadState.isOnWifiOrEthernet()) {
			setProgressVisible(false);
			// Only a user click gets the Wi-Fi warning; an automatic start refresh only posts the
			// status.
			if (refreshSource == RefreshSource.REFRESH_CLICK) {
				SnackbarHelper.postMessageEvent(getString(
						R.string.warning_connect_to_wifi_for_releases), -1, MessageType.Error);
			}
			postCancelled(0);
			return;
		}

		// The refresh runs off the main thread, and the runnable is handed this fragment, the
		// context and the source.
		new Thread(new FeedRefreshRunnable(this, getContext(), refreshSource)).start();
	}

	@Override
	public void onPageVisibilityChanged(boolean isVisible) {

	}

    @Override
    public void loadData() {

    }

    @Override
    public ViewType getNavigationTarget() {
        return ViewType.VIEW_REFRESH_PROGRESS;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Any exception from the setting or from refresh is printed and swallowed, so the
            // EventBus registration below still runs.
            final boolean autoRefresh = AppSettings.getRefreshOnline();
            if (autoRefresh) {
                refresh(RefreshSource.ON_START_REFRESH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onEventMainThread receives DownloadJob events only while registered; this pairs with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.player_refresh_progress, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Updates the view from refresh job status events.
     * @param job refresh job information.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadJob job) {
        if (job == null) {
            return;
        }

        switch (job.getStatus()) {
            case Starting:
                setProgressVisible(true);
                break;

            case Finished:
                setProgressVisible(false);
                // The job's progress value becomes the count of the Completed status.
                postCompleted(job.getProgress());
                break;

            case Updating:
                try {
                    setProgressVisible(true);
                    // Null when the layout lacks this view, and then the text update is skipped.
                    final TextView downloadingTxt = (TextView) findViewById(R.id.text_downloading);
                    if (downloadingTxt == null) {
                        break;
                    }
                    // With id 3, total 10 and title News, this gives the downloading string
                    // followed by "3/10: News".
                    String progress = String.format("%s %d/%d: %s",
                            getString(R.string.downloading),
                            job.getId(),
                            job.getTotal(),
                            job.getTitle());
                    downloadingTxt.setText(progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case Cancelled:
                setProgressVisible(false);
                postCancelled(job.getProgress());

                break;

            case Stopped:
                setProgressVisible(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume starts with the bar hidden until a refresh or a Starting or Updating event
        // shows it.
        setProgressVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cancel button can be wired only here, once the inflated view exists.
        setupCancelButton(view);
    }
}
