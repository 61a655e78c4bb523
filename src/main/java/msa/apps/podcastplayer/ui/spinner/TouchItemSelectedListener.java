package msa.apps.podcastplayer.ui.spinner;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * An onItemSelectedListener that also reports
 * whether the selection followed a touch by the user
 *
 */
public abstract class TouchItemSelectedListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {


    /**
     * Whether our list got touched by the user
     */
    private boolean userSelected = false;

    /**
     * Called when an item is selected
     *
     * @param parent       The parent
     * @param view         The selected view
     * @param position     The position
     * @param id           The id
     * @param userSelected if it was caused by the user
     */
    public abstract void onUserItemSelected(AdapterView<?> parent, View view, int position, long id, boolean userSelected);

    /**
     * Reports first and then clears the flag, so only the first selection after a touch counts as
     * user-made.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onUserItemSelected(parent, view, position, id, userSelected);
        if (userSelected) {
            userSelected = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        userSelected = true;
        return false;
    }
}
