/*
 * Plain holder for the title, description, author and image URL that FeedFetchTask gathers and
 * then shows in the input form.
 */
package msa.apps.podcastplayer.app;

class FeedInfo {
    final UserPodcastInputActivity activity;
    String title;
    String description;
    String author;
    String imageUrl;

    FeedInfo(UserPodcastInputActivity activity) {
        this.activity = activity;
    }

}
