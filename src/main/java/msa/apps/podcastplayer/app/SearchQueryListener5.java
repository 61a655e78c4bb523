package msa.apps.podcastplayer.app;

class SearchQueryListener5 implements android.support.v7.widget.fr {
    final PodcastSubscriptionsFragment fragment;

    SearchQueryListener5(PodcastSubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean a(String query) {
        // When ay.e is false for the search item, returning false leaves the submitted query
        // unconsumed and nothing changes.
        if(!(android.support.v4.view.ay.e(this.fragment.searchMenuItem))) {
            return false;
        } else {
            this.fragment.resetSearch();
            this.fragment.setSearchQuery(query);
            return true;
        }
    }

    /**
     * Text changes are consumed without filtering; only a submitted query updates the list.
     */
    @Override
    public boolean b(String newText) {
        return true;
    }

}
