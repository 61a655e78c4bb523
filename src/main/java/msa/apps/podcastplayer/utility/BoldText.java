package msa.apps.podcastplayer.utility;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.StyleSpan;

public class BoldText {

    /**
     * This single span instance is attached to every string that boldPrefix returns.
     */
    private static final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

    public static int getAccentColor() {
        return 0x1793EC;
    }

    /**
     * Return a new SpannableString consisting of <tt>prefix</tt> in bold,
     * followed by two spaces and <tt>suffix</tt>.
     * Without a prefix only <tt>suffix</tt> is returned.
     */
    public static SpannableString boldPrefix(String prefix, String suffix) {

        if (prefix == null || prefix.length() <= 0) {
            return new SpannableString(suffix);
        }

        // For example, prefix "Ep" and suffix "Title" give "Ep  Title", and the bold covers
        // indices 0 to 2. A null suffix is formatted as "null".
        String fullText = String.format("%s  %s", prefix, suffix);
        SpannableString text = new SpannableString(fullText);

        // Set the style to bold for the length of the prefix.
        text.setSpan(boldSpan, 0, prefix.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
