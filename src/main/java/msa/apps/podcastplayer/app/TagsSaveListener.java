/*
 * Joins the selected tags into one string with each tag followed by '#', stores it on podSource
 * and in the database under its pod uuid, then refreshes the tags.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.List;

import msa.apps.podcastplayer.database.DatabaseManager;

class TagsSaveListener implements DialogInterface.OnClickListener {

  final PodcastSettingsFragment fragment;

  final List tags;

  TagsSaveListener(PodcastSettingsFragment fragment, List tags) {
    super();
    this.fragment = fragment;
    this.tags = tags;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    StringBuilder builder = new StringBuilder();
    for (String tag : (List<String>) tags) {
      // Tags "news" and "tech" give "news#tech#"; an empty list gives "".
      builder.append(tag).append("#");
    }
    String joinedTags = builder.toString();
    fragment.podSource.setTags(joinedTags);
    DatabaseManager.INSTANCE.podDb.setTag(fragment.podSource.getPodUuid(), joinedTags);
    fragment.refreshTags();
  }

}
