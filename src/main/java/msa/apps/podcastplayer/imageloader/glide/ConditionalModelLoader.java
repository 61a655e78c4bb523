package msa.apps.podcastplayer.imageloader.glide;

import com.bumptech.glide.load.c.s;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.utility.DownloadState;

public class ConditionalModelLoader implements s {

    private final s delegate;

    public ConditionalModelLoader(s more) {
        delegate = more;
    }

    public com.bumptech.glide.load.a.c_2 buildFetcher(com.bumptech.glide.load.c.e glideUrl, int width, int height) {
        // With the Wi-Fi-only image setting on, network loads are refused unless DownloadState
        // reports an active download.
        boolean shouldAbort = AppSettings.getLoadImageWifiOnly() && !DownloadState.isDownloadActive();
        if (shouldAbort) {
            // The aborting fetcher fails with AbortFetchException, marking a refusal by setting
            // rather than a real network failure.
            return new AbortingFetcher(this, glideUrl);
        } else {
            return delegate.a(glideUrl, width, height);
        }
    }

    @Override
    public com.bumptech.glide.load.a.c_2 a(Object model, int width, int height) {
        return buildFetcher((com.bumptech.glide.load.c.e) model, width, height);
    }

}
