/*
 * Fluent builder that gathers episode details and turns them into a ShareHelper. Each setter
 * stores one field and returns the builder so calls can be chained, and build() passes every field
 * to the ShareHelper constructor.
 */
package msa.apps.podcastplayer.changelog;

import android.content.Context;

public class ShareBuilder {
    private Context context;
    private String description;
    private String url;
    private String title;
    private String feedUrl;
    private String podcastName;
    private String duration;
    private String publishDate;

    public ShareBuilder(Context context) {
        this.context = context;
    }

    /**
     * Fields never set stay null, which ShareHelper treats as absent and leaves out of the message
     * text.
     */
    public ShareHelper build() {
        return new ShareHelper(context, description, url, title,
                feedUrl, podcastName, duration, publishDate);
    }

    public ShareBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public ShareBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareBuilder setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
        return this;
    }

    public ShareBuilder setPodcastName(String podcastName) {
        this.podcastName = podcastName;
        return this;
    }

    public ShareBuilder setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public ShareBuilder setPublishDate(String publishDate) {
        this.publishDate = publishDate;
        return this;
    }

    /**
     * setLink, setPodcastTitle and setPubDate are aliases that write the same fields as setUrl,
     * setPodcastName and setPublishDate, so whichever call comes last wins.
     */
    public ShareBuilder setLink(String url) {
        return setUrl(url);
    }

    public ShareBuilder setPodcastTitle(String podcastName) {
        return setPodcastName(podcastName);
    }

    public ShareBuilder setPubDate(String publishDate) {
        return setPublishDate(publishDate);
    }
}
