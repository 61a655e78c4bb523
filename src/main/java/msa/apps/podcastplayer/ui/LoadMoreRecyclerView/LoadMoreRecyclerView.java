/*
 * Makes a RecyclerView that accepts only a LoadMoreAdapter and registers itself as that adapter's
 * listener. When the adapter calls startLoading or finishLoading, this view adds or removes the
 * loading view as a footer. show and hide act on whichever view the field holds at the moment of
 * the call, so set the loading view before loading starts.
 */
package msa.apps.podcastplayer.ui.LoadMoreRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import msa.apps.podcastplayer.ui.familiarrecyclerview.FamiliarRecyclerView;

public class LoadMoreRecyclerView extends FamiliarRecyclerView implements LoadMoreListener {

    private View loadingView;
    private LoadMoreAdapter adapter;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getLoadingView() {
        return loadingView;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Null also fails this check, so passing null throws instead of clearing the adapter.
        if (!(adapter instanceof LoadMoreAdapter)) {
            throw new IllegalArgumentException(LoadMoreRecyclerView.class.getSimpleName() + " must use adapter of type " + LoadMoreAdapter.class.getSimpleName());
        }

        // Detaching the old adapter keeps its later startLoading or finishLoading calls from
        // adding or removing footers here. The scroll listener is cleared along with it.
        if (this.adapter != null) {
            this.adapter.setListener(null);
            setOnScrollListener(null);
        }

        this.adapter = (LoadMoreAdapter) adapter;
        this.adapter.setListener(this);

        // a placeholder footer is added around setAdapter and removed afterwards
        View dummy = new View(getContext());
        addFooterView(dummy);


        super.setAdapter(adapter);

        removeFooterView(dummy);
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Does nothing while no loading view is set. Any exception from removing the footer is printed
     * and swallowed, so finishLoading never fails because of it.
     */
    @Override
    public void hideLoadingView() {
        if (loadingView != null) {
            try {
                removeFooterView(loadingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showLoadingView() {
        if (loadingView != null) {
            addFooterView(loadingView);
        }
    }
}
