/*
 * Checks BottomNavigationView with four titled tabs and a fifth whose title is hidden, and records
 * each position passed to the selection listener. Tapping a child view selects it, tints its title
 * and notifies the listener. setItemSelected moves the selection without notifying the listener
 * and ignores a position outside the items.
 */
package msa.apps.podcastplayer.ui.BottomNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationViewTest {

    private BottomNavigationView nav;
    private final List<Integer> selected = new ArrayList<>();

    @Before
    public void setUp() {
        nav = new BottomNavigationView(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 4; i++) {
            // Red is the title colour when selected and grey otherwise, as the colour checks below
            // show.
            nav.addItem(new BottomNavigationItem("tab" + i, 0, Color.RED, Color.GRAY));
        }
        BottomNavigationItem menu = new BottomNavigationItem("menu", 0, Color.RED, Color.GRAY);
        menu.setTitleVisible(false);
        nav.addItem(menu);
        nav.setOnBottomNavigationItemClickListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                selected.add(position);
            }
        });
    }

    private TextView title(int position) {
        // Each item is a ViewGroup whose second child is the title TextView.
        return (TextView) ((ViewGroup) nav.getChildAt(position)).getChildAt(1);
    }

    @Test
    public void tapSelectsTheTabAndTellsItsPosition() {
        nav.getChildAt(3).performClick();
        assertEquals(List.of(3), selected);
        assertEquals(3, nav.getSelectedPosition());
        assertTrue(nav.getChildAt(3).isSelected());
        assertEquals(Color.RED, title(3).getCurrentTextColor());
        assertEquals(Color.GRAY, title(0).getCurrentTextColor());
    }

    @Test
    public void selectingFromCodeMovesTheMarkWithoutTellingTheListener() {
        nav.setItemSelected(1);
        nav.setItemSelected(2);
        assertTrue(selected.isEmpty());
        // Selecting 2 clears the mark on 1, so only one item is selected at a time.
        assertFalse(nav.getChildAt(1).isSelected());
        assertTrue(nav.getChildAt(2).isSelected());
        // Position 7 is past the five items, so the selection stays at 2.
        nav.setItemSelected(7);
        assertEquals(2, nav.getSelectedPosition());
    }

    @Test
    public void tabWithoutTitleShowsOnlyItsIcon() {
        assertEquals(View.GONE, title(4).getVisibility());
        assertEquals(View.VISIBLE, title(0).getVisibility());
    }
}
