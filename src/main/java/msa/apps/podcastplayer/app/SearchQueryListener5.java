package msa.apps.podcastplayer.app;

class SearchQueryListener5 implements android.support.v7.widget.SearchView.OnQueryTextListener {
    final PodcastSubscriptionsFragment fragment;

    SearchQueryListener5(PodcastSubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // When the search item is not expanded for the search item, returning false leaves the submitted query
        // unconsumed and nothing changes.
        if(!(android.support.v4.view.MenuItemCompat.isActionViewExpanded(this.fragment.searchMenuItem))) {
            return false;
        } else {
            this.fragment.hideKeyboard();
            this.fragment.searchPodcasts(query);
            return true;
        }
    }

    /**
     * Text changes are consumed without filtering; only a submitted query updates the list.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

}
