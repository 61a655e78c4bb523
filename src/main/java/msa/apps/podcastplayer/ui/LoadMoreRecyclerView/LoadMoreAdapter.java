package msa.apps.podcastplayer.ui.LoadMoreRecyclerView;

import android.support.v7.widget.RecyclerView;

import msa.apps.podcastplayer.adapter.SwipeListAdapter;

/**
 * Adapter that requests the next page when its last item is bound
 * while loading is enabled.
 */
public abstract class LoadMoreAdapter extends SwipeListAdapter {

    LoadMoreListener listener;
    boolean isLoading = false;
    int firstPage = 1;
    int currentPage = firstPage;

    /**
     * Bind an item's view
     *
     * @param holder   the holder to use
     * @param position The item to bind
     */
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder,
                                            int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {

        bindItemViewHolder(holder, position);

        // Only binding the last position while loading is enabled asks for more, so an empty list
        // never triggers a request.
        if (position == getItemCount() - 1 && isLoading) {
            // The page counter moves only through nextPage. With currentPage 1 this requests 2,
            // and without a nextPage call, rebinding the last item requests 2 again.
            loadMore(currentPage + 1);
        }
    }

    /**
     * Called when we need the next page
     *
     * @param requestedPage The requested page you need to request
     */
    protected abstract void loadMore(int requestedPage);

    /**
     * Keep track of the current page
     */
    public void nextPage() {
        currentPage++;
    }

    /**
     * Set the loading to false
     */
    public void finishLoading() {
        isLoading = false;
        if (listener != null) {
            listener.hideLoadingView();
        }
    }

    /**
     * Enable loading
     */
    public void startLoading() {
        isLoading = true;
        if (listener != null) {
            listener.showLoadingView();
        }
    }

    /**
     * Set by LoadMoreRecyclerView. Null stops start and finish from touching any footer.
     */
    void setListener(LoadMoreListener listener) {
        this.listener = listener;
    }
}
