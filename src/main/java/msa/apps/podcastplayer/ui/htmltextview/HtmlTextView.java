/*
 * Turns an HTML string into styled text for this TextView. The load mode chooses the image getter
 * passed to Html.fromHtml: remote and local, local only, or none at all. In None mode the image
 * spans and the characters they cover are then cut out. Trailing whitespace is trimmed, and links
 * are made tappable unless the mode is None.
 */
package msa.apps.podcastplayer.ui.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows HTML, with images loaded as its HtmlLoadMode says.
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the HTML (null shows nothing), without the blank lines block tags leave at its end.
     */
    public void setHtml(String html, HtmlLoadMode mode) {
        if (html == null) {
            html = "";
        }
        Html.ImageGetter imageGetter = null;
        if (mode == HtmlLoadMode.LoadRemote) {
            imageGetter = new HtmlImageGetter(this, true);
        } else if (mode == HtmlLoadMode.LoadLocal) {
            imageGetter = new HtmlImageGetter(this, false);
        }
        Spanned spanned = Html.fromHtml(html, imageGetter, null);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        // Even without a getter, Html.fromHtml leaves an image span over one placeholder character
        // for each img tag, so both are removed here.
        if (mode == HtmlLoadMode.None) {
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            for (int i = images.length - 1; i >= 0; i--) {
                // Offsets are read from the builder afresh for each span, so earlier deletions
                // never leave them out of date.
                int start = text.getSpanStart(images[i]);
                int end = text.getSpanEnd(images[i]);
                text.removeSpan(images[i]);
                // A start of -1 means the span is no longer in the text, and an empty range has
                // nothing to delete.
                if (start >= 0 && end > start) {
                    text.delete(start, end);
                }
            }
        }
        int end = text.length();
        // For example, "Hello\n\n" loses both newlines and becomes "Hello".
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        text.delete(end, text.length());
        setText(text);
        if (mode != HtmlLoadMode.None) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
