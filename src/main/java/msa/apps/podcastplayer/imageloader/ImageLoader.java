package msa.apps.podcastplayer.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.g.h;
import com.bumptech.glide.i_2;
import com.bumptech.glide.load.resource.bitmap.m;

import java.util.HashSet;

import msa.apps.podcastplayer.imageloader.glide.ArtworkModel;
import msa.apps.podcastplayer.imageloader.glide.BlurTransformation;
import msa.apps.podcastplayer.utility.Logger;
import msa.apps.podcastplayer.utility.StringUtil;

/**
 * Loads images and media file artwork using the Glide framework.
 */
public class ImageLoader {
    /**
     * Colors for default icon background.
     */
    private static final int[] PLACEHOLDER_COLORS = new int[] { 0xff1abc9c, 0xfff1c40f, 0xff2ecc71, 0xffe67e22,
            0xff3395d7, 0xffe74c3c, 0xff9b59b6 };
    /**
     * Shared by all loaders and advanced on each color placeholder, so successive placeholders
     * step through PLACEHOLDER_COLORS in turn.
     */
    private static int placeholderIndex = 0;

    private final boolean useColorPlaceholder;

    /**
     * Holds each failed url at most once; nothing in this class removes entries.
     */
    private static final HashSet loggedUrls = new HashSet();

    private final Context context;
    private final int width;
    private final int height;
    private final int placeholderRes;
    final BitmapCallback callback;
    private final boolean blur;
    final String url;

    private com.bumptech.glide.g.b.g target = null;
    private h requestListener = new LoadFailureListener(this);

    /**
     * Wraps the position into the color table. With 7 colors, position 9 gives index 2.
     */
    private static int colorAt(int position) {
        final int len = PLACEHOLDER_COLORS.length;
        int index = position % len;
        return PLACEHOLDER_COLORS[index];
    }

    /**
     * Creates a copy of the provided drawable, or a color placeholder when
     * the drawable holds no bitmap.
     * 
     * @return new instance of the provided drawable
     */
    private Drawable copyDrawable(Drawable drawable) {
        Bitmap bm = null;
        if (drawable instanceof BitmapDrawable) {
            bm = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof m) {
            bm = ((m) drawable).b();
        }
        if (bm != null) {
            // Copies the pixels, keeping the source config and mutability, so the returned
            // drawable never shares the bitmap the view currently holds.
            Bitmap bmpCopy = bm.copy(bm.getConfig(), bm.isMutable());
            return new BitmapDrawable(context.getResources(), bmpCopy);
        }
        // Any other drawable type, including null, gets the next color in the cycle.
        return (new ColorDrawable(colorAt(placeholderIndex++)));
    }

    /**
     * Remembers urls that failed to load.
     */
    static void recordFailedUrl(String url) {
        if (url == null)
            return;
        if (loggedUrls.contains(url))
            return;

        loggedUrls.add(url);
    }

    /**
     * Copy drawable from ImageView or create a new one.
     */
    private Drawable copyOrPlaceholder(ImageView imageView) {
        // Copying a large bitmap can run out of memory. Both kinds of failure fall through to a
        // color drawable, so the load still goes ahead.
        try {
            if (imageView != null) {
                Drawable old = imageView.getDrawable();
                return copyDrawable(old);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            Logger.error("Caught OOM when copy drawable from imageview");
        }
        return (new ColorDrawable(colorAt(placeholderIndex++)));
    }

    /**
     * Load image using Glide.
     */
    private void loadWithGlide(ImageView imageView) {
        if (StringUtil.isNullOrEmpty(url)) {
            if (imageView != null)
                imageView.setImageResource(placeholderRes);
            return;
        }
        // Metadata-tagged urls go to loadMediaArtwork, which strips the tag and reads artwork from
        // the local file path.
        if (ImageUtils.isMetadataTag(url)) {
            loadMediaArtwork(imageView);
            return;
        }
        if (imageView != null) {
            // The view's current drawable is copied before the request starts. If copying fails, a
            // cycled color is used instead.
            com.bumptech.glide.c_2 builder = i_2.b(context).a(url)
                    .a(com.bumptech.glide.load.b.e.ALL).d()
                    .a(copyOrPlaceholder(imageView)).a(requestListener);

            // When useColorPlaceholder is set, this uses a fresh cycled color rather than
            // placeholderRes.
            if (useColorPlaceholder)
                builder.b(new ColorDrawable(colorAt(placeholderIndex++)));
            else
                builder.b(placeholderRes);
            if (blur) {
                builder.a(new com.bumptech.glide.load.resource.bitmap.d[] { new BlurTransformation(context) });
            }
            builder.a(imageView);
        } else {
            // Without a view, the result reaches the caller only through callback, sized width by
            // height. The target is kept in a field.
            target = new OriginalTarget(this, width, height);
            if (blur) {
                i_2.b(context.getApplicationContext()).a(url).j()
                        .a(com.bumptech.glide.load.b.e.ALL)
                        .a(new com.bumptech.glide.load.resource.bitmap.d[] { new BlurTransformation(context) })
                        .a(target);
            } else {
                i_2.b(context.getApplicationContext()).a(url).j()
                        .a(com.bumptech.glide.load.b.e.ALL).a(target);
            }
        }
    }

    /**
     * Load media file artwork using Glide
     */
    private void loadMediaArtwork(ImageView imageView) {
        if (StringUtil.isNullOrEmpty(url)) {
            if (imageView != null)
                imageView.setImageResource(placeholderRes);
            return;
        }
        // Removes every "[METADATA]" marker to leave the file path. ArtworkModel then reads file
        // data right away on this thread.
        final String urlString = url.replace("[METADATA]", "");
        final ArtworkModel model = new ArtworkModel(urlString);
        if (imageView != null) {
            com.bumptech.glide.c_2 builder = i_2.b(context).a(model)
                    .a(com.bumptech.glide.load.b.e.RESULT).d()
                    .a(model.getSignature()).a(copyOrPlaceholder(imageView));
            if (useColorPlaceholder)
                builder.b(new ColorDrawable(colorAt(placeholderIndex++)));
            else
                builder.b(placeholderRes);
            if (blur) {
                builder.a(new com.bumptech.glide.load.resource.bitmap.d[] { new BlurTransformation(context) });
            }
            builder.a(imageView);
        } else {
            // ResultTarget delivers to callback exactly as OriginalTarget does; only the request
            // built around it differs.
            target = new ResultTarget(this, width, height);
            if (blur) {
                i_2.b(context.getApplicationContext()).a(model).j()
                        .a(new com.bumptech.glide.load.resource.bitmap.d[] { new BlurTransformation(context) })
                        .a(model.getSignature())
                        .a(com.bumptech.glide.load.b.e.RESULT).a(target);
            } else {
                i_2.b(context.getApplicationContext()).a(model).j()
                        .a(model.getSignature())
                        .a(com.bumptech.glide.load.b.e.RESULT).a(target);
            }
        }
    }

    ImageLoader(Context context, int width, int height, int placeholder,
            BitmapCallback callback, boolean blur, String url,
            boolean useColorPlaceholder) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.placeholderRes = placeholder;
        this.callback = callback;
        this.blur = blur;
        this.url = url;
        this.useColorPlaceholder = useColorPlaceholder;
    }

    /**
     * Start to load image
     */
    public void load(ImageView imageView) {
        // An empty or null url never reaches Glide. A given view gets placeholderRes, and without
        // a view nothing happens and callback is never called.
        if (StringUtil.isNullOrEmpty(url)) {
            if (imageView != null)
                imageView.setImageResource(placeholderRes);
            return;
        }
        // Errors, including out-of-memory, are logged and swallowed. The caller gets no signal,
        // and callback is not called.
        try {
            loadWithGlide(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            Logger.error("Caught OOM when loadWithGlide");
        }
    }
}
