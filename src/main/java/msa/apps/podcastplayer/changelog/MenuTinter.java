/*
 * Recolors menu icons: each top-level item and each item of its submenu gets a color filter and,
 * optionally, an alpha. Items nested deeper than one submenu level and items without an icon are
 * left unchanged.
 */
package msa.apps.podcastplayer.changelog;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

public class MenuTinter {

    public static void tintMenu(Menu menu, int color) {
        // Alpha 0 means no alpha is applied, since tintItem sets alpha only when it is above zero.
        tintMenuItems(menu, color, 0);
    }

    public static void tintMenuItems(Menu menu, int color, int alpha) {
        for (int i = 0, size = menu.size(); i < size; i++) {
            MenuItem item = menu.getItem(i);
            tintItem(item, color, alpha);
            if (item.hasSubMenu()) {
                SubMenu subMenu = item.getSubMenu();
                for (int ii = 0; ii < subMenu.size(); ii++) {
                    tintItem(subMenu.getItem(ii), color, alpha);
                }
            }
        }
    }

    public static void tintItem(MenuItem item, int color, int alpha) {
        Drawable drawable = item.getIcon();
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the filter does not spread to other
            // users of the same icon resource.
            drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            if (alpha > 0) {
                drawable.setAlpha(alpha);
            }
        }
    }
}
