/*
 * Glide transformation that blurs each decoded bitmap through ImageUtils.blurBitmap and ignores
 * the requested output size. Any Exception or OutOfMemoryError returns the bitmap unblurred
 * instead of failing the load.
 */
package msa.apps.podcastplayer.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import msa.apps.podcastplayer.imageloader.ImageUtils;

public class BlurTransformation extends BitmapTransformation {

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        try {
            Bitmap bitmap = ImageUtils.blurBitmap(toTransform, true);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            return toTransform;
        }
        return toTransform;
    }

    @Override
    public String getId() {
        // This id joins the cache key and keeps blurred and unblurred results of one image apart.
        return "blur";
    }

}
