/*
 * Checks how HtmlTextView renders one fixed HTML snippet in two load modes and with null input.
 * The assertions look at the spans in the resulting text: whether the image becomes an ImageSpan,
 * whether the link stays a URLSpan, and whether a LinkMovementMethod is installed to make links
 * respond to taps.
 */
package msa.apps.podcastplayer.ui.htmltextview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlTextViewTest {

    /**
     * One paragraph with bold text, one image and one link to a loopback address, so both image
     * handling and link handling are covered.
     */
    private static final String HTML = "<p>Episode <b>notes</b> <img src=\"placeholder\"/> <a href=\"http://127.0.0.1/x\">link</a></p>";

    @Test
    public void listRowsDropImagesAndLeaveLinksUntappable() {
        HtmlTextView view = new HtmlTextView(RuntimeEnvironment.getApplication());
        view.setHtml(HTML, HtmlLoadMode.None);
        Spanned text = (Spanned) view.getText();
        // The image contributes no text, leaving two spaces between "notes" and "link", and the
        // paragraph adds nothing at the end.
        assertEquals("Episode notes  link", text.toString());
        assertEquals(0, text.getSpans(0, text.length(), ImageSpan.class).length);
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
        // The link span is kept, but with no movement method installed, taps are not routed to it.
        assertNull(view.getMovementMethod());
    }

    @Test
    public void localModeDrawsDrawableImagesAndMakesLinksTappable() {
        HtmlTextView view = new HtmlTextView(RuntimeEnvironment.getApplication());
        view.setHtml(HTML, HtmlLoadMode.LoadLocal);
        Spanned text = (Spanned) view.getText();
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        // The drawable has non-zero bounds, so the image takes up room in the text.
        assertTrue(images[0].getDrawable().getBounds().width() > 0);
        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void nullShowsNothing() {
        HtmlTextView view = new HtmlTextView(RuntimeEnvironment.getApplication());
        // Even in remote mode, null input leaves the view empty instead of failing.
        view.setHtml(null, HtmlLoadMode.LoadRemote);
        assertEquals("", view.getText().toString());
    }
}
