/*
 * Enumerates app screens and panels, each with an id, a visibility flag and a modal flag; fromId
 * turns a stored id back into a constant.
 */
package msa.apps.podcastplayer.changelog;

public enum ViewType {
    VIEW_SOURCE_CATEGORY(0, true, true),
    VIEW_PODCAST(1, true, false),
    VIEW_DOWNLOADS(4, true, true),
    VIEW_POD_PLAYING(5, true, true),
    VIEW_PLAY_LIST(6, true, true),
    VIEW_EMPTY(7, true, false),
    View_MINI_PLAYER(8, false, false),
    View_CAR_MODE(9, true, false),
    View_FAVORITE_EPISODE(11, true, false),
    VIEW_REFRESH_PROGRESS(12, false, false),
    View_UNPLAYED_EPISODE(14, true, false),
    View_HISTORY(15, true, false),
    /**
     * Shares id 15 with View_HISTORY, so fromId(15) returns View_HISTORY, the earlier constant.
     */
    View_SUBSCRIPTIONS(15,true, true),
    VIEW_EPISODE_INFO(16, true, false),
    VIEW_USER_EPISODE_FILTER(17, true, false),
    VIEW_PODCAST_INFO(18, true, false),
    VIEW_PLAYBACK_CONTROL(19, false, false);

    private final int id;
    private final boolean visible;
    private final boolean modal;

    ViewType(int id, boolean visible, boolean modal) {
        this.id = id;
        this.visible = visible;
        this.modal = modal;
    }

    /**
     * Ids with no constant, such as 2, 3 or 13, fall through the loop and return
     * View_SUBSCRIPTIONS.
     */
    public static ViewType fromId(int id) {
        for (ViewType viewType : values()) {
            if (viewType.getId() == id) {
                return viewType;
            }
        }

        return View_SUBSCRIPTIONS;
    }


    public boolean isVisible() {
        return visible;
    }

    public int getId() {
        return id;
    }

    public boolean isModal() {
        return modal;
    }
}
