/*
 * A Toolbar that ignores title and subtitle changes unless its navigation mode is standard, which
 * is the default. Changing the mode does not clear a title or subtitle that is already set. It
 * only blocks later changes, until the mode is set back to standard.
 */
package msa.apps.podcastplayer.ui.actiontoolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

public class ActionToolbar extends Toolbar {

    /**
     * Setting this to null also blocks title and subtitle changes, because null is not equal to
     * the standard mode.
     */
    private NavigationMode mode = NavigationMode.NAVIGATION_MODE_STANDARD;

    public ActionToolbar(Context context) {
        super(context);
    }

    public ActionToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NavigationMode getNavigationMode() {
        return mode;
    }

    public void setNavigationMode(NavigationMode mode){
        this.mode = mode;
    }

    /**
     * All four title and subtitle setters use the same early return before delegating to the
     * Toolbar.
     */
    @Override
    public void setSubtitle(int resId) {
        if (mode != NavigationMode.NAVIGATION_MODE_STANDARD) {
            return;
        }
        super.setSubtitle(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (mode != NavigationMode.NAVIGATION_MODE_STANDARD) {
            return;
        }
        super.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        if (mode != NavigationMode.NAVIGATION_MODE_STANDARD) {
            return;
        }
        super.setTitle(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mode != NavigationMode.NAVIGATION_MODE_STANDARD) {
            return;
        }
        super.setTitle(title);
    }

}
