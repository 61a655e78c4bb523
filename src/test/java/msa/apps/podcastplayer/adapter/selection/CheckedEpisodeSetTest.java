/*
 * Checks CheckedEpisodeSet through its several alias methods: toggles, adds and removals keep
 * first-checked order, a bulk replace differs from a bulk add, and the list it hands out is a
 * copy.
 */
package msa.apps.podcastplayer.adapter.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckedEpisodeSetTest {

    @Test
    public void tappingRowsTogglesTheirCheckAndKeepsTheCheckOrder() {
        CheckedEpisodeSet set = new CheckedEpisodeSet();
        set.toggleItem("e2");
        set.toggleSelection("e1");
        set.toggle("e3");
        // Toggling e2 a second time unchecks it, leaving e1 and e3 in the order they were first
        // checked.
        set.toggleItem("e2");

        assertFalse(set.isChecked("e2"));
        assertTrue(set.isSelected("e1"));
        assertEquals(Arrays.asList("e1", "e3"), set.getSelectedItems());
        assertEquals(2, set.getSelectedCount());
    }

    @Test
    public void selectAllReplacesWhileSelectItemsAdds() {
        CheckedEpisodeSet set = new CheckedEpisodeSet();
        set.add("old");
        // Adding old again keeps its first place and adds no duplicate.
        set.selectItems(Arrays.asList("a", "old", "b"));
        assertEquals(Arrays.asList("old", "a", "b"), set.getSelectedIds());

        set.setSelectedItems(Arrays.asList("c", "d"));
        assertEquals(Arrays.asList("c", "d"), set.getSelected());

        // Replacing with null empties the set.
        set.setSelectedItems(null);
        assertEquals(0, set.getCount());
    }

    @Test
    public void removingProcessedItemsLeavesTheRestChecked() {
        CheckedEpisodeSet set = new CheckedEpisodeSet();
        set.selectAll(Arrays.asList("a", "b", "c"));
        // Unselecting the absent x is ignored, and removeSelectedItems(null) leaves b and c in
        // place.
        set.unselectItems(Arrays.asList("a", "x"));
        set.removeSelectedItems(null);
        assertEquals(Arrays.asList("b", "c"), set.getSelectedItems());
    }

    @Test
    public void handedOutListIsACopySoItCanBeWalkedWhileUnchecking() {
        CheckedEpisodeSet set = new CheckedEpisodeSet();
        set.selectItems(Arrays.asList("a", "b", "c"));
        List items = set.getSelectedItems();
        for (Object item : items) {
            // Removing while walking works because items is a separate list.
            set.remove(item);
        }
        assertEquals(3, items.size());
        assertEquals(0, set.getCount());
    }
}
