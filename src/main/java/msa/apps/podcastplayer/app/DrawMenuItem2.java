package msa.apps.podcastplayer.app;

/**
 * Drawer items which identify the item.
 */

enum DrawMenuItem2 {
    Subscriptions, TopCharts, Favorites, Unplayed, Downloads, Playlists,
    History, Playing, CarMode, Sync, CreateUsermFilter,
    /**
     * UserFilter rows are handled by their filter rather than by type.
     */
    Separator, UserFilter,
}
