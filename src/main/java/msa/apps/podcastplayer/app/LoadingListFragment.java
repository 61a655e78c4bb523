/*
 * Base list fragment that pairs a recycler view with a LoadingProgressLayout refresh indicator.
 * onCreateView inflates the layout and assigns recyclerView; setupViews must run afterwards,
 * because it attaches the adapter to that view and looks up the loading layout. hideEmptyView
 * turns the indicator on and setupTabs turns it off.
 */
package msa.apps.podcastplayer.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.ui.familiarrecyclerview.FamiliarRecyclerView;
import msa.apps.podcastplayer.ui.loadingprogresslayout.LoadingProgressLayout;

/**
 * List fragment that uses a LoadingProgressLayout to display its content
 */
public abstract class LoadingListFragment extends EpisodeListFragment {
    /**
     * Stays null until setupViews runs, which is why setupTabs and hideEmptyView check it before
     * use.
     */
    private LoadingProgressLayout loadingLayout;

    protected void setupTabs() {
        if (loadingLayout != null) {
            loadingLayout.setRefreshing(false);
        }
    }

    protected void setupViews(View rootView) {
        // Passes a null list, cast to List so the call resolves to the List overload.
        setupAdapterListeners((List) null);
        recyclerView.setAdapter(adapter);

        loadingLayout = (LoadingProgressLayout) rootView.findViewById(R.id.loadingLayout);
        // android.R.color resources
        loadingLayout.setColorSchemeResources(17170459, 17170452, 17170456, 17170454);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_page_recycler_view_pager, container, false);
        // Subclasses rely on recyclerView being set here before setupViews calls setAdapter on it.
        recyclerView = (FamiliarRecyclerView) rootView.findViewById(R.id.recyclerViewList);

        return rootView;
    }

    @Override
    protected void hideEmptyView() {
        super.hideEmptyView();
        // Showing content starts the refresh indicator; setupTabs stops it again.
        if (loadingLayout != null) loadingLayout.setRefreshing(true);
    }
}
