/*
 * A click span that gives its matched text to a SpanClickListener. Through PlainClickableSpan, it
 * draws without link styling.
 */
package msa.apps.podcastplayer.ui.spantext;

import android.view.View;

class PatternClickSpan extends PlainClickableSpan {
    final SpanClickListener callback;
    final String text;
    final SpanTextFormatter formatter;

    PatternClickSpan(SpanTextFormatter spantextformatter, SpanClickListener spanclicklistener, String s) {
        super();
        formatter = spantextformatter;
        callback = spanclicklistener;
        text = s;
    }

    @Override
    public void onClick(View view) {
        // The formatter's context is read at click time, so it comes from the latest setTextView.
        callback.onSpanClick(text, formatter.context);
    }

}
