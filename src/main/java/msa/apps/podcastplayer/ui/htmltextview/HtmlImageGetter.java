/*
 * Supplies the drawables that Html.fromHtml asks for while building a TextView's text. Local
 * sources (a file URI, an absolute path or a drawable resource name) are loaded at once at their
 * intrinsic size. With remote loading on, an http(s) source gets an empty placeholder straight
 * away while a DownloadTask fetches and decodes the bitmap on the thread pool. Back on the main
 * thread the task scales the image to fit the view's content width, puts it inside the placeholder
 * and sets the text again so the layout makes room for it.
 */
package msa.apps.podcastplayer.ui.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images of an HtmlTextView: local files and drawable resources at once; http(s) images (when
 * remote loading is on) drawn into their place once downloaded, scaled to fit the view's width.
 */
class HtmlImageGetter implements Html.ImageGetter {

    private final TextView view;
    private final boolean loadRemote;

    HtmlImageGetter(TextView view, boolean loadRemote) {
        this.view = view;
        this.loadRemote = loadRemote;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A null source yields no drawable, so the tag shows no picture.
        if (source == null) {
            return null;
        }
        String lower = source.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            if (!loadRemote) {
                return null;
            }
            PendingDrawable pending = new PendingDrawable();
            // The thread pool executor lets several images download side by side rather than
            // queueing behind other tasks on the serial executor.
            new DownloadTask(view, pending).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
            return pending;
        }
        return loadLocal(view.getContext(), source);
    }

    static Drawable loadLocal(Context context, String source) {
        Drawable drawable = null;
        if (source.startsWith("file://")) {
            // A file URI is reduced to its path before decoding.
            drawable = Drawable.createFromPath(Uri.parse(source).getPath());
        } else if (source.startsWith("/")) {
            drawable = Drawable.createFromPath(source);
        } else {
            // Any other source is taken as the name of a drawable resource in this app's package;
            // 0 means no such resource exists.
            int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
            if (id != 0) {
                drawable = context.getResources().getDrawable(id);
            }
        }
        if (drawable != null) {
            // The text layout sizes an image by its bounds, so they are set to the drawable's
            // intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * Stands in the text for an image being downloaded; empty until it arrives.
     */
    static class PendingDrawable extends Drawable {
        /**
         * Null until the download succeeds; onPostExecute sets it on the main thread.
         */
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    static class DownloadTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly so a download still running does not keep a discarded view alive.
         */
        private final WeakReference<TextView> viewRef;
        private final PendingDrawable pending;

        DownloadTask(TextView view, PendingDrawable pending) {
            this.viewRef = new WeakReference<>(view);
            this.pending = pending;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setInstanceFollowRedirects(true);
                InputStream in = connection.getInputStream();
                try {
                    // decodeStream returns null for data it cannot decode, which onPostExecute
                    // treats like a failed download.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // Any failure, such as a bad URL, a timeout or an HTTP error, ends in null and
                // leaves the placeholder empty.
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            TextView view = viewRef.get();
            // Nothing changes if decoding failed or the view is gone; the placeholder stays empty
            // and zero-sized.
            if (bitmap == null || view == null) {
                return;
            }
            BitmapDrawable image = new BitmapDrawable(view.getResources(), bitmap);
            int width = image.getIntrinsicWidth();
            int height = image.getIntrinsicHeight();
            // The room for the image is the view's width less its horizontal padding; 0 or less
            // means the view has no width yet, and the image keeps its own size.
            int available = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            if (available > 0 && width > available) {
                // The aspect ratio is kept: a 1200 by 800 image with 600 available becomes 600 by
                // 400. The long cast keeps height * available from overflowing an int.
                height = (int) ((long) height * available / width);
                width = available;
            }
            image.setBounds(0, 0, width, height);
            pending.image = image;
            // The placeholder gets the same bounds, since the text layout measures the
            // placeholder, not the image inside it.
            pending.setBounds(0, 0, width, height);
            // Setting the same text again lays it out around the image's new size.
            view.setText(view.getText());
        }
    }
}
