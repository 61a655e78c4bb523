/*
 * Replaces each regex match in a TextView's text with an image drawn from a view that a
 * SpanViewFactory builds. If the factory also implements SpanClickListener, the match becomes
 * clickable as well. addSpan stores a pattern and reapplies all patterns once a TextView is set.
 * setTextView stores the view and its context, then applies. Each pass rebuilds a SpannableString
 * from the TextView's current text and sets it back once.
 */
package msa.apps.podcastplayer.ui.spantext;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import msa.apps.podcastplayer.ui.ViewUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanTextFormatter {

    /**
     * Maps regex strings to factories. Adding the same regex again replaces its factory, and a
     * HashMap gives patterns no fixed order.
     */
    private Map spanFactories;
    Context context;
    private TextView textView;

    public SpanTextFormatter() {
        this.spanFactories = new HashMap();
    }

    private ClickableSpan createClickSpan(String s, SpanClickListener spanclicklistener) {
        return new PatternClickSpan(this, spanclicklistener, s);
    }

    private void applySpans() {
        if (spanFactories == null) {
            return;
        }
        SpannableString spannablestring = new SpannableString(textView.getText());
        Iterator iterator = spanFactories.keySet().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            String s = (String) iterator.next();
            Pattern pattern = Pattern.compile(s);
            Matcher matcher = pattern.matcher(spannablestring);
            // Spans do not change the characters, so later patterns still match the plain text.
            while (matcher.find()) {
                int i = matcher.end();
                int j = matcher.start();
                SpanViewFactory spanviewfactory = (SpanViewFactory) spanFactories.get(s);
                String group = matcher.group(0);
                View view = spanviewfactory.createView(group, context);
                // If the view cannot become a BitmapDrawable, the error is printed and the match
                // gets no image. It still gets a click span below.
                try {
                    BitmapDrawable drawable = (BitmapDrawable) ViewUtils.toDrawable(view);
                    // ImageSpan draws using the drawable's bounds, so they are set to its
                    // intrinsic size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(drawable);
                    spannablestring.setSpan(span, j, i, 0x21);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (spanviewfactory instanceof SpanClickListener) {
                    // Without LinkMovementMethod the TextView would not send clicks to the span.
                    // The transparent highlight stops the match from flashing when tapped.
                    enableLinks();
                    spannablestring.setSpan(createClickSpan(group, (SpanClickListener) spanviewfactory), j, i, 0x21);
                }
            }
        } while (true);
        textView.setText(spannablestring);
    }

    private void enableLinks() {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    }

    /**
     * Returns this for chaining. For example, addSpan("#\\w+", factory) turns "#news" into an
     * image, and a TextSpanViewFactory would draw it as "news".
     */
    public SpanTextFormatter addSpan(String spanRegEx, SpanViewFactory spanViewFactory) {
        spanFactories.put(spanRegEx, spanViewFactory);
        if (textView != null) {
            applySpans();
        }
        return this;
    }


    /**
     * context is set here before applySpans, so enableLinks and the factories always receive a
     * context.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
        context = this.textView.getContext();
        applySpans();
    }
}
