/*
 * Network model loader that checks the Wi-Fi-only image setting each time a fetcher is built. It
 * returns an AbortingFetcher when loading is blocked and otherwise the fetcher of the wrapped
 * loader. NetworkLoaderFactory wraps it around Glide's HTTP loader.
 */
package msa.apps.podcastplayer.imageloader.glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.utility.DownloadState;

public class ConditionalModelLoader implements ModelLoader {

    private final ModelLoader delegate;

    public ConditionalModelLoader(ModelLoader more) {
        delegate = more;
    }

    public DataFetcher buildFetcher(GlideUrl glideUrl, int width, int height) {
        // With the Wi-Fi-only image setting on, network loads are refused unless the device is on
        // Wi-Fi or Ethernet.
        boolean shouldAbort = AppSettings.getLoadImageWifiOnly() && !DownloadState.isOnWifiOrEthernet();
        if (shouldAbort) {
            return new AbortingFetcher(this, glideUrl);
        } else {
            return delegate.getResourceFetcher(glideUrl, width, height);
        }
    }

    @Override
    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        // The cast holds because GlideConfiguration registers this loader's factory only for
        // GlideUrl models.
        return buildFetcher((GlideUrl) model, width, height);
    }

}
