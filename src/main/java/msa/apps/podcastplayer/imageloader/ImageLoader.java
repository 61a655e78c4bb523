/*
 * Starts one Glide image load for a single url, either into an ImageView or, when the view is
 * null, into a bitmap target that hands the result to a BitmapCallback. load rejects an empty url.
 * loadWithGlide then sends urls that ImageUtils marks as metadata tags to loadMediaArtwork and all
 * others to a plain url request. While a view loads, a copy of its current image is shown as the
 * placeholder. On failure either the next solid color or the placeholder resource is shown.
 * Failures reported by the listener and by both targets go into a static set shared by all
 * loaders.
 */
package msa.apps.podcastplayer.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;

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
     * Shared by all instances and advanced after each color drawable is made, so successive views
     * take successive colors.
     */
    private static int placeholderIndex = 0;

    private final boolean useColorPlaceholder;

    /**
     * Filled by recordFailedUrl from LoadFailureListener, OriginalTarget and ResultTarget; being
     * static, it spans every loader.
     */
    private static final HashSet loggedUrls = new HashSet();

    private final Context context;
    private final int width;
    private final int height;
    private final int placeholderRes;
    final BitmapCallback callback;
    private final boolean blur;
    final String url;

    /**
     * Set only when a load runs without a view, and then holds that load's bitmap target.
     */
    private SimpleTarget target = null;
    private RequestListener requestListener = new LoadFailureListener(this);

    /**
     * Wraps the counter around the seven colors, e.g. position 9 gives 9 % 7 = 2, the third color.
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
        } else if (drawable instanceof GlideBitmapDrawable) {
            bm = ((GlideBitmapDrawable) drawable).getBitmap();
        }
        // The bitmap is copied with its config and mutability, so the placeholder holds pixels of
        // its own instead of the view's drawable.
        if (bm != null) {
            Bitmap bmpCopy = bm.copy(bm.getConfig(), bm.isMutable());
            return new BitmapDrawable(context.getResources(), bmpCopy);
        }
        // A null drawable or any other drawable type fails both instanceof checks and gets the
        // next color.
        return (new ColorDrawable(colorAt(placeholderIndex++)));
    }

    /**
     * Remembers urls that failed to load.
     */
    static void recordFailedUrl(String url) {
        if (url == null)
            return;
        // A url already in the set returns with the set unchanged.
        if (loggedUrls.contains(url))
            return;

        loggedUrls.add(url);
    }

    /**
     * Copy drawable from ImageView or create a new one.
     */
    private Drawable copyOrPlaceholder(ImageView imageView) {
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
        // Metadata-tagged urls are read as media file artwork through ArtworkModel instead of
        // being fetched as a url.
        if (ImageUtils.isMetadataTag(url)) {
            loadMediaArtwork(imageView);
            return;
        }
        if (imageView != null) {
            // DiskCacheStrategy.ALL keeps both the source data and the transformed result; the
            // listener records failures of this request.
            DrawableRequestBuilder builder = Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                    .placeholder(copyOrPlaceholder(imageView)).listener(requestListener);

            // Each color error drawable takes a fresh color and advances the shared counter, even
            // if the load succeeds and it is never shown.
            if (useColorPlaceholder)
                builder.error(new ColorDrawable(colorAt(placeholderIndex++)));
            else
                builder.error(placeholderRes);
            if (blur) {
                builder.transform(new BitmapTransformation[] { new BlurTransformation(context) });
            }
            builder.into(imageView);
        } else {
            // With no view, width and height become the requested bitmap size, and OriginalTarget
            // passes the bitmap to the callback; the application context keeps the request out of
            // the calling component's lifecycle.
            target = new OriginalTarget(this, width, height);
            if (blur) {
                Glide.with(context.getApplicationContext()).load(url).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new BitmapTransformation[] { new BlurTransformation(context) })
                        .into(target);
            } else {
                Glide.with(context.getApplicationContext()).load(url).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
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
        // Every occurrence of the marker is removed; what remains is the media file path given to
        // MediaMetadataRetriever.
        final String urlString = url.replace("[METADATA]", "");
        final ArtworkModel model = new ArtworkModel(urlString);
        if (imageView != null) {
            // RESULT caches only the transformed output, and the signature of modification time
            // and length joins the key, so a changed file misses earlier entries. No request
            // listener is attached here, so view loads on this path never reach recordFailedUrl.
            DrawableRequestBuilder builder = Glide.with(context).load(model)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop()
                    .signature(model.getSignature()).placeholder(copyOrPlaceholder(imageView));
            if (useColorPlaceholder)
                builder.error(new ColorDrawable(colorAt(placeholderIndex++)));
            else
                builder.error(placeholderRes);
            if (blur) {
                builder.transform(new BitmapTransformation[] { new BlurTransformation(context) });
            }
            builder.into(imageView);
        } else {
            // ResultTarget delivers the bitmap to the callback just as OriginalTarget does on the
            // url path.
            target = new ResultTarget(this, width, height);
            if (blur) {
                Glide.with(context.getApplicationContext()).load(model).asBitmap()
                        .transform(new BitmapTransformation[] { new BlurTransformation(context) })
                        .signature(model.getSignature())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).into(target);
            } else {
                Glide.with(context.getApplicationContext()).load(model).asBitmap()
                        .signature(model.getSignature())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).into(target);
            }
        }
    }

    /**
     * Package-private, so loaders are made through ImageLoaderBuilder.build.
     */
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
        if (StringUtil.isNullOrEmpty(url)) {
            if (imageView != null)
                imageView.setImageResource(placeholderRes);
            return;
        }
        // Only errors thrown while the request is being set up reach these handlers; later load
        // failures come back through Glide's listener and target callbacks.
        try {
            loadWithGlide(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            Logger.error("Caught OOM when loadWithGlide");
        }
    }
}
