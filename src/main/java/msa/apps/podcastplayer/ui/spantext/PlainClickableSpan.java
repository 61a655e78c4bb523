package msa.apps.podcastplayer.ui.spantext;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable span drawn without link color or underline. Subclasses supply only onClick.
 */
public abstract class PlainClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Don't draw the matched text like a normal link
    }
}
