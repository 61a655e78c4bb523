/*
 * Glide cache key built from a file's modification time and length, so cached artwork misses once
 * the file changes.
 */
package msa.apps.podcastplayer.imageloader.glide;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public class FileSignature implements Key {

    private final File file;
    private final ByteBuffer buffer;

    public FileSignature(String path) {
        // Long.SIZE / Byte.SIZE * 2 = 64 / 8 * 2 = 16 bytes, room for exactly two longs, so a
        // second fillBuffer call would overflow it.
        buffer = ByteBuffer.allocate(Long.SIZE /Byte.SIZE *2);
        file = new File(path);
    }

    public void fillBuffer() {
        // Uses the media file's own modification time and size.
        File file1 = file;
        buffer.putLong(file1.lastModified());
        buffer.putLong(file1.length());
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(buffer.array());
    }
}
