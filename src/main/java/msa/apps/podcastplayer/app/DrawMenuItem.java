package msa.apps.podcastplayer.app;

/**
 * One row of the drawer menu. Built-in rows carry a title resource; user filter rows carry the
 * filter's name and uuid.
 */
class DrawMenuItem {
    final DrawMenuFragment fragment;
    /** Row layout kind. */
    final DrawMenuItemType a;
    /** What a click on the row does. */
    final DrawMenuItem2 b;
    /** Title string resource of a built-in row. */
    int c;
    /** Icon drawable resource. */
    final int d;
    /** Icon tint color resource. */
    final int e;
    /** Whether the row shows a count badge. */
    final boolean f;
    /** Title of a user filter row. */
    String g;
    /** Uuid of a user filter row; null for built-in rows. */
    final String h;

    DrawMenuItem(DrawMenuFragment fragment, DrawMenuItemType type, DrawMenuItem2 action, int titleResId, int iconResId, int colorResId, boolean showBadge) {
        this.fragment = fragment;
        this.a = type;
        this.b = action;
        this.c = titleResId;
        this.d = iconResId;
        this.e = colorResId;
        this.f = showBadge;
        this.g = null;
        this.h = null;
    }

    DrawMenuItem(DrawMenuFragment fragment, DrawMenuItemType type, DrawMenuItem2 action, String title, String uuid, int iconResId, int colorResId, boolean showBadge) {
        this.fragment = fragment;
        this.a = type;
        this.b = action;
        this.g = title;
        this.h = uuid;
        this.d = iconResId;
        this.e = colorResId;
        this.f = showBadge;
    }
}
