/*
 * Builds the view drawn for a match: a TextView showing the match without its first character. It
 * uses the given background and text color resources, at size 14 scaled by ViewUtils.
 */
package msa.apps.podcastplayer.ui.spantext;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import msa.apps.podcastplayer.ui.ViewUtils;

public class TextSpanViewFactory implements SpanViewFactory {


    private int textSize = 14;
    private int backgroundRes;
    private int textColorRes;

    public TextSpanViewFactory(int bgRes, int colorRes
    ) {
        backgroundRes = bgRes;
        textColorRes = colorRes;
        this.textSize = 14;
    }

    @Override
    public View createView(String text, Context context) {
        TextView textView = new TextView(context);
        // The match must be at least one character long. For example, "#news" shows as "news", and
        // an empty match makes substring throw.
        textView.setText(text.substring(1));
        // The scaled result is applied as a pixel size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getScaledSize(context, textSize));
        textView.setBackgroundResource(backgroundRes);
        textView.setTextColor(context.getResources().getColor(textColorRes));
        return textView;
    }
}
