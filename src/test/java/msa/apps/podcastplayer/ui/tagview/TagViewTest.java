/*
 * Tests TagView's list of tags: adding, replacing, deleting through each tag's delete mark, and
 * wrapping onto rows. Every tag is one child view, and the delete mark is that view's second
 * child, so tests click marks by index. getTags returns Tag objects, and texts reduces them to
 * their text in order so results can be compared with plain string lists.
 */
package msa.apps.podcastplayer.ui.tagview;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagViewTest {

    /**
     * Collects each tag's text in display order.
     */
    private static List<String> texts(TagView view) {
        List<String> out = new ArrayList<>();
        for (Tag tag : view.getTags()) {
            out.add(tag.text);
        }
        return out;
    }

    @Test
    public void deleteMarkRemovesTheTagAndTellsItsPosition() {
        TagView view = new TagView(RuntimeEnvironment.getApplication());
        view.setTags(Arrays.asList("news", "tech"));
        // addTags appends after what setTags put in, giving news, tech, music.
        view.addTags(new String[] {"music"});
        final List<String> removed = new ArrayList<>();
        view.setOnTagDeleteListener(new TagRemoveListener() {
            @Override
            public void onTagRemoved(Tag tag, int position) {
                removed.add(tag.text + "@" + position);
            }
        });
        ((ViewGroup) view.getChildAt(1)).getChildAt(1).performClick();
        // Clicking the mark of the second tag removes "tech" and reports its position as 1.
        assertEquals(List.of("tech@1"), removed);
        assertEquals(List.of("news", "music"), texts(view));
        // One child view per tag, so two remain after the delete.
        assertEquals(2, view.getChildCount());
        // the mark of a tag that moved up reports its new position
        ((ViewGroup) view.getChildAt(1)).getChildAt(1).performClick();
        // "music" moved from position 2 to 1, and its mark reports 1, not its earlier index.
        assertEquals(List.of("tech@1", "music@1"), removed);
    }

    @Test
    public void settingTagsReplacesTheShownOnesAndNullShowsNone() {
        TagView view = new TagView(RuntimeEnvironment.getApplication());
        view.setTags(Arrays.asList("a", "b"));
        // A second setTags replaces the earlier tags instead of adding to them.
        view.setTags(Arrays.asList("c"));
        assertEquals(List.of("c"), texts(view));
        view.setTags(null);
        // Null clears every tag view.
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void tagsWrapOntoANewRowWhenTheWidthIsUsedUp() {
        TagView view = new TagView(RuntimeEnvironment.getApplication());
        view.setTags(Arrays.asList("first tag", "second tag", "third tag"));
        // An UNSPECIFIED spec lets the first tag take its natural width.
        int spec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
        view.getChildAt(0).measure(spec, spec);
        int oneTag = view.getChildAt(0).getMeasuredWidth();
        // One and a half tag widths, for example 200 gives 300, leave no room beside "first tag"
        // for "second tag" or "third tag", which are at least as long.
        int width = oneTag + oneTag / 2;
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY), spec);
        view.layout(0, 0, width, view.getMeasuredHeight());
        // Each later tag starts below the one before it, so every tag sits on a row of its own.
        assertEquals(0, view.getChildAt(0).getTop());
        assertEquals(true, view.getChildAt(1).getTop() > view.getChildAt(0).getTop());
        assertEquals(true, view.getChildAt(2).getTop() > view.getChildAt(1).getTop());
    }
}
