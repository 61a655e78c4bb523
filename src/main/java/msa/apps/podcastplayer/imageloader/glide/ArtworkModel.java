/*
 * Glide model for media file artwork: the file path plus a signature of its modification time and
 * size, taken once at construction.
 */
package msa.apps.podcastplayer.imageloader.glide;

public class ArtworkModel {

    final FileSignature signature;
    final String path;

    public ArtworkModel(String path) {
        this.path=path;
        signature = new FileSignature(path);
        signature.fillBuffer();
    }

    public FileSignature getSignature() {
        return signature;
    }

}
