package msa.apps.podcastplayer.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ImageUtils {
    /**
     * Marks an image url that names a local media file whose embedded artwork is the image.
     */
    private static final String METADATA_TAG = "[METADATA]";

    private static final int BLUR_RADIUS = 20;

    public static boolean isMetadataTag(String url) {
        return url != null && url.startsWith(METADATA_TAG);
    }

    /**
     * Decodes a drawable resource to a bitmap; a drawable that is no bitmap (a shape) is drawn into
     * one of its intrinsic size.
     */
    public static Bitmap decodeResource(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null)
            return bitmap;
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null)
            return null;
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Box blur (one horizontal and one vertical pass, radius BLUR_RADIUS) of every channel. With
     * canReuseInBitmap and a mutable source the source itself is blurred and returned; otherwise a
     * blurred copy.
     */
    public static Bitmap blurBitmap(Bitmap source, boolean canReuseInBitmap) {
        Bitmap bitmap = (canReuseInBitmap && source.isMutable()) ? source
                : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        boxBlur(pixels, temp, w, h, 1, w, BLUR_RADIUS);
        boxBlur(temp, pixels, h, w, w, 1, BLUR_RADIUS);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each of the lines (lineCount of them, lineLength pixels each, neighbours step apart,
     * lines lineStep apart) of src into dst with a running sum over the window, clamped at the ends.
     */
    private static void boxBlur(int[] src, int[] dst, int lineLength, int lineCount, int step,
            int lineStep, int radius) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lineCount; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[base + clamp(i, lineLength) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < lineLength; i++) {
                dst[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[base + clamp(i - radius, lineLength) * step];
                int in = src[base + clamp(i + radius + 1, lineLength) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
