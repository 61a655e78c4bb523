/*
 * Reads artwork from a local media file and returns its bytes as a stream for Glide; ArtworkLoader
 * creates one fetcher per ArtworkModel request. The embedded picture is preferred, with the frame
 * at time zero, encoded as PNG, as the fallback.
 */
package msa.apps.podcastplayer.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ArtworkFetcher implements DataFetcher {
    private final ArtworkModel model;

    public ArtworkFetcher(ArtworkModel model) {
        this.model = model;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public Object loadData(Priority priority) throws IOException {
        return openStream(priority);
    }

    /**
     * Reads the embedded picture of the media file, or a PNG of its first
     * frame when there is none.
     */
    public InputStream openStream(Priority priority) throws IOException {
        // Released in finally, even when setDataSource throws for an unreadable path; the bytes
        // are fully copied before returning, so the stream does not depend on the retriever.
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(model.path);
            byte[] data = retriever.getEmbeddedPicture();
            if (data == null) {
                Bitmap bitmap = retriever.getFrameAtTime(0L);
                if (bitmap != null) {
                    data = toPngBytes(bitmap);
                }
            }
            if (data == null) {
                // With neither a picture nor a frame, a null stream goes back to Glide.
                return null;
            }
            return new ByteArrayInputStream(data);
        } finally {
            retriever.release();
        }
    }

    private static byte[] toPngBytes(Bitmap bitmap) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    public void cancel() {
    }

    @Override
    public String getId() {
        // The path serves as the fetcher id; changes to the file are caught by the FileSignature
        // set on the request.
        return model.path;
    }
}
