package msa.apps.podcastplayer.ui.LoadMoreRecyclerView;

/**
 * Implemented by LoadMoreRecyclerView and driven by the adapter's startLoading and finishLoading.
 */
interface LoadMoreListener {

    /**
     * Called when the loading view should be hidden
     */
    void hideLoadingView();

    /**
     * Called when the loading view should be shown
     */
    void showLoadingView();
}
