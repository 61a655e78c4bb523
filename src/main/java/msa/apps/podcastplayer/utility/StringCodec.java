package msa.apps.podcastplayer.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Keeps stored passwords out of plain sight: Base64 of the UTF-8 text. Null stays null; text that
 * is not Base64 decodes to null.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String encode(String text) {
        if (text == null)
            return null;
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        if (encoded == null)
            return null;
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
